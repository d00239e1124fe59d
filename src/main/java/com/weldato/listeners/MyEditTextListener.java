package com.weldato.listeners;

import android.view.View;
import android.widget.EditText;

/**
 * Used to set controlled onFocusChange behavior of EditText
 */

public class MyEditTextListener implements View.OnFocusChangeListener {

	private final String initText;
    private final EditText initTextEdit;
    private final int inputType;
	
	public MyEditTextListener(View v) {
	
		initTextEdit = (EditText) v;
		initText = initTextEdit.getText().toString();
        inputType = initTextEdit.getInputType();
        // While the field shows its initial text, an input type of 129 is switched to 144; gaining
        // focus switches it back to 129.
        if(inputType == 129) initTextEdit.setInputType(144);
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		EditText curTextEdit = (EditText)v;
		if(hasFocus) {
			// The field is cleared only if it still holds the initial text, so text the user typed
			// survives refocusing.
			if (curTextEdit.getText().toString().equals(initText))
				curTextEdit.setText("");
            if(inputType == 129) initTextEdit.setInputType(129);
		} else {
			if(curTextEdit.getText().toString().equals("")) {
                curTextEdit.setText(initText);
                if(inputType == 129) initTextEdit.setInputType(144);
            }
		}
	}
}
