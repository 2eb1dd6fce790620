package com.garsato.util;

import com.garsato.gujarati_status.R;
import com.garsato.item.ItemCategory;
import com.garsato.item.ItemQuotes;

import java.util.ArrayList;

public class Constant {

    /** The quotes API that LoadCategories and LoadQuotes post to; the system property api.url overrides it. */
    public static String API_URL = System.getProperty("api.url", "https://api.example/gujarati/api.php");
    /** The time zone in which the API writes quote_time. */
    public static final String SERVER_TIMEZONE = "Asia/Kolkata";

    /** The page of quotes handed to QuoteDetailActivity. */
    public static ArrayList<ItemQuotes> arrayList = new ArrayList<>();
    public static ArrayList<ItemCategory> arrayListCategories = new ArrayList<>();
    /** The count of all quotes, set when the categories load. */
    public static String TOTAL_QUOTES = "0";
    /** The count of the quotes that the last quotes request matched. */
    public static int SEARCH_COUNT = 0;

    public static final int[] BG_IMAGES = {R.drawable.bg_quote_1, R.drawable.bg_quote_2, R.drawable.bg_quote_3};

    public static String ad_inter_id = "ca-app-pub-3940256099942544/1033173712";
}
