/*
 * Builds the home screen and fills the shared Constant.arrayListCategories before the first
 * fragment appears. With a network, a LoadCategories task posts get_category for page 1, and its
 * onEnd callback replaces the shared list and then shows FragmentLatest. With no network,
 * FragmentLatest is shown at once and the list keeps whatever it already held. After that, the
 * bottom bar swaps the fragment in fragment_container by menu item id.
 */
package com.garsato.gujarati_status;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.garsato.asyncTask.LoadCategories;
import com.garsato.fragment.FragmentCat;
import com.garsato.fragment.FragmentFavourite;
import com.garsato.fragment.FragmentLatest;
import com.garsato.interfaces.CatListener;
import com.garsato.item.ItemCategory;
import com.garsato.util.Constant;
import com.garsato.util.Methods;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * Loads the categories, then shows the latest quotes; the bottom bar switches between the latest
 * quotes, the categories and the favourites.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item that is neither categories nor favourites falls back to the latest
                // quotes, and returning true marks the tapped item as selected.
                if (item.getItemId() == R.id.nav_categories) {
                    showFragment(new FragmentCat());
                } else if (item.getItemId() == R.id.nav_favourites) {
                    showFragment(new FragmentFavourite());
                } else {
                    showFragment(new FragmentLatest());
                }
                return true;
            }
        });

        Methods methods = new Methods(this);
        if (methods.isNetworkAvailable()) {
            new LoadCategories(new CatListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String message, ArrayList<ItemCategory> arrayListCat) {
                    // Clearing before addAll keeps a second load from doubling the categories.
                    // LoadTasksTest shows that a failed reply hands back an empty list, which
                    // leaves no categories here.
                    Constant.arrayListCategories.clear();
                    Constant.arrayListCategories.addAll(arrayListCat);
                    // The first fragment is created only after the categories are in the shared
                    // list, so it never starts ahead of them on this path.
                    showFragment(new FragmentLatest());
                }
            }, methods.getAPIRequest("get_category", 1, "", "", "", "")).execute();
        } else {
            showFragment(new FragmentLatest());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment the container held, so only one screen sits in
        // fragment_container at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
