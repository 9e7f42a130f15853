/*
 * Signs a user in to Parse with email and password, then loads that user's UserProfile row and
 * caches it before opening BizECardActivity. The login button runs checkValidation. It checks the
 * trimmed fields on the device, checks the network, then calls ParseUser.logInInBackground. On
 * success a second background query fetches the profile. Both callbacks write through the same
 * "mypref" editor created in onCreate, and they dismiss the progress dialog shown before the login
 * call. The other two links open ForgotPasswordActivity and RegistrationActivity.
 */
package com.melravel.bizecard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melravel.bizecard.support.Constants;
import com.melravel.bizecard.support.Validator;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

public class LoginActivity extends Activity {
	Button btnLogin;
	String strEmail, strPassword,strUserId,strCountry, strContinent, strCategory, strType,strUsername,stremailid,strmobile,strname;
	EditText etemail, etpassword;
	ProgressDialog progress;
	TextView tvForgotpassword, tvRegister;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Context mContext;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext=this;
		// prefs and editor both point at the private "mypref" file; the editor is kept as a field
		// because the login and profile callbacks write through it later.
		prefs=getSharedPreferences("mypref", MODE_PRIVATE);
		editor=getSharedPreferences("mypref", MODE_PRIVATE).edit();
		progress=new ProgressDialog(mContext);
		
