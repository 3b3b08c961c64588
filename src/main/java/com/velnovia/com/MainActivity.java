/*
 * Hosts the recharge and bill screens. In onCreate it picks a service fragment from the code
 * MainActivity_Desh left in its static field, then wires the navigation drawer and starts the
 * balance fetch. Amt posts the session's user id to the wallet-balance endpoint with OkHttp and
 * parses the first entry of the result array. It stores the text in balance and the whole-number
 * value in the static walletamt, then shows it in the header with the rupee sign. Amt1 does the
 * same through ServiceHandler. loadFragment swaps the content container and is shared by onCreate
 * and the numbered tile handlers. The drawer opens wallet, history and profile screens, or logs
 * out.
 */
package com.velnovia.com;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for Activity_Mobile's interaction callback and for drawer item taps, which
 * onCreate registers on nav_view.
 */
public class MainActivity extends Activity implements Activity_Mobile.OnFragmentInteractionListener,NavigationView.OnNavigationItemSelectedListener{


    String firebaseToken;
    String userId,balance,response;
    /**
     * Static, so the last whole-number balance parsed by either task can be read through
     * walletamtfun without an instance; it keeps that value until a later parse succeeds.
     */
    public static int walletamt;
    TextView balanceView;
    /**
     * Shared by both tasks; each onPreExecute replaces it with a new dialog before showing it.
     */
    ProgressDialog progressDialog;
    NavigationView nav_view;
    DrawerLayout drawer;
    Button firstFragment,secondFragment;
    String selectedService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SessionManager s = new SessionManager(this);
        HashMap<String, String> user = s.getUserDetails();
        // The session's eid value is the uid sent in every balance request.
        userId = user.get("eid");
        firebaseToken = FirebaseInstanceId.getInstance().getToken();

