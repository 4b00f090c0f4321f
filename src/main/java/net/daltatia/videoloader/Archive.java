/*
 * Screen that lists the videos stored in the local archive database and can put them behind a
 * password. Each time it resumes, it registers the refresh receiver and swaps in an empty adapter.
 * It then either shows the password prompt or fills the list from ArchiveManager. A matching
 * password sets the controller's passwordverified flag, which lets later resumes skip the prompt.
 * The receiver registered in onResume is removed in onStop.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Archive extends Activity {

	static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Created along with the activity. ArchiveManager builds its database helper from the
	 * controller's master context, so that context must be registered before this screen starts.
	 */
	private ArchiveManager archiveManager = new ArchiveManager();

	AppController appController = AppController.getInstance();

	/**
	 * Rebuilds the list whenever a "net.daltatia.refreshlist" broadcast arrives while this
	 * activity is registered.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("net.daltatia.refreshlist")) {
				fillArchiveView();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter ifilt;
		ifilt = new IntentFilter("net.daltatia.refreshlist");
		registerReceiver(mReceiver, ifilt);

		// Emptying the list before protect runs keeps earlier rows hidden while the password
		// dialog is up; if the user cancels, the list stays empty.
		cleanArchiveView();
		protect();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archive);

	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onResume.
		unregisterReceiver(mReceiver);
		super.onStop();
	}

	private void protect() {

		// When passwordProtect was never saved, the default false skips the prompt and the list
		// fills directly.
		SharedPreferences settings2 = getSharedPreferences("xmlFile", MODE_PRIVATE);
		boolean authenticated = settings2.getBoolean("passwordProtect", false);

		if (authenticated == true && !appController.passwordverified) {
			promptPassword();
		} else {
			fillArchiveView();
		}
	}

	private void promptPassword() {
		final LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.inputpass, null);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getApplicationContext().getString(R.string.str_password_text));
		alert.setMessage(getApplicationContext().getString(R.string.str_enter_password));
		alert.setView(textEntryView);

		alert.setPositiveButton(getApplicationContext().getString(R.string.str_text_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText mUserText = (EditText) textEntryView.findViewById(R.id.user_password);
				String strPinCode = mUserText.getText().toString();

				SharedPreferences settings2 = Archive.this.getSharedPreferences("xmlFile", MODE_PRIVATE);
				// With no stored password the default string is compared instead, so an empty
				// entry does not match.
				String existingPass = settings2.getString("password", "------");
				if (existingPass.equals(strPinCode)) {
					Archive.this.fillArchiveView();
					appController.passwordverified = true;
				} else {
					// A wrong entry reopens the dialog; the user can keep retrying or cancel.
					promptPassword();
				}
			}
		});

		alert.setNegativeButton(getApplicationContext().getString(R.string.str_text_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
			}
		});

		alert.show();
	}

	public void cleanArchiveView() {
		// An empty adapter clears the rows while keeping this activity linked to the adapter
		// through archiveController.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		ListView listView;
		listView = (ListView) this.findViewById(R.id.archive_listview);
		LazyAdapter adapter = new LazyAdapter(this, list);
		adapter.archive = true;
		adapter.archiveController = this;

		try {
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void viewDetail(String id) {

		// Opens the detail page with the video id under the id extra, as clearableNotify does.
		Intent i = new Intent(this, VideoDetailPage.class);
		i.putExtra("id", id);
		startActivity(i);

	}

	public void fillArchiveView() {

		// Copies the rows read from the database; each map holds isim, resim, videoId and the
		// row's _id under id.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(archiveManager.getAllVideo());
		ListView listView;
		listView = (ListView) this.findViewById(R.id.archive_listview);
		ImageView not_found_image = (ImageView) this.findViewById(R.id.not_found_image);
		TextView not_found_text = (TextView) this.findViewById(R.id.not_found_text);

		// With rows, the list shows and the not-found image and text hide; with none it is the
		// reverse. INVISIBLE keeps each view's space in the layout.
		if (list.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			not_found_image.setVisibility(View.INVISIBLE);
			not_found_text.setVisibility(View.INVISIBLE);

			LazyAdapter adapter = new LazyAdapter(this, list);
			adapter.archive = true;
			try {
				listView.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			listView.setVisibility(View.INVISIBLE);
			not_found_image.setVisibility(View.VISIBLE);
			not_found_text.setVisibility(View.VISIBLE);
		}
	}

}
