/*
 * Inflates the calendar layout and exposes its Calendar view through a static getter.
 */
package com.weldato.screens;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldato.R;
import com.weldato.components.Calendar;

public class CalendarView extends Fragment {
	/**
	 * Static so getCalendarGrid can reach it. Holds the view from the latest onCreateView.
	 */
	private static Calendar calendarGrid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_calendarview, container, false);
		// Overwritten by every new view; before the first onCreateView the getter returns null,
		// and it keeps the last view until another replaces it.
		calendarGrid = (Calendar)view.findViewById(R.id.calendar);
		return view;
	}

	public static Calendar getCalendarGrid(){
		return calendarGrid;
	}
}
