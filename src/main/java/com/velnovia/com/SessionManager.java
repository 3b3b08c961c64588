package com.velnovia.com;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The logged-in user, kept in SharedPreferences "MainData" under the keys the screens read.
 * The logouts clear "MainData" themselves.
 */
public class SessionManager {
    static final String[] KEYS = {"eid", "emp_name", "mob", "email", "user"};
    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("MainData", Context.MODE_PRIVATE);
    }

    // Saves the fields of the login answer under the same keys.
    public void createLoginSession(JSONObject user) {
        SharedPreferences.Editor editor = pref.edit();
        for (String key : KEYS) {
            editor.putString(key, user.optString(key));
        }
        editor.commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        for (String key : KEYS) {
            user.put(key, pref.getString(key, null));
        }
        return user;
    }
}
