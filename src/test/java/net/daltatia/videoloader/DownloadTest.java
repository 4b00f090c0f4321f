/*
 * Runs downloads of video 101 through the detail page and DownloadService, driving the service by
 * hand. runNextService creates it for the first start, and runNextCommand delivers each later
 * command the app sends. The tests cover completion with its notification, thumbnail and archive
 * row; cancelling; pause and resume with range requests; a server that ignores the range; a resume
 * while a read is held; pages opened later that read the status broadcasts; and each
 * notification's content intent.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import videogate.VideoGateServer;

public class DownloadTest extends AppTest {

	private File video;

	@Before
	public void setUpVideo() {
		// This is the path the download writes: the title with underscores, then the id, under the
		// VideoLoader folder.
		video = new File(Environment.getExternalStorageDirectory(), "VideoLoader/Bosphorus_Video_Tour101.mp4");
	}

	/**
	 * Returns the title of the notification with this id, or null if none was posted; download
	 * notifications use the video id as their id.
	 */
	private String title(int id) {
		Notification notification = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
	}

	/** The last status that DownloadService broadcast. */
	private String lastStatus() {
		// Goes through every broadcast in order, so the last status wins, and returns null if none
		// was sent.
		String status = null;
		for (Intent intent : shadowOf(application).getBroadcastIntents())
			if (intent.getAction().equals("net.daltatia.downloadstatusinfo"))
				status = intent.getStringExtra("videoDownloadStatus");
		return status;
	}

	/** Presses the page's download button and runs the service it starts. */
	private ServiceController<DownloadService> startDownload(VideoDetailPage page) {
		// Clearing drops the getDownloadStatus start the page made when it was created, so
		// runNextService picks up the start from the click.
		shadowOf(application).clearStartedServices();
		page.findViewById(R.id.buttonDownload).performClick();
		return runNextService(DownloadService.class);
	}

	private static VideoObject video101() {
		VideoObject vidi = new VideoObject();
		vidi.id = "101";
		return vidi;
	}

	private static void waitForStill(final File file) throws Exception {
		// Returns once two readings 300 ms apart match. Java reads last[0] before the assignment,
		// so the first call compares -1 with the current length and fails; a length of 5000 then
		// 5000 passes on the second call.
		final long[] last = {-1};
		waitFor(() -> {
			Thread.sleep(300);
			return last[0] == (last[0] = file.length());
		});
	}

	@Test
	public void downloadButtonSavesTheVideoIntoTheArchive() throws Exception {
		startMain();
		final VideoDetailPage page = detailPage("101");
		final Button button = (Button) page.findViewById(R.id.buttonDownload);
		startDownload(page);
		assertEquals("Downloading(Cancel)", button.getText().toString());

		// Progress notifications have titles starting with "Downloading %".
		waitFor(() -> title(101) != null && title(101).startsWith("Downloading %"));
		waitFor(() -> button.getText().toString().equals("Downloaded"));
		assertArrayEquals(VideoGateServer.videoBytes("101"), Files.readAllBytes(video.toPath()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoLoader/.thumbs/101.png").length() > 0);
		assertTrue(new ArchiveManager().videoExistsInDatabase("101"));
		waitFor(() -> "Download complete".equals(title(101)));
	}

	@Test
	public void cancellingStopsTheDownloadAndResetsTheButton() throws Exception {
		startMain();
		final VideoDetailPage page = detailPage("101");
		final Button button = (Button) page.findViewById(R.id.buttonDownload);
		ServiceController<DownloadService> service = startDownload(page);
		waitFor(() -> video.length() > 0);

		// While a download is running, pressing the button asks for confirmation, and confirming
		// sends the cancel command.
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cancel reaches the running service only when runNextCommand delivers it.
		runNextCommand(service);
		waitFor(() -> button.getText().toString().equals("Download"));
		// The length is checked only once writes have stopped, because the worker may still be
		// writing after the button resets.
		waitForStill(video);
		assertTrue(video.length() < VideoGateServer.videoBytes("101").length);
		assertFalse(new ArchiveManager().videoExistsInDatabase("101"));
	}

	@Test
	public void pausedDownloadResumesWithARangeRequest() throws Exception {
		startMain();
		VideoDetailPage page = detailPage("101");
		ServiceController<DownloadService> service = startDownload(page);
		waitFor(() -> video.length() > 0);

		VideoObject vidi = video101();
		ArchiveManager archive = new ArchiveManager();
		// A VideoObject carrying only the id is enough for ArchiveManager to pause and resume.
		archive.pauseVideoDownload(vidi, page);
		runNextCommand(service);
		waitForStill(video);
		long paused = video.length();
		assertTrue(paused < VideoGateServer.videoBytes("101").length);

		archive.resumeVideoDownload(vidi, page);
		runNextCommand(service);
		waitFor(() -> "COMPLETED".equals(lastStatus()));
		assertArrayEquals(VideoGateServer.videoBytes("101"), Files.readAllBytes(video.toPath()));
		List<String> requests = VideoGateServer.videoRequests;
		// The resume's request starts at the paused length; for example, 8192 bytes gives
		// "bytes=8192-".
		assertEquals("GET /v2/video/101.mp4 bytes=" + paused + "-", requests.get(requests.size() - 1));
	}

	@Test
	public void aPageOpenedLaterTakesItsButtonFromTheDownloadsStatus() throws Exception {
		startMain();
		VideoDetailPage page = detailPage("101");
		ServiceController<DownloadService> service = startDownload(page);
		// A second page opened during the download; its button text can only come from the status
		// broadcast.
		final Button downloading = (Button) detailPage("101").findViewById(R.id.buttonDownload);
		// This delivers the second page's getDownloadStatus request.
		runNextCommand(service);
		waitFor(() -> "DOWNLOADING".equals(lastStatus()) && downloading.getText().toString().equals("Downloading(Cancel)"));

		new ArchiveManager().pauseVideoDownload(video101(), page);
		runNextCommand(service);
		final Button paused = (Button) detailPage("101").findViewById(R.id.buttonDownload);
		paused.setText(""); // its layout label is "Download" too: only the broadcast may set it
		// This delivers the getDownloadStatus request of the page opened while paused.
		runNextCommand(service);
		waitFor(() -> "DONWLOADABLE".equals(lastStatus()) && paused.getText().toString().equals("Download"));
	}

	@Test
	public void aResumeWhileThePausedReadStillWaitsKeepsToOneTransfer() throws Exception {
		startMain();
		VideoDetailPage page = detailPage("101");
		ServiceController<DownloadService> service = startDownload(page);
		waitFor(() -> video.length() > 0);
		ArchiveManager archive = new ArchiveManager();
		// While hold is set, waitForStill sees the file stop growing, so the pause and the resume
		// both reach the service during the held read; finally clears hold even if a step throws.
		VideoGateServer.hold = true;
		try {
			waitForStill(video);
			archive.pauseVideoDownload(video101(), page);
			runNextCommand(service);
			archive.resumeVideoDownload(video101(), page);
			runNextCommand(service);
		} finally {
			VideoGateServer.hold = false;
		}
		waitFor(() -> "COMPLETED".equals(lastStatus()));
		waitForStill(video);
		// An exact byte match shows that no second transfer appended data, and the loop below
		// shows that no "video errror" status was broadcast.
		assertArrayEquals(VideoGateServer.videoBytes("101"), Files.readAllBytes(video.toPath()));
		for (Intent intent : shadowOf(application).getBroadcastIntents())
			assertFalse("video errror".equals(intent.getStringExtra("status")));
	}

	@Test
	public void aResumeThatTheServerAnswersWholeWritesTheFileAfresh() throws Exception {
		startMain();
		VideoDetailPage page = detailPage("101");
		ServiceController<DownloadService> service = startDownload(page);
		waitFor(() -> video.length() > 0);
		ArchiveManager archive = new ArchiveManager();
		archive.pauseVideoDownload(video101(), page);
		runNextCommand(service);
		waitForStill(video);

		// With honourRange off, the resume's range is ignored and the whole file arrives. Only a
		// file rewritten from the start matches the bytes checked below; finally restores
		// honourRange.
		VideoGateServer.honourRange = false;
		try {
			archive.resumeVideoDownload(video101(), page);
			runNextCommand(service);
			waitFor(() -> "COMPLETED".equals(lastStatus()));
		} finally {
			VideoGateServer.honourRange = true;
		}
		assertArrayEquals(VideoGateServer.videoBytes("101"), Files.readAllBytes(video.toPath()));
	}

	@Test
	public void stoppingThroughTheArchiveBeforeTheVideoHasARowCancelsIt() throws Exception {
		startMain();
		VideoDetailPage page = detailPage("101");
		final Button button = (Button) page.findViewById(R.id.buttonDownload);
		ServiceController<DownloadService> service = startDownload(page);
		waitFor(() -> video.length() > 0);

		// The stop comes through ArchiveManager before any archive row exists, and it still
		// cancels the download and resets the button.
		new ArchiveManager().stopVideoDownload(video101(), page);
		runNextCommand(service);
		waitFor(() -> button.getText().toString().equals("Download"));
		assertFalse(new ArchiveManager().videoExistsInDatabase("101"));
	}

	/** The id that notification n opens VideoDetailPage with. */
	private String opens(int n) {
		// Reads the "id" extra of the intent stored in notification n's PendingIntent.
		Notification notification = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(n);
		return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("id");
	}

	@Test
	public void eachVideosNoticeOpensThatVideo() {
		startMain();
		// Both notifications are posted before either is read, so each content intent must keep
		// its own id instead of the last one posted.
		AppController.getInstance().clearableNotify(101, "Paused", "Paused");
		AppController.getInstance().clearableNotify(102, "Paused", "Paused");
		assertEquals("101", opens(101));
		assertEquals("102", opens(102));

		Search search = Robolectric.buildActivity(Search.class).setup().get();
		search.clearableNotify(103, "Paused", "Paused");
		search.clearableNotify(104, "Paused", "Paused");
		assertEquals("103", opens(103));
		assertEquals("104", opens(104));

		VideoDetailPage page = detailPage("102");
		page.clearableNotify(105, "Paused", "Paused");
		page.clearableNotify(106, "Paused", "Paused");
		assertEquals("106", opens(33));
	}
}
