/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves and which is not rebuilt:
 * only the members that the app calls, with no network and no ad content.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner slot: an empty view that loads nothing. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
