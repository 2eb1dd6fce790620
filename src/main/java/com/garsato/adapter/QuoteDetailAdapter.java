/*
 * Pages through quotes in a ViewPager, inflating one page per quote on demand. The
 * random-background setting is read once in the constructor, so a later change to it only affects
 * adapters created afterwards. instantiateItem returns the page view itself as the page's key,
 * which isViewFromObject checks by equality and destroyItem removes from the container.
 */
package com.garsato.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garsato.gujarati_status.R;
import com.garsato.item.ItemQuotes;
import com.garsato.util.Constant;
import com.garsato.util.SharedPref;

import java.util.ArrayList;
import java.util.Random;

public class QuoteDetailAdapter extends PagerAdapter {
    private ArrayList<ItemQuotes> dataList;
    private LayoutInflater inflater;
    private boolean random = false;
    private SharedPref sharedPref;

    public QuoteDetailAdapter(Context context, ArrayList<ItemQuotes> arrayList) {
        this.dataList = arrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPref = new SharedPref(context);

        // Read only here; when false, pages keep the layout's own background.
        if (sharedPref.getIsRandom()) {
            this.random = true;
            Log.e("RANDOM", "" + random);
        }
    }

    public int getCount() {
        return this.dataList.size();
    }

    public boolean isViewFromObject(View view, Object obj) {
        // Works because instantiateItem returns the view as its key object.
        return view.equals(obj);
    }

    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
        View page = this.inflater.inflate(R.layout.row_quote_detail, viewGroup, false);

        if (random) {
            // The background is picked each time a page is built, so a page destroyed and rebuilt
            // while swiping can come back with a different image.
            Random rand = new Random();
            RelativeLayout quoteBackground = page.findViewById(R.id.quote_bg);
            quoteBackground.setBackgroundResource(Constant.BG_IMAGES[rand.nextInt(Constant.BG_IMAGES.length)]);
        }

        ((TextView) page.findViewById(R.id.row_text_quotes)).setText(dataList.get(i).getQuotes());
        // The page is added to the container before being returned.
        viewGroup.addView(page, 0);
        return page;
    }

    public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
        viewGroup.removeView((View) obj);
    }
}
