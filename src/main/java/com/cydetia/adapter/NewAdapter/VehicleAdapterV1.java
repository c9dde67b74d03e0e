/*
 * Supplies a RecyclerView with vehicle rows inflated from layout_vehical_list_cell_v1. Each row's
 * text views, edit image and remove button are found once, when its ViewHolder is created, and
 * kept on that holder.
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

public class VehicleAdapterV1  extends RecyclerView.Adapter<VehicleAdapterV1.ViewHolder> {
    Context mContext;

    public VehicleAdapterV1(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row layout parameters from
        // the RecyclerView without attaching it. RecyclerView adds the row when it displays it.
        View convertView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_vehical_list_cell_v1, viewGroup, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

    }

    public void removeItem(int position) {

    }

    /**
     * Caches each row's child views at creation, so recycled rows can be rebound without new
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_approval_v1, new_adapter_cartype_v1,tv_year_manufact_v1,new_car_number_v1,tv_vehical_color_v1;
        public ImageView iv_edit_v1;
        public Button btn_remove_v1;

        public ViewHolder(View view) {
            super(view);
            tv_approval_v1 = view.findViewById(R.id.tv_approval_v1);
            new_adapter_cartype_v1 = view.findViewById(R.id.new_adapter_cartype_v1);
            tv_year_manufact_v1 = view.findViewById(R.id.tv_year_manufact_v1);
            new_car_number_v1 = view.findViewById(R.id.new_car_number_v1);
            tv_vehical_color_v1 = view.findViewById(R.id.tv_vehical_color_v1);
            iv_edit_v1 = view.findViewById(R.id.iv_edit_v1);
            btn_remove_v1 = view.findViewById(R.id.btn_remove_v1);
        }
    }
}
