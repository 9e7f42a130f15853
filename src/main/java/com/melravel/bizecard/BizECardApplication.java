package com.melravel.bizecard;

import android.app.Application;

import com.melravel.bizecard.support.Keys;
import com.parse.Parse;

/**
 * Sets up Parse once for the whole app, against the server named by the parse_server_url string.
 */
public class BizECardApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(Keys.applicationId)
				.clientKey(Keys.clientKey)
				.server(getString(R.string.parse_server_url))
				.build());
	}
}
