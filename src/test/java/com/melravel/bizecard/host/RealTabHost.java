package com.melravel.bizecard.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Test host: lets TabHost's own code make the tabs and start their activities. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
