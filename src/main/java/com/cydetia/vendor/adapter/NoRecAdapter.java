/*
 * Feeds a list exactly one row, inflated from the no_rec layout, that shows the text given to the
 * constructor, so a ListView can display a message in place of records. getCount always returns 1,
 * while getItem and getItemId return null and 0, so the row carries no data.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.vendor.R;

public class NoRecAdapter extends BaseAdapter {
	Context con;
	LayoutInflater inflater;
	String text;
	 
	    
	    
	    public NoRecAdapter(Context con,String text) {
			super();
			this.con = con;
			this.text=text;
		}

	   

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {

	        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // A new row is inflated on each call, and the convertView passed in is not reused.
	        convertView = inflater.inflate(R.layout.no_rec, parent, false);

	        TextView em = (TextView) convertView.findViewById(R.id.norec_tv);
	        em.setText(text);

	        return convertView;
	    }

	    @Override
	    public int getCount() {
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


}
