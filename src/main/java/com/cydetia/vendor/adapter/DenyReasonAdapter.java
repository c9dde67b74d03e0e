/*
 * Backs a spinner or autocomplete list of Reason items, showing each reason's text in a
 * spin_item_white row. The filter searches tempItems, a copy taken in the constructor, so it keeps
 * seeing every reason after the shown list shrinks. publishResults replaces the adapter's contents
 * with the matches, and convertResultToString turns a chosen Reason back into its text.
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

import com.galrarel.lib.components.GLogger;
import com.cydetia.vendor.R;

import gozo.com.common.Reason;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DenyReasonAdapter extends ArrayAdapter<Reason> implements Filterable {

    Context context;
    int resource, textViewResourceId;
    List<Reason> items, tempItems;

    public DenyReasonAdapter(Context context, int resource, int textViewResourceId, List<Reason> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<Reason>(items); // unfiltered copy used as the filter source
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spin_item_white, parent, false);
        }

        // items is the list handed to super, so the clear and add calls in publishResults change
        // it too. Positions therefore refer to the filtered contents.
        Reason reason = items.get(position);
        if (reason != null) {
            TextView lblName = (TextView) view.findViewById(R.id.spin_item);
            if (lblName != null)
                lblName.setText(reason.getText());
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    @Override
    public long getItemId(int i) {
        // The id is the Reason's own id truncated to int, and a null id throws.
        return items.get(i).getId().intValue();
    }

    @Override
    public Reason getItem(int position) {
        return items.get(position);
    }


    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Reason) resultValue).getText();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, so publishResults leaves the
            // current list unchanged.
            if (constraint != null) {
                List<Reason> suggestions = new ArrayList<Reason>();
                for (Reason people : tempItems) {
                    // Both sides are lowercased with Locale.ENGLISH, so matching does not depend
                    // on the device locale; "ca" matches "Car".
                    if (people.getText().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                List<Reason> filterList = (ArrayList<Reason>) results.values;
                // Only a non-empty result replaces the list. A query with no matches keeps
                // whatever was shown before, and notifyDataSetChanged runs once per added item.
                if (results != null && results.count > 0) {
                    clear();
                    for (Reason people : filterList) {
                        add(people);
                        notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                GLogger.error(e);
            }

        }
    };

}
