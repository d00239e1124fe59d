/*
 * Declares an Activity subclass that adds no members of its own.
 */
package com.weldato.utils;

import android.app.Activity;

public class Notifier extends Activity {
    
}
