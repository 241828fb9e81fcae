/*
 * Keeps a table from smiley text to drawable id and uses it to put images into text. The static
 * block fills the table by reading the fields ee_1 to ee_35 by reflection, pairing each with the
 * R.drawable field of the same name. getSmiledText then spans every occurrence of every key, and
 * containsKey asks whether a string is exactly one smiley.
 */
package com.dorrefen.chatui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.dorrefen.chatui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The smileys: each field ee_N is the text of one smiley, shown with the drawable of the same
 * name. The fields are read by reflection under their names.
 */
public class SmileUtils {

	public static final String ee_1 = "[:)]";
	public static final String ee_2 = "[:D]";
	public static final String ee_3 = "[;)]";
	public static final String ee_4 = "[:O]";
	public static final String ee_5 = "[:P]";
	public static final String ee_6 = "[:(]";
	public static final String ee_7 = "[:'(]";
	public static final String ee_8 = "[:|]";
	public static final String ee_9 = "[:@]";
	public static final String ee_10 = "[:S]";
	public static final String ee_11 = "[:$]";
	public static final String ee_12 = "[B)]";
	public static final String ee_13 = "[:*]";
	public static final String ee_14 = "[<3]";
	public static final String ee_15 = "[</3]";
	public static final String ee_16 = "[^^]";
	public static final String ee_17 = "[-_-]";
	public static final String ee_18 = "[T_T]";
	public static final String ee_19 = "[o_o]";
	public static final String ee_20 = "[>_<]";
	public static final String ee_21 = "[zz]";
	public static final String ee_22 = "[:X]";
	public static final String ee_23 = "[XD]";
	public static final String ee_24 = "[O:)]";
	public static final String ee_25 = "[>:)]";
	public static final String ee_26 = "[:/]";
	public static final String ee_27 = "[=)]";
	public static final String ee_28 = "[8)]";
	public static final String ee_29 = "[:3]";
	public static final String ee_30 = "[^_^]";
	public static final String ee_31 = "[+1]";
	public static final String ee_32 = "[-1]";
	public static final String ee_33 = "[ok]";
	public static final String ee_34 = "[hi]";
	public static final String ee_35 = "[??]";

	/**
	 * Filled once at class load and only read afterwards.
	 */
	private static final Map<String, Integer> emoticons = new HashMap<String, Integer>();

	static {
		try {
			// The bound must match the number of ee_ fields; a missing field or drawable makes
			// class loading fail with IllegalStateException.
			for (int i = 1; i <= 35; i++) {
				String name = "ee_" + i;
				emoticons.put((String) SmileUtils.class.getField(name).get(null),
						R.drawable.class.getField(name).getInt(null));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text with an image in place of each smiley in it. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// Spans go on a new Spannable copy of the text; the plain string is used only for
		// searching.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		String string = text.toString();
		// HashMap order is unspecified, so the order in which keys are tried is too.
		for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
			String key = entry.getKey();
			// Each search resumes after the end of the last match, so "[:)][:)]" gets spans at 0
			// and 4, and matches of one key never overlap.
			for (int start = string.indexOf(key); start != -1; start = string.indexOf(key,
					start + key.length())) {
				spannable.setSpan(new ImageSpan(context, entry.getValue()), start,
						start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}
}
