/*
 * Reads a JSON double for the Retrofit Gson: an empty string or a value that is not a number reads as
 * 0D, a number given as a string is parsed, and null stays null. Writes the value as a plain number.
 */
package com.calrato.wps.application.http.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleDefault0Adapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            in.skipValue();
            return 0D;
        }
        String text = in.nextString().trim();
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0D;
        }
    }
}
