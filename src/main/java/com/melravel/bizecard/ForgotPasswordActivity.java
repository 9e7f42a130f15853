/*
 * Asks Parse to email password-reset instructions to the address the user types. The button
 * handler rejects a blank or malformed address with a toast and moves focus to the field. A
 * well-formed address is passed to ParseUser.requestPasswordResetInBackground, whose callback
 * reports success or failure in a toast.
 */
package com.melravel.bizecard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class ForgotPasswordActivity extends Activity {

    EditText etemailfp;
    Button btnReset;
    Context mContext;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mContext = this;
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
        etemailfp = (EditText) findViewById(R.id.etemailfp);
        btnReset = (Button) findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etemailfp.getText().toString().trim().equals("")) {
                    etemailfp.requestFocus();
                    Toast.makeText(mContext, "Please enter email address", Toast.LENGTH_LONG).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher((etemailfp.getText().toString().trim())).matches()) {
                    etemailfp.requestFocus();
                    Toast.makeText(mContext, "Please enter valid email", Toast.LENGTH_LONG).show();

                } else {
                    // The trimmed text is sent, so leading or trailing spaces typed by the user
                    // are not part of the request.
                    String email = etemailfp.getText().toString().trim();
                    ParseUser.requestPasswordResetInBackground(email,
                            new RequestPasswordResetCallback() {
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Toast.makeText(mContext, "An email was successfully sent with reset instructions.", Toast.LENGTH_LONG).show();
                                    } else {
                                        e.printStackTrace();
                                        Toast.makeText(mContext, "Something went wrong. Please try after some time", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    // finish() runs right after the request starts, not in the callback, so the
                    // screen closes before the result is known and only the toast reports it.
                    finish();
                }
            }
        });
    }
}
