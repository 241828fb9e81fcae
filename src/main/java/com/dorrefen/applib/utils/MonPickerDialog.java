/*
 * Builds a month picker from the platform date dialog by hiding the day spinner after the parent
 * constructor has built its views.
 */
package com.dorrefen.applib.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * A year-and-month picker: a spinner DatePickerDialog whose day field is hidden. The listener
 * still receives the day it was opened with.
 */
public class MonPickerDialog extends DatePickerDialog {

	public MonPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		// The Holo dialog theme gives the spinner-style picker, where the day field is a separate
		// view that can be hidden.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear,
				dayOfMonth);
		// The system id is looked up by name; where no view has that id, the result is null and
		// the day field stays visible.
		View day = getDatePicker().findViewById(
				Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
