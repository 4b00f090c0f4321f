/*
 * Screen for a single video. It plays the video inline with a media controller, shows its
 * description and offers fullscreen and download buttons. createDetailPage fills the page from
 * intent extras, or from the stored record when ArchiveManager already has the video. Download
 * state lives in the int downloading and changes through the download button and through
 * "net.daltatia.downloadstatusinfo" broadcasts, which are received while the screen is between
 * onResume and onStop. Both notification helpers post under notification id 33, so each replaces
 * the other's notification.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class VideoDetail extends Activity {
	/**
	 * Download state: 0 means a download can be started, 1 means one is running (a click asks to
	 * cancel), 2 means it is complete. The field starts at 0.
	 */
	int downloading;
	private LinearLayout mAdLayout;AppController appController = AppController.getInstance();
	/**
	 * This path is handed to the fullscreen player.
	 */
	String videoUri= null;
	public String videoId;
	/**
	 * True when the video is in the local database. The download button then ignores clicks.
	 */
	public boolean inArchive;
	/**
	 * Passes the path as the "video" extra. Nothing happens while appController.fullscreenplaying
	 * is true, so repeated taps do not stack players.
	 */
	public void callFullScreenVideo(String videoUrl, int j)
	{
		if (!appController.fullscreenplaying)
		{
			Intent i = new Intent(this, VideoFullScreen.class);
			i.putExtra("video", videoUrl);
			startActivity(i);
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if (intent.getAction().equals("net.daltatia.downloadstatusinfo"))
	    	{
	    		Bundle extras = intent.getExtras();
	    		if (extras != null)
	    		{
	    			Button downloadButton = (Button) findViewById(R.id.buttonDownload);
	    			// Status values are compared without regard to case, so the sender's text must
	    			// match these spellings apart from case.
	    			if (extras.getString("videoDownloadStatus").equalsIgnoreCase("downloading"))
	    			{
	    				downloading = 1;
	    				downloadButton.setText(getApplicationContext().getString(R.string.str_video_downloading) + "(" + getApplicationContext().getString(R.string.video_detail_cancel) + ")");
	    			}
	    			else if (extras.getString("videoDownloadStatus").equalsIgnoreCase("DONWLOADABLE"))
	    			{
	    				
	    				ArchiveManager archiveManager = new ArchiveManager();
	    				// For a video that is already stored, a downloadable status disables the
	    				// button and shows it as downloaded.
	    				if (archiveManager.videoExistsInDatabase(videoId) == true)
	    				{
	    					downloadButton.setText(getApplicationContext().getString(R.string.str_video_downloaded));
	    					downloadButton.setEnabled(false);
	    				}
	    				else
	    					downloadButton.setText(getApplicationContext().getString(R.string.video_detail_download));
	    				
	    				downloading = 0;
	    			}
	    			else if (extras.getString("videoDownloadStatus").equalsIgnoreCase("COMPLETED"))
	    			{
	    				downloadButton.setText(getApplicationContext().getString(R.string.str_video_downloaded));
	    				downloadButton.setBackgroundResource(R.drawable.button3);
	    				// With state 2, neither branch of the download click handler applies, so
	    				// later clicks do nothing.
	    				downloading = 2;
	    			}
	    			
	    		}
	    	}
	    }
	};
	
	@Override
	public void onResume()
	{
		super.onResume();
		 IntentFilter ifilt = new IntentFilter("net.daltatia.downloadstatusinfo");
		registerReceiver(mReceiver, ifilt);
	}
	
	@Override
	protected void onNewIntent (Intent intent)
	{
		
		super.onNewIntent(intent);
		
	}
	
	 /**
	  * Posts a notification that opens VideoDetailPage with id as a string extra. The fixed notify
	  * id 33 makes it replace the notification from downloadingNotify(), since both use 33.
	  */
	 public void clearableNotify(int id, String MyNotifyTitle, String MyNotifiyText)
	 {
	  // The controller's masterContext is used instead of this activity, so the notification does
	  // not depend on this screen.
	  Context context = appController.masterContext;
	  NotificationManager mNotManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	  Notification mNotification = new Notification(R.drawable.ic_launcher, MyNotifyTitle, System.currentTimeMillis());
	  Intent MyIntent = new Intent(context, VideoDetailPage.class);
	  MyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  Bundle extras = new Bundle();
	  // The id is passed as a string because createDetailPage reads "id" with getString.
	  extras.putString("id", String.valueOf(id));
	  MyIntent.putExtras(extras);
	  
	  // The id as request code gives each video its own PendingIntent, with its own extras.
	  PendingIntent StartIntent = PendingIntent.getActivity(context, id, MyIntent, 0);

	  mNotification.setLatestEventInfo(context, MyNotifyTitle, MyNotifiyText, StartIntent);
	    mNotification.ledOnMS = 200;
	    mNotification.ledOffMS = 200;
	    mNotification.defaults |= Notification.DEFAULT_SOUND;
	    // Auto-cancel removes the notification when the user taps it.
	    mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	    mNotManager.notify(33, mNotification);
	 }
	 
	/**
	 * Only sets the layout. The video setup lives in createDetailPage, which this class does not
	 * call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.videodetail);
	    
	    
	    
	}
	
	public void createDetailPage(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.videodetail);
	    inArchive = false;
	    
	    Bundle bundlegelen = getIntent().getExtras();
	    
	    
	    Intent i = getIntent();
	    
	    videoObject = new VideoObject();
	    
	    ArchiveManager archiveManager = new ArchiveManager();
		
		Button downloadButton = (Button) findViewById(R.id.buttonDownload);
		
		videoId = bundlegelen.getString("id");
		// Asks DownloadService for the current status of this id. The answer comes back as a
		// broadcast to mReceiver, which sets downloading and the button text.
		Intent statusIntent = new Intent(getApplicationContext(), DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("task", "getDownloadStatus");
		bundle.putString("id", videoId);
		statusIntent.putExtras(bundle);
		getApplicationContext().startService(statusIntent);
	    if (videoId == null)
	    	videoId = i.getStringExtra("id");
	    
	    
	    // This decides where the page data comes from: the stored record or the intent extras.
	    if (archiveManager.videoExistsInDatabase(videoId) == true)
	    {
	    	inArchive = true;
	    }
	    else
	    	inArchive = false;
	    
	    if (inArchive)
	    {
	    	Log.w("true", "true");
	    }
	    else
	    	Log.w("true", "true");
	    
	    if (inArchive)
	    {
	    	HashMap<String, String> storedVideo = archiveManager.getVideo(videoId);
	    	try {
	    		// The stored description is URL-decoded as ISO-8859-9. If that throws, the fields
	    		// after it stay unset and the error is only printed.
	    		videoObject.aciklama = URLDecoder.decode(storedVideo.get("aciklama"), "ISO-8859-9");
	    		videoObject.resim = storedVideo.get("resimdosya");
	    		videoObject.id = i.getStringExtra("videoId");
	    		videoObject.video = storedVideo.get("videodosya");
	    		videoObject.url = i.getStringExtra("url");
	    		videoObject.isim = storedVideo.get("isim");
	    		videoObject.status =storedVideo.get("status");
	    		videoUri = videoObject.video;
	    		SmartTextView detail_text = (SmartTextView) findViewById(R.id.detail_text);
	    		detail_text.setText(videoObject.aciklama);
	    		// The button shows the downloaded state; with inArchive true the click handler
	    		// does nothing.
	    		downloadButton.setText(this.getApplicationContext().getString(R.string.str_video_downloaded));
	    		downloadButton.setBackgroundResource(R.drawable.button3);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    }
	    else
	    {
	    videoObject.aciklama = i.getStringExtra("aciklama");
	    videoObject.resim = i.getStringExtra("resim");
	    videoObject.id = i.getStringExtra("id");
	    videoObject.video = i.getStringExtra("video");
	    // url first takes the "video" extra. When that extra is missing, the fields are read again
	    // and only url changes, now coming from the "url" extra.
	    videoObject.url = i.getStringExtra("video");
	    videoObject.isim = i.getStringExtra("isim");
	    // Status "0" marks a video that is not stored.
	    videoObject.status = "0";
	    videoUri = videoObject.video;
	    
	    if (videoObject.video == null)
	    {
	    	 videoObject.aciklama = i.getStringExtra("aciklama");
	 	    videoObject.resim = i.getStringExtra("resim");
	 	    videoObject.id = i.getStringExtra("id");
	 	    videoObject.video = i.getStringExtra("video");
	 	    videoObject.url = i.getStringExtra("url");
	 	    videoObject.isim = i.getStringExtra("isim");
	    }
	    SmartTextView detail_text = (SmartTextView) findViewById(R.id.detail_text);
	    detail_text.setText(videoObject.aciklama);
	    }
	    // Playback starts on the inline view using videoObject.video from whichever branch ran.
	    embedVideo(videoObject);
	    
	    Button showFullscreenbutton = (Button) findViewById(R.id.buttonfullScreen);

	    showFullscreenbutton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				VideoView mVideoView = (VideoView)findViewById(R.id.video_view);
				  // The inline player stops before the fullscreen screen opens, so it does not
				  // keep playing behind it.
				  mVideoView.stopPlayback();
				  callFullScreenVideo(videoUri, 1);
			}

		});
	    

	    
	    
	    downloadButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				
				if (!inArchive)
				{
					// The state is set to 1 right after the download starts, without waiting for a
					// broadcast.
					if (downloading == 0)
					{
						ArchiveManager archiveManager = new ArchiveManager();
						archiveManager.startVideoDownload(videoObject, v.getContext());
						
						((Button) v).setText(getApplicationContext().getString(R.string.str_video_downloading) +  "("+ getApplicationContext().getString(R.string.video_detail_cancel) +")");
						
						Context context = v.getContext();
						
						CharSequence text = getApplicationContext().getString(R.string.str_video_download_started);
						int duration = Toast.LENGTH_SHORT;
						
						
						
						downloading = 1;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					}
					else if (downloading == 1)
					{
						// Yes sends the "canceldownload" task to DownloadService. downloading is
						// not changed here, only when a later status broadcast arrives.
						new AlertDialog.Builder(v.getContext())
		                .setIcon(android.R.drawable.ic_dialog_alert)
		                .setTitle(R.string.str_video_are_you_sure)
		                .setMessage(R.string.str_video_download_stop_text)
		                .setPositiveButton(R.string.str_video_deleting_yes, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	Intent cancelIntent = new Intent(getApplicationContext(), DownloadService.class);
								Bundle bundle = new Bundle();
								bundle.putString("task", "canceldownload");
								bundle.putString("id", videoId);
								cancelIntent.putExtras(bundle);
								getApplicationContext().startService(cancelIntent);
		                    	
		                    	Toast toast =  Toast.makeText(appController.masterContext, appController.masterContext.getString(R.string.str_video_download_stoped_text), Toast.LENGTH_SHORT );
								toast.show();
								
		                    }

		                })
		                .setNegativeButton(R.string.str_video_deleting_no, null)
		                .show();
					}
				}
				
			}

		});
	    
	}
	    
	private void embedVideo(VideoObject videoObject)
	{
		MediaController mediaController = new MediaController(this); 
		  VideoView mVideoView = (VideoView)findViewById(R.id.video_view);
		  
		  mediaController.setAnchorView(mVideoView);

		  mediaController.setPadding(0, 0, 0, 0);
		  mediaController.setKeepScreenOn(false);
		  mVideoView.setMediaController(mediaController); 
		 
		
		  
		  // The screen stays on while the video view is shown; the controller itself does not set
		  // this.
		  mVideoView.setKeepScreenOn(true);
		  mVideoView.setVideoPath(videoObject.video);

		  mVideoView.setPressed(true);
		  // VideoView records the start request and begins playing once the file is prepared.
		  mVideoView.start();
		  mVideoView.requestFocus();
		  
		 
	}
	
	/**
	 * Posts an ongoing notification that opens Search as single top, using request code 0.
	 */
	public void downloadingNotify()
	{
		String ns = Context.NOTIFICATION_SERVICE;
		  NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		  
		  int icon = R.drawable.ic_launcher;
		  CharSequence tickerText = "Downloading";
		  long when = System.currentTimeMillis();

		  Notification notification = new Notification(icon, tickerText, when);
		  
		  Context context = getApplicationContext();
		  CharSequence contentTitle = "Video Downloading";
		  CharSequence contentText = "Process";
		  Intent notificationIntent = new Intent(this, Search.class);
		  notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  notificationIntent.putExtra("videoId", "43");
		  PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		  notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		  // The flags are assigned rather than combined, so only FLAG_ONGOING_EVENT is set and the
		  // user cannot swipe the notification away. It goes only when another id-33 notification
		  // replaces it or it is cancelled.
		  notification.flags = Notification.FLAG_ONGOING_EVENT;
		  final int HELLO_ID = 33;

		  mNotificationManager.notify(HELLO_ID, notification);
		  
	
	}
	
	public void addAd()
	{
		
	}
	
	/**
	 * createDetailPage replaces this object. The download click handler reads the field when it is
	 * clicked, so it gets the replaced object.
	 */
	private VideoObject videoObject = new VideoObject();



	@Override
	protected void onStop() {
		// This pairs with the registration in onResume, so broadcasts stop once the screen is no
		// longer visible.
		unregisterReceiver(mReceiver);
		super.onStop();
	}
	
}
