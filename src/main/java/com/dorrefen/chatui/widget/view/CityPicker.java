/*
 * Splits each configured region string into a province and its cities, shows the provinces in one
 * NumberPicker and the chosen province's cities in a second, and refills the second whenever the
 * first changes. getCity_string reads both picker values back as names.
 */
package com.dorrefen.chatui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dorrefen.chatui.R;

/**
 * A province picker beside a city picker. Each entry of R.array.city_picker_regions is a province
 * followed by its cities, separated by spaces.
 */
public class CityPicker extends LinearLayout {

	private final String[][] regions;
	private final NumberPicker provincePicker;
	private final NumberPicker cityPicker;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		String[] entries = getResources().getStringArray(R.array.city_picker_regions);
		regions = new String[entries.length][];
		String[] provinces = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			// For the entry "A B C", regions holds [A, B, C] and A becomes the province label, so
			// city indexes are offset by one.
			regions[i] = entries[i].split(" ");
			provinces[i] = regions[i][0];
		}
		provincePicker = new NumberPicker(context);
		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(provinces.length - 1);
		provincePicker.setDisplayedValues(provinces);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCities(newVal);
			}
		});
		cityPicker = new NumberPicker(context);
		cityPicker.setMinValue(0);
		// The city picker starts on the first province's cities, matching the province picker's
		// initial value 0.
		showCities(0);
		addView(provincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	private void showCities(int province) {
		String[] cities = new String[regions[province].length - 1];
		System.arraycopy(regions[province], 1, cities, 0, cities.length);
		// Clearing the names and resetting the value before the range changes keeps the picker
		// from pairing the new range with the old province's names.
		cityPicker.setDisplayedValues(null);
		cityPicker.setValue(0);
		cityPicker.setMaxValue(cities.length - 1);
		cityPicker.setDisplayedValues(cities);
	}

	/** The picked province and city, such as "广东 深圳". */
	public String getCity_string() {
		String[] region = regions[provincePicker.getValue()];
		return region[0] + " " + region[cityPicker.getValue() + 1];
	}
}
