/*
 * Resets a forgotten password in three stages, each shown by switching LinearLayout visibility. A
 * 6-digit OTP is generated on the device and posted with the mobile number to the SMS endpoint;
 * when the server reports status "1", the OTP section appears and an SMS listener fills in the
 * code. A matching OTP reveals the password section, whose matching entries are sent as a
 * URL-encoded form to the forgot-password endpoint. Both requests carry the signing-certificate
 * token tk.
 */
package com.velnovia.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Iterator;
import java.util.Random;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity {

    Button mok, ook, passok;
    EditText mobile, getotp, create, confirm;
    /**
     * mobilefp and confirmp are copied from the inputs before their background tasks start, and
     * those tasks read them from the worker thread.
     */
    String otp_generated, mobilefp, createp, confirmp, status, ftk, tk, ATKN;
    /**
     * create_otp and the bounds are static, so every instance of this activity shares the latest
     * generated OTP.
     */
    static int create_otp, min, max;
    /**
     * The last OTP as text, which the OTP button compares against the user's entry.
     */
    public static String storeotp;
    LinearLayout lcr, linn, lin;
    ProgressDialog pDialog;
    TextView otpp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        mok = (Button) findViewById(R.id.mok);

        ook = (Button) findViewById(R.id.ook);

        passok = (Button) findViewById(R.id.passok);

        mobile = (EditText) findViewById(R.id.mobile);

        getotp = (EditText) findViewById(R.id.getotp);

        create = (EditText) findViewById(R.id.create);


        confirm = (EditText) findViewById(R.id.confirm);

        lin = (LinearLayout) findViewById(R.id.lin);

        linn = (LinearLayout) findViewById(R.id.linn);

        lcr = (LinearLayout) findViewById(R.id.lcr);
        // tk is the hashCode of the first signing certificate's RSA modulus, as a string; it stays
        // null if extraction throws.
        try {
            Signature[] signatures = getPackageManager().getPackageInfo("com.velnovia.com", PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
            RSAPublicKey key = (RSAPublicKey) cert.getPublicKey();
            tk = String.valueOf(key.getModulus().hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ftk = FirebaseInstanceId.getInstance().getToken();
        ATKN = FirebaseInstanceId.getInstance().getToken();

        passok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read before validation, and only confirmp is sent later; this is
                // the same text as the create field once they match.
                createp = create.getText().toString();
                confirmp = confirm.getText().toString();
                if ((create.getText().toString().length() == 0)) {
                    create.setError("required");
                } else if ((confirm.getText().toString().length() == 0)) {
                    confirm.setError("required");
                } else {
                    // The entries must match exactly, case included; a mismatch only shows a
                    // toast.
                    if (confirm.getText().toString().equals(create.getText().toString())) {

                        new Passwordedit().execute();
                    } else {
                        Toast.makeText(ForgotActivity.this, "Password doesn't match", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        mok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobilefp = mobile.getText().toString();

                // Only the length is checked: ten or more characters pass, even if they are not
                // digits.
                if ((mobilefp.length() <= 9)) {
                    Toast.makeText(ForgotActivity.this, "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    // otp() must run before SendSms so that create_otp holds the new code when the
                    // request body is built.
                    otp();
                    new SendSms().execute();
                }

            }


        });

        ook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is local, against the static storeotp, and a match swaps the OTP
                // section for the password section.
                if (getotp.getText().toString().equals(storeotp)) {

                    Toast.makeText(ForgotActivity.this, "OTP Verified Successfully !", Toast.LENGTH_SHORT).show();
                    linn.setVisibility(View.GONE);
                    lcr.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ForgotActivity.this, "OTP not match !", Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

    /**
     * Builds an application/x-www-form-urlencoded string from a JSONObject, joining pairs with '&'
     * in the order keys() returns them; for example, {"mobile":"9876543210","password":"a b"}
     * becomes mobile=9876543210&password=a+b.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * nextInt(999999 - 100000 + 1) gives 0..899999, and adding 100000 gives 100000..999999, so the
     * code always has six digits.
     */
    public long otp() {

        min = 100000;
        max = 999999;
        Random random = new SecureRandom();
        create_otp = random.nextInt((max - min) + 1) + min;
        storeotp = String.valueOf(create_otp);
        return create_otp;
    }

    /**
     * Puts the given text in the OTP field.
     */
    public void onRecieveOTP(String otp) {
        getotp.setText(otp);
    }

    /**
     * Posts the number and OTP to the SMS endpoint, then either reveals the OTP stage or reports
     * that the number is not registered.
     */
    public class SendSms extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ForgotActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {


            OkHttpClient client = new OkHttpClient();


            try {


                // The "msg" field carries the generated OTP itself, as a decimal string.
                FormBody body = new FormBody.Builder()


                        .add("number", mobilefp)
                        .add("msg", "" + create_otp)
                        .add("token", tk)

                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url(URLS.sendsms);
                builder.post(body);
                final Request request = builder.build();
                Call call = client.newCall(request);
                Response response = call.execute();
                // Returns the full body, or null after any exception, which onPostExecute reports
                // as unreachable.
                return response.body().string();


            } catch (Exception exx) {
                exx.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String response) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray results = jsonObject.optJSONArray("result");
                    JSONObject e = results.getJSONObject(0);
                    status = e.optString("status");

                    // Status "0" means the number is unknown; other statuses besides "1" only
                    // dismiss the progress dialog.
                    if (status.equals("0")) {

                        Toast.makeText(ForgotActivity.this, "Number Not Registered", Toast.LENGTH_SHORT).show();

                    }
                    if (status.equals("1")) {

                        Toast.makeText(ForgotActivity.this, "OTP has been sent", Toast.LENGTH_SHORT).show();

                        linn.setVisibility(View.VISIBLE);
                        lin.setVisibility(View.GONE);


                        // Registers a listener with ReceiveMessage so incoming SMS text is written
                        // straight into the OTP field.
                        ReceiveMessage.bindListener(new SmsListener() {
                            @Override
                            public void messageReceived(String messageText) {
                                getotp.setText(messageText);
                            }
                        });
                    }

                } else {
                    Toast.makeText(ForgotActivity.this, "Could not reach the server", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Sends the new password with HttpURLConnection and reports the outcome, moving to the login
     * screen on success.
     */
    public class Passwordedit extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ForgotActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL(URLS.forgotpassword);
                JSONObject postDataParams = new JSONObject();

                postDataParams.put("mobile", mobilefp);
                postDataParams.put("password", confirmp);
                postDataParams.put("token", tk);


                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading are each limited to 20 seconds, and a timeout ends up in
                // the catch below as "Exception: ...".
                conn.setReadTimeout(20000 /*milliseconds*/);
                conn.setConnectTimeout(20000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The form body is written in UTF-8 and the stream is closed before
                // getResponseCode() is called, so the request is complete when the reply is read.
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    // The break keeps only the first line of the reply.
                    while ((line = in.readLine()) != null) {

                        sb.append(line);
                        break;
                    }

                    in.close();
                    return sb.toString();

                } else {
                    // Non-200 replies are turned into a "false : <code>" string so onPostExecute
                    // can tell them apart by prefix.
                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }


        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Only the "false" and "Exception" prefixes mean failure; any HTTP 200 reply, whatever
            // its body says, is treated as success.
            if (result.startsWith("false") || result.startsWith("Exception")) {
                Toast.makeText(ForgotActivity.this, "Password not updated", Toast.LENGTH_SHORT).show();
                return;
            }
            // Starts LoginActivity without finishing this activity, so it stays on the back stack.
            Toast.makeText(ForgotActivity.this, "Password updated succssfully", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(ForgotActivity.this, LoginActivity.class);
            startActivity(intent);
        }

    }
}
