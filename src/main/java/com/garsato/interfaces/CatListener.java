/*
 * Callbacks for a category load; onEnd carries its status, message and categories.
 */
package com.garsato.interfaces;

import com.garsato.item.ItemCategory;

import java.util.ArrayList;

public interface CatListener {
    void onStart();

    void onEnd(String success, String message, ArrayList<ItemCategory> arrayListCat);
}
