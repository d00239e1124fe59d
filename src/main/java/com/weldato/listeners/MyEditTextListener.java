package com.weldato.listeners;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * Used to set controlled onFocusChange behavior of EditText
 */

public class MyEditTextListener implements View.OnFocusChangeListener {

    private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

	private final String initText;
    private final EditText initTextEdit;
    private final int inputType;
	
	public MyEditTextListener(View v) {
	
		initTextEdit = (EditText) v;
		initText = initTextEdit.getText().toString();
        inputType = initTextEdit.getInputType();
        // While the field shows its initial text, a password input type is switched to the visible
        // password variation; gaining focus switches it back.
        if(inputType == PASSWORD) initTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		EditText curTextEdit = (EditText)v;
		if(hasFocus) {
			// The field is cleared only if it still holds the initial text, so text the user typed
			// survives refocusing.
			if (curTextEdit.getText().toString().equals(initText))
				curTextEdit.setText("");
            if(inputType == PASSWORD) initTextEdit.setInputType(PASSWORD);
		} else {
			if(curTextEdit.getText().toString().equals("")) {
                curTextEdit.setText(initText);
                if(inputType == PASSWORD) initTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
		}
	}
}
