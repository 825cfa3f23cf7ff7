/*
 * Gson adapter for strings that reads a JSON null as an empty string and any other token through
 * nextString, and writes a Java null as JSON null. A null field therefore comes back as "" after a
 * read.
 */
package com.zenlanor.taobaoassistant.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter{
    @Override
    public Object read(JsonReader in) throws IOException {
        return readString(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeString(out, (String) value);
    }

    public String readString(JsonReader in)  throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            //replace null with ""
            return "";
        }
        // nextString also accepts numbers and returns their text, so 12 becomes "12"; objects,
        // arrays and booleans make it throw.
        return in.nextString();
    }

    public void writeString(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
