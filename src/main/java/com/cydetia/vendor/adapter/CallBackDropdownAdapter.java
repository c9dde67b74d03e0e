/*
 * Backs a dropdown of Queue entries that shows each entry's label and narrows the entries by typed
 * text. tempItems is a fixed copy of the starting list and is the only source the filter searches.
 * itemQueue is the list handed to the base adapter, so getItem, getItemId and getView read the
 * same contents that clear and add change when results are published.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cydetia.model.Queue;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallBackDropdownAdapter extends ArrayAdapter<Queue> implements Filterable {


    List<Queue> itemQueue;

    Context context;
    int resource, textViewResourceId;

    /**
     * Copied once, so matches always come from the full starting list even after earlier filtering
     * has shrunk itemQueue.
     */
    List<Queue> tempItems; // To Add Search

    public CallBackDropdownAdapter(Context context, int resource, int textViewResourceId, List<Queue> p_ojItems) {
        super(context, resource, textViewResourceId, p_ojItems);

        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.itemQueue = p_ojItems;

        tempItems = new ArrayList<>(itemQueue);
    }

    @Override
    public Queue getItem(int position) {
        Queue ojTornado = itemQueue.get(position);
        ojTornado.getId();
        return ojTornado;
    }

    @Override
    public long getItemId(int pos) {
        // Uses each entry's own id as the row id.
        return itemQueue.get(pos).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled view when one is given; a null entry or a missing text view leaves the
        // recycled text as it was.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spin_item_white, parent, false);
        }

        final Queue oQueue = itemQueue.get(position);

        if (oQueue != null) {
            TextView lblName = (TextView) view.findViewById(R.id.spin_item);
            if (lblName != null)
                lblName.setText(oQueue.getLable());
        }
        return view;
    }

    @Override
    public Filter getFilter() {

        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {

            // A chosen suggestion turns into its label text.
            return ((Queue) (resultValue)).getLable();

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test in the English locale, e.g. "air"
            // matches "Airport". Each call builds its own fresh list of suggestions.
            if (constraint != null) {
                List<Queue> suggestions = new ArrayList<>();

                for (Queue people : tempItems) {
                    if (people.getLable().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                        suggestions.add(people);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields results with count 0, which publishResults ignores, so
                // the current list stays.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Queue> filterList = (ArrayList<Queue>) results.values;
            // Only a non-empty match set replaces the list; e.g. text matching nothing keeps the
            // previous suggestions on screen.
            if (results != null && results.count > 0) {
                clear();
                for (Queue people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
