/*
 * Limits a numeric text field: the bounds are parsed once from strings, and each edit is accepted
 * or dropped by filter.
 */
package com.garsato.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps typed text only while the number it makes lies in min..max.
 */
public class MinMaxFilter implements InputFilter {

    private int min, max;

    public MinMaxFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the text as it would read after the edit: with dest "1", typing "5" at the
            // end gives "15", which is then checked against min..max. Returning null keeps the
            // edit and "" drops the typed text; text that does not parse as an int is dropped too.
            String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(text);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
