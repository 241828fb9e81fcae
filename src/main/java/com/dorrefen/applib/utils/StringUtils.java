/*
 * Tests for blank text and counts the entries of '#'-separated runs.
 */
package com.dorrefen.applib.utils;

public class StringUtils {

	/**
	 * Null, empty and whitespace-only texts are blank.
	 */
	public static boolean isBlank(String str) {
		// trim removes every character up to the space code point, so tabs and newlines count as
		// blank too.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Counts the entries of a "<id>=<name>#" run, such as "12=Tom#15=Ann#" (2). Null counts 0.
	 */
	public static int getCount(String str) {
		int count = 0;
		if (str != null) {
			// split drops trailing empty pieces and isBlank skips inner ones, so "12=Tom##15=Ann"
			// also counts 2; a piece counts whether or not it contains an '='.
			for (String entry : str.split("#")) {
				if (!isBlank(entry)) {
					count++;
				}
			}
		}
		return count;
	}
}
