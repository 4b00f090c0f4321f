/*
 * Lists videos found with a fixed query taken from the random_string resource. Results are cached
 * in AppController.randomList. onResume redraws from that cache when it has rows and otherwise
 * runs SearchTask to fetch them. When a search comes back empty, the list is hidden and a
 * not-found image and text are shown. Tapping a row fetches the video's details and opens
 * VideoDetailPage through callDetailIntent.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResult extends Activity {
	AppController appController=AppController.getInstance();
	
	@Override
	public void onResume(){
		super.onResume();
		if(appController.netControl(SearchResult.this)){
			
			// A filled cache skips the network search on each resume; an empty cache triggers a
			// new fetch.
			if(appController.randomList.size()>0){
				yinegoster();
			}else{
				new SearchTask(SearchResult.this).execute();
			}
		}
	}
	
/**
 * Redraws from the cached randomList. Visibility changes only when the cache has rows; otherwise
 * the views keep their current state.
 */
public void yinegoster(){
		
	ListView listView =(ListView)findViewById(R.id.search_result_listview2);
	ImageView not_found_image=(ImageView) findViewById(R.id.not_found_image);
	TextView  not_found_text=(TextView) findViewById(R.id.not_found_text);
	
	if(appController.randomList.size()>0){
		listView.setVisibility(View.VISIBLE);
		not_found_image.setVisibility(View.INVISIBLE);
		not_found_text.setVisibility(View.INVISIBLE);
		LazyAdapter adapter=  new LazyAdapter(SearchResult.this, appController.randomList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				HashMap<String, String> clickedVideo=appController.randomList.get(i);
				VideoDetailTask detailTask = new VideoDetailTask();
				detailTask.execute(new String[]{clickedVideo.get("id")});
			}
			}
			);
			
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult);
	}
	
	/**
	 * Passes the same five detail keys as Search does. The page is started only when fileCheck
	 * accepts the "video" value, and the return value reports whether it was started.
	 */
	public boolean callDetailIntent(HashMap<String, String> videoDetail){
		Intent i = new Intent(SearchResult.this, VideoDetailPage.class);
		i.putExtra("id",videoDetail.get("id"));
		i.putExtra("aciklama", videoDetail.get("aciklama"));
		i.putExtra("resim", videoDetail.get("resim"));
		i.putExtra("isim", videoDetail.get("isim"));
		i.putExtra("video", videoDetail.get("video"));
		if(appController.fileCheck(videoDetail.get("video"))){
			startActivity(i);
			return true;
		}
		return false;
	}
	
	

	
	/**
	 * Shows a wait dialog, runs the fixed-query search in the background, then shows either the
	 * list or the not-found views before closing the dialog.
	 */
	class SearchTask extends AsyncTask<Void, ClipData.Item,Void> {
		ProgressDialog pDialog;
		
		public List<HashMap<String,String>> list= new ArrayList<HashMap<String,String>>();
		Activity activity;

		public SearchTask(Activity activity){
	        this.activity = activity;
	    }

		@Override
		protected void onPreExecute()
		{
		
			pDialog = ProgressDialog.show(SearchResult.this, 
					SearchResult.this.getApplicationContext().getString(R.string.str_waiting_for_search),
					SearchResult.this.getApplicationContext().getString(R.string.str_retrieving_data), true);
		}

		@Override
		protected Void doInBackground(Void... unused)
		{

			// This calls the task's own searchVideo below, which also fills the shared cache.
			list=searchVideo();
			
			
			return null;
		}

		@Override
		protected void onProgressUpdate(ClipData.Item... item)
		{


		}

		@Override
		protected void onPostExecute(Void unused)
		{	
			ListView listView =(ListView)findViewById(R.id.search_result_listview2);
			ImageView not_found_image=(ImageView) findViewById(R.id.not_found_image);
			TextView  not_found_text=(TextView) findViewById(R.id.not_found_text);
			// Example: zero rows hides the list and shows the not-found image and text, so the
			// screen never shows an empty list.
			if(list.size()>0){
				listView.setVisibility(View.VISIBLE);
				not_found_image.setVisibility(View.INVISIBLE);
				not_found_text.setVisibility(View.INVISIBLE);
				LazyAdapter adapter=  new LazyAdapter(activity, list);
				listView.setAdapter(adapter);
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
				listView.setVisibility(View.INVISIBLE);
				not_found_image.setVisibility(View.VISIBLE);
				not_found_text.setVisibility(View.VISIBLE);
			}
			appController.dismiss(pDialog);
		}
		
		/**
		 * Searches page 1 with the random_string resource passed unencoded. On a RuntimeException,
		 * it logs, closes the dialog early and returns the empty list, which onPostExecute turns
		 * into the not-found view.
		 */
		private List<HashMap<String, String>> searchVideo(){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

			Log.w("yeni usul arama ", "baslayacak");

			try {					
					list = ServerGate.searchVideo(SearchResult.this.getApplicationContext().getString(R.string.random_string), 1);
					// The cache is updated only when the gateway call returns, so a failed call
					// leaves the previous randomList in place.
					appController.randomList=list;

			} catch (RuntimeException e) {
				e.printStackTrace();
				Log.w("error", "oldu");
				pDialog.dismiss();
			}
			return list;
		}

	}
	
	/**
	 * Fetches the detail map for the tapped id and opens the page through callDetailIntent. It
	 * returns 1 on success and 0 otherwise; onPostExecute closes the dialog and shows a failure
	 * message on 0.
	 */
	private class VideoDetailTask extends AsyncTask<String, Void, Integer>{
		ProgressDialog pDialog;
		private HashMap<String, String> videoDetail;
		@Override
		protected Integer doInBackground(String... params) {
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
		
			pDialog = ProgressDialog.show(SearchResult.this, 
					SearchResult.this.getApplicationContext().getString(R.string.str_getting_video_details),
					SearchResult.this.getApplicationContext().getString(R.string.str_retrieving_data), true);
		}
		@Override
		protected void onPostExecute(Integer s) {
			if(s==1){
				// close dialog
				appController.dismiss(pDialog);
			}else{
				// close dialog
				appController.dismiss(pDialog);
				appController.msg(SearchResult.this.getApplicationContext().getString(R.string.str_failed_open_video));
			}
		}
	}

}
