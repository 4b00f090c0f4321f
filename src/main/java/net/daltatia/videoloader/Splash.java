/*
 * Start screen: it shows the splash layout in portrait while a background thread waits 2 seconds.
 * The thread then starts VideoLoaderNativeActivity and finishes the splash, so pressing back does
 * not return to it.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

public class Splash extends Activity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.splash);
        getWindow().setFormat(PixelFormat.RGBA_8888);    
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Thread iplik = new Thread(){
        	@Override
        	public void run(){
        		try
        		{
        			// The wait happens on the worker thread, so the splash keeps drawing.
        			sleep(2000);
        			Intent launch = new Intent(getApplication(), VideoLoaderNativeActivity.class);
        			startActivity(launch);
        		}
        		catch (InterruptedException e){
        			e.printStackTrace();
        		}
        		finally{
        			// finish runs in finally, so the splash closes even when an interrupt skips
        			// the launch.
        			finish();
        		}
        	}
        };
        iplik.start();
     
    }
}
