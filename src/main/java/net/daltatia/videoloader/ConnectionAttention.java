/*
 * Screen opened by netControl when the stored network flag is false; it registers itself as the
 * controller's connection-fail activity. Its button closes the screen and broadcasts a request to
 * go to the archive.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ConnectionAttention extends Activity {

	AppController appController = AppController.getInstance();

	@Override
	public void onResume() {
		super.onResume();

	}

	public void registerConnectionFailActivity() {
		appController.setConnectionFailActivity(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectionattention);
		registerConnectionFailActivity();
		final Button button_goto_archive = (Button) this.findViewById(R.id.button_goto_archive);
		button_goto_archive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// The broadcast goes through the master context rather than this finishing
				// activity; a failure to send is only logged.
				final Intent i = new Intent("net.daltatia.general").putExtra("goto", "archive");
				try {
					appController.masterContext.sendBroadcast(i);
				} catch (final Exception e) {
					Log.w("cant send", "cant send broadcast");
				}
			}
		});
	}

}
