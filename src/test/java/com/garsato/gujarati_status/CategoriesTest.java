/*
 * Drives the categories tab and the category screen through AppTestBase helpers against the stub
 * API. It covers paging, in-place search, the intent a tap starts, the offline case, AdapterCat's
 * filter on its own, storage of category pages, and going back from a screen opened by a
 * notification. Expected names, ids and counts come from the stub data.
 */
package com.garsato.gujarati_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.garsato.adapter.AdapterCat;
import com.garsato.item.ItemCategory;
import com.garsato.util.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The categories, and the quotes of a category. */
public class CategoriesTest extends AppTestBase {

    @Test
    public void categoriesShowTenAPageAndATapOpensThatCategory() throws Exception {
        MainActivity activity = startMain();
        tab(activity, R.id.nav_categories);
        // The stub has 12 categories, so page 1 holds 10 and page 2 the remaining 2, giving "1/2"
        // and then "2/2"; Prev is hidden on the first page and Next on the last.
        assertEquals(10, count(activity, R.id.rv_author));
        assertEquals("પ્રેમ", row(activity, R.id.rv_author, 0, R.id.tv_cat));
        assertEquals("12", row(activity, R.id.rv_author, 0, R.id.tv_cat_count));
        assertEquals("1/2", text(activity, R.id.textPageCount));
        assertFalse(shown(activity, R.id.butPrev));
        assertTrue(shown(activity, R.id.butNext));

        click(activity, R.id.butNext);
        assertEquals(2, count(activity, R.id.rv_author));
        assertEquals("2/2", text(activity, R.id.textPageCount));
        assertTrue(shown(activity, R.id.butPrev));
        assertFalse(shown(activity, R.id.butNext));

        // Row 1 of page 2 is the twelfth category; the started intent must carry its id and name
        // as extras.
        tap(activity, R.id.rv_author, 1);
        Intent intent = nextStarted();
        assertEquals(QuotesByCatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("id"));
        assertEquals("સત્ય", intent.getStringExtra("name"));
    }

    @Test
    public void searchNarrowsThePageATapOpensTheRowShownAndAnEmptyQueryRestoresIt() throws Exception {
        MainActivity activity = startMain();
        tab(activity, R.id.nav_categories);
        // Without submitting, the query only filters the page in place; filtering finishes
        // asynchronously, so the test waits for the two matches.
        search(activity, "પ્રે", false);
        waitFor(() -> count(activity, R.id.rv_author) == 2);
        assertEquals("પ્રેરણા", row(activity, R.id.rv_author, 1, R.id.tv_cat));
        // The id must belong to the row shown at position 1 after filtering, not to row 1 of the
        // unfiltered page.
        tap(activity, R.id.rv_author, 1);
        assertEquals("4", nextStarted().getStringExtra("id"));
        // An empty query brings back the full page of 10.
        search(activity, "", false);
        waitFor(() -> count(activity, R.id.rv_author) == 10);
    }

    @Test
    public void withNoCategoriesTheSearchBoxTakesTyping() throws Exception {
        // Offline, MainActivity skips the category load, so the list is empty and the page count
        // reads "1/0"; typing a search must still work.
        offline();
        MainActivity activity = startMain();
        tab(activity, R.id.nav_categories);
        search(activity, "પ્રે", false);
        assertEquals("1/0", text(activity, R.id.textPageCount));
    }

    @Test
    public void nameFilterIgnoresCase() throws Exception {
        // The adapter is tested alone: "lOV" matches "Love" but not "Life", so matching ignores
        // case and the one remaining row has id "1".
        AdapterCat adapter = new AdapterCat(new ArrayList<>(Arrays.asList(
                new ItemCategory("1", "Love", "", "1"), new ItemCategory("2", "Life", "", "1"))));
        adapter.getFilter().filter("lOV");
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("1", adapter.getID(0));
    }

    @Test
    public void aCategoryShowsPagesFromTheApiStoresThemAndSearchOpensTheSearchScreen() throws Exception {
        MainActivity main = startMain();
        tab(main, R.id.nav_categories);
        tap(main, R.id.rv_author, 0);
        QuotesByCatActivity activity = open(QuotesByCatActivity.class, nextStarted());
        assertEquals("પ્રેમ", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(10, count(activity, R.id.rv_quotes));
        assertEquals("પ્રેમ માફ કરતાં શીખવે છે.", row(activity, R.id.rv_quotes, 0, R.id.text_dis));
        assertEquals("1/2", text(activity, R.id.textPageCount));
        assertFalse(shown(activity, R.id.butPrev));

        click(activity, R.id.butNext);
        assertEquals(2, count(activity, R.id.rv_quotes));
        assertEquals("2/2", text(activity, R.id.textPageCount));
        assertFalse(shown(activity, R.id.butNext));
        // After both pages have been shown, all 12 quotes of category 1 are in the offline store,
        // so every page that loads is saved.
        assertEquals(12, new DBHelper(activity).loadQuotesByCat("1").size());

        // Submitting a search here starts the search screen with the query and finishes the
        // category screen.
        search(activity, "મિત્ર", true);
        Intent intent = nextStarted();
        assertEquals(QuotesBySearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("મિત્ર", intent.getStringExtra("search"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromACategoryOpenedByANotificationGoesHome() throws Exception {
        // The "Push" extra marks a screen opened from a notification; back must then start
        // MainActivity and finish this screen.
        QuotesByCatActivity activity = open(QuotesByCatActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuotesByCatActivity.class)
                .putExtra("id", "1").putExtra("name", "પ્રેમ").putExtra("TOTAL", "12").putExtra("Push", true));
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
