/*
 * Runs the DTH recharge screen: the user picks an operator, enters a card number and an amount,
 * and chooses whether to draw on the wallet balance. On creation it reads the signing-certificate
 * token, the Firebase token and the session user id, then starts Amt to load the wallet balance
 * into walletamount. proceed() validates the inputs and hands off to chkpaisa(), which either
 * posts the recharge at once through DthAsynck or first opens ClsWebActivity_runtime to pay the
 * shortfall. The web page's result comes back through onActivityResult, which sets mode and
 * payAmount before starting DthAsynck. The server's status code then picks the success, failure or
 * pending outcome.
 */
package com.velnovia.com;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment extends Fragment {
    /**
     * scode is the result code returned by the payment page, uid is the session's "eid" value, and
     * money is the raw balance text filled in by Amt.
     */
    String scode, uid, money;
    Button secondButton;
    TextView operatorView;
    public static String RESULT_OPERATORNAME = "operator";
    public static String RESULT_CIRCLCODE = "operatorid";
    private static final int REQUEST_OPERATOR = 1;
    private static final int REQUEST_WALLET = 4;
    /**
     * code and name come from the operator picker; number, opcode and amount are copied from the
     * inputs in proceed(); status and msg hold the last recharge reply, and msg is what
     * recharge_failed() displays.
     */
    String code, name, mode, mobile, amount, opcode, number, response1, status, ATKN, ftk, msg, tk;
    EditText dthviewcard, dthamount;
    /**
     * walletamount stays 0 until Amt parses a balance; amount_amt is the amount typed by the user;
     * payAmount is the amount DthAsynck posts, set differently for each payment path.
     */
    int walletamount, amount_amt, payAmount, temp2, finalamount;
    CheckBox chkBoxTerms;
    Button btn_dth;
    /**
     * Either "yes" or "no"; the checkbox toggles it, and chkpaisa() and onActivityResult() branch
     * on it.
     */
    String payFromWallet = "yes";
    /**
     * Both Amt and DthAsynck store their progress dialog here, and each onPostExecute dismisses
     * whichever dialog the field holds at that moment.
     */
    ProgressDialog pDialog;
    View view;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public FirstFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        operatorView = (TextView) view.findViewById(R.id.dthcircle);
        dthviewcard = (EditText) view.findViewById(R.id.dthviewcard);
        dthamount = (EditText) view.findViewById(R.id.dthamount);
        chkBoxTerms = (CheckBox) view.findViewById(R.id.chkboxSignUp_terms);
        try {
            // The token is the hashCode of the RSA modulus from the first signing certificate, as
            // a decimal string; if any step throws, tk keeps its previous value, null on first
            // creation.
            Signature[] signatures = getActivity().getPackageManager().getPackageInfo("com.velnovia.com", PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
            RSAPublicKey key = (RSAPublicKey) cert.getPublicKey();
            tk = String.valueOf(key.getModulus().hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getToken() can return null, in which case DthAsynck sends an empty "ftoken".
        ftk = FirebaseInstanceId.getInstance().getToken();
        btn_dth = (Button) view.findViewById(R.id.submit);
        ATKN = FirebaseInstanceId.getInstance().getToken();
        btn_dth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                proceed();
            }
        });

        // The user id comes from the session details map under the "eid" key and is posted by both
        // Amt and DthAsynck.
        uid = new SessionManager(getActivity()).getUserDetails().get("eid");

        // One Intent is built here and reused for every tap on the operator field.
        final Intent intent = new Intent(getActivity(), DTH_OPTSelectionActivity.class);
        operatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                startActivityForResult(intent, REQUEST_OPERATOR);
            }
        });

        // The checkbox state selects the payment path and the submit button's label: checked uses
        // the wallet first ("Proceed"), unchecked pays fully online ("Proceed to Recharge").
        chkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!chkBoxTerms.isChecked()) {
                    payFromWallet = "no";
                    btn_dth.setText("Proceed to Recharge");
                } else {
                    payFromWallet = "yes";
                    btn_dth.setText("Proceed");
                }

            }
        });

        // The balance loads once per view creation; a tap on submit before it finishes sees
        // walletamount as 0.
        new Amt().execute();


        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns from either activity are ignored, so the form stays as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OPERATOR:
                    // The operator code and name are read with Data_OPTSelectionActivity's keys,
                    // and both are shown as "code - name".
                    code = data.getStringExtra(Data_OPTSelectionActivity.OPERATOR_CODE);
                    name = data.getStringExtra(Data_OPTSelectionActivity.OPERATOR_NAME);
                    operatorView.setText(code + " - " + name);
                    break;
                case REQUEST_WALLET:
                    scode = data.getStringExtra(ClsWebActivity_runtime.RESULT_WALLET);
                    // The payment page reports success as "00" or "true"; any other code ends in
                    // the add-money failure dialog.
                    if (scode.equals("00") || scode.equalsIgnoreCase("true")) {
                        if (payFromWallet.equals("no")) {
                            mode = "online";
                            // Pure online payment: the full typed amount is posted with mode
                            // "online".
                            payAmount = Integer.parseInt(dthamount.getText().toString());
                            new DthAsynck().execute();
                        } else if (walletamount <= amount_amt) {
                            mode = "online_wallet";
                            payAmount = Integer.parseInt(dthamount.getText().toString());
                            new DthAsynck().execute();
                        }
                    }
                    else{
                        transaction_failed();
                    }
                    break;
            }
        }
    }
    /**
     * Snapshots the operator, number and amount, then checks them in order: number, operator,
     * amount; only the first missing field gets an error.
     */
    public void proceed() {
        opcode = code;
        number = dthviewcard.getText().toString();
        amount = dthamount.getText().toString();
        try {
            if (number.length() == 0) {

                dthviewcard.setError("required");

            }else if (TextUtils.isEmpty(opcode)) {

                operatorView.setError("required");

            }else if ((amount.length() == 0)){
                dthamount.setError("required");
            }
            else if(dthamount.getText().toString().length() == 0){
                dthamount.setError("required");
            }

            else {
                // A non-numeric amount makes parseInt throw NumberFormatException, which the catch
                // below only logs, so nothing happens.
                amount_amt = Integer.parseInt(dthamount.getText().toString());
                chkpaisa();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the payment path from payFromWallet and the balance. For example, with a balance of
     * 150 and an amount of 500, the wallet falls short, so 350 goes to the payment page; with a
     * balance of 600, the recharge is posted at once in "wallet" mode for 500.
     */
    public void chkpaisa() {
        if (payFromWallet.equals("yes")) {
            if (walletamount >= amount_amt) {
                payAmount = amount_amt;
                mode = "wallet";
                new DthAsynck().execute();
            } else if (walletamount <= amount_amt) {

                // Only the shortfall goes to the payment page: 500 - 150 = 350.
                payAmount = amount_amt - walletamount;

                Intent i = new Intent(getActivity(), ClsWebActivity_runtime.class);

                Bundle b = new Bundle();
                b.putString("amount", String.valueOf(payAmount));
                i.putExtras(b);
                startActivityForResult(i, REQUEST_WALLET);
            }
        }
        // In "no" mode the whole typed amount goes to the payment page and the balance is not
        // consulted.
        if (payFromWallet.equals("no")) {
            Intent i = new Intent(getActivity(), ClsWebActivity_runtime.class);

            Bundle b = new Bundle();
            b.putString("amount", String.valueOf(amount_amt));
            i.putExtras(b);
            startActivityForResult(i, REQUEST_WALLET);
        }
    }

    /**
     * Posts the recharge request with OkHttp off the main thread and turns the JSON reply into a
     * success, failure or pending outcome on the UI thread.
     */
    public class DthAsynck extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {

            OkHttpClient client = new OkHttpClient();


            try {


                // Every value comes from fields set earlier by proceed(), chkpaisa() or
                // onActivityResult(), so this task must only start after one of those has set mode
                // and payAmount.
                FormBody body = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("operator", opcode)
                        .add("mode", mode)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("amount", String.valueOf(payAmount))
                        .add("rtype", "DTH")
                        .add("method", "App")
                        .add("token", tk)
                        .add("ftoken", ftk == null ? "" : ftk)
                        .add("string_operator", name)
                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Rechargeurl_chin);
                builder.post(body);
                final Request request = builder.build();
                Call call = client.newCall(request);
                Response response = call.execute();
                // The whole response body is returned as text; any network or I/O exception is
                // logged and null is returned, which onPostExecute treats as unreachable.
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
                // The reply is expected as {"result":[{"status":..,"message":..}]}, and only the
                // first element is read.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray results = jsonObject.optJSONArray("result");
                    JSONObject e = results.getJSONObject(0);
                    status = e.optString("status");
                    msg = e.optString("message");
                    // Status "0" is success: the form is cleared and the success dialog is shown.
                    if (status.equals("0")) {

                        dthviewcard.setText("");
                        operatorView.setText("");
                        dthamount.setText("");
                        recharge_successful();
                    }
                    // Status "1" shows the failure dialog with the server's message.
                    if (status.equals("1")) {

                        recharge_failed();
                    }
                    // Status "2" is pending: the form is cleared and a toast is shown, but no
                    // dialog; any other status only dismisses the progress dialog.
                    if (status.equals("2")) {
                        Toast.makeText(getActivity(),"Recharge Pending",Toast.LENGTH_SHORT).show();
                        dthviewcard.setText("");
                        operatorView.setText("");
                        dthamount.setText("");
                    }

                } else {
                    // An empty or null body reuses the failure dialog with a local message.
                    msg = "Could not reach the server";
                    recharge_failed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Fetches the user's wallet balance in the background and stores it as an int in walletamount.
     */
    private class Amt extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("uid",uid));

            // The uid goes out as a POST parameter, and the raw reply is kept in response1.
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            response1 = sh.makeServiceCall("https://recharge-api.example/recharge/App_json/wallet_balance", ServiceHandler.POST, params);
            try {
                // Reads result[0].amt; on any parse error money keeps its earlier value.
                JSONObject jsonObject = new JSONObject(response1);
                JSONArray results = jsonObject.optJSONArray("result");
                JSONObject e = results.getJSONObject(0);
                money = e.optString("amt");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            try {
                // If money is null or not a whole number, parseInt throws NumberFormatException
                // and walletamount keeps its previous value, 0 at first.
                walletamount = Integer.parseInt(money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a non-cancelable success dialog whose OK button reopens MainActivity and finishes the
     * hosting activity.
     */
    public void recharge_successful(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_recharge_successful, null);
        builder.setView(dialogView);
        Button viewpass=(Button)dialogView.findViewById(R.id.btnok);
        final AlertDialog dialog = builder.create();
        viewpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        dialog.show();
        // Called after show(), so back or outside taps cannot close the dialog; only OK leaves it.
        dialog.setCancelable(false);

    }



    /**
     * Shows the failure dialog with the text in msg, either the server message or the
     * unreachable-server text, and OK returns to MainActivity.
     */
    public void recharge_failed(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_recharge_failed, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button viewpass=(Button)dialogView.findViewById(R.id.btnok);
        viewpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        TextView msg1 = (TextView) dialogView.findViewById(R.id.textView3);

        msg1.setText(msg);

        dialog.setCancelable(false);

    }
    /**
     * Shown when the payment page returns a code other than "00" or "true"; no recharge request is
     * sent in that case.
     */
    public void transaction_failed(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_addmoney_failed, null);
        builder.setView(dialogView);
        Button viewpass=(Button)dialogView.findViewById(R.id.btnok);
        final AlertDialog dialog = builder.create();
        viewpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);

    }



}