        // The dashboard stores which service was tapped; fall back to mobile recharge if unset
        try{
            // MainActivity_Desh's tile handlers set its static selectedService just before
            // starting this activity. If nothing has set it, it is null, equals throws, and the
            // catch below shows the mobile screen. A non-null code that matches no branch loads no
            // fragment.
            selectedService = MainActivity_Desh.selectedService();
            // Codes are compared case-sensitively. They must match exactly the strings written in
            // MainActivity_Desh's one() to seven() and ten().
            if(selectedService.equals("a_mob")){
                loadFragment(new Activity_Mobile());

            }
            else if(selectedService.equals("a_dth")){
                loadFragment(new FirstFragment());
            }
            else if (selectedService.equals("a_dc")){
                loadFragment(new Activity_Data());
            }
            else if (selectedService.equals("a_land")){
                loadFragment(new Activity_Landline());
            }
            else if (selectedService.equals("a_gas")){
                loadFragment(new Activity_Gas());
            }
            else if (selectedService.equals("a_ins")){
                loadFragment(new Activity_Insurance());
            }
            else if (selectedService.equals("a_water")){
                loadFragment(new Activity_Water());
            }
            else if (selectedService.equals("a_ele")){
                loadFragment(new SecondFragment());
            }
        }
        catch (Exception e){
            // Also reached when one of the loadFragment calls above throws, not only when the code
            // is null.
            loadFragment(new Activity_Mobile());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer,toolbar,R.string.drawer_open,R.string.drawer_close);
        ImageView pank = findViewById(R.id.pank);
        balanceView = findViewById(R.id.amt);
        // Gravity.LEFT must match a drawer child's layout gravity, or openDrawer throws for lack
        // of a drawer on that side.
        pank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Started last, after balanceView has been found, because onPostExecute writes into it.
        new Amt().execute();

    }

    /**
     * The raw response body passes from doInBackground to onPostExecute as the result string; it
     * is null when the request fails.
     */
    private class Amt extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so back cannot dismiss it while the request runs; onPostExecute
            // closes it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // execute() blocks until the reply arrives, which is allowed here only because
            // doInBackground runs off the main thread.
            OkHttpClient client = new OkHttpClient();
            try{

                RequestBody formBody = new FormBody.Builder()
                        .add("uid",userId)
                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url("https://api.example/recharge/App_json/wallet_balance");
                builder.post(formBody);

                Request request = builder.build();
                Response response = client.newCall(request).execute();
                // An OkHttp response body can be read only once, so the string is read here
                // and returned.
                return response.body().string();



            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closed before parsing, so the dialog goes away even when the code below throws.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            try{
                // Example: {"result":[{"amt":"250"}]} gives balance "250" and walletamt 250. A
                // null s makes this constructor throw, and balance and walletamt keep their
                // earlier values.
                JSONObject object = new JSONObject(s);
                JSONArray tr = object.optJSONArray("result");
                // optJSONArray returns null when result is missing, so this line throws and the
                // catch runs.
                JSONObject pr = tr.getJSONObject(0);
                balance = pr.optString("amt");
                // parseInt accepts only whole numbers. With "250.75" it throws after balance is
                // already set, so the header shows 250.75 while walletamt keeps its previous
                // value.
                walletamt = Integer.parseInt(balance);
                walletamtfun();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            progressDialog.dismiss();
            // Runs whether or not parsing succeeded, and prefixes U+20B9 to whatever balance
            // holds.
            balanceView.setText("\u20B9"+balance);

        }
    }

    /**
     * Unlike Amt, this task parses inside doInBackground and writes balance, response and
     * walletamt from the worker thread; only the TextView update waits for onPostExecute on the UI
     * thread.
     */
    private class Amt1 extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog =new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("uid", userId));
            ServiceHandler shh1 = new ServiceHandler();


            // The reply is kept in the shared response field and parsed right after, still on the
            // worker thread.
            response = shh1.makeServiceCall("https://api.example/recharge/App_json/wallet_balance", ServiceHandler.POST, params1);

            try {
                JSONObject object = new JSONObject(response);
                JSONArray trans = object.optJSONArray("result");
                JSONObject cust = trans.getJSONObject(0);

                balance = cust.optString("amt");
                walletamt = Integer.parseInt(balance);
                walletamtfun();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);

            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // AsyncTask runs onPostExecute after doInBackground returns, so the balance set on the
            // worker thread is visible here.
            balanceView.setText("\u20B9"+balance);

        }

    }

    /**
     * Replaces whatever fragment is in frameLayout with f1. commit only schedules the change, so
     * the new fragment is not yet attached when this returns.
     */
    private void loadFragment(Fragment f1){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction f = fm.beginTransaction();
        f.replace(R.id.frameLayout,f1);
        f.commit();
    }


    /**
     * Each handler has the public void (View) form that android:onClick needs. Each number loads
     * the fragment that MainActivity_Desh's code for the same number selects: one and a_ele both
     * give SecondFragment. There is no seven here, so Activity_Water is reached only through
     * a_water.
     */
    public void one(View v){
        loadFragment(new SecondFragment());
    }

    public void two(View v){
        loadFragment(new FirstFragment());
    }

    public void three(View v){
        loadFragment(new Activity_Data());
    }

    public void four(View v){
        loadFragment(new Activity_Landline());
    }

    public void five(View v){
        loadFragment(new Activity_Gas());
    }

    public void six(View v){
        loadFragment(new Activity_Insurance());
    }


    public void eight(View v){


        Toast.makeText(MainActivity.this, "coming soon", Toast.LENGTH_SHORT).show();

    }

    public void ten(View v){
        loadFragment(new Activity_Mobile());
    }



    /**
     * Required by Activity_Mobile.OnFragmentInteractionListener; callbacks from that fragment have
     * no effect.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }



    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.nav_logout){
            drawer.closeDrawer(Gravity.LEFT);

            // commit writes synchronously, so MainData is cleared before LoginActivity starts.
            SharedPreferences preferences=getSharedPreferences("MainData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=preferences.edit();
            editor.clear();
            editor.commit();

            Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);

            // CLEAR_TASK together with NEW_TASK empties the task, so back from the login screen
            // cannot return here; finish ends this instance as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }

        // The ifs are independent, but they compare one id with distinct constants, so at most one
        // branch runs.
        if(id == R.id.wallet){
            drawer.closeDrawer(Gravity.LEFT);
            Intent intent = new Intent(this,MyWallet_Activity.class);
            startActivity(intent);


        }

        if(id == R.id.nav_transaction_history){
            drawer.closeDrawer(Gravity.LEFT);
            Intent intent = new Intent(this,Trans_History.class);
            startActivity(intent);
        }

        if(id==R.id.nav_profile){
            drawer.closeDrawer(Gravity.LEFT);
            Intent intent = new Intent(this,Activity_MyProfile.class);
            startActivity(intent);
        }

        // Returning true marks the tapped item as selected, even when no branch handled its id.
        return true;

    }

    public void wlt(View v){
        Intent intent = new Intent(this,MyWallet_Activity.class);
        startActivity(intent);
    }
    /**
     * Static read of walletamt; it is 0 until a balance parses as a whole number.
     */
    public static int walletamtfun(){
        return walletamt;
    }
}
