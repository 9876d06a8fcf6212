/*
 * Turns data into a requested type using one shared Gson instance that leaves HTML characters
 * unescaped.
 */
package com.normerex.xomcobac.danhbai.fun52.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class ParserUtility {

	public static final Gson gsonMain = new GsonBuilder().disableHtmlEscaping().create();

	public static <T> T parseData(Object data, Type clazz) {

		T result;
		if (data instanceof String) {
			result = gsonMain.fromJson((String) data, clazz);

		} else {
			// Non-string input is round-tripped through JSON, so a map, for example, can become a
			// typed object.
			String tempJson = gsonMain.toJson(data);
			result = gsonMain.fromJson(tempJson, clazz);
		}

		return result;
	}
}
