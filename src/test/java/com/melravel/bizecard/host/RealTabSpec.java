package com.melravel.bizecard.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Test host: lets TabHost.TabSpec's own code keep each tab's indicator and content. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
