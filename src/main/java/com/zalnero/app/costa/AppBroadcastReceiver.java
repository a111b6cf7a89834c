/*
 * Listens for broadcasts and picks out connectivity changes, but performs no work for them or for
 * any other action.
 */
package com.zalnero.app.costa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class AppBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// network state changed; nothing is done here
		}
	}
}
