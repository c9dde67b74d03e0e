/*
 * Turns a list of accepted booking models into rows of an AdapterView, showing route, pickup and
 * completion dates, charges and status flags. Row taps lead to map views, a chat screen,
 * destination notes and a web link. The list passed to the constructor is the live data list. A
 * copy taken at construction is what filter rebuilds that list from before it calls
 * notifyDataSetChanged. getView inflates one layout per new row view and caches its children in a
 * ViewHolder stored as the view's tag. On each bind it points holder.model at the current row, so
 * the click listeners attached at inflation act on that row, and hoursDifference compares pickup
 * time with now to decide whether the unassign button shows.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.user.GozoChatActivity;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.DestinationNotes;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.place.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Supplies rows to an AdapterView through getCount and getView. Calls to filter change which
 * models those two methods see.
 */
public class AcceptedChildAdapter extends BaseAdapter {

    /**
     * Mirrors data.size() as of the last getCount call. Only getCount writes it.
     */
    int total = 0;
    /**
     * The caller's own list, used as is. filter clears and refills it in place, so its current
     * contents are what getCount and getView index into.
     */
    private ArrayList<CabBcbChildModel> data;
    /**
     * A snapshot of the caller's list, taken once in the constructor. filter reads it as the full
     * set and never changes it, so rows added to the caller's list after construction are dropped
     * on the next filter call.
     */
    private ArrayList<CabBcbChildModel> data1;
    LayoutInflater inflater;
    private StringRequest stringRequest;

    Context context;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Reassigned to the row being bound at the start of every getView, so it holds that row only
     * while getView runs.
     */
    private CabBcbChildModel cabBcbChildModel;
    /**
     * Trip type label for the row being bound. It is reset to empty before the booking-type chain
     * and copied into new_adapter_tvtriptype afterwards.
     */
    private String trip_type;
    /**
     * Whole-hour gap from now to pickup, as text, from the latest getView. It is parsed straight
     * back to an int for the unassign check.
     */
    String date_difference;

    /**
     * The data1 copy is shallow: it holds the same model objects as the caller's list, and only
     * the list itself is separate.
     */
    public AcceptedChildAdapter(Context context, ArrayList<CabBcbChildModel> arrlistcab) {
        this.context = context;
        data = arrlistcab;
        data1 = new ArrayList<CabBcbChildModel>();
        this.data1.addAll(data);
        oHttpVendorClient = new VolleyVendorClient(context);
        stringRequest = null;
    }

    /**
     * data is the same list the caller handed to the constructor, so clearing it also empties the
     * caller's list. An empty query refills it from the snapshot copied at construction; any other
     * query refills it with the rows whose id, booking id or route contain it.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means a query that matches no row leaves data empty, so getCount then
        // returns 0.
        data.clear();
        if (charText.length() == 0) {
            data.addAll(data1);
        } else {
            for (CabBcbChildModel wo : data1) {
                // The query and each field are lowercased with the default locale, so case is
                // ignored; the query "ab" matches a booking id "XAB12". A row is added once even
                // when several fields match. A null id, booking id or route name throws
                // NullPointerException here.
                if (wo.getId().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wo.getBookingId().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wo.getBkg_route_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(wo);
                }
            }
        }
        // Tells the attached view to call getCount and getView again so that it shows the refilled
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        total = data.size();
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }
    /**
     * Holds the row's child views, looked up once at inflation and reused on every later bind of
     * the same view, plus the model bound last.
     */
    class ViewHolder {
        TextView lblListHeader, lblListRoute, lblStartDate, lblStartTime, lblTripCompletionDate, lblTripCompletionTime,
                tv_bkg_id, btn_accept, btn_decline;
        ImageView iv,imgview;
        TextView txtCabType, lblCabType;
        TextView adapter_tvpickDate, adapter_tvpickDay, adapter_tvPickupdate, adapter_tvCompletionTime, adapter_tvCompletionDate;
        ImageView iv_route,iv_pck_up,iv_drop;
        TextView adapter_tv_bkid, adapter_tvcabname, adapter_tvRoute, adapter_tvPicklocation,
                adapter_tvdroplocation, adapter_tvdatenumber, adapter_tvamount, adapter_tvpickMonth, adapter_tvpickYear,adapter_pickup_time,new_adapter_tvpickTime,new_adapter_tvtriptype ;
        TextView tvstart_pickupday, tvstart_dayinweek, tvstart_pickMonth, tvstart_pickYear;
        LinearLayout ll_pick_up_loc, ll_drop_loc;
        LinearLayout new_ll_booking_items, ll_sub_date, ll_chat, ll_instruction;
        LinearLayout new_ll_select, ll_driver_allowance, ll_park_and_driver_charge, ll_parking_charge;
        TextView tvAgent,tvairportEntryfeeIncluded ;
        TextView parking_charge_tv, driver_allowance_tv, tvReconfirmed,tv_details_driver_app_required, tv_otp_status,tv_driver_app_required;
        TextView adapter_tvinstruction,new_adapter_promoter;
        TextView tv_count_child,new_adapter_cabtype;
        TextView lb1vendor_amnt, tv_texttier;
        ImageView new_adapter_ivSelected;
        TextView new_adapter_vendor_tvCharge, new_adapter_vendor_tvamount;
        TextView adapter_tvAdvanceAmount, adapter_tvDueAmount, adapter_tvKM, adapter_tvtolltax, adapter_tvstatetax;
        LinearLayout lladvance, lldue, lltotamount, ll_adv_amount;
        View view_ll;
        TextView tvtotdays;
        LinearLayout ll_totDays;
        TextView txt_completiondate, tv_count, tvcount;
        LinearLayout ll_parent_main;
        LinearLayout ll_footLayout;
        TextView tv_pickup, tv_drop, tv_cng_txt,tv_notes_accepted;
        ImageView img_cng_icon,img_night_pickup, img_night_drop, img_night_pickup_gray ,img_night_drop_gray;
        LinearLayout lldes,ll_night_drop,ll_night_pickup,ll_night_charge,lldestinationnote ;
        LinearLayout llviewmore;
        TextView tv_timecap , tv_extratime_rate;
        /**
         * The row currently bound to this view. The listeners set at inflation read it at click
         * time, so a recycled view acts on its new row.
         */
        CabBcbChildModel model;
    }
    /**
     * Reuses the recycled view and its ViewHolder when given one; otherwise it inflates and wires
     * a new one. It then fills the fields from data.get(position). Fields that are set only on
     * some branches keep whatever an earlier row left in a recycled view.
     */
    @Override

    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        // position must be below getCount(), since data.get throws for anything else. This runs
        // before the try, so such an exception is not caught here.
        cabBcbChildModel = data.get(position);
        // Listeners set below must refer to this row, not to the last bound one.
        CabBcbChildModel rowModel = cabBcbChildModel;

