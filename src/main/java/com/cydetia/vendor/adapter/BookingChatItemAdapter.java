/*
 * Presents booking items as a single-choice list of radio buttons, where clicking either the radio
 * or the whole row selects that position. mSelectedPosition records the chosen index and
 * radioButton the button last checked, so the previous button can be unchecked when the choice
 * moves. Each bind resets the radio from mSelectedPosition, which keeps recycled rows consistent.
 * getItem() hands back the selected item or null.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydetia.model.CabBcbChildModel;
import com.cydetia.vendor.R;

import java.util.List;

public class BookingChatItemAdapter extends ArrayAdapter {
    /**
     * -1 means nothing is selected yet.
     */
    private int mSelectedPosition = -1;
    private Context context;
    private int resource;
    private List<CabBcbChildModel> items;
    private RadioButton radioButton;

    public BookingChatItemAdapter(Context context, int resource,  List<CabBcbChildModel> items) {
        // The list is not passed to the superclass, so getCount is overridden to report
        // items.size().
        super(context, resource);
        this.resource = resource;
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    /**
     * No-argument lookup, not the positional override; it returns null until a row has been
     * picked.
     */
    public CabBcbChildModel getItem(){
        if (mSelectedPosition!=-1){
            return items.get(mSelectedPosition);
        }else{
            return null;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder viewHolder;
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null parent the attach flag has no effect, so the row is returned unattached.
            convertView = inflater.inflate(resource,null,true);
            viewHolder = new ViewHolder();
            viewHolder.route = convertView.findViewById(R.id.tx_route_detail);
            viewHolder.rd_item = convertView.findViewById(R.id.rd_trip);
            viewHolder.title = convertView.findViewById(R.id.tx_title);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.route.setText(items.get(position).getBkg_route_name());
        viewHolder.title.setText(items.get(position).getBookingId());
        viewHolder.rd_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // The clicked radio checks itself, so only the previously tracked button needs
                    // unchecking.
                    if (position != mSelectedPosition && radioButton != null) {
                        radioButton.setChecked(false);
                    }
                    mSelectedPosition = position;
                    radioButton = (RadioButton) v;

            }


        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (position != mSelectedPosition && radioButton != null) {
                    radioButton.setChecked(false);
                    // A row click does not toggle the radio, so it is checked explicitly here.
                    viewHolder.rd_item.setChecked(true);
                }
                if (position != mSelectedPosition && radioButton == null) {

                    viewHolder.rd_item.setChecked(true);
                }
                mSelectedPosition = position;
                radioButton = viewHolder.rd_item;
            }


        });

        // Recycled views may still show an old check, so the state is rewritten on every bind.
        if(mSelectedPosition != position ){
            viewHolder.rd_item.setChecked(false);
        }else{
            viewHolder.rd_item.setChecked(true);
            // If the selected row's data now sits in a different view, tracking moves to that view
            // so a later selection unchecks the right button.
            if(radioButton != null && viewHolder.rd_item != radioButton){
                radioButton = viewHolder.rd_item;
            }
        }

        return convertView;
    }
    static class ViewHolder{
        TextView route,title;
        RadioButton rd_item;
    }
}
