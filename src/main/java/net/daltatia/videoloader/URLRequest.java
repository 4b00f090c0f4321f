package net.daltatia.videoloader;

import android.os.AsyncTask;

/**
 * Sends one GET request off the UI thread.
 */
public class URLRequest extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... urls) {
		// Only the first url is sent; any further arguments are ignored.
		GCMIntentService.sendGetRequest(urls[0]);
		return null;
	}
}
