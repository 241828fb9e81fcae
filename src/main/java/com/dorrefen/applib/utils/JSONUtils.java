/*
 * Converts between JSON text and model objects with one shared Gson that reads and writes dates in
 * DATE_FORMAT. The Class overload suits plain types, and the Type overload suits generic ones such
 * as a List of a model, which a Class cannot describe. Both turn a parse failure into null, so
 * callers must check for null rather than catch an exception.
 */
package com.dorrefen.applib.utils;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Gson with the wire's date format; a text that does not parse gives null.
 */
public class JSONUtils {

	/**
	 * A date text without the seconds part fails the parse, and fromJson then returns null.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static <T> T fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
