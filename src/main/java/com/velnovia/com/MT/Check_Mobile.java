/*
 * Activity that shows the activity_check_mobile layout, using the parent package's R, with no
 * behaviour in code.
 */
package com.velnovia.com.MT;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velnovia.com.R;

public class Check_Mobile extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mobile);
    }
}
