/*
 * Backs a driver autocomplete field, matching typed text against a driver's name or phone. The
 * caller's list becomes ArrayAdapter's backing list. A full copy taken at construction is what the
 * filter searches. Filter results clear and refill the backing list on the UI thread, and
 * getView() renders from it.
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
import com.cydetia.model.DriverModel;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoCompleteDriverAdapter extends ArrayAdapter<DriverModel> implements Filterable {

    Context context;
    int resource, textViewResourceId;
    List<DriverModel> items, tempItems;
    /**
     * Because ArrayAdapter uses this list directly, filtering rewrites both the caller's list and
     * items.
     */
    public AutoCompleteDriverAdapter(Context context, int resource, int textViewResourceId, List<DriverModel> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<DriverModel>(items); // this makes the difference.
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        // A picked suggestion fills the field as "Name (phone)", without the inner spaces used in
        // the rows.
        public String convertResultToString(Object resultValue) {
            DriverModel object = ((DriverModel) resultValue);
            return object.getName() + " ("+object.getPhone() + ")";
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The name is compared in lowercase under the English locale. The phone is compared as
            // typed, so query "98" matches phone "9876543210" and also a name containing "98".
            if(constraint != null) {
                List<DriverModel> suggestions = new ArrayList<DriverModel>();
                for (DriverModel People : tempItems) {
                    if(People.getName().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))
                        || People.getPhone().contains(constraint.toString())
                    ){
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
             List<DriverModel> filterList = (ArrayList<DriverModel>) results.values;
            // An empty result set leaves the old suggestions showing. Otherwise the backing list
            // is cleared and refilled with the matches.
            if(results != null && results.count > 0) {
                clear();
                for (DriverModel people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
            } catch (Exception e) {
                GLogger.error(e);
            }
        }
    };
    /**
     * The id must parse as an int, or this throws NumberFormatException before the item is
     * returned.
     */
    @Override
    public DriverModel getItem(int position) {
           DriverModel item = items.get(position);
           Integer.parseInt(item.getId());
        return item;
    }
    /**
     * Row ids come from the id text, for example "42" gives 42.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(items.get(position).getId());
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spin_item_white, parent, false);
        }

        // Each row shows "Name ( phone )" from the current backing list.
        DriverModel People = items.get(position);
        if (People != null) {
            TextView lblName = (TextView) convertView.findViewById(R.id.spin_item);
            if(lblName != null){
                lblName.setText(People.getName() + " ( "+ People.getPhone() +" )");
            }
        }
        return convertView;
    }
}
