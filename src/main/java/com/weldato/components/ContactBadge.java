/*
 * A badge that toggles between an unlinked state, which shows only the associate text, and a
 * linked state, which shows a contact name with a hint.
 */
package com.weldato.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldato.R;

public class ContactBadge extends RelativeLayout {
private TextView associate;
private TextView name;
private TextView hint;

	public ContactBadge(Context context) {
		super(context);
		initComponent();
	}

	public ContactBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public ContactBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}
	
	private void initComponent(){
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.include_contactbadge, this);
		associate = (TextView) findViewById(R.id.assosiate);
		name = (TextView) findViewById(R.id.badge_name);
		hint = (TextView) findViewById(R.id.badge_hint);
	}
	
	/**
	 * Hides the associate text and shows the name and hint. GONE, rather than INVISIBLE, is used
	 * so hidden views take no layout space.
	 */
	public void setConnected(String contactName){
		associate.setVisibility(View.GONE);
		name.setVisibility(View.VISIBLE);
		hint.setVisibility(View.VISIBLE);
		name.setText(contactName);
	}
	
	/**
	 * Reverses setConnected. The name text keeps its last value and is only hidden.
	 */
	public void setDisconnected(){
		associate.setVisibility(View.VISIBLE);
		name.setVisibility(View.GONE);
		hint.setVisibility(View.GONE);
	}
}
