/*
 * Broadcast receiver whose handler fetches the intent's extras and discards them, so a delivery
 * changes nothing.
 */
package net.daltatia.videoloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ArchiveStatusReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();

	}
}
