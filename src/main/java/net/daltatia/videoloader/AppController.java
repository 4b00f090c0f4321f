/*
 * Process-wide holder for the app's shared state and UI helpers, reached through getInstance so
 * every screen sees the same fields. A launcher activity is expected to register the master
 * context, the tab host and named activities first. The toast, alerts, connectivity check and
 * notifications all build on that master context and fail if it is unset. Screens also share
 * download and progress-bar maps, video lists and the archive password flag through this object.
 * Network checks come in two forms: netControl reads a stored flag, while internetControl asks the
 * system ConnectivityManager.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppController {
	
	public Activity connectionFailActivity;

	/**
	 * Created by the first getInstance call. The constructor is protected, so other code reaches
	 * the object only through that method or from this package and its subclasses.
	 */
	public static AppController mainInstance = null;
	public Activity mainActivity;
	
	boolean fullscreenplaying=false;
	
	public String lang = "en";

	/**
	 * Needs masterContext registered first; the short toast appears on whichever context was
	 * registered last.
	 */
	public void msg(String message) {
		Toast.makeText(masterContext, message, Toast.LENGTH_SHORT).show();
	}

	protected AppController() {
	}

	public ProgressDialog progressDialog;
	public ProgressDialog processObject;

	ServerGate gate = new ServerGate();

	NotificationManager notificationManager; // Notification manager
	android.app.Notification notification; // Notification

	public TabHost.TabSpec spec;
	TabHost tabHost;

	/**
	 * Maps a screen name to the context stored under it by putView; getView casts each entry back
	 * to Activity.
	 */
	HashMap<String, Context> viewControllers = new HashMap<String, Context>();

	public HashMap<String, Download> downloads = new HashMap<String, Download>();
	public HashMap<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();

	public boolean netActive = false;

	public List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	public List<HashMap<String, String>> randomList = new ArrayList<HashMap<String, String>>();

	/**
	 * Set by Archive once the right password is entered. It lives as long as this singleton, so
	 * the archive asks only once per process.
	 */
	public boolean passwordverified = false;

	public void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	/**
	 * Sends a HEAD request and reports true only for status 200. Redirects are turned off through
	 * the static HttpURLConnection switch, which affects every later connection in the process, so
	 * a 301 or 302 gives false. Any exception, such as a malformed URL or no network, also gives
	 * false.
	 */
	public boolean fileCheck(String URLName) {
		boolean fileExists = false;		
		try {

			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
			con.setRequestMethod("HEAD");
			if( con.getResponseCode()==HttpURLConnection.HTTP_OK) {
				fileExists = true;
			} else {
				fileExists = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileExists;
	}

	public void setConnectionFailActivity(Activity activity) {
		connectionFailActivity = activity;
	}
	
	/**
	 * Does not probe the network itself: it trusts netActive and, when that is false, opens the
	 * ConnectionAttention screen from the given activity before returning false.
	 */
	public boolean netControl(Activity activity) {
		if (!netActive) {
			Intent intent = new Intent(activity, ConnectionAttention.class);

			activity.startActivity(intent);
		}
		return netActive;
	}

	public static AppController getInstance() {
		if (mainInstance == null)
			mainInstance = new AppController();
		return mainInstance;
	}

	public Context masterContext;

	public void netAlert() {
		AlertDialog alertDialog;
		// The alert's only button ends the whole process with System.exit.
		alertDialog = new AlertDialog.Builder(masterContext).create();
		alertDialog.setMessage("Uygulamay\u0131 kullanabilmek i\u00e7in internet ba\u011flant\u0131n\u0131z\u0131n aktif olmas\u0131 gerekmektedir");
		alertDialog.setButton("Tamam", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});
		alertDialog.show();
	}

	public boolean internetControl() {
		// All three tests must pass: an active network must exist, be available and be connected.
		// With no active network the first test short-circuits and the result is false.
		ConnectivityManager conMgr = (ConnectivityManager) masterContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return ((conMgr.getActiveNetworkInfo() != null) && (conMgr.getActiveNetworkInfo().isAvailable()) && (conMgr.getActiveNetworkInfo().isConnected()));
	}
	
	public void displayProcessAlert() {
		// Keeps the indeterminate dialog in processObject so hideProcessAlert can dismiss it;
		// hideProcessAlert needs this to have run first or the field is null.
		processObject = ProgressDialog.show(masterContext, "Bekleyiniz", "icerik yuklenirken bekleyiniz....", true);
	}

	public void hideProcessAlert() {
		processObject.dismiss();
	}

	/**
	 * Closes a task's progress dialog. A screen that closed or turned while the task ran has taken
	 * the dialog's window with it, and dismissing it then throws.
	 */
	public void dismiss(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void displayView(String page) {

	}

	public void showProgressDialog(String ne) {
		// Shows the dialog on the activity stored under that name with putView; an unregistered
		// name gives a null context.
		progressDialog = ProgressDialog.show(getView(ne), "", "Y\u00fckleniyor...");
	}

	public void putView(String viewName, Context context) {
		viewControllers.put(viewName, context);
	}

	/**
	 * The cast is unchecked, so only activities should be stored under names read here.
	 */
	public Activity getView(String viewName) {
		return (Activity) viewControllers.get(viewName);
	}

	public void registerMasterContext(Context _masterContext) {
		masterContext = _masterContext;
	}

	public void setTabHost(TabHost _tabHost) {
		tabHost = _tabHost;
	}

	public void setTabSpec(TabHost.TabSpec _spec) {
		spec = _spec;
	}

	/**
	 * Turns each character outside ASCII letters and digits into a space, collapses whitespace
	 * runs, then turns each run into an underscore. Example: "My Video!" becomes "My Video " and
	 * then "My_Video_"; a letter such as ü also becomes an underscore.
	 */
	public String stringFormat(String isim) {
		String pattern = "([^a-zA-Z0-9])";
		return isim.replaceAll(pattern, " ").replaceAll("(\\s+)", " ").replaceAll("(\\s+)", "_");
	}

	@SuppressWarnings("deprecation")
	public void clearableNotify(int id, String MyNotifyTitle, String MyNotifiyText) {
		Context context = masterContext;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotManager = (NotificationManager) context.getSystemService(ns);

		// Uses the old Notification constructor and setLatestEventInfo, which is why deprecation
		// warnings are suppressed.
		Notification mNotification = new Notification(R.drawable.ic_launcher, MyNotifyTitle, System.currentTimeMillis());

		Intent MyIntent = new Intent(context, VideoDetailPage.class);
		// With SINGLE_TOP, a tap reuses a VideoDetailPage already on top of its task instead of
		// stacking another.
		MyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Bundle extras = new Bundle();
		// The id travels as a string extra named id, the same key Archive uses when it opens the
		// detail page.
		extras.putString("id", String.valueOf(id));
		MyIntent.putExtras(extras);

		// The id as request code gives each video its own PendingIntent, with its own extras.
		PendingIntent StartIntent = PendingIntent.getActivity(context, id, MyIntent, 0);

		mNotification.setLatestEventInfo(context, MyNotifyTitle, MyNotifiyText, StartIntent);

		mNotification.ledOnMS = 200;
		mNotification.ledOffMS = 200;
		// Adds the default sound while keeping the other default bits; AUTO_CANCEL removes the
		// notification once it is tapped.
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The video id is also the notification id, so a later call for the same video replaces
		// its earlier notification instead of adding one.
		mNotManager.notify(id, mNotification);

	}

	ImageLoader imageLoader = new ImageLoader(masterContext);

	public void gotoArchive() {
		// Switches to the tab at index 1; setTabHost must have run before this.
		tabHost.setCurrentTab(1);
	}
	
}
