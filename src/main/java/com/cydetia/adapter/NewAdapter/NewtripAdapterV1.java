/*
 * Supplies a RecyclerView with trip rows inflated from layout_new_trip_cell_v1. Each row's text
 * views, two buttons and remove image are looked up once, when its ViewHolder is created, and kept
 * on that holder.
 */
package com.cydetia.adapter.NewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.vendor.R;

public class NewtripAdapterV1  extends RecyclerView.Adapter<NewtripAdapterV1.ViewHolder> {
    Context mContext;

    public NewtripAdapterV1(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row layout parameters from
        // the RecyclerView without adding it to the parent. RecyclerView attaches the row itself
        // when it shows it.
        View convertView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_new_trip_cell_v1, viewGroup, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

    }

    public void removeItem(int position) {

    }

    /**
     * Caches the row's child views at creation, so findViewById is not repeated each time a
     * recycled row is rebound to another position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are public so binding code can set text and click listeners on them
         * directly through the holder.
         */
        public TextView tv_cab_type_v1,tv_way_v1,tv_drop_type_v1,tv_value,tv_day_date_v1,tv_drop_address_v1,tv_trip_id_v1;
        public Button bt_accept_amount,bt_give_your_bid_price;
        public ImageView iv_remove;

        public ViewHolder(View view) {
            super(view);
            tv_cab_type_v1 = view.findViewById(R.id.tv_cab_type_v1);
            tv_way_v1 = view.findViewById(R.id.tv_way_v1);
            tv_drop_type_v1 = view.findViewById(R.id.tv_drop_type_v1);
            tv_value = view.findViewById(R.id.tv_value);
            tv_day_date_v1 = view.findViewById(R.id.tv_day_date_v1);
            tv_drop_address_v1 = view.findViewById(R.id.tv_drop_address_v1);
            tv_trip_id_v1 = view.findViewById(R.id.tv_trip_id_v1);
            bt_accept_amount= view.findViewById(R.id.bt_accept_amount);
            bt_give_your_bid_price = view.findViewById(R.id.bt_give_your_bid_price);
            iv_remove = view.findViewById(R.id.iv_remove);

        }
    }
}
