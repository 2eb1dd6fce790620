/*
 * Shows one category's quotes a page at a time, fetched through LoadQuotes when the network is up
 * and read from the local database otherwise. onCreate reads the category id, title, total count
 * and push flag from the intent, wires the buttons and list, then loads page 1. CURRENT_PAGE is
 * the shared state: the next, previous and go-to-page controls change it and then call loadQuotes,
 * whose listener refills arrayList, stores each fetched quote in the database, rebuilds the
 * adapter and refreshes the page counter. Tapping a row copies the current page into the static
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

public class QuotesByCatActivity extends AppCompatActivity {

    /**
     * CURRENT_PAGE is 1-based and is both the page sent in the request and the number shown in the
     * counter; TOTAL_PAGE stays 0 until UpdatePageInfo first runs after a network load.
     */
    private int CURRENT_PAGE = 1, TOTAL_PAGE = 0;
    /**
     * The total arrives as a string extra and is run through Integer.parseInt wherever it is used,
     * so it has to hold a decimal integer.
     */
    private String TOTAL_QUOTES;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout ll_empty;
    private AppCompatButton button_try;
    private String id, name,errr_msg;

    private Methods methods;
    private TextView textView_empty,textPageCount;
    private DBHelper db;

    private ArrayList<ItemQuotes> arrayList;
    private RelativeLayout butNext,butPrev;
    RelativeLayout textPageCount1;
    private LinearLayout pageNavLayout;
    /**
     * When true, back and the Up arrow open MainActivity instead of returning to the previous
     * screen.
     */
    private boolean Push = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        TOTAL_QUOTES = getIntent().getStringExtra("TOTAL");
        Push = getIntent().getBooleanExtra("Push",false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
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

        pageNavLayout = findViewById(R.id.pageNavLayout);

        textPageCount1 = findViewById(R.id.textPageCount1);

        button_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads whatever page is current rather than going back to page 1.
                loadQuotes(CURRENT_PAGE);
            }
        });

        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is changed before the load starts, because the listener's
                // UpdatePageInfo reads CURRENT_PAGE when the response comes back.
                CURRENT_PAGE = CURRENT_PAGE + 1;
                loadQuotes(CURRENT_PAGE);
            }
        });
        butPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CURRENT_PAGE = CURRENT_PAGE - 1;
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
                // The shared list is replaced with the rows now on screen, and the page number and
                // total go along as extras.
                Constant.arrayList.clear();
                Constant.arrayList.addAll(arrayList);
                Intent intent = new Intent(QuotesByCatActivity.this, QuoteDetailActivity.class);
                intent.putExtra("POSITION", position);
                intent.putExtra("PAGE", CURRENT_PAGE);
                // TOTAL_QUOTES is parsed on every tap, so a non-numeric extra fails here as well
                // as in UpdatePageInfo.
                intent.putExtra("TOTAL_QUOTES", Integer.parseInt(TOTAL_QUOTES));
                startActivity(intent);
            }
        }));
        loadQuotes(CURRENT_PAGE);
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
                // A submitted query opens the search screen and finishes this one, so back from
                // the results does not come here; returning false leaves the SearchView's default
                // handling in place.
                startActivity(new Intent(QuotesByCatActivity.this, QuotesBySearchActivity.class).putExtra("search", query));
                finish();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true on each keystroke means typing alone triggers no search.
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Up arrow goes through onBackPressed so the Push flag applies to it too.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Online, the listener's onStart and onEnd drive the progress bar and list; offline, the
     * stored quotes for this category are shown at once and the page counter is not recomputed.
     */
    private void loadQuotes(int page) {

        if (methods.isNetworkAvailable()) {
            QuotesListener quotesListener = new QuotesListener() {
                @Override
                public void onStart() {
                    // Clearing here empties the list before the request runs, so a failed load
                    // ends with an empty list and the error message.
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

                        /* Add in local database */
                        for (int i = 0;i < arrayListQuotesTemp.size();i++ ) {
                            // Each fetched quote is passed to db.addQuotes; the offline branch
                            // below reads this category back through db.loadQuotesByCat.
                            db.addQuotes(arrayListQuotesTemp.get(i));
                        }

                        setAdapter();
                    } else {
                        // On failure arrayList is still empty from onStart, so setEmpty shows the
                        // server error text.
                        errr_msg = getString(R.string.error_server_conneting);
                        setEmpty();
                    }
                    // The counter and arrows are refreshed on both success and failure.
                    UpdatePageInfo();
                    progressBar.setVisibility(View.GONE);
                }
            };

            LoadQuotes getQuotes = new LoadQuotes(quotesListener, methods.getAPIRequest("get_quotes_by_cat", page, "", id, "", ""));
            getQuotes.execute();

        } else {
            progressBar.setVisibility(View.GONE);
            // arrayList is reassigned to the database result, which is safe here because
            // setAdapter builds a new adapter on whatever list the field holds.
            arrayList = db.loadQuotesByCat(id);
            errr_msg = getString(R.string.error_net_not_conn);
            setAdapter();
        }
    }

    private void UpdatePageInfo()
    {
        // Ceiling division with 10 quotes per page: 25 gives 2 + 1 = 3 pages, 30 gives 3 + 0 = 3,
        // and 0 gives 0.
        TOTAL_PAGE = Integer.parseInt(TOTAL_QUOTES)/10 + ((Integer.parseInt(TOTAL_QUOTES) % 10 > 0)? 1 : 0);

        textPageCount.setText(CURRENT_PAGE+"/"+TOTAL_PAGE);
        // With 3 pages, page 1 hides previous and page 3 hides next; INVISIBLE keeps the space so
        // the counter does not shift.
        butPrev.setVisibility(CURRENT_PAGE <= 1 ? View.INVISIBLE : View.VISIBLE);
        butNext.setVisibility(CURRENT_PAGE >= TOTAL_PAGE ? View.INVISIBLE : View.VISIBLE);
    }


    private void setAdapter() {
        // A fresh adapter is made on each call, bound to the list the field points to at that
        // moment.
        AdapterQuotes adapterQuotes = new AdapterQuotes(this, arrayList);
        recyclerView.setAdapter(adapterQuotes);
        setEmpty();
    }

    private void setEmpty() {

        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            // The navigation bar is shown once any rows appear; the empty branch leaves its
            // visibility as it was.
            pageNavLayout.setVisibility(View.VISIBLE);
        } else {
            textView_empty.setText(errr_msg);
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Held in a field so the button listeners created below can dismiss it.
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
        // Hint and MinMaxFilter both use TOTAL_PAGE from the last UpdatePageInfo; with 3 pages the
        // bounds are "1" and "3".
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
                // Blank input keeps the dialog open and shows the error label instead of loading.
                if(!userInput.equals("")) {
                    // The dialog closes before the load starts; the listener then updates the
                    // counter for the new page.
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

    @Override
    public void onBackPressed() {
        // Push comes from the intent extra; otherwise the default back behaviour finishes the
        // activity.
        if (Push)
        {
            startActivity(new Intent(QuotesByCatActivity.this, MainActivity.class));
            finish();
        }
        else
        {
            super.onBackPressed();
        }

    }
}
