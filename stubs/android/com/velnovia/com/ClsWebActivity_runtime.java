// Stand-in for the payment gateway's checkout (billing), which no machine here can reach. It is not
// the gateway: it shows the amount it was handed and answers unpaid. Only a test's own call may set
// `answer` to a paid code.
package com.velnovia.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ClsWebActivity_runtime extends AppCompatActivity {
    public static final String RESULT_WALLET = "RESULT_WALLET";
    static String answer = "unpaid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Checkout\nAmount: \u20B9" + getIntent().getStringExtra("amount") + "\nPayment: " + answer);
        setContentView(text);
        setResult(RESULT_OK, new Intent().putExtra(RESULT_WALLET, answer));
    }
}
