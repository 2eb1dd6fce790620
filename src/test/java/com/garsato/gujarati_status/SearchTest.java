/*
 * Checks QuotesBySearchActivity: paging through the matches of a query, a new query typed on the
 * search screen itself, and a query with no match.
 */
package com.garsato.gujarati_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The search. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchPagesTheMatchesAndANewQueryStartsAgainAtPageOne() throws Exception {
        MainActivity main = startMain();
        search(main, "પ્રેમ", true);
        QuotesBySearchActivity activity = open(QuotesBySearchActivity.class, nextStarted());
        // The query matches 13 quotes: ten on page 1 and 3 on page 2. Page 2 is the last, so next
        // hides there.
        assertEquals(10, count(activity, R.id.rv_quotes));
        assertEquals("1/2", text(activity, R.id.textPageCount));

        click(activity, R.id.butNext);
        assertEquals(3, count(activity, R.id.rv_quotes));
        assertEquals("2/2", text(activity, R.id.textPageCount));
        assertFalse(shown(activity, R.id.butNext));

        // A query submitted on the search screen reloads it from page one. The 6 matches fit on
        // one page, and previous stays hidden.
        search(activity, "મિત્ર", true);
        assertEquals(6, count(activity, R.id.rv_quotes));
        assertEquals("1/1", text(activity, R.id.textPageCount));
        assertFalse(shown(activity, R.id.butPrev));
    }

    @Test
    public void aSearchWithoutMatchSaysNoQuotesFound() throws Exception {
        QuotesBySearchActivity activity = openSearch("xyz");
        assertTrue(shown(activity, R.id.ll_empty));
        assertEquals(activity.getString(R.string.no_quotes_found), text(activity, R.id.tv_empty_msg));
        // With no matches, the counter reads page 1 of 0 pages and next is hidden.
        assertEquals("1/0", text(activity, R.id.textPageCount));
        assertFalse(shown(activity, R.id.butNext));
    }
}
