package com.zalreza.hubpharm.rest.json;

/**
 * The message JsonService writes an object into and reads one from.
 */
public class JsonData {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
