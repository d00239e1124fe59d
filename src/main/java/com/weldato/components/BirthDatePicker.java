/*
 * A compound view in which a date button and a time button display one held DateTime. The buttons
 * are exposed through getters, and this view sets no listeners on them itself.
 */
package com.weldato.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weldato.R;
import com.weldato.utils.DateComposer;

import org.joda.time.DateTime;

public class BirthDatePicker extends RelativeLayout{
/**
 * Null until setSelectedDate is called.
 */
private DateTime selectedDate;
private Button  setDate;
private Button  setTime;
	
	public BirthDatePicker(Context context) {
		super(context);
		initComponent();
	}
	public BirthDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}
	public BirthDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}

	private void initComponent(){
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.include_dateeditor, this);
		setDate =  (Button) findViewById(R.id.setdate);
		setTime =  (Button) findViewById(R.id.settime);
	}
	/**
	 * Writes selectedDate into both buttons through DateComposer. setSelectedDate does not call
	 * this, so callers must call update afterwards for the buttons to change.
	 */
	public void update(){
		DateComposer.composeFullDate(setDate, selectedDate);
		DateComposer.composeTime(setTime, selectedDate);
	}
	//selectedDate
	public DateTime getSelectedDate() {
		return selectedDate;
	}
	public void setSelectedDate(DateTime selectedDate) {
		this.selectedDate = selectedDate;
	}
	
	//set buttons
	public Button getSetDate() {
		return setDate;
	}
	
	public Button getSetTime() {
		return setTime;
	}
}
