package com.velnovia.com;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class JSONfunctions {

    // GETs the address and parses the answer; null when the call or the parse fails.
    public static JSONObject getJSONfromURL(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
