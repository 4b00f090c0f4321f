package net.daltatia.videoloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * SQLite helper of the archive's video table.
 */
public class DataBaseManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "videoloader.db";

	public SQLiteDatabase myDataBase;

	public DataBaseManager(Context context) {
		// Schema version 1. onCreate runs only when the file is missing and onUpgrade does
		// nothing, so a change to the table reaches only fresh installs.
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Creates the database with its table when it is missing.
	 */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public void openDataBase() {
		myDataBase = getWritableDatabase();
	}

	public Cursor query(String sql) {
		// Runs the text as given with no bound arguments, so every value in it must go through
		// sqlQuote first. openDataBase must have run, or myDataBase is null.
		return myDataBase.rawQuery(sql, null);
	}

	/**
	 * Doubles each single quote, so the value stays one literal between single quotes.
	 */
	public static String sqlQuote(String value) {
		// "Rock 'n' Roll" becomes "Rock ''n'' Roll".
		return value.replace("'", "''");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table video (_id integer primary key autoincrement, videoId text, status text, resim text, isim text, filesize text, aciklama text, url text, videodosya text, resimdosya text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
