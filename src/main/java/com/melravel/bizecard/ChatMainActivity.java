/*
 * Lets the user pick a continent, country, category and buyer or seller type for chat, saves that
 * choice and opens ChatDetailActivity. onCreate fills in the last saved choice from the "mypref"
 * preferences. It then loads continent names from Parse in a background callback, and category
 * names after that, into lists the pickers share. Tapping a text view opens a list dialog
 * (setContinent, setCountry or setCategory) that writes the picked value into the str* fields,
 * which the Next button reads. Next also saves the device's Parse installation for the chosen
 * combination when no saved flag shows it is already subscribed.
 */
package com.melravel.bizecard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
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
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * To get chat type, category, country and continent
 */
public class ChatMainActivity extends Activity {
    RadioButton rbseller, rbbuyer;
    Button btnNext;
    RadioGroup myRadioGroup;
    TextView tvcontinent, tvcountry, tvcategory;
    /**
     * Current selection, shared by the pickers that write it and the Next button that reads it;
     * strUserId stays null when no Parse user is logged in.
     */
    String strContinent, strCountry, strCategory, strType, stremailid, strmobile, strname, strUserId;
    /**
     * Raw lists of name strings filled by Parse callbacks. arrayCountryList stays null until a
     * country query succeeds, and setCountry uses that null to decide whether to query.
     */
    List arrayContinentList, arrayCountryList, arrayCategoryList;
    RadioButton rbtyp;
    ProgressDialog progress;
    Intent intent;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        mContext = this;
        // prefs and editor point at the same file, so a value put through the editor shows up in
        // prefs only after commit.
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
        progress = new ProgressDialog(mContext);
        tvcontinent = (TextView) findViewById(R.id.tvcontinent);
        tvcountry = (TextView) findViewById(R.id.tvcountry);
        tvcategory = (TextView) findViewById(R.id.tvcategory);
        // The country picker can't be clicked until setContinent enables it, so a country is only
        // chosen after a continent dialog has been opened.
        tvcountry.setEnabled(false);
        myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        rbbuyer = (RadioButton) findViewById(R.id.rbbuyer);
        rbseller = (RadioButton) findViewById(R.id.rbseller);
        arrayContinentList = new ArrayList();
        arrayCategoryList = new ArrayList();
        intent = getIntent();

        // A missing key gives an empty string. Any saved type other than "Buyer", including empty,
        // checks the seller button.
        strCountry = prefs.getString("country", "");
        strContinent = prefs.getString("continent", "");
        strCategory = prefs.getString("category", "");
        strType = prefs.getString("type", "");
        //if type is buyer, buyer will be default
        if (strType.equals("Buyer")) {
            myRadioGroup.check(R.id.rbbuyer);
        } else {
            myRadioGroup.check(R.id.rbseller);
        }
        tvcontinent.setText(strContinent);
        tvcountry.setText(strCountry);
        tvcategory.setText(strCategory);

