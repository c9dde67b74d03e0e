/*
 * Backs a vehicle autocomplete field, suggesting vehicles whose number, make or model contains the
 * typed text. The caller's list is ArrayAdapter's backing list, and itemscab is the untouched full
 * copy the filter scans. Matches published on the UI thread replace the backing list's contents,
 * and getItem(), getItemId() and getView() then read that narrowed list.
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

import com.cydetia.model.VehicleModel;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoCompleteVehicleAdapter extends ArrayAdapter<VehicleModel> implements Filterable {

    Context context;
    int resource, textViewResourceId;
    private List<VehicleModel> items;
    List<VehicleModel> itemscab;

    /**
     * items and ArrayAdapter share one list object, so clear() and add() during filtering also
     * change the caller's list.
     */
    public AutoCompleteVehicleAdapter(Context context, int resource, int textViewResourceId, List<VehicleModel> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        itemscab = new ArrayList<VehicleModel>(items); // this makes the difference.
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        // A picked vehicle fills the field as "Make Model ( Number )", the same text the row
        // shows.
        public String convertResultToString(Object resultValue) {
            VehicleModel vehicleObject = ((VehicleModel) resultValue);
            String vehicleName = vehicleObject.getMake() + " "+vehicleObject.getModel() +" ( "+vehicleObject.getNumber()+" )";
            return vehicleName;
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results, so the list is left alone.
            if(constraint != null) {
                List<VehicleModel> suggestions = new ArrayList<VehicleModel>();
                for (VehicleModel People : itemscab) {
                    // The number is lowercased with the device's default locale, and make and
                    // model with the English locale. Query "swi" matches model "Swift" because
                    // both sides are lowercased first. A vehicle with a null number, make or model
                    // throws here.
                    if( People.getNumber().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            People.getMake().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH)) ||
                            People.getModel().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH)) ) {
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
            try {
            List<VehicleModel> filterList = (ArrayList<VehicleModel>) results.values;
            // The backing list is replaced only when at least one vehicle matched. Zero matches
            // keep the earlier suggestions.
            if(results != null && results.count > 0) {
                clear();
                for (VehicleModel people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
            } catch (Exception ex) {

            }
        }
    };
    @Override
    public VehicleModel getItem(int position) {
        VehicleModel item = items.get(position);
        item.getId();
        return item;
    }
    /**
     * Returns the vehicle's id directly as the row id, with no parsing.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spin_item_white, parent, false);
        }

        VehicleModel People = items.get(position);
        if (People != null) {
            TextView lblName = (TextView) convertView.findViewById(R.id.spin_item);
            if(lblName != null){
                // The row label is built the same way as convertResultToString, so the dropdown
                // and the filled field read alike.
                String vehicleName = People.getMake() + " "+People.getModel() +" ( "+People.getNumber()+" )";
                lblName.setText(vehicleName);
            }
        }
        return convertView;
    }
}
