package net.daltatia.videoloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import videogate.VideoGateServer;

/**
 * What every test needs: the app's singletons fresh, the install-time permissions granted and the
 * stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application application;

	@Before
	public void setUpApp() throws Exception {
		application = RuntimeEnvironment.getApplication();
		// The manifest's permissions, granted as an install would grant them.
		shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		// Started before each test, ahead of any screen that asks it for anything.
		VideoGateServer.start(80);
	}

	/**
	 * The next test's process starts with fresh singletons; reset after each test, since the
	 * manifest's receivers take theirs while the application is made, before any @Before.
	 */
	@After
	public void resetSingletons() {
		AppController.mainInstance = null;
		DownloadManager.mainInstance = null;
	}

	/** The main screen as Splash opens it. */
	protected VideoLoaderNativeActivity startMain() {
		// setup() runs create, start, postCreate, resume and visible, so the tabs and receivers
		// are in place on return.
		return Robolectric.buildActivity(VideoLoaderNativeActivity.class).setup().get();
	}

	/** The detail page as a search result opens it, with the server's extras of the video. */
	protected VideoDetailPage detailPage(String id) {
		// CATALOGUE maps an id to {isim, aciklama}; an unknown id gives null and fails here.
		String[] video = VideoGateServer.CATALOGUE.get(id);
		Intent intent = new Intent(application, VideoDetailPage.class).putExtra("id", id).putExtra("isim", video[0])
				.putExtra("aciklama", video[1]).putExtra("resim", VideoGateServer.BASE + "resim/" + id + ".png")
				.putExtra("video", VideoGateServer.BASE + "video/" + id + ".mp4");
		return Robolectric.buildActivity(VideoDetailPage.class, intent).setup().get();
	}

	/** Writes the row and the file that a finished download leaves. */
	protected File archive(String id, String isim) throws Exception {
		VideoObject video = new VideoObject();
		video.id = id;
		video.isim = isim;
		// The ampersand, colon and percent sign check that stored text comes back unchanged.
		video.aciklama = "About " + isim + " & more: 100%";
		video.resim = "http://www.videogate.example/v2/resim/" + id + ".png";
		video.url = "http://www.videogate.example/v2/video/" + id + ".mp4";
		// "Bosphorus Video Tour" with 101 gives VideoLoader/Bosphorus_Video_Tour101.mp4, the name
		// DownloadTest expects.
		File file = new File(Environment.getExternalStorageDirectory(), "VideoLoader/" + AppController.getInstance().stringFormat(isim) + id + ".mp4");
		// Left empty: only the file's existence matters to the archive.
		file.createNewFile();
		new ArchiveManager().addVideo(video, file.getPath(), null);
		return file;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline: 10000 ms is ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check, so work posted to the main thread has run. The condition is
			// always checked at least once, even past the deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Gives background threads time between checks.
			Thread.sleep(20);
		}
	}

	/** The next start the app asked of this service, passing over starts of others. */
	protected Intent nextStartedService(Class<?> service) {
		Intent intent = shadowOf(application).getNextStartedService();
		// Starts of other services are consumed on the way. If none is left, the null intent fails
		// here.
		while (!intent.getComponent().getClassName().equals(service.getName()))
			intent = shadowOf(application).getNextStartedService();
		return intent;
	}

	/** Does the host's part for the next service the app asked to start. */
	protected <T extends android.app.Service> ServiceController<T> runNextService(Class<T> service) {
		ServiceController<T> controller = Robolectric.buildService(service, nextStartedService(service)).create();
		// Start ids are fixed: 1 for the first command and 2 for every later one, so nothing may
		// depend on them growing.
		controller.startCommand(0, 1);
		return controller;
	}

	/** Hands the next command the app sent to a service that is already running. */
	protected void runNextCommand(ServiceController<?> controller) {
		// Idles first, so a command the app posts to the main looper has been sent.
		shadowOf(Looper.getMainLooper()).idle();
		controller.withIntent(shadowOf(application).getNextStartedService()).startCommand(0, 2);
	}
}
