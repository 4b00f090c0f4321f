/*
 * Runs a keyword video search and opens the detail page for a picked result. The search button
 * hides the keyboard and starts SearchTask. Its background step calls searchVideo, which reads the
 * text box and queries ServerGate, then stores the rows in the shared AppController singleton. Its
 * UI step binds the rows to a LazyAdapter. Tapping a row starts VideoDetailTask, which fetches
 * that video's details and calls callDetailIntent. onResume rebuilds the list from the singleton's
 * stored rows so earlier results reappear. The notification helpers build status-bar entries that
 * lead back to VideoDetailPage or to this screen.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search extends Activity {

	public ProgressDialog processDialog;
	public ProgressDialog processObject;
	private static final int MESAJ = 1;

	Activity the = this;
	/**
	 * Process-wide singleton that holds the last search rows in its list field, the master context
	 * and the gateway used for detail lookups.
	 */
	AppController appController= AppController.getInstance();
	public void netControl(){
		appController.netControl(this);

	}

	/**
	 * Rebuilds the result list from appController.list, the rows SearchTask stored last. The click
	 * listener reads that shared list at tap time, so tapping row i uses whatever list is stored
	 * then.
	 */
	public void yinedoldur(){
		ListView listView =(ListView) this.findViewById(R.id.search_result_listview);
		LazyAdapter adapter=  new LazyAdapter(this, appController.list);
		listView.setAdapter(adapter);
		if(appController.list.size()>0){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
					HashMap<String, String> clickedVideo=appController.list.get(i);
					VideoDetailTask detailTask = new VideoDetailTask();
					// Only the row's "id" is passed on; the full detail is fetched off the UI
					// thread by the task.
					detailTask.execute(new String[]{clickedVideo.get("id")});
				}
			}
					);
		}		
	}	

	@Override
	public void onResume(){
		super.onResume();
		// When netControl returns false, the list and the loader keep their current visibility and
		// nothing is rebuilt.
		if(appController.netControl(this)){
			ListView lw=((ListView) this.findViewById(R.id.search_result_listview));
			lw.setVisibility(View.VISIBLE);
			((ProgressBar)this.findViewById(R.id.loader1)).setVisibility(View.INVISIBLE);
			yinedoldur();

		}
	}

	/**
	 * Runs on SearchTask's background thread. The query is URL-encoded with the ISO-8859-9 charset
	 * before it reaches ServerGate, which appends it raw to the URL; for example "a b" becomes
	 * "a+b". Page 1 is always requested. If the encoding is unsupported, the empty list is
	 * returned.
	 */
	private List<HashMap<String, String>> searchVideo() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		CustomSearchTextBox searchText = (CustomSearchTextBox)this.findViewById(R.id.video_search);
		try {
			list = ServerGate.searchVideo(URLEncoder.encode(searchText.getText().toString(), "ISO-8859-9"), 1);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Copies the five detail keys into extras (an absent key gives a null extra). VideoDetailPage
	 * is started only when fileCheck accepts the "video" value. The boolean tells VideoDetailTask
	 * whether the page was opened.
	 */
	public boolean callDetailIntent(HashMap<String, String> videoDetail){
		Intent i = new Intent(this, VideoDetailPage.class);
		i.putExtra("id",videoDetail.get("id"));
		i.putExtra("isim", videoDetail.get("isim"));
		i.putExtra("aciklama", videoDetail.get("aciklama"));
		i.putExtra("resim", videoDetail.get("resim"));
		i.putExtra("video", videoDetail.get("video"));
		if(appController.fileCheck(videoDetail.get("video"))){
			startActivity(i);
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);

		// clearableNotify takes its context from appController.masterContext, so this registration
		// must happen before any notification is posted.
		appController.registerMasterContext(this);
		appController.putView("Search", this);
		Button b = (Button) findViewById(R.id.search_button);
		

		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				closeKeyboard();
				// The button's context is this activity, and SearchTask uses it to build its
				// adapter.
				new SearchTask((Activity)v.getContext()).execute();

			}
		});

	}

	/**
	 * Posts a notification that opens VideoDetailPage with the given id as a string "id" extra.
	 * FLAG_AUTO_CANCEL removes it when tapped, and it plays the default sound.
	 */
	public void clearableNotify(int id, String MyNotifyTitle, String MyNotifiyText) {

		Context context = appController.masterContext;

		NotificationManager mNotManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification mNotification = 
				new Notification(R.drawable.ic_launcher, MyNotifyTitle, System.currentTimeMillis());

		Intent MyIntent = new Intent(context, VideoDetailPage.class);
		MyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle extras = new Bundle();
		extras.putString("id", String.valueOf(id));
		MyIntent.putExtras(extras);
		// id is used both as the notification id and as the PendingIntent request code. Distinct
		// ids therefore keep separate entries. With flags 0, a repeat call with the same id reuses
		// the existing PendingIntent and its old extras.
		PendingIntent StartIntent = PendingIntent.getActivity(context, id, MyIntent, 0);

		mNotification.setLatestEventInfo(context, MyNotifyTitle, MyNotifiyText, StartIntent);
		mNotification.ledOnMS = 200; // Set led blink
		mNotification.ledOffMS = 200; // Set led blink

		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotManager.notify(id, mNotification);
	}

	public void closeKeyboard(){
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window of the currently focused view.
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The dialog is kept in processObject so that hideProcessAlert can dismiss this same instance;
	 * call it only after displayProcessAlert.
	 */
	public void displayProcessAlert(){
		processObject = ProgressDialog.show(this,"Bekleyiniz","icerik yuklenirken bekleyiniz....",true); 
	}

	public  void hideProcessAlert(){
		processObject.dismiss();
	}

	public void tamamlandi(){
	};

	public void remove_notificaton(String VideoId){	
	}

	/**
	 * Shows an ongoing download notification using the customnotification layout; for example,
	 * s="40" displays "process40". Tapping it reopens this activity with a "videoId" extra, and
	 * FLAG_SINGLE_TOP reuses the activity if it is already on top. Posting again with the same id
	 * updates the entry in place.
	 */
	@SuppressWarnings("deprecation")
	public void notificate(String s,int id,String VideoId)
	{

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "Downloading";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.customnotification);
		contentView.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.notification_status, "process"+s); 
		notification.contentView = contentView;
		Intent notificationIntent = new Intent(this, Search.class);


		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("videoId",VideoId);

		PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, 0);

		notification.contentIntent = contentIntent;
		// Assignment replaces any earlier flags, so this entry stays pinned and cannot be swiped
		// away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(id, notification);


	}

	/**
	 * Shows a wait dialog, searches in the background, then binds the results, or shows a toast
	 * when there are none. The dialog is dismissed in both cases.
	 */
	class SearchTask extends AsyncTask<Void, ClipData.Item,Void> {
		ProgressDialog pDialog;

		AppController appController=AppController.getInstance();
		public List<HashMap<String,String>> list= new ArrayList<HashMap<String,String>>();
		Activity activity;

		public SearchTask(Activity activity){
			this.activity = activity;
		}

		@Override
		protected void onPreExecute()
		{

			pDialog = ProgressDialog.show(Search.this, 
					Search.this.getApplicationContext().getString(R.string.str_waiting_for_search),
					Search.this.getApplicationContext().getString(R.string.str_getting_video_details), true);
		}

		@Override
		protected Void doInBackground(Void... unused)
		{

			list=searchVideo();
			// Storing the rows in the singleton lets onResume's yinedoldur redraw them when the
			// user comes back to this screen.
			this.appController.list=list;

			return null;
		}

		@Override
		protected void onProgressUpdate(ClipData.Item... item)
		{


		}

		@Override
		protected void onPostExecute(Void unused)
		{	
			ListView listView =(ListView)findViewById(R.id.search_result_listview);
			LazyAdapter adapter=  new LazyAdapter(this.activity, this.list);
			listView.setAdapter(adapter);
			// The click listener is attached only when there are rows; an empty result instead
			// shows the "not found" toast.
			if(list.size()>0){
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
						HashMap<String, String> clickedVideo=list.get(i);
						VideoDetailTask detailTask = new VideoDetailTask();
						detailTask.execute(new String[]{clickedVideo.get("id")});
					}
				}
						);
			}else{
				Toast.makeText(getApplicationContext(), Search.this.getApplicationContext().
						getString(R.string.str_not_search_result_found_text), Toast.LENGTH_SHORT).show();
			}
			appController.dismiss(pDialog);
		}

	}


	/**
	 * Fetches one video's detail map by id, then asks callDetailIntent to open the page. It
	 * returns 1 when the page was started and 0 otherwise.
	 */
	private class VideoDetailTask extends AsyncTask<String, Void, Integer>{
		ProgressDialog pDialog;
		private HashMap<String, String> videoDetail;
		@Override
		protected Integer doInBackground(String... params) {
			// Copies the gateway's map. The gateway returns an empty or partly filled map on
			// failure, so absent keys read as null later.
			videoDetail = new HashMap<String,String>(appController.gate.getVideoDetail(params[0]));
			if(callDetailIntent(videoDetail)){
				return 1;
			}else{
				return 0;
			}
		}
		@Override
		protected void onPreExecute()
		{

			pDialog = ProgressDialog.show(Search.this, 
					Search.this.getApplicationContext().getString(R.string.str_getting_video_details),
					Search.this.getApplicationContext().getString(R.string.str_retrieving_data), true);
		}
		@Override
		protected void onPostExecute(Integer s) {
			// The dialog is closed on both paths; only 0 adds the failure message.
			if(s==1){
				// close dialog
				appController.dismiss(pDialog);
			}else{
				// close dialog
				appController.dismiss(pDialog);
				appController.msg(Search.this.getApplicationContext().getString(R.string.str_failed_open_video));
			}
		}
	}

}
