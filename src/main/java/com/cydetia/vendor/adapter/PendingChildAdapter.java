/*
 * Turns a list of pending booking records into rows of an Android list view and lets the screen
 * narrow that list by a search text. The adapter keeps two lists: data, the rows it shows, and
 * data1, a copy of every record taken at construction that filter rebuilds data from before
 * calling notifyDataSetChanged. getView reuses rows through a ViewHolder stored in the view's tag
 * and rebinds every field from the row's model on each call. The holder's model field is the state
 * shared with the click listeners, which read it when tapped to open the map activity, a
 * destination note or a details link.
 */
package com.cydetia.vendor.adapter;

import android.content.ActivityNotFoundException;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.DestinationNotes;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.place.Location;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Extends BaseAdapter, so the list view asks getCount for the size and getView for each row, and
 * never needs getItem or getItemId here.
 */
public class PendingChildAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The displayed rows. This is the very list the caller passed in, not a copy, so filter clears
     * and refills the caller's list in place.
     */
    private ArrayList<CabBcbChildModel> data;
    /**
     * Every record as of construction, the fixed source that each filter call starts from. Records
     * the caller adds to its list later are not in it.
     */
    private ArrayList<CabBcbChildModel> data1;
    /**
     * Scratch slot that getView points at the row being bound; it is replaced on every call and
     * holds nothing between calls.
     */
    private CabBcbChildModel cabBcbChildModel;
    private JsonObjectRequest jsonObjectRequest = null;
    private StringRequest stringRequest;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Row count cached by getCount each time the list view asks for the size.
     */
    int total = 0;
    /**
     * Scratch bag counts written during each bind before being shown on the row; see the bag text
     * in getView.
     */
    int bgBag,smbag;

    /**
     * The constructor must receive a non-null list, since addAll on null throws. After it runs,
     * data and data1 hold the same records in the same order, so the first draw shows everything.
     */
    public PendingChildAdapter(Context context, ArrayList<CabBcbChildModel> arrlistcab) {
        this.context = context;
        this.data = arrlistcab;
        this.data1 = new ArrayList<CabBcbChildModel>();
        this.data1.addAll(arrlistcab);
        oHttpVendorClient = new VolleyVendorClient(context);
        this.stringRequest = null;

    }
    // Filter: an empty query restores the full list, any other query keeps the rows whose id,
    // booking id, contact number or route contain it
    public void filter(String charText) {
        // charText must not be null, or toLowerCase throws.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means data ends up holding exactly the matches and never keeps rows from
        // an earlier query.
        data.clear();
        if (charText.length() == 0) {
            // With an empty query, data becomes a full copy of data1 again in its original order.
            data.addAll(data1);
        } else {
            // Each record is tested once against all four fields, so a record that matches on
            // several fields is still added only once, and matches keep their original order. For
            // example, the query "DEL" is lowercased to "del", and a route name "Delhi-Agra"
            // lowercased to "delhi-agra" contains it, so that record is kept.
            for (CabBcbChildModel child : data1) {
                // Any of these four getters returning null makes toLowerCase throw, and filter has
                // no try block to catch it.
                if (child.getId().toLowerCase(Locale.getDefault()).contains(charText)
                        || child.getBookingId().toLowerCase(Locale.getDefault()).contains(charText)
                        || child.getContactNo().toLowerCase(Locale.getDefault()).contains(charText)
                        || child.getBkg_route_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(child);
                }
            }
        }
        // Tells the list view the rows changed, so it calls getCount and getView again for the
        // visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // total is refreshed every time the list view asks for the size, so it tracks data after
        // each filter.
        total = data.size();
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null. getView reads data directly and the listeners read holder.model, so
        // the row's model is not reached through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so rows carry no distinct ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous click listeners created below can capture it.
        final ViewHolder holder;
        // Any exception while binding is caught below and logged, and the view is returned as far
        // as it was bound, so one bad record does not stop the list from drawing.
        try {
            this.cabBcbChildModel = null;
            this.cabBcbChildModel = data.get(position);

            // A recycled view already carries its holder in its tag, set when it was first
            // inflated, so none of the findViewById lookups are repeated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                LayoutInflater oLayoutInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row's root layout parameters from the XML
                // are not applied against the list view.
                convertView = oLayoutInflate.inflate(R.layout.adapter_pending_request, null);



                holder.new_ll_booking_items = (LinearLayout) convertView
                        .findViewById(R.id.new_ll_booking_items);

                holder.adapter_tvRoute = (TextView) convertView.findViewById(R.id.new_adapter_tvRoute);
                holder.adapter_tvPicklocation = (TextView) convertView.findViewById(R.id.new_adapter_tvPicklocation);
                holder.adapter_tvdroplocation = (TextView) convertView.findViewById(R.id.new_adapter_tvdroplocation);
                holder.new_adapter_vendor_tvKM = (TextView) convertView.findViewById(R.id.new_adapter_vendor_tvKM);
                holder.new_adapter_pickupdate=(TextView) convertView.findViewById(R.id.new_adapter_pickupdate);
                holder.new_adapter_tvtripType = (TextView) convertView.findViewById(R.id.new_adapter_tvtripType);

                holder.lb_Returndate = (TextView) convertView.findViewById(R.id.lb_Returndate);
                // Saves the return-date label as the layout first defines it, before any bind
                // changes it. The multi-way branch overwrites the label with "Completion Date",
                // and the return-trip branch puts this saved text back when a recycled view shows
                // a return trip.
                holder.lb_Returndate_text = holder.lb_Returndate.getText();
                holder.new_adapter_tvReturnDate = (TextView) convertView.findViewById(R.id.new_adapter_tvReturnDate);

                holder.adapter_tvinstruction = (TextView) convertView.findViewById(R.id.adapter_tvinstruction);
                holder.ll_instruction = (LinearLayout) convertView.findViewById(R.id.ll_instruction);
                holder.new_adapter_vendor_tvCharge = (TextView) convertView.findViewById(R.id.new_adapter_vendor_tvCharge);

                holder.tvReconfirmed = (TextView) convertView.findViewById(R.id.tvReconfirmed);

                holder.new_adapter_ivSelected = (ImageView) convertView.findViewById(R.id.new_adapter_ivSelected);

                holder.new_ll_booking_items = (LinearLayout) convertView.findViewById(R.id.new_ll_booking_items);
                holder.new_ll_select = (LinearLayout) convertView.findViewById(R.id.new_ll_select);

                holder.new_adapter_tvtoll = (TextView) convertView.findViewById(R.id.new_adapter_tvtoll);
                holder.new_adapter_tvStatetax = (TextView) convertView.findViewById(R.id.new_adapter_tvStatetax);

                holder.tvtotdays = (TextView) convertView.findViewById(R.id.tvtotdays);

                holder.ll_totDays = (LinearLayout) convertView.findViewById(R.id.ll_totDays);

                //Park & Driver Charge
                holder.ll_park_and_driver_charge = (LinearLayout) convertView.findViewById(R.id.ll_park_and_driver_chrg_);
                holder.ll_driver_allowance = (LinearLayout) convertView.findViewById(R.id.ll_driver_allowance_);
                holder.ll_parking_charge = (LinearLayout) convertView.findViewById(R.id.ll_parking_chrg_);
                holder.parking_charge_tv = (TextView) convertView.findViewById(R.id.parking_charge_tv_);
                holder.driver_allowance_tv = (TextView) convertView.findViewById(R.id.driver_allowance_tv_);
//Promoter TextView
                holder.new_adapter_tvpromoter = (TextView) convertView.findViewById(R.id.new_adapter_tvpromoter);

                holder.ll_night_drop = (LinearLayout) convertView.findViewById(R.id.ll_night_drop);
                holder.ll_night_pickup = (LinearLayout) convertView.findViewById(R.id.ll_night_pickup);
                holder.ll_night_charge = (LinearLayout) convertView.findViewById(R.id.ll_night_charge);

                holder.ll_pick_up_loc = (LinearLayout) convertView.findViewById(R.id.ll_pick_up_loc);
                holder.ll_drop_loc = (LinearLayout) convertView.findViewById(R.id.ll_drop_loc);
                holder.iv_pck_up = (ImageView) convertView.findViewById(R.id.iv_pck_up);
                holder.iv_drop = (ImageView) convertView.findViewById(R.id.iv_drop);
                holder.iv_route = (ImageView) convertView.findViewById(R.id.iv_route);
                holder.tv_cng_txt = (TextView) convertView.findViewById(R.id.tvCngText);
                holder.img_cng_icon = (ImageView) convertView.findViewById(R.id.imgCngIcon);
                holder.tv_notes = (TextView) convertView.findViewById(R.id.tv_notes);
                holder.txtCabType = (TextView) convertView.findViewById(R.id.txtCabType);
                holder.tv_texttier = (TextView) convertView.findViewById(R.id.tv_texttier);
                holder.tv_pickup = (TextView) convertView.findViewById(R.id.tv_pickup);
                holder.tv_drop = (TextView) convertView.findViewById(R.id.tv_drop);

                holder.lltv_destination = (LinearLayout) convertView.findViewById(R.id.lltv_destination);
                holder.lldestinationnote = (LinearLayout) convertView.findViewById(R.id.lldestinationnote);
                holder.img_night_pickup = (ImageView) convertView.findViewById(R.id.img_night_pickup);
                holder.img_night_drop = (ImageView) convertView.findViewById(R.id.img_night_drop);
                holder.img_night_pickup_gray = (ImageView) convertView.findViewById(R.id.img_night_pickup_gray);
                holder.img_night_drop_gray = (ImageView) convertView.findViewById(R.id.img_night_drop_gray);

                holder.llviewmore = (LinearLayout) convertView.findViewById(R.id.llviewmore);
                holder.new_adapter_cabtype = (TextView) convertView.findViewById(R.id.new_adapter_cabtype);
                holder.tvairportEntryfeeIncluded = (TextView) convertView.findViewById(R.id.tvairportEntryfeeIncluded);

                // These two lookups skip the cast because findViewById infers the target type from
                // the field.
                holder.tvPassengerNumber = convertView.findViewById(R.id.tvPassengerNumber);
                holder.tvBagNo = convertView.findViewById(R.id.tvBagNo);
                holder.tv_timecap = (TextView) convertView.findViewById(R.id.tv_extratimecap);
                holder.tv_extratime_rate = (TextView) convertView.findViewById(R.id.tv_extratime_rate);

                // These listeners are set only when a row is first inflated and stay with the view
                // when it is recycled. At click time they read holder.model, which getView sets to
                // the row's model on every call.
                holder.ll_pick_up_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.model.getSource() != null) {
                            openSourceInMap(holder.model.getSource());
                        }
                    }
                });

                holder.ll_drop_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.model.getDestination() != null) {
                            openDestInMap(holder.model.getDestination());
                        }
                    }
                });

                holder.iv_route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.model.getSource() != null || holder.model.getDestination() != null) {
                            openRouteInMap(holder.model.getSource(), holder.model.getDestination());
                        }
                    }
                });

                holder.iv_drop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.model.getDestination() != null) {
                            openDestInMap(holder.model.getDestination());
                        }
                    }
                });
                holder.iv_pck_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.model.getSource() != null) {
                            openSourceInMap(holder.model.getSource());
                        }
                    }
                });
                // The tag links the view to its holder; without it the convertView branch above
                // would get null and the first field access would throw.
                convertView.setTag(holder);
            }
            // Must run on every call, new or recycled, because the click listeners set once at
            // inflation read holder.model when tapped; skipping it would make a recycled row open
            // the previous record's locations.
            holder.model = cabBcbChildModel;
            //Non Regular Parameter
            String bkg_night_drop_included = cabBcbChildModel.getBkg_night_drop_included();
            String bkg_night_pickup_included = cabBcbChildModel.getBkg_night_pickup_included();
            String is_cng_allowed = cabBcbChildModel.getIs_cng_allowed();
            String cab_lavel = cabBcbChildModel.getCab_lavel();
            String isDestinationNote = cabBcbChildModel.getIsDestinationNote();
            // The model name is uppercased and padded with a space on each side, so "sedan" shows
            // as " SEDAN ".
            holder.txtCabType.setText(" " + cabBcbChildModel.getCab_model().toUpperCase() + " ");//Name of cab
            holder.tv_texttier.setText(cab_lavel);//Cab type
            String cab_type_tier = cabBcbChildModel.getCab_type_tier();

            //Passenger
            if (cabBcbChildModel.getSeatingCapacity() != null) {
                holder.tvPassengerNumber.setText("" + cabBcbChildModel.getSeatingCapacity());
            }
            if(cabBcbChildModel!=null){
            // A null capacity is shown as 0.
            if(cabBcbChildModel.getBagCapacity()!=null){
                smbag=cabBcbChildModel.getBagCapacity();
            }else {
                smbag=0;
            }
            if(cabBcbChildModel.getBigBagCapacity()!=null){
                bgBag=cabBcbChildModel.getBigBagCapacity();
            }else {
                bgBag=0;
            }
            holder.tvBagNo.setText(bgBag+"(lg)"+"+"+smbag+"(sm)");
            }
            //Tier badge
            if (cab_lavel.equalsIgnoreCase("value")) {
                holder.tv_texttier.setBackground(context.getDrawable(R.drawable.value_oval_background));
                holder.new_adapter_cabtype.setVisibility(View.GONE);
            } else if (cab_lavel.equalsIgnoreCase("value+")) {
                holder.tv_texttier.setBackground(context.getDrawable(R.drawable.valueolus_oval_background));
                holder.new_adapter_cabtype.setVisibility(View.GONE);
            } else if (cab_lavel.equalsIgnoreCase("select")) {
                holder.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                holder.new_adapter_cabtype.setVisibility(View.VISIBLE);
                holder.new_adapter_cabtype.setText(cab_type_tier);
            } else {
                holder.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                holder.new_adapter_cabtype.setVisibility(View.GONE);
            }

            // Only "1" shows the destination note and its row; any other value hides both, so a
            // recycled row does not keep them showing.
            if (isDestinationNote.equalsIgnoreCase("1")) {
                holder.lldestinationnote.setVisibility(View.VISIBLE);
                holder.lltv_destination.setVisibility(View.VISIBLE);
            } else {
               holder.lldestinationnote.setVisibility(View.GONE);
               holder.lltv_destination.setVisibility(View.GONE);
           }

            // Night Parameter
            if (bkg_night_pickup_included.equals("1")) {
                holder.img_night_pickup.setVisibility(View.VISIBLE);
                holder.tv_pickup.setText(context.getResources().getString(R.string.night_pickup_included));
                holder.img_night_pickup_gray.setVisibility(View.GONE);
            } else {
                holder.tv_pickup.setText(context.getResources().getString(R.string.night_pickup_excluded));
                holder.img_night_pickup.setVisibility(View.GONE);
                holder.img_night_pickup_gray.setVisibility(View.VISIBLE);
            }
            // Same rule as night pickup: exactly "1" means included, anything else shows the
            // excluded text with the gray icon.
            if (bkg_night_drop_included.equals("1")) {
                holder.img_night_drop.setVisibility(View.VISIBLE);
                holder.img_night_drop_gray.setVisibility(View.GONE);
                holder.tv_drop.setText(context.getResources().getString(R.string.night_drop_included));
            } else {
                holder.img_night_drop.setVisibility(View.GONE);
                holder.img_night_drop_gray.setVisibility(View.VISIBLE);
                holder.tv_drop.setText(context.getResources().getString(R.string.night_drop_excluded));
            }
            // Three codes are handled: "0" not allowed, "1" allowed, "2" rooftop carrier. Any
            // other code sets neither icon nor text, so a recycled row keeps the previous record's
            // values.
            if (is_cng_allowed.equals("0")) {
                holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cng_not_allowd, null));
                holder.tv_cng_txt.setText(context.getResources().getString(R.string.not_allowed));
            } else if (is_cng_allowed.equals("1")) {
                holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_allowd_icon, null));
                holder.tv_cng_txt.setText(context.getResources().getString(R.string.allowed));
            } else if (is_cng_allowed.equals("2")) {
                holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_carrier_icon, null));
                holder.tv_cng_txt.setText(context.getResources().getString(R.string.rooftop_carrier));
            }
            // Reassigned on every bind; at click time it reads holder.model, the row's model, and
            // passes that model's id with 2.
            holder.lldestinationnote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DestinationNotes(context).volleyRequestForDestinationNotes(holder.model.getId(),2);
                }
            });



            // Forced visible on every bind, so the booking block always shows whatever a recycled
            // view had before.
            holder.new_ll_booking_items.setVisibility(View.VISIBLE);

            // An empty instruction hides its whole row; a non-empty one shows it. The text is
            // written again further down whatever the value.
            if (!cabBcbChildModel.getInstruction().equalsIgnoreCase("")) {
                holder.ll_instruction.setVisibility(View.VISIBLE);

                holder.adapter_tvinstruction.setText(cabBcbChildModel.getInstruction());
            }else{
                holder.ll_instruction.setVisibility(View.GONE);
            }

            // Types "2" and "3" hide the route icon and every other type shows it, so the icon's
            // state is reset on each bind.
            if (cabBcbChildModel.getBkg_booking_type().equals("2") || cabBcbChildModel.getBkg_booking_type().equals("3")) {
                holder.iv_route.setVisibility(View.GONE);
            } else {
                holder.iv_route.setVisibility(View.VISIBLE);
            }

            //Flexxi
            String isPromoter = cabBcbChildModel.getIsPromoter();
            String isFlexxi = cabBcbChildModel.getIsFlexxi();
            // The badge shows for booking type "6" or a flexxi flag of "1". Inside it, isPromoter
            // "0" reads Subscriber and "1" reads Promoter; any other value keeps the text the
            // recycled view had.
            if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("6") || isFlexxi.equals("1")) {
                holder.new_adapter_tvpromoter.setVisibility(View.VISIBLE);
                holder.new_adapter_tvpromoter.setBackground(context.getResources().getDrawable(R.drawable.orange_oval_background));
                if (isPromoter.equalsIgnoreCase("0")) {
                    holder.new_adapter_tvpromoter.setText("Subscriber");
                } else if (isPromoter.equalsIgnoreCase("1")) {
                    holder.new_adapter_tvpromoter.setText("Promoter");
                }
            } else {
                holder.new_adapter_tvpromoter.setVisibility(View.GONE);
            }
            // Three outcomes: "1" shows Reconfirmed in black, "0" shows Reconfirm Pending in red,
            // and any other value hides the label.
            if (cabBcbChildModel.getBkg_reconfirm_id().equalsIgnoreCase("1")) {
                holder.tvReconfirmed.setVisibility(View.VISIBLE);
                holder.tvReconfirmed.setText("Reconfirmed");
                holder.tvReconfirmed.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if (cabBcbChildModel.getBkg_reconfirm_id().equalsIgnoreCase("0")) {
                holder.tvReconfirmed.setVisibility(View.VISIBLE);
                holder.tvReconfirmed.setText("Reconfirm Pending");
                holder.tvReconfirmed.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.tvReconfirmed.setVisibility(View.GONE);
            }

            // An empty distance hides the label; otherwise the unit is appended directly, so "120"
            // shows as "120KM".
            if (!cabBcbChildModel.getBkg_trip_distance().equalsIgnoreCase("")) {
                holder.new_adapter_vendor_tvKM.setVisibility(View.VISIBLE);
                holder.new_adapter_vendor_tvKM.setText(cabBcbChildModel.getBkg_trip_distance() + "KM");
            } else {
                holder.new_adapter_vendor_tvKM.setVisibility(View.GONE);
            }
            // An empty rate shows "0"; otherwise "/-" is appended, so "12" shows as "12/-".
            if (!cabBcbChildModel.getBkg_rate_per_km_extra().equalsIgnoreCase("")) {
                holder.new_adapter_vendor_tvCharge.setText(cabBcbChildModel.getBkg_rate_per_km_extra() + "/-");
            } else {
                holder.new_adapter_vendor_tvCharge.setText("0");
            }

             // An empty pickup date leaves the text untouched, so a recycled row keeps the earlier
             // record's date.
             if (!cabBcbChildModel.getPick_up_date().equalsIgnoreCase("")) {
                 EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
                 // The shown value is the date from SQLtoISTDate and the 12-hour time from
                 // SQLtoTime12, joined by a single space.
                 holder.new_adapter_pickupdate.setText(EIDateFormat.SQLtoISTDate( cabBcbChildModel.getPick_up_date())
                         +" "
                         +EIDateFormat.SQLtoTime12(cabBcbChildModel.getPick_up_date()));
            }


            holder.adapter_tvRoute.setText(cabBcbChildModel.getBkg_route_name());
            // Types 1 to 5 match only when isFlexxi is not "1", and the type 6 branch matches
            // whenever isFlexxi is "1". So every flexxi booking is labelled "Flexxi trip" there, and
            // the later branches are reached only by non-flexxi rows and decide by booking type
            // alone. A type other than 1 to 11 or 15 leaves the trip type label and date views as
            // the recycled row set them.
            if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("1") && !isFlexxi.equalsIgnoreCase("1")) {
                holder.new_adapter_tvtripType.setText("One way");

                holder.lb_Returndate.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps the total-days block's space in the layout, so the
                // row height stays the same across trip types.
                holder.ll_totDays.setVisibility(View.INVISIBLE);
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);

            }else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("2") && !isFlexxi.equalsIgnoreCase("1")) {
                // Restores the saved layout label, because this view may have been used for a
                // multi-way row that changed it to "Completion Date".
                holder.new_adapter_tvtripType.setText("Return trip");
                holder.lb_Returndate.setText(holder.lb_Returndate_text);

                holder.new_adapter_tvReturnDate.setVisibility(View.VISIBLE);
                holder.lb_Returndate.setVisibility(View.VISIBLE);
                holder.ll_totDays.setVisibility(View.VISIBLE);
                // The completion time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "dd-MM-yyyy
                // hh:mm a"; an empty value leaves the earlier text in place.
                String return_date = cabBcbChildModel.getTrip_complete_date_time();
                if (!return_date.isEmpty()) {
                    holder.new_adapter_tvReturnDate.
                            setText(EIDateFormat.format(return_date, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a"));
                }

            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("3") && !isFlexxi.equalsIgnoreCase("1")) {
                holder.new_adapter_tvtripType.setText("Multi-way");

                holder.new_adapter_tvReturnDate.setVisibility(View.VISIBLE);
                holder.lb_Returndate.setVisibility(View.VISIBLE);

                // The same label view that reads as the return date for return trips is relabelled
                // here, and the date shown under it is the trip's completion time.
                holder.lb_Returndate.setText("Completion Date" );
                 holder.new_adapter_tvReturnDate.setVisibility(View.VISIBLE);
                 String return_date = cabBcbChildModel.getTrip_complete_date_time();
                 if (!return_date.isEmpty()) {
                    holder.new_adapter_tvReturnDate.
                                 setText(EIDateFormat.format(return_date, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a"));
                 }
                 holder.ll_totDays.setVisibility(View.VISIBLE);
               }
                else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("4") && !isFlexxi.equalsIgnoreCase("1")) {
                holder.new_adapter_tvtripType.setText("Airport transfer");
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);
                holder.lb_Returndate.setVisibility(View.GONE);
                holder.ll_totDays.setVisibility(View.INVISIBLE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("5") && !isFlexxi.equalsIgnoreCase("1")) {
                holder.new_adapter_tvtripType.setText("package");

                holder.lb_Returndate.setVisibility(View.GONE);
                holder.ll_totDays.setVisibility(View.INVISIBLE);
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);

            }else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("6") || isFlexxi.equals("1")) {
                holder.new_adapter_tvtripType.setText("Flexxi trip");
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);
                holder.lb_Returndate.setVisibility(View.GONE);
                holder.ll_totDays.setVisibility(View.INVISIBLE);
            }

    else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("7") || isFlexxi.equals("1")) {
            holder.new_adapter_tvtripType.setText("shuttle");
            holder.lb_Returndate.setVisibility(View.GONE);
            holder.ll_totDays.setVisibility(View.INVISIBLE);
            holder.new_adapter_tvReturnDate.setVisibility(View.GONE);

        }
            else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("8") || isFlexxi.equals("1")) {
                holder.new_adapter_tvtripType.setText("package");
                holder.lb_Returndate.setVisibility(View.GONE);
                holder.ll_totDays.setVisibility(View.INVISIBLE);
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);}
            else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("9") || isFlexxi.equals("1")) {
                holder.new_adapter_tvtripType.setText("day rental (4hr-40km)");
                holder.lb_Returndate.setVisibility(View.GONE);
                holder.ll_totDays.setVisibility(View.INVISIBLE);
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);
            }
            else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("10") || isFlexxi.equals("1")) {
                holder.new_adapter_tvtripType.setText("day rental (8hr-80km)");
                holder.lb_Returndate.setVisibility(View.GONE);
                holder.ll_totDays.setVisibility(View.INVISIBLE);
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);
            }
            else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("11") || isFlexxi.equals("1")) {
                holder.new_adapter_tvtripType.setText("day rental (12hr-120km)");
                holder.lb_Returndate.setVisibility(View.GONE);
                holder.ll_totDays.setVisibility(View.INVISIBLE);
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);
            }
            else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("15") || cabBcbChildModel.getIsFlexxi().equals("1")) {
                holder.new_adapter_tvtripType.setText("Local Transfer Package");
                holder.ll_totDays.setVisibility(View.INVISIBLE);
                holder.lb_Returndate.setVisibility(View.GONE);
                holder.new_adapter_tvReturnDate.setVisibility(View.GONE);
            }

            // Set for every row whatever its type; the block that holds it is hidden or shown by
            // the trip-type branches above.
            holder.tvtotdays.setText(cabBcbChildModel.getTotalTripDuration());
            holder.adapter_tvPicklocation.setText(cabBcbChildModel.getPickupAddress());
            holder.adapter_tvdroplocation.setText(cabBcbChildModel.getDropAddress());
            holder.adapter_tvinstruction.setText(cabBcbChildModel.getInstruction());


            // Only "1", compared case-insensitively, counts as included; any other value,
            // including empty, shows Excluded.
            if (cabBcbChildModel.getBkg_is_toll_tax_included().equalsIgnoreCase("1")) {
                holder.new_adapter_tvtoll.setText("Included");
            } else {
                holder.new_adapter_tvtoll.setText("Excluded");
            }

            // Same rule as the toll tax: "1" means Included and anything else Excluded.
            if (cabBcbChildModel.getBkg_is_state_tax_included().equalsIgnoreCase("1")) {
                holder.new_adapter_tvStatetax.setText("Included");
            } else {
                holder.new_adapter_tvStatetax.setText("Excluded");
            }

            int bkg_parking_charge=cabBcbChildModel.getBkg_parking_charge();
            int bkg_driver_allowance_amount=cabBcbChildModel.getBkg_driver_allowance_amount();

            // The block is hidden only when the two amounts add up to zero. For parking 200 and
            // allowance 0 it shows, the parking line reads "Included ( Up to 200/- )", and the
            // allowance line is INVISIBLE so the parking line keeps its place.
            if(bkg_parking_charge + bkg_driver_allowance_amount == 0){
                holder.ll_park_and_driver_charge.setVisibility(View.GONE);

            }else{
                holder.ll_park_and_driver_charge.setVisibility(View.VISIBLE);
                // Each line inside the block is shown only for a positive amount; a zero line is
                // INVISIBLE, so it keeps its space instead of collapsing.
                if(bkg_parking_charge > 0){
                    holder.ll_parking_charge.setVisibility(View.VISIBLE);
                    holder.parking_charge_tv.setText("Included ( Up to "+bkg_parking_charge+"/- )");
                }else{
                    holder.ll_parking_charge.setVisibility(View.INVISIBLE);
                }
                if(bkg_driver_allowance_amount > 0){
                    holder.ll_driver_allowance.setVisibility(View.VISIBLE);
                    holder.driver_allowance_tv.setText("Included");
                }else{
                    holder.ll_driver_allowance.setVisibility(View.INVISIBLE);
                }
            }



            cabBcbChildModel.getBkg_id();
            SessionManager sessionManager = new SessionManager(context);
            String.valueOf(sessionManager.getVnd_id());
            // Read into a local so the listener below captures this row's link at bind time rather
            // than reading the shared model field later.
            String bkvn_url=cabBcbChildModel.getBkvn_url();
            // Replaced on every bind, so a recycled view opens the current row's link. The click
            // runs later, outside getView's try block, so a failure to parse or start the activity
            // is not caught there.
            holder.llviewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(bkvn_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    context.startActivity(intent);
                }
            });

            // This flag is an int, so only exactly 1 shows the airport entry fee note.
            if (cabBcbChildModel.getIsAirportEntryFeeIncluded() == 1) {
                holder.tvairportEntryfeeIncluded.setVisibility(View.VISIBLE);
            } else {
                holder.tvairportEntryfeeIncluded.setVisibility(View.GONE);
            }

            // Both checks are independent and each leaves its text unchanged when the value is
            // null. Values are shown with a unit, so a cap of 45 reads "45 minute" and a charge of
            // 2 reads "Rs.2".
            if (cabBcbChildModel.getExtraTimeCap() != null) {
                Log.e("timecap",""+cabBcbChildModel.getExtraTimeCap());
                holder.tv_timecap.setText(cabBcbChildModel.getExtraTimeCap()+" minute");
            } if (cabBcbChildModel.getBkg_extra_per_min_charge() != null) {
                Log.e("rate",""+cabBcbChildModel .getBkg_extra_per_min_charge());
                holder.tv_extratime_rate.setText("Rs."+cabBcbChildModel.getBkg_extra_per_min_charge());
            }
        }catch (Exception e) {
            // Logging here keeps a bind error from reaching the list view; the row is returned
            // showing whatever was set before the failure.
            GLogger.error(e);
        }

        return convertView;
    }

    /**
     * Builds a directions request with the source as saddr and the destination as daddr, each
     * written as latitude,longitude, and hands it to whatever app handles ACTION_VIEW for that
     * URI. Any exception, including no app to handle it, is only logged.
     */
    private void openRouteInMap(Location src, Location dest) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="+src.getCoordinates().getLatitude()+","+src.getCoordinates().getLongitude()+"&daddr=" +
                            dest.getCoordinates().getLatitude()+","+dest.getCoordinates().getLongitude()));
            context.startActivity(intent);
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Opens the source point as a "loc:" query. setClassName pins the intent to one named maps
     * activity, so the chooser is skipped, and if that activity is missing the resulting exception
     * is only logged, with no message to the user.
     */
    private void openSourceInMap(Location src) {
        try {
            String uri = "http://maps.google.com/maps?q=loc:"+ src.getCoordinates().getLatitude()+","+src.getCoordinates().getLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Builds the same kind of pinned intent as openSourceInMap, but catches only
     * ActivityNotFoundException and shows a toast asking the user to install the maps app. Any
     * other exception, such as a null location, is not caught here and goes back to the click
     * listener.
     */
    private void openDestInMap(Location dest) {
        try {
            String uri = "http://maps.google.com/maps?q=loc:"+ dest.getCoordinates().getLatitude()+","+dest.getCoordinates().getLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GLogger.error(e);
            Toast.makeText(context, "Unable to open.You need to download google map.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it holds no reference to the adapter. One holder is made per inflated view and
     * kept in its tag, and it caches the child views found at inflation so rebinding needs no
     * lookups.
     */
    static class ViewHolder {
        TextView adapter_tvRoute, adapter_tvPicklocation, adapter_tvdroplocation,
                adapter_tvinstruction, new_adapter_vendor_tvKM, adapter_tvpickDay
                ,tvReconfirmed,new_adapter_tvpickTime,tvBagNo,
                new_adapter_tvtripType, new_adapter_tvReturnDate,
                 parking_charge_tv ,driver_allowance_tv;
     TextView btn_acceptBooking,btn_declineBooking;
        TextView new_adapter_tvtoll, new_adapter_tvStatetax,tvtotdays,tv_cng_txt,
                new_adapter_cabtype,lb_Returndate;
        LinearLayout ll_instruction,ll_totDays;
        ImageView new_adapter_ivSelected, ivReconfirmed,img_cng_icon,img_night_pickup,img_night_drop,
                img_night_pickup_gray,img_night_drop_gray;
        LinearLayout ll_adv_amount, new_ll_booking_items, new_ll_select,
                 ll_date,ll_night_pickup,ll_night_drop,ll_night_charge,lltv_destination,lldestinationnote,
                llviewmore,ll_park_and_driver_charge,ll_driver_allowance,ll_parking_charge;
        TextView adapter_tv_bkid,tvairportEntryfeeIncluded;
        ImageView iv_pck_up, iv_drop, iv_route;
        LinearLayout ll_pick_up_loc,ll_drop_loc;
        TextView tv_texttier, txtCabType,tv_notes,new_adapter_vendor_tvamount,
                new_adapter_vendor_tvCharge,tv_pickup,tv_drop,tvPassengerNumber,tv_timecap,tv_extratime_rate,new_adapter_pickupdate;
        TextView new_adapter_tvpromoter;
        /**
         * The record bound to this view on the latest getView call; the click listeners read it at
         * tap time, so it has to be set before the row can be tapped.
         */
        CabBcbChildModel model;
        /**
         * The label text as inflated from the layout, captured once so the return-trip branch can
         * restore it after the multi-way branch renames the label.
         */
        CharSequence lb_Returndate_text;
    }

    // Promoter=1
    // Subscriber=0

}
