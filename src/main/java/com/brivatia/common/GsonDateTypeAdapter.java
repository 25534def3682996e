/*
 * Converts Date to and from the \/Date(millis)\/ string form, and drops any timezone suffix when
 * reading.
 */
package com.brivatia.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonDateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

	//Gson date format: "\/Date(1303290000000)\/"
	
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		String jsonString = json.getAsJsonPrimitive().getAsString();
		int startIndex = jsonString.indexOf('(');
		int endIndex = jsonString.indexOf(')');
		// Everything between the first '(' and the first ')' is kept, so
		// "\/Date(1303290000000+0200)\/" gives "1303290000000+0200". A string missing either
		// parenthesis makes substring throw.
		String timeString = jsonString.substring(startIndex+1, endIndex);
		
		// +hhmm or -hhmm after the milliseconds; a leading minus is the number's sign
		int offsetIndex = Math.max(timeString.indexOf('+'), timeString.indexOf('-', 1));
		// Continuing the example, offsetIndex is 13, which leaves "1303290000000". The offset is
		// discarded rather than applied, so the milliseconds are used unchanged.
		if (offsetIndex != -1) {
			 // We got a date with some timezone information
			timeString = timeString.substring(0, offsetIndex);
		}
		
		return new Date(Long.parseLong(timeString));
	}

	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		String timeString = "\\/Date(" + src.getTime() + ")\\/";
		
		return new JsonPrimitive(timeString);
	}

}
