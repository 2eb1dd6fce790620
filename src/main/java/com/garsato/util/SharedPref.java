package com.garsato.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private static final String TAG_RANDOM = "random_bg";
    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Whether the quote pages get a random background; on unless saved off.
     */
    public boolean getIsRandom() {
        return sharedPreferences.getBoolean(TAG_RANDOM, true);
    }
}
