/*
 * Serves as the signed-in dashboard. It shows the session's employee name, fetches the wallet
 * balance with the server's latest app version, and opens an update dialog when that version is
 * above the installed one. Service tiles hand off to MainActivity by writing a code into the
 * static selectedService before starting it. MainActivity reads that code back through
 * selectedService() in its own onCreate. Other handlers open the travel, wallet, support, offers,
 * customer and payment-update screens, and some are refused for the "app" user type. dpe asks for
 * the runtime permissions in PERMISSIONS. The drawer repeats MainActivity's items and adds offers,
 * mpos and cash entries.
 */
package com.velnovia.com;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovia.com.MT.Check_Mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity_Desh extends Activity implements NavigationView.OnNavigationItemSelectedListener {

    ImageView pay,travel,wallet,wlt,movie,hotel,send,cab,ask,needcash,becomevendor;
    TextView nameView,balanceView,name;
    /**
     * userType is the session's user value. An exact "app" is refused by pu, addcustomer, dpe and
     * ac.
     */
    String employeeName,userId,response,balance,userType,vendorId,amount;
    // Service tapped on the dashboard; MainActivity reads it to pick the fragment to show
    public static String selectedService;
    ProgressDialog progressDialog;
    RelativeLayout paymtupdate;

    /**
     * Request code handed to requestPermissions together with PERMISSIONS in perm.
     */
    int PERMISSION_ALL=1 ;
    /**
     * perm requests all of these in one batch; hasPermissions checks them in this order and stops
     * at the first one not granted.
     */
    String[] PERMISSIONS={Manifest.permission.READ_CONTACTS,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_SMS,Manifest.permission.BLUETOOTH, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    static DrawerLayout drawer;
    private static MyViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    Timer swipeTimer;

    static SessionManager_Vendor sessionManager;

    String sessionId,firebaseToken,appToken,signatureToken;
    /**
     * Both start at 0.0 and keep it when their parse fails, which changes how the comparison in
     * onPostExecute turns out.
     */
    double appVersion,latestAppVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desh_two);
        nameView = (TextView) findViewById(R.id.nm);

        HashMap<String,String> user = new SessionManager(this).getUserDetails();
        employeeName = user.get("emp_name");
        userId = user.get("eid");
        userType = user.get("user");
        nameView.setText(employeeName);

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version name is read as a decimal, so "1.4" gives 1.4. If the package lookup
            // fails, appVersion stays 0.0, and any positive server version then opens the update
            // dialog.
            appVersion = Double.parseDouble(pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pay = (ImageView) findViewById(R.id.pay);
        send = (ImageView) findViewById(R.id.send);
        travel = (ImageView) findViewById(R.id.travel);
        wallet = (ImageView) findViewById(R.id.wallet);
        paymtupdate = (RelativeLayout) findViewById(R.id.paymtupdate);
        balanceView = (TextView) findViewById(R.id.amt);

        // No service code is set here, so MainActivity shows whatever code the last tile stored,
        // or the mobile screen if none has been stored yet.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent h = new Intent(MainActivity_Desh.this, MainActivity.class);
                startActivity(h);
            }
        });

        travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_Desh.this, Travel.class));
            }
        });

        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer,toolbar,R.string.drawer_open,R.string.drawer_close);
        ImageView pank = findViewById(R.id.pank);
        balanceView = findViewById(R.id.amt);
        pank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Started at the end of onCreate so that balanceView exists when onPostExecute writes to
        // it.
        new Amt().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Same request as MainActivity's Amt, but it also reads appversion and ftoken from the first
     * result entry.
     */
    private class Amt extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity_Desh.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient();
            try {

                RequestBody formBody = new FormBody.Builder()
                        .add("uid", userId)
                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url("https://api.example/recharge/App_json/wallet_balance");
                builder.post(formBody);

                Request request = builder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                JSONObject object = new JSONObject(s);
                JSONArray tr = object.optJSONArray("result");
                JSONObject pr = tr.getJSONObject(0);
                balance = pr.optString("amt");
                // Parsed after balance is stored. optString gives "" for a missing key, and
                // parseDouble throws on that or on any non-numeric text, leaving balance set but
                // latestAppVersion and appToken at their earlier values.
                latestAppVersion = Double.parseDouble(pr.optString("appversion"));
                appToken = pr.optString("ftoken");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Set whatever happened in the parse above; the version check comes after it.
            balanceView.setText("\u20B9" + balance);

            // Example: installed 1.4 and server 1.5 opens the dialog. Equal values do not, and
            // neither does a server value left at 0.0 against a real installed version.
            if(latestAppVersion > appVersion){
                updateapp();
            }
        }
    }

    /**
     * Variant through ServiceHandler. It parses the balance, version and token on the worker
     * thread and leaves the TextView and the version check to onPostExecute on the UI thread.
     */
    private class Amt1 extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MainActivity_Desh.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("uid", userId));
            ServiceHandler shh1 = new ServiceHandler();


            // The blocking call runs here because doInBackground is off the main thread; its reply
            // is kept in the shared response field.
            response = shh1.makeServiceCall("https://api.example/recharge/App_json/wallet_balance", ServiceHandler.POST, params1);

            try {
                JSONObject object = new JSONObject(response);
                JSONArray trans = object.optJSONArray("result");
                JSONObject cust = trans.getJSONObject(0);

                balance = cust.optString("amt");
                latestAppVersion = Double.parseDouble(cust.optString("appversion"));
                appToken = cust.optString("ftoken");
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



            balanceView.setText("\u20B9"+balance);

            if(latestAppVersion > appVersion){
                updateapp();
            }

        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The logout branch clears MainData with a synchronous commit, then starts LoginActivity
        // with NEW_TASK|CLEAR_TASK so no screen is left behind it on the back stack.
        if(id == R.id.nav_logout){
            drawer.closeDrawer(Gravity.LEFT);

            SharedPreferences preferences=getSharedPreferences("MainData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=preferences.edit();
            editor.clear();
            editor.commit();

            Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }

        // Each branch closes the drawer before starting its screen; the ids are distinct, so at
        // most one branch runs per tap.
        if(id == R.id.wallet){
            drawer.closeDrawer(Gravity.LEFT);
            Intent intent = new Intent(this, MyWallet_Activity.class);
            startActivity(intent);


        }

        if(id == R.id.nav_transaction_history){
            drawer.closeDrawer(Gravity.LEFT);
            Intent intent = new Intent(this, Trans_History.class);
            startActivity(intent);
        }


        if(id==R.id.nav_profile){
            drawer.closeDrawer(Gravity.LEFT);
            Intent intent = new Intent(this, Activity_MyProfile.class);
            startActivity(intent);
        }

        // This entry and the mpos and cash entries below have no branch in MainActivity's drawer
        // handler.
        if(id==R.id.nav_offers){
            drawer.closeDrawer(Gravity.LEFT);
            Intent intent = new Intent(this, MainActivity_QR.class);
            startActivity(intent);
        }

        if(id==R.id.mpos){
            drawer.closeDrawer(Gravity.LEFT);
            Intent lap = new Intent(this, Fpin.class);
            startActivity(lap);
        }

        if (id==R.id.cash){
            drawer.closeDrawer(Gravity.LEFT);
            Intent cs = new Intent(this, Activity_Need_Cash.class);
            startActivity(cs);
        }

        // true marks the tapped item as selected, whether or not a branch handled it.
        return true;

    }

    public void wlt(View v){
        Intent intent = new Intent(this,MyWallet_Activity.class);
        startActivity(intent);
    }

    /**
     * Builds a dialog with a single button that opens the store listing URL through ACTION_VIEW.
     * The dialog's buttons dismiss it when tapped, so it is gone when the user comes back; it
     * opens again on the next balance check that finds a higher version.
     */
    public void updateapp(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("new update available")
                .setCancelable(false)
                .setPositiveButton("update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {

                        String url= "https://play.google.com/store/apps/details?id=com.example.app&hl=en";

                        Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url)) ;
                        startActivity(i1);
                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle("Update Required");
        alert.show();
        // Cancelable is false on both the builder and the dialog, so back presses and outside taps
        // do not close it.
        alert.setCancelable(false);

    }

    /**
     * Replaces the fragment in frameLayout with f1; commit schedules the change rather than
     * applying it at once.
     */
    private void loadFragment(Fragment f1){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction f = fm.beginTransaction();
        f.replace(R.id.frameLayout,f1);
        f.commit();
    }

    /**
     * The service code is stored before startActivity so that it is already set when
     * MainActivity.onCreate reads it through selectedService(). Each code must equal one of its
     * comparisons, or no fragment is shown.
     */
    public void ten(View v){
        selectedService = "a_mob";
        Intent lap = new Intent(this, MainActivity.class);
        startActivity(lap);
    }

    public void one(View v){
        selectedService = "a_ele";
        Intent lap = new Intent(this, MainActivity.class);
        startActivity(lap);
    }

    public void two(View v){
        selectedService = "a_dth";
        Intent lap = new Intent(this, MainActivity.class);
        startActivity(lap);
    }

    public void three(View v){
        selectedService = "a_dc";
        Intent lap = new Intent(this, MainActivity.class);
        startActivity(lap);
    }

    public void four(View v){
        selectedService = "a_land";
        Intent lap = new Intent(this, MainActivity.class);
        startActivity(lap);
    }

    public void five(View v){
        selectedService = "a_gas";
        Intent lap = new Intent(this, MainActivity.class);
        startActivity(lap);
    }

    public void six(View v){
        selectedService = "a_ins";
        Intent lap = new Intent(this, MainActivity.class);
        startActivity(lap);
    }

    public void seven(View v){
        selectedService = "a_water";
        Intent lap = new Intent(this, MainActivity.class);
        startActivity(lap);
    }


    /**
     * Case-sensitive match on userType: "app" accounts get a toast, and every other value opens
     * Registration_Payment_Update.
     */
    public void pu(View v){
        if(userType.equals("app")){
            Toast.makeText(MainActivity_Desh.this, "not allowed", Toast.LENGTH_SHORT).show();
        }
        else{
            Intent intent = new Intent(this,Registration_Payment_Update.class);
            startActivity(intent);
        }

    }


    public void eight(View v){


        Toast.makeText(MainActivity_Desh.this, "coming soon", Toast.LENGTH_SHORT).show();

    }

    /**
     * Called by MainActivity.onCreate. The static value lasts for the life of the process, so it
     * reflects the last tile tapped, even one from an earlier visit.
     */
    public static String selectedService(){
        return selectedService;
    }

    public void support(View v){
        Intent h = new Intent(MainActivity_Desh.this, SupportActivity.class);
        startActivity(h);
    }

    public void addcustomer(View v){
        if(userType.equals("app")){
            Toast.makeText(MainActivity_Desh.this, "not allowed", Toast.LENGTH_SHORT).show();
        }
        else{
            Intent h = new Intent(MainActivity_Desh.this, AddCustomerActivity.class);
            startActivity(h);
        }

    }

    public void offers(View v){

        Intent h = new Intent(this, Activity_Offer.class);
        startActivity(h);
    }

    /**
     * Only users whose type is not "app" reach perm, and this handler does nothing beyond that
     * request.
     */
    public void dpe(View v){
        if(userType.equals("app")){
            Toast.makeText(MainActivity_Desh.this, "not allowed", Toast.LENGTH_SHORT).show();
        }
        else{
            perm();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so no request is made. From API 23 on,
     * one missing entry triggers a request for the whole PERMISSIONS array.
     */
    public void perm(){
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !hasPermissions(this,PERMISSIONS))
        {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    /**
     * Returns false at the first entry not granted: with contacts granted and coarse location
     * denied, it stops at the second entry. It returns true below API 23, for a null context or
     * array, and for an empty array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Both branches only show a toast; the message depends on the user type.
     */
    public void ac(View v){
        if(userType.equals("app")){
            Toast.makeText(MainActivity_Desh.this, "not allowed", Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(MainActivity_Desh.this, "Coming Soon", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens Check_Mobile from the MT package with no extras.
     */
    public void sendm(View v){
        Intent intent = new Intent(this, Check_Mobile.class);
        startActivity(intent);
    }
}
