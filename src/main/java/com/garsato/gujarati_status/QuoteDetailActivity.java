/*
 * Shows the quotes held in the shared Constant.arrayList in a swipeable pager, starting at the
 * index passed in the launching intent. Each time the visible page changes, UpdatePageInfo
 * refreshes the age label, the "n / total" counter, the arrow visibility and the favourite icon.
 * The toolbar buttons act on the page the pager currently shows: share its text, copy it, toggle
 * it as a favourite through DBHelper, or capture its quote view as a PNG and share it through
 * FileProvider. An interstitial ad is loaded at start and shown when the user leaves by back or
 * the up arrow.
 */
package com.garsato.gujarati_status;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garsato.adapter.QuoteDetailAdapter;
import com.garsato.util.Constant;
import com.garsato.util.DBHelper;
import com.garsato.util.Methods;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class QuoteDetailActivity extends AppCompatActivity {

    private QuoteDetailAdapter quoteDetailAdapter;
    InterstitialAd mInterstitialAd;
    Methods methods;
    /**
     * Index of the visible quote in Constant.arrayList. It is seeded from the POSITION extra,
     * updated in onPageSelected, and read by UpdatePageInfo and the next and previous handlers.
     */
    int mItemIndx;
    /**
     * current_page and total_quotes are used only to build the counter text in UpdatePageInfo.
     */
    int current_page;
    int total_quotes;

    RelativeLayout butNext, butPrev, butFav, butShare, butCopy, butImg;
    DBHelper dbHelper;

    ViewPager mViewPager;

    ImageView imgFav;
    TextView lblTime, textPageCount;

    /**
     * Request code sent with the storage permission request when the image button is tapped.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE};

    private String TAG = QuoteDetailActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


       dbHelper = new DBHelper(this);

        methods = new Methods(this);

        methods.setStatusColor(getWindow(), toolbar);
        methods.forceRTLIfSupported(getWindow());

        Intent intent = getIntent();
        // All three extras fall back to 0 when the launching intent does not carry them.
        mItemIndx = intent.getIntExtra("POSITION", 0);
        current_page = intent.getIntExtra("PAGE", 0);
        total_quotes = intent.getIntExtra("TOTAL_QUOTES", 0);

        butNext = findViewById(R.id.butNext);
        butPrev = findViewById(R.id.butPrev);
        butShare = findViewById(R.id.butShare);
        butFav = findViewById(R.id.butFav);
        butCopy = findViewById(R.id.butCopy);
        imgFav = findViewById(R.id.imgFav);
        butImg = findViewById(R.id.butImg);
        lblTime = findViewById(R.id.lblTime);
        textPageCount = findViewById(R.id.textPageCount);
        mViewPager = findViewById(R.id.viewPager);

        LinearLayout layoutAd = findViewById(R.id.adView_quote_details);
        methods.showBannerAd(layoutAd);

        // The adapter is built on the same static list the button handlers index into, so a pager
        // position is also a valid list index.
        quoteDetailAdapter = new QuoteDetailAdapter(QuoteDetailActivity.this, Constant.arrayList);
        mViewPager.setAdapter(quoteDetailAdapter);
        // The page is set before the change listener is attached, so onPageSelected does not fire
        // for it; the explicit UpdatePageInfo call below fills in the first page instead.
        mViewPager.setCurrentItem(mItemIndx);

        mViewPager.setPageTransformer(true, new CubeOutTransformer());
        UpdatePageInfo();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mItemIndx must be updated before UpdatePageInfo, because the counter and the
                // arrow visibility are computed from it.
                mItemIndx = position;
                UpdatePageInfo();
            }

        });

        // The completion callback is empty, and loadAd runs right away without waiting for
        // initialization to finish.
        MobileAds.initialize(QuoteDetailActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {}
        });

        loadAd();


        butShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quote text is followed by a newline, the share_msg string and this app's
                // package name.
                String shareBody = "\n" + getResources().getString(R.string.share_msg) + getPackageName();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, (Constant.arrayList.get(mViewPager.getCurrentItem()).getQuotes()) + shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });

        butImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On devices below API 23 hasPermissions returns true, so the capture goes ahead
                // without any request.
                if (hasPermissions(QuoteDetailActivity.this, PERMISSIONS)) {
                    if (quoteDetailAdapter != null) {

                        // Only the quote_bg view of the visible page is captured; a null view
                        // gives a null bitmap and nothing is stored.
                        Bitmap bitmap = getScreenShot(getCurrentView(mViewPager));

                        if (bitmap != null) {

                            Calendar cal = Calendar.getInstance();
                            // The file name is the current Date's toString followed by ".png".
                            String format = cal.getTime() + ".png";
                            store(bitmap, format);
                        }
                    }
                } else {
                    // The capture is not repeated after the request, so the user has to tap again
                    // once access is granted.
                    ActivityCompat.requestPermissions(QuoteDetailActivity.this, PERMISSIONS, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }

            }
        });

        butFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored state decides the action: a saved quote is removed by ID, otherwise
                // the whole quote object is added. The icon and toast are updated here at once,
                // since UpdatePageInfo runs only on page changes.
                if (dbHelper.checkFav((Constant.arrayList.get(mViewPager.getCurrentItem()).getID()))) {
                    dbHelper.removeFav((Constant.arrayList.get(mViewPager.getCurrentItem()).getID()));
                    imgFav.setImageDrawable(ContextCompat.getDrawable(QuoteDetailActivity.this, R.drawable.tool_fav_unchecked));
                    methods.showToast(getString(R.string.favourite_remove));
                } else {
                    dbHelper.addFav((Constant.arrayList.get(mViewPager.getCurrentItem())));
                    imgFav.setImageDrawable(ContextCompat.getDrawable(QuoteDetailActivity.this, R.drawable.tool_fav_checked));
                    methods.showToast(getString(R.string.favourite_add));
                }
            }
        });

        butCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The toast repeats the copied quote text itself as confirmation.
                ClipData myClip = ClipData.newPlainText("Copied Text", Constant.arrayList.get(mViewPager.getCurrentItem()).getQuotes());
                myClipboard.setPrimaryClip(myClip);
                methods.showToast(Constant.arrayList.get(mViewPager.getCurrentItem()).getQuotes());
            }
        });

        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextQuote();
            }
        });

        butPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPrevQuote();
            }
        });
    }

    /**
     * Finds the page view that belongs to the pager's current item. Pager children are not kept in
     * adapter order, and the position in their LayoutParams is not public, so it is read by
     * reflection. Decor children are skipped. It returns the quote_bg view inside the matching
     * child, or null when no child matches or the reflection fails, in which case the error is
     * logged.
     */
    View getCurrentView(ViewPager viewPager) {
        try {
            final int currentPosition = viewPager.getCurrentItem();
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                final View child = viewPager.getChildAt(i);
                final ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) child.getLayoutParams();
                Field f = layoutParams.getClass().getDeclaredField("position"); //NoSuchFieldException
                f.setAccessible(true);
                int position = (Integer) f.get(layoutParams); //IllegalAccessException
                if (!layoutParams.isDecor && currentPosition == position) {
                    return child.findViewById(R.id.quote_bg);
                }
            }
        } catch (NoSuchFieldException e) {
            Log.e(TAG, e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Returns true without checking when the API level is below 23 or context or permissions is
     * null; otherwise it returns false at the first permission that is not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow goes through onBackPressed, so it also triggers the interstitial.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Writes the bitmap as a PNG into a Screenshots folder under the app's internal files
     * directory, creating the folder if needed, and then shares it as a content URI. Any failure
     * while writing, or from getUriForFile when the authority or path is not served by a declared
     * provider, is caught and printed, and no share starts.
     */
    public void store(Bitmap bm, String fileName) {
        final String path = getFilesDir().getPath() + "/Screenshots";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(path, fileName);
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The authority string must match the FileProvider that the app declares, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(QuoteDetailActivity.this, "com.garsato.gujarati_status.provider", file);
            shareImage(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image URI through a system chooser, with an empty subject and text; a toast is
     * shown instead when no activity can handle the intent.
     */
    void shareImage(Uri imagePath) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "");
        share.putExtra(Intent.EXTRA_TEXT, "");
        share.putExtra(Intent.EXTRA_STREAM, imagePath);
        try {
            startActivity(Intent.createChooser(share, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    public static Bitmap getScreenShot(View view) {
        // getCurrentView gives null when it finds no page, and then there is nothing to store.
        if (view == null) return null;
        // With the drawing cache on, getDrawingCache renders the view into a bitmap; the cache is
        // turned off again once the result has been taken.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Loads an interstitial asynchronously and keeps it in the interstitialAd field once it
     * arrives. After the ad is dismissed, the field is cleared and a new load starts, so a later
     * back press has an ad ready. When loading or showing fails, the field is only cleared and no
     * reload starts.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, Constant.ad_inter_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                QuoteDetailActivity.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        QuoteDetailActivity.this.interstitialAd = null;
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        QuoteDetailActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {}
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Null whenever no loaded ad is waiting to be shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Does nothing when no ad has loaded yet, so leaving the screen never waits on an ad.
     */
    public void ShowAds() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    private void UpdatePageInfo() {

        // Quote times are parsed as wall-clock text in Constant.SERVER_TIMEZONE, which turns them
        // into absolute instants that can be compared with the device clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(Constant.SERVER_TIMEZONE));


        if (Constant.arrayList != null && Constant.arrayList.size() > 0) {

            try {
                Date quoteDate = dateFormat.parse(Constant.arrayList.get(mViewPager.getCurrentItem()).getQuoteTime());
                // Both times are in whole seconds. For example, a quote posted 2 h 5 min ago gives
                // quoteTimeSec = 7500.
                long epochQuoteDate = quoteDate.getTime() / 1000;
                long currentEpoch = new Date().getTime() / 1000;
                long quoteTimeSec = currentEpoch - epochQuoteDate;
                lblTime.setText(displayQuoteTime(quoteTimeSec));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Worked example: current_page 3 and mItemIndx 4 give (2 × 10) + 5 = 25, so the counter
        // reads "25 / total_quotes".
        int currentPage = (((current_page - 1) * 10)) + (mItemIndx + 1);
        textPageCount.setText(currentPage + " / " + total_quotes);

        // INVISIBLE rather than GONE keeps the buttons' space in the layout. The last index hides
        // next, and index 0 hides previous.
        if (mItemIndx < Constant.arrayList.size() - 1) {
            butNext.setVisibility(View.VISIBLE);
        } else {
            butNext.setVisibility(View.INVISIBLE);
        }
        if (mItemIndx > 0) {
            butPrev.setVisibility(View.VISIBLE);
        } else {
            butPrev.setVisibility(View.INVISIBLE);
        }

        // The icon is read again from the database for every page, so it matches the stored state
        // after a swipe.
        if (dbHelper.checkFav((Constant.arrayList.get(mViewPager.getCurrentItem()).getID()))) {
            imgFav.setImageDrawable(ContextCompat.getDrawable(QuoteDetailActivity.this, R.drawable.tool_fav_checked));
        } else {
            imgFav.setImageDrawable(ContextCompat.getDrawable(QuoteDetailActivity.this, R.drawable.tool_fav_unchecked));
        }
    }

    /**
     * The bounds check keeps the index inside the list; setCurrentItem then fires onPageSelected,
     * which updates mItemIndx and the page info.
     */
    private void toNextQuote() {
        if (mItemIndx + 1 < Constant.arrayList.size()) {
            mViewPager.setCurrentItem(mItemIndx + 1);
        }
    }

    private void toPrevQuote() {
        if (mItemIndx - 1 >= 0) {
            mViewPager.setCurrentItem(mItemIndx - 1);
        }
    }

    /**
     * Formats an age in seconds as a single largest unit followed by " ago", with months counted
     * as 30 days and years as 12 of those months. Example: 7500 s gives day 0 and hours 2, so
     * minute = 125 − 120 = 5, and the result is "2 hours ago". 400 days gives month 13 and year 1,
     * so "1 year ago". Anything under a minute, including a negative age when the quote time is
     * ahead of the clock, gives "second ago".
     */
    public String displayQuoteTime(long quoteTimeSec) {
        int day = (int) TimeUnit.SECONDS.toDays(quoteTimeSec);
        long hours = TimeUnit.SECONDS.toHours(quoteTimeSec) - TimeUnit.DAYS.toHours(day);
        int month = day / 30;
        int year = month / 12;

        // The minutes left over once whole days and hours are taken out; they are shown only when
        // the age is under an hour.
        long minute = TimeUnit.SECONDS.toMinutes(quoteTimeSec) - (TimeUnit.DAYS.toMinutes(day) + TimeUnit.HOURS.toMinutes(hours));
        String strTime = "";

        if (year > 0) {
            if (TextUtils.isEmpty(strTime)) {

                if (year == 1) {
                    strTime = year + " year";
                } else {
                    strTime = year + " years";
                }
            } else {
                strTime = " " + year + " years";
            }
        } else if (month > 0) {
            if (TextUtils.isEmpty(strTime)) {

                if (month == 1) {
                    strTime = month + " month";
                } else {
                    strTime = month + " months";
                }
            } else {
                strTime = " " + month + " months";
            }
        } else if (day > 0) {
            if (day == 1) {
                strTime = day + " day";
            } else {
                strTime = day + " days";
            }
        } else if (hours > 0) {

            if (TextUtils.isEmpty(strTime)) {

                if (hours == 1l) {
                    strTime = hours + " hour";
                } else {
                    strTime = hours + " hours";
                }
            } else {
                strTime = " " + hours + " hours";
            }

        } else if (minute > 0) {
            if (TextUtils.isEmpty(strTime)) {
                if (minute == 1l) {
                    strTime = minute + " min";
                } else {
                    strTime = minute + " mins";
                }
            } else {
                strTime = " " + minute + " mins";
            }
        } else {
            if (TextUtils.isEmpty(strTime)) {
                strTime = "second";
            }
        }

        return strTime + " ago";
    }

    @Override
    public void onBackPressed() {
        // A loaded ad is started before the activity finishes; when none is ready, back behaves as
        // usual.
        ShowAds();
        super.onBackPressed();
    }
}
