package com.garsato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.garsato.gujarati_status.R;
import com.garsato.item.ItemCategory;

import java.util.ArrayList;

/**
 * Shows category names only. Clicks go to an optional listener.
 */
public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.ViewHolder> {

    private ArrayList<ItemCategory> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public HomeCategoryAdapter(Context context, ArrayList<ItemCategory> data) {
        this.mInflater = LayoutInflater.from(context);
        // Keeps the caller's list rather than a copy, so changes to it must be followed by a
        // notify call.
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.home_category_adapter, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemCategory category = mData.get(position);
        holder.myTextView.setText(category.getName());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MaterialTextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView_homeCat_adapter);
            itemView.setOnClickListener(this);
        }

        // forwards the click with the clicked view and its adapter position
        public void onClick(View view) {
            // Clicks are ignored while no listener is set. getAdapterPosition() returns
            // RecyclerView.NO_POSITION (-1) during layout changes, and that value is passed on
            // unchecked.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public ItemCategory getItem(int id) {
        // Throws for an out-of-range index such as -1.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
