/*
 * Collects a mobile number and password, checks that neither is empty, then posts both as a form
 * to the login URL on a background thread. The first element of the answer's result array decides
 * the outcome. Status "1" saves it as the session through SessionManager, opens the PIN check
 * screen and closes this one; anything else shows the server's msg as a toast. login and forgot
 * take a View, as layout click handlers do.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText mobile, password;
    /**
     * Read on the main thread in login and then used by the task, so the task sends the values
     * present at the tap.
     */
    String mob, pass;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
    }

    public void login(View v) {
        mob = mobile.getText().toString();
        pass = password.getText().toString();
        // Mobile is checked first; with both fields empty only the mobile field gets the error.
        if (mob.length() == 0) {
            mobile.setError("required");
        } else if (pass.length() == 0) {
            password.setError("required");
        } else {
            // A new task is started for each valid tap; its non-cancelable dialog blocks further
            // taps until it returns.
            new LoginAsynck().execute();
        }
    }

    public void forgot(View v) {
        startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
    }

    private class LoginAsynck extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("mobile", mob)
                        .add("password", pass)
                        .build();
                Request request = new Request.Builder().url(URLS.login).post(formBody).build();
                Response response = new OkHttpClient().newCall(request).execute();
                // The body text is returned as is; any network or I/O failure yields null instead.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing()) pDialog.dismiss();
            // A null or empty body only closes the dialog.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONArray jsonArray = new JSONObject(s).optJSONArray("result");
                    // Only the first element of result is read, e.g.
                    // {"result":[{"status":"1",...}]}.
                    JSONObject j = jsonArray.getJSONObject(0);
                    if (j.optString("status").equals("1")) {
                        // The whole answer object is handed over; SessionManager keeps only the
                        // fields under its own keys.
                        new SessionManager(LoginActivity.this).createLoginSession(j);
                        startActivity(new Intent(LoginActivity.this, Activity_PIN_CHECK.class));
                        // Finishing removes the login screen from the back stack, so back from the
                        // PIN screen does not return here.
                        finish();
                    } else {
                        // Any status other than "1", including a missing one, shows the msg text.
                        Toast.makeText(LoginActivity.this, j.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
