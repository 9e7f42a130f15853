/*
 * Collects the search filters for the business-card lookup — continent, country, category and
 * buyer/seller type — and hands them to BizEcardDetailActivity through shared preferences.
 * Start-up values come from the profile keys in "mypref". When a network is available, continent
 * names are fetched from Parse, and category names are fetched only if that first list is
 * non-empty. Each text field opens a list dialog, and choosing a continent clears the country and
 * reloads countries for it. The Next button copies the current choices plus the signed-in user's
 * id into the BizE* keys, commits them, and starts the detail screen, which reads those keys in
 * its onCreate.
 */
package com.melravel.bizecard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melravel.bizecard.support.Constants;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BizEcardMainActivity extends Activity {
	Context mContext;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String strCountry, strContinent, strCategory, stremailid, strmobile,
			strname, strType, strUserId;
	TextView tvcontinent, tvcountry, tvcategory;
	Button btnNext;
	/**
	 * The option lists are filled by Parse query callbacks and read by the click handlers, so a
	 * dialog shows only what has arrived so far.
	 */
	List arrayContinentList;
	/**
	 * Null until a continent is picked or the country dialog first loads it; each continent choice
	 * replaces it with a new list.
	 */
	List arrayCountryList;
	List arrayCategoryList;
	ProgressDialog progress;
	RadioButton rbbuyer;
	RadioGroup myRadioGroup;
	RadioButton rbseller, rbtyp;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biz_ecard_main);
		mContext = this;
		prefs = getSharedPreferences("mypref", MODE_PRIVATE);
		editor = getSharedPreferences("mypref", MODE_PRIVATE).edit();
		progress = new ProgressDialog(mContext);

		tvcontinent = (TextView) findViewById(R.id.tvcontinent);
		tvcountry = (TextView) findViewById(R.id.tvcountry);
		tvcategory = (TextView) findViewById(R.id.tvcategory);
		// Country stays disabled until setContinent runs, since the country list is loaded per
		// continent.
		tvcountry.setEnabled(false);
		myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		rbbuyer = (RadioButton) findViewById(R.id.rbbuyer);
		rbseller = (RadioButton) findViewById(R.id.rbseller);

		arrayContinentList = new ArrayList();
		arrayCategoryList = new ArrayList();
		intent = getIntent();
		strCountry = prefs.getString("country", "");
		strContinent = prefs.getString("continent", "");
		strCategory = prefs.getString("category", "");
		strType = prefs.getString("type", "");
		
		// Any stored type other than exactly "Buyer", including none, checks the seller button, so
		// the group always has a checked button when Next reads it.
		if(strType.equals("Buyer")){
			myRadioGroup.check(R.id.rbbuyer);
		}

		else {
			myRadioGroup.check(R.id.rbseller);
		}

		tvcontinent.setText(strContinent);
		tvcountry.setText(strCountry);
		tvcategory.setText(strCategory);

		btnNext = (Button) findViewById(R.id.btnNext);
		 

		if (Constants.isNetworkAvailable(mContext)) {
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
					"Continent");
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> continentList,
						ParseException e) {
					if (e == null) {
						Log.d("continentList",
								"Retrieved " + continentList.size() + " scores");
						for (int i = 0; i < continentList.size(); i++) {
							arrayContinentList.add(continentList.get(i)
									.getString("continentname"));
						}
						// Categories are requested only after at least one continent arrived, so a
						// failed or empty continent fetch also leaves the category list empty and
						// its field inert.
						if (arrayContinentList.size() != 0) {
							ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
									"Category");
							query.findInBackground(new FindCallback<ParseObject>() {
								public void done(List<ParseObject> categoryList,
										ParseException e) {
									if (e == null) {
										Log.d("categoryList",
												"Retrieved "
														+ categoryList.size()
														+ " scores");
										for (int i = 0; i < categoryList.size(); i++) {
											arrayCategoryList
													.add(categoryList.get(i)
															.getString(
																	"categoryname"));
										}
										if (arrayCategoryList.size() != 0) {
											

										}
									} else {
										Log.d("score",
												"Error: " + e.getMessage());

									}
								}
							});

						}

					} else {
						Log.d("score", "Error: " + e.getMessage());

					}
				}
			});

		} else {
			Toast.makeText(mContext, "Internet is not available",
					Toast.LENGTH_LONG).show();

		}

		tvcontinent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the continents load do nothing; no dialog opens on an empty list.
				if (arrayContinentList.size() != 0) {
					setContinent();

				}
			}
		});

		tvcountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// No size check here, because setCountry itself loads countries when the list has
				// not been created yet.
				setCountry();
			}
		});

		tvcategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (arrayCategoryList.size() != 0) {
					setCategory();

				}

			}

		});

		ParseUser currentUser = ParseUser.getCurrentUser();
		if (currentUser != null) {
			// Without a signed-in user strUserId is never assigned and stays null.
			strUserId = currentUser.getObjectId();

		}

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedId = myRadioGroup.getCheckedRadioButtonId();
				rbtyp = (RadioButton) findViewById(selectedId);
				// The stored type is the label text of whichever radio button is checked.
				strType = rbtyp.getText().toString();
				editor.putString("BizEContinent", strContinent);
				editor.putString("BizECountry", strCountry);
				editor.putString("BizECategory", strCategory);
				editor.putString("BizEType", strType);
				editor.putString("BizEUserId", strUserId);
				Log.e("strUserId", "" + strUserId);
				// commit writes synchronously, so the values are saved before the detail
				// activity's onCreate reads them.
				editor.commit();
				startActivity(new Intent(BizEcardMainActivity.this,
						BizEcardDetailActivity.class));
			}
		});

	}

	public void setContinent() {
		try {
			// Custom Dialog
			tvcountry.setEnabled(true);
			// Opening the picker already enables the country field, even if the dialog is then
			// closed without a choice.
			final Dialog dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.dialog_list);
			dialog.setTitle("Select Continent");

			ListView listView = (ListView) dialog.findViewById(R.id.list);
			// set values for the list view
			dialog.show();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_1, android.R.id.text1,
					arrayContinentList);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes arrayContinentList directly, since the adapter shows
					// that same list in the same order.
					strContinent = (String) arrayContinentList.get(position);
					tvcontinent.setText(strContinent);
					// The previous continent's country goes with it.
					strCountry = "";
					tvcountry.setText(strCountry);

					if (Constants.isNetworkAvailable(mContext)) {
						ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
								"Collections");
						query.whereEqualTo("continent", strContinent);
						query.findInBackground(new FindCallback<ParseObject>() {
							public void done(List<ParseObject> countryList,
									ParseException e) {
								if (e == null) {
									// A fresh list replaces the old one, so a country dialog
									// opened later shows only this continent's countries.
									arrayCountryList = new ArrayList();
									Log.d("countryList",
											"Retrieved " + countryList.size()
													+ " scores");
									for (int i = 0; i < countryList.size(); i++) {
										arrayCountryList.add(countryList.get(i)
												.getString("countryname"));
									}
									// With no countries returned, no country is picked.
									if (arrayCountryList.size() != 0) {
										// The first returned country is preselected; e.g. results
										// [A, B] set the country to A without the country dialog
										// ever being opened.
										strCountry = arrayCountryList.get(0)
												.toString();
										tvcountry.setText(strCountry);

									}

								} else {
									Log.d("score", "Error: " + e.getMessage());

								}
							}
						});
						// The dialog closes as soon as the query is sent, before countries arrive.
						// Offline it stays open, yet the continent has already changed and the
						// country is already cleared.
						dialog.cancel();

					} else {
						Toast.makeText(mContext, "Internet is not available",
								Toast.LENGTH_LONG).show();

					}

				}
			});

		} catch (Exception e) {

			// Any exception while building the dialog is only printed, and the picker may simply
			// not appear.
			e.printStackTrace();
		}

	}

	public void setCategory() {
		try {
			// Custom Dialog
			final Dialog dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.dialog_list);
			dialog.setTitle("Select Category");

			ListView listView = (ListView) dialog.findViewById(R.id.list);

			dialog.show();
			// Sorts the shared list in place, ignoring case, before the adapter wraps it, so
			// clicked positions match the sorted order; e.g. [b, A, c] becomes [A, b, c].
			Collections.sort(arrayCategoryList, new Comparator<String>() {

				public int compare(String string1, String string2) {
					return string1.compareToIgnoreCase(string2);
				}
			});

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_1, android.R.id.text1,
					arrayCategoryList);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					strCategory = (String) arrayCategoryList.get(position);
					tvcategory.setText(strCategory);
					dialog.cancel();

				}
			});

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void setCountry() {
		try {
			// Custom Dialog
			final Dialog dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.dialog_list);
			dialog.setTitle("Select Country");

			final ListView listView = (ListView) dialog.findViewById(R.id.list);

			dialog.show();

			// A null list means no continent was picked this session, so countries are loaded for
			// the continent restored from preferences. The dialog stays empty until the callback
			// attaches the adapter.
			if (arrayCountryList == null) {
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
						"Collections");
				query.whereEqualTo("continent", strContinent);
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> countryList,
							ParseException e) {
						if (e == null) {
							arrayCountryList = new ArrayList();
							Log.d("countryList",
									"Retrieved " + countryList.size()
											+ " scores");
							for (int i = 0; i < countryList.size(); i++) {
								arrayCountryList.add(countryList.get(i)
										.getString("countryname"));
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									mContext,
									android.R.layout.simple_list_item_1,
									android.R.id.text1, arrayCountryList);
							listView.setAdapter(adapter);
						} else {
							Log.d("score", "Error: " + e.getMessage());

						}
					}
				});

			} else {

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, android.R.layout.simple_list_item_1,
						android.R.id.text1, arrayCountryList);
				listView.setAdapter(adapter);

			}

			// The handler reads arrayCountryList at click time; in both branches that is the list
			// the adapter was built from.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					strCountry = (String) arrayCountryList.get(position);
					tvcountry.setText(strCountry);
					dialog.cancel();

				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.customize_dialog, null,
					false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(popupView);
			// A transparent window background lets only the custom layout's own background show.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView tvTitle = (TextView) dialog
					.findViewById(R.id.txt_dialog_title);
			TextView tvTex = (TextView) dialog
					.findViewById(R.id.txt_dialog_message);
			tvTitle.setText("Exit");
			tvTex.setText("Are you sure you want to exit?");

			Button btnOpenBrowser = (Button) dialog
					.findViewById(R.id.btn_open_browser);
			btnOpenBrowser.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Confirming calls moveTaskToBack on the activity that embeds this one,
					// sending the task to the background without finishing anything.
					getParent().moveTaskToBack(true);

				}
			});
			Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancelling only closes the dialog and leaves the screen as it was.
					dialog.dismiss();

				}
			});
			dialog.show();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
