/*
 * Activity that only displays the activity_registration_payment_update layout; no fields,
 * listeners or network calls are set in code.
 */
package com.velnovia.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Registration_Payment_Update extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_payment_update);
    }
}
