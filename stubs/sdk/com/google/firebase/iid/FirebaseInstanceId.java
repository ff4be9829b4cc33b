package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the instance id of the SDK in com.google.firebase.iid: it makes one random token
 * the first time it is asked and keeps it.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        // Never null here, though the real getToken can return null.
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }
}
