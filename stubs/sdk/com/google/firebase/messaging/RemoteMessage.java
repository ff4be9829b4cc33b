package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for a push message of the SDK in com.google.firebase.messaging: it carries the data
 * map it was built with.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
