/*
 * Serializes and parses JSON through a Gson configured with the date and byte-array adapters. A
 * new Gson is built on every call, so no state is shared between calls and the adapters registered
 * in getGson apply to every method.
 */
package com.brivatia.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class JsonUtil {

	private static Gson getGson(){
		GsonBuilder gsonBuilder = new GsonBuilder();
		
		gsonBuilder.registerTypeAdapter(Date.class, new GsonDateTypeAdapter());
		gsonBuilder.registerTypeAdapter(byte[].class, new GsonByteArrayTypeAdapter());

		return gsonBuilder.create();
	}
	
	public static String toJson(Object src) {
		return getGson().toJson(src).replace("\\u003d", "=");
	}
	
	public static String toJsonFromObj(Object src) {
		return getGson().toJson(src).replace("\\u003d", "=");
	}
	public static String toJson(Map<?, ?> map) {
		return getGson().toJson(map).replace("\\u003d", "=");
	}

	/**
	 * Only an argument whose static type is Collection<Object> selects this overload; a
	 * List<String> resolves to toJson(Object) and produces the same output.
	 */
	public static String toJson(Collection<Object> collection) {
		return getGson().toJson(collection).replace("\\u003d", "=");
	}
	
	public static <T> T fromJson(String json, TypeToken<T> reflectionTypeInformation) {
		return getGson().fromJson(json, reflectionTypeInformation.getType());
	}
	
	public static <T> T fromJson(String json, Class<T> classType) {
		return getGson().fromJson(json, classType);
	}
	
	public static <T> T fromJson(Reader reader, Class<T> classType) {
		return getGson().fromJson(reader, classType);
	}
	
	public static JsonObject fromJson(String json) {
		return getGson().fromJson(json, JsonObject.class);
	}
	
	public static JsonArray fromJsonArray(String json) {
		return getGson().fromJson(json, JsonArray.class);
	}
	
	public static JsonArray fromJsonArray(Reader reader) {
		return getGson().fromJson(reader, JsonArray.class);
	}
	
	public static JsonObject fromJson(Reader reader) {
		return getGson().fromJson(reader, JsonObject.class);
	}
}
