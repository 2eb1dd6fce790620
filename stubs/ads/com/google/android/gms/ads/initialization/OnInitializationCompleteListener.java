/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves and which is not rebuilt:
 * only the members that the app calls, with no network and no ad content.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
