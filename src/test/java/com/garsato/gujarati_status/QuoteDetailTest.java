/*
 * Checks QuoteDetailActivity. It is opened from a tapped row of the latest list or the favourites,
 * and it pages through that page's quotes in a ViewPager. It numbers each quote, shows its age and
 * a background from Constant.BG_IMAGES, and offers favourite, copy, text and image sharing, and
 * ads. Most tests start MainActivity, tap a row and open the intent that the tap started, so the
 * detail screen reads the page that the list handed over.
 */
package com.garsato.gujarati_status;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.garsato.item.ItemQuotes;
import com.garsato.util.Constant;
import com.garsato.util.DBHelper;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

/** The detail screen of a quote: reading, favourites, copy, sharing and ads. */
public class QuoteDetailTest extends AppTestBase {

    /**
     * Returns the resource that the heart's current drawable was made from, which tells the
     * checked icon from the unchecked one.
     */
    static int icon(QuoteDetailActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTappedQuoteOpensInAPagerWithItsNumberAgeAndABackground() throws Exception {
        QuoteDetailActivity activity = openDetail(startMain(), 2);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Row 2 of page 1 opens at pager item 2 of the page's ten. The counter gives its number
        // among all 36 quotes: 2 + 1 = 3.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 36", text(activity, R.id.textPageCount));
        assertEquals("1 hour ago", text(activity, R.id.lblTime));
        int background = shadowOf(activity.getCurrentView(pager).getBackground()).getCreatedFromResId();
        // The background may be any of the listed images, so the test checks only that it is one
        // of them.
        assertTrue(Arrays.stream(Constant.BG_IMAGES).anyMatch(id -> id == background));

        // Next moves both the pager and the number on by one, and the age changes to that of the
        // new quote.
        click(activity, R.id.butNext);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("4 / 36", text(activity, R.id.textPageCount));
        assertEquals("3 hours ago", text(activity, R.id.lblTime));
    }

    @Test
    public void theAgeShowsItsLargestWholeUnit() {
        // The activity shows the page in Constant.arrayList, so one quote is put there before it
        // is built. The cases below pin the edges of each unit.
        Constant.arrayList.add(new ItemQuotes("1", "q", "1", "2026-01-01 10:00:00"));
        QuoteDetailActivity activity = Robolectric.buildActivity(QuoteDetailActivity.class).setup().get();
        // 59 s is under a minute; 3599 s gives 3599 / 60 = 59 mins. 90061 s is 1 day, 1 hour, 1
        // min and 1 s, yet it shows only 1 day. 4000000 s, about 46 days, shows 1 month; 359 days
        // still show 11 months, and 360 days reach 1 year.
        assertEquals("second ago", activity.displayQuoteTime(59));
        assertEquals("1 min ago", activity.displayQuoteTime(60));
        assertEquals("59 mins ago", activity.displayQuoteTime(3599));
        assertEquals("1 hour ago", activity.displayQuoteTime(3600));
        assertEquals("23 hours ago", activity.displayQuoteTime(86399));
        assertEquals("1 day ago", activity.displayQuoteTime(90061));
        assertEquals("29 days ago", activity.displayQuoteTime(29 * 86400));
        assertEquals("1 month ago", activity.displayQuoteTime(4000000));
        assertEquals("11 months ago", activity.displayQuoteTime(359 * 86400));
        assertEquals("1 year ago", activity.displayQuoteTime(360 * 86400));
        assertEquals("2 years ago", activity.displayQuoteTime(720 * 86400));
    }

    @Test
    public void theHeartTogglesTheFavouriteThatTheFavouritesTabLists() throws Exception {
        MainActivity main = startMain();
        QuoteDetailActivity activity = openDetail(main, 0);
        DBHelper db = new DBHelper(activity);
        // The first latest quote, id 28, starts out as no favourite.
        assertEquals(R.drawable.tool_fav_unchecked, icon(activity));

        // One tap stores the quote as a favourite, switches the heart to checked and shows the add
        // message.
        activity.findViewById(R.id.butFav).performClick();
        assertTrue(db.checkFav("28"));
        assertEquals(R.drawable.tool_fav_checked, icon(activity));
        assertEquals(activity.getString(R.string.favourite_add), ShadowToast.getTextOfLatestToast());

        tab(main, R.id.nav_favourites);
        // The favourites tab reuses rv_latest and the page counter. Here it holds one favourite on
        // one page, written with spaces as 1 / 1 where the latest list writes 1/4.
        assertEquals(1, count(main, R.id.rv_latest));
        assertEquals("ધીરજ રાખનારને બધું મળે છે.", row(main, R.id.rv_latest, 0, R.id.text_dis));
        assertEquals("1 / 1", text(main, R.id.textPageCount));

        // A second tap on the detail screen, which is still open, removes the favourite again.
        activity.findViewById(R.id.butFav).performClick();
        assertFalse(db.checkFav("28"));
        assertEquals(R.drawable.tool_fav_unchecked, icon(activity));
        assertEquals(activity.getString(R.string.favourite_remove), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesShowTenAPageAndOpenAtTheirNumber() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Twelve favourites are stored before the start, which makes two pages of ten.
        for (int i = 1; i <= 12; i++) {
            db.addFav(new ItemQuotes("" + i, "quote " + i, "1", "2026-01-01 10:00:00"));
        }
        MainActivity main = startMain();
        tab(main, R.id.nav_favourites);
        assertEquals(10, count(main, R.id.rv_latest));
        assertEquals("1 / 2", text(main, R.id.textPageCount));
        assertFalse(shown(main, R.id.butPrev));

        click(main, R.id.butNext);
        // Page 2 holds the last 12 − 10 = 2 favourites, starting at quote 11.
        assertEquals(2, count(main, R.id.rv_latest));
        assertEquals("quote 11", row(main, R.id.rv_latest, 0, R.id.text_dis));
        assertEquals("2 / 2", text(main, R.id.textPageCount));
        assertFalse(shown(main, R.id.butNext));
        // Row 1 of page 2 opens as number 10 + 1 + 1 = 12 of the 12 favourites, so for favourites
        // the detail counter counts favourites, not all quotes.
        assertEquals("12 / 12", text(openDetail(main, 1), R.id.textPageCount));
    }

    @Test
    public void copyPutsTheQuoteOnTheClipboard() throws Exception {
        QuoteDetailActivity activity = openDetail(startMain(), 0);
        // Copy puts the quote's text on the clipboard and echoes the same text in a toast.
        activity.findViewById(R.id.butCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ધીરજ રાખનારને બધું મળે છે.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ધીરજ રાખનારને બધું મળે છે.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheQuoteWithTheMessageAndPackage() throws Exception {
        QuoteDetailActivity activity = openDetail(startMain(), 0);
        // The shared text is the quote, then a line break, then the share message followed by the
        // app's package name.
        activity.findViewById(R.id.butShare).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("ધીરજ રાખનારને બધું મળે છે.\n" + activity.getString(R.string.share_msg) + "com.garsato.gujarati_status",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsImageSavesAPngAndSharesItThroughTheProvider() throws Exception {
        // Because the write permission is granted up front, the image button saves the file at
        // once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        QuoteDetailActivity activity = openDetail(startMain(), 0);
        activity.findViewById(R.id.butImg).performClick();

        // Exactly one file lands in Screenshots under the app's files directory, and it starts
        // with the PNG signature.
        File[] files = new File(activity.getFilesDir(), "Screenshots").listFiles();
        assertEquals(1, files.length);
        byte[] png = Files.readAllBytes(files[0].toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // The chooser wraps an ACTION_SEND intent whose stream is a content uri with the app's
        // provider authority, naming that file.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garsato.gujarati_status.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(files[0].getName()));
    }

    @Test
    public void shareAsImageWithoutThePermissionAsksForIt() throws Exception {
        QuoteDetailActivity activity = openDetail(startMain(), 0);
        // Without the permission, the image button requests it with code 102 and saves nothing.
        // listFiles returns null because no Screenshots directory exists.
        activity.findViewById(R.id.butImg).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(new File(activity.getFilesDir(), "Screenshots").listFiles());
    }

    @Test
    public void bannersFillTheAdSlotsAndBackShowsTheInterstitial() throws Exception {
        MainActivity main = startMain();
        // The banner slot on each screen holds an AdView added by the app.
        assertTrue(((ViewGroup) main.findViewById(R.id.ll_adView)).getChildAt(0) instanceof AdView);
        QuoteDetailActivity activity = openDetail(main, 0);
        assertTrue(((ViewGroup) activity.findViewById(R.id.adView_quote_details)).getChildAt(0) instanceof AdView);

        // The interstitial is read through reflection, with access forced, because the test has no
        // other way to reach it.
        Field ad = QuoteDetailActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        Object loaded = ad.get(activity);
        assertNotNull(loaded);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Shown and dismissed, the ad is dropped and the next one loaded.
        assertNotNull(ad.get(activity));
        assertNotSame(loaded, ad.get(activity));
    }
}
