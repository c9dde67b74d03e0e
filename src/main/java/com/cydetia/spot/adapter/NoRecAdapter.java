/*
 * Fills a list with exactly one row showing a fixed message, such as a no-results notice. It
 * inflates a fresh row on every getView call.
 */
package com.cydetia.spot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.vendor.R;

public class NoRecAdapter extends BaseAdapter {
    Context con;
    String text;
    LayoutInflater inflater;
    public NoRecAdapter(Context context, String txt){
        con=context;
        text=txt;
    }
    @Override
    public int getCount() {
        // Always reports one row, whatever the message, so the list never shows as empty.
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
        // convertView is ignored, so a new view is inflated each time the row is drawn.
        inflater = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.no_rec_spot, parent,
                false);
        TextView nameTv = (TextView) view.findViewById(R.id.norec_tv);
        nameTv.setText(text);
        return view;
    }
}
