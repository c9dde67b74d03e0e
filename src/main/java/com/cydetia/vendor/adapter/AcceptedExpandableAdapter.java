/*
 * Shows accepted trips as the group rows of an expandable list and wires each row to the actions a
 * vendor can take on it. The constructor keeps the caller's list as all_data, which is what the
 * list displays, and also takes a snapshot copy in data1. filter rebuilds all_data from that copy.
 * getGroupView binds one trip per call through the shared cabbcb field and attaches click
 * handlers. Those handlers open the details screen, open the assign screen, open chat (directly,
 * or through buildTripDialog when there are several bookings), show the penalty slabs through
 * viewAllRateSlab, or run a decline dialog. The decline dialog stores its payload in
 * oHttpVendorClient and sets oHttpEIClient, and only then calls volleyRequest, which sends the
 * unassign call and handles the reply. Child rows are not built here; getChildView returns the
 * view it is handed.
 */
package com.cydetia.vendor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.assigned.AcceptDetailsActivity;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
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

import java.lang.reflect.Type;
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

public class AcceptedExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the hour gap for the row being bound. It is reset and refilled on every getGroupView
     * call, so each row's listeners copy it into a final local instead of reading this field
     * later.
     */
    String date_difference;
    Activity context;
    LayoutInflater inflater;
    /**
     * The same list object the caller passed in, not a copy. filter clears and refills it, so the
     * caller's list changes along with what is displayed.
     */
    private ArrayList<CabBcbModel> all_data = null;
    /**
     * Snapshot copy taken once in the constructor. filter always rebuilds all_data from this copy,
     * so changes made to the displayed list after construction are replaced on the next filter
     * call.
     */
    private ArrayList<CabBcbModel> data1 = null;
    /**
     * Filled inside volleyRequest from oHttpEIClient and the certificate of oHttpVendorClient. The
     * unassign request is added to this queue.
     */
    private RequestQueue requestQueue = null;
    /**
     * Assigned in the decline dialog's Yes handler just before volleyRequest runs. volleyRequest
     * reads its host URL and queue from it, so it has to be set first.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Carries the connection check, the request parameters and the headers. setParam in the Yes
     * handler stores the data that the request's getParams later returns.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Used only as the source of the cancel reasons shown as radio buttons in the decline dialog.
     */
    BookingModel bm = new BookingModel();
    /**
     * The trip being bound by the current getGroupView call. It is overwritten for every row, so
     * click handlers capture final copies of its values instead of reading this field.
     */
    CabBcbModel cabbcb;
    private Date prev_date;
    /**
     * total is updated by getGroupCount and read when drawing the "n / total" counter on each row.
     * totalChild is updated by getChildrenCount.
     */
    int total = 0, totalChild = 0;
    /**
     * Loaded each time a decline dialog opens. The Yes button plays it on the reason hint when no
     * reason is checked.
     */
    private Animation shake;
    RadioButton radioButton;
    /**
     * Replaced with the model's cancel reasons each time a decline dialog opens; one radio button
     * is added per entry.
     */
    ArrayList<String> reasonlist = new ArrayList<String>();
    /**
     * Rows for the penalty slab table. The list is reused across viewAllRateSlab calls and emptied
     * before each refill, so rows from an earlier dialog do not carry over.
     */
    ArrayList<KeyValuePair> assignpenaltylist = new ArrayList<KeyValuePair>();

    /**
     * Creates the vendor HTTP client for this activity. It then copies every current item into
     * data1 so filter can later restore the full list.
     */
    public AcceptedExpandableAdapter(Activity context, ArrayList<CabBcbModel> arrlistcab1) {
        this.context = context;
        this.all_data = arrlistcab1;
        oHttpVendorClient = new VolleyVendorClient(context);
        this.data1 = new ArrayList<CabBcbModel>();
        this.data1.addAll(this.all_data);

    }

    /**
     * Case-insensitive substring search, using the default locale. A trip is kept if its trip id
     * or cab model contains the text, or if any non-null child's id, booking id or route name
     * does. For example, the text "AGRA" becomes "agra" and keeps a trip whose child route is
     * "Delhi - Agra". Empty text restores every item of data1. Kept items stay in their data1
     * order.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared before refilling, so all_data ends up holding only the matches and never
        // duplicates earlier entries.
        all_data.clear();
        if (charText.length() == 0) {
            all_data.addAll(data1);
        } else {
            for (CabBcbModel wa : data1) {
                ArrayList<CabBcbChildModel> childlist = wa.getchildlist();
                // Group-level fields are tested first. If one of them already matches, the child
                // loop below skips every child because of the !matched guard.
                boolean matched = wa.getTrip_id().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wa.getCabModel().toLowerCase(Locale.getDefault()).contains(charText);
                for (CabBcbChildModel wo : childlist) {
                    // Null children are passed over. Once a match is found, the remaining children
                    // are not compared.
                    if (wo != null && !matched) {
                        if (wo.getId().toLowerCase(Locale.getDefault()).contains(charText) ||
                                wo.getId().toLowerCase(Locale.getDefault()).contains(charText) ||
                                wo.getBookingId().toLowerCase(Locale.getDefault()).contains(charText) ||
                                wo.getBkg_route_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                            matched = true;
                        }
                    }
                }
                if (matched) {
                    all_data.add(wa);
                }
            }
        }
        // Tells the list view that the group set changed, so it calls getGroupCount again and
        // rebinds rows, which also refreshes total.
        notifyDataSetChanged();
    }

    /**
     * Reports the child count of the group at this position in the filtered list and records it in
     * totalChild as a side effect.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<CabBcbChildModel> oCabBcbChildModels = all_data.get(groupPosition).getchildlist();
        totalChild = oCabBcbChildModels.size();
        return oCabBcbChildModels.size();
    }

    @Override
    public int getGroupCount() {
        // Records the group count in total, which the row counter reads. The label relies on the
        // list view asking for the count before it binds rows.
        total = all_data.size();
        return all_data.size();
    }

    /**
     * Ids are plain positions. Positions shift after filtering, which is why hasStableIds below
     * reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * No child row can be selected. All row actions run through the click listeners set on the
     * group views.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return all_data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return all_data.get(groupPosition).getchildlist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds one trip into a recycled or newly inflated row and attaches its listeners. The whole
     * body is inside one try block. If any step throws, the error is logged and the view is
     * returned as far as it was bound, which can be null when inflation itself failed.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            final ViewHolder holder;
            // Sets the shared current-trip field. Every value that a listener needs later is
            // copied from it into a final local below.
            cabbcb = all_data.get(groupPosition);

            final ArrayList<CabBcbChildModel> oCabBcbChildModels = cabbcb.getchildlist();
            // A recycled row already carries its ViewHolder as its tag, so no findViewById lookups
            // are repeated for it.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();

            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout's own root layout parameters are not
                // applied against the list.
                convertView = inflater.inflate(R.layout.adapter_accepted_group, null);
                holder = new ViewHolder();
                holder.lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
                holder.lb1vendor_amnt = (TextView) convertView.findViewById(R.id.lb1vendor_amnt);
                holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
                holder.ll_sub_date = (LinearLayout) convertView.findViewById(R.id.ll_sub_date);
                holder.ll_chat_btn = (LinearLayout) convertView.findViewById(R.id.ll_chat_btn);
                holder.tv_notes_accepted = (TextView) convertView.findViewById(R.id.tv_notes_accepted);
                holder.lblCabTypeTier = (TextView) convertView.findViewById(R.id.lblCabTypeTier);
                holder.tv_driver_app_required = (TextView) convertView.findViewById(R.id.tv_driver_app_required);
                holder.tv_assured = (TextView) convertView.findViewById(R.id.tv_assured);
                holder.tvstart_pickupday = (TextView) convertView.findViewById(R.id.tvstart_pickupday);
                holder.tvstart_dayinweek = (TextView) convertView.findViewById(R.id.tvstart_dayinweek);
                holder.tvstart_pickMonth = (TextView) convertView.findViewById(R.id.tvstart_pickMonth);
                holder.tvstart_pickYear = (TextView) convertView.findViewById(R.id.tvstart_pickYear);
                holder.lblStartTime = (TextView) convertView.findViewById(R.id.lblStartTime);
                holder.tv_cng_allowed = (TextView) convertView.findViewById(R.id.tv_cng_allowed);
                holder.adapter_tvdatenumber = (TextView) convertView.findViewById(R.id.adapter_tvdatenumber);
                holder.adapter_tvpickDay = (TextView) convertView.findViewById(R.id.adapter_tvpickDay);
                holder.adapter_tvpickMonth = (TextView) convertView.findViewById(R.id.adapter_tvpickMonth);
                holder.adapter_tvpickYear = (TextView) convertView.findViewById(R.id.adapter_tvpickYear);
                holder.new_adapter_tvpickTime = (TextView) convertView.findViewById(R.id.new_adapter_tvpickTime);
                holder.new_adapter_agent = (TextView) convertView.findViewById(R.id.new_adapter_agent);
                holder.tv_otp_status = convertView.findViewById(R.id.tv_otp_status);
                holder.tv_duty_slip_status = convertView.findViewById(R.id.tv_duty_slip_status);
                holder.lblListRoute = (TextView) convertView.findViewById(R.id.lblListRoute);
                holder.lblCabType = (TextView) convertView.findViewById(R.id.lblCabType);
                holder.btn_accept_Parent = (LinearLayout) convertView.findViewById(R.id.btn_accept_Parent);
                holder.btn_decline_Parent = (LinearLayout) convertView.findViewById(R.id.btn_decline_Parent);
                holder.tvcount = (TextView) convertView.findViewById(R.id.tvcount);
                holder.imgview = (ImageView) convertView.findViewById(R.id.imgview);
                holder.view_ll = convertView.findViewById(R.id.view_ll);
                holder.new_adapter_fleexi = (TextView) convertView.findViewById(R.id.new_adapter_fleexi);
                holder.img_night_drop_on = (ImageView) convertView.findViewById(R.id.img_night_drop_on);
                holder.img_night_drop_off = (ImageView) convertView.findViewById(R.id.img_night_drop_off);
                holder.img_night_pickup_on = (ImageView) convertView.findViewById(R.id.img_night_pickup_on);
                holder.img_night_pickup_off = (ImageView) convertView.findViewById(R.id.img_night_pickup_off);
                holder.img_cng_allowed = (ImageView) convertView.findViewById(R.id.img_cng_allowed);
                holder.ll_assignPenalty = (LinearLayout) convertView.findViewById(R.id.ll_assignPenalty);

                convertView.setTag(holder);

            }

            // These finals are captured by the click listeners. Reading cabbcb inside a listener
            // would give whatever row was bound last, not this one.
            final String bcb_id = cabbcb.getTrip_id();
            final String isFlexxi1 = cabbcb.getIsFlexxi();
            final String is_cng_allowed = cabbcb.getIs_cng_allowed();
            final String bkg_night_drop_included = cabbcb.getBkg_night_drop_included();
            final String bkg_night_pickup_included = cabbcb.getBkg_night_pickup_included();
            final String booking_type = cabbcb.getBkg_booking_type();

            // The tag is shown when the booking type is "6" or the flexxi flag is "1". Because the
            // view may be recycled, it is hidden explicitly otherwise.
            if (cabbcb.getBkg_booking_type().equalsIgnoreCase("6") || isFlexxi1.equalsIgnoreCase("1")) {
                holder.new_adapter_fleexi.setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.purple_oval_background);
                holder.new_adapter_fleexi.setBackground(drawable);
            } else {
                holder.new_adapter_fleexi.setVisibility(View.GONE);
            }

            // Cleared on every bind so a recycled row never shows a tier text left from an earlier
            // trip.
            holder.lblCabTypeTier.setText("");
            String agent_name = cabbcb.getAgent_name();
            // An empty agent name hides the agent label. Any other value is shown as is.
            if (agent_name.equalsIgnoreCase(""))
                holder.new_adapter_agent.setVisibility(View.GONE);
            else {
                holder.new_adapter_agent.setVisibility(View.VISIBLE);
                holder.new_adapter_agent.setText(agent_name);
            }
            // The driver-app notice is shown only for the exact value "1".
            if (cabbcb.getDriver_app_required().equals("1")) {
                holder.tv_driver_app_required.setVisibility(View.VISIBLE);
                holder.tv_driver_app_required.setTextColor(context.getResources().getColor(R.color.reddeep));
                holder.tv_driver_app_required.setText(context.getResources().getString(R.string.driver_app_required));

            } else {
                holder.tv_driver_app_required.setVisibility(View.GONE);
            }
            // Status "1" shows the OTP-required text in dark orange and "2" shows the verified
            // text in green. Any other value hides the label.
            if (cabbcb.getOtpStatus().equalsIgnoreCase("1")) {
                holder.tv_otp_status.setVisibility(View.VISIBLE);
                holder.tv_otp_status.setTextColor(context.getResources().getColor(R.color.gozo_orange_dark));
                holder.tv_otp_status.setText(context.getResources().getString(R.string.otp_required));

            } else if (cabbcb.getOtpStatus().equalsIgnoreCase("2")) {
                holder.tv_otp_status.setVisibility(View.VISIBLE);
                holder.tv_otp_status.setTextColor(context.getResources().getColor(R.color.gozo_green));
                holder.tv_otp_status.setText(context.getResources().getString(R.string.otp_verified));
            } else {
                holder.tv_otp_status.setVisibility(View.GONE);
            }
            // The duty-slip label is visible only when the trip says a duty slip is required.
            if (cabbcb.isDutySlipRequired()) {
                holder.tv_duty_slip_status.setVisibility(View.VISIBLE);
            } else {
                holder.tv_duty_slip_status.setVisibility(View.GONE);
            }
            // is_cng_allowed: "0" - not allowed, "1" - allowed, "2" - rooftop carrier only
            if (is_cng_allowed.equals("0")) {
                holder.img_cng_allowed.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cng_not_allowd, null));
                holder.tv_cng_allowed.setText(context.getResources().getString(R.string.not_allowed));
            } else if (is_cng_allowed.equals("1")) {
                holder.img_cng_allowed.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_allowd_icon, null));
                holder.tv_cng_allowed.setText(context.getResources().getString(R.string.allowed));

            } else if (is_cng_allowed.equals("2")) {
                holder.img_cng_allowed.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_carrier_icon, null));
                holder.tv_cng_allowed.setText(context.getResources().getString(R.string.rooftop_carrier));
            }

            // The route name is shown on the row and is also captured for the details screen.
            final String bkg_route_name = cabbcb.getBkg_route_name();
            String id1 = cabbcb.getTrip_id();
            holder.lblListRoute.setText(bkg_route_name);

            // Looks up the trip's dates by trip id in AppData.oBcbDataRT. The first character is
            // dropped, then the text is split on commas with any spaces around them. For example,
            // ",A, B" becomes ["A", "B"], and the last entry is used as the completion date.
            String triptabel = AppData.oBcbDataRT.getBcbdTriptable(id1).getTripComplete();
            triptabel = triptabel.substring(1);
            // split always returns at least one element, so the last entry can be read. When that
            // entry is empty, the date block below is skipped.
            List<String> datelist = Arrays.asList(triptabel.split("\\s*,\\s*"));

            String pickup_date1 = "";
            String pickup_date = "";
            if (datelist != null && !datelist.isEmpty() ) {
                pickup_date1 = datelist.get(datelist.size() - 1);
                if (!(pickup_date1.equalsIgnoreCase(""))) {
                    // Each call parses the same timestamp in the "yyyy-MM-dd HH:mm:ss" pattern and
                    // outputs one part: day number, year, short month name and full weekday name.
                    // The time is then shown in 12-hour form.
                    pickup_date = EIDateFormat.format(pickup_date1, "yyyy-MM-dd HH:mm:ss", "dd");
                    holder.adapter_tvdatenumber.setText(pickup_date);
                    pickup_date = EIDateFormat.format(pickup_date1, "yyyy-MM-dd HH:mm:ss", "yyyy");
                    holder.adapter_tvpickYear.setText(pickup_date);
                    pickup_date = EIDateFormat.format(pickup_date1, "yyyy-MM-dd HH:mm:ss", "MMM");
                    holder.adapter_tvpickMonth.setText(pickup_date);
                    pickup_date = EIDateFormat.format(pickup_date1, "yyyy-MM-dd HH:mm:ss", "EEEE");
                    holder.adapter_tvpickDay.setText(pickup_date);
                    holder.new_adapter_tvpickTime.setText(EIDateFormat.SQLtoTime12(pickup_date1));
                }
            }
            // The start-date fields are filled only when a start date exists. Otherwise they are
            // cleared.
            if (!(cabbcb.getStartDateWithTime().equalsIgnoreCase(""))) {
                String startDate = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "dd");
                holder.tvstart_pickupday.setText(startDate);
                startDate = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "yyyy");
                holder.tvstart_pickYear.setText(startDate);
                startDate = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "MMM");
                holder.tvstart_pickMonth.setText(startDate);
                startDate = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "EEEE");
                holder.tvstart_dayinweek.setText(startDate);
                holder.lblStartTime.setText(cabbcb.getStartTime());
            } else {
                holder.tvstart_pickupday.setText("");
                holder.tvstart_pickYear.setText("");
                holder.tvstart_pickMonth.setText("");
                holder.tvstart_dayinweek.setText("");
                holder.lblStartTime.setText("");
            }

            holder.lblListHeader.setText(cabbcb.getTrip_id());
            // The vendor amount is shown exactly as received, with a rupee sign in front.
            holder.lb1vendor_amnt.setText("₹" + cabbcb.getVendor_amount());
            Log.d("TAG", "cabbcb.getVendor_amount() : " + cabbcb.getVendor_amount() + "");

            String cabmodel = cabbcb.getCabModel();
            holder.lblCabType.setText(cabmodel);
            // Loads the destination notes for this trip id when tapped. The second argument is
            // passed as 1.
            holder.tv_notes_accepted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DestinationNotes dn = new DestinationNotes(context);
                    dn.volleyRequestForDestinationNotes(bcb_id, 1);
                }
            });
            // Exactly one of the two night-pickup icons is visible, chosen by whether the flag
            // equals "1". The night-drop pair below follows the same rule.
            if (bkg_night_pickup_included.equals("1")) {
                holder.img_night_pickup_on.setVisibility(View.VISIBLE);
                holder.img_night_pickup_off.setVisibility(View.GONE);
            } else {
                holder.img_night_pickup_on.setVisibility(View.GONE);
                holder.img_night_pickup_off.setVisibility(View.VISIBLE);
            }
            if (bkg_night_drop_included.equals("1")) {
                holder.img_night_drop_on.setVisibility(View.VISIBLE);
                holder.img_night_drop_off.setVisibility(View.GONE);
            } else {
                holder.img_night_drop_on.setVisibility(View.GONE);
                holder.img_night_drop_off.setVisibility(View.VISIBLE);
            }

            // Shows a 1-based position over the group count. For example, groupPosition 2 with
            // total 10 shows "3 / 10".
            holder.tvcount.setText((groupPosition + 1) + " / " + total);

            // The current time is turned into SQL text and parsed back with the same pattern as
            // the start date, so both sides are compared at the same precision.
            String current_date_time = EIDateFormat.DateToSQL(new Date());
            final String date_with_time = cabbcb.getStartDateWithTime();
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            // parse throws on an empty or malformed start date. The hour difference is then left
            // empty and the rest of the row is still bound.
            date_difference = "";
            try {
                Date oldDate = inputFormat.parse(date_with_time);
                Date currentDate = inputFormat.parse(current_date_time);
                // Formatting and reparsing both dates drops anything finer than whole seconds
                // before the hour difference is taken.
                oldDate = inputFormat.parse(inputFormat.format(oldDate));
                currentDate = inputFormat.parse(inputFormat.format(currentDate));
                // The result is positive when the start time is still ahead of now and negative
                // once it has passed.
                date_difference = hoursDifference(oldDate, currentDate);
            } catch (ParseException e) {
                GLogger.error(e);
            }
            // A per-row copy of the shared field, so that the details screen receives this row's
            // value.
            final String row_date_difference = date_difference;
            final String vendor_amount = cabbcb.getVendor_amount();
            // The same last entry of the trip date list that drove the date display above; it is
            // sent as the completion date.
            final String complete_date = datelist.get(datelist.size() - 1);
            final String is_assured = cabbcb.getIs_assured();
            // The assured badge is shown for "1" with a green background and green text, and
            // hidden for any other value.
            if (is_assured.equalsIgnoreCase("1")) {
                holder.tv_assured.setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.green_oval_background);
                holder.tv_assured.setBackground(drawable);
                holder.tv_assured.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                holder.tv_assured.setVisibility(View.GONE);
            }
            // A JSON object string of penalty slabs. The decline dialog uses it to look up the
            // current penalty, and viewAllRateSlab parses it into table rows.
            final String penalitylist = cabbcb.getAssignedPenaltyList();
            // Tapping the row body opens the details screen and passes this row's captured values
            // as extras.
            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in2 = new Intent(context, AcceptDetailsActivity.class);
                    in2.putExtra("bcb_id", bcb_id);
                    in2.putExtra("is_assured", is_assured);
                    in2.putExtra("route_name", bkg_route_name);
                    in2.putExtra("vendor_amount", vendor_amount);
                    in2.putExtra("start_date", date_with_time);
                    in2.putExtra("complete_date", complete_date);
                    in2.putExtra("date_difference", row_date_difference);
                    in2.putExtra("bkg_booking_type", booking_type);
                    in2.putExtra("isFlexxi", isFlexxi1);
                    in2.putExtra("is_cng_allowed", is_cng_allowed);
                    in2.putExtra("cancelSlabs", penalitylist);
                    context.startActivity(in2);
                }
            });

            // Stores the trip id in the global AppData.bcb_id, opens the assign screen with
            // flag_first set to 1, and finishes the current activity.
            holder.btn_accept_Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppData.bcb_id = bcb_id;
                    Intent in1 = new Intent(context, AssignActivity.class);
                    in1.putExtra("bcb_id", bcb_id);
                    in1.putExtra("flag_first", 1);
                    context.startActivity(in1);
                    context.finish();
                }
            });
            // With several bookings, the user picks one in buildTripDialog. With exactly one, chat
            // opens directly for it. With none, a toast is shown.
            holder.ll_chat_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (oCabBcbChildModels.size() > 1) {
                        buildTripDialog(oCabBcbChildModels);
                    } else if (oCabBcbChildModels.size() == 1) {
                        Intent in_chat = new Intent(context, GozoChatActivity.class);
                        in_chat.putExtra("bkg_id", oCabBcbChildModels.get(0).getId());
                        in_chat.putExtra("bookingId", oCabBcbChildModels.get(0).getBookingId());
                        in_chat.putExtra("route", oCabBcbChildModels.get(0).getBkg_route_name());
                        context.startActivity(in_chat);
                    } else {
                        Toast.makeText(context, "No Booking records", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // A one-element array so that the radio listener and the Yes button, both anonymous
            // classes, can share and change the chosen reason.
            final String[] reason = {null};
            holder.btn_decline_Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built on the root view's context, and a new one is made on
                    // every tap. Its reasons and listeners are therefore added fresh each time.
                    shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    final Dialog dialog = new Dialog(view.getRootView().getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog);

                    reasonlist = bm.getCancelReason();

                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String nowDate = EIDateFormat.DateToSQL(new Date());
                    String currentPenality = "";
                    // Picks the penalty for the current moment from the slab string. If parsing
                    // fails, the amount stays empty and the note is shown without a number.
                    try {
                        currentPenality = AppUtils.currentDateClosest(new Date(), penalitylist);
                    } catch (ParseException e) {
                        GLogger.error(e);
                    }
                    final EditText etMessage = (EditText) dialog.findViewById(R.id.et_customlayout);

                    final RadioGroup rg_reason = (RadioGroup) dialog.findViewById(R.id.rg_reason);
                    TextView tv_penaltyText = (TextView) dialog.findViewById(R.id.tv_penaltyText);
                    tv_penaltyText.setText("Note: You will be penalized ₹" + currentPenality + " for cancelling this booking.  Do you want to continue?  ");
                    // Adds one radio button per cancel reason. The buttons get no explicit id, so
                    // the checked-change listener finds the chosen one by comparing ids.
                    for (int j = 0; j < reasonlist.size(); j++) {
                        radioButton = new RadioButton(context);
                        radioButton.setText(reasonlist.get(j));
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT
                        );

                        rg_reason.addView(radioButton, params);
                    }

                    rg_reason.setOnCheckedChangeListener(
                            new RadioGroup.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // Finds the checked button among the group's children and
                                    // stores its text. A preset reason is copied into the hidden
                                    // message box so Yes can send it. "Others" clears the box and
                                    // shows it so the user can type a reason.
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        RadioButton btn = (RadioButton) group.getChildAt(i);
                                        if (btn.getId() == checkedId) {
                                            reason[0] = btn.getText().toString();
                                            if (!reason[0].equalsIgnoreCase("Others")) {
                                                etMessage.setText(reason[0]);
                                                ((EditText) etMessage).setVisibility(View.GONE);
                                            } else {
                                                ((EditText) etMessage).setText("");
                                                ((EditText) etMessage).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }

                            });
                    final TextView tv_autocompleteText = (TextView) dialog.findViewById(R.id.tv_autocompleteText);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        private String bcb_id_forcancel;
                        private String msg;

                        @Override
                        public void onClick(View v) {

                            // With nothing checked, the reason hint turns red and shakes, and the
                            // dialog stays open.
                            if (rg_reason.getCheckedRadioButtonId() == -1) {
                                tv_autocompleteText.setHintTextColor(Color.parseColor("#ff0000"));
                                tv_autocompleteText.startAnimation(shake);
                            } else if (!reason[0].equalsIgnoreCase("Others")) {
                                bcb_id_forcancel = bcb_id;
                                // For a preset reason, the message comes from the box the radio
                                // listener filled. It is trimmed, and a blank result sends nothing
                                // and leaves the dialog open.
                                msg = etMessage.getText().toString().trim();
                                System.out.println("the cancel id" + bcb_id_forcancel + msg);
                                if (!msg.equalsIgnoreCase("")) {
                                    dialog.dismiss();
                                    // The request is built only when the client reports a
                                    // connection. The dialog has already been dismissed at this
                                    // point either way.
                                    if (oHttpVendorClient.isConnected()) {
                                        // oHttpEIClient has to be assigned before volleyRequest,
                                        // which reads its host URL and request queue.
                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("bcb_id", bcb_id_forcancel);
                                            json.put("reason", msg);
                                            // The trip id and reason are sent as one JSON string
                                            // under the "data" parameter. The request's getParams
                                            // returns it from the same client.
                                            oHttpVendorClient.setParam("data", json.toString());
                                            String function = "vendor/booking/vendor_unassign";
                                            volleyRequest(function, Request.Method.GET);
                                        } catch (JSONException e) {
                                            GLogger.error(e);
                                        }
                                    }
                                }
                            } else if (reason[0].equalsIgnoreCase("Others")) {
                                // For "Others", any non-empty typed text is accepted untrimmed.
                                // Empty text puts an error on the box and keeps the dialog open.
                                if (!(etMessage.getText().toString().equalsIgnoreCase(""))) {
                                    msg = etMessage.getText().toString();
                                    bcb_id_forcancel = bcb_id;
                                    dialog.dismiss();
                                    if (oHttpVendorClient.isConnected()) {
                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("bcb_id", bcb_id_forcancel);
                                            json.put("reason", msg);
                                            oHttpVendorClient.setParam("data", json.toString());
                                            String function = "vendor/booking/vendor_unassign";
                                            volleyRequest(function, Request.Method.GET);
                                        } catch (JSONException e) {
                                            GLogger.error(e);
                                        }
                                    }
                                } else {
                                    etMessage.setError("Enter the reason!");
                                }
                            }
                        }
                    });
                    // Full width is applied to a copy of the window attributes, and that copy is
                    // set after show.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                }
            });
            holder.ll_assignPenalty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The slab dialog opens only when the trip has a penalty list.
                    if (penalitylist != null) {
                        viewAllRateSlab(penalitylist);
                    }
                }
            });
        } catch (Exception e) {
            GLogger.error(e);
        }


        return convertView;
    }
    /**
     * Parses the slab JSON object into an insertion-ordered map, so rows appear in the order the
     * keys arrive. Each entry becomes a key/value table row followed by a 1 px divider. For
     * example, {"A":"100","":"200"} shows "A | 100" and then "After A | 200". Any failure,
     * including text that is not JSON, is logged, and no dialog is shown when parsing fails.
     */
    private void viewAllRateSlab(String spenalitylist) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.penaltylist_table_layout);
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog window spans the screen width and fits its content height.
            dialog.getWindow().setLayout(lWindowParams.width, lWindowParams.height);

            final TableLayout tl = (TableLayout) dialog.findViewById(R.id.country_table);
            Resources r = context.getResources();
            // Pixels per one dp on this display. It is used as a multiplier below for 150 dp
            // column widths and 20 dp left padding.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
            GsonBuilder builder = new GsonBuilder();

            Gson gson = builder.create();
            // A TypeToken keeps the generic map type, so Gson builds a LinkedHashMap<String,
            // String> instead of a raw map.
            Type stringStringMap = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            LinkedHashMap<String, String> map = gson.fromJson(spenalitylist, stringStringMap);

            if (assignpenaltylist.size() > 0) {
                assignpenaltylist.clear();
            }
            // An empty key continues the previous slab and is shown as "After <previous key>"
            String before_time = "";
            for (Map.Entry<String, String> entry : map.entrySet()) {

                KeyValuePair pair = new KeyValuePair();
                // An empty key with no earlier non-empty key gets no key set on its pair. An empty
                // key that follows a keyed slab is labelled after that slab.
                if (entry.getKey().toString().equalsIgnoreCase("")) {
                    if (!before_time.equalsIgnoreCase("")) {
                        pair.setKey("After "+before_time);
                    }
                } else {
                    before_time = entry.getKey().toString();
                    pair.setKey(""+entry.getKey());
                }
                // Concatenating with "" turns a null value into the text "null" instead of
                // failing.
                pair.setValue(""+entry.getValue());
                assignpenaltylist.add(pair);
                System.out.println(entry.getKey() + ", " + entry.getValue());

            }
            for (int i = 0; i < assignpenaltylist.size(); i++) {
                TableRow tr = new TableRow(context);

                TextView keyTextView = new TextView(context);
                keyTextView.setTextColor(context.getResources().getColor(R.color.blue_background));
                TextView valueTextView = new TextView(context);
                valueTextView.setTextColor(context.getResources().getColor(R.color.blue_background));


                keyTextView.setText(assignpenaltylist.get(i).getKey());
                valueTextView.setText(assignpenaltylist.get(i).getValue());

                keyTextView.setTextSize(14);
                valueTextView.setTextSize(14);

                keyTextView.setWidth(px*150);
                valueTextView.setWidth(px*150);

                keyTextView.setPadding(px*20, 0, 0, 0);
                valueTextView.setPadding(px*20, 0, 0, 0);
                valueTextView.setGravity(Gravity.CENTER);

                tr.addView(keyTextView);
                tr.addView(valueTextView);

                View view1 = new View(context);
                // The divider is one pixel tall and spans the row width.
                view1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                view1.setBackgroundColor(Color.rgb(51, 51, 51));

                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                tl.addView(view1);
                // show is called inside the row loop, so the dialog appears once the first row is
                // added. With an empty map it is never shown.
                dialog.show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }
    /**
     * Shows a chat picker listing every booking of the trip through BookingChatItemAdapter. Taps
     * are handled inside the adapter, because setAdapter gets no click listener. OK opens chat for
     * the item the adapter reports, and nothing happens when it reports none.
     */
    private void buildTripDialog(final ArrayList<CabBcbChildModel> cabBcbChildModel) {
        final BookingChatItemAdapter arrayAdapter;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Gozo Chat");
        builder.setIcon(R.drawable.chat_three);
        arrayAdapter = new BookingChatItemAdapter(context, R.layout.layout_multiple_booking_alert, cabBcbChildModel);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();

            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                try {
                    if (arrayAdapter.getItem() != null) {
                        Intent in_chat1 = new Intent(context, GozoChatActivity.class);
                        in_chat1.putExtra("bkg_id", arrayAdapter.getItem().getId());
                        in_chat1.putExtra("bookingId", arrayAdapter.getItem().getBookingId());
                        in_chat1.putExtra("route", arrayAdapter.getItem().getBkg_route_name());
                        context.startActivity(in_chat1);

                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });


        builder.setAdapter(arrayAdapter, null);
        AlertDialog alert = builder.create();
        // The list view is available once the dialog is created, so its divider and scrollbar are
        // adjusted before show.
        ListView listView = alert.getListView();
        listView.setDivider(null);
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        alert.show();
    }

    /**
     * Whole hours from date2 to date1, truncated toward zero by integer division. For example, a
     * start 90 minutes ahead gives 5,400,000 / 3,600,000 = 1, and a start 30 minutes past gives 0.
     */
    private String hoursDifference(Date date1, Date date2) {
        long diff2 = (date1.getTime() - date2.getTime()) / (60 * 60 * 1000);
        String hours;
        if (date1.getTime() < date2.getTime()) {
            hours = String.valueOf(diff2);
        } else {
            hours = String.valueOf(diff2);
        }
        return hours;
    }

    /**
     * Caches the views of one inflated group row, so a recycled row is rebound without searching
     * its layout again. It is stored as the row view's tag.
     */
    class ViewHolder {
        TextView lblListHeader, tvcount, lb1vendor_amnt, lblListRoute, lblCabType;
        TextView new_adapter_tvpickTime, new_adapter_agent, new_adapter_fleexi, lblCabTypeTier;
        TextView adapter_tvdatenumber, adapter_tvpickDay, adapter_tvpickMonth, adapter_tvpickYear;
        ImageView iv_pck_up, imgview;
        public ImageView img_night_drop_on;
        public ImageView img_night_drop_off;
        public ImageView img_night_pickup_on;
        public ImageView img_night_pickup_off;
        public TextView tvstart_pickupday;
        public TextView tvstart_dayinweek;
        public TextView tvstart_pickMonth;
        public TextView tvstart_pickYear;
        public TextView lblStartTime;
        LinearLayout btn_accept_Parent,btn_decline_Parent;
        LinearLayout ll_parent;
        LinearLayout ll_chat_btn;
        LinearLayout ll_sub_date;
        LinearLayout ll_assignPenalty;
        TextView tv_notes_accepted;
        TextView tv_assured;
        public TextView tv_cng_allowed;
        TextView tv_driver_app_required;
        View view_ll;

        public ImageView img_cng_allowed;
        public TextView tv_otp_status;
        public TextView tv_duty_slip_status;
    }

    /**
     * Sends the unassign call and handles its JSON reply. The reply must contain both "success"
     * and "errors". A "true" success clears AppData.oBcbData, reopens the accepted-bookings screen
     * and finishes this one. Otherwise every message in every array of the errors object is joined
     * with newlines. For example, {"success":false,"errors":{"reason":["a","b"]}} shows "a\nb\n".
     */
    private void volleyRequest(final String _uri, int method) {
        // A spinner is shown here and ended first in both the response and error listeners, so it
        // closes on every reply.
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String url = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String _response) {

                ProgressDialogClass.DialogEnd();
                try {
                    if (_response != null) {
                        try {
                            JSONObject json1 = new JSONObject(_response);


                            // getString throws when either key is missing, and that lands in the
                            // JSONException branch as "Unknown Error".
                            String success = json1.getString("success");
                            String status = json1.getString("errors");


                            if (success.equalsIgnoreCase("true")) {
                                Toast.makeText(context, "Booking unassigned successfully!", Toast.LENGTH_SHORT).show();
                                Intent success_intent = new Intent(context, AcceptedActivity.class);
                                AppData.oBcbData.cleardata();
                                success_intent.putExtra("acceptedrq", "acceptedrq");
                                context.startActivity(success_intent);
                                context.finish();


                            } else {
                                String errorMsg = "";
                                if (status != null && !status.equals("")) {
                                    // A non-empty errors value that is not a JSON object makes
                                    // this throw, which also ends as "Unknown Error".
                                    JSONObject oJSONObject = json1.getJSONObject("errors");
                                    Iterator<String> keys = oJSONObject.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        JSONArray oMsgs = oJSONObject.getJSONArray(key);
                                        for (int i = 0; i < oMsgs.length(); i++)
                                            errorMsg += (oMsgs.getString(i) + "\n");
                                    }
                                } else {
                                    errorMsg = "Error occured while unassigning.";
                                }
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                        }

                    } else { //response null
                        Toast.makeText(context, "Error occurred while unassigning.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {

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
                // Headers come from the same vendor client on every call.
                return oHttpVendorClient.getHeader();
            }

        };
        // The queue is obtained for this URL with the vendor client's certificate, and the request
        // gets the retry policy AppData builds from 5000.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        return view;
    }


}
