/*
 * Lets the stock array adapter build each closed row and each drop-down row, then sets the Khmer
 * typeface on the text view found by the given id, so both views show the script.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.other.UnicodeFont;

/**
 * Shows the Khmer report types of the upload screen in the Khmer font.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    /**
     * The id must name a TextView inside the row layout. Otherwise findViewById returns null or
     * the cast fails.
     */
    private final int textViewId;

    public SpinnerAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        textViewId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withFont(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withFont(super.getDropDownView(position, convertView, parent));
    }

    /**
     * Runs on recycled rows too, so every view handed out gets the font again, even when it was
     * reused.
     */
    private View withFont(View view) {
        ((TextView) view.findViewById(textViewId)).setTypeface(UnicodeFont.getKHFont(getContext()));
        return view;
    }
}
