package com.zalnero.app.costa.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started by the splash screen. It offers no binding.
 */
public class MainService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
