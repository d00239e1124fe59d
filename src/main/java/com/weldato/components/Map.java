/*
 * Shows one of nine map images, indexed 0 to 8, with rotating markers whose angles Maps computes
 * from the current profile's age. A fling plays a slide-in animation, and when it ends slideMap
 * steps the index with wraparound, redraws through setMap and plays the matching slide-out
 * animation. A long tap toggles an alternate image with all markers and labels hidden. The index
 * and the four animations are static, so every instance shares them. Each construction replaces
 * the animations, so their end listeners call slideMap on the most recently built Map.
 */
package com.weldato.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.core.Days;
import com.weldato.core.Maps;
import com.weldato.listeners.MyGestureListener;

import org.joda.time.DateTime;

public class Map extends RelativeLayout {

	private ImageView curMap;
	/**
	 * Kept in 0..8 by slideMap; a new Map first shows case 3.
	 */
	private static int mapCounter=3;
	private static Animation animOutRight;
	private static Animation animInRight;
	private static Animation animOutLeft;
	private static Animation animInLeft;
	/**
	 * Set to 0 by a fling to the left and 1 by a fling to the right; it picks both the animation
	 * pair and the step direction.
	 */
	private int direction;
	private RelativeLayout markerDvig;
	private RelativeLayout markerPhys;
	private RelativeLayout markerSens;
	private RelativeLayout markerAnlt;
	private RelativeLayout markerSun;
	private RelativeLayout markerMoon;
	private RelativeLayout markerEarth;
	private TextView mapNumLabel;
	private TextView mapTypeLabel;
	
	/**
	 * True while the alternate image is shown; any fling clears it.
	 */
	private boolean isBioMap;
	
	public Map(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}

