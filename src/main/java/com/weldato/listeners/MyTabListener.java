/*
 * Drives one action bar tab. The fragment is created on the first selection and kept afterwards,
 * so its state survives tab switches. The same listener must serve the tab for its whole life,
 * because the fragment reference lives only here.
 */
package com.weldato.listeners;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.weldato.R;

/**
 * Shows the tab's fragment in content_frame: made on first selection, then attached and detached.
 */
public class MyTabListener<T extends Fragment> implements ActionBar.TabListener {

	private final Activity activity;
	private final String tag;
	private final Class<T> fragmentClass;
	private Fragment fragment;

	public MyTabListener(Activity activity, String tag, Class<T> fragmentClass) {
		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment == null) {
			// instantiate works from the class name, so the fragment class needs a public
			// no-argument constructor.
			fragment = Fragment.instantiate(activity, fragmentClass.getName());
			ft.add(R.id.content_frame, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Detaching rather than removing keeps the fragment in the manager for the later attach.
		if (fragment != null) ft.detach(fragment);
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
