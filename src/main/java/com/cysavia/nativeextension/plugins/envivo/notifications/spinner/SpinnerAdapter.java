/*
 * Supplies both the closed spinner row and its dropdown rows from one layout, each row showing one
 * string from the list in a font loaded from the app assets.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications.spinner;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavia.nativeextension.plugins.envivo.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * passed context here; the font is loaded once per adapter, not per row.
     */
    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeue.ttf");
    public final LayoutInflater inflater;
    private final List<String> items;
    private final int layoutResId;

    public SpinnerAdapter(Context context, int textViewResourceId,
                          List<String> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        this.items = objects;
        this.layoutResId = textViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * Inflates a new row from layoutResId on every call. That layout must contain a TextView with
     * id tv_spinner_item, and position indexes items directly.
     */
    private View createItemView(int position, View convertView, ViewGroup parent) {
        final View view = inflater.inflate(layoutResId, parent, false);
        TextView tv_spinner_item = (TextView) view.findViewById(R.id.tv_spinner_item);
        tv_spinner_item.setTypeface(typeface);
        tv_spinner_item.setText(items.get(position));

        return view;
    }
}
