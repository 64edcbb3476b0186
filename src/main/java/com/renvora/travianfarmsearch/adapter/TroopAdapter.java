/*
 * Spinner adapter over a fixed array of Troop values. Each row is labelled with the troop's name
 * in black text in both the collapsed spinner and the open list. Only the open list adds padding.
 * Item ids are array positions.
 */
package com.renvora.travianfarmsearch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvora.travianfarmsearch.entity.Troop;

public class TroopAdapter extends ArrayAdapter<Troop> {

    private final Context context;
    /**
     * Every override reads this array, so the count and contents are whatever array the caller
     * supplied.
     */
    private final Troop[] values;

    public TroopAdapter(Context context, int resource, Troop[] values) {
        super(context, resource, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount(){
        return values.length;
    }

    @Override
    public Troop getItem(int position){
        return values[position];
    }

    @Override
    public long getItemId(int position){
        // The id equals the position; there is no separate key per troop.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is the collapsed spinner view. A new label is built on each call, without padding.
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

        // 10dp expressed in pixels, rounded to nearest; for example, a density of 3.0 gives 30.5,
        // which truncates to 30 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);

        label.setPadding(padding, padding, padding, padding);

        return label;
    }
}
