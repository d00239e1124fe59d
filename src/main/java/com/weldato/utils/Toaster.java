/*
 * Shows a long toast from a string resource, centred on screen, through a static method that needs
 * no instance.
 */
package com.weldato.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Toaster extends Activity {
	public static void show(Context ctx, int resource) {
		Toast toast = Toast.makeText(ctx, resource, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
