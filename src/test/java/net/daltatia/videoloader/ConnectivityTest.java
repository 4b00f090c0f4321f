/*
 * Sends CONNECTIVITY_CHANGE broadcasts carrying a built NetworkInfo. It checks that losing the
 * network opens ConnectionAttention and that getting it back finishes that screen and sets
 * netActive. It also checks that the screen's button switches the main tabs to the archive.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectivityTest extends AppTest {

	/**
	 * Builds a Wi-Fi NetworkInfo that is either connected or disconnected and sends it as the
	 * "networkInfo" extra. Idling the looper lets the receivers run before the caller checks
	 * anything.
	 */
	private void connectivity(boolean available) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(available ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, available, available ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		application.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo", info));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void losingTheConnectionOpensTheAttentionScreenUntilItIsBack() {
		VideoLoaderNativeActivity main = startMain();
		connectivity(false);
		// The attention screen is started from the main activity, which is the master context.
		Intent attention = shadowOf(main).getNextStartedActivity();
		assertEquals(ConnectionAttention.class.getName(), attention.getComponent().getClassName());
		ConnectionAttention screen = Robolectric.buildActivity(ConnectionAttention.class, attention).setup().get();

		connectivity(true);
		assertTrue(screen.isFinishing());
		assertTrue(AppController.getInstance().netActive);
	}

	@Test
	public void attentionScreensButtonGoesToTheArchiveTab() {
		VideoLoaderNativeActivity main = startMain();
		ConnectionAttention screen = Robolectric.buildActivity(ConnectionAttention.class).setup().get();
		screen.findViewById(R.id.button_goto_archive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// Index 1 is the archive, the second tab the main activity adds.
		assertEquals(1, main.getTabHost().getCurrentTab());
	}
}
