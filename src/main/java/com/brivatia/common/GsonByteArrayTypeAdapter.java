/*
 * Lets Gson write byte arrays as JSON arrays of unsigned numbers from 0 to 255 and read them back
 * into signed Java bytes.
 */
package com.brivatia.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonByteArrayTypeAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {
	public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) 
			throws JsonParseException 
	{
		JsonArray ja = json.getAsJsonArray();
		byte[] ret = new byte[ja.size()];
		for (int i=0; i<ret.length; i++) {
			int current = ja.get(i).getAsInt();
			// Values from 128 to 255 map back to negative bytes, so 200 becomes -56; numbers
			// outside 0 to 255 wrap through the cast.
			ret[i] = (byte)(current >= 128 ? current - 256 : current);
		}
		
		return ret;
	}

	public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) 
	{
		if (src != null) {
		
			JsonArray ja = new JsonArray();
			for (int i=0; i<src.length; i++) {
				int current = src[i];
				// This is the inverse of deserialize: byte -1 is written as 255, so the JSON never
				// holds negative numbers.
				ja.add(new JsonPrimitive(current < 0 ? current + 256 : current));
			}
			
			return ja;
		} else {
			return null;
		}
	}
	
}
