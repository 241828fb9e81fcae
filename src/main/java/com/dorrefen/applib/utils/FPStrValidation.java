/*
 * Validates account names with one regular expression: "a12345" passes, "1abcde" fails, and null
 * throws NullPointerException.
 */
package com.dorrefen.applib.utils;

public class FPStrValidation {

	/**
	 * 6 to 18 letters, digits or underscores, starting with a letter.
	 */
	public static boolean isAccountStandard(String str) {
		return str.matches("[a-zA-Z][a-zA-Z0-9_]{5,17}");
	}
}
