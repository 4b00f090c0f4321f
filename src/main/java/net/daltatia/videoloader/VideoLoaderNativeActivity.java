/*
 * Builds the main tab screen and links it to the shared singletons. onCreate registers this
 * activity with AppController as master context and main activity, stores the current network
 * state, hands over the TabHost and adds four tabs, each showing an activity. It then makes the
 * storage folders, gives DownloadManager the "xmlFile" preferences, listens for
 * "net.daltatia.general" broadcasts and registers with GCM. onDestroy removes the receiver that
 * onCreate added.
 */
package net.daltatia.videoloader;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TabHost;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

/**
 * The main screen: the Search, Archive, Random and Settings tabs.
 */
@SuppressWarnings("deprecation")
public class VideoLoaderNativeActivity extends TabActivity {

	/** The GCM sender id (the push project's number). */
	public static String sendID = "1000000000";

	/** The "infos" field of the last push message. */
	public static String infos;

	AppController appController = AppController.getInstance();

	/**
	 * Switches to the archive tab when a "net.daltatia.general" broadcast says goto=archive.
	 */
	private BroadcastReceiver generalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The constant comes first, so a broadcast without a "goto" extra is ignored instead
			// of throwing.
			if ("archive".equals(intent.getStringExtra("goto"))) {
				appController.gotoArchive();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		appController.registerMasterContext(this);
		appController.setMainActivity(this);
		appController.netActive = appController.internetControl();

		TabHost tabHost = getTabHost();
		// The TabHost is handed over before any tab is added; archive is added second, so it is
		// tab index 1, which LaunchTest expects after gotoArchive.
		appController.setTabHost(tabHost);
		addTab(tabHost, "search", R.string.menu_search, Search.class);
		addTab(tabHost, "archive", R.string.menu_archive, Archive.class);
		// The "random" tab shows SearchResult rather than an activity of its own.
		addTab(tabHost, "random", R.string.menu_random, SearchResult.class);
		addTab(tabHost, "settings", R.string.menu_settings, Settings.class);

		File SDCardRoot = Environment.getExternalStorageDirectory();
		// mkdirs also creates the parent "VideoLoader" folder, and when the folders already exist
		// it just returns false.
		new File(SDCardRoot, "VideoLoader/.thumbs").mkdirs();
		new File(SDCardRoot, "Video").mkdirs();

		DownloadManager downloadManager = DownloadManager.getInstance();
		// DownloadManager keeps its saved state, such as the "processed_<id>" byte counts, in
		// these preferences, so they outlast the process.
		downloadManager.setShared(getSharedPreferences("xmlFile", MODE_PRIVATE));
		downloadManager.setMainActivity();

		registerReceiver(generalReceiver, new IntentFilter("net.daltatia.general"));

		GCMRegistrar.register(this, sendID);
	}

	private void addTab(TabHost tabHost, String tag, int label, Class<?> activity) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, activity)));
	}

	@Override
	protected void onDestroy() {
		// This must pair with the registerReceiver call in onCreate, or the activity leaks its
		// receiver.
		unregisterReceiver(generalReceiver);
		super.onDestroy();
	}
}
