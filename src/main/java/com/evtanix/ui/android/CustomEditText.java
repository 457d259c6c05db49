package com.evtanix.ui.android;

import android.content.Context;
import android.widget.EditText;

import com.evtanix.qs.app.android.Hexin;

/**
 * Every instance reports focus changes to the listener stored in Hexin, so setKeyboardHandler must run
 * before one is created.
 */
public class CustomEditText  extends EditText {
	public CustomEditText(Context context) {
		super(context);
		setOnFocusChangeListener(Hexin.getKeyboardHandler());
	}
}
