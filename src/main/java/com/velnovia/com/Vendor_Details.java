/*
 * Checks that an amount was typed, keeps it in a static field and opens the vendor list; sendamt()
 * exposes the stored value.
 */
package com.velnovia.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * The amount of cash needed; the vendor list hands it on with the vendor picked.
 */
public class Vendor_Details extends AppCompatActivity {
    /**
     * Static, so the value outlives this screen and can be read without an instance; it is null
     * before the first valid entry and then holds the latest one.
     */
    static String amt;
    EditText amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_details);
        amount = (EditText) findViewById(R.id.amount);
    }

    public void vendors(View v) {
        // Only emptiness is checked; the text goes on as typed, e.g. "200".
        if (amount.getText().toString().length() == 0) {
            amount.setError("required");
        } else {
            amt = amount.getText().toString();
            startActivity(new Intent(Vendor_Details.this, Activity_VendorList.class));
        }
    }

    public static String sendamt() {
        return amt;
    }
}
