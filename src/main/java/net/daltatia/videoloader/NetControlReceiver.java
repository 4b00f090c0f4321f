/*
 * Reacts to connectivity broadcasts by updating AppController's shared netActive flag. When the
 * network is available it closes any open connection-fail activity; otherwise it marks the net
 * inactive and calls netControl with the main activity. Any exception is caught and only logged as
 * a warning.
 */
package net.daltatia.videoloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

public class NetControlReceiver extends BroadcastReceiver {

	AppController appController;

    
	public NetControlReceiver(){
        appController = AppController.getInstance();
    }

	
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
		Bundle bundle = intent.getExtras(); 
		
		if (bundle != null) { 
			// A missing networkInfo extra throws on the next line and ends in the catch below.
			NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo"); 
			
			if (networkInfo.isAvailable()){
				appController.netActive = true;
				
                
                if(appController.connectionFailActivity!=null)
                    	appController.connectionFailActivity.finish();

			}
			
			else {
				appController.netActive = false;
				appController.netControl(appController.mainActivity);
			}
		}
		} catch (Exception e) {
			Log.w("unknown", "unknown exception");
		}
	}
}
