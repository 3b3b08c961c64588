/*
 * Fetches a list once in the background, fills two parallel lists from it, and returns the tapped
 * entry to the caller as an activity result. onCreate wires the tap handler and starts the
 * Operators task. The task posts rtype() to url(), then on the main thread hides its progress
 * dialog and binds names to the list. Subclasses change only url() and rtype(), so parsing and the
 * result keys are shared.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operator list from the server; a tap returns the operator's code and name. The DTH and
 * electricity screens are this screen with their own list.
 */
public class Data_OPTSelectionActivity extends AppCompatActivity {
    /**
     * Extra keys for the result intent; callers read the picked values back under these same
     * names.
     */
    public static String OPERATOR_CODE = "OPERATOR_CODE";
    public static String OPERATOR_NAME = "OPERATOR_NAME";
    ListView list;
    /**
     * codes and names are parallel: index i of each comes from the same element of the server's
     * result array, so one row position picks both.
     */
    ArrayList<String> codes = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    String response;
    ProgressDialog pDialog;

    protected String url() {
        return URLS.Recharge;
    }

    protected String rtype() {
        return "DATA";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator);
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The adapter shows names in order, so the row position indexes both lists
                // directly.
                data.putExtra(OPERATOR_CODE, codes.get(position));
                data.putExtra(OPERATOR_NAME, names.get(position));
                // RESULT_OK with the extras reaches the caller's onActivityResult; finish hands
                // control back to it.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The list stays empty until the task finishes and sets the adapter.
        new Operators().execute();
    }

    private class Operators extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Data_OPTSelectionActivity.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the screen is blocked until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // rtype is the only form field, so one URL can serve different lists; e.g. the DTH
            // subclass sends rtype=DTH.
            params.add(new BasicNameValuePair("rtype", rtype()));
            response = new ServiceHandler().makeServiceCall(url(), ServiceHandler.POST, params);
            try {
                JSONArray result = new JSONObject(response).optJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject o = result.getJSONObject(i);
                    // optString gives an empty string for a missing key, so both lists grow
                    // together and stay the same length.
                    codes.add(o.optString(FirstFragment.RESULT_CIRCLCODE));
                    names.add(o.optString(FirstFragment.RESULT_OPERATORNAME));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The adapter is built only here, after the fetch, so each row's text is one name.
            list.setAdapter(new ArrayAdapter<String>(Data_OPTSelectionActivity.this, android.R.layout.simple_list_item_1, names));
        }
    }
}