        // Both queries run off the UI thread, so the continent and category pickers ignore taps
        // until their lists have data; without a network they stay empty for this activity's
        // lifetime.
        if (Constants.isNetworkAvailable(mContext)) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Continent");
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> continentList, ParseException e) {
                    if (e == null) {
                        Log.d("continentList",
                                "Retrieved " + continentList.size() + " scores");
                        for (int i = 0; i < continentList.size(); i++) {
                            arrayContinentList.add(continentList.get(i).getString("continentname"));
                        }
                        // Categories are fetched only after the continent query returns at least
                        // one row, so a failed or empty continent result also leaves the category
                        // picker inert.
                        if (arrayContinentList.size() != 0) {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("Category");
                            query.findInBackground(new FindCallback<ParseObject>() {
                                public void done(List<ParseObject> categoryList, ParseException e) {
                                    if (e == null) {
                                        Log.d("categoryList",
                                                "Retrieved " + categoryList.size() + " scores");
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
                // The empty check stops an empty dialog from opening while the continent query is
                // still pending or after it failed.
                if (arrayContinentList.size() != 0) {
                    setContinent();
                }
            }
        });
        tvcountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // No size check here: setCountry queries countries itself when none are loaded
                    // yet.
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
            strUserId = currentUser.getObjectId();
            Log.e("strUserId", strUserId);
        }

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is the label text of the checked button, so the saved type and the end
                // of the subscription key are whatever the layout shows; the check in onCreate
                // compares it with "Buyer".
                int selectedId = myRadioGroup.getCheckedRadioButtonId();
                rbtyp = (RadioButton) findViewById(selectedId);
                strType = rbtyp.getText().toString();
                //putting preferences value
                editor.putString("chatContinent", strContinent);
                editor.putString("chatCountry", strCountry);
                editor.putString("chatCategory", strCategory);
                editor.putString("chatType", strType);
                editor.putString("chatUserId", strUserId);
                Log.e("strUserId", "" + strUserId);
                // The subscription key joins the four values with no separator, for example
                // "Asia"+"India"+"Food"+"Buyer" gives "AsiaIndiaFoodBuyer".
                Log.e(strContinent + strCountry + strCategory + strType,
                        "" + prefs.getBoolean(strContinent + strCountry + strCategory + strType, false));
                //Condition to check subscribed for combination of Continent, Country, Category, Type
                if (!prefs.getBoolean(strContinent + strCountry + strCategory + strType, false)) {
                    // Only the current device's installation is updated, with the device's
                    // ANDROID_ID and the user's object id attached.
                    final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                    String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    Log.e("LOG", "android id >>" + android_id);
                    //saving unique device token to the installation
                    installation.put("uniqueToken", android_id);
                    installation.put("userid", strUserId);
                    // The installation holds one combination, so the one that it leaves is no
                    // longer subscribed.
                    editor.remove(installation.getString("chatMixedUp"));
                    installation.put("chatMixedUp", strContinent + strCountry + strCategory + strType);
                    // The save is asynchronous, and ChatDetailActivity is started below without
                    // waiting for it. getString("chatMixedUp") in the callback reads the
                    // combination just put, not the one removed above.
                    installation.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d("installation", "The installation campaign has been created.");
                                // Flagged only once saved, so a failed save is tried again.
                                editor.putBoolean(installation.getString("chatMixedUp"), true).commit();
                            } else {
                                Log.d("installation", "Error sending installation:" + e.getMessage());
                            }

                        }
                    });
                }
                // This commit stores the chat* keys before ChatDetailActivity starts.
                editor.commit();
                startActivity(new Intent(ChatMainActivity.this, ChatDetailActivity.class));
            }

        });
    }

    /**
     * Binds the continent list to a dialog. A tap replaces the continent, clears the country and
     * queries the "Collections" rows whose continent matches, to rebuild the country list.
     */
    public void setContinent() {
        try {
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
                    // The position indexes arrayContinentList directly, since the adapter shows
                    // that same list in its original order.
                    strContinent = (String) arrayContinentList.get(position);
                    tvcontinent.setText(strContinent);
                    // The previous continent's country goes with it.
                    strCountry = "";
                    tvcountry.setText(strCountry);
                    if (Constants.isNetworkAvailable(mContext)) {
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Collections");
                        query.whereEqualTo("continent", strContinent);
                        query.findInBackground(new FindCallback<ParseObject>() {
                            public void done(List<ParseObject> countryList, ParseException e) {
                                if (e == null) {
                                    // A fresh list replaces the old one, so setCountry shows only
                                    // this continent's countries. A failed query leaves the
                                    // previous list, or null, in place.
                                    arrayCountryList = new ArrayList();
                                    Log.d("countryList",
                                            "Retrieved " + countryList.size() + " scores");
                                    for (int i = 0; i < countryList.size(); i++) {
                                        arrayCountryList.add(countryList.get(i).getString("countryname"));
                                    }
                                    // The first country is picked automatically. If the continent
                                    // has no countries, none is picked.
                                    if (arrayCountryList.size() != 0) {
                                        // Example: if the rows return ["India", "Japan"],
                                        // strCountry becomes "India" without opening the country
                                        // dialog.
                                        strCountry = arrayCountryList.get(0).toString();
                                        tvcountry.setText(strCountry);
                                    }
                                } else {
                                    Log.d("score", "Error: " + e.getMessage());
                                }
                            }
                        });

                        // The dialog closes as soon as the query starts, so the country text fills
                        // in later when the callback runs. With no network the toast shows and the
                        // dialog stays open, but the continent has already changed and the country
                        // is already cleared.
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
     * Sorts the shared category list in place, ignoring case, each time the dialog opens, then
     * binds it. Tapped positions therefore index the sorted order, for example ["food", "Apparel",
     * "cars"] becomes ["Apparel", "cars", "food"].
     */
    public void setCategory() {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_list);
            dialog.setTitle("Select Category");
            final ListView listView = (ListView) dialog.findViewById(R.id.list);
            dialog.show();
            Collections.sort(arrayCategoryList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_list_item_1, android.R.id.text1, arrayCategoryList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This read is correct only because the adapter and the sort use the same list
                    // object.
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
     * Shows the dialog at once. If no country list has been loaded yet, queries by strContinent,
     * which can still be the continent restored from preferences, and binds the adapter when the
     * result arrives. Until then, or if the query fails, the dialog shows an empty list.
     */
    public void setCountry() {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_list);
            dialog.setTitle("Select Country");
            final ListView listView = (ListView) dialog.findViewById(R.id.list);
            dialog.show();
            if (arrayCountryList == null) {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Collections");
                query.whereEqualTo("continent", strContinent);
                query.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> countryList, ParseException e) {
                        if (e == null) {
                            // The list is built before the adapter is set, so any row the user can
                            // tap already exists in arrayCountryList.
                            arrayCountryList = new ArrayList();
                            Log.d("countryList",
                                    "Retrieved " + countryList.size() + " scores");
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
                // Reuses the list from the last successful query, whether setContinent or an
                // earlier setCountry ran it.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                        android.R.layout.simple_list_item_1, android.R.id.text1, arrayCountryList);
                listView.setAdapter(adapter);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are possible only once an adapter is bound, which happens only after
                    // arrayCountryList has been assigned.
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
     * Replaces the default back behaviour with a confirm dialog; super is never called, so a back
     * press never finishes this activity by itself.
     */
    @Override
    public void onBackPressed() {
        try {
            final Dialog dialog = new Dialog(ChatMainActivity.this);
            // The title comes from the inflated layout's own text view, so the window title bar is
            // removed and the background is made transparent to let the custom layout's shape
            // show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.customize_dialog,
                    null, false);
            // Touches outside the dialog don't close it; the yes and no buttons are the intended
            // way out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView txttitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
            txttitle.setText("Exit");
            TextView txtmessage = (TextView) dialog.findViewById(R.id.txt_dialog_message);
            txtmessage.setText("Are you sure you want to exit?");
            Button btnyes = (Button) dialog.findViewById(R.id.btn_open_browser);
            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Sends the hosting parent activity's task to the background instead of
                    // finishing anything, so the current selection is still there when the user
                    // returns.
                    getParent().moveTaskToBack(true);
                }
            });
            Button btnno = (Button) dialog.findViewById(R.id.btn_cancel);
            btnno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
