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
		Gson gson;
		GsonBuilder gsonBuilder = new GsonBuilder();
		
		gsonBuilder.registerTypeAdapter(Date.class, new GsonDateTypeAdapter());
		gsonBuilder.registerTypeAdapter(byte[].class, new GsonByteArrayTypeAdapter());

		gson = gsonBuilder.create();
		return gson;
	}
	
	public static String toJson(Object src) {
		String jsonString = getGson().toJson(src);
		String fixed = jsonString.replace("\\u003d", "=");
		return fixed;
	}
	
	public static String toJsonFromObj(Object src) {
		String jsonString = getGson().toJson(src);
		String fixed = jsonString.replace("\\u003d", "=");
		return fixed;
	}
	public static String toJson(Map<?, ?> map) {
		String jsonString = getGson().toJson(map);
		String fixed = jsonString.replace("\\u003d", "=");
		return fixed;
	}

	public static String toJson(Collection<Object> collection) {
		String jsonString = getGson().toJson(collection);
		String fixed = jsonString.replace("\\u003d", "=");
		return fixed;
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
