/*
 * Supplies autocomplete suggestions by matching the typed text anywhere inside each item, ignoring
 * case. Matching always runs over tempItems, a copy of the list taken at construction.
 * publishResults then replaces the adapter's shown rows with the matches.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Autocomplete adapter over plain texts (years, state names), matched anywhere in the text. Rows
 * are drawn by ArrayAdapter from the given layout and text view.
 */
public class AutoCompleteTextAdapter extends ArrayAdapter<String> implements Filterable {

    List<String> tempItems;

    public AutoCompleteTextAdapter(Context context, int resource, int textViewResourceId, List<String> items) {
        super(context, resource, textViewResourceId, items);
        // The copy is needed because clear() and add() in publishResults change the list
        // ArrayAdapter was given, so matching against this copy keeps every original text
        // available for later queries.
        tempItems = new ArrayList<String>(items);
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // The chosen suggestion goes into the text field unchanged.
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                List<String> suggestions = new ArrayList<String>();
                for (String text : tempItems) {
                    // Both sides are lower-cased with Locale.ENGLISH, so case does not matter and
                    // the device locale has no effect; for example, items Kerala, Karnataka and
                    // Goa with "ka" give only Karnataka.
                    if (text.toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                        suggestions.add(text);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint gives results with count 0 and null values.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<String> filterList = (ArrayList<String>) results.values;
            // The shown rows are replaced only when at least one text matched.
            if (results != null && results.count > 0) {
                clear();
                for (String text : filterList) {
                    add(text);
                }
                notifyDataSetChanged();
            }
        }
    };
}
