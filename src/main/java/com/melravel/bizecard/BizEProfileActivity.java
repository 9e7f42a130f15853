/*
 * Collects a business profile and saves it to Parse. Name, email and mobile are prefilled from the
 * "mypref" preferences. Continents and categories are fetched in the background, and the first of
 * each becomes the default. Choosing a continent clears the country and fetches that continent's
 * countries from "Collections", whose first entry becomes the default country. The continent,
 * country and category fields and the lists are shared by the async callbacks, the pick dialogs
 * and checkValidation. On submit the fields are validated, a "UserProfile" object is saved, and on
 * success login and profile flags go into preferences before the tab screen opens.
 */
package com.melravel.bizecard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melravel.bizecard.support.Constants;
import com.melravel.bizecard.support.Validator;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BizEProfileActivity extends Activity {

	Context mContext;
	RadioButton rbtyp,rbbuyer,rbseller;
	String strType;
	ProgressDialog progress;
	String strmobile, stremailid,strname;
	EditText etMobile, etemailid, etusername, etcompanyname,	etproduct;
	Button btnsubmit;
	RadioGroup myRadioGroup;
	TextView  tvcontinent, tvcountry, tvcategory;
	Intent intent;
	/**
	 * arrayCountryList stays null until a country fetch succeeds, and setCountry uses that null to
	 * decide whether to fetch.
	 */
	List arrayContinentList, arrayCategoryList, arrayCountryList;
	/**
	 * strCountry stays null until a country list loads or one is picked; checkValidation refuses
	 * to save while it is null.
	 */
	String strContinent, strCountry, strCategory,strUserId,strUsername;
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biz_eprofile);
		mContext = BizEProfileActivity.this;
		prefs = getSharedPreferences("mypref", MODE_PRIVATE);
		// The editor writes to the same "mypref" file that prefs reads, and it is committed only
		// after a successful save.
		editor = getSharedPreferences("mypref", MODE_PRIVATE).edit();
		progress = new ProgressDialog(mContext);
		
		//EditText
		etusername = (EditText) findViewById(R.id.etusername);
		etemailid = (EditText) findViewById(R.id.etemailid);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etproduct = (EditText) findViewById(R.id.etproduct);
		etcompanyname = (EditText) findViewById(R.id.etcompanyname);

		//TextView
		tvcontinent = (TextView) findViewById(R.id.tvcontinent);
		tvcountry = (TextView) findViewById(R.id.tvcountry);
		tvcategory = (TextView) findViewById(R.id.tvcategory);
		// The country field stays disabled, so it takes no clicks, until setContinent enables it.
		tvcountry.setEnabled(false);

		//RadioGroup
		myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		rbbuyer=(RadioButton)findViewById(R.id.rbbuyer);
		rbseller=(RadioButton)findViewById(R.id.rbseller);
		
		btnsubmit = (Button) findViewById(R.id.btnsubmit);
		
		//ArrayList
		arrayContinentList = new  ArrayList();
		arrayCategoryList = new ArrayList();
		
		//Intent
		intent = getIntent();
		
		// Missing keys give empty strings, which leaves the fields blank.
		stremailid = prefs.getString("email", "");
		strname = prefs.getString("username", "");
		strmobile = prefs.getString("mobile", "");

		etemailid.setText(stremailid);
		etMobile.setText(strmobile);
		etusername.setText(strname);
			
		// Puts the cursor at the end of each prefilled value.
		etemailid.setSelection(etemailid.getText().toString().length());
		etMobile.setSelection(etMobile.getText().toString().length());
		etusername.setSelection(etusername.getText().toString().length());
			
			if (Constants.isNetworkAvailable(mContext)) {
				// The category query runs only inside the continent callback, and only when at
				// least one continent came back. If the continent fetch fails or is empty, the
				// categories stay empty and tapping the category field does nothing.
				ParseQuery<ParseObject> query = new ParseQuery("Continent");
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> continentList,
							ParseException e) {
						if (e == null) {
							Log.d("continentList",
									"Retrieved " + continentList.size() + " scores");

							for (int i = 0; i < continentList.size(); i++) {
								arrayContinentList.add(continentList.get(i).getString("continentname"));
							}
							if(arrayContinentList.size()!=0){
			    			// The first row returned becomes the default continent: with three
			    			// rows, row 0's "continentname" is shown and stored.
			    			strContinent = arrayContinentList.get(0).toString();
			    			tvcontinent.setText(strContinent);
						
									ParseQuery<ParseObject> query = new ParseQuery("Category");
									query.findInBackground(new FindCallback<ParseObject>() {
										public void done(List<ParseObject> categoryList, ParseException e) {
											if (e == null) {
											Log.d("categoryList", "Retrieved " + categoryList.size() + " scores");
												for (int i = 0; i < categoryList.size(); i++) {
													arrayCategoryList.add(categoryList.get(i).getString("categoryname"));
												}
												if(arrayCategoryList.size()!=0){
												strCategory = arrayCategoryList.get(0).toString();
												tvcategory.setText(strCategory);
												}
												 
											} else {
												Log.d("score", "Error: " + e.getMessage()); 
											}
										}
									});
									}}
							
								else {
								// Only a failed continent fetch shows a toast; a failed category
								// fetch is only logged.
								Log.d("score", "Error: " + e.getMessage());
								Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
					});
			}else{
			Toast.makeText(mContext, "Internet is not available",Toast.LENGTH_LONG).show();
			}

			tvcontinent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// Before the continents have loaded, a tap does nothing.
				if(arrayContinentList.size()!=0){
					setContinent();
				}
				}
			});
			tvcountry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// There is no list check here because the click is only delivered once
					// setContinent has enabled tvcountry.
					setCountry();
				}
			});	
			tvcategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(arrayCategoryList.size()!=0){
						setCategory();
					}
				}
			});	
			// strUserId is saved with the profile, and strUsername goes into preferences after the
			// save; with no current user both stay null.
			ParseUser currentUser = ParseUser.getCurrentUser();
			if (currentUser != null) {
			strUserId = currentUser.getObjectId();
			strUsername=currentUser.get("name").toString();
			}
			btnsubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						checkValidation();
					}
			
			});
		}
		
		/**
		 * Checks run in order and stop at the first failure, which takes focus and shows a toast.
		 * The email format is checked after all the required-field and phone checks, and the
		 * country last.
		 */
		public void checkValidation() {
			// When all five fields are blank, one general message is shown instead of the
			// per-field ones.
			if (etusername.getText().toString().trim().equals("") && etemailid.getText().toString().trim().equals("")&&etcompanyname.getText().toString().trim().equals("")&&etMobile.getText().toString().trim().equals("")&&etproduct.getText().toString().trim().equals("")) {
				etusername.requestFocus();
				Toast.makeText(mContext, "Please enter details",Toast.LENGTH_LONG).show();
			} else if (etusername.getText().toString().trim().equals("")) {
				etusername.requestFocus();
				Toast.makeText(mContext, "Please enter username", Toast.LENGTH_LONG).show();
			} else if (etemailid.getText().toString().trim().equals("")) {
				etemailid.requestFocus();
				Toast.makeText(mContext, "Please enter email address",Toast.LENGTH_LONG).show();
			} else if (etcompanyname.getText().toString().trim().equals("")){
					if(etcompanyname.getText().toString().trim().equals("")){
					etcompanyname.requestFocus();
					Toast.makeText(mContext, "Please enter companyname" , Toast.LENGTH_LONG).show();
				}else{
				etcompanyname.requestFocus();
				Toast.makeText(mContext, "Please enter valid companyname", Toast.LENGTH_LONG).show();
				}
			} else if (etMobile.getText().toString().trim().equals("")){
				etMobile.requestFocus();
				Toast.makeText(mContext, "Please enter phone number",Toast.LENGTH_LONG).show();
			} else if (etMobile.getText().toString().trim().length()<10 
					|| etMobile.getText().toString().trim().length()>14) {
							etMobile.requestFocus();
					Toast.makeText(mContext, "Please enter valid phone number",Toast.LENGTH_LONG).show();
			} 
			else if (etproduct.getText().toString().trim().equals("")) {
				if(etproduct.getText().toString().trim().equals("")){
				etproduct.requestFocus();
				Toast.makeText(mContext, "Please enter product",Toast.LENGTH_LONG).show();
				}
				else{
			etproduct.requestFocus();
			Toast.makeText(mContext, "Please enter valid product name",Toast.LENGTH_LONG).show();
				}
				} else if (!Validator.emailValidator(etemailid.getText().toString().trim())) {
						etemailid.requestFocus();
						Toast.makeText(mContext, "Please enter valid email",Toast.LENGTH_LONG).show();
					} else if (strCountry == null) {
						Toast.makeText(mContext, "Please select country", Toast.LENGTH_LONG).show();
					} else {
					int selectedId = myRadioGroup.getCheckedRadioButtonId();
					if(Constants.isNetworkAvailable(mContext)){
						rbtyp = (RadioButton) findViewById(selectedId);
						strType =rbtyp.getText().toString();
						Log.e("strType",strType);
						// The field gets a new, visible progress dialog, which replaces the one
						// made in onCreate; both save outcomes dismiss it.
						progress = ProgressDialog.show(mContext, "Please wait", "Setup of profile is in progress...", true);
						ParseObject userprofile = new ParseObject("UserProfile");
						// The typed values are saved as entered, untrimmed, even though validation
						// checked them trimmed.
						userprofile.put("username", etusername.getText().toString());
						userprofile.put("email", etemailid.getText().toString());
						userprofile.put("continent", strContinent);
						userprofile.put("country", strCountry);
						userprofile.put("category", strCategory);
						userprofile.put("product", etproduct.getText().toString());
						userprofile.put("mobilenumber", etMobile.getText().toString());
						userprofile.put("companyname", etcompanyname.getText().toString());
						userprofile.put("type", strType);
						userprofile.put("userid", strUserId);
						userprofile.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								if (e == null) {
									// The notification flag goes to the default shared
									// preferences, which are a different file from "mypref".
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BizEProfileActivity.this);
							        prefs.edit().putBoolean("prefNotification", true).commit();
									editor.putBoolean("isLogin", true);
									editor.putBoolean("isBizeprofile", true);
									editor.putString("continent", strContinent);
									editor.putString("category", strCategory);
									editor.putString("country", strCountry);
									editor.putString("type", strType);
									// "username" in "mypref" is overwritten with the Parse user's
									// "name", not with the typed username.
									editor.putString("username", strUsername);
									editor.commit();
									// Finishing after starting the tab screen keeps the profile
									// form out of the back stack.
									startActivity(new Intent(BizEProfileActivity.this,BizECardActivity.class));
									finish();
									progress.dismiss();
								} else {
									Toast.makeText(mContext, "Profile setup error",Toast.LENGTH_LONG).show();
									progress.dismiss();
								}
							}
						});
					}
					else{
						Toast.makeText(mContext, "Internet is not available",Toast.LENGTH_LONG).show();
					}
					}
		}
		
		/**
		 * Shows the continent list in a dialog. Picking one updates the label, clears the country,
		 * and fetches the new continent's countries in the background.
		 */
		public void setContinent() {
			try {
				// The country field is enabled as soon as the dialog opens, even if no continent
				// is then picked.
				tvcountry.setEnabled(true);
				final Dialog listdialog = new Dialog(mContext);
				listdialog.setContentView(R.layout.dialog_list);
				listdialog.setTitle("Select Continent");
				final ListView listView = (ListView) listdialog.findViewById(R.id.list);
				listdialog.show();

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1, android.R.id.text1,
								arrayContinentList);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								strContinent = (String) arrayContinentList.get(position);
								tvcontinent.setText(strContinent);
								// The previous continent's country goes with it.
								strCountry = null;
								tvcountry.setText(strCountry);
								// arrayCountryList is replaced only when the fetch succeeds. On
								// failure the previous continent's countries stay in the list
								// while strCountry remains null.
								if(Constants.isNetworkAvailable(mContext)){
								ParseQuery<ParseObject> query = new ParseQuery("Collections");
								query.whereEqualTo("continent", strContinent);
								query.findInBackground(new FindCallback<ParseObject>() {
									public void done(List<ParseObject> countryList, ParseException e) {
										if (e == null) {
										    arrayCountryList = new  ArrayList();
											Log.d("countryList", "Retrieved "+ countryList.size() + " scores");
											for (int i = 0; i < countryList
													.size(); i++) {
												arrayCountryList.add(countryList
														.get(i)
														.getString("countryname"));
											}
											if(arrayCountryList.size()!=0){
												strCountry = arrayCountryList.get(0).toString();
												tvcountry.setText(strCountry);
											}
				
										} else {
											Log.d("score",
													"Error: "
															+ e.getMessage());
										}
									}
								});
								// The dialog closes only on the online path; offline, the toast
								// shows and the dialog stays open, though the continent label has
								// already changed.
								listdialog.cancel();
							}
								else{
									Toast.makeText(mContext, "Internet is not available",Toast.LENGTH_LONG).show();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
			
		public void setCategory() {
			try {
				final Dialog listdialog = new Dialog(mContext);
				listdialog.setContentView(R.layout.dialog_list);
				listdialog.setTitle("Select Category");
				final ListView listView = (ListView) listdialog.findViewById(R.id.list);
				listdialog.show();
				
				// The shared list is sorted in place, ignoring case, so the clicked position
				// indexes the same order the adapter shows: ["beta", "Alpha"] becomes ["Alpha",
				// "beta"]. strCategory keeps the default chosen earlier from the unsorted first
				// entry.
				Collections.sort(arrayCategoryList, new Comparator<String>() {
					 @Override
					 public int compare(String lhs, String rhs) 
					 {
					  return lhs.compareToIgnoreCase(rhs);
					 }
					 });
				
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								mContext, android.R.layout.simple_list_item_1,android.R.id.text1,arrayCategoryList);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								strCategory = (String) arrayCategoryList.get(position);
								tvcategory.setText(strCategory);
								listdialog.cancel();
							}

						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		
		
			/**
			 * If no country list is loaded yet, it fetches the countries for the chosen continent.
			 * The dialog shows an empty list until the fetch returns.
			 */
			public void setCountry() {
				try {
					final Dialog listdialog = new Dialog(mContext);
					listdialog.setContentView(R.layout.dialog_list);
					listdialog.setTitle("Select Country");
					final ListView listView = (ListView) listdialog.findViewById(R.id.list);
					listdialog.show();
					// An empty list from an earlier successful fetch is not null, so it is reused
					// and not fetched again.
					if (arrayCountryList == null) {
						ParseQuery<ParseObject> query = new ParseQuery("Collections");
						query.whereEqualTo("continent", strContinent);
						query.findInBackground(new FindCallback<ParseObject>() {
							public void done(List<ParseObject> countryList, ParseException e) {
								if (e == null) {
								    arrayCountryList = new  ArrayList();
									Log.d("countryList", "Retrieved "+ countryList.size() + " scores");
									for (int i = 0; i < countryList
											.size(); i++) {
										arrayCountryList.add(countryList
												.get(i)
												.getString("countryname"));
									}
									if(arrayCountryList.size()!=0){
									strCountry = arrayCountryList.get(0).toString();
									tvcountry.setText(strCountry);
									}
									// The adapter is attached inside the callback, after the
									// dialog is already showing.
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1,android.R.id.text1,
											arrayCountryList);
									listView.setAdapter(adapter);
								} else {
									Log.d("score",
											"Error: "
													+ e.getMessage());
								}
							}
						});
					} else {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1,android.R.id.text1,arrayCountryList);
						listView.setAdapter(adapter);
					}
							// The listener is set right away; while the fetch is pending the list
							// has no rows, so no click can arrive.
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
									// position indexes arrayCountryList, the same list the adapter
									// wraps.
									strCountry = (String) arrayCountryList.get(position);
									tvcountry.setText(strCountry);
									listdialog.cancel();
								}

							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
	}
