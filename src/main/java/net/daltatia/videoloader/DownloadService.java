/*
 * A started service that reads a "task" and an "id" extra from each intent and manages one
 * Download per id in tasks. "startdownload" builds a VideoObject from the extras and creates a
 * Download, which begins at once. Cancel, pause and resume look up the stored Download.
 * "getDownloadStatus" and the cancel and failure paths answer with a broadcast on
 * "net.daltatia.downloadstatusinfo".
 */
package net.daltatia.videoloader;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * This service is started when an Intent is received which starts the service.
 */
public class DownloadService extends Service {

	private List<String> receivedIds = new ArrayList<String>();

	private Intent intent;

	/**
	 * Keyed by the id extra; a second "startdownload" for the same id replaces the stored
	 * Download, and the earlier one keeps running.
	 */
	private HashMap<String,Download> tasks = new HashMap<String,Download>();

	@Override
	public IBinder onBind(Intent _intent) {
		intent = _intent;
		return null;
	}

	@Override

	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent.getExtras();
		String task = bundle.getString("task");
		String _id = bundle.getString("id");
		
		if(task.equalsIgnoreCase("startdownload"))
		{
			String _isim = bundle.getString("isim");
			String _resim = bundle.getString("resim");
			String _url = bundle.getString("url");
			String _aciklama = bundle.getString("aciklama");
			URL uri;
			try {
				uri = new URL(_url);
				URL videoImageUri = new URL(_resim);
				VideoObject vidio = new VideoObject();
				vidio.id=_id;
				vidio.url=_url;
				vidio.resim=_resim;
				vidio.aciklama=_aciklama;
				vidio.video=_url;
				vidio.isim=_isim;
				Download download = new Download(uri,videoImageUri,_isim,_id,this,vidio);
				
				tasks.put(_id, download);
			

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// No Download was stored for this id, so the broadcast reports "DONWLOADABLE".
				putDownloadStatus(_id);
			}
		}else if(task.equalsIgnoreCase("canceldownload"))
		{
			tasks.get(_id).cancel();
			putDownloadStatus(_id);
		}else if(task.equalsIgnoreCase("pausedownload"))
		{
			tasks.get(_id).pause();
		}else if(task.equalsIgnoreCase("resumedownload"))
		{
			tasks.get(_id).resume();
		}else if(task.equalsIgnoreCase("getDownloadStatus"))
		{
			if(tasks.get(_id)!=null)
			{
				putDownloadStatus(_id);
			}
			
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Only DOWNLOADING maps to "DOWNLOADING"; every other state and an unknown id map to
	 * "DONWLOADABLE", so "Ready" is always overwritten.
	 */
	private void putDownloadStatus(String _id)
	{
		String status = "Ready";
		if(tasks.get(_id)!=null)
		{
			int stat = tasks.get(_id).getStatus();
			if(stat == Download.DOWNLOADING)
			{
				status = "DOWNLOADING";
			}
			if(stat == Download.PAUSED)
			{
				status = "DONWLOADABLE";
			}
			if(stat == Download.COMPLETE)
			{
				status = "DONWLOADABLE";
			}
			if(stat == Download.CANCELLED)
			{
				status = "DONWLOADABLE";
			}
			if(stat == Download.ERROR)
			{
				status = "DONWLOADABLE";
			}
		}else{
			status = "DONWLOADABLE";
		}
		Intent ii = new Intent("net.daltatia.downloadstatusinfo").putExtra("videoDownloadStatus",status);
        getApplicationContext().sendBroadcast(ii);
		
	}

	@Override
	public void onCreate()
	{
		
		
	}
	

}
