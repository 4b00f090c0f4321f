/*
 * Tests DownloadManager directly: a stopped download saves its byte count as "processed_101", and
 * after the singletons are reset a new start resumes from that count with a range request and
 * completes the file.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import videogate.VideoGateServer;

public class DownloadManagerTest extends AppTest {

	@Test
	public void stoppedDownloadResumesFromTheSavedCountAfterARestart() throws Exception {
		startMain();
		// Stopping an id that has no running download must not throw.
		DownloadManager.getInstance().stopDownload("101"); // nothing to stop yet
		final File file = new File(Environment.getExternalStorageDirectory(), "Video/101.mp4");
		String url = VideoGateServer.BASE + "video/101.mp4";
		DownloadManager.getInstance().startDownload("101", url);
		waitFor(() -> file.length() > 0);
		DownloadManager.getInstance().stopDownload("101");
		// Joining the worker makes the file length and the saved count final before they are
		// compared.
		DownloadManager.getInstance().downloadThreads.get("101").join(10000);
		long stopped = file.length();
		assertTrue(stopped < VideoGateServer.videoBytes("101").length);
		assertEquals(stopped, (long) DownloadManager.getInstance().GetPreferences("processed_101"));

		// Resetting the singletons imitates a new process; only the preferences and the partial
		// file are kept.
		resetSingletons();
		startMain();
		DownloadManager.getInstance().startDownload("101", url);
		DownloadManager.getInstance().downloadThreads.get("101").join(10000);
		assertArrayEquals(VideoGateServer.videoBytes("101"), Files.readAllBytes(file.toPath()));
		List<String> requests = VideoGateServer.videoRequests;
		// The resume asks for the rest of the file: after a stop at 4096 bytes, the last request
		// is "GET /v2/video/101.mp4 bytes=4096-".
		assertEquals("GET /v2/video/101.mp4 bytes=" + stopped + "-", requests.get(requests.size() - 1));
	}
}
