/*
 * Loads an offer image into the one ImageView when the screen is created. A background task posts
 * uid=12 to a wallet-balance endpoint through ServiceHandler and parses the first entry of the
 * result array. It then sets imageUrl to a fixed address. onPostExecute hides the progress dialog
 * and hands imageUrl to Glide.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Offer extends AppCompatActivity {
    String response1,imageUrl;
    ImageView imageView;
    private ProgressDialog pDialog;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer);
        imageView=(ImageView)findViewById(R.id.imgg)	;
        new Amt().execute();
    }
    /**
     * Follows the AsyncTask order: onPreExecute on the UI thread, doInBackground off it, then
     * onPostExecute back on the UI thread. That is why the dialog and the ImageView are touched
     * only in the first and last steps.
     */
    private class Amt extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_Offer.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("uid","12"));
            ServiceHandler sh=new ServiceHandler();
            response1=sh.makeServiceCall("https://wallet-app.example/recharge/App_json/wallet_balance", ServiceHandler.POST, params);
            try {
                JSONObject jsonObject=new JSONObject(response1);
                // optJSONArray returns null when result is missing, and an empty array has no
                // index 0. Either way getJSONObject throws, the catch below runs, and imageUrl
                // stays null when passed to Glide.
                JSONArray jsonArray=jsonObject.optJSONArray("result");
                JSONObject j=jsonArray.getJSONObject(0);
                imageUrl="https://images.example/images/glide/medium/deadpool.jpg";
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // thumbnail(0.5f) first shows a half-resolution version. DiskCacheStrategy.ALL keeps
            // both the source and the transformed image in the disk cache.
            Glide
                    .with(Activity_Offer.this)
                    .load(imageUrl)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }
}
