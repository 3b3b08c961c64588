/*
 * Shows the signed-in user's name, mobile number and email in three editable fields, read once
 * from the SessionManager user details map when the screen is created. It also offers a logout
 * that asks for confirmation first. Confirming wipes the MainData preferences and restarts the
 * task at LoginActivity.
 */
package com.velnovia.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

public class Activity_MyProfile extends AppCompatActivity {
    EditText name,mobile,emailid;
    String nam,mob,email;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        name=(EditText)findViewById(R.id.txtSignUp_name);
        mobile=(EditText)findViewById(R.id.txtSignUp_mobile);
        emailid=(EditText)findViewById(R.id.txtSignUp_email);
        SessionManager session =new SessionManager(Activity_MyProfile.this);
        // The keys emp_name, mob and email must match the keys the session stores. A missing key
        // yields null, and setText shows null as an empty field.
        final HashMap<String, String> user=session.getUserDetails();
        nam=user.get("emp_name");
        mob=user.get("mob");
        email=user.get("email");
        name.setText(nam);
        mobile.setText(mob);
        emailid.setText(email);
    }
    /**
     * Has the public void (View) shape that a layout onClick attribute needs, and only opens the
     * confirmation dialog.
     */
    public void logout(View v)
    {
       dlg();
    }
    public void dlg()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!!");
        // setCancelable(false) means Back and outside touches do nothing, so only Ok or cancel
        // closes the dialog.
        builder.setMessage("Are you sure you want to logout? ")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences pref = getSharedPreferences("MainData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor Ed = pref.edit();
                        Ed.clear();
                        // commit writes synchronously, so the stored data is already removed
                        // before LoginActivity starts.
                        Ed.commit();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        // CLEAR_TASK together with NEW_TASK discards every activity in the current
                        // task, so Back from the login screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                })

                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        alert.setCancelable(false);

    }

}
