/*
 * Binds a list of assigned trips to an expandable list, one group row per CabBcbModel, and wires
 * the actions each row offers: opening trip details, changing driver and cab, calling the driver,
 * chatting about a booking, viewing cancellation penalty slabs and cancelling (unassigning) the
 * trip. getGroupView fills a view-holder row and copies the row's values into final locals. The
 * click listeners pass those locals to activities as intent extras or use them in the cancel
 * dialog. The cancel path sets the vendor client's "data" parameter and the shared oHttpEIClient
 * field before calling volleyRequestCancel, which needs both; on success it clears cached trip
 * data and reopens the accepted-trips screen. filter rebuilds the shown list from a copy taken at
 * construction. Several paths cast the context to Activity, so the adapter must be built with an
 * Activity context.
 */
package com.cydetia.vendor.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.assigned.AssignDetailsActivity;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.activity.user.GozoChatActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.CabBcbModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.DestinationNotes;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.vendor.KeyValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignedExpandAdapter extends BaseExpandableListAdapter {

    static final long ONE_MINUTE_IN_MILLIS = 60000L;

    Context context;
    LayoutInflater inflater;
    /**
     * The list shown and indexed by every group callback. It is the same list object the caller
     * passed in, so filter clears and refills the caller's own list.
     */
    private ArrayList<CabBcbModel> data = null;
    /**
     * Snapshot of the list's contents at construction, which filter draws from. Items added to the
     * caller's list after construction are not in it, so the next filter call drops them.
     */
    private ArrayList<CabBcbModel> data1 = null;

    private ArrayList<ArrayList<CabBcbChildModel>> ListChildAllModelv = null;
    /**
     * Model of the row being bound. Each getGroupView call overwrites it, so the listeners use
     * final locals copied from it and keep their own row's values.
     */
    CabBcbModel cabbcb;
    private String trip_type = "";
    /**
     * Replaced by each volleyRequest* call with the queue that oHttpEIClient returns for the
     * request's URL.
     */
    private RequestQueue requestQueue = null;
    /**
     * Starts null and must be set from oHttpVendorClient.getHttpInstance() before any
     * volleyRequest* method runs, because those methods call getHostUrl and getRequestQueue on it.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Supplies the connectivity check, request parameters, headers and certificate. The OK buttons
     * of the cancel penalty alert replace it with a fresh instance before setting the "data"
     * parameter.
     */
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Holds the request built most recently; each volleyRequest* call overwrites it before
     * queueing.
     */
    private StringRequest stringRequest = null;
    /**
     * Group count cached by getGroupCount and shown as the denominator of each row's "n of total"
     * label.
     */
    int total = 0;
    /**
     * Source of the cancel reason strings that the cancel dialog lists as radio buttons.
     */
    BookingModel bm = new BookingModel();
    /**
     * Replaced with bm's reasons each time a cancel dialog opens.
     */
    ArrayList<String> reasonlist = new ArrayList<String>();
    /**
     * Rows for the penalty slab table. viewAllRateSlab clears it and refills it on each call.
     */
    ArrayList<KeyValuePair> assignpenaltylist = new ArrayList<>();
    /**
     * Scratch value from the latest getGroupView. The cancel handler reads its final copy
     * trip_date_difference instead, because binding the next row overwrites this field.
     */
    private String date_difference;
    private String datenow;
    /**
     * Loaded on each cancel click and played on the reason prompt when Yes is pressed with no
     * reason chosen.
     */
    private Animation shake;

    /**
     * Request code sent with the CALL_PHONE permission request. The hosting activity gets it back
     * in its permission result callback.
     */
    public static final int REQUEST_CALL = 1;
    String cab_id, bkg_id, from_id, to_id;
    boolean flag;
    /**
     * Last radio button built for the cancel dialog; each reason overwrites it.
     */
    RadioButton radioButton;
    CabBcbChildModel cabBcbChildModel;

    /**
     * Keeps a reference to the caller's list for display and copies its current items into data1
     * for filtering. The vendor client is created here so the cancel path can check connectivity
     * and set parameters on it.
     */
    public AssignedExpandAdapter(Context context, ArrayList<CabBcbModel> data) {
        this.context = context;
        this.data = data;
        this.oHttpVendorClient = new VolleyVendorClient(context);
        // Copy the list
        this.data1 = new ArrayList<>();
        this.data1.addAll(data);
        GLogger.init(context);
    }
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Delegates to the group's own child list, so both indices must be in range for data and
        // for that group's children.
        return this.data.get(groupPosition).getchildlist().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean b, final View convertView, ViewGroup viewGroup) {

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count comes straight from the group model, so expanding a group depends on its
        // child list being non-null.
        return data.get(groupPosition).getchildlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Side effect: caches the size in total for the row counter label, so the label depends on
        // the list having asked for the count before binding rows.
        total = this.data.size();
        return this.data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. They shift whenever filter changes data, which is why
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Either built fresh with a new row or taken from the recycled row's tag below.
        ViewHolder viewHolder = null;
        try {
            cabbcb = null;
            // getGroup casts from the list's element type, so each element of data is a
            // CabBcbModel.
            cabbcb = (CabBcbModel) getGroup(groupPosition);

            // Inflates a row only when the list offers no recycled view. The views are looked up
            // once here and kept in the holder so later binds skip findViewById. Passing a null
            // parent means the layout root's own layout_ attributes are not applied.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_assigned_group, null);

                viewHolder = new ViewHolder();
                viewHolder.lblListHeader =  convertView.findViewById(R.id.lblListHeader);
                viewHolder.lb1vendor_amnt =  convertView.findViewById(R.id.lb1vendor_amnt);
                viewHolder.tv_driver_app_required_in_update_trip = convertView.findViewById(R.id.tv_driver_app_required_in_update_trip);
                viewHolder.tvstart_pickupday =convertView.findViewById(R.id.tvstart_pickupday);
                viewHolder.tvstart_dayinweek =convertView.findViewById(R.id.tvstart_dayinweek);
                viewHolder.tvstart_pickMonth =convertView. findViewById(R.id.tvstart_pickMonth);
                viewHolder.tvstart_pickYear = convertView.findViewById(R.id.tvstart_pickYear);
                viewHolder.lblStartTime = convertView.findViewById(R.id.lblStartTime);
                viewHolder.tv_assured = convertView.findViewById(R.id.tv_assured);

                viewHolder.adapter_tvdatenumber =convertView. findViewById(R.id.adapter_tvdatenumber);
                viewHolder.adapter_tvpickDay = convertView.findViewById(R.id.adapter_tvpickDay);
                viewHolder.adapter_tvpickMonth =  convertView.findViewById(R.id.adapter_tvpickMonth);
                viewHolder.adapter_tvpickYear =  convertView.findViewById(R.id.adapter_tvpickYear);
                viewHolder.new_adapter_tvpickTime =convertView. findViewById(R.id.new_adapter_tvpickTime);
                viewHolder.tvnew_adapter_agent =  convertView.findViewById(R.id.tvnew_adapter_agent);
                viewHolder.tv_otp_status =convertView. findViewById(R.id.tv_otp_status);
                viewHolder.tv_duty_slip_status = convertView.findViewById(R.id.tv_duty_slip_status);

                viewHolder.lblListRoute = (TextView) convertView
                        .findViewById(R.id.lblListRoute);
                viewHolder.lblCabAssigned = convertView.findViewById(R.id.lblCabAssigned);
                viewHolder.lblCabNumber = (TextView) convertView
                        .findViewById(R.id.lblCabNumber);
                viewHolder.lblDriverName = (TextView) convertView
                        .findViewById(R.id.lblDriverName);
                viewHolder.imgview = convertView.findViewById(R.id.imgview);
                viewHolder.llChangeDetails = (LinearLayout) convertView.findViewById(R.id.llChangeDetails);
                viewHolder.ll_driver = (LinearLayout) convertView.findViewById(R.id.ll_driver);
                viewHolder.lblDriverPhone = (TextView)convertView.findViewById(R.id.lblDriverPhone);
                viewHolder.llCancelTrip = convertView.findViewById(R.id.llCancelTrip);
                viewHolder.lin_chat_btn = (LinearLayout) convertView.findViewById(R.id.lin_chat_btn);
                viewHolder.tvcount = (TextView) convertView.findViewById(R.id.tvcount);

                viewHolder.ll_parent = convertView.findViewById(R.id.ll_parent);
                viewHolder.ll_sub_date = convertView.findViewById(R.id.ll_sub_date);
                viewHolder.new_adapter_fiexi =convertView. findViewById(R.id.new_adapter_fiexi);
                viewHolder.img_night_drop_on = convertView.findViewById(R.id.img_night_drop_on);
                viewHolder.img_night_drop_off = convertView.findViewById(R.id.img_night_drop_off);
                viewHolder.img_night_pickup_on =convertView. findViewById(R.id.img_night_pickup_on);
                viewHolder.img_night_pickup_off = convertView.findViewById(R.id.img_night_pickup_off);
                viewHolder.tv_cng_txt = convertView.findViewById(R.id.tv_cng_txt);
                viewHolder.img_cng_icon =convertView. findViewById(R.id.img_cng_icon);
                viewHolder.tv_notes_assigned =convertView. findViewById(R.id.tv_notes_assigned);
                viewHolder.lblCabTypeTier =convertView. findViewById(R.id.lblCabTypeTier);
                viewHolder.lin_assignlist =convertView. findViewById(R.id.lin_assignlist);

                // The holder travels with the view, so a recycled row can be re-bound without new
                // lookups.
                convertView.setTag(viewHolder);


            } else {
                // A recycled row may still show the previous group's values; each branch below
                // must set or hide every view it touches, or stale values stay visible.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Final copies are needed because the anonymous click listeners below capture them;
            // they hold this row's values even after cabbcb moves on to another group.
            final String bcb_id = cabbcb.getTrip_id();
            final String route = cabbcb.getBkg_route_name();

            final String bkg_night_drop_included = cabbcb.getBkg_night_drop_included();
            final String bkg_night_pickup_included = cabbcb.getBkg_night_pickup_included();
            String agent_name =cabbcb.getAgent_name();

            // An empty agent name hides the agent label. A null name would throw here and the
            // outer catch would end binding for the row.
            if (agent_name.equalsIgnoreCase("")) {
                viewHolder.tvnew_adapter_agent.setVisibility(View.GONE);
            } else {
                viewHolder.tvnew_adapter_agent.setVisibility(View.VISIBLE);
                viewHolder.tvnew_adapter_agent.setText(agent_name);
            }

            // OTP status "1" shows the required text in dark orange and "2" shows the verified
            // text in green. Any other value hides the label.
            if (cabbcb.getOtpStatus().equalsIgnoreCase("1")) {
                viewHolder.tv_otp_status.setVisibility(View.VISIBLE);
                viewHolder.tv_otp_status.setTextColor(context.getResources().getColor(R.color.gozo_orange_dark));
                viewHolder.tv_otp_status.setText(R.string.otp_required);
            } else if (cabbcb.getOtpStatus().equalsIgnoreCase("2")) {
                viewHolder.tv_otp_status.setVisibility(View.VISIBLE);
                viewHolder.tv_otp_status.setTextColor(context.getResources().getColor(R.color.gozo_green));
                viewHolder.tv_otp_status.setText(R.string.otp_verified);
            } else {
                viewHolder.tv_otp_status.setVisibility(View.GONE);
            }

           // The duty slip label shows only when the model says a duty slip is required.
           if (cabbcb.isDutySlipRequired()){
               viewHolder.tv_duty_slip_status.setVisibility(View.VISIBLE);
           }
            else {
               viewHolder.tv_duty_slip_status.setVisibility(View.GONE);
           }

            // Only "1" shows this label. Other values hide it.
            if(cabbcb.getDriver_app_required().equals("1")){
                viewHolder.tv_driver_app_required_in_update_trip.setVisibility(View.VISIBLE);
                viewHolder.tv_driver_app_required_in_update_trip.setTextColor(context.getResources().getColor(R.color.reddeep));
                viewHolder.tv_driver_app_required_in_update_trip.setText(R.string.driver_app_required);
            } else {
                viewHolder.tv_driver_app_required_in_update_trip.setVisibility(View.GONE);
            }

            // Completion timestamps come from the cached per-trip table in AppData, looked up by
            // this row's trip id.
            String trip_Completion_date = AppData.oBcbDataRT.getBcbdTriptable(cabbcb.getTrip_id()).getTripComplete();
            // Drops the first character and splits on commas with optional spaces around them. For
            // example "xA , B" gives [A, B], and B is used. An empty string here makes
            // substring(1) throw, which the outer catch logs, leaving the row partly bound.
            List<String> list = Arrays.asList(trip_Completion_date.substring(1).split("\\s*,\\s*"));

            // split always returns at least one element, so lastItem exists. If the remainder is
            // empty, the list holds one empty string, which the next check skips.
            if (list != null && !list.isEmpty()) {
                String lastItem = list.get(list.size() - 1);
                String lastitem_date = "";

                // With a blank last item, the completion labels are not written and keep whatever
                // the recycled row showed.
                if (!lastItem.equalsIgnoreCase("")) {
                    // Reformats the completion timestamp, read as yyyy-MM-dd HH:mm:ss, into day of
                    // month, year, short month name and weekday name for the four date labels.
                    lastitem_date = com.velvavan.lib.EIDateFormat.format(lastItem, "yyyy-MM-dd HH:mm:ss", "dd");
                    viewHolder.adapter_tvdatenumber.setText(lastitem_date);

                    String lastitem_date_year = com.velvavan.lib.EIDateFormat.format(lastItem, "yyyy-MM-dd HH:mm:ss", "yyyy");
                    viewHolder.adapter_tvpickYear.setText(lastitem_date_year);

                    String lastitem_date_month = com.velvavan.lib.EIDateFormat.format(lastItem, "yyyy-MM-dd HH:mm:ss", "MMM");

                    viewHolder.adapter_tvpickMonth.setText(lastitem_date_month);
                    String lastitem_date_day = com.velvavan.lib.EIDateFormat.format(lastItem, "yyyy-MM-dd HH:mm:ss", "EEEE");
                    viewHolder.adapter_tvpickDay.setText(lastitem_date_day);
                    // The time label uses the library's own SQL-to-12-hour conversion rather than
                    // a pattern string.
                    String lastitem_comp_date = EIDateFormat.SQLtoTime12(lastItem);
                    viewHolder.new_adapter_tvpickTime.setText(lastitem_comp_date);
                }
            }

            // The same amount is read again later as vendor_amount1 for the details intent.
            final String vendor_amount = cabbcb.getVendor_amount();
            viewHolder.lblListHeader.setText(cabbcb.getTrip_id());
            viewHolder.lb1vendor_amnt.setText(vendor_amount);

            String start_date = "";

            // An empty start date clears these labels. The parse further down then fails, and the
            // time gap counts as 0.
            if (!cabbcb.getStartDateWithTime().equalsIgnoreCase("")) {

                // The start date is split into day, year, short month and weekday in the same way
                // as the completion date. The time label takes the model's separate start time
                // string as is.
                start_date = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "dd");
                viewHolder.tvstart_pickupday.setText(start_date);

                String start_year = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "yyyy");
                viewHolder.tvstart_pickYear.setText(start_year);
                String start_month = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "MMM");
                viewHolder.tvstart_pickMonth.setText(start_month);

                String start_dateinweek = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "EEEE");

                viewHolder.tvstart_dayinweek.setText(start_dateinweek);

                String start_time1 = cabbcb.getStartTime();
                viewHolder.lblStartTime.setText(start_time1);

            } else {
                viewHolder.tvstart_pickupday.setText("");
                viewHolder.tvstart_pickYear.setText("");
                viewHolder.tvstart_pickMonth.setText("");
                viewHolder.tvstart_dayinweek.setText("");
                viewHolder.lblStartTime.setText("");
            }
            viewHolder.lblListRoute.setText(route);
            viewHolder.lblCabAssigned.setText(cabbcb.getCabAssigned());
            viewHolder.lblCabNumber.setText(cabbcb.getCabNo());
            viewHolder.lblDriverName.setText(cabbcb.getDriverName());
            // The label always adds the +91- prefix to the stored phone, even when the phone field
            // is empty.
            viewHolder.lblDriverPhone.setText("+91-"+cabbcb.getDriverPhone());
            // Positions are zero-based, so the first of five groups reads "1 of 5". The
            // denominator is the count cached by getGroupCount, not a fresh size.
            viewHolder.tvcount.setText((groupPosition + 1) + " of " + total);

            // Night pickup and night drop each toggle between an on icon and an off icon; only "1"
            // counts as included.
            if (bkg_night_pickup_included.equals("1")) {
                viewHolder.img_night_pickup_on.setVisibility(View.VISIBLE);
                viewHolder.img_night_pickup_off.setVisibility(View.GONE);
            } else {
                viewHolder.img_night_pickup_on.setVisibility(View.GONE);
                viewHolder.img_night_pickup_off.setVisibility(View.VISIBLE);
            }

            if (bkg_night_drop_included.equals("1")) {
                viewHolder.img_night_drop_on.setVisibility(View.VISIBLE);
                viewHolder.img_night_drop_off.setVisibility(View.GONE);

            } else {
                viewHolder.img_night_drop_on.setVisibility(View.GONE);
                viewHolder.img_night_drop_off.setVisibility(View.VISIBLE);
            }

            // Current time rendered by the same library so it can be parsed below with the
            // pickup's pattern.
            datenow = EIDateFormat.DateToSQL(new Date());
            final String date_with_time = cabbcb.getStartDateWithTime();

            // Locale.ENGLISH keeps the pattern parse independent of the device locale.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            // Stays "0" if either parse fails. 0 is below the 12 threshold, so cancelling then
            // always goes through the penalty alert.
            date_difference = "0";
             try {
                 // A blank or malformed start date throws ParseException here, which is caught and
                 // logged below.
                 Date date = format.parse(date_with_time);
                 Date datetocomp = format.parse(datenow);

                 // Formats each parsed date and parses it again with the same pattern, giving the
                 // same second-precision instants that were parsed first.
                 final String stringDate = format.format(date);
                 final Date pickupdate = format.parse(stringDate);

                 final String datetocompare = format.format(datetocomp);
                 final Date datenow = format.parse(datetocompare);

                Date startdate = pickupdate;
                Date enddate = datenow;

                // The pickup time is passed as the first argument, so the result is positive while
                // pickup is still in the future.
                date_difference = hoursDifference(startdate, enddate);

            } catch (ParseException e) {
                GLogger.error(e);
            }
            // Snapshot for the cancel listeners; the date_difference field changes as other rows
            // bind.
            final String trip_date_difference = date_difference;
            final String drv_name = cabbcb.getDriverName();
            final String drv_number = cabbcb.getDriverPhone();
            final String cab_name = cabbcb.getCabAssigned();
            final String drv_id = cabbcb.getDrv_id();
            final String vhc_id = cabbcb.getVhc_id();
            final String vendor_amount1 = cabbcb.getVendor_amount();
            // The same last completion entry as above; it is sent as complete_date to the details
            // screen.
            final String complete_date =list.get(list.size() - 1);
            final String is_assured = cabbcb.getIs_assured();
            final String booking_type = cabbcb.getBkg_booking_type();
            final String isFlexxi =  cabbcb.getIsFlexxi();
            final String isCngAllowed = cabbcb.getIs_cng_allowed();
            final String bkg_ride_start = cabbcb.getBkg_ride_start();
            final String penalitylist = cabbcb.getAssignedPenaltyList();
            // Boxed values: null leaves the change-details visibility untouched, while null for
            // cancel-allowed shows the cancel button.
            Integer reassign=cabbcb.getReassign();
            final Integer getCanceledAllowed=cabbcb.getCanceledAllowed();

            // Only "1" shows the assured badge, with a green oval background and green text.
            if (is_assured.equalsIgnoreCase("1"))
            {
                viewHolder.tv_assured.setVisibility(View.VISIBLE);
                viewHolder.tv_assured.setBackground(this.context.getResources().getDrawable(R.drawable.green_oval_background));
                viewHolder.tv_assured.setTextColor(ContextCompat.getColor(context,R.color.green));
            }
            else
            {
                viewHolder.tv_assured.setVisibility(View.GONE);
            }

            // Captured for the chat listener, which picks its path by the number of bookings in
            // this group.
            final ArrayList<CabBcbChildModel> oCabBcbChildModelList=cabbcb.getchildlist();

            // The flexxi marker shows for booking type "6" or when the flexxi flag is "1".
            if(booking_type.equalsIgnoreCase("6")||isFlexxi.equals("1"))
            {
                viewHolder.new_adapter_fiexi.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.new_adapter_fiexi.setVisibility(View.GONE);
            }

            // Values "0", "1" and "2" each set an icon and text. Any other value leaves the
            // recycled row's icon and text as they were.
            if(isCngAllowed.equals("0"))
            {
                viewHolder.img_cng_icon.setImageDrawable(context.getResources().
                        getDrawable(R.drawable.icon_cng_not_allowd,null));
                viewHolder.tv_cng_txt.setText(context.getResources().getString(R.string.not_allowed));
            }else if(isCngAllowed.equals("1"))
            {
                viewHolder.img_cng_icon.setImageDrawable(context.getResources().
                        getDrawable(R.drawable.cng_allowd_icon, null));
                viewHolder.tv_cng_txt.setText(context.getResources().getString(R.string.allowed));
            }
            else if(isCngAllowed.equals("2")){
                viewHolder.img_cng_icon.setImageDrawable(context.getResources().
                        getDrawable(R.drawable.cng_carrier_icon,null));
                viewHolder.tv_cng_txt.setText(context.getResources().getString(R.string.rooftop_carrier));
            }

            // The tier label is blanked on every bind.
            viewHolder.lblCabTypeTier.setText("");

            // Fetches and shows destination notes for this trip id; the second argument is passed
            // as 1.
            viewHolder.tv_notes_assigned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DestinationNotes(context).volleyRequestForDestinationNotes(bcb_id,1);
                }
            });

            // Change details shows only when reassign is 1 and the ride has not started ("1"). A
            // null reassign leaves the recycled row's visibility in place.
            if (reassign != null) {

                if (reassign != 1) {
                    viewHolder.llChangeDetails.setVisibility(View.GONE);
                } else {

                    if(!cabbcb.getBkg_ride_start().equalsIgnoreCase("1")){
                        viewHolder.llChangeDetails.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewHolder.llChangeDetails.setVisibility(View.GONE);
                    }

                }
            }

            // The cancel button is hidden only when the server value is present and not 1.
            if (getCanceledAllowed != null) {
                if(getCanceledAllowed !=1){
                    viewHolder.llCancelTrip.setVisibility(View.GONE);
                }else{
                    viewHolder.llCancelTrip.setVisibility(View.VISIBLE);
                }
            }else{
                viewHolder.llCancelTrip.setVisibility(View.VISIBLE);
            }

            // Tapping the row body opens the trip details screen with this row's values as extras.
            viewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent oIntent = new Intent(context, AssignDetailsActivity.class);
                        oIntent.putExtra("bcb_id", bcb_id);
                        oIntent.putExtra("route_name", route);
                        oIntent.putExtra("vendor_amount", vendor_amount1);
                        oIntent.putExtra("start_date", date_with_time);
                        oIntent.putExtra("complete_date",complete_date);
                        oIntent.putExtra("changedriver", "changedriver");
                        oIntent.putExtra("drv_name", drv_name);
                        oIntent.putExtra("drv_number", drv_number);
                        oIntent.putExtra("cab_name", cab_name);
                        oIntent.putExtra("drv_id", drv_id);
                        oIntent.putExtra("vhc_id", vhc_id);
                        oIntent.putExtra("is_assured", is_assured);
                        oIntent.putExtra("bkg_booking_type",booking_type);
                        oIntent.putExtra("isFlexxi", isFlexxi);
                        oIntent.putExtra("is_cng_allowed", isCngAllowed);
                        oIntent.putExtra("bkg_ride_start", bkg_ride_start);
                        oIntent.putExtra("cancelSlabs", penalitylist);
                        // reassign and canceledAllowed are boxed Integers, so they go in as
                        // Serializable extras and a null passes through.
                        oIntent.putExtra("reassign",reassign);
                        oIntent.putExtra("canceledAllowed",getCanceledAllowed);
                        context.startActivity(oIntent);

                    } catch (Exception ex) {
                        GLogger.error(ex);
                        GLogger.error(ex);
                    }
                }
            });

            // More than one booking opens a picker dialog. Exactly one opens chat directly with
            // that booking's id, booking id and route. None shows a toast.
            viewHolder.lin_chat_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(oCabBcbChildModelList.size()>1)
                    {
                        buildTripDialog(oCabBcbChildModelList);
                    }
                    else  if(oCabBcbChildModelList.size()==1)
                    {
                        Intent oIntent=new Intent(context, GozoChatActivity.class);
                        oIntent.putExtra("bkg_id",oCabBcbChildModelList.get(0).getId());
                        oIntent.putExtra("bookingId",oCabBcbChildModelList.get(0).getBookingId());
                        oIntent.putExtra("route",oCabBcbChildModelList.get(0).getBkg_route_name());
                        context.startActivity(oIntent);
                    }
                    else {
                        Toast.makeText(context,"No Booking records",Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Opens the assign screen in change-driver mode, prefilled with the current driver and
            // cab.
            viewHolder.llChangeDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent oIntent = new Intent(context, AssignActivity.class);
                    oIntent.putExtra("bcb_id", bcb_id);
                    oIntent.putExtra("changedriver", "changedriver");
                    oIntent.putExtra("drv_name", drv_name);
                    oIntent.putExtra("drv_number", drv_number);
                    oIntent.putExtra("cab_name", cab_name);
                    oIntent.putExtra("drv_id", drv_id);
                    oIntent.putExtra("vhc_id", vhc_id);
                    context.startActivity(oIntent);
                }
            });

            // Calling needs CALL_PHONE. Without it, the handler only requests the permission and
            // places no call, so the user has to tap again once it is granted.
            viewHolder.ll_driver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the dial string by adding "+91 - " in front of the stored number.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+91 - " + drv_number));

                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Casts the context to Activity; with any other context this throws
                        // ClassCastException.
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_CALL);
                    } else {
                        context.startActivity(callIntent);
                    }
                }
            });

            // Single-element array so the radio listener can store the chosen reason and the Yes
            // handler can read it. It persists across dialog openings for this bound row, but Yes
            // checks the radio group first, so a stale value is not used without a selection.
            final String[] reason = {null};

            // Builds the cancel dialog on every tap: reasons as radio buttons, a penalty note, a
            // free-text field for "Others", and No/Yes buttons.
            viewHolder.llCancelTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    // Uses the root view's context so the dialog attaches to the window the row is
                    // in.
                    final Dialog dialog1 = new Dialog(v.getRootView().getContext());
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.custom_dialog);
                    reasonlist = bm.getCancelReason();

                    final EditText etMessage = (EditText) dialog1.findViewById(R.id.et_customlayout);
                    final RadioGroup rg_reason = dialog1.findViewById(R.id.rg_reason);
                    final TextView penaltyText = (TextView) dialog1.findViewById(R.id.tv_penaltyText);

                    String currenttimedate = EIDateFormat.DateToSQL(new Date());
                    String penaltyamt = "";
                    try {
                        // Penalty amount is chosen from the row's penalty slabs relative to the
                        // current time. On ParseException the note shows an empty amount.
                        penaltyamt = AppUtils.currentDateClosest(new Date(), penalitylist);
                    } catch (ParseException e) {
                        GLogger.error(e);
                    }

                    penaltyText.setText("Note: You will be penalized ₹" + penaltyamt + " for cancelling this booking. Do you want to continue?  ");

                    // Buttons are added without ids; RadioGroup assigns generated ids as they are
                    // added, and checkedId in the listener matches those ids.
                    for (int i = 0; i < reasonlist.size(); i++) {
                        radioButton = new RadioButton(context);

                        radioButton.setText(reasonlist.get(i));

                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                        rg_reason.addView(radioButton, params);
                    }

                    rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // Scans the group's children for the checked id to recover the
                            // button's text as the reason.
                            for (int i = 0; i < group.getChildCount(); i++) {
                                RadioButton btn = (RadioButton) group.getChildAt(i);
                                if (btn.getId() == checkedId) {
                                    reason[0] = btn.getText().toString();

                                    // For a fixed reason, the text goes into the hidden message
                                    // field so both Yes branches can read the message from
                                    // etMessage. "Others" clears and shows the field so the user
                                    // can type.
                                    if (!reason[0].equalsIgnoreCase("Others")) {
                                        etMessage.setText(reason[0]);
                                        etMessage.setVisibility(View.GONE);
                                    } else {
                                        etMessage.setText("");
                                        etMessage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        }
                    });

                    // The prompt shown in red and shaken when Yes is pressed with nothing
                    // selected.
                    final TextView tv_autocompleteText = (TextView) dialog1.findViewById(R.id.tv_autocompleteText);

                    Button btnNo = (Button) dialog1.findViewById(R.id.btnNo);
                    Button btnYes = (Button) dialog1.findViewById(R.id.btnYes);
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        // Message read from the text field, shared with the penalty alert's OK
                        // handlers through this listener.
                        private String msg;
                        @Override
                        public void onClick(View v) {

                            // -1 means no radio button is checked, so nothing is sent.
                            if (rg_reason.getCheckedRadioButtonId() == -1) {
                                tv_autocompleteText.setHintTextColor(Color.parseColor("#ff0000"));
                                tv_autocompleteText.startAnimation(shake);

                            }
                            else if(!reason[0].equalsIgnoreCase("Others")) {
                                // Fixed reason: the message is the trimmed reason text, and an
                                // empty message stops here silently.
                                final String id = bcb_id;
                                msg = etMessage.getText().toString().trim();
                                System.out.println("the cancel id"+id+msg);
                                if(!msg.equalsIgnoreCase("")) {
                                    // The dialog closes before the connectivity check, so when
                                    // offline this path closes and sends nothing.
                                    dialog1.dismiss();

                                    // trip_date_difference counts 15-minute steps, so 12 means
                                    // pickup is at least 180 minutes (10,800,000 ms) away; that
                                    // cancels at once. Pickup 179 minutes away gives 11 and shows
                                    // the penalty alert instead.
                                    if (Integer.parseInt(trip_date_difference) >= 12) {
                                        if (oHttpVendorClient.isConnected()) {
                                            // Must be set before volleyRequestCancel, which calls
                                            // getHostUrl and getRequestQueue on this field.
                                            oHttpEIClient = oHttpVendorClient.getHttpInstance();

                                            JSONObject jsonData = new JSONObject();
                                            try {
                                                jsonData.put("bcb_id", id);
                                                jsonData.put("reason", msg);
                                                // The request's getParams reads this client's
                                                // params, so the JSON with bcb_id and reason must be
                                                // set before queueing.
                                                oHttpVendorClient.setParam("data", jsonData.toString());
                                                volleyRequestCancel("vendor/booking/vendor_unassign", Request.Method.GET);
                                            } catch (JSONException jsonE) {
                                                GLogger.error(jsonE);
                                            }
                                        }
                                    } else {
                                        // Below the threshold the user must confirm a penalty
                                        // first. This alert shows a fixed amount of ₹2000, while
                                        // the note in the dialog shows the slab amount.
                                        new AlertDialog.Builder(context)
                                                .setTitle("penalized!")
                                                .setMessage("You will be penalized " + "\u20B9" + "2000 for cancelling this booking.Do you want to continue? ")
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                        dialog1.dismiss();
                                                        // A fresh client instance is created and used to set
                                                        // the params for this request. The request's
                                                        // getParams and getHeaders read the field at
                                                        // dispatch time, so they see this new instance.
                                                        oHttpVendorClient = new VolleyVendorClient(context);
                                                        if (oHttpVendorClient.isConnected()) {
                                                            oHttpEIClient = oHttpVendorClient.getHttpInstance();

                                                            JSONObject jsonData = new JSONObject();
                                                            try {
                                                                jsonData.put("bcb_id", id);
                                                                jsonData.put("reason", msg);
                                                                oHttpVendorClient.setParam("data", jsonData.toString());
                                                                volleyRequestCancel("vendor/booking/vendor_unassign", Request.Method.GET);
                                                            } catch (Exception jsonE) {

                                                            }
                                                        }

                                                    }
                                                })
                                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                        dialog1.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            }
                            else if (reason[0].equalsIgnoreCase("Others")) {
                                // "Others" needs a non-empty typed message. The text is not
                                // trimmed here, so only a truly empty field is rejected.
                                if(!etMessage.getText().toString().equalsIgnoreCase(""))
                                {
                                    final String id = bcb_id;
                                    msg = etMessage.getText().toString();
                                    // Same 12-step threshold as the fixed-reason branch. Here the
                                    // dialog closes only when a connection exists, so offline it
                                    // stays open.
                                    if (Integer.parseInt(trip_date_difference) >= 12) {

                                        if (oHttpVendorClient.isConnected()) {
                                            dialog1.dismiss();
                                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                            JSONObject jsonData = new JSONObject();
                                            try {
                                                jsonData.put("bcb_id", id);
                                                jsonData.put("reason", msg);
                                                oHttpVendorClient.setParam("data", jsonData.toString());
                                                volleyRequestCancel("vendor/booking/vendor_unassign", Request.Method.GET);
                                            } catch (Exception jsonE) {

                                            }
                                        }
                                    } else {
                                        // Same penalty confirmation as the fixed-reason branch,
                                        // sending the typed message.
                                        new AlertDialog.Builder(context)
                                                .setTitle("penalized!")
                                                .setMessage("You will be penalized " + "\u20B9" + "2000 for cancelling this booking.Do you want to continue? ")
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                        dialog1.dismiss();

                                                        oHttpVendorClient = new VolleyVendorClient(context);

                                                        if (oHttpVendorClient.isConnected()) {
                                                            oHttpEIClient = oHttpVendorClient.getHttpInstance();

                                                            JSONObject jsonData = new JSONObject();
                                                            try {
                                                                jsonData.put("bcb_id", id);
                                                                jsonData.put("reason", msg);
                                                                oHttpVendorClient.setParam("data", jsonData.toString());
                                                                volleyRequestCancel("vendor/booking/vendor_unassign", Request.Method.GET);
                                                            } catch (Exception jsonE) {

                                                            }
                                                        }

                                                    }
                                                })
                                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                        dialog1.dismiss();
                                                    }
                                                })
                                                .show();

                                    }
                                }
                                else
                                {
                                    // Shows the error on the field and keeps the dialog open.
                                    etMessage.setError("Enter the reason!");
                                }

                            }
                        }
                    });

                    // Copies the window's current attributes and sets full width. They are applied
                    // after show(), so they act on the window that is shown.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog1.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;

                    dialog1.show();
                    dialog1.getWindow().setAttributes(lp);


                }
            });
            // The arrow reflects the expanded state passed in by the list, so it is reset on every
            // bind.
            if (isExpanded) {
                viewHolder.imgview.setBackground(context.getResources().getDrawable(R.drawable.up_arrow));
            } else {
                viewHolder.imgview.setBackground(context.getResources().getDrawable(R.drawable.down_arrow));
            }

            // Opens the penalty slab table only when the row has a slab string.
            viewHolder.lin_assignlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((penalitylist != null)) {

                        viewAllRateSlab(penalitylist);
                    }
                }
            });

        } catch (Exception ex) {
            // Any exception, such as a null string field on the model, stops binding partway; the
            // row is returned with whatever was already set.
            GLogger.error(ex);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Positions serve as ids and filter reorders the list, so ids are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable.
        return false;
    }

    /**
     * Caches row views found once at inflation. Only the fields looked up in getGroupView are set;
     * all others stay null.
     */
    static class ViewHolder {
        TextView lb1vendor_amnt,lblListHeader, lblListRoute, lblCabTypeTier, lblCabAssigned, lblDriverName,lblDriverPhone,lblCabNumber, adapter_tv_bkid, adapter_tvcabname, adapter_tvPickupdate, adapter_pickup_time,
                adapter_tvRoute, adapter_tvKM, adapter_tvstatetax, adapter_tvtolltax, adapter_tvinstruction, adapter_tvAmount, adapter_tvAdvanceAmount,
                adapter_tvDueAmount, adapter_tvPicklocation, adapter_tvdroplocation,tv_notes_assigned,
                lblStartDate, lblTripCompletionDate, lblStartTime, lblTripCompletionTime,new_adapter_tvpickTime,tv_cng_txt,
                adapter_tvName, adapter_tvPhone, vendor_adapter_tvAmount, adapter_tvCabNo, adapter_tvCompletionDate, adapter_tvCompletionTime, tv_count, adapter_tvDriverName, adapter_tvDriverPhone,adapter_tvpickDaychild,adapter_tvdatenumber,adapter_tvpickDay,adapter_tvpickMonth,adapter_tvpickYear,tvnew_adapter_agent,tv_status,tv_otp_status,tv_duty_slip_status,new_adapter_fiexi,tvReconfirmed,tv_assured,tv_driver_app_required_in_update_trip,tvcount,tvstart_dayinweek,tvstart_pickYear,tvstart_pickupday,tvstart_pickMonth;
        LinearLayout ll_booking_items, ll_instruction, ll_driver, ll_driver_phone, lin_assignlist,llnoshow, lldue, lladvance, lltotamount, ll_adv_amount, ll_customer_number, ll_sub_date, ll_select, ll_call, llTripStart, ll_customer_phone, ll_parent, lin_chat_btn, llCancelTrip, llTripComplete, llChangeDetails, llChangeDriverDetails;
        ImageView img_cng_icon,img_night_pickup_off,img_night_pickup_on,imgview,img_night_drop_off,img_night_drop_on, ivRidecompleted, ivRidestart;
        public ImageView ivNoshow;
    }

    /**
     * Rebuilds data in place from the snapshot, then refreshes the list. A group matches if its
     * trip id or cab model contains the query, or if any non-null child's id, booking id, contact
     * number or route does. Matching is case-insensitive using the default locale.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());

        // Clearing first means data always ends up a subset of data1, in data1's order.
        data.clear();

        // An empty query restores every snapshot item.
        if (charText.length() == 0) {
            data.addAll(data1);
        } else {

            for (CabBcbModel obj : data1) {
                if (obj.getTrip_id().toLowerCase(Locale.getDefault()).contains(charText)
                        || obj.getCabModel().toLowerCase(Locale.getDefault()).contains(charText)) {
                    // A group-level match skips the child scan, so the group is added only once.
                    data.add(obj);
                    continue;
                }

                // Query "ab" matches a child whose booking id contains "AB", since both sides are
                // lowercased. The break stops the scan after the first matching child, so a group
                // is never added twice.
                for (CabBcbChildModel obj1 : obj.getchildlist()) {
                    if (obj1 != null) {

                        if (obj1.getId().toLowerCase(Locale.getDefault()).contains(charText)
                                || obj1.getBookingId().toLowerCase(Locale.getDefault()).contains(charText)
                                || obj1.getContactNo().toLowerCase(Locale.getDefault()).contains(charText)
                                || obj1.getBkg_route_name().toLowerCase(Locale.getDefault()).contains(charText))
                        {
                            data.add(obj);
                            break;
                        }

                    }
                }
            }
        }
        // Tells the list to re-query counts and rebind rows, which also updates total.
        notifyDataSetChanged();
    }
    /**
     * Shows a chooser of this group's bookings. OK opens chat for the booking that
     * BookingChatItemAdapter reports through getItem(), and does nothing when that is null.
     */
    private void buildTripDialog(final ArrayList<CabBcbChildModel> oCabBcbChildModelList) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Gozo Chat");
        builder.setIcon(R.drawable.chat_three);
        // The adapter receives the booking list and the row layout; the OK handler reads the
        // choice from it.
        final BookingChatItemAdapter arrayAdapter = new BookingChatItemAdapter(context, R.layout.layout_multiple_booking_alert, oCabBcbChildModelList);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any exception while building or starting the chat intent is logged and the
                    // dialog simply closes.
                    if (arrayAdapter.getItem() != null) {
                        Intent oIntent = new Intent(context, GozoChatActivity.class);
                        oIntent.putExtra("bkg_id", arrayAdapter.getItem().getId());
                        oIntent.putExtra("bookingId", arrayAdapter.getItem().getBookingId());
                        oIntent.putExtra("route", arrayAdapter.getItem().getBkg_route_name());
                        context.startActivity(oIntent);

                    }
                } catch (Exception ex) {
                    GLogger.error(ex);
                }
            }

        });
        // No item click listener is given, so tapping a row does not by itself dismiss the dialog
        // or start chat through the dialog.
        builder.setAdapter(arrayAdapter, null);
        final AlertDialog alertDialog = builder.create();
        // getListView is available only after create(), which is why styling comes between create
        // and show.
        ListView listView = alertDialog.getListView();
        listView.setDivider(null);
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        alertDialog.show();
    }
    /**
     * Posts to the given endpoint with the vendor client's params and headers, showing a spinner
     * until a response or error arrives. oHttpEIClient must already be set. On success it shows a
     * no-show toast, clears cached trip data, opens the details screen and finishes the current
     * activity.
     */
    private void volleyRequest(final String _uri, int method) {
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");

        // Resolves the full URL for the method and relative path through the HTTP client.
        String getLogin = oHttpEIClient.getHostUrl(method, _uri);

        stringRequest = new StringRequest(method, getLogin,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        String completeresponse = response;
                        JSONObject jsonObj = null;
                        String success = "";
                        String err_msg = "";
                        try {
                            jsonObj = new JSONObject(completeresponse);
                            success = jsonObj.getString("success");

                            // Any success value other than "true" shows the server's message and
                            // returns.
                            if (!success.equalsIgnoreCase("true")) {
                                ProgressDialogClass.DialogEnd();

                                err_msg = jsonObj.getString("message");
                                if (err_msg == null || err_msg == "") {
                                    err_msg = "Error occured ";
                                }

                                Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks "success" or "message", ends here
                            // with a generic toast.
                            err_msg = "Error occured ";
                            Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
                            return;

                        }

                        try {
                            if (success.equalsIgnoreCase("true")) {

                                Toast.makeText(context, "No show request sent successfully!", Toast.LENGTH_SHORT).show();
                                Intent oIntent = new Intent(context, AssignDetailsActivity.class);
                                // Cached trip data is cleared before the new screen starts, so it
                                // loads fresh data.
                                AppData.oBcbData.cleardata();
                                context.startActivity(oIntent);
                                ((Activity)context).finish();
                            } else {
                                err_msg = jsonObj.getString("errors");

                                if (err_msg != null && err_msg != "") {
                                    err_msg = "";
                                    JSONObject errors = null;

                                    errors = jsonObj.getJSONObject("errors");

                                    // Flattens an errors object of string arrays into one
                                    // newline-separated message.
                                    for (Iterator<String> iter = errors.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        JSONArray errArr = errors.getJSONArray(key);
                                        for (int i = 0; i < errArr.length(); i++) {
                                            err_msg += errArr.getString(i) + "\n";
                                        }
                                    }
                                } else err_msg = "Error occured while unassigning.";

                                Toast.makeText(context, err_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
                    }
                }) {

            // Params and headers are read from the adapter's current client when Volley asks for
            // them, not copied when the request is built.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        // The queue is fetched per request from the HTTP client, using the vendor certificate and
        // the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), getLogin);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000)); //5000 = 5secs

        // Queued asynchronously. The spinner is closed in both the response and error listeners.
        requestQueue.add(stringRequest);

    }

    /**
     * Same request pattern as volleyRequest. flag 1 handles a trip start and flag 2 a trip
     * completion; both open the accepted-trips screen with the assignedrq extra and finish the
     * current activity. Any other flag only closes the spinner.
     */
    private void volleyRequestTrip(final String _uri, int method, final int flag) {
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String getLogin = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, getLogin,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        try {
                            String err_msg = "Error occured.";
                            // Each flag branch parses the body itself. A failed parse falls
                            // through to the outer catch and a generic toast.
                            if (flag == 1) {
                                JSONObject jsonObj = new JSONObject(response);
                                String success = jsonObj.getString("success");
                                if (success.equalsIgnoreCase("true")) {
                                    try {


                                        if (success.equalsIgnoreCase("true")) {
                                            Toast.makeText(context, "Trip started successfully!", Toast.LENGTH_SHORT).show();
                                            Intent oIntent = new Intent(context, AcceptedActivity.class);
                                            oIntent.putExtra("assignedrq", "assignedrq");
                                            context.startActivity(oIntent);
                                            ((Activity) context).finish();
                                        } else {
                                            String errors_value = jsonObj.getString("errors");

                                            if (errors_value != null && errors_value != "") {
                                                err_msg = "";
                                                JSONObject errors = null;

                                                errors = jsonObj.getJSONObject("errors");

                                                for (Iterator<String> iter = errors.keys(); iter.hasNext(); ) {
                                                    String key = iter.next();
                                                    JSONArray errArr = errors.getJSONArray(key);
                                                    for (int i = 0; i < errArr.length(); i++) {
                                                        err_msg += errArr.getString(i) + "\n";
                                                    }
                                                }
                                            }

                                            Toast.makeText(context, err_msg, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // A success value other than "true" shows the server's
                                    // message, or a generic one when it is empty.
                                    ProgressDialogClass.DialogEnd();

                                    err_msg = jsonObj.getString("message");
                                    if (err_msg == null || err_msg == "") {
                                        err_msg = "Error occured ";
                                    }

                                    Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
                                }
                            } else if (flag == 2) {
                                // Same handling as flag 1, with the completion toast.
                                JSONObject jsonObj = new JSONObject(response);
                                String success = jsonObj.getString("success");
                                if (success.equalsIgnoreCase("true")) {
                                    try {

                                        if (success.equalsIgnoreCase("true")) {
                                            Toast.makeText(context, "Trip completed successfully!", Toast.LENGTH_SHORT).show();
                                            Intent oIntent = new Intent(context, AcceptedActivity.class);
                                            oIntent.putExtra("assignedrq", "assignedrq");
                                            context.startActivity(oIntent);
                                            ((Activity) context).finish();
                                        } else {
                                            String errors_value = jsonObj.getString("errors");

                                            if (errors_value != null && errors_value != "") {
                                                err_msg = "";
                                                JSONObject errors = null;

                                                errors = jsonObj.getJSONObject("errors");

                                                for (Iterator<String> iter = errors.keys(); iter.hasNext(); ) {
                                                    String key = iter.next();
                                                    JSONArray errArr = errors.getJSONArray(key);
                                                    for (int i = 0; i < errArr.length(); i++) {
                                                        err_msg += errArr.getString(i) + "\n";
                                                    }
                                                }
                                            }

                                            Toast.makeText(context, err_msg, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    ProgressDialogClass.DialogEnd();

                                    err_msg = jsonObj.getString("message");
                                    if (err_msg == null || err_msg == "") {
                                        err_msg = "Error occured ";
                                    }

                                    Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            String err_msg = "Error occured ";
                            Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), getLogin);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000)); //5000 = 5secs

        requestQueue.add(stringRequest);


    }
    /**
     * Sends the unassign request built by the cancel dialog. On success it clears cached trip
     * data, opens the accepted-trips screen with the assignedrq extra and finishes the current
     * activity. Otherwise it shows the server's error text.
     */
    private void volleyRequestCancel(final String _uri, int method) {
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String getLogin = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, getLogin,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        // Exceptions outside JSON parsing, such as the Activity cast on success,
                        // are caught and ignored with no message.
                        try {
                            if (response != null) {
                                String err_msg = "";
                                try {
                                    JSONObject jsonObj = new JSONObject(response);
                                    String success = jsonObj.getString("success");
                                    // The response must contain an errors key even on success.
                                    // getString throws when the key is absent, and the catch below
                                    // then shows Unknown Error. A non-string errors value is
                                    // coerced to its JSON text.
                                    err_msg = jsonObj.getString("errors");
                                    // Only the exact string "true", in any letter case, counts as
                                    // success.
                                    if (success.equalsIgnoreCase("true")) {

                                        Toast.makeText(context, "Booking unassigned successfully!", Toast.LENGTH_SHORT).show();
                                        Intent oIntent = new Intent(context, AcceptedActivity.class);
                                        AppData.oBcbData.cleardata();
                                        oIntent.putExtra("assignedrq", "assignedrq");
                                        context.startActivity(oIntent);
                                        ((Activity) context).finish();

                                    } else {

                                        // A non-empty errors value is parsed as an object whose
                                        // values are arrays. {"k":["x","y"]} gives the message
                                        // "x\ny\n". Empty errors falls back to a fixed unassign
                                        // message.
                                        if (err_msg != null && !err_msg.equals("")) {
                                            err_msg = "";
                                            JSONObject errors = null;

                                            errors = jsonObj.getJSONObject("errors");

                                            for (Iterator<String> iter = errors.keys(); iter.hasNext(); ) {
                                                String key = iter.next();
                                                JSONArray errArr = errors.getJSONArray(key);
                                                for (int i = 0; i < errArr.length(); i++) {
                                                    err_msg += errArr.getString(i) + "\n";
                                                }
                                            }
                                        } else err_msg = "Error occured while unassigning.";

                                        Toast.makeText(context, err_msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(context, "Error occurred while unassigning.", Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        // The context null check guards only this toast; the success path uses the
                        // context without one.
                        if (context != null)
                            Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), getLogin);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000)); //5000 = 5secs

        requestQueue.add(stringRequest);


    }
    /**
     * Returns the gap between the two dates as a count of 15-minute steps, as a string. Java's
     * long division truncates toward zero, so date1 50 minutes after date2 gives "3", and date1 10
     * minutes before date2 gives "0".
     */
    private String hoursDifference(Date date1, Date date2) {

        // Positive when date1 is later than date2.
        final long diff = date1.getTime() - date2.getTime();

        final long hours = diff / (15 * 60 * 1000);// number of 15-minute intervals

        // Both branches return the same value; the sign of the result already shows the ordering.
        if (date1.getTime() < date2.getTime()) {
            return String.valueOf(hours);
        } else {
            return String.valueOf(hours);
        }
    }
    /**
     * Parses the row's penalty slabs, a JSON object of string keys to string values, and shows
     * them as a two-column table in a dialog. Any failure, including input Gson cannot read, is
     * logged and no dialog appears.
     */
    private void viewAllRateSlab(String pentalitylist) {
        try {
            Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.penaltylist_table_layout);
            // Full width, with height that fits the table, set before any rows are added.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TableLayout tb1 = dialog.findViewById(R.id.country_table);

            // one dp in pixels
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, context.getResources().getDisplayMetrics());

            String pretyJson = pentalitylist;

            Gson gson = new Gson();
            // LinkedHashMap keeps the JSON key order, so slabs appear in the order the server
            // listed them. Gson returns null for an empty string, and the entrySet call below then
            // throws into the catch.
            LinkedHashMap<String, String> objectTree = gson.fromJson(pretyJson, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());

            // The list is a field, so earlier slabs are cleared before refilling.
            if (assignpenaltylist.size() > 0) {
                assignpenaltylist.clear();
            }

            // Remembers the last non-empty key so an empty key can be shown as the open-ended slab
            // after it.
            String startmin = "";
            for (Map.Entry<String, String> entry : objectTree.entrySet()) {
                KeyValuePair oKeyValuePair = new KeyValuePair();

                // For keys "K1" then "", the labels are "K1" and "After K1". An empty key that
                // comes first gets no label set.
                if (entry.getKey().toString().equalsIgnoreCase("")) {
                    if (!startmin.equalsIgnoreCase("")) {
                        oKeyValuePair.setKey("After " + startmin);
                    }
                } else {
                    startmin=entry.getKey().toString();

                    oKeyValuePair.setKey("" + entry.getKey());
                }

                oKeyValuePair.setValue("" + entry.getValue());
                assignpenaltylist.add(oKeyValuePair);
                System.out.println(entry.getKey() + ", " + entry.getValue());
            }
            // Each slab becomes a row of two equal-width text cells, with the value centred.
            for (int j = 0; j < assignpenaltylist.size(); j++) {
                TableRow tr = new TableRow(context);
                TextView key = new TextView(context);
                key.setTextColor(context.getResources().getColor(R.color.blue_background));
                TextView value = new TextView(context);
                value.setTextColor(context.getResources().getColor(R.color.blue_background));
                key.setText(assignpenaltylist.get(j).getKey());
                value.setText(assignpenaltylist.get(j).getValue());
                key.setTextSize(14);
                value.setTextSize(14);
                key.setWidth(150 * px); // 150dp wide
                // px is one dp in whole pixels. On a 2.0-density screen, each cell is 300
                // px wide with 40 px of left padding.
                value.setWidth(150 * px);
                key.setPadding(20 * px,0,0,0);
                value.setPadding(20 * px,0,0,0);
                value.setGravity(Gravity.CENTER);
                tr.addView(key);
                tr.addView(value);

                // A one-pixel dark grey line is added after each row as a separator.
                View v1 = new View(context);
                v1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                v1.setBackgroundColor(Color.rgb(51, 51, 51));
                tb1.addView(tr, new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tb1.addView(v1);
                // show() sits inside the loop, so with no slabs the dialog never appears. With
                // several slabs, the calls after the first have no visible effect.
                dialog.show();
            }
        }catch (Exception ex){
            GLogger.error(ex);
        }
    }


}
