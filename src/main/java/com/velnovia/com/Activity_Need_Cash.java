/*
 * Displays the need-cash layout. Its submit click handler, with the View signature a layout
 * onClick needs, opens Vendor_Details without passing any data.
 */
package com.velnovia.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Activity_Need_Cash extends AppCompatActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_cash);
    }
public void submit(View v)
{
    Intent intent = new Intent(Activity_Need_Cash.this, Vendor_Details.class);
    startActivity(intent);
}
}
