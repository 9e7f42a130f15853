/*
 * Sets up the app's main screen as three tabs (chat room, business cards and dashboard), each
 * showing its own activity started from an intent. The tabs carry no text or icon; each one's look
 * comes from a drawable selector set on its tab view by position. The back key is intercepted only
 * when this activity is the root of its task. There it asks for confirmation in a custom dialog
 * before closing the task's activities.
 */
package com.melravel.bizecard;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

public class BizECardActivity extends TabActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biz_ecard);
		
		// getTabHost looks for the TabHost in the layout just set, so setContentView has to run
		// before it.
		TabHost tabHost = getTabHost();

		// Tab for Chat Room
		TabSpec chatspec = tabHost.newTabSpec("Chat Room");
		// empty indicator; the tab look comes from the background selector
		chatspec.setIndicator("", null);
		// The host starts this activity and shows its window as the tab's content, so each tab
		// keeps its own activity.
		Intent chatIntent = new Intent(this, ChatMainActivity.class);
		chatspec.setContent(chatIntent);

		// Tab for BizE Cards
		TabSpec bizspec = tabHost.newTabSpec("Biz E Card");
		bizspec.setIndicator("", null);
		Intent bizIntent = new Intent(this, BizEcardMainActivity.class);
		bizspec.setContent(bizIntent);

		// Tab for MyDashBoard
		TabSpec dashbaordspec = tabHost.newTabSpec("My Dashboard");
		dashbaordspec.setIndicator("", null);
		Intent dashboardIntent = new Intent(this, MyDashBaordDetailActivity.class);
		dashbaordspec.setContent(dashboardIntent);

		// Adding all TabSpec to TabHost

		tabHost.addTab(chatspec); // Adding chat tab
		tabHost.addTab(bizspec); // Adding biz card tab
		tabHost.addTab(dashbaordspec); // Adding dashboard tab
	
		
		// getChildAt indexes follow the addTab order (0 chat, 1 biz card, 2 dashboard), so
		// reordering the addTab calls would give tabs the wrong backgrounds; the children exist
		// only after addTab has run.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.chat_tab_selector);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bize_tab_selector);
		tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.mydashboard_tab_selector);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Away from the task root, back falls through to the default handling.
			if (isTaskRoot()) {

				final Dialog dialog = new Dialog(BizECardActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater inflater = (LayoutInflater) BizECardActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View viewDialog = inflater.inflate(R.layout.customize_dialog, null, false);
				
				// Touching outside the dialog does not close it, so the user answers with one of
				// the two buttons.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(viewDialog);
				// A transparent window background lets the custom layout's own shape and corners
				// show.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
				TextView tvtitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
				tvtitle.setText("Exit");
				TextView tvaction = (TextView) dialog.findViewById(R.id.txt_dialog_message);
				tvaction.setText("Are you sure you want to exit?");

				// In this dialog the button with id btn_open_browser confirms the exit.
				Button btnopenbrowser = (Button) dialog.findViewById(R.id.btn_open_browser);
				btnopenbrowser.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// finishAffinity closes this activity and the ones below it in the task
						// that share its affinity, and finish() then ends this one too.
						ActivityCompat.finishAffinity(BizECardActivity.this);
						finish();
					}
				});
				Button btncancel = (Button) dialog.findViewById(R.id.btn_cancel);
				btncancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				// Returning true consumes the back key, so the activity stays open until a dialog
				// button is tapped.
				return true;
			}
		}
		// Other keys, and back when this is not the task root, get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
