/*
 * Fills a list of Position entries for a city search. Each row shows its label, with the first
 * case-insensitive match of the search text in bold. The list and the search text are fixed when
 * the adapter is built, and rows reuse recycled views through a ViewHolder tag.
 */
package com.cydetia.spot.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavan.lib.ListView.Position;
import com.galrarel.lib.components.GLogger;
import com.cydetia.vendor.R;

import java.util.ArrayList;

public class CitySearch extends BaseAdapter {
    // Declare Variables
    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list is held by reference, so later changes to it show up on the next refresh.
     */
    ArrayList<Position>arraylist;
    /**
     * This is a shared field that getView overwrites for each row, so it holds only the most
     * recently bound item.
     */
    Position pos;
    String searchTxt;
    public CitySearch(Activity activity, ArrayList<Position> products,String searchTxt) {
        this.context = activity;
        this.arraylist = products;
        inflater  = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.searchTxt=searchTxt;
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Position getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Any exception here, including a null searchTxt or a bad position, is logged. The view is
        // still returned, and it may be null if inflation failed.
        try {
            ViewHolder holder;
            pos = null;
            pos = arraylist.get(position);
            // A new row is inflated only when no recycled view is given. Otherwise the holder
            // stored in the tag is reused.
            if (view == null) {
                holder = new ViewHolder();
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.city_search_spot, parent,
                        false);
                holder.nameTv = (TextView) view.findViewById(R.id.txt_listCityitem);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String sTxt = pos.getLabel();

            // Bold the part of the label that matches the search text
            int sizeTwo = searchTxt.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Empty or whitespace-only search text skips highlighting, so the label is shown
            // plain.
            if (sizeTwo > 0 && !searchTxt.trim().equals("")) {
                // The label is compared character by character ignoring case, so the indices fit the
                // original label on every device locale. For example, label "New Delhi" with search
                // "del" gives indexStart 4 and indexEnd 7, bolding "Del".
                int indexStart = -1;
                // When the search text is longer than the label, the loop never runs and
                // indexStart stays -1.
                for (int i = 0; i + searchTxt.length() <= sTxt.length(); i++) {
                    if (sTxt.regionMatches(true, i, searchTxt, 0, searchTxt.length())) {
                        indexStart = i;
                        break;
                    }
                }
                // If there is no match, indexEnd is the search length minus one. For example,
                // "xyz" gives 2, so the check below depends on indexStart being negative.
                int indexEnd = searchTxt.length() + indexStart;
                if (indexStart < 0 || indexEnd < 0) {
                    ssb.append(sTxt);
                } else {
                    if (indexStart >= 0 && indexEnd >= 0) {
                        ssb.append(sTxt);
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        // Flags of 0 are passed. The span covers exactly the matched characters,
                        // from indexStart up to but not including indexEnd.
                        ssb.setSpan(boldSpan, indexStart, indexEnd, 0);
                    }
                }
            } else {
                ssb.append(sTxt);
            }
            holder.nameTv.setText(ssb);

        } catch (Exception e) {
            GLogger.error(e);
        }

        return view;
    }

    /**
     * Caches the row's TextView, so findViewById runs once for each inflated view.
     */
    private static class ViewHolder {
        TextView nameTv;
    }
}
