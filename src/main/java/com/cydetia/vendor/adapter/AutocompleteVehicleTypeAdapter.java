/*
 * Shows vehicle types as an autocomplete dropdown, labelled by model text and filtered by
 * case-insensitive substring match. The filter always searches tempItems, which is a copy of the
 * full list taken at construction, while publishResults replaces the adapter's own contents with
 * clear() and add(). ArrayAdapter works on the list it was given, so those calls change itemscab
 * too. That is why getItem, getItemId and getView all read the current filtered rows.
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

import com.cydetia.model.VehicleType;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteVehicleTypeAdapter extends ArrayAdapter<VehicleType> implements Filterable {
    Context context;
    int resource, textViewResourceId;
    List<VehicleType> itemscab, tempItems;
    public AutocompleteVehicleTypeAdapter(Context context, int resource, int textViewResourceId, List<VehicleType> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        // Same list instance the superclass holds, so it follows every clear() and add() call.
        this.itemscab = objects;
        // Snapshot of the full list; without it, each filter pass would search only the previous
        // pass's matches.
        tempItems = new ArrayList<>(itemscab);
    }
    public Filter getFilter() {
        return nameFilter;
    }
    @Override
    public VehicleType getItem(int position) {
        VehicleType model = itemscab.get(position);
        // Fails early when the id is not numeric
        Integer.parseInt(model.getId());
        return model;
    }
    @Override
    public long getItemId(int position) {
        VehicleType model = itemscab.get(position);
        // Ids must be numeric text; a non-numeric id throws NumberFormatException here.
        return Long.parseLong(model.getId());
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view==null) {
            LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is fixed here; the resource ids passed to the constructor are not used
            // for rows.
            view = layoutInflater.inflate(R.layout.spin_item_white, parent, false);
        }
        VehicleType cabModel = itemscab.get(position);
        if (cabModel != null) {

            TextView lblName = view.findViewById(R.id.spin_item);

            if (lblName != null) {
                lblName.setText(cabModel.getModel());
            }
        }
        return view;
    }
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Puts the chosen vehicle's model text into the input field.
            return ((VehicleType) resultValue).getModel();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each pass builds its own list and hands it out as the result values.
                List<VehicleType> suggestions = new ArrayList<>();
                for (VehicleType cab_model : tempItems) {
                    // Both sides are lowercased with an English locale, so typing "sed" matches a
                    // model "Sedan XL" anywhere in the name.
                    if (cab_model.getModel().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                        suggestions.add(cab_model);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields zero results, which publishResults treats as no change.
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<VehicleType> filterList = (ArrayList<VehicleType>) results.values;
            // With zero matches the displayed rows stay as they were instead of going empty.
            if (results != null && results.count > 0) {
                clear();
                for (VehicleType cabModel : filterList) {
                    add(cabModel);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
