/*
 * Starts PayMentGateWay from a single Paynow button, passing a fixed first name, phone number,
 * email address and recharge amount as string extras.
 */
package com.velnovia.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity2 extends AppCompatActivity {

    Button Paynow;
    EditText fname,pnumber,emailAddress,rechargeAmt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        Paynow = (Button)findViewById(R.id.Paynow);
        Paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The amount is the string "1", so the receiver has to read it with getStringExtra
                // under exactly these keys.
                Intent PayNowScreen =new Intent(getApplicationContext(),PayMentGateWay.class);
                PayNowScreen.putExtra("FIRST_NAME","Alex");
                PayNowScreen.putExtra("PHONE_NUMBER","5550100000");
                PayNowScreen.putExtra("EMAIL_ADDRESS","alex@mail.example");
                PayNowScreen.putExtra("RECHARGE_AMT","1");

                startActivity(PayNowScreen);


            }
        });
    }
}
