/*
 * Tests VideoDetailPage for a server video, an archived one and the full-screen button. Server
 * videos come in through AppTest.detailPage with all their extras; the archived one gets only its
 * id, and the page must take the description and local file from the archive.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import videogate.VideoGateServer;

public class DetailTest extends AppTest {

	@Test
	public void detailPageShowsTheDescriptionAndPlaysTheVideo() {
		startMain();
		VideoDetailPage page = detailPage("102");
		assertEquals("Balloons over the valleys at dawn.", ((TextView) page.findViewById(R.id.detail_text)).getText().toString());
		ShadowVideoView player = shadowOf((VideoView) page.findViewById(R.id.video_view));
		assertEquals(VideoGateServer.BASE + "video/102.mp4", player.getVideoPath());
		// START records that start() was called on the view; it does not mean playback reached the
		// media.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// Creating the page asks DownloadService for this video's status before anything else,
		// which is why DownloadTest clears started services before pressing the button.
		Intent status = nextStartedService(DownloadService.class);
		assertEquals("getDownloadStatus", status.getStringExtra("task"));
		assertEquals("102", status.getStringExtra("id"));
		// A video that is neither archived nor downloading shows "Download".
		assertEquals("Download", ((Button) page.findViewById(R.id.buttonDownload)).getText().toString());
	}

	@Test
	public void anArchivedVideoPlaysTheLocalFileWithTheStoredDescription() throws Exception {
		startMain();
		String file = archive("101", "Bosphorus Video Tour").getPath();

		// Only the id is given, so the text and the path checked below must come from the archived
		// row.
		VideoDetailPage page = Robolectric.buildActivity(VideoDetailPage.class, new Intent().putExtra("id", "101")).setup().get();
		assertEquals("About Bosphorus Video Tour & more: 100%", ((TextView) page.findViewById(R.id.detail_text)).getText().toString());
		assertEquals(file, shadowOf((VideoView) page.findViewById(R.id.video_view)).getVideoPath());
		Button download = (Button) page.findViewById(R.id.buttonDownload);
		assertEquals("Downloaded", download.getText().toString());
		// Cleared so the null check below sees only what the click started.
		shadowOf(application).clearStartedServices();
		download.performClick();
		// Pressing "Downloaded" starts no service.
		assertNull(shadowOf(application).getNextStartedService());
	}

	@Test
	public void fullScreenPlaysTheSameVideoOnlyOnce() {
		startMain();
		VideoDetailPage page = detailPage("102");
		page.findViewById(R.id.buttonfullScreen).performClick();
		Intent full = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoFullScreen.class.getName(), full.getComponent().getClassName());
		assertEquals(VideoGateServer.BASE + "video/102.mp4", full.getStringExtra("video"));

		ActivityController<VideoFullScreen> screen = Robolectric.buildActivity(VideoFullScreen.class, full).setup();
		ShadowVideoView player = shadowOf((VideoView) screen.get().findViewById(R.id.fullscreen_video_view));
		assertEquals(full.getStringExtra("video"), player.getVideoPath());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// While the first full-screen activity is alive, a second press starts nothing.
		page.findViewById(R.id.buttonfullScreen).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		// Destroying that activity clears fullscreenplaying, so the next press opens full screen
		// again.
		screen.pause().stop().destroy();
		page.findViewById(R.id.buttonfullScreen).performClick();
		assertTrue(shadowOf(page).getNextStartedActivity() != null);
		assertFalse(AppController.getInstance().fullscreenplaying);
	}
}
