/*
 * Lists vendors fetched from the server, lets the user filter them by typing, and opens a chosen
 * one for OTP confirmation. onCreate reads the session, wires the search box and the RecyclerView,
 * and starts DownloadJSON, which posts table_id=2 off the UI thread. onPostExecute turns each item
 * object into an OperatorModelVendorList, then creates VendorAdapter and attaches a touch
 * listener. A tap opens Vendor_Details_OTP with the vendor's name, address and mobile, plus the
 * value of Vendor_Details.sendamt(). The search watcher, the tap handler and the download share
 * the adapter and arraylist fields.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_VendorList extends AppCompatActivity {
    String myid, tableid;
    EditText search;
    ProgressDialog mProgressDialog=null;
    RecyclerView listView;
    VendorAdapter adapter;
    /**
     * Static and reassigned in every onCreate, so it holds the SessionManager of the most recent
     * instance.
     */
    static SessionManager sessionManager;
    /**
     * These names serve as the JSON keys read from each item object.
     */
    public static String NAME = "name";
    public static String MOBILE = "mobile";
    public static String ADDRESS = "address";
    public static String CITY = "city";
    /**
     * Filled only by the download and handed to the adapter. Each new instance starts with an
     * empty list.
     */
    ArrayList<OperatorModelVendorList> arraylist = new ArrayList<>();
    String dt;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedorlist);
        sessionManager = new SessionManager(this);
        final HashMap<String, String> user = sessionManager.getUserDetails();
        myid = user.get("eid");
        tableid = user.get("mob");
        listView = (RecyclerView) findViewById(R.id.list_operator);
        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // the adapter exists only once the vendor list has loaded
                if (adapter != null) {
                    adapter.getFilter().filter(arg0.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // The download runs once per onCreate, so recreating the activity, for example on
        // rotation, fetches the list again.
        new DownloadJSON().execute();
    }
    private class DownloadJSON extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Activity_VendorList.this);
            mProgressDialog.setMessage("Please Wait... ");
            mProgressDialog.setIndeterminate(false);
            // Left cancelable, so Back can close the dialog while the request keeps running.
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client=new OkHttpClient();
            try {
                RequestBody  formBody=new FormBody.Builder()
                        .add("table_id","2")
                        .build();
                Request.Builder builder=new Request.Builder();
                builder.url("http://wallet-admin.example/adminpanel/App_json/item_list");
                builder.post(formBody);
                Request request=builder.build();
                Response response=client.newCall(request).execute();
                // A failure here returns null, and onPostExecute shows that as an unreachable
                // server.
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
            try {
                // Dismissed first so the dialog closes whether or not parsing succeeds. The outer
                // try catches anything thrown here, including from dismiss.
                mProgressDialog.dismiss();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray jsonArray = jsonObject.optJSONArray("item");
                        if (jsonArray != null) {
                            // getString throws when any of the four keys is missing, which aborts
                            // the loop. For example, if item 3 lacks city, items 0 to 2 stay in
                            // arraylist but the adapter is never created. The list then stays
                            // empty and search does nothing.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String name = obj.getString(NAME);
                                String mobile = obj.getString(MOBILE);
                                String address = obj.getString(ADDRESS);
                                String city = obj.getString(CITY);
                                OperatorModelVendorList modelname = new OperatorModelVendorList();
                                modelname.setName(name);
                                modelname.setMobile(mobile);
                                modelname.setAddress(address);
                                modelname.setCity(city);
                                arraylist.add(modelname);
                            }
                            // Created only after every item parsed. An empty item array still
                            // yields an adapter with no rows, which lets the search watcher start
                            // filtering.
                            adapter = new VendorAdapter(Activity_VendorList.this, arraylist);
                            listView.setAdapter(adapter);
                            // Each tap reads its row through adapter.getItem(position) and copies
                            // the fields into a Bundle under the keys name, address, mobile and
                            // amt for the next screen.
                            listView.addOnItemTouchListener(new VendorAdapter.RecyclerTouchListener(Activity_VendorList.this,listView,new VendorAdapter.ClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                    Intent intent = new Intent(Activity_VendorList.this, Vendor_Details_OTP.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", adapter.getItem(position).getName());
                                    bundle.putString("address", adapter.getItem(position).getAddress());
                                    bundle.putString("mobile", adapter.getItem(position).getMobile());
                                    bundle.putString("amt", Vendor_Details.sendamt());
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                }

                                // Long presses are accepted but do nothing.
                                @Override
                                public void onLongClick(View view, int position) {

                                }
                            }));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Activity_VendorList.this, "Could not reach the server", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
