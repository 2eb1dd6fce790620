/*
 * Helpers bound to one Context: a connectivity check, the form body that every quotes API call
 * sends, banner ads, toasts and two window tweaks. MainActivity uses isNetworkAvailable to choose
 * between loading categories and going straight to the latest quotes, and it uses getAPIRequest to
 * build that load's body.
 */
package com.garsato.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Methods {

    private Context context;

    public Methods(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that counts as offline,
        // as does a network that is present but not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The form that the quotes API reads: the method, the page (1 first) and its arguments.
     */
    public RequestBody getAPIRequest(String method, int page, String id, String catId, String searchText, String type) {
        // Every field is always sent, even when empty; callers pass "" for arguments the method
        // does not use, as MainActivity does for get_category. page goes as decimal text, so 1
        // becomes "1".
        return new FormBody.Builder()
                .add("method", method)
                .add("page", String.valueOf(page))
                .add("id", id)
                .add("cat_id", catId)
                .add("search_text", searchText)
                .add("type", type)
                .build();
    }

    public void showBannerAd(LinearLayout linearLayout) {
        // Each call makes a new AdView, so calling twice on one layout adds two banners.
        AdView adView = new AdView(context);
        adView.loadAd(new AdRequest.Builder().build());
        linearLayout.addView(adView);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives the status bar the toolbar's colour.
     */
    public void setStatusColor(Window window, Toolbar toolbar) {
        // Only a plain ColorDrawable has a single colour to copy; any other background leaves the
        // status bar colour unchanged.
        if (toolbar.getBackground() instanceof ColorDrawable) {
            window.setStatusBarColor(((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    /**
     * Lays the screen out right to left when the language is written that way.
     */
    public void forceRTLIfSupported(Window window) {
        // Checked against the default locale at call time; a left-to-right locale leaves the
        // layout direction untouched.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
