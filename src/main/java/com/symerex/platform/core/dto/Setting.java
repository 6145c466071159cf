package com.symerex.platform.core.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One profile setting: its key and its value, which the client Base64-encodes; in JSON the value
 * is that Base64 text.
 */
public class Setting {
    @SerializedName("key")
    public String key;

    @SerializedName("value")
    @JsonAdapter(Base64TextAdapter.class)
    public byte[] value;

    /** Writes the (already Base64) bytes as JSON text and reads them back. */
    public static final class Base64TextAdapter extends TypeAdapter<byte[]> {
        @Override
        public void write(JsonWriter out, byte[] bytes) throws IOException {
            if (bytes == null) {
                out.nullValue();
            } else {
                out.value(new String(bytes, StandardCharsets.US_ASCII).trim());
            }
        }

        @Override
        public byte[] read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return in.nextString().getBytes(StandardCharsets.US_ASCII);
        }
    }
}
