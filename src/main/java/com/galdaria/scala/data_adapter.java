/*
 * Shows a list of mPage items as single-line rows, each row showing the item's title.
 */
package com.galdaria.scala;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdaria.scala.tool.mPage;

import java.util.ArrayList;

/**
 * Chapter list rows: one line a chapter, showing its title.
 */
public class data_adapter extends ArrayAdapter<mPage> {

    public data_adapter(Context context, ArrayList<mPage> array) {
        super(context, android.R.layout.simple_list_item_1, array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The framework's simple_list_item_1 row is a single TextView, so the cast holds; super
        // fills it with the item's toString(), and the next line replaces that text with the
        // title.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).get_title());
        return row;
    }
}
