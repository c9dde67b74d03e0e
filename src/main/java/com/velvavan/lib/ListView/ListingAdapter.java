package com.velvavan.lib.ListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Multi-select list: each row is a check box with the item's label. Ticking a row sets the
 * item's ischeckedflag.
 */
public class ListingAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Position> allItems;
    private ArrayList<Position> shownItems;

    public ListingAdapter(Context context, ArrayList<Position> items) {
        this.context = context;
        this.allItems = items;
        this.shownItems = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Position getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox checkBox = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        final Position item = getItem(position);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(item.getLabel());
        checkBox.setChecked(item.ischeckedflag);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.ischeckedflag = isChecked;
            }
        });
        return checkBox;
    }

    /**
     * Shows only the items whose label contains text (case-insensitive); empty text shows all.
     * Returns the items now shown.
     */
    public ArrayList<Position> filter(String text) {
        String search = text.toLowerCase(Locale.getDefault());
        shownItems.clear();
        for (Position item : allItems) {
            if (search.length() == 0 || item.getLabel().toLowerCase(Locale.getDefault()).contains(search)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
        return new ArrayList<>(shownItems);
    }

    /**
     * Every item of the list with its current tick state.
     */
    public ArrayList<Position> getcheckedposition() {
        return allItems;
    }
}