	public Map(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public Map(Context context) {
		super(context);
		initComponent();
	}
	
	private void initComponent() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_map, this);
		animOutRight = AnimationUtils.loadAnimation(getContext(), R.anim.translate_out_right);
		animInRight = AnimationUtils.loadAnimation(getContext(), R.anim.translate_in_right);
		animOutLeft = AnimationUtils.loadAnimation(getContext(), R.anim.translate_out_left);
		animInLeft = AnimationUtils.loadAnimation(getContext(), R.anim.translate_in_left);
		// Only the two in-animations get end listeners, so the map content changes when slide-in
		// finishes; the out-animation then plays with the new map and nothing chains after it.
		animInRight.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationEnd(Animation arg0) {
	            	slideMap();
	            }
	            @Override
	            public void onAnimationRepeat(Animation arg0) {}
	            @Override
	            public void onAnimationStart(Animation arg0) {}
	      });
		animInLeft.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationEnd(Animation arg0) {
	            	slideMap();
	            }
	            @Override
	            public void onAnimationRepeat(Animation arg0) {}
	            @Override
	            public void onAnimationStart(Animation arg0) {}
	      });
		curMap = (ImageView)findViewById(R.id.map);
		curMap.setOnTouchListener(new MyGestureListener() {
			@Override
			public void onFlingToLeft(float dist) {
				// The image is not changed here; markers hidden by the alternate view come back
				// only when slideMap's setMap call makes them visible.
				direction=0;
				mapFade();
				isBioMap=false;
			}
			@Override
			public void onFlingToRight(float dist) {
				direction=1;
				mapFade();
				isBioMap=false;
			}
			@Override
			public void onLongTap() {
				// Switching back sets the plain map image, then setMap redraws the image and
				// markers for the current index.
				if (!isBioMap) {
					markerSwitch(View.INVISIBLE);
					curMap.setImageResource(R.drawable.biomap);
					isBioMap=true;
				} else {
					curMap.setImageResource(R.drawable.map);
					setMap(mapCounter);
					isBioMap=false;
				}
			}
		});
		markerDvig=(RelativeLayout)findViewById(R.id.marker_dvig);
		markerPhys=(RelativeLayout)findViewById(R.id.marker_phys);
		markerSens=(RelativeLayout)findViewById(R.id.marker_sens);
		markerAnlt=(RelativeLayout)findViewById(R.id.marker_anlt);
		markerSun=(RelativeLayout)findViewById(R.id.marker_sun);
		markerMoon=(RelativeLayout)findViewById(R.id.marker_moon);
		markerEarth=(RelativeLayout)findViewById(R.id.marker_earth);
		mapNumLabel=(TextView)findViewById(R.id.map_num);
		mapTypeLabel=(TextView)findViewById(R.id.map_type);
		setMap(mapCounter);
	}

	public void setMap(int mapNum) {
		// Everything is made visible first and then the three extra markers are hidden, so each
		// case shows at most one of earth, sun or moon.
		markerSwitch(View.VISIBLE);
		markerEarth.setVisibility(View.INVISIBLE);
		markerSun.setVisibility(View.INVISIBLE);
		markerMoon.setVisibility(View.INVISIBLE);
		// Reads GlobalVars.getCurrentProfile(), so a current profile must be set before this view
		// is built or any map is drawn.
		DateTime dateCurrent=GlobalVars.getCurrentProfile().getCurrentDate();
		double sec=Days.sec(GlobalVars.getCurrentProfile().getBirthDate(),dateCurrent);
		int days=Days.count(GlobalVars.getCurrentProfile().getBirthDate(),dateCurrent);
		// Cases 0 to 3 pass whole days to Maps.markersMacro and cases 4 to 8 pass seconds to
		// Maps.markersMicro. An index outside 0..8 matches no case and leaves the previous image
		// and marker angles, now visible.
		switch (mapNum) {
		case 0: {
			curMap.setImageResource(R.drawable.map35);
			mapNumLabel.setText(R.string.map35);
			mapTypeLabel.setText(R.string.map_macro);
			double[] mpos=Maps.markersMacro(0, days);
			setMarkers(mpos);
			break;
		}
		case 1: {
			curMap.setImageResource(R.drawable.map);
			mapNumLabel.setText(R.string.map3);
			mapTypeLabel.setText(R.string.map_macro);
			double[] mpos=Maps.markersMacro(1, days);
			setMarkers(mpos);
			break;
		}
		case 2: {
			curMap.setImageResource(R.drawable.map);
			markerEarth.setVisibility(View.VISIBLE);
			mapNumLabel.setText(R.string.map2);
			mapTypeLabel.setText(R.string.map_macro);
			double[] mpos=Maps.markersMacro(2, days);
			setMarkers(mpos);
			// The earth angle depends only on the selected date, not on the birth date.
			markerEarth.setRotation(Maps.earthCalc(dateCurrent));
			break;
		}
		case 3: {
			curMap.setImageResource(R.drawable.map);
			markerMoon.setVisibility(View.VISIBLE);
			mapNumLabel.setText(R.string.map1);
			mapTypeLabel.setText(R.string.map_macro);
			double[] mpos=Maps.markersMacro(3, days);
			setMarkers(mpos);
			markerMoon.setRotation(Maps.moonCalc(dateCurrent));
			break;
		}
		case 4: {
			curMap.setImageResource(R.drawable.map35);
			markerSun.setVisibility(View.VISIBLE);
			mapNumLabel.setText(R.string.map0);
			mapTypeLabel.setText(R.string.map_zero);
			double[] mpos=Maps.markersMicro(4, sec);
			setMarkers(mpos);
			// sunCalc takes no arguments, so the sun angle does not follow the selected date or
			// the profile.
			markerSun.setRotation(Maps.sunCalc());
			break;
		}
		case 5: {
			curMap.setImageResource(R.drawable.map);
			mapNumLabel.setText(R.string.map1);
			mapTypeLabel.setText(R.string.map_micro);
			double[] mpos=Maps.markersMicro(5, sec);
			setMarkers(mpos);
			break;
		}
		case 6: {
			curMap.setImageResource(R.drawable.map);
			mapNumLabel.setText(R.string.map2);
			mapTypeLabel.setText(R.string.map_micro);
			double[] mpos=Maps.markersMicro(6, sec);
			setMarkers(mpos);
			break;
		}
		case 7: {
			curMap.setImageResource(R.drawable.map);
			mapNumLabel.setText(R.string.map3);
			mapTypeLabel.setText(R.string.map_micro);
			double[] mpos=Maps.markersMicro(7, sec);
			setMarkers(mpos);
			break;
		}
		case 8: {
			curMap.setImageResource(R.drawable.map35);
			mapNumLabel.setText(R.string.map35);
			mapTypeLabel.setText(R.string.map_micro);
			double[] mpos=Maps.markersMicro(8, sec);
			setMarkers(mpos);
			break;
		}
		}
	}
	
	/**
	 * pos needs at least four entries; entries 0 to 3 become rotation degrees for the four
	 * markers, narrowed from double to float.
	 */
	public void setMarkers(double[] pos) {
		markerDvig.setRotation((float)pos[0]);
		markerPhys.setRotation((float)pos[1]);
		markerSens.setRotation((float)pos[2]);
		markerAnlt.setRotation((float)pos[3]);
	}
	
	/**
	 * Applies one visibility to all seven markers and both labels.
	 */
	public void markerSwitch(int mode) {
		markerDvig.setVisibility(mode);
		markerPhys.setVisibility(mode);
		markerSens.setVisibility(mode);
		markerAnlt.setVisibility(mode);
		mapNumLabel.setVisibility(mode);
		mapTypeLabel.setVisibility(mode);
		markerEarth.setVisibility(mode);
		markerSun.setVisibility(mode);
		markerMoon.setVisibility(mode);
	}
	
	private void slideMap() {
		// Wraps at both ends, e.g. direction 0 at index 8 gives 0 and direction 1 at index 0 gives
		// 8. Any other direction value changes nothing and plays no animation.
		switch (direction) {
		case 0: {
			if (mapCounter==8) {
				mapCounter=0;
			} else {
				mapCounter++;
			}
			setMap(mapCounter);
			startAnimation(animOutLeft);
			break;
		}
		case 1: {
			if (mapCounter==0) { 
				mapCounter=8;
			} else {
				mapCounter--;
			}
			setMap(mapCounter);
			startAnimation(animOutRight);
			break;
		}
		}
	}
	
	private void mapFade() {
		// Any direction other than 1 plays the left slide-in.
		if (direction==1) {
			startAnimation(animInRight);
		} else {
			startAnimation(animInLeft);
		}
	}

	public int getMapNum() {
		// The static index, so every Map instance reports the same value.
		return mapCounter;
	}

	public ImageView getMap() {
		return curMap;
	}

	public boolean getBioMap() {
		return isBioMap;
	}

	public void setBioMap(boolean b) {
		isBioMap = b;
	}

}
