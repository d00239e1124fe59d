/*
 * A compatibility scale of three pads (resonance, optimal, polar) joined by four mediator images.
 * updateCompat highlights at most one of these seven elements according to a difference value. The
 * inactive and active drawables are loaded once at construction and reused on every call.
 */
package com.weldato.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldato.R;

public class CompatGraph extends LinearLayout {
	private ImageView resonancePlus;
	private ImageView optimalMinus;
	private ImageView optimalPlus;
	private ImageView polarMinus;	
	private TextView resonancePad;
	private TextView optimalPad;
	private TextView polarPad;
	private Resources res;
	/**
	 * Pads switch through their background, and mediators switch through their image drawable.
	 */
	private Drawable compat_item_bg;
	private Drawable compat_item_active_bg;
	private Drawable compat_mediator_bg;
	private Drawable compat_mediator_active_bg;

	

	public CompatGraph(Context context) {
		super(context);
		initComponent();
	}

	public CompatGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public CompatGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}
	
	private void initComponent(){
		res = getContext().getResources();
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.component_compatgraph,this);
		resonancePad = (TextView) findViewById(R.id.resonance_pad);
		optimalPad = (TextView) findViewById(R.id.optimal_pad);
		polarPad = (TextView) findViewById(R.id.polar_pad);
		resonancePlus = (ImageView) findViewById(R.id.resonance_plus);
		optimalMinus = (ImageView) findViewById(R.id.optimal_minus);
		optimalPlus = (ImageView) findViewById(R.id.optimal_plus);
		polarMinus = (ImageView) findViewById(R.id.polar_minus);
		
		compat_item_bg = res.getDrawable(R.drawable.compat_item_bg);
		compat_item_active_bg = res.getDrawable(R.drawable.compat_item_active_bg);
		compat_mediator_bg = res.getDrawable(R.drawable.compat_mediator_bg);
		compat_mediator_active_bg = res.getDrawable(R.drawable.compat_mediator_active_bg);
			
	}
	
	/**
	 * Every element is reset to inactive first, so only the element chosen by diff stays
	 * highlighted. Values outside 0 to 13 leave all elements inactive and only print to standard
	 * output.
	 */
	public void updateCompat(int diff){
		resonancePad.setBackgroundDrawable(compat_item_bg);
		optimalPad.setBackgroundDrawable(compat_item_bg);
		polarPad.setBackgroundDrawable(compat_item_bg);
		
		resonancePlus.setImageDrawable(compat_mediator_bg);
		optimalMinus.setImageDrawable(compat_mediator_bg);
		optimalPlus.setImageDrawable(compat_mediator_bg);
		polarMinus.setImageDrawable(compat_mediator_bg);
		
		// Values 0 to 6 light, in turn, the resonance pad, resonance plus, optimal minus, optimal
		// pad, optimal plus, polar minus and polar pad. Values 7 to 13 light the polar pad, polar
		// minus, optimal minus, optimal pad, optimal plus, resonance pad and resonance plus. For
		// example, diff 3 and diff 10 both light the optimal pad.
		switch(diff){			
			case 0:
				resonancePad.setBackgroundDrawable(compat_item_active_bg);
			break;
			case 1:
				resonancePlus.setImageDrawable(compat_mediator_active_bg);
			break;
			case 2:		
				optimalMinus.setImageDrawable(compat_mediator_active_bg);
			break;
			case 3:
				optimalPad.setBackgroundDrawable(compat_item_active_bg);
			break;
			case 4:
				optimalPlus.setImageDrawable(compat_mediator_active_bg);
			break;	
			case 5:
				polarMinus.setImageDrawable(compat_mediator_active_bg);
			break;	
			case 6:
				polarPad.setBackgroundDrawable(compat_item_active_bg);
			break;	
			case 7:
				polarPad.setBackgroundDrawable(compat_item_active_bg);
			break;	
			case 8:
				polarMinus.setImageDrawable(compat_mediator_active_bg);
			break;	
			case 9:
				optimalMinus.setImageDrawable(compat_mediator_active_bg);
			break;	
			case 10:
				optimalPad.setBackgroundDrawable(compat_item_active_bg);
			break;	
			case 11:
				optimalPlus.setImageDrawable(compat_mediator_active_bg);
			break;	
			case 12:
				resonancePad.setBackgroundDrawable(compat_item_active_bg);
			break;
			case 13:
				resonancePlus.setImageDrawable(compat_mediator_active_bg);
			break;
			default: 
				System.out.println("nothing happend");
				break;	
		}
	}
}
