/*
 * Lists the favourite quotes stored through DBHelper, ten per page, reading each page in a
 * background LoadQuotesDB task. onCreateView reads the favourite count once to fix TOTAL_PAGE,
 * then starts the first load. Next, previous and retry change CURRENT_PAGE or rerun the task on
 * the same page. Every load clears arrayList, fills it from db.loadFav, and setAdapter binds a new
 * AdapterQuotes and switches between the list and the empty message. Tapping a row copies the
 * current page into the shared Constant.arrayList and opens QuoteDetailActivity.
 */
package com.garsato.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.adapter.AdapterQuotes;
import com.garsato.gujarati_status.QuoteDetailActivity;
import com.garsato.gujarati_status.R;
import com.garsato.item.ItemQuotes;
import com.garsato.util.Constant;
import com.garsato.util.DBHelper;
import com.garsato.util.Methods;
import com.garsato.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class FragmentFavourite extends Fragment {

    private RecyclerView recyclerView;
    private AdapterQuotes adapterFavourite;
    private ProgressBar progressBar;
    private String errr_msg;
    private LinearLayout ll_empty;
    private TextView textView_empty, textPageCount;
    private AppCompatButton button_try;
    private RelativeLayout butNext, butPrev;
    /**
     * TOTAL_QUOTES and TOTAL_PAGE are read once in onCreateView and are not recounted when the
     * page changes.
     */
    private int CURRENT_PAGE = 1, TOTAL_PAGE = 0, TOTAL_QUOTES = 0;
    private Methods methods;
    /**
     * Holds only the current page; it is cleared on the main thread in onPreExecute, refilled in
     * onPostExecute from the page that the worker thread read, then read on taps.
     */
    private ArrayList<ItemQuotes> arrayList;
    private DBHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);
        db = new DBHelper(getActivity());
        methods = new Methods(getActivity());
        TOTAL_QUOTES = db.getTotalFav();
        // Same ceiling division as the page size: 15 favourites give 1 + 1 = 2 pages, and none
        // give 0.
        TOTAL_PAGE = TOTAL_QUOTES / 10 + ((TOTAL_QUOTES % 10 > 0) ? 1 : 0);
        Log.e("TOTAL", "" + TOTAL_QUOTES + TOTAL_PAGE);
        arrayList = new ArrayList<>();
        butNext = rootView.findViewById(R.id.butNext);
        butPrev = rootView.findViewById(R.id.butPrev);
        ll_empty = rootView.findViewById(R.id.ll_empty);
        textView_empty = rootView.findViewById(R.id.tv_empty_msg);
        button_try = rootView.findViewById(R.id.button_empty_try);
        textPageCount = rootView.findViewById(R.id.textPageCount);
        button_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the current page without changing CURRENT_PAGE.
                new LoadQuotesDB().execute();
            }
        });
        progressBar = rootView.findViewById(R.id.my_progressBar);
        recyclerView = rootView.findViewById(R.id.rv_latest);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The shared list is replaced with only this page's rows, so the POSITION extra is
                // an index into the page, and PAGE and TOTAL_QUOTES are sent alongside.
                Constant.arrayList.clear();
                Constant.arrayList.addAll(arrayList);
                Intent intent = new Intent(getActivity(), QuoteDetailActivity.class);
                intent.putExtra("POSITION", i);
                intent.putExtra("PAGE", CURRENT_PAGE);
                intent.putExtra("TOTAL_QUOTES", TOTAL_QUOTES);
                startActivity(intent);
            }
        }));

        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No bound is checked here; setAdapter hides the next button on the last page and
                // when there are no pages.
                CURRENT_PAGE = CURRENT_PAGE + 1;
                new LoadQuotesDB().execute();
            }
        });
        butPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CURRENT_PAGE = CURRENT_PAGE - 1;
                new LoadQuotesDB().execute();
            }
        });
        // First load, for page 1.
        new LoadQuotesDB().execute();
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true takes the text change without filtering; the favourites list is
                // not narrowed by the query.
                return true;
            }
        });
    }

    /**
     * An inner class, so it reads and writes the fragment's fields such as arrayList, CURRENT_PAGE
     * and db directly.
     */
    class LoadQuotesDB extends AsyncTask<String, String, String> {

        private final ArrayList<ItemQuotes> page = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Clearing before the worker runs keeps the rows of one page from mixing with the page
            // shown before.
            arrayList.clear();
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // When the fragment is detached the database is not read and the page stays empty.
            if (getActivity() != null) {
                // Passes the 1-based page number and a page size of 10.
                page.addAll(db.loadFav(CURRENT_PAGE, 10));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // getString and the view updates need an attached fragment; if it has been detached,
            // nothing on screen is changed.
            if (getActivity() != null) {
                errr_msg = getString(R.string.no_quotes_found);
                // Replaced here on the main thread, so a load started before this one ended
                // leaves only this page.
                arrayList.clear();
                arrayList.addAll(page);
                setAdapter();
                super.onPostExecute(s);
            }
        }
    }

    private void setAdapter() {
        textPageCount.setText(CURRENT_PAGE + " / " + TOTAL_PAGE);
        butPrev.setVisibility(CURRENT_PAGE == 1 ? View.INVISIBLE : View.VISIBLE);
        // The extra TOTAL_PAGE != 0 check hides the next button when there are no favourites,
        // where page 1 would otherwise differ from 0 pages.
        butNext.setVisibility(CURRENT_PAGE != TOTAL_PAGE && TOTAL_PAGE != 0 ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        // A new adapter is built on every load, pointing at the arrayList field that the next load
        // clears and refills.
        adapterFavourite = new AdapterQuotes(getActivity(), arrayList);
        recyclerView.setAdapter(adapterFavourite);
        setEmpty();
    }

    private void setEmpty() {
        // An empty page shows errr_msg, which onPostExecute sets just before calling setAdapter.
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText(errr_msg);
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

}
