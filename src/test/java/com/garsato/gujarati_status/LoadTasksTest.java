/*
 * Checks how the load tasks read replies by pointing Constant.API_URL either at a local HttpServer
 * that gives one fixed reply or at the stub that setUpApp starts. A listener records each task's
 * status, message and list, and the test waits for onEnd before it asserts. It also checks that
 * DBHelper keeps one row per quote id in both tables.
 */
package com.garsato.gujarati_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsato.asyncTask.LoadCategories;
import com.garsato.asyncTask.LoadQuotes;
import com.garsato.interfaces.CatListener;
import com.garsato.interfaces.QuotesListener;
import com.garsato.item.ItemCategory;
import com.garsato.item.ItemQuotes;
import com.garsato.util.Constant;
import com.garsato.util.DBHelper;
import com.garsato.util.Methods;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** How LoadQuotes and LoadCategories read the API's replies, and how DBHelper stores quotes. */
public class LoadTasksTest extends AppTestBase {

    private HttpServer server;
    private String success, message;
    /**
     * These are written by onEnd, and success stays null until a reply has been handled, which is
     * what the waits test for. items holds quotes or categories, hence the wildcard type.
     */
    private ArrayList<?> items;

    @After
    public void stopServer() {
        // server stays null when a test used the stub; stop(0) frees the port without a grace
        // delay.
        if (server != null) server.stop(0);
    }

    /** Points the app at a server that answers every request with this reply. */
    private void reply(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 text, not the character count, so
            // non-ASCII replies arrive whole.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Constant.API_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void loadQuotes(String method, int page) throws Exception {
        new LoadQuotes(new QuotesListener() {
            public void onStart() {
            }

            public void onEnd(String s, String m, ArrayList<ItemQuotes> list) {
                success = s;
                message = m;
                items = list;
            }
        }, new Methods(RuntimeEnvironment.getApplication()).getAPIRequest(method, page, "", "", "", "")).execute();
        // The task works on a real thread; waitFor keeps running the main looper until onEnd has
        // set success.
        waitFor(() -> success != null);
    }

    @Test
    public void aReplyWithoutTotalQuotesFailsBothLoads() throws Exception {
        // The reply has a QUOTES_APP array but no total field. Both tasks must report "0" with an
        // empty list, and TOTAL_QUOTES keeps the "0" that setUpApp set.
        reply("{\"QUOTES_APP\":[{\"id\":\"1\",\"quote\":\"q\",\"cat_id\":\"1\",\"quote_time\":\"t\","
                + "\"category_name\":\"n\",\"category_image_thumb\":\"\",\"category_total\":\"1\"}]}");
        loadQuotes("get_latest", 1);
        assertEquals("0", success);
        assertTrue(items.isEmpty());

        // Reset so that the second wait sees only the category load's result.
        success = null;
        new LoadCategories(new CatListener() {
            public void onStart() {
            }

            public void onEnd(String s, String m, ArrayList<ItemCategory> list) {
                success = s;
                items = list;
            }
        }, new Methods(RuntimeEnvironment.getApplication()).getAPIRequest("get_category", 1, "", "", "", "")).execute();
        waitFor(() -> success != null);
        assertEquals("0", success);
        assertTrue(items.isEmpty());
        assertEquals("0", Constant.TOTAL_QUOTES);
    }

    @Test
    public void aStatusItemGivesItsMessageAndNoQuotes() throws Exception {
        // reply is not called, so this request goes to the stub. Page 5 of get_latest gives status
        // "1" with the message "No quotes found" and no quotes, while SEARCH_COUNT still takes the
        // matched total of 36.
        loadQuotes("get_latest", 5);
        assertEquals("1", success);
        assertEquals("No quotes found", message);
        assertTrue(items.isEmpty());
        assertEquals(36, Constant.SEARCH_COUNT);
    }

    @Test
    public void theStoreKeepsOneRowPerQuoteId() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The same id is added twice with different text; one row remains, and it holds the later
        // text.
        db.addQuotes(new ItemQuotes("1", "old", "1", "2026-01-01 10:00:00"));
        db.addQuotes(new ItemQuotes("1", "new", "1", "2026-01-01 10:00:00"));
        assertEquals(1, db.loadQuotes().size());
        assertEquals("new", db.loadQuotes().get(0).getQuotes());
        // The favourites table behaves the same way, and after removeFav the check reports false.
        db.addFav(new ItemQuotes("1", "new", "1", "2026-01-01 10:00:00"));
        db.addFav(new ItemQuotes("1", "new", "1", "2026-01-01 10:00:00"));
        assertEquals(1, db.getTotalFav());
        db.removeFav("1");
        assertFalse(db.checkFav("1"));
    }
}
