/*
 * Sends HTTP GET requests to fixed endpoints under gateUrl, reads the whole body into a string and
 * parses it as JSON. searchVideo is static and returns a list of row maps. The two detail methods
 * are instance methods that return a VideoObject or a map for one id. Every exception is printed
 * and swallowed, so callers get an empty or partly filled result instead of an error. Each call
 * creates its own DefaultHttpClient.
 */
package net.daltatia.videoloader;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerGate{
	private static String gateUrl="http://www.videogate.example/v2/";

	
	public Object nereden;
	/**
	 * ne is appended to the k query parameter as-is, so the caller must pass text that is already
	 * URL-safe. Each result row keeps only id, isim and resim.
	 */
	public static List<HashMap<String,String>> searchVideo(String ne,int sf){
		Log.w("arama ", "baslayacak"); 
		List<HashMap<String,String>> videos = new ArrayList<HashMap<String,String>>();
		BufferedReader in = null;

		try {

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(gateUrl+"ara.php?k="+ne));

			HttpResponse response = client.execute(request);
			in = new BufferedReader
					(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				// readLine strips line endings, so the platform separator is added back to keep
				// the lines apart.
				sb.append(line + NL);
			}
			in.close();
			String page = sb.toString();
			try{
				// The response is wrapped in brackets so it parses as a JSON array
				JSONArray jArray = new JSONArray("["+page+"]");

				if(jArray.length()>0){
					// The body is expected to be a JSON array of rows. After wrapping, element 0
					// is that array; for example, [{...},{...}] becomes [[{...},{...}]] and rows
					// has two entries.
					JSONArray rows = jArray.getJSONArray(0);
					if(jArray.length()>0){

						for(int kk=0;kk<rows.length();kk++){

							// getString throws if a key is absent. The inner catch then stops the
							// loop, so rows added before the bad one are still returned.
							JSONObject row = rows.getJSONObject(kk);
							HashMap<String,String>video= new HashMap<String,String>();
							video.put("id", row.getString("id"));
							video.put("isim", row.getString("isim"));
							video.put("resim", row.getString("resim"));
							videos.add(video);
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader may already be closed by the normal path; closing a closed BufferedReader
			// again has no effect.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.w("error", "oldu");
		return videos;
	}

	/**
	 * Expects the body to be one JSON object, which becomes a one-element array after wrapping. If
	 * the body is itself an array, getJSONObject(0) throws, and a default VideoObject is returned.
	 * If the body holds several comma-separated objects, the loop overwrites the fields and the
	 * last object wins.
	 */
	public VideoObject getVideoObjectDetail(String vid){
		VideoObject videoDetail = new VideoObject();
		BufferedReader in = null;
		try {

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(gateUrl+"detay.php?id="+vid));

			HttpResponse response = client.execute(request);
			in = new BufferedReader
					(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			String page = sb.toString();
			try{
				JSONArray jArray = new JSONArray("["+page+"]");

				if(jArray.length()>0){
					if(jArray.length()>0){

						for(int kk=0;kk<jArray.length();kk++){
							JSONObject row = jArray.getJSONObject(kk);
							videoDetail.isim = row.getString("isim");
							videoDetail.id = row.getString("id");
							videoDetail.video = row.getString("video");
							videoDetail.resim = row.getString("resim");
							videoDetail.aciklama = row.getString("aciklama");
							
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return videoDetail;
	}
	
	/**
	 * Same request and parsing as getVideoObjectDetail, but fills a map. Keys are put in the order
	 * id, video, isim, resim, aciklama. A missing key stops the fill at that point and leaves a
	 * partial map, and a failed request leaves it empty.
	 */
	public HashMap<String, String> getVideoDetail(String vid){
		HashMap<String, String> videoDetail = new HashMap<String, String>();
		BufferedReader in = null;
		try {

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(gateUrl+"detay.php?id="+vid));

			HttpResponse response = client.execute(request);
			in = new BufferedReader
					(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			String page = sb.toString();
			try{
				JSONArray jArray = new JSONArray("["+page+"]");

				if(jArray.length()>0){
					if(jArray.length()>0){

						for(int kk=0;kk<jArray.length();kk++){
							JSONObject row = jArray.getJSONObject(kk);
							videoDetail.put("id", row.getString("id"));
							videoDetail.put("video", row.getString("video"));
							videoDetail.put("isim", row.getString("isim"));
							videoDetail.put("resim", row.getString("resim"));
							videoDetail.put("aciklama", row.getString("aciklama"));
							
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return videoDetail;
	}
}
