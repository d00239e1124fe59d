/*
 * Applies preset colours and text shadows to a TextView and returns the same view so calls can be
 * chained. Each method changes the view's own paint. The selected styles use white text with a
 * black shadow whose vertical offset differs by role, and most normal styles use grey text with
 * the shadow removed.
 */
package com.weldato.utils;

import android.graphics.Color;
import android.widget.TextView;

public class TextStyle {
	
	/**
	 * Unlike the other normal styles, this one keeps a black shadow. Its offset of -2 matches the
	 * selected team style, so switching between the two changes only the colour.
	 */
	public static TextView getNormalTeamStyle(TextView view) {
        view.setTextColor(Color.parseColor("#999999"));
        view.getPaint().setShadowLayer(0.1f, 0, -2f, Color.BLACK);
        return view;
	}
	
	public static TextView getSelectedTeamStyle(TextView view) {
        view.setTextColor(Color.WHITE);
        view.getPaint().setShadowLayer(0.1f, 0, -2f, Color.BLACK);
        return view;
	}
	
	public static TextView getSelectedNameStyle(TextView view) {
        view.setTextColor(Color.WHITE);
        view.getPaint().setShadowLayer(0.1f, 0, -1.2f, Color.BLACK);
        return view;
	}
	
	public static TextView getSelectedStatusStyle(TextView view) {
        view.setTextColor(Color.WHITE);
        view.getPaint().setShadowLayer(0.1f, 0, -1f, Color.BLACK);
        return view;
	}
	
	/**
	 * Clearing the shadow undoes any shadow left by a selected style that was applied to the same
	 * view earlier.
	 */
	public static TextView getNormalNameStyle(TextView view) {
        view.setTextColor(Color.parseColor("#cccccc"));
        view.getPaint().clearShadowLayer();
        return view;
	}
	
	public static TextView getNormalStatusStyle(TextView view) {
        view.setTextColor(Color.parseColor("#999999"));
        view.getPaint().clearShadowLayer();
        return view;
	}
	
	public static TextView getNormalMasterStyle(TextView view) {
        view.setTextColor(Color.parseColor("#666666"));
        view.getPaint().clearShadowLayer();
        return view;
	}
	
	/**
	 * Changes only the shadow and leaves the text colour as it was.
	 */
	public static TextView getDateStyle(TextView view) {
        view.getPaint().setShadowLayer(0.1f, 0, -1f, Color.BLACK);
        return view;
	}
	
	public static TextView getDayStyle(TextView view) {
        view.getPaint().setShadowLayer(0.1f, 0, -1f, Color.parseColor("#666666"));
        return view;
	}

}
