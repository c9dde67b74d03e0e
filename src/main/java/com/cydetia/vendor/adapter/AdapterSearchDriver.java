/*
 * Shows a tappable RecyclerView list of drivers as "name (primary number)" and narrows it by
 * primary contact number. The constructor snapshots the caller's list, and filter() clears and
 * refills the caller's list from that snapshot before redrawing. A tap passes the driver object to
 * the hosting SearchApprovedDriverActivity.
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

import com.cydetia.activity.search.SearchApprovedDriverActivity;
import com.cydetia.vendor.R;

import gozo.com.driver.Driver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterSearchDriver extends RecyclerView.Adapter<AdapterSearchDriver.CustomViewHolder> {
    Context context;
    LayoutInflater inflater;

    List<Driver> driverList;
    ArrayList<Driver> data1;



    /**
     * The snapshot is taken once here. Drivers added to the list later are lost the next time
     * filter() rebuilds the list.
     */
    public AdapterSearchDriver(Activity context, List<Driver> driverList) {
        this.context = context;
        this.driverList = driverList;
        data1 = new ArrayList<>();
        data1.addAll(driverList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The root is inflated without a parent, so width and height are set on the view directly.
        v = LayoutInflater.from(context).inflate(R.layout.driver_adapter_list_item, null, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder CustomViewHolder, int position) {
        final Driver driver = driverList.get(position);
        // Binding reads the primary contact, so each driver must have one, or binding throws
        // NullPointerException.
        CustomViewHolder.txt_listDriverItem.setText(driver.getName()+" ("+driver.getPrimaryContact().getNumber()+")");


        // The context must be a SearchApprovedDriverActivity, or the cast fails when a row is
        // tapped.
        CustomViewHolder.ll_mainitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchApprovedDriverActivity) context).itemClicklist(driver);
            }
        });

    }

    @Override
    public int getItemCount() {
        return driverList.size();
    }

    /**
     * A null query changes nothing but still redraws. An empty query restores the whole snapshot.
     */
    public void filter(String charText) {
        if(charText != null){
            charText = charText.toLowerCase(Locale.getDefault());
            driverList.clear();
            if (charText.length() == 0) {
                driverList.addAll(data1);
            } else {
                // Only drivers with a non-null name are tested. The test is a lowercase substring
                // match on the primary number, so query "987" keeps a driver whose number is
                // "9876543210".
                for (Driver wp : data1) {
                    if (wp.getName() != null){
                        if (wp.getPrimaryContact().getNumber().toLowerCase(Locale.getDefault()).contains(charText))
                        {
                            driverList.add(wp);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder{
        TextView txt_listDriverItem;
        LinearLayout ll_mainitem;
        public CustomViewHolder(View view) {
            super(view);
            txt_listDriverItem=(TextView)view.findViewById(R.id.txt_listDriverItem);
            ll_mainitem=(LinearLayout)view.findViewById(R.id.ll_mainitem);
        }
    }

}
