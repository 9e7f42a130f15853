/*
 * Shows a group chat for one continent, country, category and type, all read from shared
 * preferences, by reloading messages from the Parse "ChatMessage" class on a repeating 8-second
 * timer. The reload runnable refreshes the filter fields, starts a background query when the
 * network is up and reschedules itself. Sending saves a ChatMessage tagged with the same four
 * filter values plus sender name and userid. It then pushes to installations whose chatMixedUp
 * matches those values and appends the message to the list at once. The filter fields are shared
 * state that stays null until the first reload runs.
 */
package com.melravel.bizecard;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melravel.bizecard.adapters.ChatAdapter;
import com.melravel.bizecard.support.Constants;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.parse.SendCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatDetailActivity extends Activity {
	/**
	 * Filled from preferences on every reload, with "" as the default, so each reload picks up
	 * changed chat settings.
	 */
	String strContinent, strCountry, strCategory,
	 strType,strUserId,strUsername;

	ListView messagesContainer;
	ProgressBar progressBar;
	Context mContext;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	EditText messageEdit;
	Button chatSendButton;
	Handler mHandler;
	TextView textnodata, text;

	/**
	 * Parallel lists where one index is one message: sender name, text and the sender's "userid"
	 * value.
	 */
	List<String> arrayNameList,  arrayMessageList,  arrayObjectIdList;

	ChatAdapter adapter;

	ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		mContext = ChatDetailActivity.this;
		prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
		mHandler = new Handler();
		// The first reload runs 8 seconds after creation, not at once, so no messages appear
		// before then.
		mHandler.postDelayed(m_Runnable, 8000);
		messageEdit = (EditText) findViewById(R.id.messageEdit);
		getCustomActionBar();
		chatSendButton = (Button) findViewById(R.id.chatSendButton);
		messagesContainer = (ListView) findViewById(R.id.messagesContainer);
		textnodata = (TextView) findViewById(R.id.text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Input stays disabled until a load callback enables it, so a message can't be sent while
		// the filter fields are still null.
		messageEdit.setEnabled(false);
		chatSendButton.setEnabled(false);
		chatSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String messageText = messageEdit.getText().toString();
				// Only an empty field is refused; text made only of spaces passes this check and
				// is sent.
				if (TextUtils.isEmpty(messageText)) {
					Toast.makeText(mContext, "Please enter text", Toast.LENGTH_LONG).show();
					return;
				}
				sendChatMessage(messageText);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the reloads when the screen goes away.
		mHandler.removeCallbacks(m_Runnable);
		super.onDestroy();
	}

	// Reloads the chat settings and messages, then schedules itself again every 8 seconds
	private final Runnable m_Runnable = new Runnable() {
		public void run() {

			strCountry = prefs.getString("chatCountry", "");
			strContinent = prefs.getString("chatContinent", "");
			strCategory = prefs.getString("chatCategory", "");
			strType = prefs.getString("chatType", "");
			strUserId = prefs.getString("chatUserId", "");
			strUsername = prefs.getString("username", "");
			Log.e("strUserId", strUserId);
			if(Constants.isNetworkAvailable(mContext))
			{
				loadOnlineChatMessages();
			}
			else
			{
				loadOfflineChatMessages();
			}
			// Rescheduling happens right after the background query starts, not when it ends, so a
			// slow query can overlap the next reload.
			ChatDetailActivity.this.mHandler.postDelayed(m_Runnable, 8000);

		}

	};

	private void sendChatMessage(final String messageText) {
		ParseObject chatObject = new ParseObject("ChatMessage");
		chatObject.put("chatmessage", messageText);
		chatObject.put("sendername", strUsername);
		chatObject.put("continent", strContinent);
		chatObject.put("country", strCountry);
		chatObject.put("category", strCategory);
		chatObject.put("type", strType);
		chatObject.put("userid", strUserId);
		chatObject.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null) {
					// On a successful save, the current chat filter is also stored under the plain
					// continent, category, country and type keys, and the login and profile flags
					// are set to true.
					editor.putBoolean("isLogin", true);
					editor.putBoolean("isBizeprofile", true);
					editor.putString("continent", strContinent);
					editor.putString("category", strCategory);
					editor.putString("country", strCountry);
					editor.putString("type", strType);
					editor.commit();
					messageEdit.setText("");
					Log.d("strContinent+strCountry+strCategory+strType","strContinent+strCountry+strCategory+strType");
					ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
					// The match is a plain concatenation with no separator, e.g. "A", "B", "C",
					// "D" becomes "ABCD", and the sender's own installations are excluded by
					// userid.
					pushQuery.whereEqualTo("chatMixedUp", strContinent +strCountry +strCategory + strType);
					pushQuery.whereNotEqualTo("userid", strUserId);
					ParsePush push = new ParsePush();
					push.setQuery(pushQuery);
					// The push text is the name and message joined by "|", e.g. "sam|hi". The name
					// is read again from the same "username" key that fills strUsername.
					push.setMessage(prefs.getString("username", null)
							+ "|" + messageText);
					push.sendInBackground(new SendCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								Log.d("push", "The push campaign has been created.");
							} else {
								Log.d("push", "Error sending push:" + e.getMessage());
							}
						}
					});
					// The message is appended locally whatever the push result. The next reload
					// rebuilds the list from the server anyway.
					showMessage(messageText, strUsername, strUserId);
				} else {
					Toast.makeText(mContext, "Message can't send", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void loadOnlineChatMessages() {
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("ChatMessage");
		// The newest 1000 messages are fetched per reload, and shown oldest first.
		query.setLimit(1000);
		query.orderByDescending("createdAt");
		query.whereEqualTo("country", strCountry);
		query.whereEqualTo("category", strCategory);
		query.whereEqualTo("type", strType);
		query.whereEqualTo("continent", strContinent);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> chatList, ParseException e) {
				if (e == null) {
					 arrayNameList = new ArrayList<String>();
					 arrayMessageList = new ArrayList<String>();
					 arrayObjectIdList = new ArrayList<String>();
					// The query returns newest first; reversing puts the oldest at the top so the
					// list reads downward.
					Collections.reverse(chatList);
					Log.d("continentList", "Retrieved " + chatList.size() + " scores");
					for (ParseObject po : chatList) {
						arrayNameList.add(po.getString("sendername"));
						arrayMessageList.add(po.getString("chatmessage"));
						arrayObjectIdList.add(po.getString("userid"));
					}
					if (chatList.size() != 0) {
						// A fresh adapter on each reload replaces anything showMessage appended,
						// and the list position resets to the top.
						adapter = new ChatAdapter(ChatDetailActivity.this,arrayNameList,arrayMessageList,arrayObjectIdList,strUserId);
						messagesContainer.setAdapter(adapter);
						textnodata.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						messageEdit.setEnabled(true);
						chatSendButton.setEnabled(true);
					} else {
						progressBar.setVisibility(View.GONE);
						messageEdit.setEnabled(true);
						chatSendButton.setEnabled(true);
						textnodata.setVisibility(View.VISIBLE);
						textnodata.setText("No record found");
					}
				} else {
					// On a failed query the existing list is left as it was; only the progress bar
					// and input are updated.
					Log.d("score", "Error: " + e.getMessage());
					progressBar.setVisibility(View.GONE);
					messageEdit.setEnabled(true);
					chatSendButton.setEnabled(true);
				}
			}
		});
	}

	public void loadOfflineChatMessages() {

	}

	public void showMessage(final String content, String nameText,
			String userId) {

		// No adapter exists yet when every load so far was empty or failed; the message starts one.
		if (adapter == null) {
			adapter = new ChatAdapter(this, new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), strUserId);
			messagesContainer.setAdapter(adapter);
		}
		try {
			// The add happens on the calling thread, while the refresh and scroll are posted to
			// the UI thread. An exception from the add is printed, and the message is then not
			// shown.
			adapter.add(content, nameText, userId);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					scrollDown();
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void scrollDown() {
		// Selecting the last index brings the newest message into view.
		messagesContainer.setSelection(messagesContainer.getCount() - 1);
	}

	public void getCustomActionBar() {
		final ActionBar mActionBar = getActionBar();
		// Hiding the home icon and title leaves only the custom view in the action bar.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		backButton = (ImageView) mCustomView.findViewById(R.id.backButton);
		text = (TextView) mCustomView.findViewById(R.id.texttitle);
		text.setText("CATEGORY CHAT");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing leads to onDestroy, which removes the pending reload.
				finish();
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

}