        // Any exception in the binding steps is logged by the catch at the end, and the view is
        // returned as far as it was bound. Examples are a null getter result met by equals, or an
        // unparsable pickup date. Steps after the failing one are skipped for that row.
        try {

            if (view != null) {
                // A recycled view was inflated by this method, so its tag is the ViewHolder set
                // below.
                holder = (ViewHolder) view.getTag();
            } else {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.adapter_cab_request, (ViewGroup) null);

                holder = new ViewHolder();
                // vh is a final alias of the new holder so the anonymous listeners can use it.
                // They read vh.model rather than a captured row because they outlive the row they
                // were first bound to.
                final ViewHolder vh = holder;

                holder.btn_accept = (TextView) view.findViewById(R.id.btn_accept);
                holder.btn_decline = (TextView) view.findViewById(R.id.btn_decline);
                holder.new_ll_booking_items = (LinearLayout) view.findViewById(R.id.new_ll_booking_items);
                holder.ll_sub_date = (LinearLayout) view.findViewById(R.id.ll_sub_date);
                holder.ll_chat = (LinearLayout) view.findViewById(R.id.ll_bkg_chat);
                holder.tv_details_driver_app_required = (TextView) view.findViewById(R.id.tv_details_driver_app_required);
                holder.ll_park_and_driver_charge = (LinearLayout) view.findViewById(R.id.ll_park_and_driver_charge);
                holder.ll_driver_allowance = (LinearLayout) view.findViewById(R.id.ll_driver_allowance);
                holder.ll_parking_charge = (LinearLayout) view.findViewById(R.id.ll_parking_charge);
                holder.tvAgent = (TextView) view.findViewById(R.id.tvAgent);
                holder.tv_otp_status = (TextView)view.findViewById(R.id.tv_otp_status);
                holder.tv_driver_app_required =(TextView)view.findViewById(R.id.tv_driver_app_required);

                holder.adapter_tv_bkid = (TextView) view.findViewById(R.id.new_adapter_tv_bkid);
                holder.adapter_tvRoute = (TextView) view.findViewById(R.id.new_adapter_tvRoute);
                holder.new_adapter_tvtriptype = (TextView) view.findViewById(R.id.new_adapter_tvtriptype);
                holder.adapter_tvPicklocation = (TextView) view.findViewById(R.id.new_adapter_tvPicklocation);
                holder.adapter_tvdroplocation = (TextView) view.findViewById(R.id.new_adapter_tvdroplocation);
                holder.adapter_tvamount = (TextView) view.findViewById(R.id.new_adapter_tvamount);
                holder.parking_charge_tv = (TextView) view.findViewById(R.id.parking_charge_tv);
                holder.driver_allowance_tv = (TextView) view.findViewById(R.id.driver_allowance_tv);
                holder.tvReconfirmed = (TextView) view.findViewById(R.id.tvReconfirmed);

                holder.tv_count_child = (TextView) view.findViewById(R.id.tv_count_child);

                holder.new_adapter_vendor_tvCharge = (TextView) view.findViewById(R.id.new_adapter_vendor_tvCharge);

                holder.adapter_tvdatenumber = (TextView) view.findViewById(R.id.adapter_tvdatenumber);
                holder.adapter_tvpickMonth = (TextView) view.findViewById(R.id.adapter_tvpickMonth);
                holder.adapter_tvpickYear = (TextView) view.findViewById(R.id.adapter_tvpickYear);
                holder.adapter_pickup_time = (TextView) view.findViewById(R.id.new_adapter_tvpickTime);
                holder.adapter_tvpickDay = (TextView) view.findViewById(R.id.adapter_tvpickDay);

                holder.tvstart_pickupday = (TextView) view.findViewById(R.id.tvstart_pickupday);
                holder.tvstart_dayinweek = (TextView) view.findViewById(R.id.tvstart_dayinweek);
                holder.tvstart_pickMonth = (TextView) view.findViewById(R.id.tvstart_pickMonth);
                holder.tvstart_pickYear = (TextView) view.findViewById(R.id.tvstart_pickYear);
                holder.lblStartTime = (TextView) view.findViewById(R.id.lblStartTime);

                holder.ll_footLayout = (LinearLayout) view.findViewById(R.id.ll_footLayout);
                holder.iv_route = (ImageView) view.findViewById(R.id.iv_route);
                holder.ll_pick_up_loc = (LinearLayout) view.findViewById(R.id.ll_pick_up_loc);
                holder.ll_drop_loc = (LinearLayout) view.findViewById(R.id.ll_drop_loc);
                holder.iv_pck_up = (ImageView) view.findViewById(R.id.iv_pck_up);
                holder.iv_drop = (ImageView) view.findViewById(R.id.iv_drop);
                holder.txtCabType = (TextView) view.findViewById(R.id.txtCabType);
                //value and premium
                holder.tv_texttier = (TextView) view.findViewById(R.id.tv_texttier);
                holder.tv_notes_accepted = (TextView) view.findViewById(R.id.tv_notes_accepted);
                holder.lldes = (LinearLayout) view.findViewById(R.id.lldes);
                holder.tvairportEntryfeeIncluded = (TextView) view.findViewById(R.id.tvairportEntryfeeIncluded);

                holder.tv_timecap = (TextView) view.findViewById(R.id.tv_extratimecap);
                holder.tv_extratime_rate = (TextView) view.findViewById(R.id.tv_extratime_rate);

                // A tap on the pickup row opens the source point only when the bound row has one.
                // A null source makes the tap do nothing.
                holder.ll_pick_up_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (vh.model.getSource() != null) {
                            Location location = vh.model.getSource();
                            openSourceInMap(location);
                        }
                    }
                });
                // The drop row and iv_drop both open the destination, and ll_pick_up_loc and
                // iv_pck_up both open the source, so the two views of each pair behave alike.
                holder.ll_drop_loc.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (vh.model.getDestination() != null) {
                            Location location = vh.model.getDestination();
                            openDestInMap(location);
                        }
                    }
                });
                // The route icon needs both ends; if either is null, the tap does nothing. Binding
                // hides this icon for booking types "2" and "3".
                holder.iv_route.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (vh.model.getSource() != null && vh.model.getDestination() != null) {
                            Location loc1 = vh.model.getSource();
                            Location loc2 = vh.model.getDestination();
                            openRouteInMap(loc1, loc2);
                        }
                    }
                });
                holder.iv_drop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (vh.model.getDestination() != null) {
                            Location loc = vh.model.getDestination();
                            openDestInMap(loc);
                        }
                    }
                });
                holder.iv_pck_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (vh.model.getSource() != null) {
                            Location loc = vh.model.getSource();
                            openSourceInMap(loc);
                        }
                    }
                });
                holder.adapter_tvdatenumber = (TextView) view.findViewById(R.id.adapter_tvdatenumber);
                holder.adapter_tvpickDay = (TextView) view.findViewById(R.id.adapter_tvpickDay);
                holder.adapter_tvpickMonth = (TextView) view.findViewById(R.id.adapter_tvpickMonth);
                holder.adapter_tvpickYear = (TextView) view.findViewById(R.id.adapter_tvpickYear);
                // new_adapter_tvpickTime uses the same id as adapter_pickup_time, so both fields
                // point at one view. The pickup time written through one is replaced by the
                // completion time written through the other.
                holder.new_adapter_tvpickTime = (TextView) view.findViewById(R.id.new_adapter_tvpickTime);
                holder.adapter_tvinstruction= (TextView) view.findViewById(R.id.adapter_tvinstruction);

                holder.ll_instruction = (LinearLayout) view.findViewById(R.id.ll_instruction);

                holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
                holder.new_adapter_ivSelected = (ImageView) view.findViewById(R.id.new_adapter_ivSelected);
                holder.new_ll_booking_items = (LinearLayout) view.findViewById(R.id.new_ll_booking_items);
                holder.new_ll_select = (LinearLayout) view.findViewById(R.id.new_ll_select);
                holder.new_adapter_vendor_tvamount = (TextView) view.findViewById(R.id.new_adapter_vendor_tvamount);
                holder.adapter_tvAdvanceAmount = (TextView) view.findViewById(R.id.adapter_tvAdvanceAmount);
                holder.adapter_tvDueAmount = (TextView) view.findViewById(R.id.adapter_tvDueAmount);
                holder.ll_adv_amount = (LinearLayout) view.findViewById(R.id.ll_adv_amount);
                holder.adapter_tvtolltax = (TextView) view.findViewById(R.id.adapter_tvtolltax);
                holder.adapter_tvstatetax = (TextView) view.findViewById(R.id.adapter_tvstatetax);
                holder.lladvance = (LinearLayout) view.findViewById(R.id.lladvance);
                holder.lldue = (LinearLayout) view.findViewById(R.id.lldue);
                holder.lltotamount = (LinearLayout) view.findViewById(R.id.lltotamount);
                holder.adapter_tvKM = (TextView) view.findViewById(R.id.adapter_tvKM);
                holder.view_ll = (View) view.findViewById(R.id.view_ll);
                holder.tvtotdays = (TextView) view.findViewById(R.id.tvtotdays);
                holder.ll_totDays = (LinearLayout) view.findViewById(R.id.ll_totDays);
                holder.txt_completiondate = (TextView) view.findViewById(R.id.txt_completiondate);

                holder.new_adapter_promoter = (TextView) view.findViewById(R.id.new_adapter_promoter);

                holder.new_adapter_cabtype= (TextView) view.findViewById(R.id.new_adapter_cabtype);

                holder.ll_night_drop = (LinearLayout) view.findViewById(R.id.ll_night_drop);
                holder.ll_night_pickup = (LinearLayout) view.findViewById(R.id.ll_night_pickup);
                holder.ll_night_charge = (LinearLayout) view.findViewById(R.id.ll_night_charge);
                // The footer is hidden only here, at inflation, and binding never shows it again,
                // so it stays hidden for the life of the view.
                holder.ll_footLayout.setVisibility(View.GONE);

                holder.iv_route = (ImageView) view.findViewById(R.id.iv_route);
                holder.tv_pickup = (TextView) view.findViewById(R.id.tv_pickup);
                holder.tv_drop = (TextView) view.findViewById(R.id.tv_drop);
                holder.tv_cng_txt = (TextView) view.findViewById(R.id.tvCngText);
                holder.img_cng_icon = (ImageView) view.findViewById(R.id.imgCngIcon);
                holder.lldestinationnote = (LinearLayout) view.findViewById(R.id.lldestinationnote);

                holder.img_night_pickup = (ImageView) view.findViewById(R.id.img_night_pickup);
                holder.img_night_drop = (ImageView) view.findViewById(R.id.img_night_drop);
                holder.img_night_pickup_gray = (ImageView) view.findViewById(R.id.img_night_pickup_gray);
                holder.img_night_drop_gray = (ImageView) view.findViewById(R.id.img_night_drop_gray);

                holder.llviewmore = (LinearLayout)view.findViewById(R.id.llviewmore);

                holder.tv_timecap = (TextView) view.findViewById(R.id.tv_extratimecap);
                holder.tv_extratime_rate = (TextView) view.findViewById(R.id.tv_extratime_rate);

                // Storing the holder as the tag lets a recycled view skip all of the lookups
                // above.
                view.setTag(holder);
            }

            // This is set before any binding step that can throw, so even a row whose later steps
            // fail is the one the inflation-time listeners open.
            holder.model = rowModel;
            holder.new_ll_booking_items.setVisibility(View.VISIBLE);

            // An empty instruction hides the whole instruction block. A non-empty one is shown
            // here and is set again later from the same getter.
            if (!cabBcbChildModel.getInstruction().equalsIgnoreCase("")) {
                holder.ll_instruction.setVisibility(View.VISIBLE);
                holder.adapter_tvinstruction.setText(cabBcbChildModel.getInstruction());
            } else {
                holder.ll_instruction.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and replaces the old one. It captures rowModel,
            // so it requests the notes of this row, passing the row id and the constant 2.
            holder.tv_notes_accepted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DestinationNotes(context).volleyRequestForDestinationNotes(rowModel.getId(), 2);
                }
            });


            // Booking types "2" and "3" hide the route icon, so its map action can only be reached
            // for other types.
            if (cabBcbChildModel.getBkg_booking_type().equals("2") || cabBcbChildModel.getBkg_booking_type().equals("3")) {
                holder.iv_route.setVisibility(View.GONE);
            } else {
                holder.iv_route.setVisibility(View.VISIBLE);
            }

            String agentName = cabBcbChildModel.getAgent_name();
            // A null agent name throws here. An empty one hides the label.
            if (agentName.equalsIgnoreCase("")) {
                holder.tvAgent.setVisibility(View.GONE);
            } else {
                holder.tvAgent.setVisibility(View.VISIBLE);
                holder.tvAgent.setText(agentName);
            }

            // Only the exact string "1" shows the driver-app notice. Any other value, including an
            // empty one, hides it.
            if(cabBcbChildModel.getDriver_app_required().equals("1")) {
                holder.tv_details_driver_app_required.setVisibility(View.VISIBLE);
                holder.tv_details_driver_app_required.setTextColor(context.getResources().getColor(R.color.reddeep));
                holder.tv_details_driver_app_required.setText(context.getResources().getString(R.string.driver_app_required));
            } else
                holder.tv_details_driver_app_required.setVisibility(View.GONE);

            // "1" shows the otp_required string and "2" the otp_verified string, each with its own
            // colour. Anything else hides the label. Both checks ignore case.
            if(cabBcbChildModel.getBpr_trip_otp_required().equalsIgnoreCase("1")) {
                holder.tv_otp_status.setVisibility(View.VISIBLE);
                holder.tv_otp_status.setTextColor(context.getResources().getColor(R.color.gozo_orange_dark));
                holder.tv_otp_status.setText(context.getResources().getString(R.string.otp_required));
            } else  if(cabBcbChildModel.getBpr_trip_otp_required().equalsIgnoreCase("2")) {
                holder.tv_otp_status.setVisibility(View.VISIBLE);
                holder.tv_otp_status.setTextColor(context.getResources().getColor(R.color.gozo_green));
                holder.tv_otp_status.setText(context.getResources().getString(R.string.otp_verified));
            } else {
                holder.tv_otp_status.setVisibility(View.GONE);
            }

            // "1" shows the fixed text "Reconfirmed" in black and "0" shows the pending message in
            // red. Any other value hides the label.
            if(cabBcbChildModel.getBkg_reconfirm_id().equalsIgnoreCase("1")) {
                holder.tvReconfirmed.setVisibility(View.VISIBLE);
                holder.tvReconfirmed.setText("Reconfirmed");
                holder.tvReconfirmed.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if(cabBcbChildModel.getBkg_reconfirm_id().equalsIgnoreCase("0")) {
                holder.tvReconfirmed.setVisibility(View.VISIBLE);
                holder.tvReconfirmed.setText(context.getResources().getString(R.string.reconfirm_pending_msg));
                holder.tvReconfirmed.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.tvReconfirmed.setVisibility(View.GONE);
            }

            // A distance of "120" becomes "120KM". An empty distance clears the label so a
            // recycled view shows no old value.
            if (!cabBcbChildModel.getBkg_trip_distance().equalsIgnoreCase(""))
                holder.adapter_tvKM.setText(cabBcbChildModel.getBkg_trip_distance()+"KM");
            else
                holder.adapter_tvKM.setText("");

            // An extra per-km rate of "12" shows as "12/-". An empty rate shows "0" with no
            // suffix.
            if (!cabBcbChildModel.getBkg_rate_per_km_extra().equalsIgnoreCase(""))
                holder.new_adapter_vendor_tvCharge.setText(cabBcbChildModel.getBkg_rate_per_km_extra()+"/-");
            else
                holder.new_adapter_vendor_tvCharge.setText("0");

            // The branches are tried in order. If isFlexxi is "1", every branch that requires it
            // not to be "1" fails, so the type "6" branch catches it first and the label is
            // "Flexxi trip" whatever the booking type. Only types "2" and "3" show the total-days
            // row.
            // For a code no branch covers, trip_type stays empty and the completion label is not
            // assigned here.
            trip_type = "";
            if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("1") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "one way";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("2") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "return";
                holder.txt_completiondate.setText(context.getResources().getString(R.string.return_date));
                holder.ll_totDays.setVisibility(View.VISIBLE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("3") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "multi way";
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
                holder.ll_totDays.setVisibility(View.VISIBLE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("4") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "airport transfer";
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("5") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "package";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
            }else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("6") || cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "Flexxi trip";
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("7") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "shuttle";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
            }else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("8") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "package";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("9") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "day rental (4hr-40km)";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
            }else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("10") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "day rental (8hr-80km)";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
            }else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("11") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "day rental (12hr-120km)";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
            }   else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("15") || cabBcbChildModel.getIsFlexxi().equals("1")) {
            trip_type = "Local Transfer Package";
            holder.ll_totDays.setVisibility(View.GONE);
            holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
        }

            // Only "1", in any case, counts as included. Every other value, including an empty
            // one, shows "Excluded".
            if (cabBcbChildModel.getBkg_is_toll_tax_included().equalsIgnoreCase("1")) {
                holder.adapter_tvtolltax.setText("Included");
            }else {
                holder.adapter_tvtolltax.setText("Excluded");
            }

            int bkg_driver_allowance_amount = cabBcbChildModel.getBkg_driver_allowance_amount();
            // A zero allowance hides only the allowance row. The container
            // ll_park_and_driver_charge keeps whatever visibility it had before.
            if(bkg_driver_allowance_amount == 0) {
                holder.ll_driver_allowance.setVisibility(View.GONE);
            } else {
                holder.ll_park_and_driver_charge.setVisibility(View.VISIBLE);
                // A positive amount shows "Included" without the figure. A negative one keeps the
                // row's space but hides it with INVISIBLE.
                if(bkg_driver_allowance_amount > 0 ) {
                    holder.ll_driver_allowance.setVisibility(View.VISIBLE);
                    holder.driver_allowance_tv.setText("Included");
                } else {
                    holder.ll_driver_allowance.setVisibility(View.INVISIBLE);
                }
            }

            // Airport entry fee

            Integer isAirportEntryFeeIncluded =cabBcbChildModel.getIsAirportEntryFeeIncluded();
            // The getter returns an Integer that can be null, and null hides the label. 1 shows
            // the included string and any other number shows the excluded one. The value is
            // unboxed only after this null check.
            if(isAirportEntryFeeIncluded!=null)
            {

                int isairportentryfeeincluded= cabBcbChildModel.getIsAirportEntryFeeIncluded();
                holder.tvairportEntryfeeIncluded.setVisibility(View.VISIBLE);
                if(isairportentryfeeincluded == 1)
                {
                    holder.tvairportEntryfeeIncluded.setText(R.string.airport_entry_fee_included);
                }
                else
                {
                    holder.tvairportEntryfeeIncluded.setText(R.string.airport_entry_fee_excluded);
                }
            }else
            {
                holder.tvairportEntryfeeIncluded.setVisibility(View.GONE);
            }

            // Null and non-positive parking charges both use INVISIBLE, so the row keeps its space
            // in the layout.
            if (cabBcbChildModel.getBkg_parking_charge()!=null) {

                int bkg_parking_charge = cabBcbChildModel.getBkg_parking_charge();
                if(bkg_parking_charge > 0) {
                    holder.ll_parking_charge.setVisibility(View.VISIBLE);
                    // A charge of 150 reads "Included ( up to 150/- )".
                    holder.parking_charge_tv.setText("Included"+" ( up to "+bkg_parking_charge+"/- )");
                } else {
                    holder.ll_parking_charge.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ll_parking_charge.setVisibility(View.INVISIBLE);
            }

            // Errors in this block are logged and binding goes on. tvtotdays is updated only if
            // both calls before it return without throwing.
            try {

                EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(), "yyyy-MM-dd HH:mm:SS", "dd-MM-yyyy");
                EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:SS", "dd-MM-yyyy");
                holder.tvtotdays.setText(cabBcbChildModel.getTotalTripDuration());
            } catch (Exception e){
                GLogger.error(e);
            }


            if (cabBcbChildModel.getBkg_is_state_tax_included().equalsIgnoreCase("1")) {
                holder.adapter_tvstatetax.setText("Included");
            }else {
                holder.adapter_tvstatetax.setText("Excluded");
            }

            holder.adapter_tv_bkid.setText(cabBcbChildModel.getBookingId());

            holder.new_adapter_tvtriptype.setText(trip_type);

            holder.adapter_tvRoute.setText(cabBcbChildModel.getBkg_route_name());
            holder.adapter_tvPicklocation.setText(cabBcbChildModel.getPickupAddress());
            holder.adapter_tvdroplocation.setText(cabBcbChildModel.getDropAddress());
            // This writes the pickup time into new_adapter_tvpickTime. When a completion date
            // exists, the same view is overwritten with the completion time further down.
            holder.adapter_pickup_time.setText(cabBcbChildModel.getPickupTime());
            // The day of week set here is likewise replaced by the completion day when a
            // completion date is present.
            holder.adapter_tvpickDay.setText(cabBcbChildModel.getPickupDayOfWeek());
            holder.btn_accept.setText("Assign Driver");
            // The current time becomes text here and is parsed below with the pattern yyyy-MM-dd
            // HH:mm:ss. If the text does not fit that pattern, parse throws and the outer catch
            // ends binding for this row.
            String todayDate = EIDateFormat.DateToSQL(new Date());

            String pickup_date = cabBcbChildModel.getBkg_pickup_date();
            // Both formatters are local to this call, so no SimpleDateFormat instance is shared
            // between binds.
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // An empty or differently formatted pickup date throws ParseException here. The outer
            // catch then skips everything below, including the unassign button, amounts, dates and
            // the chat listener.
            Date startdate = simpleDateFormat1.parse(pickup_date);
            Date endDate = simpleDateFormat2.parse(todayDate);

            // Formatting and then parsing again drops any milliseconds, since the pattern stops at
            // seconds. The hour gap is then taken between two whole-second times.
            Date sdate = simpleDateFormat2.parse(simpleDateFormat2.format(startdate));
            Date edate = simpleDateFormat2.parse(simpleDateFormat2.format(endDate));
            date_difference = hoursDifference(sdate, edate);
            int hours = Integer.parseInt(date_difference);
            // Hours are truncated. A pickup 23 h 59 min ahead gives 23 and hides Unassign, while
            // 24 h 10 min ahead gives 24 and shows it. A pickup already past gives zero or a
            // negative number, which also hides it.
            if (hours < 24) {
                holder.btn_decline.setVisibility(View.GONE);
            } else {
                holder.btn_decline.setVisibility(View.VISIBLE);
            }
            // The decline button is relabelled Unassign on every bind that reaches here, whether
            // or not it is visible.
            holder.btn_decline.setText("Unassign");
            // An amount of 2500 shows as "2500/-".
            holder.adapter_tvamount.setText(cabBcbChildModel.getAmount() + "/-");
            // The instruction text is set even when the block was hidden above, so a hidden block
            // still holds this row's text.
            holder.adapter_tvinstruction.setText(cabBcbChildModel.getInstruction());

            // An empty pickup date leaves the date-number, year and month views as they were. A
            // null one throws, and the outer catch handles it.
            if (!cabBcbChildModel.getPick_up_date().equalsIgnoreCase("")) {
                String nPick = EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:ss", "dd");
                holder.adapter_tvdatenumber.setText(nPick);
                String nPickyear = EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:ss", "yyyy");
                holder.adapter_tvpickYear.setText(nPickyear);
                String nPickmonth = EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:ss", "MMM");
                holder.adapter_tvpickMonth.setText(nPickmonth);
            }

            // A non-empty completion date overwrites the day, year, month, weekday and time just
            // written from the pickup data. These views therefore show completion when there is
            // one, and pickup otherwise.
            if (cabBcbChildModel.getTrip_complete_date_time()  != null && !cabBcbChildModel.getTrip_complete_date_time().isEmpty()) {
                String nPick = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(), "yyyy-MM-dd HH:mm:ss", "dd");
                holder.adapter_tvdatenumber.setText(nPick);
                String nPickyear = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(), "yyyy-MM-dd HH:mm:ss", "yyyy");
                holder.adapter_tvpickYear.setText(nPickyear);
                String nPickmonth = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(), "yyyy-MM-dd HH:mm:ss", "MMM");
                holder.adapter_tvpickMonth.setText(nPickmonth);
                String nComp_pickday = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(), "yyyy-MM-dd HH:mm:ss", "EEEE");
                holder.adapter_tvpickDay.setText(nComp_pickday);
                holder.new_adapter_tvpickTime.setText(EIDateFormat.SQLtoTime12(cabBcbChildModel.getTrip_complete_date_time()));
            }

            // The separate start-date views show the pickup date whenever it is non-empty. The
            // completion block above does not affect them.
            if (!cabBcbChildModel.getPick_up_date().equalsIgnoreCase("")) {
                String nPick = EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:ss", "dd");
                holder.tvstart_pickupday.setText(nPick);
                String nPickyear = EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:ss", "yyyy");
                holder.tvstart_pickYear.setText(nPickyear);
                String nPickmonth = EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:ss", "MMM");
                holder.tvstart_pickMonth.setText(nPickmonth);
                String nPick_pickdate = EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:ss", "EEEE");
                holder.tvstart_dayinweek.setText(nPick_pickdate);
                holder.lblStartTime.setText(EIDateFormat.SQLtoTime12(cabBcbChildModel.getPick_up_date()));
            }
            // An advance of "500" shows as "500 /- " with spaces. An empty advance clears the
            // view.
            if (!cabBcbChildModel.getBkg_advance_amount().equalsIgnoreCase(""))
                holder.adapter_tvAdvanceAmount.setText(cabBcbChildModel.getBkg_advance_amount() + " /- ");
            else
                holder.adapter_tvAdvanceAmount.setText("");

            if (!cabBcbChildModel.getBkg_amount_due().equalsIgnoreCase(""))
                holder.adapter_tvDueAmount.setText(cabBcbChildModel.getBkg_amount_due() + " /- ");
            else
                holder.adapter_tvDueAmount.setText("");

            // Values other than "0" and "1" leave both blocks as a recycled view had them. The
            // due-amount block is not touched by this switch.
            if (cabBcbChildModel.getShow_total_amount().equalsIgnoreCase("0")) {
                holder.lladvance.setVisibility(View.GONE);
                holder.lltotamount.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getShow_total_amount().equalsIgnoreCase("1")) {
                holder.lladvance.setVisibility(View.VISIBLE);
                holder.lltotamount.setVisibility(View.VISIBLE);
            }


            //     --------------Child Adapter Items on Click----------------------
            String bkg_id = cabBcbChildModel.getId();
            // These are copied into effectively final locals so the chat listener sends this row's
            // id, booking id and route. Otherwise it would use whatever row cabBcbChildModel
            // points at when tapped.
            String champ = cabBcbChildModel.getBookingId();
            String routename = cabBcbChildModel.getBkg_route_name();
            cabBcbChildModel.getPickupDate();
            String.valueOf(new SessionManager(context).getVnd_id());

            //key:Chat
            holder.ll_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The three extras use the keys bkg_id, bookingId and route. The receiving
                    // activity must read the same keys.
                    Intent chatIntent = new Intent(context, GozoChatActivity.class);
                    chatIntent.putExtra("bkg_id", bkg_id);
                    chatIntent.putExtra("bookingId", champ);
                    chatIntent.putExtra("route", routename);
                    context.startActivity(chatIntent);
                }
            });

            String nightdropincluded = cabBcbChildModel.getBkg_night_drop_included();
            String nightpickupincluded = cabBcbChildModel.getBkg_night_pickup_included();
            String cngallowed = cabBcbChildModel.getIs_cng_allowed();
            // These getters feed the string comparisons below, so a null from any of them throws
            // and ends binding through the outer catch.
            String cab_lavel = cabBcbChildModel.getCab_lavel();
            String notes_check = cabBcbChildModel.getIsDestinationNote();
            String cabTypeTier = cabBcbChildModel.getCab_type_tier();
            // The model name is shown in upper case using the default locale. A null model name
            // throws here.
            holder.txtCabType.setText(cabBcbChildModel.getCab_model().toUpperCase());

            holder.tv_texttier.setText(cab_lavel);
            // Matching ignores case, so "Value", "value+" and "SELECT" pick the three backgrounds.
            // Only the select tier shows the cab type tier text.
            if(cab_lavel.equalsIgnoreCase("value")){
                holder.tv_texttier.setBackground(context.getDrawable(R.drawable.value_oval_background));
                holder.new_adapter_cabtype.setVisibility(View.GONE);
            }else if(cab_lavel.equalsIgnoreCase("value+")){
                holder.tv_texttier.setBackground(context.getDrawable(R.drawable.valueolus_oval_background));
                holder.new_adapter_cabtype.setVisibility(View.GONE);
            }else if(cab_lavel.equalsIgnoreCase("select")){
                holder.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                holder.new_adapter_cabtype.setVisibility(View.VISIBLE);
                holder.new_adapter_cabtype.setText(cabTypeTier);
            }else{
                // Any other level, including an empty one, reuses the select background but hides
                // the tier text.
                holder.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                holder.new_adapter_cabtype.setVisibility(View.GONE);
            }


            // "1" shows img_night_pickup with the included text. Any other value shows the grey
            // icon with the excluded text instead, so exactly one of the two icons is visible.
            if (nightpickupincluded.equals("1")) {
                holder.img_night_pickup.setVisibility(View.VISIBLE);
                holder.tv_pickup.setText(context.getResources().getString(R.string.night_pickup_included));
                holder.img_night_pickup_gray.setVisibility(View.GONE);
            } else {
                holder.tv_pickup.setText(context.getResources().getString(R.string.night_pickup_excluded));
                holder.img_night_pickup.setVisibility(View.GONE);
                holder.img_night_pickup_gray.setVisibility(View.VISIBLE);
            }

            // Night drop follows the same rule, checked independently of pickup.
            if (nightdropincluded.equals("1")) {
                holder.img_night_drop.setVisibility(View.VISIBLE);
                holder.img_night_drop_gray.setVisibility(View.GONE);
                holder.tv_drop.setText(context.getResources().getString(R.string.night_drop_included));
            } else {
                holder.img_night_drop.setVisibility(View.GONE);
                holder.img_night_drop_gray.setVisibility(View.VISIBLE);
                holder.tv_drop.setText(context.getResources().getString(R.string.night_drop_excluded));
            }

            // "0", "1" and "2" each set their own icon and text. Any other value leaves the icon
            // and text from the previous row on a recycled view.
            if (cngallowed.equals("0")) {
                holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cng_not_allowd,null));
                holder.tv_cng_txt.setText(context.getResources().getString(R.string.not_allowed));
            } else if (cngallowed.equals("1")) {
                holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_allowd_icon,null));
                holder.tv_cng_txt.setText(context.getResources().getString(R.string.allowed));

            }else if (cngallowed.equals("2")) {
                holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_carrier_icon,null));
                holder.tv_cng_txt.setText(context.getResources().getString(R.string.rooftop_carrier));

            }

            // "1", in any case, shows both the note link and its container. Anything else hides
            // both.
            if(notes_check.equalsIgnoreCase("1")) {
                holder.lldestinationnote.setVisibility(View.VISIBLE);
                holder.lldes.setVisibility(View.VISIBLE);
            }else{
                holder.lldestinationnote.setVisibility(View.GONE);
                holder.lldes.setVisibility(View.GONE);
            }

            // Like the tv_notes_accepted listener, this one is replaced on each bind and requests
            // the notes for rowModel's id with the constant 2.
            holder.lldestinationnote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DestinationNotes(context).volleyRequestForDestinationNotes(rowModel.getId(),2);
                }
            });

            String bkvn_url = cabBcbChildModel.getBkvn_url();

            holder.llviewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // bkvn_url was captured at bind time. ACTION_VIEW hands the link to whichever
                    // installed app handles its scheme.
                    Uri uri = Uri.parse(bkvn_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });

            // A null time cap leaves the previous text. A cap of 30 shows "30 minute", and the
            // value is also written to the error log under the tag timecap.
            if (cabBcbChildModel.getExtraTimeCap() != null){
                Log.e("timecap",cabBcbChildModel.getExtraTimeCap()+"");
                holder.tv_timecap.setText(cabBcbChildModel.getExtraTimeCap() + " minute");
            }
            // A charge of 2 shows "Rs.2", while null leaves the previous text. The value is logged
            // under the tag rate.
            if (cabBcbChildModel.getBkg_extra_per_min_charge() != null){
                Log.e("rate",cabBcbChildModel.getBkg_extra_per_min_charge()+"");
                holder.tv_extratime_rate.setText("Rs."+cabBcbChildModel.getBkg_extra_per_min_charge());
            }



        } catch (Exception e) {
            // GLogger records the exception. The view is still returned, so the list keeps a row
            // for this position even when binding stopped partway.
            GLogger.error(e);
        }

        return view;
    }


    /**
     * Returns date1 minus date2 in whole hours as text, truncated toward zero by long division.
     * For example, date1 one and a half hours after date2 gives "1", and one and a half hours
     * before gives "-1", not "-2".
     */
    private String hoursDifference(Date date1, Date date2) {

        // 3,600,000 ms per hour. The int product fits, then widens to long.
        final long MILLI_TO_HOUR = 1000 * 60 * 60;
        long difference = date1.getTime() - date2.getTime();
        long hours = difference / (MILLI_TO_HOUR);
        String differeceInHours = "";
        if (date1.getTime() < date2.getTime()) {
            differeceInHours = String.valueOf(hours);
        } else {
            differeceInHours = String.valueOf(hours);
        }
        return differeceInHours;
    }

    /**
     * Opens a directions URL between the two coordinates. Source 12.5, 45.25 and destination 13.0,
     * 46.0 give saddr=12.5,45.25&daddr=13.0,46.0. No package is set, so the system picks the
     * handling app.
     */
    private void openRouteInMap(Location loc1, Location loc2) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?" + "saddr="
                        + loc1.getCoordinates().getLatitude() + "," + loc1.getCoordinates().getLongitude() + "&daddr=" + loc2.getCoordinates().getLatitude() + "," + loc2.getCoordinates().getLongitude()));
        context.startActivity(intent);
    }

    private void openSourceInMap(Location loc) {
        // Builds a q=loc: query from the coordinates, so 12.5, 45.25 gives q=loc:12.5,45.25.
        String link = "http://maps.google.com/maps?q=loc:" + loc.getCoordinates().getLatitude() + "," + loc.getCoordinates().getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Pinning the Maps activity by class name means the intent resolves only when that app is
        // installed. Otherwise startActivity throws ActivityNotFoundException.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }


    /**
     * Uses the same URL form and pinned activity as openSourceInMap. Its callers pass the
     * destination point.
     */
    private void openDestInMap(Location loc) {
        String link = "http://maps.google.com/maps?q=loc:" + loc.getCoordinates().getLatitude() + "," + loc.getCoordinates().getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }

}
