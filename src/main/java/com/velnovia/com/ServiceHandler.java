/*
 * Sends one blocking HTTP call with OkHttp and returns the body text, so it has to be called off
 * the main thread.
 */
package com.velnovia.com;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.NameValuePair;

public class ServiceHandler {
    /**
     * Only POST has a meaning; any other value leaves the request a GET and the params are not
     * sent.
     */
    public final static int POST = 2;

    // Returns the answer's body, or null when the call fails. POST sends the params as a form.
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        // params is iterated directly, so it must not be null; an empty list gives an empty form.
        FormBody.Builder form = new FormBody.Builder();
        for (NameValuePair param : params) {
            form.add(param.getName(), param.getValue());
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (method == POST) {
            builder.post(form.build());
        }
        try {
            return new OkHttpClient().newCall(builder.build()).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
