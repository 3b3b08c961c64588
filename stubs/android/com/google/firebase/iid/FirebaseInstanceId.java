// Stand-in for Firebase instance-id (Google's sign-in/push service), which needs a configured Firebase app and
// Google's servers. Not the real library: it makes one random token per install and keeps it in the app's data.
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        SharedPreferences prefs = AppGlobals.getInitialApplication().getSharedPreferences("firebase_iid", 0);
        if (!prefs.contains("token")) {
            prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        return prefs.getString("token", null);
    }
}
