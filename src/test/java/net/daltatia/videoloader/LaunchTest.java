/*
 * Starts the app from Splash and waits for it to finish and open the main activity. It then checks
 * the four tabs' tags, labels and activities, and that the first tab is shown. Last, it checks
 * that a "net.daltatia.general" broadcast with goto=archive switches to the archive tab.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void splashOpensTheMainTabs() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// waitFor keeps idling the main looper until Splash has finished itself.
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(VideoLoaderNativeActivity.class.getName(), next.getComponent().getClassName());

		// The main activity is built from the very intent Splash started.
		VideoLoaderNativeActivity main = Robolectric.buildActivity(VideoLoaderNativeActivity.class, next).setup().get();
		TabHost tabs = main.getTabHost();
		String[] tags = {"search", "archive", "random", "settings"};
		// These are the English texts of the R.string.menu_* labels.
		String[] labels = {"Search", "Archive", "Random", "Settings"};
		Class<?>[] screens = {Search.class, Archive.class, SearchResult.class, Settings.class};
		for (int i = 0; i < 4; i++) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[i]);
			assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(0, tabs.getCurrentTab());

		// The receiver registered in the main activity's onCreate handles this once the looper is
		// idled.
		main.sendBroadcast(new Intent("net.daltatia.general").putExtra("goto", "archive"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tabs.getCurrentTab());
		assertEquals("archive", tabs.getCurrentTabTag());
	}
}
