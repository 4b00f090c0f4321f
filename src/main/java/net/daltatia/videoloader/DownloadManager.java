package net.daltatia.videoloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
	
		/** Main instance of the DownloadManager class. */
		public static DownloadManager mainInstance;
		
		/** Main activity. */
		public Context mainActivity;
		public SharedPreferences sharedPreferences;
		String hede="0";
		AppController appController = AppController.getInstance();
		
		public ConcurrentHashMap<String, InputStream> downloadSlots = new ConcurrentHashMap<String, InputStream>();
		public ConcurrentHashMap<String, Thread> downloadThreads = new ConcurrentHashMap<String, Thread>();
		public ConcurrentHashMap<String, FileOutputStream> downloadOutputStreams = new ConcurrentHashMap<String, FileOutputStream>();
		public ConcurrentHashMap<String, Integer> downloadStatus = new ConcurrentHashMap<String, Integer>();
		public HashMap<String, Integer> downloadTransfer = new HashMap<String, Integer>();
		public boolean statusGoster = false;

		/** Creates a new instance of the DownloadManager class. */
		protected DownloadManager() {

		}
		public static DownloadManager getInstance() {
			// Initialize the instance if necessary.
			if (mainInstance == null) {
				mainInstance = new DownloadManager();
			}
			
			return mainInstance;
		}
		public void SetPreferences(String key,int value)
		{
			final SharedPreferences.Editor editor = sharedPreferences.edit();     
		    editor.putInt(key, value);
		    editor.commit();
		}
		
		public Integer GetPreferences(String key)
		{
		    sharedPreferences.edit();
		    return sharedPreferences.getInt(key, 0);
		    
		}
		public void setMainActivity(){
			mainActivity = appController.masterContext;
		}
		public void downloadStatus()
		{
			
		}
		public void startDownload(final String id,final String urls)
		{
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						// A saved video_ok flag of 1 marks the id as fully downloaded, and then
						// nothing is fetched again.
						if(GetPreferences("video_ok_"+id) != 1)
						{
							URL url = null;
						
							url = new URL(urls);
							HttpURLConnection urlConnection = (HttpURLConnection) url
									.openConnection();
							File SDCardRoot = Environment.getExternalStorageDirectory();
							File file = new File(SDCardRoot,"/Video/"+id+".mp4");
							String videoDirPath = new File(SDCardRoot,"/Video").getCanonicalPath() + File.separator;
							// The canonical path check keeps an id containing "../" from writing
							// outside the Video folder.
							if (!file.getCanonicalPath().startsWith(videoDirPath)) {
								throw new IOException("Invalid file name: " + id);
							}

							int startOffset = 0;

							urlConnection.setRequestMethod("GET");
							urlConnection.setDoOutput(true);
							int totalSize = 0;
							// A resume requires both a saved start marker and an existing file,
							// and it reuses the stored total because a ranged response reports
							// only the remaining length.
							if(GetPreferences("video_"+id) >0 && file.exists())
							{
								totalSize = GetPreferences("total_"+id);
								startOffset = GetPreferences("processed_"+id);
								urlConnection.setRequestProperty("Range", "bytes=" + startOffset + "-");
							}else{
								 totalSize = urlConnection.getContentLength();
								 SetPreferences("video_"+id, 1);
								 SetPreferences("total_"+id, urlConnection.getContentLength());
								 SetPreferences("processed_"+id, 0);
								
							}
							
							
							// connect
							urlConnection.connect();

							// A server that ignores the Range header answers 200 with the whole video,
							// which then replaces the file instead of being appended to it.
							if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
							{
								startOffset = 0;
								SetPreferences("processed_"+id, 0);
							}
							// open the target file, appending the downloaded data to a resumed one
							FileOutputStream fileOutput = new FileOutputStream(file,startOffset > 0);	
							downloadOutputStreams.put(id, fileOutput);
							// Stream used for reading the data from the internet
							
							
							InputStream inputStream = urlConnection.getInputStream();
							downloadSlots.put(id, inputStream);

							// create a buffer...
							byte[] buffer = new byte[1024];
							int bufferLength = 0;
							float progress = 0;
							downloadStatus.put(id, 1);
							Calendar c = Calendar.getInstance();
							long tickTime=c.getTimeInMillis();
							
							long lastMessage=tickTime;
							// The loop also stops when a read returns 0, not only at end of
							// stream.
							while ((bufferLength = inputStream.read(buffer)) > 0) {
								if((int)progress>100)
			    				{
									break;
			    				}
								fileOutput.write(buffer, 0, bufferLength);
								startOffset +=bufferLength;
								// progress percentage
								progress = 100 / ((float)totalSize / (float)startOffset) ;
								tickTime=Calendar.getInstance().getTimeInMillis();

								// The saved byte count is updated after every chunk so that an
								// interrupted transfer can resume from the last write.
								int processed =GetPreferences("processed_"+id);
								SetPreferences("processed_"+id,processed+bufferLength);
								if(tickTime>100+lastMessage && statusGoster)
								{
									lastMessage=tickTime;
								}
							}
							// A stream closed by stopDownload may also end the loop as if the
							// transfer were over, so only one that reached the total is finished.
							if(startOffset >= totalSize)
							{
								SetPreferences("video_ok_"+id,1);
								downloadStatus.put(id, 2);
							}
							fileOutput.close();
							
						
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			thread.start();
			downloadThreads.put(id, thread);
			
		}
		public void stopDownload(String id)
		{
			try {
				// Closing the stored input stream makes the read in the download thread fail or
				// end early, which ends that thread without marking the video finished. An id
				// whose transfer has not stored its stream yet has nothing to close.
				InputStream slot = downloadSlots.get(id);
				if (slot != null)
					slot.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		public void removeFile(String string) {
		}
		public void showStatus(String tmp)
		{
			if(tmp.equalsIgnoreCase("goster"))
			{
				statusGoster = true;
			}else{
				statusGoster = false;
			}
			
		}
		public void setShared(final SharedPreferences shp)
		{
			sharedPreferences = shp;
		}

}
