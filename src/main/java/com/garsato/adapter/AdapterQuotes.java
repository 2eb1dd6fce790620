/*
 * Shows quotes in a RecyclerView, each row with its text and the image of its category. The image
 * is found by matching the quote's category id against the shared Constant.arrayListCategories
 * list, so that list must be loaded before rows bind, or every row is left with no image. Every
 * bind also plays a slide-in animation on the row.
 */
package com.garsato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.gujarati_status.R;
import com.garsato.item.ItemQuotes;
import com.garsato.util.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterQuotes extends RecyclerView.Adapter {
    public Context context;
    private ArrayList<ItemQuotes> list;
    RecyclerView.ViewHolder holder;

    public AdapterQuotes(Context context, ArrayList<ItemQuotes> arrayList) {
        this.list = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterQuotes.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quotes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AdapterQuotes.MyViewHolder holderItem = (AdapterQuotes.MyViewHolder) viewHolder;
        holderItem.txt_latestlistquote.setText(this.list.get(i).getQuotes());
        holder = viewHolder;
        String url = "";
        // The loop has no break, so if two categories share an id the last one wins; if none
        // match, url stays empty and the row gets no image.
        for (int j = 0; j < Constant.arrayListCategories.size(); j++) {
            if (list.get(i).getCatId().equals(Constant.arrayListCategories.get(j).getId())) {
                url = Constant.arrayListCategories.get(j).getImage();
            }
        }

        // Runs on every bind, so rows scrolled back into view slide in again.
        setAnimation(viewHolder.itemView);

        // Picasso rejects an empty path, so with no image a null path clears the recycled row's
        // image and cancels its earlier request.
        if (url != null && !url.equals(""))
            Picasso.get().load(url).into(holderItem.ImgVw);
        else
            Picasso.get().load((String) null).into(holderItem.ImgVw);
    }

    private void setAnimation(View viewToAnimate) {
        // Loaded through the context given to the constructor, using the platform's built-in
        // slide-in-from-left animation.
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);

    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View ItemView;
        ImageView ImgVw;
        TextView txt_latestlistquote;


        MyViewHolder(View view) {
            super(view);
            this.ItemView = view;
            this.txt_latestlistquote = view.findViewById(R.id.text_dis);
            this.ImgVw = view.findViewById(R.id.categoryImage);
        }
    }
}
