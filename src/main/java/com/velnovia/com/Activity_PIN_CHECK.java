/*
 * Asks the signed-in user for a four-digit transaction PIN and checks it with the server before
 * opening the dashboard. onCreate reads eid and mob from SessionManager. sb checks the length and
 * starts LoginAsynck, which posts uid and pin as a form with OkHttp off the UI thread.
 * onPostExecute reads status and msg from the first element of the result array. Status 1 opens
 * MainActivity_Desh and closes this screen, and any other value shows msg as a toast. The fields
 * pins, status and msg are shared by the click handler and the task.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import me.philio.pinentry.PinEntryView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_PIN_CHECK  extends ActionBarActivity {
    private PinEntryView pin_entry_simple;
    ProgressDialog pDialog;
    String uid,mob;
    String pins;
    int pinsize;
    String status,msg;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pincheck);
        pin_entry_simple = (PinEntryView) findViewById(R.id.pin_entry_simple);
        SessionManager session =new SessionManager(Activity_PIN_CHECK.this);
        final HashMap<String, String> user=session.getUserDetails();
        uid=user.get("eid");
        mob=user.get("mob");

    }
    /**
     * Only the length is checked here. Any four-character entry is sent, and a shorter or longer
     * one shows a toast without making a request.
     */
    public void sb(View v)
    {
        pins=pin_entry_simple.getText().toString();
        pinsize=pins.length();
        if(pinsize==4)
        {
            new LoginAsynck().execute();
        }
        else {
            Toast.makeText(this, "Enter Pin Properly", Toast.LENGTH_SHORT).show();
        }

    }


    private class LoginAsynck extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_PIN_CHECK.this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any exception while building or sending the request is printed and null is returned.
            // onPostExecute reports that as an unreachable server. The body is returned for any
            // HTTP status, so an error page goes on to the JSON parser.
            OkHttpClient client=new OkHttpClient();
            try {
                RequestBody  formBody=new FormBody.Builder()
                        .add("uid",uid)
                        .add("pin",pins)
                        .build();
                Request.Builder builder=new Request.Builder();
                builder.url("https://pay-gateway.example/recharge/App_json_MT/matchTransactionPassword");
                builder.post(formBody);
                Request request=builder.build();
                Response response=client.newCall(request).execute();
                return response.body().string();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing()) pDialog.dismiss();
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    // A missing result array is ignored without feedback. An empty array makes
                    // getJSONObject(0) throw a JSONException, which is caught below.
                    if (jsonArray != null) {
                        JSONObject j = jsonArray.getJSONObject(0);
                        status = j.optString("status");
                        msg = j.optString("msg");
                        // optString turns a numeric status into text, so both "status":"1" and
                        // "status":1 pass this check.
                        if (status.equals("1")) {
                            Intent intent = new Intent(Activity_PIN_CHECK.this, MainActivity_Desh.class);
                            startActivity(intent);
                            // finish removes the PIN screen, so Back from the dashboard does not
                            // return to it.
                            finish();
                        } else {
                            Toast.makeText(Activity_PIN_CHECK.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Activity_PIN_CHECK.this, "Could not reach the server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
