/*
 * Fetches the DashBoard rows whose userid equals the signed-in Parse user's object id and turns
 * each into a FeedItem. It shows them through MyDashBoardAdapter, or shows a "No record found"
 * text when none match. The load runs only when Constants reports a network; the offline branch
 * does nothing. feedsList is the shared state: loadOnlineDashBoard fills it, and
 * doCheckButtonClickActions uses a row index into it to delete the matching row and drop it from
 * the adapter, so a load must have finished first. Because onResume calls onCreate, the views are
 * rebound and the query reruns each time the screen comes back.
 */
package com.melravel.bizecard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melravel.bizecard.adapters.MyDashBoardAdapter;
import com.melravel.bizecard.models.FeedItem;
import com.melravel.bizecard.support.Constants;
import com.melravel.bizecard.support.DividerItemDecoration;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in user's DashBoard rows. From here rows can be deleted and EditProfileActivity
 * opened.
 */
public class MyDashBaordDetailActivity extends Activity {

	private static final String TAG = "RecyclerViewExample";
	private RecyclerView mRecyclerView;
	private MyDashBoardAdapter adapter;
	private List<FeedItem> feedsList;
	private ProgressBar progressBar;
	TextView textnodata, text;
	ImageView backButton;
	LinearLayoutManager mLayoutManager;
	Context mContext;
	String strCategory, strContinent, strCountry, strType, strUserId,strUsername;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Handler mHandler;
	/**
	 * Keeps the raw ParseObject list from the last query; the same callback that builds feedsList
	 * sets it.
	 */
	List mydashboardlist;
	/**
	 * Request code sent with the EditProfileActivity launch.
	 */
	private static final int SETTINGS_RESULT = 1;
	TextView tvSettings;
	String strname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dash_baord_detail);

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		tvSettings = (TextView) findViewById(R.id.tvEditProfile);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		textnodata = (TextView) findViewById(R.id.text);

		mContext = this;
		prefs = getSharedPreferences("mypref", MODE_PRIVATE);
		editor = getSharedPreferences("mypref", MODE_PRIVATE).edit();
		// Profile values cached by the login flow under these keys; each one is "" if it was never
		// stored.
		strCountry = prefs.getString("country", "");
		strContinent = prefs.getString("continent", "");
		strCategory = prefs.getString("category", "");
		strType = prefs.getString("type", "");
         //Fetch Current UserId
		ParseUser currentUser = ParseUser.getCurrentUser();
		if (currentUser != null) {
			// This object id is the value DashBoard rows hold in their userid column.
			strUserId = currentUser.getObjectId();
		}
		if( Constants.isNetworkAvailable(mContext)){
			loadOnlineDashBoard();
		}else{
			loadOfflineDashBoard();
		}
		
		
		// Go to Edit MyDashBoard Settings
		tvSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(MyDashBaordDetailActivity.this,
						EditProfileActivity.class);
				startActivityForResult(mIntent, SETTINGS_RESULT);

			}
		});

	}

	
	private void loadOfflineDashBoard() {
		
	}


	private void loadOnlineDashBoard() {
		// Matches rows on the userid column; the result arrives in done, where e is null on
		// success.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("DashBoard");
		query.whereEqualTo("userid", strUserId);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> dashList, ParseException e) {
				if (e == null) {
					mydashboardlist = dashList;
					// A fresh list is built each time, filled in query order, so index i in
					// feedsList is row i of dashList; the objectId is kept so the row can be found
					// again for deletion.
					feedsList = new ArrayList<FeedItem>();
	
					for (int i = 0; i < dashList.size(); i++) {
						FeedItem item = new FeedItem();
						item.setName(dashList.get(i).getString("username"));
						item.setComapany(dashList.get(i).getString("companyname"));
						item.setCategory(dashList.get(i).getString("category"));
						item.setProduct(dashList.get(i).getString("product"));
						item.setType(dashList.get(i).getString("type"));
						item.setMobileno(dashList.get(i).getString("mobileno"));
						item.setEmailid(dashList.get(i).getString("emailid"));
						item.setObjectID(dashList.get(i).getObjectId());
						feedsList.add(item);
					}
			// With rows, for example 3, the adapter gets 3 items and the spinner hides; with 0,
			// the spinner hides and the no-data text is shown instead.
			if(dashList.size()!=0){
			  	progressBar.setVisibility(View.GONE);
				adapter = new MyDashBoardAdapter(MyDashBaordDetailActivity.this,
				feedsList);
				mRecyclerView.setAdapter(adapter);
			}else{
				progressBar.setVisibility(View.GONE);
				textnodata.setVisibility(View.VISIBLE);
				textnodata.setText("No record found");		
					}
		                } else {
				// On a query error only the spinner is hidden; no message reaches the user.
				Log.d("score", "Error: " + e.getMessage());
				progressBar.setVisibility(View.GONE);
					}
		        }
	});
}
	public void doCheckButtonClickActions(int rowNumber) {

		// rowNumber must be a valid index into feedsList as last built, such as 0 for the first
		// card shown.
		FeedItem feedItem = feedsList.get(rowNumber);

		ParseQuery<ParseObject> query = ParseQuery.getQuery("DashBoard");
		// Looks the row up by its objectId, which Parse keeps unique, so at most one object comes
		// back.
		query.whereEqualTo("objectId", feedItem.getObjectID());
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				// A failed lookup has no list, so nothing is deleted.
				if (e != null) {
					return;
				}
				for (ParseObject object : objects) {
					object.deleteInBackground();
					object.saveInBackground();
					Toast.makeText(mContext, "Biz E Card deleted successfully",Toast.LENGTH_LONG).show();
					// The same rowNumber is removed from the adapter, so the list on screen
					// matches the deletion.
					adapter.remove(rowNumber);
					adapter.notifyDataSetChanged();

				}
			}
		});
	}

	// Custom ActionBar
	public void getCustomActionBar() {
		// Hides the default icon and title and puts custom_actionbar in their place, titled MY
		// DASHBOARD, with a back image that finishes this activity.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		backButton = (ImageView) mCustomView.findViewById(R.id.backButton);
		text = (TextView) mCustomView.findViewById(R.id.texttitle);

		text.setText("MY DASHBOARD");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public void onBackPressed() {
		try {
			// Back doesn't close the screen directly; it opens a confirmation dialog built from
			// customize_dialog that a touch outside can't dismiss.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.customize_dialog,
					null, false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(layout);

			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			final TextView dialogTitle = (TextView) dialog
					.findViewById(R.id.txt_dialog_title);
			dialogTitle.setText("Exit");

			final TextView dialogText = (TextView) dialog
					.findViewById(R.id.txt_dialog_message);
			dialogText.setText("Are you sure you want to exit?");

			final Button btnOpenBrowser = (Button) dialog
					.findViewById(R.id.btn_open_browser);
			btnOpenBrowser.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// Confirming asks the parent activity to move the whole task to the background
					// instead of finishing anything.
					getParent().moveTaskToBack(true);

				}
			});

			final Button btnCancel = (Button) dialog
					.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog and leaves the screen as it was.
					dialog.dismiss();

				}
			});

			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs the whole setup, so the dashboard query repeats on every resume, for example
		// after returning from EditProfileActivity.
		onCreate(null);

	}
}
