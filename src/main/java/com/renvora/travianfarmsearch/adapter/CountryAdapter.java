/*
 * Spinner adapter over a fixed array of Country rows. The collapsed spinner and its open list both
 * show each country's name in black text. The list rows get extra padding so they are easier to
 * tap. Item ids are just array positions.
 */
package com.renvora.travianfarmsearch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvora.greendao.Country;

public class CountryAdapter extends ArrayAdapter<Country> {

    private final Context context;
    /**
     * The adapter keeps its own reference to the array, so getCount and getItem read this array
     * rather than the superclass's copy.
     */
    private final Country[] values;

    public CountryAdapter(Context context, int resource, Country[] values) {
        super(context, resource, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount(){
        return values.length;
    }

    @Override
    public Country getItem(int position){
        return values[position];
    }

    @Override
    public long getItemId(int position){
        // The position doubles as the id, so ids change whenever the array order changes.
        return position;
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh TextView is built on every call and convertView is ignored, so no views are
        // recycled.
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText(values[position].getName());

        return label;
    }

    // And here is when the "chooser" is popped up
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText(values[position].getName());

        // Converts 10dp to pixels, with the + 0.5f rounding to nearest; for example, a density of
        // 2.0 gives 20.5, which truncates to 20 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);

        label.setPadding(padding, padding, padding, padding);

        return label;
    }
}
