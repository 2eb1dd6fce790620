/*
 * Binds category rows in a RecyclerView and narrows them by a case-insensitive name search. The
 * constructor stores one list in both fields, so until a filter runs the shown list and the full
 * list are the same object. getFilter builds one NameFilter on first use; its performFiltering
 * always scans the full list, and publishResults installs the result as the shown list and
 * redraws. After that, onBindViewHolder, getItemCount and getID all index into the filtered list.
 */
package com.garsato.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsato.gujarati_status.R;
import com.garsato.item.ItemCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows categories and filters them by name. arrayList is the list on screen, while
 * fullArrayList keeps the full list given to the constructor and is never reassigned.
 */
public class AdapterCat extends RecyclerView.Adapter {

    private ArrayList<ItemCategory> arrayList;
    private NameFilter filter;
    private ArrayList<ItemCategory> fullArrayList;

    public AdapterCat(ArrayList<ItemCategory> arrayList) {
        this.arrayList = arrayList;
        this.fullArrayList = arrayList;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cat, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        myViewHolder.tv_name.setText(this.arrayList.get(i).getName());
        myViewHolder.tv_cat_count.setText(this.arrayList.get(i).getTotal());
        // An empty image string becomes the text "null", so Picasso is never handed an empty path
        // and the row still issues a load that replaces any earlier image request on this recycled
        // view.
        String url = "null";
        if (!this.arrayList.get(i).getImage().equals("")) {
            url = this.arrayList.get(i).getImage();
        }
        Picasso.get().load(url).into(myViewHolder.iv_cat);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The position refers to the list on screen, so after a search row 0 may be the fourth
     * category of the full list.
     */
    public String getID(int i) {
        return this.arrayList.get(i).getId();
    }

    /**
     * The id is just the position, so ids change whenever a search reorders the shown rows.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Created on first call and then reused, so every search goes through the same NameFilter.
     */
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new NameFilter();
        }
        return this.filter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cat;
        TextView tv_name;
        TextView tv_cat_count;

        MyViewHolder(View view) {
            super(view);
            this.tv_name = view.findViewById(R.id.tv_cat);
            this.iv_cat = view.findViewById(R.id.iv_cat);
            this.tv_cat_count = view.findViewById(R.id.tv_cat_count);
        }
    }

    private class NameFilter extends Filter {
        private NameFilter() {
        }

        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lower-casing both the query and each name makes the match case-insensitive; for
            // example, "lov" matches "Love".
            String query = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            int i = 0;
            // A non-empty query builds a new list, so the full list is never modified by
            // filtering.
            if (query.length() > 0) {
                ArrayList arrayList = new ArrayList();
                int size = AdapterCat.this.fullArrayList.size();
                while (i < size) {
                    // A substring match anywhere in the name, not just a prefix.
                    if (AdapterCat.this.fullArrayList.get(i).getName().toLowerCase().contains(query)) {
                        arrayList.add(AdapterCat.this.fullArrayList.get(i));
                    }
                    i++;
                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            } else {
                // An empty query hands back the full list object itself, so the shown list and
                // full list become the same object again.
                synchronized (this) {
                    filterResults.values = AdapterCat.this.fullArrayList;
                    filterResults.count = AdapterCat.this.fullArrayList.size();
                }
            }
            return filterResults;
        }

        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The unchecked cast holds because performFiltering only ever stores an ArrayList of
            // ItemCategory in values.
            AdapterCat.this.arrayList = (ArrayList<ItemCategory>) filterResults.values;
            AdapterCat.this.notifyDataSetChanged();
        }
    }
}
