/*
 * Handles push-service callbacks for the app. On registration it builds a device identifier from
 * hashes of the Android id and the telephony ids, then passes a query URL holding that identifier,
 * the registration token, the app version and the display language to URLRequest. On each message
 * it turns the intent's string extras into a status-bar notification whose tap opens a URL or a
 * named activity. Data shared with the rest of the app goes through static fields of
 * VideoLoaderNativeActivity.
 */
package net.daltatia.videoloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

public class GCMIntentService extends GCMBaseIntentService {

	 /**
	  * Passes the sender id held in VideoLoaderNativeActivity.sendID to the base class, which uses
	  * it for registration.
	  */
	 public GCMIntentService() {
	    super(VideoLoaderNativeActivity.sendID);
	 }
	 
	 
	    @Override
	    public void onRegistered(Context context, String registrationId) {
	    	
			Log.w("GCM Servis", "onRegistered");

			String kayit;
			
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

			String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null id into the string "null", so each part always
			// has a hashCode and a missing id still yields a fixed value.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();

			androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			
			// Device id derived from the Android id and the telephony ids
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			// The Android id hash, sign-extended to a long, fills the high 64 bits; the device id
			// hash shifted left 32 and ORed with the SIM serial hash fills the low 64.
			String deviceId = deviceUuid.toString();
			
			String dil  =  Locale.getDefault().getDisplayLanguage();

			String version = "1.0";

			// If the package lookup throws, the version sent stays "1.0".
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			kayit = "https://push.example/token.php?token="+registrationId+"&device_id="+deviceId+"&package_name=net.daltatia.videoloader&version="+version+"&pro=0&lang="+ dil;
			
			
			// The finished URL goes to URLRequest's execute, and this method does not read any
			// result from it.
			new URLRequest().execute(kayit);

	    }
		
	    /**
	     * Sends an empty body, then reads the response line by line. Any IOException is logged and
	     * swallowed, including an error status raised by getInputStream, so callers get no sign of
	     * failure.
	     */
	    public static void sendGetRequest(String endpoint) {

	        try {
	            URL url = new URL(endpoint);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.setDoOutput(true);
	            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	            conn.setRequestMethod("GET"); 

	            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
	            out.flush();
	            out.close();

	            InputStreamReader in = new InputStreamReader(conn.getInputStream());
	            BufferedReader bufferedReader = new BufferedReader(in);

	            StringBuilder stringBuilder = new StringBuilder();

	            String responseString = null;
	            while ((responseString = bufferedReader.readLine()) != null) {
	                stringBuilder.append(responseString + "\n");
	            }

	            in.close();
	            bufferedReader.close();

	        } catch (IOException e) {
	            Log.e("HTTP GET:", e.toString());
	        }

	    }
	    

		@Override
		protected void onUnregistered(Context context, String registrationId) {
			 Log.w("GCM Servis", "onUnregistered");
		}

		@Override
		public void onError(Context context, String errorId) {
			Log.w("GCM Servis", "onUnregistered");
		}

		@Override
		protected void onMessage(Context context, Intent intent) {
	
			   String ns = Context.NOTIFICATION_SERVICE;
		       NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
		        
		       // The launcher icon is the default. An "ikon" extra replaces it with a resource id
		       // parsed as a decimal int, and a non-numeric value throws NumberFormatException out
		       // of this method.
		       int ikon = R.drawable.ic_launcher; 
		       
		       if (intent.getStringExtra("ikon") != null)
		    	   ikon = Integer.parseInt(intent.getStringExtra("ikon"));
		       		    	   
		 	   Notification notification = new Notification(ikon, intent.getStringExtra("mesaj"), System.currentTimeMillis());
		       
		 	   notification.flags = Notification.FLAG_AUTO_CANCEL;
		 	   
			   // A "flags" extra replaces the flags wholesale, so auto-cancel stays only if the
			   // sent value includes it. This branch also sets a 200 ms on, 200 ms off LED pattern
			   // and adds the default sound.
			   if (intent.getStringExtra("flags") != null){
				   notification.flags = Integer.parseInt(intent.getStringExtra("flags"));
				   notification.ledOnMS = 200;
				   notification.ledOffMS = 200;
				   notification.defaults |= Notification.DEFAULT_SOUND;
			   }
			   
		       // A newly built Notification has number 0, so this sets 1 on every message.
		       notification.number = notification.number + 1;
		       
		    
				// A "url" extra wins and opens with ACTION_VIEW. Otherwise "paket" with "class"
				// names an explicit activity, and with neither extra the empty Intent is used.
				Intent launchNotifiactionIntent = new Intent();
				
				if (intent.getStringExtra("url") != null){
					launchNotifiactionIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(intent.getStringExtra("url")));
				}
				else if (intent.getStringExtra("paket") !=null ){
					launchNotifiactionIntent.setAction(Intent.ACTION_MAIN);
					launchNotifiactionIntent.setClassName(intent.getStringExtra("paket"),intent.getStringExtra("class"));

				}

				if (intent.getStringExtra("infos") != null){
					VideoLoaderNativeActivity.infos = intent.getStringExtra("infos");
				}
				 
				 PendingIntent appIntent = PendingIntent.getActivity(context, 0, launchNotifiactionIntent, 0);
				 
				 notification.setLatestEventInfo(context, intent.getStringExtra("baslik"), intent.getStringExtra("aciklama"), appIntent);
				 // Every message uses id 0, so a new one replaces the notification already shown.
				 notificationManager.notify(0, notification);
    
		}
	        
}
