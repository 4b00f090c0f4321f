package net.daltatia.videoloader;

import android.app.IntentService;
import android.content.Intent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 
 * This service is started when an Intent is received which starts the service.
 */
public class DownloadServiceIntent extends IntentService {

	public List<String> receivedIds = new ArrayList<String>();

	public DownloadServiceIntent() {
		super("DownloadService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The URLs are only parsed and the id is recorded; this handler does not start any
		// download.
		intent.getData();
		String _id = intent.getStringExtra("id");
		intent.getStringExtra("isim");
		String _resim = intent.getStringExtra("resim");
		String _url = intent.getStringExtra("url");
		
		// receivedIds is an instance field, so it keeps ids only for as long as this service
		// instance exists.
		receivedIds.add(_id);
		
		try {
			new URL(_url);
			new URL(_resim);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}

}
