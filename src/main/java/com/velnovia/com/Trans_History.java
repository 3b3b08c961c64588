/*
 * Lists the user's past orders. onCreate reads uid from the session and starts DownloadJSON, which
 * fetches the order list for that uid on a background thread and copies each element of its result
 * array into a string map. In onPostExecute it hands the list to ListAdapter_th for the ListView.
 * Data passes between the task's steps through instance fields, and jsonobject holds first the
 * response and then the current row.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trans_History extends AppCompatActivity {

    // Declare Variables
    JSONArray jsonarray;
    JSONObject jsonobject;
    ListView listview;
    ListAdapter_th adapter;
    ProgressDialog mProgressDialog;
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Map key names; their strings equal the literal keys that doInBackground writes into each
     * row.
     */
    static String ID = "id";
    static String DATE = "st1";
    static String TYP = "st2";
    static String ADDRESS = "st3";
    static String ADDRESS1 = "st4";
    static String IMAGE = "img";
    static String AMT = "amt";
    String uid;
    String name,id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_history);

        SessionManager session = new SessionManager(this);

        HashMap<String, String> user = session.getUserDetails();

        uid = user.get("eid");

        // Execute DownloadJSON AsyncTask
        new DownloadJSON().execute();


    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog created in onPreExecute when the activity goes away.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    // DownloadJSON AsyncTask
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(Trans_History.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            // Retrieve JSON Objects from the given URL address
            jsonobject = JSONfunctions
                    .getJSONfromURL("https://payments.example/recharge/App_json/my_orders?uid="+uid);


            try {

                // Locate the array name in JSON
                jsonarray = jsonobject.getJSONArray("result");

                for (int i = 0; i < jsonarray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // jsonobject is reassigned to each row, so after a non-empty loop it holds the
                    // last row and is not null.
                    jsonobject = jsonarray.getJSONObject(i);
                    // Retrive JSON Objects
                    map.put("id", jsonobject.getString("id"));
                    map.put("st1", jsonobject.getString("st1"));
                    map.put("st2", jsonobject.getString("st2"));
                    // st3 is filled from the response's st4, and st4 from its st3. getString
                    // throws on a missing key, which ends the loop; rows already added are kept.
                    map.put("st3",jsonobject.getString("st4"));
                    map.put("st4",jsonobject.getString("st3"));
                    map.put("img", jsonobject.getString("img"));
                    map.put("amt",jsonobject.getString("amt"));
                    // Set the JSON Objects into the array
                    arraylist.add(map);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Locate the listview in trans_history.xml
            listview = (ListView) findViewById(R.id.list);
            // Pass the results into ListAdapter_th
            adapter = new ListAdapter_th(Trans_History.this, arraylist, id);
            // Set the adapter to the ListView
            listview.setAdapter(adapter);
            // Close the progressdialog
            mProgressDialog.dismiss();
            // jsonobject is null here only when the fetch itself returned null, because
            // getJSONArray then throws before any row is read. An empty result gives an empty list
            // and no toast.
            if (jsonobject == null) {
                Toast.makeText(Trans_History.this, "Could not reach the server", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
