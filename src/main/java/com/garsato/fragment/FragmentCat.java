/*
 * Shows the categories already held in Constant.arrayListCategories, ten per page, with next and
 * previous buttons, a page counter and a search box. onCreateView works out the page count and the
 * FROM/TO window for page 1. Each button click recomputes the window from CURRENT_PAGE and calls
 * setAdapter, which copies that slice into a fresh AdapterCat. Taps are mapped from the
 * page-relative position back to the full list to open QuotesByCatActivity for that category. No
 * data is fetched here, so the fragment shows only what the shared list holds when the view is
 * created.
 */
package com.garsato.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.adapter.AdapterCat;
import com.garsato.gujarati_status.QuotesByCatActivity;
import com.garsato.gujarati_status.R;
import com.garsato.item.ItemCategory;
import com.garsato.util.Constant;
import com.garsato.util.Methods;
import com.garsato.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentCat extends Fragment {

    private String errr_msg;
    private RecyclerView recyclerView;
    private AdapterCat adapterCat;
    private TextView textView_empty, textPageCount;
    private AppCompatButton button_try;
    private LinearLayout ll_empty;
    private RelativeLayout butNext, butPrev;
    /**
     * CURRENT_PAGE is 1-based; TOTAL_PAGE is 0 when there are no categories.
     */
    private int CURRENT_PAGE = 1, TOTAL_PAGE = 0;
    /**
     * FROM is inclusive and TO exclusive, both indexes into Constant.arrayListCategories for the
     * page on screen.
     */
    private int FROM = 0, TO = 0, TOTAL = 0;
    private Methods methods;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        methods = new Methods(getActivity());
        ll_empty = rootView.findViewById(R.id.ll_empty);
        textView_empty = rootView.findViewById(R.id.tv_empty_msg);
        button_try = rootView.findViewById(R.id.button_empty_try);
        butNext = rootView.findViewById(R.id.butNext);
        butPrev = rootView.findViewById(R.id.butPrev);
        textPageCount = rootView.findViewById(R.id.textPageCount);
        LinearLayout ll_adView = rootView.findViewById(R.id.ll_adView);
        methods.showBannerAd(ll_adView);
        TOTAL = Constant.arrayListCategories.size();
        // Ceiling division by the page size of 10: 23 categories give 2 + 1 = 3 pages, while 20
        // give exactly 2.
        TOTAL_PAGE = TOTAL / 10 + ((TOTAL % 10 > 0) ? 1 : 0);
        // Page 1 gives FROM 0 and TO 10; the clamp keeps subList in bounds, so the last page of 23
        // items is 20 to 23.
        FROM = (CURRENT_PAGE - 1) * 10;
        TO = FROM + 10;
        if (TO > TOTAL) {
            TO = TOTAL;
        }
        button_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry redraws the current window from the same shared list; nothing is reloaded.
                setAdapter(FROM, TO);
            }
        });
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The increment has no upper bound of its own; setAdapter hides this button when
                // CURRENT_PAGE reaches TOTAL_PAGE, and when there are no pages.
                CURRENT_PAGE = CURRENT_PAGE + 1;
                FROM = (CURRENT_PAGE - 1) * 10;
                TO = FROM + 10;
                if (TO > TOTAL) {
                    TO = TOTAL;
                }
                setAdapter(FROM, TO);
            }
        });
        butPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likewise unbounded below; setAdapter hides the previous button on page 1.
                CURRENT_PAGE = CURRENT_PAGE - 1;
                FROM = (CURRENT_PAGE - 1) * 10;
                TO = FROM + 10;
                if (TO > TOTAL) {
                    TO = TOTAL;
                }
                setAdapter(FROM, TO);
            }
        });

        progressBar = rootView.findViewById(R.id.my_progressBar);
        recyclerView = rootView.findViewById(R.id.rv_author);
        // A span count of 1 lays the grid out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String catId = adapterCat.getID(position);
                // position is relative to the current page
                if (CURRENT_PAGE > 1) {
                    // For example, the second row (position 1) on page 3 becomes 1 + 20 = 21 in
                    // the full list.
                    position = position + ((CURRENT_PAGE - 1) * 10);
                }
                // and to the rows that the search box left: the tapped category lies at or after it
                while (!Constant.arrayListCategories.get(position).getId().equals(catId)) {
                    position++;
                }
                Intent intent = new Intent(getActivity(), QuotesByCatActivity.class);
                intent.putExtra("id", catId);
                intent.putExtra("name", Constant.arrayListCategories.get(position).getName());
                intent.putExtra("TOTAL", Constant.arrayListCategories.get(position).getTotal());
                intent.putExtra("Push", false);
                startActivity(intent);

            }
        }));

        setAdapter(FROM, TO);
        // Without this call onCreateOptionsMenu is never invoked and the search box does not
        // appear.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // adapterCat holds only the current page's copy, so a query narrows that page, and
                // the filter runs only while the search view is expanded and a page is shown.
                if (!searchView.isIconified() && adapterCat != null) {
                    adapterCat.getFilter().filter(s);
                    adapterCat.notifyDataSetChanged();
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setAdapter(int from, int to) {
        // For example, "2/3" on the middle page of 23 categories.
        textPageCount.setText(CURRENT_PAGE + "/" + TOTAL_PAGE);
        butPrev.setVisibility(CURRENT_PAGE == 1 ? View.INVISIBLE : View.VISIBLE);
        butNext.setVisibility(CURRENT_PAGE < TOTAL_PAGE ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        // With no categories TO is 0, so nothing is bound and setEmpty is not reached from here.
        if (to > 0) {
            if (to > from) {
                List<ItemCategory> list = Constant.arrayListCategories.subList(from, to);
                // subList is a view onto the shared list; copying it gives the adapter its own
                // list independent of that list.
                ArrayList<ItemCategory> response = new ArrayList<>(list);
                adapterCat = new AdapterCat(response);
                adapterCat.notifyDataSetChanged();
                recyclerView.setAdapter(adapterCat);
                setEmpty();
            }
        }
    }

    private void setEmpty() {
        // Checks the whole category list, not the page slice, to choose between the list and the
        // empty message.
        if (Constant.arrayListCategories.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText(errr_msg);
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

}
