/*
 * Activity that shows the activity_support layout and sets nothing else up in code.
 */
package com.velnovia.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
    }
}
