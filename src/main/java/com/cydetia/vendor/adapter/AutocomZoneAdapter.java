/*
 * Backs an autocomplete field of Zones, suggesting zones whose name contains the typed text,
 * compared without regard to case. The caller's list serves as ArrayAdapter's backing list, and
 * tempItems keeps the full set the filter searches. Published matches clear and refill the backing
 * list on the UI thread, and getView() shows each zone's name from it.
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
import com.cydetia.model.Zone;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocomZoneAdapter extends ArrayAdapter<Zone> implements Filterable {

    Context context;
    int resource, textViewResourceId;
    List<Zone> items, tempItems;

    /**
     * ArrayAdapter stores this same list, so the caller's list shrinks to the matches after
     * filtering. The copy taken next is the only full set.
     */
    public AutocomZoneAdapter(Context context, int resource, int textViewResourceId, List<Zone> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<Zone>(items);
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        // The field receives just the zone name when a suggestion is picked.
        public String convertResultToString(Object resultValue) {
            return ((Zone) resultValue).getname();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                List<Zone> suggestions = new ArrayList<Zone>();
                for (Zone People : tempItems) {
                    // With query "nor", a zone named "North" is kept, because "north" contains
                    // "nor" once both sides are lowercased in English.
                    if (People.getname().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                        suggestions.add(People);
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
            try{
            List<Zone> filterList = (ArrayList<Zone>) results.values;
            // Nothing changes when no zone matched. Otherwise the old entries are removed before
            // the matches are added.
            if (results != null && results.count > 0) {
                clear();
                for (Zone people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
               } catch (Exception e){
                GLogger.error(e);
            }
        }
    };

    /**
     * The zone id must parse as an int, or a NumberFormatException is thrown before the item is
     * returned.
     */
    @Override
    public Zone getItem(int position) {
        Zone item = items.get(position);
        Integer.parseInt(item.getId());
        return item;
    }

    /**
     * The id text becomes the row id, for example "15" gives 15.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(items.get(position).getId());
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when no recycled row is offered.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spin_item_white, parent, false);
        }

        Zone People = items.get(position);
        if (People != null) {
            TextView lblName = (TextView) convertView.findViewById(R.id.spin_item);
            if (lblName != null) {
                lblName.setText(People.getname());
            }
        }
        return convertView;
    }
}
