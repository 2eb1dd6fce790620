/*
 * Shows paged search results for a query that first arrives in the "search" extra and can be
 * replaced from the toolbar search box. loadQuotes sends the current searchString and CURRENT_PAGE
 * through LoadQuotes, and the listener refills arrayList in place; one AdapterQuotes is built on
 * that list the first time and only notified after that. The page count comes from the static
 * Constant.SEARCH_COUNT rather than an intent extra. Submitting a new query resets to page 1 and
 * reloads without leaving the screen, and tapping a row copies the current page into
 * Constant.arrayList before starting QuoteDetailActivity.
 */
package com.garsato.gujarati_status;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.adapter.AdapterQuotes;
import com.garsato.asyncTask.LoadQuotes;
import com.garsato.interfaces.QuotesListener;
import com.garsato.item.ItemQuotes;
import com.garsato.util.Constant;
import com.garsato.util.DBHelper;
import com.garsato.util.Methods;
import com.garsato.util.MinMaxFilter;
import com.garsato.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class QuotesBySearchActivity extends AppCompatActivity {

    /**
     * CURRENT_PAGE is 1-based and is both the requested page and the number in the counter;
     * TOTAL_PAGE is recomputed after each network load.
     */
    private int CURRENT_PAGE = 1 , TOTAL_PAGE = 0;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout ll_empty;
    private AppCompatButton button_try;
    /**
     * searchString starts as the intent extra and is replaced by each submitted query; loadQuotes
     * always sends its current value.
     */
    private String searchString,errr_msg;

    private Methods methods;
    private TextView textView_empty,textPageCount;

    private ArrayList<ItemQuotes> arrayList;
    private RelativeLayout butNext,butPrev;
    RelativeLayout textPageCount1;
    /**
     * Created once and bound to arrayList, so every refill must mutate that same list rather than
     * assign a new one.
     */
    private AdapterQuotes adapterQuotes;
    private DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        searchString = getIntent().getStringExtra("search");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(searchString);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new DBHelper(this);
        methods = new Methods(this);
        arrayList = new ArrayList<>();

        LinearLayout ll_adView = findViewById(R.id.ll_adView);
        methods.showBannerAd(ll_adView);

        butNext = findViewById(R.id.butNext);
        butPrev = findViewById(R.id.butPrev);
        textPageCount = findViewById(R.id.textPageCount);

        ll_empty = findViewById(R.id.ll_empty);
        textView_empty = findViewById(R.id.tv_empty_msg);
        button_try = findViewById(R.id.button_empty_try);
        textPageCount1 = findViewById(R.id.textPageCount1);

        button_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the current page with the current query.
                loadQuotes(CURRENT_PAGE);
            }
        });

        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is changed before loading because UpdatePageInfo reads CURRENT_PAGE
                // when the response arrives.
                CURRENT_PAGE = CURRENT_PAGE + 1;
                loadQuotes(CURRENT_PAGE);
            }
        });
        butPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CURRENT_PAGE = CURRENT_PAGE - 1 ;
                loadQuotes(CURRENT_PAGE);
            }
        });

        textPageCount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGotoPageDialog();
            }
        });


        progressBar = findViewById(R.id.my_progressBar);

        recyclerView = findViewById(R.id.rv_quotes);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Constant.arrayList.clear();
                Constant.arrayList.addAll(arrayList);
                Intent intent = new Intent(QuotesBySearchActivity.this, QuoteDetailActivity.class);
                intent.putExtra("POSITION", position);
                intent.putExtra("PAGE", CURRENT_PAGE);
                // The search total is taken from Constant.SEARCH_COUNT, the same value that sizes
                // the pager here.
                intent.putExtra("TOTAL_QUOTES", Constant.SEARCH_COUNT);
                startActivity(intent);
            }
        }));
        loadQuotes(CURRENT_PAGE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);

        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Resetting to page 1, clearing the list and notifying the adapter removes the old
                // results at once, before the new request returns.
                CURRENT_PAGE = 1;
                searchString = query;
                arrayList.clear();
                if (adapterQuotes != null) {
                    adapterQuotes.notifyDataSetChanged();
                }
                loadQuotes(CURRENT_PAGE);
                // Returning false keeps the SearchView's default submit handling;
                // onQueryTextChange returns true, so typing alone starts nothing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        return true;
    }


    //get quotes
    private void loadQuotes(int page) {

        // Online the listener drives the progress bar and list; the offline branch fills the list
        // straight away and leaves the counter as it was.
        if (methods.isNetworkAvailable()) {

            QuotesListener quotesListener = new QuotesListener() {
                @Override
                public void onStart() {
                    // The list is emptied before the request, so a failed response leaves it empty
                    // for setEmpty.
                    arrayList.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.GONE);

                }

                @Override
                public void onEnd(String success, String message, ArrayList<ItemQuotes> arrayListQuotesTemp) {

                    if (success.equals("1")) {
                        errr_msg = getString(R.string.no_quotes_found);
                        // Cleared again: a load started before this one ended added its page.
                        arrayList.clear();
                        arrayList.addAll(arrayListQuotesTemp);
                        setAdapter();

                    } else {
                        // With the list still empty from onStart, setEmpty shows the server error
                        // text.
                        errr_msg = getString(R.string.error_server_conneting);
                        setEmpty();
                    }
                    progressBar.setVisibility(View.GONE);
                    // The pager is recomputed after every response, successful or not, from
                    // whatever SEARCH_COUNT holds at that moment.
                    UpdatePageInfo();
                }
            };

            LoadQuotes getQuotes = new LoadQuotes(quotesListener, methods.getAPIRequest("get_quotes_search", page, "", "", searchString, ""));
            getQuotes.execute();

        } else {
            // db.loadQuotes takes no search text, so offline the screen shows all stored quotes
            // whatever the query.
            // Refilled in place: setAdapter only refreshes the adapter built on this list.
            arrayList.clear();
            arrayList.addAll(db.loadQuotes());
            errr_msg = getString(R.string.error_net_not_conn);
            setAdapter();
        }
    }

    private void setAdapter() {
        // The first call binds the adapter; later calls only notify it, which works because
        // arrayList is the same object throughout.
        if (adapterQuotes == null) {
            adapterQuotes = new AdapterQuotes(this, arrayList);
            recyclerView.setAdapter(adapterQuotes);
        } else {
            adapterQuotes.notifyDataSetChanged();
        }
        setEmpty();
    }

    private void setEmpty() {

        // Unlike the category screen, nothing here changes pageNavLayout's visibility.
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText(errr_msg);
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    private void UpdatePageInfo()
    {

        // Ceiling division with 10 per page: a SEARCH_COUNT of 47 gives 4 + 1 = 5 pages, and 0
        // gives 0.
        TOTAL_PAGE = Constant.SEARCH_COUNT/10 + ((Constant.SEARCH_COUNT % 10 > 0)? 1 : 0);

        textPageCount.setText(CURRENT_PAGE+"/"+TOTAL_PAGE);
        // Previous is hidden on page 1 only.
        butPrev.setVisibility(CURRENT_PAGE == 1 ? View.INVISIBLE : View.VISIBLE);
        // The extra test covers an empty result: SEARCH_COUNT 0 gives TOTAL_PAGE 0, and
        // CURRENT_PAGE 1 does not equal 0, so only TOTAL_PAGE == 0 hides next.
        butNext.setVisibility((CURRENT_PAGE == TOTAL_PAGE || TOTAL_PAGE == 0)  ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Held in a field so the button listeners below can dismiss it.
     */
    AlertDialog dialog;
    private void showGotoPageDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.go_page, null);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final EditText input = dialog.findViewById(R.id.userInputDialog);
        TextView cancel = dialog.findViewById(R.id.dialogue_cancel);
        TextView go = dialog.findViewById(R.id.dialogue_go);
        ImageView close =  dialog.findViewById(R.id.dialogue_close);
        final TextView err = dialog.findViewById(R.id.dialogueError);
        // Hint and MinMaxFilter use TOTAL_PAGE from the last response; with 5 pages the filter
        // bounds are "1" and "5".
        input.setHint("Page From 1-"+TOTAL_PAGE);
        input.setFilters(new InputFilter[]{new MinMaxFilter("1", ""+ TOTAL_PAGE)});

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userInput = input.getText().toString();
                // Blank input keeps the dialog open and shows the error label; otherwise the
                // dialog closes and the chosen page loads with the current query.
                if(!userInput.equals("")) {
                    int pageNumber = Integer.parseInt(userInput);
                    dialog.dismiss();
                    CURRENT_PAGE = pageNumber;
                    loadQuotes(CURRENT_PAGE);
                }
                else
                {
                    err.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
