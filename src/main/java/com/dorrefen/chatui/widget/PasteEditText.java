/*
 * Adds nothing to EditText; it only gives layouts a distinct class for the message box.
 */
package com.dorrefen.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The message input box.
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
