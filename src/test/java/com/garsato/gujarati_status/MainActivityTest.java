/*
 * Checks MainActivity end to end through the AppTestBase helpers. It covers the start, which loads
 * the categories before the latest quotes; switching screens with the bottom bar; the paged latest
 * list with its category strip; the go-to-page dialog; the search box and strip taps that start
 * other screens; and recovery from a failed load. Each test starts a fresh activity after setUpApp
 * has reset the shared Constant lists and counts, so the figures checked here come from the API
 * data alone.
 */
package com.garsato.gujarati_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garsato.fragment.FragmentCat;
import com.garsato.fragment.FragmentFavourite;
import com.garsato.fragment.FragmentLatest;
import com.garsato.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start, and the latest quotes. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void startLoadsTheCategoriesThenShowsLatestAndTheBottomBarSwitches() throws Exception {
        MainActivity activity = startMain();
        // By the time startMain returns, the category load has filled the shared category list and
        // set the total count of quotes.
        assertEquals(12, Constant.arrayListCategories.size());
        assertEquals("36", Constant.TOTAL_QUOTES);
        assertTrue(fragment(activity) instanceof FragmentLatest);
        tab(activity, R.id.nav_categories);
        assertTrue(fragment(activity) instanceof FragmentCat);
        tab(activity, R.id.nav_favourites);
        assertTrue(fragment(activity) instanceof FragmentFavourite);
        tab(activity, R.id.nav_latest);
        assertTrue(fragment(activity) instanceof FragmentLatest);
    }

    @Test
    public void latestShowsPagesOfTenNewestFirstWithTheStripOnPageOne() throws Exception {
        MainActivity activity = startMain();
        // The list shows ten rows a page, so 36 quotes make 4 pages and the counter reads 1/4. The
        // category strip shows only on page one.
        assertEquals(10, count(activity, R.id.rv_latest));
        assertEquals("ધીરજ રાખનારને બધું મળે છે.", row(activity, R.id.rv_latest, 0, R.id.text_dis));
        assertEquals("1/4", text(activity, R.id.textPageCount));
        assertEquals(12, count(activity, R.id.rvHomeCategory));
        assertTrue(shown(activity, R.id.rvHomeCategory));

        click(activity, R.id.butNext);
        assertEquals("2/4", text(activity, R.id.textPageCount));
        assertEquals("મિત્રતામાં હિસાબ ન હોય.", row(activity, R.id.rv_latest, 0, R.id.text_dis));
        assertFalse(shown(activity, R.id.rvHomeCategory));
    }

    @Test
    public void goToPageTakesOnlyANumberInRangeAndTheEndsHideTheirButton() throws Exception {
        MainActivity activity = startMain();
        assertFalse(shown(activity, R.id.butPrev));
        assertTrue(shown(activity, R.id.butNext));

        activity.findViewById(R.id.textPageCount1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing go with the field still empty keeps the dialog open and shows its error line
        // instead of changing page.
        dialog.findViewById(R.id.dialogue_go).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogueError).getVisibility());

        EditText input = dialog.findViewById(R.id.userInputDialog);
        // The field refuses numbers outside 1 to 4, the page range for 36 quotes: 5 and 0 leave it
        // empty, while 4 is kept.
        input.setText("5");
        assertEquals("", input.getText().toString());
        input.setText("0");
        assertEquals("", input.getText().toString());
        input.setText("4");
        dialog.findViewById(R.id.dialogue_go).performClick();
        settle(activity);
        assertFalse(dialog.isShowing());
        assertEquals("4/4", text(activity, R.id.textPageCount));
        // The last page holds what remains, 36 − 30 = 6 rows. At page 4 the previous button shows
        // and next hides, just as page 1 hid previous.
        assertEquals(6, count(activity, R.id.rv_latest));
        assertTrue(shown(activity, R.id.butPrev));
        assertFalse(shown(activity, R.id.butNext));
    }

    @Test
    public void searchSubmitAndAStripTapOpenTheirScreens() throws Exception {
        MainActivity activity = startMain();
        search(activity, "પ્રેમ", true);
        Intent intent = nextStarted();
        assertEquals(QuotesBySearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("પ્રેમ", intent.getStringExtra("search"));

        // Row 1 of the strip is the second category. Its id, name and quote count reach
        // QuotesByCatActivity as the extras id, name and TOTAL.
        list(activity, R.id.rvHomeCategory).getChildAt(1).performClick();
        intent = nextStarted();
        assertEquals(QuotesByCatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("જીવન", intent.getStringExtra("name"));
        assertEquals("5", intent.getStringExtra("TOTAL"));
    }

    @Test
    public void failedLoadsStillShowLatestWithTheServerErrorAndTryAgainLoads() throws Exception {
        // Nothing answers on port 1 of the loopback address, so the loads fail. The screen still
        // ends on FragmentLatest and shows the server error in its empty view.
        Constant.API_URL = "http://127.0.0.1:1/api.php";
        MainActivity activity = startMain();
        assertTrue(fragment(activity) instanceof FragmentLatest);
        assertTrue(shown(activity, R.id.ll_empty));
        assertEquals(activity.getString(R.string.error_server_conneting), text(activity, R.id.tv_empty_msg));

        // The working url is put back before try again, so the reload succeeds: the empty view
        // hides and a full page of ten shows.
        Constant.API_URL = api.url();
        click(activity, R.id.button_empty_try);
        assertFalse(shown(activity, R.id.ll_empty));
        assertEquals(10, count(activity, R.id.rv_latest));
    }
}
