/*
 * Shows the signed-in user's profile for editing and writes changes back to the Parse
 * "UserProfile" row whose userid matches the current user. onCreate loads that row into the form,
 * fetches the continent and category choices in the background, and wires the pickers and buttons.
 * The edit button makes the form editable, and the save button runs checkValidation. Continent,
 * country and category are not typed but picked in dialogs built by setContinent, setCountry and
 * setCategory, which store each choice in strContinent, strCountry or strCategory. A successful
 * save also caches the chosen values in the "mypref" shared preferences and closes the screen.
 */
package com.melravel.bizecard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EditProfileActivity extends Activity {

    Context mContext;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ProgressDialog progress;
    ImageView backButton;
    TextView text;
    Intent intent;
    Button btnsave, btnedit;
    EditText etcompanyname, etproduct, etusername, etemailid, etMobile;
    /**
     * Values read from the loaded profile row. strContinent, strCountry and strCategory are then
     * replaced by dialog picks and are what checkValidation saves for those three fields.
     * strUserId is the key used by both profile queries.
     */
    String strCategory, strContinent, strCountry, strType, strUserId, strUsername, strname, stremailid, strmobile, strcompany,
            strproduct;
    TextView tvcategory, tvcontinent, tvcountry;
    /**
     * Raw lists behind the picker dialogs. Continents and categories are filled once in onCreate
     * and only grow; arrayCountryList stays null until a country query completes and is then
     * replaced whole by each later one.
     */
    List arrayContinentList, arrayCountryList, arrayCategoryList;
    RadioGroup myRadioGroup;
    RadioButton rbtyp, rbseller, rbbuyer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mContext = this;
        getCustomActionBar();
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // prefs and editor refer to the same "mypref" file; editor collects the values written
        // after a successful save and commits them there.
        editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
        progress = new ProgressDialog(mContext);
        etusername = (EditText) findViewById(R.id.etusername);
        etusername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Only letters and spaces are accepted in the user name
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each typed or pasted chunk is kept only if every character is a letter or space;
                // otherwise the whole chunk is replaced by nothing, so pasting "Ann 2" inserts
                // nothing. An empty chunk, as on a deletion, gives an empty result either way, so
                // deleting still works.
                return (source.equals("") || source.toString().matches("[a-zA-Z ]+")) ? source : "";
            }
        };
        etusername.setFilters(new InputFilter[]{filter});
        etemailid = (EditText) findViewById(R.id.etemailid);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etproduct = (EditText) findViewById(R.id.etproduct);
        etcompanyname = (EditText) findViewById(R.id.etcompanyname);
        tvcontinent = (TextView) findViewById(R.id.tvcontinent);
        tvcountry = (TextView) findViewById(R.id.tvcountry);
        tvcategory = (TextView) findViewById(R.id.tvcategory);
        // The country picker starts disabled because its list depends on a continent; setContinent
        // and the edit button both enable it.
        tvcountry.setEnabled(false);
        myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        rbbuyer = (RadioButton) findViewById(R.id.rbbuyer);
        rbseller = (RadioButton) findViewById(R.id.rbseller);
        btnedit = (Button) findViewById(R.id.btnedit);
        btnsave = (Button) findViewById(R.id.btnsave);
        arrayContinentList = new ArrayList<String>();
        arrayCategoryList = new ArrayList<String>();
        intent = getIntent();
        ParseUser currentUser = ParseUser.getCurrentUser();
        // If no user is signed in, strUserId stays null and the name field is left empty.
        if (currentUser != null) {
            strUserId = currentUser.getObjectId();
            // The name field first shows the account's "name"; the profile callback later replaces
            // it with the row's "username".
            strUsername = currentUser.get("name").toString();
            etusername.setText(strUsername);
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserProfile");
        query.whereEqualTo("userid", strUserId);
        // Parse runs this callback on the main thread once the result arrives, which is after
        // onCreate has finished.
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> nameList, ParseException e) {
                if (e == null) {
                    // Every returned row is copied into the form in turn, so if the user has more
                    // than one row, the last one wins.
                    for (ParseObject nameObj : nameList) {
                        stremailid = nameObj.get("email").toString();
                        strname = nameObj.get("username").toString();
                        strmobile = nameObj.get("mobilenumber").toString();
                        strCategory = nameObj.get("category").toString();
                        strType = nameObj.get("type").toString();
                        strContinent = nameObj.get("continent").toString();
                        strCountry = nameObj.get("country").toString();
                        strcompany = nameObj.get("companyname").toString();
                        strproduct = nameObj.get("product").toString();
                        etemailid.setText(stremailid);
                        etMobile.setText(strmobile);
                        // The filter is for typing; the stored name is loaded as it is.
                        etusername.setFilters(new InputFilter[0]);
                        etusername.setText(strname);
                        etusername.setFilters(new InputFilter[]{filter});
                        etproduct.setText(strproduct);
                        etcompanyname.setText(strcompany);
                        tvcategory.setText(strCategory);
                        tvcontinent.setText(strContinent);
                        tvcountry.setText(strCountry);
                        // Only the exact text "Buyer" selects the buyer button; any other stored
                        // type, including an empty one, selects seller.
                        if (strType.equals("Buyer")) {
                            myRadioGroup.check(R.id.rbbuyer);
                        } else {
                            myRadioGroup.check(R.id.rbseller);
                        }
                    }
                } else {
                    // On failure the form keeps the account name, the other fields keep their
                    // layout text, and the profile strings stay null.
                    Log.d("Post retrieval", "Error: " + e.getMessage());
                }
            }
        });
        // These run before the profile callback has filled the fields, so each cursor goes to the
        // end of the text present now: the account name in etusername and the layout's text in the
        // others.
        etemailid.setSelection(etemailid.getText().toString().length());
        etMobile.setSelection(etMobile.getText().toString().length());
        etusername.setSelection(etusername.getText().toString().length());
        // Picker data is loaded only if a network is available at start; otherwise both lists stay
        // empty and the continent and category dialogs open with no entries.
        if (Constants.isNetworkAvailable(mContext)) {
            ParseQuery<ParseObject> continentQuery = new ParseQuery<ParseObject>("Continent");
            continentQuery.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> continentList, ParseException e) {
                    if (e == null) {
                        Log.d("continentList", "Retrieved " + continentList.size() + " scores");
                        for (int i = 0; i < continentList.size(); i++) {
                            arrayContinentList.add(continentList.get(i).getString("continentname"));
                        }
                        // Categories are requested only after at least one continent has come
                        // back, so an empty or failed continent load also leaves the category list
                        // empty.
                        if (arrayContinentList.size() != 0) {
                            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Category");
                            query.findInBackground(new FindCallback<ParseObject>() {
                                public void done(List<ParseObject> categoryList, ParseException e) {
                                    if (e == null) {
                                        Log.d("categoryList", "Retrieved " + categoryList.size() + " scores");
                                        for (int i = 0; i < categoryList.size(); i++) {
                                            arrayCategoryList.add(categoryList.get(i).getString("categoryname"));
                                        }
                                    } else {
                                        Log.d("score", "Error: " + e.getMessage());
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
            Toast.makeText(mContext, "Internet is not available", Toast.LENGTH_LONG).show();
        }
        tvcontinent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContinent();
            }
        });
        tvcountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCountry();
            }
        });
        tvcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCategory();
            }
        });
        // Switches the screen into edit mode: the save button replaces the edit button, and every
        // input and picker is enabled.
        btnedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnsave.setVisibility(View.VISIBLE);
                btnedit.setVisibility(View.GONE);
                etusername.setEnabled(true);
                etMobile.setEnabled(true);
                etemailid.setEnabled(true);
                etproduct.setEnabled(true);
                etcompanyname.setEnabled(true);
                rbbuyer.setEnabled(true);
                rbseller.setEnabled(true);
                tvcategory.setEnabled(true);
                tvcontinent.setEnabled(true);
                tvcountry.setEnabled(true);
            }
        });
        // Saving goes through checkValidation, which writes to Parse only when every check passes.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });
    }

    /**
     * Checks the form from top to bottom and stops at the first problem, focusing that field and
     * showing a toast; only when all checks pass does it look up the user's profile row, copy the
     * form into it and save. The all-empty case is tested first so a blank form gets one general
     * message, and the email format is tested last, after every field is known to be non-empty.
     */
    public void checkValidation() {
        if (etusername.getText().toString().trim().equals("") && etemailid.getText().toString().trim().equals("") &&
                etcompanyname.getText().toString().trim().equals("") &&
                etMobile.getText().toString().trim().equals("") &&
                etproduct.getText().toString().trim().equals("")) {
            etusername.requestFocus();
            Toast.makeText(mContext, "Please enter details", Toast.LENGTH_LONG).show();
        } else if (etusername.getText().toString().trim().equals("")) {
            etusername.requestFocus();
            Toast.makeText(mContext, "Please enter username", Toast.LENGTH_LONG).show();
        } else if (etemailid.getText().toString().trim().equals("")) {
            etemailid.requestFocus();
            Toast.makeText(mContext, "Please enter email address", Toast.LENGTH_LONG).show();
        } else if (etcompanyname.getText().toString().trim().equals("")) {
            if (etcompanyname.getText().toString().trim().equals("")) {
                etcompanyname.requestFocus();
                Toast.makeText(mContext, "Please enter companyname", Toast.LENGTH_LONG).show();
            } else {
                etcompanyname.requestFocus();
                Toast.makeText(mContext, "Please enter valid companyname", Toast.LENGTH_LONG).show();
            }
        } else if (etMobile.getText().toString().trim().equals("")) {
            etMobile.requestFocus();
            Toast.makeText(mContext, "Please enter phone number", Toast.LENGTH_LONG).show();
        } else if (etMobile.getText().toString().trim().length() < 10 || etMobile.getText().toString().trim().length() > 14) {
            etMobile.requestFocus();
            Toast.makeText(mContext, "Please enter valid phone number", Toast.LENGTH_LONG).show();
        } else if ((etproduct.getText().toString().trim().equals(""))) {
            if (etproduct.getText().toString().trim().equals("")) {
                etproduct.requestFocus();
                Toast.makeText(mContext, "Please enter product", Toast.LENGTH_LONG).show();
            } else {
                etproduct.requestFocus();
                Toast.makeText(mContext, "Please enter valid product name", Toast.LENGTH_LONG).show();
            }
        } else if (!Validator.emailValidator(etemailid.getText().toString().trim())) {
            etemailid.requestFocus();
            Toast.makeText(mContext, "Please enter valid email", Toast.LENGTH_LONG).show();
        } else {
            // The label of the checked radio button becomes the stored type, so the buyer button's
            // text is what onCreate compares with "Buyer" on the next load.
            int selectedId = myRadioGroup.getCheckedRadioButtonId();
            rbtyp = (RadioButton) findViewById(selectedId);
            strType = rbtyp.getText().toString();
            Log.e("strType", strType);
            // The progress dialog is shown before the network check, so each outcome below
            // dismisses it: the offline branch, an empty result, a query error and both branches
            // of each save callback.
            progress = ProgressDialog.show(mContext, "Please wait", "Setup of profile is in progress...", true);
            if (Constants.isNetworkAvailable(mContext)) {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("UserProfile");
                query.whereEqualTo("userid", strUserId);
                query.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> nameList, ParseException e) {
                        if (e == null) {
                            // A user without a profile row has nothing to update.
                            if (nameList.isEmpty()) {
                                Toast.makeText(mContext, "Profile setup error", Toast.LENGTH_LONG).show();
                                progress.dismiss();
                            }
                            // Every matching row is overwritten with the same values and saved on
                            // its own; each save's callback shows its own toast and, on success,
                            // calls finish.
                            for (ParseObject userprofile : nameList) {
                                userprofile.put("username", etusername.getText().toString());
                                userprofile.put("email", etemailid.getText().toString());
                                // Continent, country and category come from the fields set by the
                                // loaded profile or by the pickers, not from the text views.
                                userprofile.put("continent", strContinent);
                                userprofile.put("country", strCountry);
                                userprofile.put("category", strCategory);
                                userprofile.put("product", etproduct.getText().toString());
                                userprofile.put("mobilenumber", etMobile.getText().toString());
                                userprofile.put("companyname", etcompanyname.getText().toString());
                                userprofile.put("type", strType);
                                // userid is written back unchanged, so later queries still match
                                // this row.
                                userprofile.put("userid", strUserId);
                                userprofile.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            // The cached "username" is strUsername, the account's
                                            // "name" read in onCreate, not the edited text saved
                                            // to the row above.
                                            editor.putBoolean("isLogin", true);
                                            editor.putBoolean("isBizeprofile", true);
                                            editor.putString("continent", strContinent);
                                            editor.putString("category", strCategory);
                                            editor.putString("country", strCountry);
                                            editor.putString("type", strType);
                                            editor.putString("username", strUsername);
                                            // Save now!
                                            editor.commit();
                                            Toast.makeText(mContext, "Profile setup successfully", Toast.LENGTH_LONG).show();
                                            finish();
                                            progress.dismiss();
                                        } else {
                                            Toast.makeText(mContext, "Profile setup error", Toast.LENGTH_LONG).show();
                                            progress.dismiss();
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.d("Post retrieval", "Error: " + e.getMessage());
                            Toast.makeText(mContext, "Profile setup error", Toast.LENGTH_LONG).show();
                            progress.dismiss();
                        }
                    }
                });
            } else {
                progress.dismiss();
                Toast.makeText(mContext, "Internet is not available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Lets the user pick a continent from the names loaded in onCreate, which also resets the
     * country. When online, it then fetches that continent's countries from "Collections" and
     * preselects the first one. Any exception while the dialog is built is printed and ignored.
     */
    public void setContinent() {
        try {
            // The country picker is enabled as soon as this dialog opens, even if no continent
            // ends up being picked.
            tvcountry.setEnabled(true);
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_list);
            dialog.setTitle("Select Continent");
            final ListView listView = (ListView) dialog.findViewById(R.id.list);
            dialog.show();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_list_item_1, android.R.id.text1, arrayContinentList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The continent changes even when offline, and the dialog then stays open.
                    // The previous continent's country goes with it.
                    strContinent = (String) arrayContinentList.get(position);
                    tvcontinent.setText(strContinent);
                    strCountry = "";
                    tvcountry.setText(strCountry);
                    if (Constants.isNetworkAvailable(mContext)) {
                        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Collections");
                        query.whereEqualTo("continent", strContinent);
                        query.findInBackground(new FindCallback<ParseObject>() {
                            public void done(List<ParseObject> countryList, ParseException e) {
                                if (e == null) {
                                    // A fresh list is built each time, so countries from an
                                    // earlier continent never remain. If the continent has no
                                    // countries, the list ends up empty and no country is picked.
                                    arrayCountryList = new ArrayList<String>();
                                    Log.d("countryList", "Retrieved " + countryList.size() + " scores");
                                    for (int i = 0; i < countryList.size(); i++) {
                                        arrayCountryList.add(countryList.get(i).getString("countryname"));
                                    }
                                    // Example: if the query returns ["Kenya", "Ghana"], Kenya is
                                    // shown at once, and setCountry later offers this same list to
                                    // change it.
                                    if (arrayCountryList.size() != 0) {
                                        strCountry = arrayCountryList.get(0).toString();
                                        tvcountry.setText(strCountry);
                                    }
                                } else {
                                    // On a failed query arrayCountryList is left as it was, and
                                    // strCountry stays empty.
                                    Log.d("score", "Error: " + e.getMessage());
                                }
                            }
                        });
                        // The dialog closes right after the query starts, so the picked continent
                        // is shown while tvcountry still waits for its first country.
                        dialog.cancel();
                    } else {
                        Toast.makeText(mContext, "Internet is not available", Toast.LENGTH_LONG).show();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded categories in a dialog and stores the tapped one in strCategory and
     * tvcategory.
     */
    public void setCategory() {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_list);
            dialog.setTitle("Select Category");
            final ListView listView = (ListView) dialog.findViewById(R.id.list);
            dialog.show();
            // The list is sorted in place, ignoring case, each time the dialog opens. The adapter
            // and the click handler both use this same list, so a tapped position maps to the
            // sorted entry: ["fruit", "Apparel"] becomes ["Apparel", "fruit"], and position 0 is
            // "Apparel".
            Collections.sort(arrayCategoryList, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_list_item_1, android.R.id.text1, arrayCategoryList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
     * Shows the countries for the current continent and stores the tapped one in strCountry and
     * tvcountry.
     */
    public void setCountry() {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_list);
            dialog.setTitle("Select Country");
            final ListView listView = (ListView) dialog.findViewById(R.id.list);
            dialog.show();
            // arrayCountryList is still null while no country query has finished, for example
            // after a saved profile loads and the continent picker has not been opened. The
            // countries of the loaded strContinent are then fetched, and the dialog stays empty
            // until their adapter is set on arrival.
            if (arrayCountryList == null) {
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Collections");
                query.whereEqualTo("continent", strContinent);
                query.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> countryList, ParseException e) {
                        if (e == null) {
                            arrayCountryList = new ArrayList<String>();
                            Log.d("countryList", "Retrieved " + countryList.size() + " scores");
                            for (int i = 0; i < countryList.size(); i++) {
                                arrayCountryList.add(countryList.get(i).getString("countryname"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                                    android.R.layout.simple_list_item_1, android.R.id.text1, arrayCountryList);
                            listView.setAdapter(adapter);
                        } else {
                            Log.d("score", "Error: " + e.getMessage());
                        }
                    }
                });
            } else {
                // Otherwise the last list built is shown, whether setContinent built it or an
                // earlier opening of this dialog did.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                        android.R.layout.simple_list_item_1, android.R.id.text1, arrayCountryList);
                listView.setAdapter(adapter);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list is read at click time, so the position indexes the same list the
                    // adapter was given.
                    strCountry = (String) arrayCountryList.get(position);
                    tvcountry.setText(strCountry);
                    dialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default action bar with the custom_actionbar layout titled "EDIT PROFILE",
     * whose back button closes this screen without saving.
     */
    public void getCustomActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        backButton = (ImageView) mCustomView.findViewById(R.id.backButton);
        text = (TextView) mCustomView.findViewById(R.id.texttitle);
        text.setText("EDIT PROFILE");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The custom view is shown only once setDisplayShowCustomEnabled(true) is set; the home
        // icon and title were turned off above so they do not appear beside it.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
    }
}
