// Stand-in for Firebase instance-id (Google's sign-in/push service), which needs a configured Firebase
// app and Google's servers. Not the real library: it hands out one random token for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
