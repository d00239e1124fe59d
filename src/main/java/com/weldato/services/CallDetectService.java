/*
 * Ties a CallHelper's start and stop to this service's life; binding is refused, so it runs only
 * while started.
 */
package com.weldato.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps a CallHelper listening for calls while the call detection setting is on.
 */
public class CallDetectService extends Service {

	private CallHelper callHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		callHelper = new CallHelper(getApplicationContext());
		callHelper.start();
	}

	@Override
	public void onDestroy() {
		// callHelper is set in onCreate, which always runs first, so it is not null here.
		callHelper.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
