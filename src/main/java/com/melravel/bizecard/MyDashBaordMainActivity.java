/*
 * Lets the user pick a continent, country, category and buyer/seller type, then saves the picks
 * and opens MyDashBaordDetailActivity. Earlier picks are read from the "mypref" preferences, and
 * the continent and category lists are loaded from Parse in the background. Tapping a field opens
 * a list dialog for it. Picking a continent clears the country and runs a query for that
 * continent's countries. Pressing Next writes the picks under Dash* keys and starts the detail
 * screen.
 */
package com.melravel.bizecard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import java.util.List;

public class MyDashBaordMainActivity extends Activity {

	Context mContext;
	/**
	 * The continent and category lists are filled by the background queries in onCreate. The
	 * country list is built anew on each successful country load.
	 */
	List arrayContinentList, arrayCountryList, arrayCategoryList;
	TextView tvcontinent, tvcountry, tvcategory;
	Intent intent;
	Button btnNext;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * The current picks. They start from the saved "continent", "country", "category" and "type"
	 * values and are written out under Dash* keys when Next is pressed.
	 */
	String strContinent, strCountry, strname, strmobile, stremailid, strCategory, strType;
	ProgressDialog progress;
	RadioGroup myRadioGroup;
	RadioButton rbtyp, rbseller, rbbuyer;
	/**
	 * This is the object id of the logged-in Parse user. It stays null when no user is logged in.
	 */
	String strUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dash_baord_main);
		mContext = this;
		prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
		progress = new ProgressDialog(mContext);
		tvcontinent = (TextView) findViewById(R.id.tvcontinent);
		tvcountry = (TextView) findViewById(R.id.tvcountry);
		tvcategory = (TextView) findViewById(R.id.tvcategory);
		// The country field stays disabled until setContinent runs. setContinent enables it as
		// soon as its dialog opens, before any continent is picked.
		tvcountry.setEnabled(false);
		myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		rbbuyer=(RadioButton) findViewById(R.id.rbbuyer);
		rbseller=(RadioButton) findViewById(R.id.rbseller);
		arrayContinentList = new ArrayList<>();
		arrayCategoryList = new ArrayList<>();
		intent = getIntent();
		strCountry = prefs.getString("country", "");
		strContinent = prefs.getString("continent", "");
		strCategory = prefs.getString("category", "");
		strType = prefs.getString("type", "");
		// Only the exact value "Buyer" checks the buyer button. Any other value, including the ""
		// default when nothing was saved, checks seller, so one button is checked from the start.
		if(strType.equals("Buyer")){
			myRadioGroup.check(R.id.rbbuyer);
		}else{
			myRadioGroup.check(R.id.rbseller);
		}
		
		tvcontinent.setText(strContinent);
		tvcountry.setText(strCountry);
		tvcategory.setText(strCategory);
		ParseUser currentUser = ParseUser.getCurrentUser();
		if (currentUser != null) {
			strUserId = currentUser.getObjectId();
		}
		btnNext = (Button) findViewById(R.id.btnNext);
		if (Constants.isNetworkAvailable(mContext)) {
			// Categories are fetched only after the continent query succeeds with at least one
			// row. If it fails or returns nothing, the category list stays empty and taps on the
			// category field do nothing.
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Continent");
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> continentList, ParseException e) {
					if (e == null) {
						Log.d("continentList","Retrieved " + continentList.size() + " scores");
						for (int i = 0; i < continentList.size(); i++) {
							arrayContinentList.add(continentList.get(i).getString("continentname"));
						}
						if (arrayContinentList.size() != 0) {
							ParseQuery<ParseObject> query = ParseQuery.getQuery("Category");
							query.findInBackground(new FindCallback<ParseObject>() {
								public void done(List<ParseObject> categoryList, ParseException e) {
									if (e == null) {
										Log.d("categoryList", "Retrieved "+ categoryList.size() + " scores");
										for (int i = 0; i < categoryList.size(); i++) {
											arrayCategoryList.add(categoryList.get(i).getString("categoryname"));
										}
									} else {
										Log.d("score","Error: " + e.getMessage());
									}
								}
							});
						}
					} else {
						Log.d("score","Error: " + e.getMessage());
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
				// Taps made before the continent query has returned are ignored, because the list
				// is still empty.
				if (arrayContinentList.size() != 0) {
					setContinent();
				}
			}
		});
		tvcountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is null until a continent pick has loaded its countries.
				if (arrayCountryList != null) {
					setCountry();
				}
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
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get selected radio button from radioGroup
				int selectedId = myRadioGroup.getCheckedRadioButtonId();
				// This reads whichever button is checked. onCreate checks one of the two, so the
				// lookup has an id to resolve.
				rbtyp = (RadioButton) findViewById(selectedId);
				strType=rbtyp.getText().toString();
				// The on-screen picks are saved as they stand. For example, after a continent
				// whose country query matched nothing, DashCountry is saved as "".
				editor.putString("DashContinent", strContinent);
				editor.putString("DashCountry", strCountry);
				editor.putString("DashCategory", strCategory);
				editor.putString("DashType", strType);
				editor.putString("DashUserId", strUserId);
				Log.e("strUserId", "" + strUserId);
				// commit writes the values before the detail screen is started, so that screen can
				// read the Dash* keys.
				editor.commit();
				startActivity(new Intent(MyDashBaordMainActivity.this,
						MyDashBaordDetailActivity.class));
			}

		});

	}
	/**
	 * Shows the loaded continents in a list dialog. A pick sets the continent, blanks the country
	 * and queries "Collections" for rows whose "continent" equals the pick.
	 */
	public void setContinent() {
		try {
			tvcountry.setEnabled(true);
			final Dialog dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.dialog_list);
			dialog.setTitle("Select Continent");
			ListView listView = (ListView) dialog.findViewById(R.id.list);

			dialog.show();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_1,
					android.R.id.text1, arrayContinentList);
			
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
					strContinent = (String) arrayContinentList.get(position);
					tvcontinent.setText(strContinent);
					// The previous continent's country goes with it.
					strCountry = "";
					tvcountry.setText(strCountry);
					// The dialog closes only when the network check passes. Without a network the
					// toast shows and the dialog stays open. The continent text already shows the
					// new pick, and the country is blank.
					if (Constants.isNetworkAvailable(mContext)) {
						ParseQuery<ParseObject> query = ParseQuery.getQuery("Collections");
						query.whereEqualTo("continent", strContinent);
						query.findInBackground(new FindCallback<ParseObject>() {
							public void done(List<ParseObject> countryList, ParseException e) {
								if (e == null) {
									// A fresh list is built on each successful load, so countries
									// from an earlier continent never mix in. Later setCountry
									// dialogs bind to this new list.
									arrayCountryList = new ArrayList<String>();
									Log.d("countryList", "Retrieved "+ countryList.size() + " scores");
									for (int i = 0; i < countryList.size(); i++) {
										arrayCountryList.add(countryList.get(i).getString("countryname"));
									}
									// If no countries match, no country is picked.
									if (arrayCountryList.size() != 0) {
										// The first returned country is picked by default. For
										// example, if the query returns rows for A and then B, the
										// country field shows A without the user opening the
										// country dialog.
										strCountry = arrayCountryList.get(0).toString();
										tvcountry.setText(strCountry);
									}
								} else {
									Log.d("score","Error: " + e.getMessage());
								}
							}
						});
						dialog.cancel();
					} else {
						Toast.makeText(mContext,
								"Internet is not available", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the loaded categories in a list dialog. A pick sets strCategory and the category text,
	 * then closes the dialog.
	 */
	public void setCategory() {
		try {
			final Dialog dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.dialog_list);
			dialog.setTitle("Select Category");
			ListView listView = (ListView) dialog.findViewById(R.id.list);
			dialog.show();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, android.R.layout.simple_list_item_1,
					android.R.id.text1, arrayCategoryList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					strCategory = (String) arrayCategoryList.get(position);
					tvcategory.setText(strCategory);
					dialog.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs only once arrayCountryList is non-null. It lists the countries of the last continent
	 * whose query succeeded, and a pick replaces the default first country.
	 */
	public void setCountry() {
		try {
			final Dialog dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.dialog_list);
			dialog.setTitle("Select Country");
			ListView listView = (ListView) dialog.findViewById(R.id.list);
			dialog.show();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, android.R.layout.simple_list_item_1,
					android.R.id.text1, arrayCountryList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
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

}
