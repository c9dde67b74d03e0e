/*
 * Feeds an ExpandableListView with one group per VendorModel ledger entry and one child per
 * VendorBookingModel in that entry's child list. Group and child rows reuse their views through a
 * ViewHolder stored as the view's tag. Each view getter wraps its work in a try block, so a bad
 * field is logged and the row is returned partly filled. Unlike the RecyclerView adapters, group
 * rows show the stored amount without negation, read dates that carry a time part, and always show
 * the trip amount. Every getter reads all_data, the list passed to the constructor.
 */
package com.cydetia.vendor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velvavan.lib.EIDateFormat;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.VendorBookingModel;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.ArrayList;

public class AccountExpandableAdapter extends BaseExpandableListAdapter {
    private final Activity context;
    /**
     * A copy taken at construction, unlike all_data, so later changes to the caller's list do not
     * reach it.
     */
    private final ArrayList<VendorModel> data1;
    /**
     * Overwritten by each getGroupView call, so it holds only the entry bound most recently.
     */
    private VendorModel vendormodel;
    private final ArrayList<VendorModel> all_data;
    private LayoutInflater inflater;
    private int total, totalChild;
    VolleyVendorClient oHttpVendorClient;

    public AccountExpandableAdapter(Activity context, ArrayList<VendorModel> arrlistcab) {
        this.context = context;
        this.all_data = arrlistcab;
        oHttpVendorClient = new VolleyVendorClient(context);
        data1 = new ArrayList<>();
        data1.addAll(arrlistcab);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView casts the result to VendorBookingModel, so each group's child list must
        // hold that type.
        return all_data.get(groupPosition).getChildlist().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        VendorBookingModel child = (VendorBookingModel) this.getChild(groupPosition, childPosition);
        try {
            // A new row is inflated once and its views are cached in the tag. A recycled row reads
            // its holder back instead.
            if (convertView == null) {

                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null parent, the layout params of the child layout's root are not
                // applied.
                convertView = infalInflater.inflate(R.layout.account_child_layout,
                        null);
                holder = new ViewHolder();
                holder.tvroutename = convertView.findViewById(R.id.tvroutename);
                holder.tvbooking_id = convertView.findViewById(R.id.tvbooking_id);
                holder.tv_userPhone = convertView.findViewById(R.id.tv_userPhone);
                holder.tv_userEmail = convertView.findViewById(R.id.tv_userEmail);
                holder.tv_amount = convertView.findViewById(R.id.tv_amount);
                holder.tv_userCity = convertView.findViewById(R.id.tv_userCity);
                holder.tv_advamount = convertView.findViewById(R.id.tv_advamount);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null booking id, route or collected value throws inside the try block. It is
            // logged, and the later fields keep their recycled text.
            if (!child.getBkg_id().equalsIgnoreCase("")) {
                holder.tvbooking_id.setText(child.getBkg_id());

            } else {
                holder.tvbooking_id.setText("");
            }
            // The route text is set and then hidden. An empty route leaves the view as it was
            // recycled.
            if (!child.getBkg_route().equalsIgnoreCase("")) {
                holder.tvroutename.setText(child.getBkg_route());
                holder.tvroutename.setVisibility(View.GONE);
            }
            if (!child.getBkg_vendor_collected().equalsIgnoreCase("")) {
                holder.tv_amount.setText(context.getResources().getString(R.string.Rs) + " " + child.getBkg_vendor_collected());
            } else {
                holder.tv_amount.setText("");
            }

        } catch (Exception e) {
            GLogger.error(e);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        totalChild = all_data.get(groupPosition).getChildlist().size();
        return all_data.get(groupPosition).getChildlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return all_data.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        total = all_data.size();
        return all_data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        try {
            vendormodel = null;
            vendormodel = all_data.get(groupPosition);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_account, parent, false);
                holder.lb1transact_amnt = convertView.findViewById(R.id.lb1transact_amnt);
                // The default colours are captured once at inflation so that non-negative amounts
                // can restore them after a recycled row was shown in red.
                holder.defaultAmntColors = holder.lb1transact_amnt.getTextColors();
                holder.ac_type = convertView.findViewById(R.id.ac_type);
                holder.tvtransact_date = convertView.findViewById(R.id.tvtransact_date);
                holder.tvtransact_tripid = convertView.findViewById(R.id.tvtransact_tripid);
                holder.tv_triproute = convertView.findViewById(R.id.tv_triproute);
                holder.tvtransact_remark = convertView.findViewById(R.id.tvtransact_remark);
                holder.tvtripAmount = convertView.findViewById(R.id.tvtripAmount);
                holder.tvtripRoutName = convertView.findViewById(R.id.tvtripRoutName);
                holder.tv_totalCash = convertView.findViewById(R.id.tv_totalCash);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.tvtransact_remark.setVisibility(View.GONE);

            try {
                // Group dates include a time of day, so the input pattern has one. The suffix rule
                // is the same as in AccountAdapter.
                String day_output = EIDateFormat.format(vendormodel.getVen_trans_date(), "yyyy-MM-dd HH:mm:ss", "d");
                String date_output = day_output + AccountAdapter.ordinalSuffix(day_output) + " " + EIDateFormat.format(vendormodel.getVen_trans_date(), "yyyy-MM-dd HH:mm:ss", "MMMM, yyyy");
                holder.tvtransact_date.setText(date_output);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Transaction amount
            double transact_amnt = Double.parseDouble(vendormodel.getVen_trans_amount());

            // The stored value is not negated here. A stored -150 shows as -150 in red, and a
            // stored 200 shows as 200 in the default colours. The int cast truncates, so 12.7
            // shows as 12.
            if (transact_amnt < 0) {
                holder.lb1transact_amnt.setText(context.getResources().getString(R.string.Rs) + " " + (int) (transact_amnt));
                holder.lb1transact_amnt.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.lb1transact_amnt.setText(context.getResources().getString(R.string.Rs) + " " + (int) (transact_amnt));
                holder.lb1transact_amnt.setTextColor(holder.defaultAmntColors);
            }


            // A trip id that is neither null nor "null" shows the id line and a collected line
            // built from the trip's collected amount and origin city. The route name is filled but
            // then hidden.
            if (!filterNullValue(vendormodel.getBcb_id()).equalsIgnoreCase("")) {
                holder.tvtransact_tripid.setVisibility(View.VISIBLE);
                holder.tvtripRoutName.setVisibility(View.VISIBLE);
                holder.tv_totalCash.setVisibility(View.VISIBLE);
                holder.tvtransact_tripid.setText("TripID: " + vendormodel.getBcb_id());
                holder.tvtripRoutName.setText("( " + vendormodel.getFrom_city() + " )");
                holder.tvtripRoutName.setVisibility(View.GONE);
                holder.tv_totalCash.setText("Collected: " + context.getResources().getString(R.string.Rs) + vendormodel.getTrip_vendor_collected() + " " + vendormodel.getFrom_city());
            } else {
                holder.tvtransact_tripid.setVisibility(View.GONE);
                holder.tvtransact_tripid.setText("");
                holder.tv_totalCash.setVisibility(View.GONE);
                holder.tv_totalCash.setText("");
            }

            // The trip amount is shown whether or not the entry has a trip id.
            holder.tvtripAmount.setVisibility(View.VISIBLE);
            holder.tvtripAmount.setText(context.getResources().getString(R.string.Rs) + " " + vendormodel.getTrip_amount());
        } catch (Exception e) {
            GLogger.error(e);
        }


        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // False because getGroupId and getChildId return positions, which change when the list
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * One holder type serves both layouts. Group rows fill the ledger fields and child rows fill
     * the booking fields, each leaving the other set unused.
     */
    private static class ViewHolder {

        public TextView lb1transact_amnt, ac_type, tvtransact_tripid, tvtransact_remark, tvtransact_date, tv_triproute, tvtripAmount, tvtripRoutName, tv_totalCash, tvroutename, tvbooking_id;
        public TextView tv_userPhone, tv_userEmail, tv_amount, tv_userCity, tv_advamount;
        public ColorStateList defaultAmntColors;

    }

    /**
     * Maps both null and the text "null", in any case, to an empty string.
     */
    public String filterNullValue(String value) {
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

}
