/*
 * Shows a paged list of quotes with a horizontal category strip above it, a search action in the
 * menu and a dialog for jumping to a page. onCreateView binds the views, wires the buttons and
 * list taps, then calls loadQuotes for CURRENT_PAGE and fills the category strip. When the network
 * is up, loadQuotes refreshes the page controls and runs LoadQuotes, whose onStart and onEnd
 * callbacks clear and refill arrayList. When it is down, it shows quotes from DBHelper instead.
 * CURRENT_PAGE is the shared state: the Next, Prev and go-to-page handlers change it first, then
 * call loadQuotes.
 */
package com.garsato.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.adapter.AdapterQuotes;
import com.garsato.adapter.HomeCategoryAdapter;
import com.garsato.asyncTask.LoadQuotes;
import com.garsato.gujarati_status.QuoteDetailActivity;
import com.garsato.gujarati_status.QuotesByCatActivity;
import com.garsato.gujarati_status.QuotesBySearchActivity;
import com.garsato.gujarati_status.R;
import com.garsato.interfaces.QuotesListener;
import com.garsato.item.ItemQuotes;
import com.garsato.util.Constant;
import com.garsato.util.DBHelper;
import com.garsato.util.Methods;
import com.garsato.util.MinMaxFilter;
import com.garsato.util.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Implements HomeCategoryAdapter.ItemClickListener so that taps on the category strip arrive in
 * onItemClick; LoadHomeCategory registers this fragment on the adapter.
 */
public class FragmentLatest extends Fragment implements HomeCategoryAdapter.ItemClickListener
{
    private RecyclerView recyclerView;
    private LinearLayout ll_empty;
    private Methods methods;
    private ProgressBar progressBar;
    private AppCompatButton button_try;
    private RelativeLayout butNext, butPrev;
    /**
     * Tapping this container opens the go-to-page dialog.
     */
    RelativeLayout textPageCount1;
    private TextView textPageCount;
    /**
     * Text for the empty state; it is assigned before setAdapter or setEmpty runs, because
     * setEmpty reads it when the list is empty.
     */
    private String errr_msg;
    private TextView textView_empty;
    private DBHelper db;
    /**
     * Holds the quotes on screen; the offline path replaces the list object itself, which is why
     * setAdapter builds a new adapter on every load.
     */
    private ArrayList<ItemQuotes> arrayList;
    private RecyclerView recyclerViewCategory;
    HomeCategoryAdapter adapter;
    /**
     * Kept as a field so the dialog's click handlers can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        db = new DBHelper(getActivity());
        methods = new Methods(getActivity());
        arrayList = new ArrayList<>();
        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.tv_empty_msg);
        button_try = view.findViewById(R.id.button_empty_try);
        butNext = view.findViewById(R.id.butNext);
        butPrev = view.findViewById(R.id.butPrev);
        textPageCount = view.findViewById(R.id.textPageCount);
        textPageCount1 = view.findViewById(R.id.textPageCount1);
        button_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Retry reloads the same page without changing CURRENT_PAGE.
                loadQuotes(CURRENT_PAGE);
            }
        });
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UpdatePageInfo hides Next on the last page, so while it is visible the increment
                // stays within TOTAL_PAGE.
                CURRENT_PAGE = CURRENT_PAGE + 1;
                loadQuotes(CURRENT_PAGE);
            }
        });
        butPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // UpdatePageInfo hides Prev on page 1, so while it is visible the page cannot drop
                // below 1.
                CURRENT_PAGE = CURRENT_PAGE - 1;
                loadQuotes(CURRENT_PAGE);

            }
        });
        textPageCount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showGotoPageDialog();
            }
        });
        progressBar = view.findViewById(R.id.my_progressBar);
        recyclerViewCategory = view.findViewById(R.id.rvHomeCategory);
        recyclerView = view.findViewById(R.id.rv_latest);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        LinearLayout ll_adView = view.findViewById(R.id.ll_adView);
        methods.showBannerAd(ll_adView);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                // Constant.arrayList is what the detail screen receives. It is cleared and
                // refilled so it holds exactly this page's quotes and the tapped position indexes
                // into it. parseInt throws if TOTAL_QUOTES is not numeric.
                Constant.arrayList.clear();
                Constant.arrayList.addAll(arrayList);
                Intent intent = new Intent(getActivity(), QuoteDetailActivity.class);
                intent.putExtra("POSITION", position);
                intent.putExtra("PAGE", CURRENT_PAGE);
                intent.putExtra("TOTAL_QUOTES",Integer.parseInt(Constant.TOTAL_QUOTES));
                startActivity(intent);
            }
        }));

        // The first load uses CURRENT_PAGE, which starts at 1.
        loadQuotes(CURRENT_PAGE);

        // The strip shows whatever Constant.arrayListCategories holds at this moment.
        LoadHomeCategory();

        // Without this call, onCreateOptionsMenu is never invoked and the search action does not
        // appear.
        setHasOptionsMenu(true);

        return view;
    }
    /**
     * Plays the platform slide_in_left animation on the given view.
     */
    private void setAnimation(View viewToAnimate)
    {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }

