package com.garsato.gujarati_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.stub.QuotesApiServer;
import com.garsato.util.Constant;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's screens under Robolectric against the quotes API stand-in, as the app joins
 * them, and reads what they show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    static QuotesApiServer api;

    @Before
    public void setUpApp() throws Exception {
        if (api == null) api = QuotesApiServer.start(0, Paths.get("stubs"));
        Constant.API_URL = api.url();
        Constant.arrayList.clear();
        Constant.arrayListCategories.clear();
        Constant.TOTAL_QUOTES = "0";
        Constant.SEARCH_COUNT = 0;
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper, clock included, until done holds; the AsyncTasks work on real threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits until the screen's load is over: its progress bar, where it has one, is hidden. */
    static void settle(Activity activity) throws InterruptedException {
        waitFor(() -> {
            View progress = activity.findViewById(R.id.my_progressBar);
            return progress == null || progress.getVisibility() == View.GONE;
        });
    }

    /** MainActivity once its first fragment has loaded. */
    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> fragment(activity) != null);
        settle(activity);
        return activity;
    }

    static Fragment fragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Picks a tab of the bottom bar. */
    static void tab(MainActivity activity, int itemId) throws InterruptedException {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        idle();
        settle(activity);
    }

    /** Taps quote row i of the latest quotes or the favourites and opens the detail screen that it starts. */
    static QuoteDetailActivity openDetail(MainActivity activity, int i) throws InterruptedException {
        tap(activity, R.id.rv_latest, i);
        return open(QuoteDetailActivity.class, nextStarted());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** The search screen as the app opens it for the query. */
    static QuotesBySearchActivity openSearch(String query) throws InterruptedException {
        return open(QuotesBySearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuotesBySearchActivity.class).putExtra("search", query));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static int count(Activity activity, int id) {
        return list(activity, id).getAdapter().getItemCount();
    }

    /** The text of the view textId in row i of the list. */
    static String row(Activity activity, int listId, int i, int textId) {
        return ((TextView) list(activity, listId).getChildAt(i).findViewById(textId)).getText().toString();
    }

    static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle(activity);
    }

    /** A single tap on row i, which RecyclerItemClickListener turns into an item click. */
    static void tap(Activity activity, int listId, int i) {
        RecyclerView list = list(activity, listId);
        View row = list.getChildAt(i);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types into the toolbar's search box, submitting it or not. */
    static void search(Activity activity, String query, boolean submit) throws InterruptedException {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, submit);
        settle(activity);
    }
}
