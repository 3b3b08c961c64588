/*
 * Shows the logged-in user's wallet balance. onCreate takes the user id from the saved session and
 * starts Amt. Amt posts that id to the wallet_balance endpoint off the main thread, then writes
 * the amount with a rupee sign.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyWallet_Activity extends AppCompatActivity {
    TextView balanceView;
    String uid, response, balance;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        balanceView = (TextView) findViewById(R.id.balance);
        // The session's eid is what the server receives as uid.
        uid = new SessionManager(this).getUserDetails().get("eid");
        new Amt().execute();
    }

    private class Amt extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyWallet_Activity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", uid));
            // The endpoint is built from URLS.domain plus a fixed path.
            response = new ServiceHandler().makeServiceCall(URLS.domain + "App_json/wallet_balance", ServiceHandler.POST, params);
            try {
                // Reads amt from the first element of result, e.g. {"result":[{"amt":"500"}]}
                // gives "500", shown as ₹500.
                balance = new JSONObject(response).optJSONArray("result").getJSONObject(0).optString("amt");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed before the text is set, whether or not the fetch worked.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            balanceView.setText("\u20B9" + balance);
        }
    }
}
