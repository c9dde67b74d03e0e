/*
 * Fills a list with a single placeholder row that greets the user with the booking id, for a
 * booking chat that has no messages.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.vendor.R;

public class BlankChatAdapter extends BaseAdapter {
    public BlankChatAdapter(Context con, String bookingId, String route) {
        this.con = con;
        this.bookingId = bookingId;
        this.route = route;
        this.name = name;
    }

    Context con;
    String bookingId, route,name;
    LayoutInflater inflater;
    @Override
    public int getCount() {
        // Always exactly one row; getItem and getItemId return fixed values because the row has no
        // backing item.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new view on every call instead of reusing convertView.
        View view = inflater.inflate(R.layout.no_chat_rec, parent, false);

        TextView tv = view.findViewById(R.id.noChat_rec_tv);
tv.setText("Hi! How can I help you about \nBooking : "+bookingId);

        return view;
    }
}
