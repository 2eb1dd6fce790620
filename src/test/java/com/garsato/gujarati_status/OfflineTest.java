/*
 * Checks the quote lists with no active network. offline() clears the connectivity state, and then
 * each screen either lists the quotes stored through DBHelper or shows the no-network message in
 * its empty view.
 */
package com.garsato.gujarati_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garsato.fragment.FragmentLatest;
import com.garsato.item.ItemQuotes;
import com.garsato.util.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The quote lists offline: the stored quotes, or the "no network" message. */
public class OfflineTest extends AppTestBase {

    /**
     * Opens category 1 with the same extras that a tap on the strip sends.
     */
    static QuotesByCatActivity openCategoryOne() throws InterruptedException {
        return open(QuotesByCatActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuotesByCatActivity.class)
                .putExtra("id", "1").putExtra("name", "પ્રેમ").putExtra("TOTAL", "12"));
    }

    static void saysNoNetwork(Activity activity) {
        assertTrue(shown(activity, R.id.ll_empty));
        assertEquals(activity.getString(R.string.error_net_not_conn), text(activity, R.id.tv_empty_msg));
    }

    @Test
    public void withNothingStoredTheScreensSayThereIsNoNetwork() throws Exception {
        offline();
        MainActivity activity = startMain();
        assertTrue(fragment(activity) instanceof FragmentLatest);
        saysNoNetwork(activity);
        saysNoNetwork(openCategoryOne());
        saysNoNetwork(openSearch("xyz"));
    }

    @Test
    public void theScreensShowTheStoredQuotes() throws Exception {
        // Three quotes in two categories are stored out of time order, and only then does the
        // network go off.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addQuotes(new ItemQuotes("1", "old", "1", "2025-01-01 10:00:00"));
        db.addQuotes(new ItemQuotes("2", "new", "2", "2026-01-01 10:00:00"));
        db.addQuotes(new ItemQuotes("3", "mid", "1", "2025-06-01 10:00:00"));
        offline();

        MainActivity main = startMain();
        assertEquals(3, count(main, R.id.rv_latest));
        // All three stored quotes are listed, the one with the latest time first.
        assertEquals("new", row(main, R.id.rv_latest, 0, R.id.text_dis));

        QuotesByCatActivity category = openCategoryOne();
        assertEquals(2, count(category, R.id.rv_quotes));
        // Only category 1's two quotes are listed, with mid ahead of old because its time is
        // later.
        assertEquals("mid", row(category, R.id.rv_quotes, 0, R.id.text_dis));

        QuotesBySearchActivity search = openSearch("xyz");
        // Offline, the search lists every stored quote whatever the query, and submitting a new
        // query does not narrow the list.
        assertEquals(3, count(search, R.id.rv_quotes));
        search(search, "abc", true);
        assertEquals(3, count(search, R.id.rv_quotes));
    }
}