		btnLogin=(Button)findViewById(R.id.btnLogin);
		etemail=(EditText)findViewById(R.id.etemail);
		etpassword=(EditText)findViewById(R.id.etpassword);
		tvForgotpassword=(TextView)findViewById(R.id.tvForgotpassword);
		tvRegister=(TextView)findViewById(R.id.tvRegister);
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				checkValidation();
			

			}
		});
		tvForgotpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(LoginActivity.this, ForgotPasswordActivity.class);
				 startActivity(mIntent);
				 
			}
		});
		tvRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(LoginActivity.this, RegistrationActivity.class);
				 startActivity(mIntent);
				
			}
		});
	}
	public void checkValidation() {
		// The full check runs only when both trimmed fields have text; otherwise the else branch
		// picks which message to show.
		if ((etemail.getText().toString().trim().equals("") == false && etpassword.getText().toString().trim().equals("") == false)) {
			
			// A trimmed password shorter than 4 characters is rejected here: "abc" fails, while
			// "abcd" passes on to the email check.
			if (etpassword.getText().toString().trim().length() < 4) {
				
				etpassword.requestFocus();
				Toast.makeText(mContext,  "Password length must be greater than or equal to 3", Toast.LENGTH_LONG).show();
				
			} else if (Validator.emailValidator(etemail.getText().toString().trim()) == false) {
				etemail.requestFocus();
				Toast.makeText(mContext,  "Please enter valid email", Toast.LENGTH_LONG).show();
			} else {
				// The fields are valid by now; without a network no request is sent and only a
				// toast is shown.
				if (Constants.isNetworkAvailable(mContext)) {
					// Replaces the dialog made in onCreate with an indeterminate one; both
					// outcomes of the login call dismiss it, either right after success or along
					// with the error toast.
					progress = ProgressDialog.show(mContext, "Please wait", "Login is in progress...", true);
					// The email is sent trimmed, as it was at sign-up. The password is sent as
					// typed, so spaces around it stay part of it.
					strEmail = etemail.getText().toString().trim();
					strPassword = etpassword.getText().toString();
					if (!strEmail.isEmpty() && !strPassword.isEmpty()) {
						// The callback's user is non-null on success; any failed login, whatever
						// the cause in e, shows the same invalid-credentials toast.
						ParseUser.logInInBackground(strEmail, strPassword, new LogInCallback() {
							@Override
							public void done(ParseUser user, ParseException e) {
								
								if (user != null) {
									progress.dismiss();

                                     Toast.makeText(mContext, "Login Successfully !!", Toast.LENGTH_LONG).show();
                                     
                                     // The notification flag goes to the default shared
                                     // preferences, which is a different file from "mypref".
                                     SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                     prefs.edit().putBoolean("prefNotification", true).commit();
                                     // These flags are committed before the profile lookup, so
                                     // they stay set even if that lookup fails or finds no row.
                                     editor.putBoolean("isLogin", true);
                                     editor.putBoolean("isLoginCome", true);
                                     editor.putBoolean("isBizeprofile", true);
                                     editor.commit();

                                    // The signed-in user's object id is the key used to find the
                                    // matching UserProfile row through its userid column.
                                    ParseUser currentUser = ParseUser.getCurrentUser();
									if (currentUser != null) {
								   strUserId = currentUser.getObjectId();
								   strUsername = currentUser.get("name").toString();
								   ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("UserProfile");
								   query.whereEqualTo("userid", strUserId);
									query.findInBackground(new FindCallback<ParseObject>() {
											public void done(List<ParseObject> userList, ParseException e) {
											if (e == null) {
											// With no profile row nothing is cached and no screen
											// opens; the dialog is already dismissed, so the user
											// stays on the login screen without a message.
											if(userList.size()!=0)
											  {
												// Only the first row is used, so the next screen
												// starts once.
												for (ParseObject user : userList) {
													
												   strContinent =user.get("continent").toString();
												   strCategory = user.get("category").toString();
												   strCountry = user.get("country").toString();
												   strType = user.get("type").toString();
												   
												   
												   // These keys are the ones MyDashBaordDetailActivity
												   // reads back, with "" as the default when a key is
												   // missing.
												   editor.putString("continent", strContinent);
												   editor.putString("category", strCategory);
												   editor.putString("country", strCountry);
												   editor.putString("type", strType);
												   editor.putString("username", strUsername);
												   editor.commit();
												   
												   progress.dismiss();
												   
												   Intent mIntent=new Intent(LoginActivity.this, BizECardActivity.class);
												   startActivity(mIntent);
												   // finish removes the login screen, so Back from
												   // BizECardActivity doesn't return here.
												   finish();
												   break;
												 
													  }
											     }
											} else {
												// A failed profile query shows Parse's own error
												// text, while the login flags committed above remain
												// set.
												Log.d("score","Error: " + e.getMessage());
												Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

											} 
									   }
								  });
									}
									
								} else {
									Toast.makeText(mContext, "Invalid Username or Password", Toast.LENGTH_LONG).show();
									progress.dismiss();
								}
							}

						});
					} else {
						Toast.makeText(mContext, "Username or password can't be empty", Toast.LENGTH_LONG).show();
						progress.dismiss();
					}
				} else {
					Toast.makeText(mContext, "Internet is not available", Toast.LENGTH_LONG).show();
				}
			}
             
		} else {
			// Reached when at least one trimmed field is empty: if both are empty, or only the
			// email is, focus goes to the email field.
			if (etemail.getText().toString().trim().equals("") && etpassword.getText().toString().trim().equals("")) {
				etemail.requestFocus();
				Toast.makeText(mContext, "Please enter details",Toast.LENGTH_LONG).show();
			} else if (etemail.getText().toString().trim().equals("") == true) {
				etemail.requestFocus();
				Toast.makeText(mContext, "Please enter email address", Toast.LENGTH_LONG).show();
			} else if (etpassword.getText().toString().trim().equals("") == false && etpassword.getText().toString().trim().length() >= 4) {
				
				etemail.requestFocus();
				Toast.makeText(mContext, "Please enter details", Toast.LENGTH_LONG).show();

			} else if (etpassword.getText().toString().trim().equals("")) {
				
				// Here the email has text and the password is blank, so focus moves to the
				// password field.
				etpassword.requestFocus();
				Toast.makeText(mContext, "Please enter password", Toast.LENGTH_LONG).show();
				

			} else {
				
				etpassword.requestFocus();
				Toast.makeText(mContext, "Password length must be greater than or equal to 3", Toast.LENGTH_LONG).show();
				
			}
		
		}
}
	}
