/*
 * Holds a message type, a JSON payload and an optional numeric code.
 */
package com.pelvolor.api.model;

import org.json.JSONObject;

public final class JsonMessage {
    private int code;
    private JSONObject jsonData;
    private int type;

    /**
     * The code is left at 0, so getCode cannot tell an unset code from a real 0.
     */
    public JsonMessage(int type, JSONObject jsonData) {
        this.type = type;
        this.jsonData = jsonData;
    }

    public JsonMessage(int code, int type, JSONObject jsonData) {
        this.code = code;
        this.type = type;
        this.jsonData = jsonData;
    }

    public final JSONObject getJsonData() {
        return this.jsonData;
    }

    public final int getType() {
        return this.type;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public final String toString() {
        // The code is left out of the log text.
        return "type:" + this.type + ",jsonData:" + this.jsonData;
    }
}
