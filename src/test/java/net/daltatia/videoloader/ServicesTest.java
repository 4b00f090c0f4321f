/*
 * Checks two background components: the download intent service, which should record the id of a
 * started download, and the receiver registered for the archive status action.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServicesTest extends AppTest {

	@Test
	public void intentServiceRecordsTheId() throws Exception {
		Intent intent = new Intent(application, DownloadServiceIntent.class).putExtra("id", "101")
				.putExtra("url", "http://www.videogate.example/v2/video/101.mp4").putExtra("resim", "http://www.videogate.example/v2/resim/101.png");
		final DownloadServiceIntent service = Robolectric.buildService(DownloadServiceIntent.class, intent).create().startCommand(0, 1).get();
		waitFor(() -> service.receivedIds.contains("101"));
	}

	@Test
	public void archiveStatusReceiverGetsTheStatusBroadcasts() {
		List<BroadcastReceiver> receivers = shadowOf(application).getReceiversForIntent(new Intent("net.daltatia.ArchiveStatusReceiver"));
		assertEquals(1, receivers.size());
		assertTrue(receivers.get(0) instanceof ArchiveStatusReceiver);
		application.sendBroadcast(new Intent("net.daltatia.ArchiveStatusReceiver").putExtra("status", "video paused"));
		// Running the main looper delivers the broadcast; with no assertion after it, the test
		// only requires the receiver to handle it without throwing.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
