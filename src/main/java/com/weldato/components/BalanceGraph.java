/*
 * A horizontal strip of balance sticks, one per day, shown in a GraphGallery and centred on the
 * profile's current day. Initialisation reads the stick count and level flags from preferences,
 * builds the stick list and adapter, then waits for the first layout to learn the gallery width
 * before calculating every stick. Stick count, width, levels and the stick list are static, so all
 * BalanceGraph instances share them.
 */
package com.weldato.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.adapters.GraphAdapter;
import com.weldato.screens.BalanceView;
import com.weldato.services.PrefsWorker;
import com.weldato.utils.DateComposer;

import java.util.ArrayList;

public class BalanceGraph extends RelativeLayout {
private static int BS_WIDTH = 0;
private static int STICK_NUM;
private static int[] lvlView;
private static ArrayList<BalanceStick> sticksArr;
private GraphGallery graphList;
private Resources res;
private GraphAdapter adapter;

	public BalanceGraph(Context context) {
		super(context);
		initComponent();

	}

	public BalanceGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public BalanceGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}
	
	private void initComponent(){
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.component_balancegraph, this);
		STICK_NUM = PrefsWorker.getDaysMode(this.getContext());
		lvlView = PrefsWorker.getSticksShow(this.getContext());
		res = getContext().getResources();
		graphList = (GraphGallery) findViewById(R.id.balance_canvas);
		composeGraph();	
	}
	
	private void composeGraph(){
	  sticksArr = new ArrayList<BalanceStick>();
		for (int i = 0; i <= STICK_NUM-1; i++) {
		  BalanceStick bs = new BalanceStick();
		  sticksArr.add(bs);}
		  adapter = new GraphAdapter(this.getContext(),sticksArr);
		  graphList.setAdapter(adapter);
		  graphList.setSelection(STICK_NUM/2);
		  
		  // The gallery width is zero before layout. Stick width and parameters are therefore
		  // computed in a one-shot layout listener that removes itself on its first call.
		  ViewTreeObserver vto = graphList.getViewTreeObserver(); 
		  vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        	public void onGlobalLayout() { 
	        		graphList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	        		// STICK_NUM must be above 1, or this divides by zero. For example, 600 px over
	        		// 7 sticks gives 600/6 = 100.
	        		BS_WIDTH = graphList.getWidth()/(STICK_NUM-1);
	        		buildGraph(GlobalVars.getCurrentProfile().getDaysGone());	
	   } }); }
	
	public void buildGraph(int daysGone){
		DateComposer.composeTimePassed(res, BalanceView.getDaysPassed(), GlobalVars.getCurrentProfile().getTimePassed());
		
		// Centres the window on daysGone: with 7 sticks and daysGone 100, startDay is 97 and the
		// sticks cover days 97 to 103.
		int daysBack = STICK_NUM/2;
		int startDay = daysGone-daysBack;
		
		for(int i = 0;i<=STICK_NUM-1;i++){
			sticksArr.get(i).calculateParams(startDay+i, lvlView, BS_WIDTH);
		}
		adapter.notifyDataSetChanged();
	}
	
	public static int getBSwidth(){
		return BS_WIDTH;
	}
	
	public  void setDaysMode(int num){
		STICK_NUM = num;
		PrefsWorker.storeDaysMode(this.getContext(), num);
		composeGraph();
	}
	public int[] getLvlView(){
		return lvlView;
	}
}
