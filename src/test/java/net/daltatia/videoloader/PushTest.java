/*
 * Checks the app's push handling against the local VideoGateServer. A registration's random id
 * must reach token.php over TLS. Each incoming message is fed by push() to GCMIntentService as a
 * RECEIVE intent and read back as the notification posted with id 0, whose title, text, icon,
 * flags and opened intent are then asserted.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import videogate.VideoGateServer;

public class PushTest extends AppTest {

	@Test
	public void registrationSendsTheTokenToThePushServerOverTls() throws Exception {
		startMain();
		// Peeking, unlike getNextStartedService, leaves the REGISTRATION intent queued, so the
		// service run below still handles it.
		Intent registration = shadowOf(application).peekNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		final String token = registration.getStringExtra("registration_id");
		runNextService(GCMIntentService.class);
		// token.php is recorded only when reached through the HTTPS listener, so a match shows the
		// token went over TLS; the list may also hold other registrations' queries, hence the
		// filter on this token.
		waitFor(() -> VideoGateServer.tokens.stream().anyMatch(query -> query.startsWith("token=" + token + "&")));
		String query = VideoGateServer.tokens.stream().filter(q -> q.startsWith("token=" + token + "&")).findFirst().get();
		// device_id must be 36 lowercase hex digits and dashes, the length of a UUID string; the
		// query is passed as the failure message so a mismatch shows it.
		assertTrue(query, query.matches("token=" + token + "&device_id=[0-9a-f-]{36}&package_name=net.daltatia.videoloader&version=1.0&pro=0&lang=\\w+"));
	}

	private Notification push(Intent message) throws Exception {
		// setAction overrides any action the caller set, so every message takes the base service's
		// onMessage path.
		Robolectric.buildService(GCMIntentService.class, message.setAction("com.google.android.c2dm.intent.RECEIVE")).create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getNotification(0) != null);
		return shadowOf(notifications).getNotification(0);
	}

	@Test
	public void aPushMessageShowsANotificationOpeningItsUrl() throws Exception {
		Notification notification = push(new Intent().putExtra("baslik", "New videos").putExtra("aciklama", "Ten new videos").putExtra("url", "http://www.videogate.example/"));
		assertEquals("New videos", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Ten new videos", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_launcher, notification.icon);
		// With no flags extra, the flags must equal FLAG_AUTO_CANCEL exactly, not merely include
		// it.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals(Uri.parse("http://www.videogate.example/"), opens.getData());
	}

	@Test
	public void aPushMessageOpensItsClassWithItsIconAndFlags() throws Exception {
		// ikon and flags travel as decimal strings that the app must parse; they replace the
		// launcher icon and auto-cancel flag expected in the test above.
		Notification notification = push(new Intent().putExtra("baslik", "Archive").putExtra("aciklama", "Open it")
				.putExtra("paket", "net.daltatia.videoloader").putExtra("class", "net.daltatia.videoloader.Splash")
				.putExtra("ikon", String.valueOf(R.drawable.button3)).putExtra("flags", String.valueOf(Notification.FLAG_SHOW_LIGHTS))
				.putExtra("infos", "seen"));
		assertEquals(R.drawable.button3, notification.icon);
		assertEquals(Notification.FLAG_SHOW_LIGHTS, notification.flags);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_MAIN, opens.getAction());
		assertEquals("net.daltatia.videoloader.Splash", opens.getComponent().getClassName());
		assertEquals("seen", VideoLoaderNativeActivity.infos);
	}
}
