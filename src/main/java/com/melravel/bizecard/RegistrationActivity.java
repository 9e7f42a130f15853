/*
 * Registers a new Parse user from name, email, mobile, password and confirm-password fields.
 * checkValidation checks the fields in a fixed order and shows a toast for the first problem it
 * finds. When all checks pass it signs up and then logs in with the same email and password. After
 * the login it marks the session as logged in, stores the contact details in the "mypref"
 * preferences and moves to BizEProfileActivity.
 */
package com.melravel.bizecard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melravel.bizecard.support.Constants;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class RegistrationActivity extends Activity {

	Context mContext;
	EditText etname, etEmailid, etMobile, etPass, etcpass;
	Button btnsubmit;
	/**
	 * The device id is read once in onCreate and stored on the new user under "deviceid".
	 */
	String android_id;
	ProgressDialog progress;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		mContext = this;
		prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
		progress = new ProgressDialog(mContext);
		etname = (EditText) findViewById(R.id.etname);
		etname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// only letters and spaces are accepted in the name
		etname.setFilters(new InputFilter[] { new InputFilter() {
					@Override
					public CharSequence filter(CharSequence src, int start,
							int end, Spanned dst, int dstart, int dend) {
						// An empty source is a deletion and passes through. Any other chunk is
						// kept only if every character is a letter or space, otherwise the whole
						// chunk is dropped. For example, typing "J" is kept, while pasting "Jo3"
						// inserts nothing.
						if (!src.equals("") && !src.toString()
								.matches("[a-zA-Z ]+")) {
							return "";
						}
						return src;
					}
				} });
		etEmailid = (EditText) findViewById(R.id.etEmailid);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etPass = (EditText) findViewById(R.id.etPass);
		etcpass = (EditText) findViewById(R.id.etcpass);
		btnsubmit = (Button) findViewById(R.id.btnsubmit);
		android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		btnsubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkValidation();
				}
			});

	}

	public void checkValidation() {
		// This branch runs when any trimmed field is blank. It checks name, email, password,
		// mobile and confirm in that order, so only the first problem gets a toast.
		if (etname.getText().toString().trim().equals("")
				|| etEmailid.getText().toString().trim().equals("")
				|| etPass.getText().toString().trim().equals("")
				|| etMobile.getText().toString().trim().equals("")
				|| etcpass.getText().toString().trim().equals("")) {
			if (etname.getText().toString().trim().equals("")) {
				etname.requestFocus();
				Toast.makeText(mContext, "Please enter name",
						Toast.LENGTH_LONG).show();
			} else if (etEmailid.getText().toString().trim().equals("")) {
				etEmailid.requestFocus();
				Toast.makeText(mContext, "Please enter email address",
						Toast.LENGTH_LONG).show();
			}else if (etPass.getText().toString().trim().equals("") || 
					etPass.getText().toString().trim().length() <4) {
				if(etPass.getText().toString().trim().equals("")){
					etPass.requestFocus();
					Toast.makeText(mContext, "Please enter password",
							Toast.LENGTH_LONG).show();
				}else{
					etPass.requestFocus();
					Toast.makeText(mContext,
							"Password length must be greater than or equal to 3",
							Toast.LENGTH_LONG).show();
				}
				
			} else if (etMobile.getText().toString().trim().equals("")) {
				etMobile.requestFocus();
				Toast.makeText(mContext, "Please enter phone number",
						Toast.LENGTH_LONG).show();
			} else if (etcpass.getText().toString().trim().equals("")
					|| etcpass.getText().toString().trim().length() <4) {
				if(etname.getText().toString().trim().equals("")){
					etname.requestFocus();
					Toast.makeText(mContext, "Please enter details",
							Toast.LENGTH_LONG).show();
				}else if (etcpass.getText().toString().trim().equals("")) {
					etcpass.requestFocus();
					Toast.makeText(mContext,
							"Please enter confirm password", Toast.LENGTH_LONG)
							.show();
				} else {
					etcpass.requestFocus();
					Toast.makeText(mContext,
							"Confirm Password length must be greater than or equal to 3",
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// All fields are filled in this branch. A password under 4 trimmed characters stops
			// here: "abc" (3) is rejected, while "abcd" (4) passes.
			if (etPass.getText().toString().trim().length() < 4) {
				etPass.requestFocus();
				Toast.makeText(mContext,
						"Password length must be greater than or equal to 3",
						Toast.LENGTH_LONG).show();
			} else {
				if (Patterns.EMAIL_ADDRESS.matcher(etEmailid.getText().toString().trim()).matches()) {
					// The match is done on trimmed text. The email is sent trimmed at sign-up and
					// login, the password as typed.
					if (etPass.getText().toString().trim().equals(etcpass.getText().toString().trim())) {
						if (Constants.isNetworkAvailable(mContext)) {
							// The progress dialog stays up until the sign-up or login callback
							// dismisses it.
							progress = ProgressDialog.show(mContext,"Please wait", "Registration is in progress...", true);
							ParseUser user = new ParseUser();
							// The trimmed email serves as both the username and the email. Mobile
							// and name are sent to the server as typed.
							user.setUsername(etEmailid.getText().toString().trim());
							user.setPassword(etPass.getText().toString());
							user.setEmail(etEmailid.getText().toString().trim());
							user.put("mobile", etMobile.getText().toString());
							user.put("deviceid", android_id);
							user.put("name", etname.getText().toString());
							user.signUpInBackground(new SignUpCallback() {
								public void done(ParseException e) {
									if (e == null) {
										// The account exists now, so a login failure here shows
										// the login's own error.
										ParseUser.logInInBackground(etEmailid.getText().toString().trim(),etPass.getText().toString(),new LogInCallback() {
																@Override
																public void done(ParseUser user,ParseException loginError) {
																	if (user != null) {
																		// This marks the session as logged in and sets
																		// isBizeprofile to false.
																		editor.putBoolean("isLogin",true);
																		editor.putBoolean("isBizeprofile",false);// For BizeProfile
																		Intent i = new Intent(
																				RegistrationActivity.this,
																				BizEProfileActivity.class);
																		// The preferences receive trimmed copies of the
																		// email, mobile and name, while the server got the
																		// mobile and name untrimmed.
																		editor.putString("email",etEmailid.getText().toString().trim());
																		editor.putString("mobile",etMobile.getText().toString().trim());
																		editor.putString("username",etname.getText().toString().trim());
																		editor.commit();
																		startActivity(i);
																		finish();
																		progress.dismiss();
																		Toast.makeText(getApplicationContext(),"Successfully Signed up.",Toast.LENGTH_LONG).show();
																		finish();
																	} else {
																		Toast.makeText(getApplicationContext(),loginError.getMessage(),Toast.LENGTH_LONG).show();
																		progress.dismiss();
																				}
																			}
																		});
									} else {
										// On a sign-up failure the user sees a generic toast. The
										// exception's detail goes only to the stack trace.
										progress.dismiss();
										Toast.makeText(getApplicationContext(),"Sign up Error",Toast.LENGTH_LONG).show();
										e.printStackTrace();
													}
												}
											});
						} else {
							Toast.makeText(mContext,"Internet is not available",Toast.LENGTH_LONG).show();
								}
					}else{
						etPass.requestFocus();
						Toast.makeText(mContext,"Password and confirm password must be same",Toast.LENGTH_LONG).show();
					}
					} else {
					etEmailid.requestFocus();
					Toast.makeText(mContext,"Please enter valid email",Toast.LENGTH_LONG).show();
				}
				}
			}
		}
}
