/*
 * Lists coin transactions, each row showing a reference id, type, formatted date and time, a
 * coloured value and a description. The constructor copies the given list into data1, and filter
 * clears coinList, which is the caller's own list, before refilling it from that copy. An empty
 * query restores every entry.
 */
package com.cydetia.vendor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.cydetia.vendor.R;

import gozo.com.common.GozoCoin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoinListAdapter extends RecyclerView.Adapter<CoinListAdapter.CustomViewHolder> {

    Context context;

    List<GozoCoin> coinList;
    ArrayList<GozoCoin> data1;

    LayoutInflater inflater;

    private static class ViewHolder {
        TextView txt_listCabItem;
    }

    int min = 0;

    /**
     * data1 is filled from the list as it stands now; later additions to the caller's list are not
     * in it.
     */
    public CoinListAdapter( Activity oContext, List<GozoCoin> _coin) {
        this.context = oContext;
        this.coinList = _coin;
        data1 = new ArrayList<>();
        data1.addAll(_coin);
    }

   @Override
    public CoinListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the layout's root parameters, so full width and
        // wrapped height are set explicitly on the next line.
        View view = inflater.inflate(R.layout.coin_list_item, null, false);
       view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoinListAdapter.CustomViewHolder customViewHolder, final int position) {

        final GozoCoin coin = coinList.get(position);

        // A null entry skips binding, so a recycled row keeps the texts the previous row left.
        if (coin != null) {

            // Concatenating with "" passes text rather than an int, because setText with an int
            // reads it as a string resource id; e.g. 17 becomes "17".
            customViewHolder.tv_ref_no.setText(""+coin.getEntityId());
            customViewHolder.tv_type.setText(coin.getType());

            String sAllInfo = coin.getDateTime();

            // Date and time are formatted separately from the same stored value, read with the
            // pattern yyyy-MM-dd HH:mm:ss, then joined with a space as a day-month-year date
            // followed by a 12-hour time.
            String sDate = EIDateFormat.format(sAllInfo, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
            String sTime = EIDateFormat.format(sAllInfo, "yyyy-MM-dd HH:mm:ss", "hh:mm a");

            customViewHolder.tv_date.setText(sDate+" "+sTime);
            // Only values above zero are black; zero and negatives are red, e.g. 0 shows as "0" in
            // red.
            if(coin.getValue()>0) {
                customViewHolder.tv_val.setText(""+coin.getValue());
                customViewHolder.tv_val.setTextColor(ContextCompat.getColor(context, R.color.black));
            }else{
               customViewHolder.tv_val.setText(""+coin.getValue());
                customViewHolder.tv_val.setTextColor(ContextCompat.getColor(context, R.color.red));
            }
            customViewHolder.tv_description.setText(""+coin.getDesc());
           coin.getEntityType();
        }
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which gives no stable id per row.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Counts the possibly filtered list.
        return coinList.size();
    }

    // Filter Class
    public void filter(String charText) {
        // A null query changes nothing but still rebinds; lowering the text uses the default
        // locale.
        if (charText != null) {
            charText = charText.toLowerCase(Locale.getDefault());
            coinList.clear();
            if (charText.length() == 0) {
                coinList.addAll(data1);
            } else {
                for (GozoCoin wp : data1) {
                }
            }
        }
        notifyDataSetChanged();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView
                tvParentNumber,tv_ref_no, tv_type,
                tv_description,tv_date,tv_val,tvpickDayParent,adapter_tvpickMonthParent,adapter_tvpickYearParent,new_adapter_tvpickTime;

        LinearLayoutCompat ll_status;

        /**
         * Only five views are looked up; the date goes into the view with id textView72.
         */
        public CustomViewHolder(View view) {
            super(view);

            tv_ref_no = (TextView) view.findViewById(R.id.tv_ref_no);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
            tv_date = (TextView) view.findViewById(R.id.textView72);
            tv_val = (TextView) view.findViewById(R.id.tv_val);



        }
    }
}
