package com.weldato.screens;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldato.R;
import com.weldato.components.Map;

/**
 * Fragment that inflates the maps layout and keeps its Map view in a static field, so getMap
 * returns the view of the most recently created instance, or null before any view exists.
 */
public class MapsView extends Fragment {
	private static Map mapComponent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){		
		View view = inflater.inflate(R.layout.fragment_mapsview, container, false);
		mapComponent = (Map)view.findViewById(R.id.mapComponent);
		return view;
	}
	
	public static Map getMap(){
		return mapComponent;
	}

}