    private void UpdatePageInfo()
    {
        // This is a ceiling division by ten. For TOTAL_QUOTES "25": 25/10 = 2, and 25%10 = 5 > 0
        // adds 1, giving 3 pages. "20" gives 2, and "0" gives 0.
        TOTAL_PAGE = Integer.parseInt(Constant.TOTAL_QUOTES) / 10 + (Integer.parseInt(Constant.TOTAL_QUOTES) % 10 > 0 ? 1 : 0);
        textPageCount.setText(CURRENT_PAGE + "/" + TOTAL_PAGE);
        // The category strip is shown only on the first page.
        recyclerViewCategory.setVisibility(CURRENT_PAGE == 1 ? View.VISIBLE : View.GONE);
        butPrev.setVisibility(CURRENT_PAGE == 1 ? View.INVISIBLE : View.VISIBLE);
        // The TOTAL_PAGE == 0 check hides Next when there are no quotes, where CURRENT_PAGE 1
        // would never equal 0.
        butNext.setVisibility(CURRENT_PAGE == TOTAL_PAGE || TOTAL_PAGE == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        // The search item is shown in the bar if there is room and collapses back when closed.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                Intent intent=new Intent(getActivity(), QuotesBySearchActivity.class);
                intent.putExtra("search",query);
                startActivity(intent);
                // Returning false leaves SearchView its default handling after the search screen
                // is started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Returning true marks each text change as handled, so typing alone triggers
                // nothing.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void LoadHomeCategory()
    {
        recyclerViewCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new HomeCategoryAdapter(getActivity(),Constant.arrayListCategories);
        adapter.setClickListener(this);
        recyclerViewCategory.setAdapter(adapter);
    }

    private void loadQuotes(int page)
    {
        if (methods.isNetworkAvailable())
        {
            // Runs before the request, so the counter and buttons use the value of
            // Constant.TOTAL_QUOTES at this moment.
            UpdatePageInfo();
            LoadQuotes loadQuotes=new LoadQuotes(new QuotesListener()
            {
                @Override
                public void onStart()
                {
                    // The list is emptied before the request, so if it fails, setEmpty sees no
                    // items and shows the error text.
                    arrayList.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.GONE);
                }

                @Override
                public void onEnd(String success, String message, ArrayList<ItemQuotes> arrayList)
                {
                    // The request can end after the fragment has been detached. getString would
                    // then throw, so the result is dropped.
                    if (getActivity() != null)
                    {
                        // A success value of "1" means a list came back; the no-quotes text is
                        // shown only if that list is empty.
                        if (success.equals("1"))
                        {
                            errr_msg = getString(R.string.no_quotes_found);
                            // The callback parameter shadows the field, so the field must be named
                            // through FragmentLatest.this. Cleared again, so that a load started
                            // before this one ended leaves only this page.
                            FragmentLatest.this.arrayList.clear();
                            FragmentLatest.this.arrayList.addAll(arrayList);
                            Log.e("AAA", "AAAAA");
                            setAdapter();
                        } else
                        {
                            // Any other success value shows the server error. The list was cleared
                            // in onStart, so setEmpty shows the empty view with this text.
                            errr_msg = getString(R.string.error_server_conneting);
                            setEmpty();
                        }
                        // The spinner is hidden on both success and error.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, methods.getAPIRequest("get_latest", page, "", "", "", ""));
            loadQuotes.execute();
        } else
        {
            progressBar.setVisibility(View.GONE);
            // Offline, the quotes saved in DBHelper are shown regardless of the requested page,
            // and the no-connection text is shown only if there are none.
            arrayList = db.loadQuotes();
            errr_msg = getString(R.string.error_net_not_conn);
            setAdapter();
        }
    }

    private void setAdapter()
    {
        // A fresh adapter wraps the current list object; then setEmpty switches between the list
        // and the empty view.
        AdapterQuotes adapterQuotes = new AdapterQuotes(getActivity(), arrayList);
        recyclerView.setAdapter(adapterQuotes);
        setEmpty();
    }

    private void setEmpty()
    {
        if (arrayList.size() > 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else
        {
            textView_empty.setText(errr_msg);
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }
    /**
     * CURRENT_PAGE is 1-based. TOTAL_PAGE stays 0 until UpdatePageInfo first runs.
     */
    private int CURRENT_PAGE = 1, TOTAL_PAGE = 0;

    private void showGotoPageDialog()
    {
        if (getActivity() != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The dialog's views are looked up only after show(), since AlertDialog installs its
            // content view when it is shown and findViewById returns null before that.
            builder.setView(getLayoutInflater().inflate(R.layout.go_page, null));
            dialog = builder.create();
            // A transparent window background lets the go_page layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            final EditText input = dialog.findViewById(R.id.userInputDialog);
            TextView dialogueCancel = dialog.findViewById(R.id.dialogue_cancel);
            TextView dialogueGo = dialog.findViewById(R.id.dialogue_go);
            ImageView dialogue_close = dialog.findViewById(R.id.dialogue_close);
            final TextView dialogueError = dialog.findViewById(R.id.dialogueError);
            // With TOTAL_PAGE 3 the hint reads "Page From 1-3"; the filter gets the same bounds as
            // strings.
            input.setHint("Page From " + "1-" + TOTAL_PAGE);
            input.setFilters(new InputFilter[]{new MinMaxFilter("1", "" + TOTAL_PAGE)});
            dialogueCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialogue_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialogueGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String passValue = input.getText().toString();
                    // Empty input shows the error line and leaves the dialog open; otherwise the
                    // text is parsed as the page number.
                    if (!passValue.equals("")) {
                        int pageNo = Integer.parseInt(passValue);
                        dialog.dismiss();
                        // CURRENT_PAGE is set before loadQuotes, so UpdatePageInfo shows the new
                        // page number and button states.
                        CURRENT_PAGE = pageNo;
                        loadQuotes(CURRENT_PAGE);
                    } else {
                        dialogueError.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // getId returns a string; parseInt throws NumberFormatException if it is not numeric.
        int id = Integer.parseInt(adapter.getItem(position).getId());
        Intent intent = new Intent(getActivity(), QuotesByCatActivity.class);
        // The id string, name and total are passed to the category screen, with Push set to false.
        intent.putExtra("id", adapter.getItem(position).getId());
        intent.putExtra("name", adapter.getItem(position).getName());
        intent.putExtra("TOTAL", adapter.getItem(position).getTotal());
        intent.putExtra("Push", false);
        startActivity(intent);
    }
}
