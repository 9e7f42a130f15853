/*
 * Shows other users' business-card profiles that match the search the main screen saved, and lets
 * a row be saved to the dashboard. onCreate reads the BizE* filter values from the "mypref"
 * preferences. When a network is available, it then runs a Parse query on UserProfile. The query's
 * callback fills two parallel lists: FeedItem objects for display, and string maps holding each
 * row's fields plus the filter values. Both lists go to the adapter together, so index i in one
 * describes the same profile as index i in the other, which doCheckButtonClickActions relies on
 * when it copies a row into a new DashBoard object.
 */
package com.melravel.bizecard;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melravel.bizecard.adapters.BizeCardAdapter;
import com.melravel.bizecard.models.FeedItem;
import com.melravel.bizecard.support.Constants;
import com.melravel.bizecard.support.DividerItemDecoration;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizEcardDetailActivity extends Activity {
	private static final String TAG = "RecyclerViewExample";
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private List<FeedItem> feedsList;
	private RecyclerView mRecyclerView;
	private BizeCardAdapter adapter;
	private ProgressBar progressBar;
	LinearLayoutManager mLayoutManager;
	ImageView backButton;
	TextView text,textnodata;
	/**
	 * Search filters and the viewer's id, loaded once in onCreate and reused both as query
	 * constraints and as extra values in every row map.
	 */
	String strCountry, strContinent, strCategory,
			strname, strType, strUserId, strUsername;
	/**
	 * Reassigned to a fresh map for every result row, so after the loop it only points at the last
	 * map added to addList.
	 */
	HashMap<String, String> bizeOnlineList;
	/**
	 * One map per query result, in result order, rebuilt on each successful query and indexed by
	 * doCheckButtonClickActions.
	 */
	ArrayList<HashMap<String, String>> addList;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biz_ecard_detail);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(
				this, LinearLayoutManager.VERTICAL);
		mRecyclerView.addItemDecoration(itemDecoration);
		mRecyclerView.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// The spinner is shown before any query starts and is hidden in every branch of the query
		// callback.
		progressBar.setVisibility(View.VISIBLE);
		textnodata=(TextView) findViewById(R.id.text);
		mContext = this;
		prefs = getSharedPreferences("mypref", MODE_PRIVATE);
		editor = getSharedPreferences("mypref", MODE_PRIVATE).edit();
		getCustomActionBar();

		// These keys are written by the main screen just before it starts this activity; an absent
		// key yields the given default.
		strCountry = prefs.getString("BizECountry", "");
		strContinent = prefs.getString("BizEContinent", "");
		strCategory = prefs.getString("BizECategory", "");
		strType = prefs.getString("BizEType", "");
		strUserId = prefs.getString("BizEUserId", "");
		strUsername = prefs.getString("username", "");
	

		// The Parse query runs only when a network is reported; otherwise the offline loader is
		// called instead.
		if (Constants.isNetworkAvailable(mContext)) {
			loadOnlineBizEProfile();
		} else {
			loadOfflineBizEProfile();
		}

	}

	private void loadOnlineBizEProfile() {
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("UserProfile");
		query.whereEqualTo("country",strCountry);
		query.whereEqualTo("category", strCategory);
		query.whereEqualTo("type", strType);
		query.whereEqualTo("continent", strContinent);
		 // Leaves out profiles whose userid equals the stored id of the current user, so the
		 // viewer's own card is not listed.
		 query.whereNotEqualTo("userid",strUserId); 

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> bizeList, ParseException e) {
				if (e == null) {
					// Both lists are created inside the callback, so they stay null until the
					// first successful response arrives.
					addList = new ArrayList<HashMap<String, String>>();
					feedsList = new ArrayList<FeedItem>();
					for (int i = 0; i < bizeList.size(); i++) {
						bizeOnlineList = new HashMap<String, String>();
						FeedItem item = new FeedItem();
						item.setName(bizeList.get(i).getString("username"));
						item.setComapany(bizeList.get(i).getString("companyname"));
						item.setCategory(bizeList.get(i).getString("category"));
						item.setProduct(bizeList.get(i).getString("product"));
					    item.setType(bizeList.get(i).getString("type"));
						item.setMobileno(bizeList.get(i).getString(
								"mobilenumber"));
						item.setEmailid(bizeList.get(i).getString("email"));
						bizeOnlineList
								.put("username", bizeList.get(i)
										.getString("username").trim());
						bizeOnlineList
								.put("companyname", bizeList.get(i)
										.getString("companyname").trim());
						bizeOnlineList
								.put("category", bizeList.get(i)
										.getString("category").trim());
						bizeOnlineList
								.put("product", bizeList.get(i)
										.getString("product").trim());
					
						bizeOnlineList
						.put("type", bizeList.get(i)
								.getString("type").trim());
						bizeOnlineList.put("mobileno",
								bizeList.get(i).getString("mobilenumber")
							);
						bizeOnlineList
								.put("emailid", bizeList.get(i).getString("email"));
						// Each row map also carries the search filters and the viewer's own id,
						// not the matched profile's id. The category written here replaces the one
						// read from the row, but both hold the same value because the query
						// filtered on category.
						bizeOnlineList.put("continent",strContinent);
						bizeOnlineList.put("country",strCountry);
						bizeOnlineList.put("category", strCategory);
						bizeOnlineList.put("userid", strUserId);

						addList.add(bizeOnlineList);
						Log.e("addList", "" + addList);
						feedsList.add(item);
					}
					// An empty result shows the no-record text and sets no adapter, so the list
					// stays blank.
					if(bizeList.size()!=0){
					progressBar.setVisibility(View.GONE);
					adapter = new BizeCardAdapter(BizEcardDetailActivity.this,
							feedsList, addList);
					mRecyclerView.setAdapter(adapter);
					}
					else{
						progressBar.setVisibility(View.GONE);
						textnodata.setVisibility(View.VISIBLE);
						textnodata.setText("No record found");
					}

				} else {
					// On a failed query the spinner is hidden and the error is shown.
					Log.d("score", "Error: " + e.getMessage());
					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);

				}

			}

		});

	}

	private void loadOfflineBizEProfile() {

	}

	public void doCheckButtonClickActions(int rowNumber) {

		// Copies four profile fields and the stored userid from one addList row into a new
		// DashBoard object and saves it asynchronously, reporting the outcome in a toast.
		// rowNumber must index addList, which exists only after a successful query; e.g. rowNumber
		// 2 in a five-result query saves the third profile.
		ParseObject dashboard = new ParseObject("DashBoard");
		dashboard.put("username",addList.get(rowNumber).get("username"));
    		dashboard.put("product", addList.get(rowNumber).get("product"));
			dashboard.put("companyname", addList.get(rowNumber).get("companyname"));
			dashboard.put("type", addList.get(rowNumber).get("type"));
		
		dashboard.put("userid", addList.get(rowNumber).get("userid"));
		dashboard.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null)
					Toast.makeText(mContext, "Successfully saved Biz E Card",Toast.LENGTH_LONG).show();
				else
					Toast.makeText(mContext, "Saving setup error",Toast.LENGTH_LONG).show();
			}
		});

	}

	public void getCustomActionBar() {
		// Swaps the standard title and home icon for the custom_actionbar layout, whose back image
		// simply finishes this activity.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		backButton = (ImageView) mCustomView.findViewById(R.id.backButton);
		text = (TextView) mCustomView.findViewById(R.id.texttitle);
		text.setText("Biz E Card");
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
