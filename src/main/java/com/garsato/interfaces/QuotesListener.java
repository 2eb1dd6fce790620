/*
 * Callbacks for a quotes load; onEnd carries its status, message and quotes.
 */
package com.garsato.interfaces;

import com.garsato.item.ItemQuotes;

import java.util.ArrayList;

public interface QuotesListener {
    void onStart();

    void onEnd(String success, String message, ArrayList<ItemQuotes> arrayListQuotes);
}
