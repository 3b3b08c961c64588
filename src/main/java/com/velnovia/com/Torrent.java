/*
 * Pays an electricity bill for an operator chosen earlier, optionally drawing on the user's wallet
 * balance. onCreate fills in operator and user data and starts Amt to load the balance. The check
 * button runs pay, whose Checkamount lookup writes the bill amount into checkamt and reveals the
 * proceed button. proceed validates input and calls chkpaisa, which either sends a wallet payment
 * straight through ElecAsynck or opens ClsWebActivity_runtime; that screen's REQUEST_WALLET result
 * in onActivityResult then starts ElecAsynck. The steps share state through fields such as
 * walletamount, amount_amt, payAmount, mode and payFromWallet, and ElecAsynck's status picks the
 * result dialog.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Torrent extends AppCompatActivity  {


 /**
  * Request code matched in onActivityResult to take a new operator code and name from
  * Electricity_OPTSelectionActivity's result extras and show the name.
  */
 private static final int REQUEST_OPERATOR =1;
 /**
  * Request code for the online payment screen. chkpaisa passes it on both launches, and
  * onActivityResult uses it to decide whether to send the final payment.
  */
 private static final int REQUEST_WALLET = 4;
 public static String RESULT_OPERATORNAME="operator";
 public static String RESULT_CIRCLCODE="operatorid";
    String opcode, number, subd;
    TextView amtt;



    Button secondButton;
    TextView checkamt;
    int finalamount;
    EditText eleccycle;
    TextView operatorView,cyclet;
    View view;
    CheckBox chkBoxTerms;


    int checkStatus;

    /**
     * String flag, "yes" or "no", set by the checkbox and compared with equals in chkpaisa and
     * onActivityResult. It starts as "no", so an untouched checkbox means the wallet is not used.
     */
    String payFromWallet="no";
    /**
     * Wallet balance in whole units, parsed by Amt.onPostExecute. It is 0 until that parse
     * succeeds and keeps its old value if a parse fails.
     */
    int walletamount ;
    /**
     * Bill amount parsed from checkamt by proceed; chkpaisa compares it with walletamount.
     */
    int amount_amt ;
    String money;
    String response1 ;

    ProgressDialog pDialog;

    //code for operator
    String code;
    String name;

    //city
    String city1;
    EditText city;

    /**
     * payAmount is the value ElecAsynck sends as "amount". Checkamount sends it too, and it is
     * still 0 on a first lookup because only chkpaisa and onActivityResult assign it.
     */
    int payAmount,temp2;
    /**
     * Payment mode sent to the server, "wallet", "online" or "online_wallet", set just before
     * ElecAsynck runs.
     */
    String mode;
    String cycle;
    String mt;
    String nm;
    String mobile;
    String op;
    /**
     * tk comes from the signing key modulus, ftk and ATKN from the Firebase instance token, and
     * uid from the session. tk, ftk and uid all go into ElecAsynck's form.
     */
    String tk,ATKN,uid,ftk;
    String status;
    String scode;
    String msg;
    String amount;
    EditText elecviewcard;
    Button checkpay,elecbill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torrent);


        operatorView = (TextView) findViewById(R.id.elecoperator);
        elecviewcard = (EditText) findViewById(R.id.elecviewcard);
        cyclet = (EditText) findViewById(R.id.cyclet);
        city = (EditText) findViewById(R.id.city);
        amtt = (TextView) findViewById(R.id.amtttt);
        checkamt = (TextView) findViewById(R.id.checkamt);
        checkpay = (Button) findViewById(R.id.checkpay);



        // The initial operator code and name come from SecondFragment's static accessors;
        // onActivityResult can replace both later.
        code= SecondFragment.op();
        name=SecondFragment.nm();
        operatorView.setText(name);

        // token from the hash of the signing certificate's public key modulus

        try {
            // Reads this package's signers and parses only the first as an X.509 certificate. A
            // non-RSA key makes the cast throw, which the catch below logs, leaving tk null.
            Signature[] signatures = getPackageManager().getPackageInfo("com.velnovia.com", PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
            RSAPublicKey pk = (RSAPublicKey) c.getPublicKey();
            // tk is the decimal text of BigInteger.hashCode of the modulus, a 32-bit int, so it
            // can be negative.
            tk = String.valueOf(pk.getModulus().hashCode());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The token may be null if none is available yet; ElecAsynck sends an empty string in that
        // case.
        ftk = FirebaseInstanceId.getInstance().getToken();


        // mtoken: Base64 SHA digest of the signing certificate

        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.velnovia.com", PackageManager.GET_SIGNATURES);
            // Each pass overwrites mt, so with several signers mt holds the digest of the last
            // one.
            for (Signature signature : info.signatures) {
                // "SHA" is the standard name for SHA-1, a 20-byte digest that Base64 turns into 28
                // characters. Base64.DEFAULT also appends a line break, which stays in mt.
                MessageDigest sha = MessageDigest.getInstance("SHA");
                sha.update(signature.toByteArray());
                mt = new String(Base64.encode(sha.digest(), Base64.DEFAULT));
            }


        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        SessionManager session = new SessionManager(this);

        // uid is read from the "eid" entry of the session's user details and is sent with every
        // request here.
        HashMap<String, String> user = session.getUserDetails();

        uid = user.get("eid");
        ATKN = FirebaseInstanceId.getInstance().getToken();


        chkBoxTerms = (CheckBox) findViewById(R.id.chkboxSignUp_terms);
        elecbill = (Button) findViewById(R.id.elecbill);
        // The proceed button stays hidden until Checkamount has filled checkamt, so proceed cannot
        // run before a bill lookup.
        elecbill.setVisibility(View.GONE);
        elecbill.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
               proceed();
            }
        });

        checkpay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                pay();

            }
        });
        // checkbox toggles paying from the wallet balance
        chkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the flag and the button label change here. The wallet choice takes effect
                // when chkpaisa and onActivityResult read payFromWallet.
                if (chkBoxTerms.isChecked() == false) {
                    payFromWallet = "no";
                    elecbill.setText("Proceed to Recharge");
                } else {
                    payFromWallet = "yes";
                    elecbill.setText("Proceed");

                }

            }
        });


        // Starts the balance lookup at once; until it finishes, walletamount is 0.
        new Amt().execute();
    }

    /**
     * Validates the operator code and consumer number, reading cycle now so the lookup can send
     * it, then starts Checkamount. A null code throws inside the try and is only logged.
     */
    public void pay() {
        opcode=code;
        number = elecviewcard.getText().toString();
        cycle = cyclet.getText().toString();

        try {

            if (opcode.length() == 0) {

                operatorView.setError("required");

            } else if (number.length() == 0) {
                elecviewcard.setError("required");


            } else {
                new Checkamount().execute();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPERATOR:
                if (resultCode == RESULT_OK) {
                    code = data.getStringExtra(Electricity_OPTSelectionActivity.OPERATOR_CODE);
                    name=data.getStringExtra(Electricity_OPTSelectionActivity.OPERATOR_NAME);
                    operatorView.setText(name);

                }
                break;

            case REQUEST_WALLET:
                if (resultCode == RESULT_OK) {
                    scode = data.getStringExtra(ClsWebActivity_runtime.RESULT_WALLET);
                    // The payment screen reports success as "00", or as "true" in any letter case.
                    // Every other value shows transaction_failed instead of sending the payment.
                    if (scode.equals("00") || scode.equalsIgnoreCase("true")) {
                        if (payFromWallet.equals("no")) {
                            mode = "online";
                            // Paying fully online: the whole bill amount from checkamt is sent as
                            // payAmount with mode "online".
                            payAmount = Integer.parseInt(checkamt.getText().toString());
                            new ElecAsynck().execute();
                        } else if (walletamount <= amount_amt) {
                            mode = "online_wallet";
                            payAmount = Integer.parseInt(checkamt.getText().toString());
                            new ElecAsynck().execute();
                        }

                    } else {

                        transaction_failed();

                    }


                }


                break;
        }
    }

    /**
     * Same validation as pay, plus a non-empty amount. city is read only here, so ElecAsynck's
     * city field depends on proceed having run.
     */
    public void proceed() {
        opcode = code;
        number = elecviewcard.getText().toString();
        cycle = cyclet.getText().toString();
        city1 = city.getText().toString();

        try {

            if (opcode.length() == 0) {

                operatorView.setError("required");

            } else if (number.length() == 0) {
                elecviewcard.setError("required");


            } else  if (checkamt.getText().toString().length() == 0) {
                checkamt.setError("required");
            }else {

                // parseInt accepts only whole numbers. A text such as "450.50", or a server
                // message in checkamt, throws; the catch logs it and no payment starts.
                amount_amt = Integer.parseInt(checkamt.getText().toString());

                chkpaisa();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Chooses how to pay amount_amt, based on payFromWallet and walletamount.
     */
    public void chkpaisa() {

        if (payFromWallet.equals("yes"))
            {
                // The wallet covers the bill: with wallet 800 and bill 500, mode "wallet" sends
                // 500 directly, without the payment screen.
                if(walletamount>= amount_amt)
                    {
                    payAmount= amount_amt ;
                    mode="wallet";
                    new ElecAsynck().execute();

                }
                else if(walletamount<= amount_amt)
                {
                    // pay the remainder online
                    payAmount=  amount_amt -walletamount;


                    Intent intent=new Intent(Torrent.this,ClsWebActivity_runtime.class);  //web activity call here
                    Bundle bundle=new Bundle();
                    bundle.putString("amount",String.valueOf(payAmount));
                    intent.putExtras(bundle);
                    startActivityForResult(intent,REQUEST_WALLET);


                }
        }
        // This is a separate if rather than an else, but payFromWallet is not changed above, so at
        // most one of the two blocks runs. Here the whole bill goes to the payment screen.
        if (payFromWallet.equals("no"))
        {
            Intent intent=new Intent(Torrent.this,ClsWebActivity_runtime.class);  //web activity call here
            Bundle bundle=new Bundle();
            bundle.putString("amount",String.valueOf(amount_amt));
            intent.putExtras(bundle);
            startActivityForResult(intent,REQUEST_WALLET);


        }
    }



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Posts uid to the wallet balance endpoint through ServiceHandler and keeps result[0].amt as
     * text in money.
     */
    private class Amt extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is one shared field. Each task replaces it with its own dialog, and each
            // onPostExecute dismisses whichever dialog the field holds at that moment.
            pDialog = new ProgressDialog(Torrent.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);

            pDialog.show();

        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> nameValue = new ArrayList<NameValuePair>();
            nameValue.add(new BasicNameValuePair("uid", uid));




            ServiceHandler serviceClient = new ServiceHandler();

           response1 =serviceClient.makeServiceCall("https://payments.example/recharge/App_json/wallet_balance", ServiceHandler.POST, nameValue);
            try {
                JSONObject reader = new JSONObject(response1);
                JSONArray jsonArray = reader.optJSONArray("result");
                // A non-JSON reply or a missing result array throws here. The catch logs it, and
                // money keeps its old value, which is null on the first run.
                JSONObject objectInArray = jsonArray.getJSONObject(0);

                money = objectInArray.optString("amt");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();

            // money is shown as it is, so a failed lookup shows the ₹ sign followed by null.
            // parseInt then fails and walletamount keeps its previous value.
            amtt.setText("₹"+money);
            try {
                walletamount = Integer.parseInt(money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        }
    }
    /**
     * Sends the final payment form to URLS.Rechargeurl on a background thread and maps the JSON
     * status to a dialog or a toast.
     */
    public  class ElecAsynck extends AsyncTask <String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Torrent.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            try {
                // ftk is the only value replaced by an empty string when null; the others are
                // added as they are.
                FormBody formBody = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("operator", opcode)
                        .add("amount", String.valueOf(payAmount))
                        .add("rtype", "ELECTRICITY")
                        .add("cycle", cycle)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("method", "App")
                        .add("token", tk)
                        .add("ftoken", ftk == null ? "" : ftk)
                        .add("mode", mode)
                        .add("city",city1)
                        .add("mtoken", mt)
                        .add("string_operator",name)


                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Rechargeurl);
                builder.post(formBody);
                Response response = client.newCall(builder.build()).execute();
                // Any exception while building or sending the request returns null, which
                // onPostExecute treats as an unreachable server.
                return response.body().string();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {

                if (!TextUtils.isEmpty(response)) {

                    JSONObject reader = new JSONObject(response);
                    JSONArray jsonArray = reader.optJSONArray("result");
                    JSONObject objectInArray = jsonArray.getJSONObject(0);
                    status = objectInArray.optString("status");
                    msg = objectInArray.optString("message");
                    // Status "0" shows the success dialog, "1" the failure dialog with msg, and
                    // "2" a pending toast. Any other value leaves the screen unchanged.
                    if (status.equals("0")) {
                        recharge_successful();

                    }
                    if (status.equals("1")) {

                        recharge_failed();

                    }
                    if (status.equals("2")) {
                        Toast.makeText(Torrent.this, "Recharge Pending ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    msg = "Could not reach the server";
                    recharge_failed();
                }

            } catch ( JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the bill lookup endpoint for the bill of the entered number. Unlike ElecAsynck, it
     * sends no tokens, mode, city or wallet amount.
     */
    public class Checkamount extends AsyncTask <String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Torrent.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            try {
                FormBody formBody = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("operator", opcode)
                        .add("amount", String.valueOf(payAmount))
                        .add("rtype", "ELECTRICITY")
                        .add("cycle", cycle)
                        .add("method", "App")
                        .add("string_operator",name)

                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Checkamount);
                builder.post(formBody);
                Response response = client.newCall(builder.build()).execute();
                return response.body().string();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String response) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {

                if (!TextUtils.isEmpty(response)) {

                    JSONObject reader = new JSONObject(response);
                    Log.e("in post", "execute");
                    JSONArray jsonArray = reader.optJSONArray("result");
                    JSONObject objectInArray = jsonArray.getJSONObject(0);
                    // checkStatus is stored but not tested. The message is copied into checkamt
                    // and the buttons are switched whatever the status is.
                    checkStatus = objectInArray.optInt("status");
                    msg = objectInArray.optString("message");
                    // the bill amount is returned as the message
                    checkamt.setText(msg);
                    // Hiding checkpay and showing elecbill moves the user from lookup to proceed,
                    // which then parses this text.
                    checkpay.setVisibility(View.GONE);
                    elecbill.setVisibility(View.VISIBLE);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose OK button opens MainActivity and finishes this activity.
     */
    public void recharge_successful()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_recharge_successful, null);
        dialogBuilder.setView(dialogView);
        Button btnok=(Button)dialogView.findViewById(R.id.btnok);

        final AlertDialog b = dialogBuilder.create();
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Torrent.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        b.show();
        b.setCancelable(false);
    }
    /**
     * Shows msg in the dialog's textView3; ElecAsynck set msg from the server message or from its
     * own unreachable-server text. OK returns to MainActivity.
     */
    public void recharge_failed()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custome_dialog_recharge_failed, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();
        b.show();
        Button btnok=(Button)dialogView.findViewById(R.id.btnok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Torrent.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });
        TextView areaText=(TextView)dialogView.findViewById(R.id. textView3);
        areaText.setText(msg);
        b.setCancelable(false);


    }
    /**
     * Shown when the payment screen does not report success. OK returns to MainActivity without
     * sending any payment request.
     */
    public void transaction_failed()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_addmoney_failed, null);
        dialogBuilder.setView(dialogView);
        Button btnok=(Button)dialogView.findViewById(R.id.btnok);

        final AlertDialog b = dialogBuilder.create();
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Torrent.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        b.show();
        b.setCancelable(false);

    }
}
