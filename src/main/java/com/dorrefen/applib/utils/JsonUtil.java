/*
 * Forwards to JSONUtils, so both share one Gson and one date format; it offers only the Class form
 * of fromJson, which likewise returns null on bad text.
 */
package com.dorrefen.applib.utils;

/**
 * The same Gson conversions as JSONUtils, under the name some screens use.
 */
public class JsonUtil {

	public static String toJson(Object object) {
		return JSONUtils.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return JSONUtils.fromJson(json, clazz);
	}
}
