package com.melravel.bizecard.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Test host: lets TabActivity's own code run in place of Robolectric's fake. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
