/*
 * Shows the travel screen, and on back navigation opens MainActivity_Desh and finishes this
 * activity.
 */
package com.velnovia.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Travel extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel);
    }

    public void bus(View view)
    {
    }
    public void flight(View view)
    {

    }

    /**
     * super.onBackPressed already finishes the activity by default; the explicit start makes
     * MainActivity_Desh the next screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(Travel.this,MainActivity_Desh.class);
        startActivity(intent);
        finish();
    }
}
