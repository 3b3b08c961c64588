/*
 * Shows the vendor and amount passed in the starting intent's extras name, address, mobile and
 * amt, with a rupee sign before the amount.
 */
package com.velnovia.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Vendor_Details_OTP extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_details_otp);
        // The extras are read directly, so the starting intent must carry them.
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.name)).setText(bundle.getString("name"));
        ((TextView) findViewById(R.id.address)).setText(bundle.getString("address"));
        ((TextView) findViewById(R.id.mobile)).setText(bundle.getString("mobile"));
        ((TextView) findViewById(R.id.amt)).setText("\u20B9" + bundle.getString("amt"));
    }
}
