/*
 * Keeps the local video table and the download service in step. Each database method runs the same
 * steps: createDataBase, openDataBase, the query, then close; a failing createDataBase becomes an
 * Error. Download controls send a task name with the video id, address and image to
 * DownloadService through startService. Pause, resume and stop also rewrite the row's status:
 * pause writes 3, resume 2, and stop 0 before the row and its file are removed. New rows start at
 * status 2.
 */
package net.daltatia.videoloader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArchiveManager {

	public final Context co = null;
	AppController appController = AppController.getInstance();
	/**
	 * Takes masterContext when this object is built, so registerMasterContext must already have
	 * run.
	 */
	public final DataBaseManager myDbHelper = new DataBaseManager(appController.masterContext);

	public void updateVideoStatus(VideoObject vidi, String status) {
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// The IOException becomes an unchecked Error; every database method below repeats this
			// step.
			throw new Error("Unable to create database");
		}

		myDbHelper.openDataBase();
		String sql = "update video set status=? where videoId=?";

		// Both values are bound as strings; an id with no row changes nothing.
		myDbHelper.myDataBase.execSQL(sql, new Object[] { String.valueOf(status), String.valueOf(vidi.id) });

		myDbHelper.close();
	}

	public void addVideo(VideoObject vidi, String videodosya, String resimdosya) {

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
			// Status is fixed at '2' for a new row. The title is spliced into the SQL after
			// DataBaseManager.sqlQuote, while the other values are bound parameters.
			String sql = "insert into video (videoId,status,resim,isim,filesize,aciklama,url,videodosya,resimdosya) values (?,'2',?,'" + DataBaseManager.sqlQuote(vidi.isim) + "',?,?,?,?,?)";

			// The description is URL-encoded with the ISO-8859-9 charset, so a space is stored as
			// "+" and readers must decode with that charset.
			myDbHelper.myDataBase.execSQL(sql, new Object[] { String.valueOf(vidi.id), String.valueOf(vidi.resim), String.valueOf(vidi.filesize),
					URLEncoder.encode(vidi.aciklama, "ISO-8859-9"), String.valueOf(vidi.url), String.valueOf(videodosya), String.valueOf(resimdosya) });
			myDbHelper.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public int getVideoStatus(String videoId, Context context) {

		int s = 0;
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
			String sql = "select * from video where videoId=?";
			// Only the first matching row is read. The status is parsed as an int, so a
			// non-numeric value lands in the catch and 0 is returned.
			Cursor cursor = myDbHelper.myDataBase.rawQuery(sql, new String[] { String.valueOf(videoId) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				s = Integer.parseInt(cursor.getString(cursor.getColumnIndex("status")));
	
				myDbHelper.close();
				cursor.close();
			} else {

				myDbHelper.close();
				cursor.close();
				// No row reads as status 0, the same value stopVideoDownload writes just before
				// deleting.
				s = 0;
			}

		} catch (Exception eq) {
			eq.printStackTrace();
		}
		return s;
	}

	public void startVideoDownload(VideoObject vidi, Context context) {
		// Any row with this id blocks a second start; only the log line is written.
		if (videoExistsInDatabase(vidi.id)) {
			Log.w("display", "exists.");
		} else {
			// Copies the video address into url on the caller's object; the bundle sends that same
			// address as both url and video.
			vidi.url = vidi.video;
			Intent intent = new Intent(context, DownloadService.class);
			Bundle bundle = new Bundle();

			bundle.putString("task", "startDownload");
			bundle.putString("id", vidi.id);
			bundle.putString("aciklama", vidi.aciklama);
			bundle.putString("isim", vidi.isim);
			bundle.putString("url", vidi.video);

			bundle.putString("video", vidi.video);
			bundle.putString("resim", vidi.resim);

			intent.putExtras(bundle);

			// startService returns before the service handles the task; this method adds no
			// database row.
			context.startService(intent);
	
		}
	}

	public void stopVideoDownload(VideoObject vidi, Context context) {
		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();

		bundle.putString("task", "cancelDownload");
		bundle.putString("id", vidi.id);
		bundle.putString("url", vidi.video);
		bundle.putString("resim", vidi.resim);
		intent.putExtras(bundle);
		// startService only queues the cancel, so the status write and removeVideo's deletion of
		// the row and file run before the service handles it.
		context.startService(intent);
		updateVideoStatus(vidi, "0");
		removeVideo(vidi.id);

	}

	public boolean videoExistsInDatabase(String videoId) {
		boolean s = false;
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			myDbHelper.openDataBase();
			Cursor cursor = myDbHelper.myDataBase.rawQuery("select * from video where videoId=?", new String[] { String.valueOf(videoId) });
			// Any number of matching rows counts as present; an exception falls through to false.
			if (cursor.getCount() > 0) {

				myDbHelper.close();
				cursor.close();
				s = true;
			} else {

				myDbHelper.close();
				cursor.close();
				s = false;
			}

		} catch (Exception eq) {
			eq.printStackTrace();
		}

		return s;
	}

	/**
	 * An empty table gives an empty list.
	 */
	public List<HashMap<String, String>> getAllVideo() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
			Cursor cursor2 = myDbHelper.query("select * from video");

			// Reads every row in table order; a failure part-way returns the maps gathered so far.
			while (cursor2.moveToNext()) {
				HashMap<String, String> subList = new HashMap<String, String>();
				subList.put("isim", cursor2.getString(cursor2.getColumnIndex("isim")));
				subList.put("resim", cursor2.getString(cursor2.getColumnIndex("resim")));
				subList.put("videoId", cursor2.getString(cursor2.getColumnIndex("videoId")));
				subList.put("id", cursor2.getString(cursor2.getColumnIndex("_id")));

				list.add(subList);
			}
			cursor2.close();
			myDbHelper.close();
		} catch (Exception eq) {
			eq.printStackTrace();
		}
		return list;
	}

	public void removeVideo(String videoId) {

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		// The row must be read before the delete, because its title is needed to rebuild the file
		// name afterwards.
		HashMap<String, String> storedVideo = getVideo(videoId);

		myDbHelper.openDataBase();
		String sql = "delete from video where videoId=?";
		myDbHelper.myDataBase.execSQL(sql, new Object[] { String.valueOf(videoId) });
		myDbHelper.close();
		String fileNameString;
		// Files live under VideoLoader on the external storage root. The result of delete is
		// ignored, so a missing file raises no error.
		File SDCardRoot = Environment.getExternalStorageDirectory();
		File file;
		// Must match the name the downloader used: formatted title plus id plus ".mp4", for
		// example "My_Video_42.mp4". A video with no row has no archived file to delete.
		if (storedVideo.get("isim") == null)
			return;
		fileNameString = appController.stringFormat(storedVideo.get("isim")) + videoId + ".mp4";
		file = new File(SDCardRoot + "/VideoLoader/" + fileNameString);
		file.delete();

	}

	/**
	 * Unlike stopVideoDownload, this leaves the row, its status and any file in place.
	 */
	public void cancelVideoDownload(VideoObject vidi, Context context) {

		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();

		bundle.putString("task", "cancelDownload");
		bundle.putString("id", vidi.id);
		bundle.putString("url", vidi.video);
		bundle.putString("resim", vidi.resim);
		intent.putExtras(bundle);
		context.startService(intent);

	}

	public void pauseVideoDownload(VideoObject vidi, Context context) {

		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();

		bundle.putString("task", "pauseDownload");
		bundle.putString("id", vidi.id);
		bundle.putString("url", vidi.video);
		bundle.putString("resim", vidi.resim);
		intent.putExtras(bundle);
		context.startService(intent);
		// The pause is only queued by startService, while status 3 is written at once.
		updateVideoStatus(vidi, "3");

	}

	public void resumeVideoDownload(VideoObject vidi, Context context) {

		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();

		bundle.putString("task", "resumeDownload");
		bundle.putString("id", vidi.id);
		bundle.putString("url", vidi.video);
		bundle.putString("resim", vidi.resim);
		intent.putExtras(bundle);
		context.startService(intent);
		// Resume writes status 2, the same value a new row starts with.
		updateVideoStatus(vidi, "2");

	}

	/**
	 * With several matching rows the last one wins; with none, the map is empty.
	 */
	public HashMap<String, String> getVideo(String videoId) {
		// Adds status, url, aciklama and the two file names to the keys getAllVideo returns;
		// aciklama comes back in the URL-encoded form addVideo stored.
		HashMap<String, String> subList = new HashMap<String, String>();

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
			Cursor cursor2 = myDbHelper.myDataBase.rawQuery("select * from video where videoId=?", new String[] { String.valueOf(videoId) });

			while (cursor2.moveToNext()) {

				subList.put("isim", cursor2.getString(cursor2.getColumnIndex("isim")));
				subList.put("resim", cursor2.getString(cursor2.getColumnIndex("resim")));
				subList.put("aciklama", cursor2.getString(cursor2.getColumnIndex("aciklama")));
				subList.put("url", cursor2.getString(cursor2.getColumnIndex("url")));
				subList.put("videoId", cursor2.getString(cursor2.getColumnIndex("videoId")));
				subList.put("id", cursor2.getString(cursor2.getColumnIndex("_id")));
				subList.put("status", cursor2.getString(cursor2.getColumnIndex("status")));
				subList.put("videodosya", cursor2.getString(cursor2.getColumnIndex("videodosya")));
				subList.put("resimdosya", cursor2.getString(cursor2.getColumnIndex("resimdosya")));

			}
			cursor2.close();
			myDbHelper.close();
		} catch (Exception eq) {
			eq.printStackTrace();
		}
		return subList;
	}

}
