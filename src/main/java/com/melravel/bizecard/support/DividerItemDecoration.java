package com.melravel.bizecard.support;

import android.content.Context;

/**
 * The row divider of the card lists: the support library's divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
