/*
 * Backs an autocomplete field with place Locations, suggesting those whose name contains the typed
 * text. The constructor hands the caller's list to ArrayAdapter as its backing list and keeps a
 * full copy. The custom filter searches the copy on a worker thread and then refills the backing
 * list on the UI thread. After that, getItem(), getItemId() and getView() read the refilled list.
 */
package com.cydetia.vendor.adapter;

import android.annotation.SuppressLint;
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

import gozo.com.place.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoCityFromStateAdapter extends ArrayAdapter<Location> implements Filterable {

    Context context;
    int resource, textViewResourceId;
    List<Location> items, tempItems;
    /**
     * ArrayAdapter keeps this same list as its storage. Its clear() and add() therefore change
     * items, and the caller's list, in place.
     */
    public AutoCityFromStateAdapter(Context context, int resource, int textViewResourceId, List<Location> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<Location>(items); // this makes the difference.
    }

    /**
     * Returns the filter below in place of ArrayAdapter's own, so matching runs against the full
     * copy.
     */
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        // Sets the text written into the field when a suggestion is picked: the plain place name.
        public String convertResultToString(Object resultValue) {
            return ((Location) resultValue).getName();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if(constraint != null) {
                // A new list is built on every call, so results handed to the UI thread are not
                // changed by later filtering.
                List<Location> suggestions = new ArrayList<Location>();
                for (Location People : tempItems) {
                    // Substring match, so "pur" matches any name containing it. The query is
                    // lowercased in the English locale and the name in the same locale.
                    if(People.getName().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))){
                        suggestions.add(People);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields empty results, which the UI step below treats as no
                // change.
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
         try {
            List<Location> filterList = (ArrayList<Location>) results.values;
               // The list is replaced only when there is at least one match. With no matches, the
               // previous suggestions stay in the backing list.
               if(results != null && results.count > 0) {
                clear();
                for (Location people : filterList) {
                    add(people);
                    // This notifies once per added item. The list contents are correct after the
                    // last pass either way.
                    notifyDataSetChanged();
                }
            }

            } catch (Exception ex) {
         GLogger.error(ex);
    }
    }
  };
   /**
    * If the position is out of range, the exception is logged and null is returned instead of
    * being thrown.
    */
   @Override
    public Location getItem(int position) {
        Location item = null;
        try {
           item = items.get(position);
           item.getCode();
        } catch (Exception ex) {
            GLogger.error(ex);
        }
        return item;
    }
    /**
     * The code goes through String.valueOf before parsing, so code 101 gives the text "101" and
     * then the id 101. A non-numeric code throws NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(String.valueOf(items.get(position).getCode()));
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when present, and spin_item_white is inflated only when there
        // is none.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spin_item_white, parent, false);
        }

        // Reads the backing list, so rows show the current filtered suggestions.
        Location People = items.get(position);
        if (People != null) {
            TextView lblName = (TextView) convertView.findViewById(R.id.spin_item);
            if(lblName != null){
                lblName.setText(People.getName());
            }
        }
        return convertView;
    }
}
