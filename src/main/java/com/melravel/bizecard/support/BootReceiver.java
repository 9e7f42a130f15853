/*
 * Broadcast receiver whose onReceive callback leaves the context and intent it receives untouched.
 */
package com.melravel.bizecard.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
