// Stand-in for the payment gateway's checkout page (billing), which no machine here can reach. It is
// not the gateway: it shows the payer and the amount it was handed and answers as ClsWebActivity_runtime does.
package com.velnovia.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class PayMentGateWay extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        TextView text = new TextView(this);
        text.setText("Checkout\n" + in.getStringExtra("FIRST_NAME") + "\n" + in.getStringExtra("PHONE_NUMBER") + "\n"
                + in.getStringExtra("EMAIL_ADDRESS") + "\nAmount: \u20B9" + in.getStringExtra("RECHARGE_AMT")
                + "\nPayment: " + ClsWebActivity_runtime.answer);
        setContentView(text);
        setResult(RESULT_OK, new Intent().putExtra(ClsWebActivity_runtime.RESULT_WALLET, ClsWebActivity_runtime.answer));
    }
}
