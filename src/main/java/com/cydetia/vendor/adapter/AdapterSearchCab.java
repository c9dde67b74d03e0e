/*
 * Shows a tappable RecyclerView list of cabs as "model (number)" and narrows it to cabs whose
 * number contains a typed query. The constructor keeps the caller's list as the live list and
 * copies its contents into a snapshot. filter() rebuilds the live list from that snapshot and then
 * redraws. A tap hands the chosen cab back to the hosting activity.
 */
package com.cydetia.vendor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.activity.search.SearchApprovedCabActivity;
import com.cydetia.vendor.R;

import gozo.com.cab.Cab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterSearchCab extends RecyclerView.Adapter<AdapterSearchCab.CustomViewHolder> {

    private static class ViewHolder {
        TextView txt_listCabItem;
    }

    Context context;
    LayoutInflater inflater;
    List<Cab> cabList;
    ArrayList<Cab> data1;

    /**
     * The snapshot holds only the cabs present now. filter() clears and refills the caller's own
     * list, so the caller sees its list change after each filter call.
     */
    public AdapterSearchCab(Activity context, List<Cab> cabList) {
        this.context = context;
        this.cabList = cabList;
        data1 = new ArrayList<>();
        data1.addAll(cabList);
    }

    @Override
    public AdapterSearchCab.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Inflating with no parent drops the layout's root params, so the next line sets full
        // width and wrap height explicitly.
        v = LayoutInflater.from(context).inflate(R.layout.cab_adapter_list_item, null, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new AdapterSearchCab.CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        // Reads from the live, possibly filtered list, so positions match getItemCount().
        final Cab cabmodel = cabList.get(position);
        customViewHolder.txt_listCabItem.setText(cabmodel.getModel() + " " + "(" + cabmodel.getNumber() + ")");

        // The context must be a SearchApprovedCabActivity, or the cast throws ClassCastException
        // on tap. The id is passed as text, for example id 7 becomes "7".
        customViewHolder.llitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchApprovedCabActivity) context).itemClickcar(cabmodel, String.valueOf(cabmodel.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return cabList.size();
    }

    /**
     * A null query leaves the list as it is but still redraws it. An empty query restores every
     * cab in the snapshot.
     */
    public void filter(String charText) {
        if (charText != null) {
            charText = charText.toLowerCase(Locale.getDefault());
            // The list is cleared before it is refilled, so each call starts from the full
            // snapshot and never narrows a list that is already narrowed.
            cabList.clear();
            if (charText.length() == 0) {
                cabList.addAll(data1);
            } else {
                // Case-insensitive substring match on the number. With query "ab", "MH12AB"
                // becomes "mh12ab" and is kept, while "KA01" is dropped. Cabs with a null number
                // never match.
                for (Cab wp : data1) {
                    if (wp.getNumber() != null) {
                        if (wp.getNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                            cabList.add(wp);
                        }
                    }
                }
            }
        }
        // The full redraw is needed because the whole list content may have changed.
        notifyDataSetChanged();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txt_listCabItem;
        LinearLayout llitem;

        public CustomViewHolder(View view) {
            super(view);
            txt_listCabItem = (TextView) view.findViewById(R.id.txt_listCabItem);
            llitem = (LinearLayout) view.findViewById(R.id.llitem);
        }
    }
}
