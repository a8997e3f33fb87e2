/*
 * Converts between model objects and JSON with one shared Jackson mapper and builds the raw login
 * request body. The mapper writes and reads dates as "yyyy-MM-dd'T'HH:mm:ss" with no time zone and
 * skips JSON properties that have no matching field. serialize puts plain JSON text into a
 * JsonData message, while deserialize decrypts the JsonData message before parsing it.
 */
package com.zalreza.hubpharm.rest.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.zalreza.hubpharm.helper.EncryptionHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonService {

    private static ObjectMapper objectMapper = new ObjectMapper()
            .setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"))
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.WRITE_ENUMS_USING_INDEX, true); // Used to serialize enum type data to integer.

    /**
     * Returns null for a null JsonData or when decryption output fails to parse. The result is
     * typed Object, so callers must cast it to valueType themselves.
     */
    public static <T> Object deserialize(JsonData json, Class<T> valueType) {
        if (json != null) {
            try {
                return objectMapper.readValue(EncryptionHelper.decrypt(json.getMessage()), valueType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> Object deserializeString(String json, Class<T> valueType) {
        // The exact text "{}" returns null rather than an empty instance. A spaced form such as "{
        // }" fails this check and is parsed normally.
        if (json != null && json.compareTo("{}") != 0) {
            try {
                return objectMapper.readValue(json, valueType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null object or a write failure still returns a JsonData, but with its message never set.
     */
    public static JsonData serialize(Object object) {
        JsonData body = new JsonData();
        if (object != null) {
            try {
                body.setMessage(objectMapper.writeValueAsString(object));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    public static RequestBody getLoginBody(String email, String password) {
        // The body is assembled by string concatenation, so each value is escaped first. For
        // example, a"b is sent as a\"b. A null value is concatenated as the word null.
        return RequestBody.create(MediaType.parse("application/json"),
                "{UserName: \"" + escapeJson(email) + "\", Password: \"" + escapeJson(password) + "\"}");
    }

    // Escapes backslashes and quotes so the value stays inside its JSON string literal.
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
