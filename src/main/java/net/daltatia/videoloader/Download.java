/*
 * Downloads one video over HTTP on a background thread into a file under VideoLoader on external
 * storage, saves its thumbnail under VideoLoader/.thumbs, and adds both to the archive when the
 * transfer ends. The constructor starts the first thread, and pause() and cancel() only change the
 * volatile status that the copy loop checks before each chunk. resume() starts a fresh thread that
 * asks for the rest of the file with a Range header from the current downloaded count. The worker
 * field, read and written under the object's lock, lets only the newest thread write. Every status
 * change and chunk goes through stateChanged(), which notifies observers and posts a progress
 * notification at most about once a second.
 */
package net.daltatia.videoloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Observable;

/**
 * Observers registered on this Observable are called from whichever thread changes the state,
 * including the download thread after every chunk.
 */
@SuppressWarnings("deprecation")
	class Download extends Observable implements Runnable {
	
	/** Max size of download buffer. */
	private static final int MAX_BUFFER_SIZE = 1024;

	/** These are the status names. */
	public static final String STATUSES[] = {
			"Downloading",
			"Paused",
			"Complete",
			"Cancelled",
			"Error"
	};

	/** These are the status codes. */
	public static final int DOWNLOADING = 0;
	/**
	 * Each status code is the index of its name in STATUSES; for example STATUSES[PAUSED] is
	 * "Paused".
	 */
	public static final int PAUSED = 1;
	public static final int COMPLETE = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;
	private VideoObject vidio;
	
	private URL url;
	public String videoName;
	public URL videoImage;
	public String videoId;
	public String videodosya;
	public String resimdosya;
	/**
	 * Stays -1 until the first response; only that run sets it, so a resumed request that reports
	 * just the remaining length keeps the full total.
	 */
	private int size;
	/**
	 * Bytes already written. It is both the file offset for seek and the start of the Range
	 * header, and it is volatile so getProgress() on other threads sees the copy loop's updates.
	 */
	private volatile int downloaded;
	/**
	 * Time in milliseconds of the last progress notification, compared with tickTime in
	 * stateChanged().
	 */
	public long lastMessage;
	private Context context;
	AppController appController = AppController.getInstance();

	/**
	 * Time in milliseconds of the latest chunk; it starts at 1 and is reset when run() begins.
	 */
	public long tickTime;
	
	private PendingIntent contentIntent;

	/**
	 * Volatile because pause(), cancel() and resume() write it from the caller's thread while the
	 * copy loop reads it.
	 */
	private volatile int status;
	/** The one thread that may write the file; resume hands the transfer to a new one. */
	private volatile Thread worker;
	/**
	 * Creating the object already starts the transfer, because the constructor ends by calling
	 * download().
	 */
	public Download(URL url,URL _videoImage,String _videoName,String _id,Context _context,VideoObject _vidio) {
		this.url = url;
		this.vidio = _vidio;
		size = -1;
		videoName=_videoName;
		videoId=_id;
		videoImage=_videoImage;
		downloaded = 0;
		context=_context;
		status = DOWNLOADING;
		tickTime=1;
		download();
	}

	public String getUrl() {
		return url.toString();
	}

	public int getSize() {

		return size;
	}

	/**
	 * Percentage of size written; for example 512 of 2048 bytes gives 25.0.
	 */
	public float getProgress() {
		return ((float) downloaded / size) * 100;

	}
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * The file and downloaded count are left as they are, so a later resume() continues from the
	 * same offset.
	 */
	public void pause() {
		status = PAUSED;
		// videoId doubles as the notification id, so an id that is not a decimal integer makes
		// parseInt throw NumberFormatException.
		appController.clearableNotify(Integer.parseInt(videoId), context.getString(R.string.str_video_download_paused), context.getString(R.string.str_video_download_paused)+" ("+videoName+")");
		Intent i = new Intent("net.daltatia.ArchiveStatusReceiver").putExtra("status","video paused");
		context.sendBroadcast(i);
		stateChanged();
	}
	
	/**
	 * status is set back to DOWNLOADING before the new thread starts, so that thread's loop
	 * condition holds from its first check.
	 */
	public void resume() {
		status = DOWNLOADING;
		stateChanged();
		Intent i = new Intent("net.daltatia.ArchiveStatusReceiver").putExtra("status","video resumed");
		context.sendBroadcast(i);
		appController.clearableNotify(Integer.parseInt(videoId), context.getString(R.string.str_video_download_resumed), context.getString(R.string.str_video_download_resumed)+" ("+videoName+")");
		// resume starts a new thread that sends a fresh Range request from the current downloaded
		// count; a paused thread still waiting in its read then writes nothing more.
		download();
	}
	
	
	/**
	 * Unlike pause(), this also removes the ongoing progress notification through cancelNotify()
	 * and posts a cancelled one.
	 */
	public void cancel() {
		status = CANCELLED;
		Intent i = new Intent("net.daltatia.ArchiveStatusReceiver").putExtra("status","video cancelled");
		context.sendBroadcast(i);
		cancelNotify(Integer.parseInt(videoId));
		stateChanged();
	}
	
	/**
	 * Called from run() when a response or the transfer fails; it replaces the progress
	 * notification with a failure notice.
	 */
	private void error() {
		status = ERROR;
		cancelNotify(Integer.parseInt(videoId));
		Intent i = new Intent("net.daltatia.ArchiveStatusReceiver").putExtra("status","video errror");
		context.sendBroadcast(i);
		appController.clearableNotify(Integer.parseInt(videoId), context.getString(R.string.str_video_download_failed), context.getString(R.string.str_video_download_failed)+" ("+videoName+")");
		stateChanged();
	}
	
	private void download() {
		// Gets the "statusbar" system service and calls its "expand" method by reflection; any
		// failure is only printed and the download goes ahead.
		Object sbservice = context.getSystemService("statusbar");
		if (sbservice != null) {
	            try {

	                // Expand the status bar through its hidden "expand" method
	                Method expand = sbservice.getClass().getMethod("expand");
	                expand.invoke(sbservice);

	            } catch (SecurityException e) {
	                e.printStackTrace();
	            } catch (NoSuchMethodException e) {
	                e.printStackTrace();
	            } catch (IllegalArgumentException e) {
	                e.printStackTrace();
	            } catch (IllegalAccessException e) {
	                e.printStackTrace();
	            } catch (InvocationTargetException e) {
	                e.printStackTrace();
	            }

	        }

		Thread thread = new Thread(this);
		// Taken under the lock that the copy loop writes under, so a write under way ends first.
		synchronized (this) {
			worker = thread;
		}
		// The thread starts only after it has been stored in worker, so its first ownership check
		// inside the loop passes.
		thread.start();
	}

	/**
	 * Get file name portion of URL.
	 */
	private String getFileName(URL url) {
		String fileName = url.getFile();
		// Keeps the text after the last slash; for example "/media/a/clip.mp4" gives "clip.mp4".
		return fileName.substring(fileName.lastIndexOf('/') + 1);
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The separator appended to the base
	 * stops a sibling such as "/VideoLoader2/x" from matching the base "/VideoLoader".
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	public void run() {
		RandomAccessFile file = null;
		InputStream stream = null;
		Calendar c = Calendar.getInstance();
		tickTime=c.getTimeInMillis();
		lastMessage=tickTime;
		Intent i = new Intent("net.daltatia.ArchiveStatusReceiver").putExtra("status","video download started");
		context.sendBroadcast(i);
		try {
			
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			// On the first run this asks for "bytes=0-". After 4096 bytes and a pause, the resumed
			// thread asks for "bytes=4096-".
			connection.setRequestProperty("Range","bytes=" + downloaded + "-");
			connection.connect();
			// Integer division accepts every 2xx code: 200 / 100 and 206 / 100 both give 2.
			if (connection.getResponseCode() / 100 != 2) {
				error();
			}
			// A server that ignores the Range header answers 200 with the whole video, which is then
			// written from the start.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				downloaded = 0;
			}
			// getContentLength() returns -1 when the server sends no length.
			int contentLength = connection.getContentLength();
			if (contentLength < 1) {
				error();
			}
			if (size == -1) {
				size = contentLength;
				stateChanged();
			}
			
			File SDCardRoot = Environment.getExternalStorageDirectory();
			String fileNameString=appController.stringFormat(videoName)+videoId+".mp4";

			File filename = new File(SDCardRoot+"/VideoLoader/"+fileNameString);
			// A built name that resolves outside VideoLoader, for example through "..", raises an
			// IOException and ends in error().
			if (!isInside(new File(SDCardRoot+"/VideoLoader"), filename)) {
				throw new IOException("Invalid file name: " + fileNameString);
			}

			videodosya=SDCardRoot+"/VideoLoader/"+fileNameString;


			// The thumbnail has its own try block, so a failed image only posts a failure notice
			// and the video transfer still continues.
			try {
	            if (!isInside(new File(SDCardRoot+"/VideoLoader/.thumbs"), new File(SDCardRoot+"/VideoLoader/.thumbs/"+videoId+".png"))) {
	                throw new IOException("Invalid file name: " + videoId);
	            }
	            URLConnection conexion = videoImage.openConnection();
	            conexion.connect();
	            conexion.getContentLength();

	            InputStream input = new BufferedInputStream(videoImage.openStream());
	            OutputStream output = new FileOutputStream(SDCardRoot+"/VideoLoader/.thumbs/"+videoId+".png");
	            // resimdosya is set only once the output file has opened, so the archive gets a
	            // thumbnail path only when the image file was created.
	            resimdosya=SDCardRoot+"/VideoLoader/.thumbs/"+videoId+".png";

	            byte data[] = new byte[MAX_BUFFER_SIZE];

	            int count=0;
	            while ((count = input.read(data)) != -1) {

	                output.write(data, 0, count);
	            }

	            output.flush();
	            output.close();
	            input.close();
	        } catch (Exception e) {
	        	appController.clearableNotify(Integer.parseInt(videoId), context.getString(R.string.str_video_download_failed), context.getString(R.string.str_video_download_failed)+" ("+videoName+")");
				e.printStackTrace();
			}

			// "rw" mode keeps the bytes already in the file, and seeking to downloaded puts
			// resumed data after them, or at 0 when a 200 reply restarted the count.
			file = new RandomAccessFile(filename, "rw");
			file.seek(downloaded);
			stream = connection.getInputStream();
			// The loop checks status before every chunk, so pause() or cancel() from another
			// thread takes effect after the current read returns; it ends once size bytes are in.
			while (status == DOWNLOADING && downloaded < size) {
				byte buffer[];	
				// The last buffer is cut to the bytes still missing; for example, with size 2500
				// and downloaded 2048, it holds 452, so the count never passes size.
				if (size - downloaded > MAX_BUFFER_SIZE) {
					buffer = new byte[MAX_BUFFER_SIZE];
				} else {
					buffer = new byte[size - downloaded];
				}
				int read = stream.read(buffer);
				if (read == -1)
					break;
				// A thread replaced by resume() finds worker changed here and stops without
				// writing, so two threads never write at the same offset.
				synchronized (this) {
					if (worker != Thread.currentThread())
						break;
					file.write(buffer, 0, read);
					downloaded += read;
				}
				tickTime=Calendar.getInstance().getTimeInMillis();
				stateChanged();
			}

			// Only a loop that ends while status is still DOWNLOADING counts as finished; a pause
			// or cancel leaves status as it is and the archive is not updated, and so does a thread
			// that a resume has replaced.
			if (status == DOWNLOADING && worker == Thread.currentThread()) {
				status = COMPLETE;
				ArchiveManager archiveManager = new ArchiveManager();
				archiveManager.addVideo(vidio,videodosya,resimdosya);
				Intent ii = new Intent("net.daltatia.downloadstatusinfo").putExtra("videoDownloadStatus","COMPLETED");
	            context.sendBroadcast(ii);
	            
				stateChanged();
			}
		} catch (Exception e) {
			error();
		} finally {
			// Both handles are closed whether the loop finished, was paused or failed; errors
			// while closing are ignored.
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
					
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					
				}
			}
		}
	}

	/**
	 * Posts an ongoing notification showing the rounded percentage, for example "37.6" shown as
	 * 38, which opens VideoDetailPage with the video's fields. It also replaces the context field
	 * with appController.masterContext for all later calls.
	 */
	public void progressNotify(String value, int id,VideoObject _vidio)
	{
		context = appController.masterContext;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "Downloading";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		DecimalFormat df = new DecimalFormat("#");
		CharSequence contentTitle=context.getString(R.string.str_video_downloading)+" %"+df.format(Float.parseFloat(value));
		CharSequence contentText = videoName;

		Intent notificationIntent = new Intent(context, VideoDetailPage.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
		notificationIntent.putExtra("fileName", "fdsfsfdsafads");
		notificationIntent.putExtra("id", String.valueOf(id));
		notificationIntent.putExtra("aciklama", _vidio.aciklama);
		notificationIntent.putExtra("isim", _vidio.isim);
		notificationIntent.putExtra("url", _vidio.url);
		notificationIntent.putExtra("video", _vidio.video);
		notificationIntent.putExtra("resim", _vidio.resim);
		// Using the video id as request code with FLAG_UPDATE_CURRENT gives each video its own
		// PendingIntent and refreshes its extras on every update.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

		 notification.contentIntent = contentIntent;

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		notification.flags = Notification.FLAG_ONGOING_EVENT;

		mNotificationManager.notify(id, notification);
		// String.valueOf(100.0f) is "100.0", so a finished download swaps the ongoing notification
		// for a clearable "complete" one.
		if(value.equalsIgnoreCase("100.0"))
		{
			mNotificationManager.cancel(id);
			appController.clearableNotify(Integer.parseInt(videoId), context.getString(R.string.str_video_download_complete), context.getString(R.string.str_video_download_complete)+" ("+videoName+")");
		}
	}

	/**
	 * Removes the ongoing progress notification for this id and posts a clearable "cancelled"
	 * notice in its place.
	 */
	public void cancelNotify(int id)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.cancel(id);
		appController.clearableNotify(Integer.parseInt(videoId), context.getString(R.string.str_video_cancelled), context.getString(R.string.str_video_cancelled)+" ("+videoName+")");

	}

	

	/**
	 * Posts a dismissable notification with sound and a 200 ms LED pattern that opens
	 * VideoDetailPage with the id as an extra. It always uses notification id 33, so each call
	 * replaces the previous one.
	 */
	public void clearableNotify(int id,String MyNotifyTitle,String MyNotifiyText)
	{
		Context context = appController.masterContext;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotManager = (NotificationManager) context.getSystemService(ns);


		Notification mNotification = new Notification(R.drawable.ic_launcher, MyNotifyTitle, System.currentTimeMillis());

		// Intent to launch an activity when the extended text is clicked
		// for the Application to start
		Intent MyIntent = new Intent(context, VideoDetailPage.class);

	    MyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) ;

		Bundle extras = new Bundle();
		extras.putString("id", String.valueOf(id));
		MyIntent.putExtras(extras);
		PendingIntent StartIntent = PendingIntent.getActivity(context, id, MyIntent, 0);

		// Set the info for the views that show in the notification panel.
		mNotification.setLatestEventInfo(context, MyNotifyTitle, MyNotifiyText, StartIntent);

		mNotification.ledOnMS=200;
		mNotification.ledOffMS=200;

		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotManager.notify(33, mNotification);
		

	}

	

	/**
	 * Notify observers that this download's status has changed.
	 */
	private void stateChanged() {
		// Observable only calls observers after setChanged(), so without it notifyObservers()
		// would do nothing.
		setChanged();
		notifyObservers();
		// Throttle: with lastMessage at 10000, a tick at 10800 posts nothing and a tick at 11200
		// posts. Reaching 100 percent always posts.
		if(tickTime>(lastMessage+1000) || getProgress()==100)
		{
			progressNotify(String.valueOf(getProgress()), Integer.parseInt(videoId),vidio);
			lastMessage=tickTime;
		}
		
	}
}
