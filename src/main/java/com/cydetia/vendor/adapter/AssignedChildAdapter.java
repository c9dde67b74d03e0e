/*
 * Shows a vendor's assigned trips as list rows and turns taps on a row into calls, chat, map
 * views, no-show reports, trip start or end, and voucher upload. The constructor keeps the given
 * list as the live rows and copies it into a snapshot that filter rebuilds the rows from. getView
 * binds one row through a recycled ViewHolder, and its listeners capture that row's values in
 * final locals. A trip start goes through startTrip, or through the OTP dialog of customEnterCode,
 * and then volleyRequestTrip; a no-show report goes through volleyRequest. Each caller must assign
 * oHttpEIClient and set the "data" parameter on oHttpVendorClient before one of these request
 * methods is called, because both methods read that shared state when they build and send the
 * request.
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
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.ongoingtrips.TripEndBreakupActivity;
import com.cydetia.activity.booking.ongoingtrips.VoucherUploadActivity;
import com.cydetia.activity.user.GozoChatActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.DestinationNotes;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.place.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The deprecation warnings suppressed here come from the Resources getColor and getDrawable calls
 * that getView makes without a theme.
 */
@SuppressWarnings("deprecation")
public class AssignedChildAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * The live row list that getCount and getView read. It is the caller's own list object, so
     * filter clears and refills the caller's list as well.
     */
    private ArrayList<CabBcbChildModel> data;
    /**
     * A snapshot of the rows taken once in the constructor. Filtering always starts from this
     * snapshot, so rows added to the caller's list later are not found by filter.
     */
    private ArrayList<CabBcbChildModel> data1;
    /**
     * The flag sent with a trip start. It is reset to "0" on every start and set to "1" only for
     * the overdue code "2".
     */
    private String forceStart = "0";
    Activity context;
    /**
     * The request code passed to requestPermissions when CALL_PHONE is missing. The result goes to
     * the hosting activity's permission callback, not to this adapter.
     */
    public static final int REQUEST_CALL = 1;
    /**
     * The row being bound by the current getView call. It is overwritten on each call, so click
     * listeners use final copies of it rather than this field.
     */
    private CabBcbChildModel cabBcbChildModel;
    BookingModel bm = new BookingModel();
    /**
     * Mirrors the row count each time getCount runs.
     */
    int total = 0;
    /**
     * The OTP dialog opened by customEnterCode. volleyRequestTrip dismisses it when a trip start
     * succeeds.
     */
    private Dialog dialog;
    /**
     * Scratch value per bind: the whole hours from now until pickup, kept as a string.
     */
    private String date_difference;
    /**
     * Scratch value per bind: the current time in SQL text form, parsed back to a Date in getView.
     */
    private String datenow;
    /**
     * Scratch trip id per bind. Listeners capture its final copy bcb_id1, so later binds do not
     * change what a listener sends.
     */
    private String bcb_id;
    /**
     * Scratch OTP flag per bind. Listeners capture it as otp_required1.
     */
    private String bpr_trip_otp_required;
    /**
     * The request most recently built by volleyRequest or volleyRequestTrip.
     */
    private StringRequest stringRequest;
    /**
     * The queue the last request went to. It is fetched again from oHttpEIClient for every
     * request.
     */
    private RequestQueue requestQueue = null;
    /**
     * Stays null until a click handler or startTrip assigns it from
     * oHttpVendorClient.getHttpInstance(). Both request methods call getHostUrl on it, so they
     * must only run after that assignment.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * The trip-type label computed in getView for the row being bound. It is reset to empty before
     * the label chain runs.
     */
    private String trip_type;
    /**
     * Holds the connection check, the form parameters and the headers. The overridden getParams
     * and getHeaders of each request read them when Volley sends the request.
     */
    VolleyVendorClient oHttpVendorClient = null;

    /**
     * The activity is kept for inflating views, starting screens, showing dialogs and requesting
     * permissions. Finishing it is how successful requests leave this screen.
     */
    public AssignedChildAdapter(Activity context, ArrayList<CabBcbChildModel> arrlistcab) {
        this.context = context;

        // No copy is made: later changes to this list, including those made by filter, are seen
        // through data.
        this.data = arrlistcab;
        this.data1 = new ArrayList<CabBcbChildModel>();
        // Taking the snapshot before any filtering is what lets an empty query restore every row.
        this.data1.addAll(data);
        this.oHttpVendorClient = new VolleyVendorClient(context);
        stringRequest = null;
    }

    /**
     * The query is lower-cased with the device locale. An empty query puts every row from the
     * constructor snapshot back into data; otherwise the rows whose id, booking id, contact number
     * or route contain it are put back. Then the list is redrawn.
     */
    public void filter(String charText) {
        // Every field is lower-cased with the same locale below, so the match ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();
        if (charText.length() == 0) {
            data.addAll(data1);
        } else {
            for (CabBcbChildModel obj : data1) {
                // Each of the four getters must return non-null, because toLowerCase on a null
                // would throw out of filter.
                if (obj.getId().toLowerCase(Locale.getDefault()).contains(charText)
                        || obj.getBookingId().toLowerCase(Locale.getDefault()).contains(charText)
                        || obj.getContactNo().toLowerCase(Locale.getDefault()).contains(charText)
                        || obj.getBkg_route_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(obj);
                }
            }
        }
        // Redraws the list. Without this the ListView would keep showing the rows from before
        // filtering.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The count is read from data each time, so it follows filter without extra bookkeeping.
        total = data.size();
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time in the Asia/Kolkata zone and returns the whole hours
     * from it to now. Past times give positive values and future times give negative ones. If the
     * text fails to parse, the error is logged and 0 is returned.
     */
    public int getDateDiff(String credOrDebitDate) {
        int diffenceHours= 0;

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The zone is fixed to Asia/Kolkata, so the result does not depend on the device's
            // time zone setting.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            Date date1 =  sdf.parse(credOrDebitDate);

            Date startDate =   new Date(System.currentTimeMillis());

            long difference = startDate.getTime() - date1.getTime();
            // Integer division truncates toward zero. For example, 3 h 30 min ago is 12,600,000
            // ms, which gives 3; 90 minutes ahead is -5,400,000 ms, which gives -1.
            diffenceHours = (int) (difference / (1000 * 60 * 60));

        }
        catch (ParseException e) {
            GLogger.error(e);
        }
        return diffenceHours;
    }

    /**
     * Binds the row at position to a new or recycled view and attaches listeners that capture that
     * row's values. Any exception is logged, and the view is returned bound only as far as the
     * binding got.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        cabBcbChildModel = null;
        // Rows come straight from data, not from getItem.
        cabBcbChildModel = data.get(position);

        try {
            // A new view is inflated only when there is no recycled one. The map listeners are
            // attached once, here, and read rowHolder.model at click time, so a recycled view
            // opens the locations of the row it currently shows.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_cab_request, null);

                holder = new ViewHolder();
                holder.new_ll_booking_items = convertView.findViewById(R.id.new_ll_booking_items);
                holder.ll_chat = convertView.findViewById(R.id.ll_bkg_chat);
                holder.tv_details_driver_app_required = convertView.findViewById(R.id.tv_details_driver_app_required);
                holder.adapter_tv_bkid = convertView
                        .findViewById(R.id.new_adapter_tv_bkid);
                holder.adapter_tvRoute = convertView.findViewById(R.id.new_adapter_tvRoute);
                holder.adapter_tvPicklocation = convertView.findViewById(R.id.new_adapter_tvPicklocation);
                holder.adapter_tvdroplocation = convertView.findViewById(R.id.new_adapter_tvdroplocation);
                holder.adapter_tvamount = convertView.findViewById(R.id.new_adapter_tvamount);
                holder.tvReconfirmed = convertView.findViewById(R.id.tvReconfirmed);
                holder.tv_count_child = convertView.findViewById(R.id.tv_count_child);
                holder.adapter_tvdatenumber = convertView.findViewById(R.id.adapter_tvdatenumber);
                holder.adapter_tvpickMonth = convertView.findViewById(R.id.adapter_tvpickMonth);
                holder.adapter_tvpickYear = convertView.findViewById(R.id.adapter_tvpickYear);
                holder.new_adapter_tvpickTime = convertView.findViewById(R.id.new_adapter_tvpickTime);
                holder.adapter_tvpickDay = convertView.findViewById(R.id.adapter_tvpickDay);
                holder.tvstart_pickupday = convertView.findViewById(R.id.tvstart_pickupday);
                holder.tvstart_dayinweek = convertView.findViewById(R.id.tvstart_dayinweek);
                holder.tvstart_pickMonth = convertView.findViewById(R.id.tvstart_pickMonth);
                holder.tvstart_pickYear = convertView.findViewById(R.id.tvstart_pickYear);
                holder.lblStartTime = convertView.findViewById(R.id.lblStartTime);
                holder.new_adapter_vendor_tvCharge = convertView.findViewById(R.id.new_adapter_vendor_tvCharge);
                holder.adapter_tvinstruction = convertView.findViewById(R.id.adapter_tvinstruction);
                holder.ll_instruction = convertView.findViewById(R.id.ll_instruction);
                holder.tv_count = convertView.findViewById(R.id.tv_count);
                holder.new_adapter_ivSelected = convertView.findViewById(R.id.new_adapter_ivSelected);
                holder.new_ll_booking_items = convertView.findViewById(R.id.new_ll_booking_items);
                holder.new_ll_select = convertView.findViewById(R.id.new_ll_select);
                holder.new_adapter_vendor_tvamount = convertView.findViewById(R.id.new_adapter_vendor_tvamount);
                holder.new_adapter_tvtriptype = convertView.findViewById(R.id.new_adapter_tvtriptype);
                holder.adapter_tvAdvanceAmount = convertView.findViewById(R.id.adapter_tvAdvanceAmount);
                holder.adapter_tvDueAmount = convertView.findViewById(R.id.adapter_tvDueAmount);
                holder.ll_adv_amount = convertView.findViewById(R.id.ll_adv_amount);
                holder.adapter_tvtolltax = convertView.findViewById(R.id.adapter_tvtolltax);
                holder.adapter_tvstatetax = convertView.findViewById(R.id.adapter_tvstatetax);
                holder.lladvance = convertView.findViewById(R.id.lladvance);
                holder.lldue = convertView.findViewById(R.id.lldue);
                holder.lltotamount = convertView.findViewById(R.id.lltotamount);
                holder.adapter_tvKM = convertView.findViewById(R.id.adapter_tvKM);
                holder.ll_customer = convertView.findViewById(R.id.ll_customer);
                holder.ll_customer_number = convertView.findViewById(R.id.ll_customer_number);
                holder.ll_customer_phone = convertView.findViewById(R.id.ll_customer_phone);
                holder.llnoshow = convertView.findViewById(R.id.llnoshow);
                holder.ivNoShow = convertView.findViewById(R.id.ivNoShow);
                holder.adapter_tvName = convertView.findViewById(R.id.adapter_tvName);
                holder.adapter_tvPhone = convertView.findViewById(R.id.adapter_tvPhone);
                holder.llTripStatus = convertView.findViewById(R.id.llTripStatus);
                holder.ll_voucher_upload = convertView.findViewById(R.id.ll_voucher_upload);
                holder.img_voucher_upload = convertView.findViewById(R.id.img_voucher_upload);
                holder.ll_footLayout = convertView.findViewById(R.id.ll_footLayout);
                holder.ll_sub_date = convertView.findViewById(R.id.ll_sub_date);
                holder.view_ll = convertView.findViewById(R.id.view_ll);
                holder.tvtotdays = convertView.findViewById(R.id.tvtotdays);

                holder.ll_totDays = convertView.findViewById(R.id.ll_totDays);
                holder.txt_completiondate = convertView.findViewById(R.id.txt_completiondate);
                holder.new_adapter_promoter = convertView.findViewById(R.id.new_adapter_promoter);
                holder.ll_park_and_driver_charge = convertView.findViewById(R.id.ll_park_and_driver_charge);
                holder.ll_driver_allowance = convertView.findViewById(R.id.ll_driver_allowance);
                holder.ll_parking_charge = convertView.findViewById(R.id.ll_parking_charge);
                holder.parking_charge_tv = convertView.findViewById(R.id.parking_charge_tv);
                holder.driver_allowance_tv = convertView.findViewById(R.id.driver_allowance_tv);
                holder.ll_night_drop = convertView.findViewById(R.id.ll_night_drop);
                holder.ll_night_pickup = convertView.findViewById(R.id.ll_night_pickup);
                holder.ll_night_charge = convertView.findViewById(R.id.ll_night_charge);
                holder.tvAgent = convertView.findViewById(R.id.tvAgent);
                holder.tv_otp_status = convertView.findViewById(R.id.tv_otp_status);
                holder.tv_trip_status = convertView.findViewById(R.id.tv_trip_status);
                holder.ll_pick_up_loc = convertView.findViewById(R.id.ll_pick_up_loc);
                holder.ll_drop_loc = convertView.findViewById(R.id.ll_drop_loc);
                holder.iv_pck_up = convertView.findViewById(R.id.iv_pck_up);
                holder.iv_drop = convertView.findViewById(R.id.iv_drop);
                holder.iv_route = convertView.findViewById(R.id.iv_route);
                holder.ll_bkg_start_stop = convertView.findViewById(R.id.ll_bkg_start_stop);
                holder.txtCabType = convertView.findViewById(R.id.txtCabType);
                holder.tv_texttier = convertView.findViewById(R.id.tv_texttier);
                holder.tv_pickup = convertView.findViewById(R.id.tv_pickup);
                holder.tv_drop = convertView.findViewById(R.id.tv_drop);
                holder.tv_cng_txt = convertView.findViewById(R.id.tvCngText);
                holder.img_cng_icon = convertView.findViewById(R.id.imgCngIcon);
                holder.lldestinationnote = convertView.findViewById(R.id.lldestinationnote);
                holder.lldes = convertView.findViewById(R.id.lldes);
                holder.img_night_pickup = convertView.findViewById(R.id.img_night_pickup);
                holder.img_night_drop = convertView.findViewById(R.id.img_night_drop);
                holder.img_night_pickup_gray = convertView.findViewById(R.id.img_night_pickup_gray);
                holder.img_night_drop_gray = convertView.findViewById(R.id.img_night_drop_gray);
                holder.llviewmore = convertView.findViewById(R.id.llviewmore);
                holder.new_adapter_cabtype = convertView.findViewById(R.id.new_adapter_cabtype);
                holder.tvairportEntryfeeIncluded = convertView.findViewById(R.id.tvairportEntryfeeIncluded);
                holder.tv_timecap = convertView.findViewById(R.id.tv_extratimecap);
                holder.tv_extratime_rate = convertView.findViewById(R.id.tv_extratime_rate);

                // Saves the phone cell's weight from the fresh layout before any bind changes it,
                // so rows with trip controls can restore it later.
                holder.phone_weight = ((LinearLayout.LayoutParams) holder.ll_customer_phone.getLayoutParams()).weight;
                // A final alias that lets the anonymous listeners reach this row's holder.
                final ViewHolder rowHolder = holder;

                holder.ll_pick_up_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Locations can be null; the map helpers dereference getCoordinates, so
                        // each tap checks first.
                        if (rowHolder.model.getSource() != null) {
                            openSourceInMap(rowHolder.model.getSource());
                        }
                    }
                });

                holder.ll_drop_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rowHolder.model.getDestination() != null) {
                            openDestInMap(rowHolder.model.getDestination());
                        }
                    }
                });

                holder.iv_route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The route view needs both ends, so a row missing either location does
                        // nothing on tap.
                        if (rowHolder.model.getSource() != null && rowHolder.model.getDestination() != null)
                            openRouteInMap(rowHolder.model.getSource(), rowHolder.model.getDestination());
                    }
                });

                holder.iv_drop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rowHolder.model.getDestination() != null)
                            openDestInMap(rowHolder.model.getDestination());
                    }
                });

                holder.iv_pck_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rowHolder.model.getSource() != null)
                            openSourceInMap(rowHolder.model.getSource());
                    }
                });

                // The holder is stored on the view, so a recycled view skips all the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Must be set before the listeners fire. It is what points the map taps at this row
            // rather than the view's previous row.
            holder.model = cabBcbChildModel;

            // The weight is set in both branches because views are recycled. A row without trip
            // control widens the phone cell to weight 3 to fill the space, and the next row with
            // trip control puts the saved weight back.
            if (cabBcbChildModel.getHasTripCtrl() == 1) {
                holder.ll_bkg_start_stop.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_customer_phone.getLayoutParams();
                layoutParams.weight = holder.phone_weight;
                holder.ll_customer_phone.setLayoutParams(layoutParams);
            } else {
                holder.ll_bkg_start_stop.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_customer_phone.getLayoutParams();
                layoutParams.weight = 3F;
                holder.ll_customer_phone.setLayoutParams(layoutParams);
            }

            // Booking types "2" and "3" hide the route button; all other types show it.
            if (cabBcbChildModel.getBkg_booking_type().equals("2") || cabBcbChildModel.getBkg_booking_type().equals("3")) {
                holder.iv_route.setVisibility(View.GONE);
            } else {
                holder.iv_route.setVisibility(View.VISIBLE);
            }

            String isPromoter = cabBcbChildModel.getIsPromoter();

            String bkgid = cabBcbChildModel.getBkg_id();
            String agentname = cabBcbChildModel.getAgent_name();

            // An empty agent name hides the label. A null name would throw here and skip the rest
            // of this row's binding.
            if (!agentname.equalsIgnoreCase("")) {
                holder.tvAgent.setVisibility(View.VISIBLE);
                holder.tvAgent.setText(agentname);
            } else {
                holder.tvAgent.setVisibility(View.GONE);
            }

            // Code "1" shows the required text in orange, "2" shows the verified text in green,
            // and any other value hides the label.
            if ((cabBcbChildModel.getBpr_trip_otp_required().equalsIgnoreCase("1"))) {
                holder.tv_otp_status.setVisibility(View.VISIBLE);
                holder.tv_otp_status.setTextColor(context.getResources().getColor(R.color.gozo_orange_dark));
                holder.tv_otp_status.setText(context.getString(R.string.otp_required));
            } else if ((cabBcbChildModel.getBpr_trip_otp_required().equalsIgnoreCase("2"))) {
                holder.tv_otp_status.setVisibility(View.VISIBLE);
                holder.tv_otp_status.setTextColor(context.getResources().getColor(R.color.gozo_green));
                holder.tv_otp_status.setText(context.getString(R.string.otp_verified));
            } else {
                holder.tv_otp_status.setVisibility(View.GONE);
            }

            // The badge shows for booking type "6" or for any Flexxi row. Only isPromoter values
            // "0" and "1" set its text, so other values keep whatever text the recycled view last
            // had.
            if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("6") || cabBcbChildModel.getIsFlexxi().equals("1")) {
                holder.new_adapter_promoter.setVisibility(View.VISIBLE);
                holder.new_adapter_promoter.setBackground(context.getResources().getDrawable(R.drawable.orange_oval_background));
                if (isPromoter.equalsIgnoreCase("0")) {
                    holder.new_adapter_promoter.setText("Subscriber");
                } else if (isPromoter.equalsIgnoreCase("1")) {
                    holder.new_adapter_promoter.setText("Promoter");
                }
            } else {
                holder.new_adapter_promoter.setVisibility(View.GONE);
            }
            //Booking items
            holder.new_ll_booking_items.setVisibility(View.VISIBLE);
            holder.ll_customer.setVisibility(View.VISIBLE);
            holder.ll_footLayout.setVisibility(View.VISIBLE);

            {
                // The instruction row is hidden when the text is empty and shown with that text
                // otherwise.
                if (cabBcbChildModel.getInstruction().equalsIgnoreCase("")) {
                    holder.ll_instruction.setVisibility(View.GONE);
                } else {
                    holder.ll_instruction.setVisibility(View.VISIBLE);
                    holder.adapter_tvinstruction.setText(cabBcbChildModel.getInstruction());
                }
            }
            {//If Trip is Reconfirmed Or Not Set Text
                // Code "1" shows "Reconfirmed" in black, "0" shows the pending message in red, and
                // other codes hide the label.
                if (cabBcbChildModel.getBkg_reconfirm_id().equalsIgnoreCase("1")) {
                    holder.tvReconfirmed.setVisibility(View.VISIBLE);
                    holder.tvReconfirmed.setText("Reconfirmed");
                    holder.tvReconfirmed.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else if (cabBcbChildModel.getBkg_reconfirm_id().equalsIgnoreCase("0")) {
                    holder.tvReconfirmed.setVisibility(View.VISIBLE);
                    holder.tvReconfirmed.setText(R.string.reconfirm_pending_msg);
                    holder.tvReconfirmed.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    holder.tvReconfirmed.setVisibility(View.GONE);
                }
            }

            // An empty distance clears the label; otherwise the unit is appended, so "120" shows
            // as "120KM".
            if (cabBcbChildModel.getBkg_trip_distance().equalsIgnoreCase("")) {
                holder.adapter_tvKM.setText("");
            } else {
                holder.adapter_tvKM.setText(cabBcbChildModel.getBkg_trip_distance() + "KM");
            }

            if(cabBcbChildModel.getDriver_app_required().equals("1")) {
                holder.tv_details_driver_app_required.setVisibility(View.VISIBLE);
                holder.tv_details_driver_app_required.setTextColor(context.getResources().getColor(R.color.reddeep));
                holder.tv_details_driver_app_required.setText(context.getString(R.string.driver_app_required));
            } else {
                holder.tv_details_driver_app_required.setVisibility(View.GONE);
            }

            // The first matching branch wins. For types "1" to "5", a Flexxi row gets "Flexxi
            // trip". The branch for "6" also catches Flexxi rows of the later types. For example,
            // type "2" that is not Flexxi gives "return", the "Return Date" caption and a visible
            // total-days row. A combination that matches no branch leaves the label empty, and the
            // caption and days row keep the recycled view's values.
            trip_type = "";
            if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("1") && cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "Flexxi trip";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("1") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "one way";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText("Est. Completion Date");
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("2") && cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "Flexxi trip";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("2") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "return";
                holder.txt_completiondate.setText("Return Date");
                holder.ll_totDays.setVisibility(View.VISIBLE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("3") && cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "Flexxi trip";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("3") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "multi way";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.VISIBLE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("4") && cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "Flexxi trip";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("4") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "airport transfer";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("5") && cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "Flexxi trip";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("5") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "package";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("6") || cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "Flexxi trip";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("7") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "shuttle";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("8") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "package";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("9") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "day rental (4hr-40km)";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("10") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "day rental (8hr-80km)";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("11") && !cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "day rental (12hr-120km)";
                holder.txt_completiondate.setText("Est. Completion Date");
                holder.ll_totDays.setVisibility(View.GONE);
            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("15") || cabBcbChildModel.getIsFlexxi().equals("1")) {
                trip_type = "Lctal Transfer Package";
                holder.ll_totDays.setVisibility(View.GONE);
                holder.txt_completiondate.setText(context.getResources().getString(R.string.est_completion_date));
            }

            // A failure anywhere in this block skips the rest of the row's binding. The views not
            // yet bound keep the values of the row the view showed before.
            try {
                // This inner try keeps a date-format error here from skipping the rest of the row.
                // Only the total duration string is put on screen from this block.
                try {
                    String endDate = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(), "yyyy-MM-dd HH:mm:SS", "dd-MM-yyyy");
                    String startDate = EIDateFormat.format(cabBcbChildModel.getPick_up_date(), "yyyy-MM-dd HH:mm:SS", "dd-MM-yyyy");

                    String tot_days = cabBcbChildModel.getTotalTripDuration();
                    holder.tvtotdays.setText(tot_days);
                } catch (Exception ex) {
                    GLogger.error(ex);
                }

                // Only "1" counts as included for toll and state tax; any other value, including
                // empty, shows "Excluded".
                if (cabBcbChildModel.getBkg_is_toll_tax_included().equalsIgnoreCase("1")) {
                    holder.adapter_tvtolltax.setText("Included");
                } else {
                    holder.adapter_tvtolltax.setText("Excluded");
                }

                if (cabBcbChildModel.getBkg_is_state_tax_included().equalsIgnoreCase("1")) {
                    holder.adapter_tvstatetax.setText("Included");
                } else {
                    holder.adapter_tvstatetax.setText("Excluded");
                }


                // INVISIBLE rather than GONE keeps the cell's space, so the neighbouring charge
                // cells do not shift.
                if (cabBcbChildModel.getBkg_driver_allowance_amount() > 0) {
                    holder.ll_driver_allowance.setVisibility(View.VISIBLE);
                    holder.driver_allowance_tv.setText("Included");
                } else {
                    holder.ll_driver_allowance.setVisibility(View.INVISIBLE);

                }

                {
                    // Final locals pin this row's ids for the listeners, because cabBcbChildModel
                    // is replaced by the next getView call.
                    final String bookingid = cabBcbChildModel.getBookingId();
                    final String bkg_id = cabBcbChildModel.getId();
                    final String trip_id = cabBcbChildModel.getBcb_id();

                    holder.new_adapter_tvtriptype.setText(trip_type);
                    holder.adapter_tv_bkid.setText(bookingid);
                    holder.new_adapter_tvtriptype.setText(trip_type);
                    holder.adapter_tvRoute.setText(cabBcbChildModel.getBkg_route_name());
                    holder.adapter_tvPicklocation.setText(cabBcbChildModel.getPickupAddress());
                    holder.adapter_tvdroplocation.setText(cabBcbChildModel.getDropAddress());
                    // This view is looked up on every bind instead of once when the holder is
                    // created.
                    holder.tv_notes_accepted = convertView.findViewById(R.id.tv_notes_accepted);

                    // An empty extra-km rate shows "0"; otherwise "/-" is appended to the rate.
                    if (cabBcbChildModel.getBkg_rate_per_km_extra().equalsIgnoreCase("")) {
                        holder.new_adapter_vendor_tvCharge.setText("0");
                    } else {
                        holder.new_adapter_vendor_tvCharge.setText(cabBcbChildModel.getBkg_rate_per_km_extra() + "/-");
                    }

                    // The pickup timestamp is split into day number, year, short month, weekday
                    // name and 12-hour time for the start-date block. An empty value leaves the
                    // block as the recycled view had it.
                    if (!cabBcbChildModel.getPick_up_date().equalsIgnoreCase("")) {
                        String result_day = EIDateFormat.format(cabBcbChildModel.getPick_up_date(),
                                "yyyy-MM-dd HH:mm:ss", "dd");
                        holder.tvstart_pickupday.setText(result_day);
                        String result_year = EIDateFormat.format(cabBcbChildModel.getPick_up_date(),
                                "yyyy-MM-dd HH:mm:ss", "yyyy");
                        holder.tvstart_pickYear.setText(result_year);
                        String result_month = EIDateFormat.format(cabBcbChildModel.getPick_up_date(),
                                "yyyy-MM-dd HH:mm:ss", "MMM");
                        holder.tvstart_pickMonth.setText(result_month);
                        String result_day_weekly = EIDateFormat.format(cabBcbChildModel.getPick_up_date(),
                                "yyyy-MM-dd HH:mm:ss", "EEEE");
                        holder.tvstart_dayinweek.setText(result_day_weekly);
                        holder.lblStartTime.setText(EIDateFormat.SQLtoTime12(cabBcbChildModel.getPick_up_date()));
                    }

                    // The null check comes before isEmpty, so a missing completion time skips the
                    // end-date block instead of throwing.
                    if (cabBcbChildModel.getTrip_complete_date_time() != null) {
                        if (!cabBcbChildModel.getTrip_complete_date_time().isEmpty()) {
                            String result_day = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(),
                                    "yyyy-MM-dd HH:mm:ss", "dd");
                            holder.adapter_tvdatenumber.setText(result_day);
                            String result_year = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(),
                                    "yyyy-MM-dd HH:mm:ss", "yyyy");
                            holder.adapter_tvpickYear.setText(result_year);
                            String result_month = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(),
                                    "yyyy-MM-dd HH:mm:ss", "MMM");
                            holder.adapter_tvpickMonth.setText(result_month);
                            String result_week = EIDateFormat.format(cabBcbChildModel.getTrip_complete_date_time(),
                                    "yyyy-MM-dd HH:mm:ss", "EEEE");
                            holder.adapter_tvpickDay.setText(result_week);
                            holder.new_adapter_tvpickTime.setText(EIDateFormat.SQLtoTime12(cabBcbChildModel.getTrip_complete_date_time()));
                        }
                    }


                    if (cabBcbChildModel.getBkg_amount_due().equalsIgnoreCase("")) {
                        holder.adapter_tvDueAmount.setText("");
                    } else {
                        holder.adapter_tvDueAmount.setText(cabBcbChildModel.getBkg_amount_due() + " /- ");
                    }
                    holder.adapter_tvName.setText(cabBcbChildModel.getUserName());
                    // The shown number puts a dash after the country code; the number that is
                    // dialled (bkg_phone) has no dash.
                    if (cabBcbChildModel.getContactNo().equalsIgnoreCase("")) {
                        holder.adapter_tvPhone.setText("");
                    } else {
                        holder.adapter_tvPhone.setText("+" + cabBcbChildModel.getCountryCode() + "-" + cabBcbChildModel.getContactNo());
                    }

                    // datenow is parsed back with the pattern on the next line, so the two formats
                    // must match; otherwise a ParseException ends this row's binding through the
                    // outer catch.
                    datenow = EIDateFormat.DateToSQL(new Date());
                    String trip_complete_time = cabBcbChildModel.getBkg_pickup_date();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date date1 = format.parse(trip_complete_time);
                    Date date2 = format.parse(datenow);
                    // Gives the whole hours from now until pickup, so a pickup in the past gives 0
                    // or a negative value.
                    date_difference = hoursDifference(format.parse(format.format(date1)), format.parse(format.format(date2)));


                    if (date_difference.equalsIgnoreCase("")) {
                        date_difference = "0";
                    }
                    // customer call is enabled only when pickup is less than 4 hours away
                    if (Integer.parseInt(date_difference) >= 4) {
                        // For example, a pickup 5 h 20 min away gives 5, so calling is disabled
                        // and the number row is hidden. A pickup 3 h 59 min away gives 3, which
                        // enables both.
                        holder.ll_customer_phone.setVisibility(View.VISIBLE);
                        holder.ll_customer_phone.setEnabled(false);
                        holder.ll_customer_number.setVisibility(View.GONE);
                    } else {
                        holder.ll_customer_phone.setVisibility(View.VISIBLE);
                        holder.ll_customer_phone.setEnabled(true);
                        holder.ll_customer_number.setVisibility(View.VISIBLE);
                    }

                    // The dialled form is "+", then the country code, then the number with no
                    // separator, and it is captured for the call listener.
                    final String bkg_phone = "+" + cabBcbChildModel.getCountryCode() + cabBcbChildModel.getContactNo();
                    // With no-show code "0", the control is enabled only once the pickup time has
                    // passed. Any other code disables it and shows the no-show image. An empty
                    // pickup date leaves the control as the recycled view had it.
                    if (!cabBcbChildModel.getBkg_pickup_date().equalsIgnoreCase("")) {
                        if (cabBcbChildModel.getBkg_no_show().equalsIgnoreCase("0")) {
                            long tripTime = EIDateFormat.StringToDate(cabBcbChildModel.getBkg_pickup_date(), "yyyy-MM-dd HH:mm:ss").getTime();
                            Date resultdate = new Date(tripTime);
                            Date date = new Date();

                            if (date.after(resultdate)) {
                                holder.llnoshow.setVisibility(View.VISIBLE);
                                holder.llnoshow.setEnabled(true);
                                holder.ivNoShow.setBackground(ContextCompat.getDrawable(context, R.drawable.show_hidden));
                            } else {
                                holder.llnoshow.setVisibility(View.VISIBLE);
                                holder.llnoshow.setEnabled(false);
                                holder.ivNoShow.setBackground(ContextCompat.getDrawable(context, R.drawable.show_hidden));
                            }
                        } else {
                            holder.llnoshow.setVisibility(View.VISIBLE);
                            holder.llnoshow.setEnabled(false);
                            holder.ivNoShow.setBackground(ContextCompat.getDrawable(context, R.drawable.noshow));
                        }
                    }

                    {//trip status
                        // This runs after the no-show block and can hide that control again.
                        // Completed rows show the ended label, started rows show the stop label,
                        // and both show voucher upload. Rows not started show a start or
                        // start-overdue label in green and hide the voucher upload.
                        if (cabBcbChildModel.getBkg_ride_complete().equalsIgnoreCase("1")) {
                            holder.tv_trip_status.setText(R.string.ended_trip);
                            holder.tv_trip_status.setTextColor(context.getResources().getColor(R.color.gray));
                            holder.llnoshow.setVisibility(View.GONE);
                            holder.ll_voucher_upload.setVisibility(View.VISIBLE);
                        } else if (cabBcbChildModel.getBkg_ride_start().equalsIgnoreCase("1")) {
                            holder.llnoshow.setVisibility(View.GONE);
                            holder.tv_trip_status.setText(R.string.stop_trip);
                            holder.tv_trip_status.setTextColor(context.getResources().getColor(R.color.red));
                            holder.ll_voucher_upload.setVisibility(View.VISIBLE);
                        } else {
                            if (cabBcbChildModel.getIs_start_overDue().equals("0")) {
                                holder.tv_trip_status.setText(R.string.start_trip);
                                holder.tv_trip_status.setTextColor(context.getResources().getColor(R.color.green));
                            } else {
                                holder.tv_trip_status.setText(R.string.start_overdue);
                                holder.tv_trip_status.setTextColor(context.getResources().getColor(R.color.green));
                            }
                            holder.ll_voucher_upload.setVisibility(View.GONE);
                        }
                    }


                    // The listener is attached on every bind, so it always dials the current row's
                    // number. It stays blocked for pickups four or more hours away because the
                    // view was disabled above.
                    holder.ll_customer_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bkg_phone));

                                // ACTION_CALL needs CALL_PHONE. Without it the permission is
                                // requested and no call is made, so the user must tap again after
                                // granting it.
                                if (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CALL);
                                } else {
                                    context.startActivity(phoneIntent);
                                }
                            } catch (Exception ex) {
                                GLogger.error(ex);
                                Toast.makeText(context, "Sorry! You dont have call facility!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // The chat screen gets both the internal id and the booking id shown on the
                    // row.
                    holder.ll_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, GozoChatActivity.class);
                            intent.putExtra("bkg_id", bkg_id);
                            intent.putExtra("bookingId", bookingid);
                            context.startActivity(intent);
                        }
                    });

                    final String bkg_ids = cabBcbChildModel.getId();
                    final String booking_id = cabBcbChildModel.getBooking_id();
                    String bkg_extra_charge = cabBcbChildModel.getBkg_extra_charge();
                    // A null parking charge becomes 0, so the trip-end screen always gets a number
                    // as text.
                    int bkg_parking_charge = cabBcbChildModel.getBkg_parking_charge() != null ? cabBcbChildModel.getBkg_parking_charge() : 0;
                    String bkg_extra_state_tax = cabBcbChildModel.getBkg_extra_state_tax();
                    String bkg_extra_toll_tax = cabBcbChildModel.getBkg_extra_toll_tax();
                    String bkg_extra_km = cabBcbChildModel.getBkg_extra_total_km();
                    String StrperkmCrg = cabBcbChildModel.getBkg_rate_per_km_extra();
                    String bkg_total_fare = cabBcbChildModel.getBkg_amount_due();
                    String bkg_service_tax_rate = cabBcbChildModel.getBkg_service_tax_rate();
                    // bcb_id is read from getTrip_id, while trip_id above comes from getBcb_id.
                    // The first goes to the ride-status request and the trip-end screen; the
                    // second goes to the voucher screen.
                    bcb_id = cabBcbChildModel.getTrip_id();
                    bpr_trip_otp_required = cabBcbChildModel.getBpr_trip_otp_required();
                    final String bcb_id1 = bcb_id;
                    final String otp_required1 = bpr_trip_otp_required;
                    final CabBcbChildModel rowModel = cabBcbChildModel;

                    String bkg_night_drop_included = cabBcbChildModel.getBkg_night_drop_included();
                    String bkg_night_pickup_included = cabBcbChildModel.getBkg_night_pickup_included();
                    String is_cng_allowed = cabBcbChildModel.getIs_cng_allowed();
                    String trip_bcb_id = trip_id;
                    String cab_lavel = cabBcbChildModel.getCab_lavel();
                    String isDestinationNote = cabBcbChildModel.getIsDestinationNote();
                    final String bkg_id1 = bkg_id;
                    String cab_type_tier = cabBcbChildModel.getCab_type_tier();

                    // The cab model must be non-null because it is upper-cased directly.
                    holder.txtCabType.setText(cabBcbChildModel.getCab_model().toUpperCase());
                    holder.tv_texttier.setText(cab_lavel);

                    // "Value" and "Value+" rows hide the cab-type text. Only "Select" shows
                    // cab_type_tier. Any other level gets the Select background and hides the
                    // text.
                    if (cab_lavel.equalsIgnoreCase("Value")) {
                        holder.new_adapter_cabtype.setVisibility(View.GONE);
                        holder.tv_texttier.setBackground(context.getDrawable(R.drawable.value_oval_background));
                    }else if (cab_lavel.equalsIgnoreCase("Value+")) {
                        holder.new_adapter_cabtype.setVisibility(View.GONE);
                        holder.tv_texttier.setBackground(context.getDrawable(R.drawable.valueolus_oval_background));
                    }
                    else if (cab_lavel.equalsIgnoreCase("Select")){
                        holder.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                        holder.new_adapter_cabtype.setVisibility(View.VISIBLE);
                        holder.new_adapter_cabtype.setText(cab_type_tier);
                    }else{
                        holder.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                        holder.new_adapter_cabtype.setVisibility(View.GONE);
                    }

                    // Any value other than "1", including empty, is treated as excluded and shows
                    // the gray icon.
                    if (!bkg_night_pickup_included.equals("1")) {
                        holder.tv_pickup.setText(context.getResources().getString(R.string.night_pickup_excluded));
                        holder.img_night_pickup.setVisibility(View.GONE);
                        holder.img_night_pickup_gray.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_night_pickup.setVisibility(View.VISIBLE);
                        holder.tv_pickup.setText(context.getResources().getString(R.string.night_pickup_included));
                        holder.img_night_pickup_gray.setVisibility(View.GONE);
                    }
                    if (!bkg_night_drop_included.equals("1")) {
                        holder.img_night_drop.setVisibility(View.GONE);
                        holder.img_night_drop_gray.setVisibility(View.VISIBLE);
                        holder.tv_drop.setText(context.getResources().getString(R.string.night_drop_excluded));
                    } else {
                        holder.img_night_drop.setVisibility(View.VISIBLE);
                        holder.img_night_drop_gray.setVisibility(View.GONE);
                        holder.tv_drop.setText(context.getResources().getString(R.string.night_drop_included));
                    }

                    // Only the codes "0", "1" and "2" set the icon and text. Other codes leave the
                    // recycled view's values, and a null code throws from the string switch.
                    switch (is_cng_allowed) {
                        case "0":
                            holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cng_not_allowd, null));
                            holder.tv_cng_txt.setText(context.getResources().getString(R.string.not_allowed));
                            break;
                        case "1":
                            holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_allowd_icon, null));
                            holder.tv_cng_txt.setText(context.getResources().getString(R.string.allowed));
                            break;
                        case "2":
                            holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_carrier_icon, null));
                            holder.tv_cng_txt.setText(context.getResources().getString(R.string.rooftop_carrier));
                            break;
                    }

                    // The note flag drives both the tappable note area and its companion layout.
                    if (isDestinationNote.equalsIgnoreCase("1")){
                        holder.lldestinationnote.setVisibility(View.VISIBLE);
                        holder.lldes.setVisibility(View.VISIBLE);
                    }else{
                        holder.lldestinationnote.setVisibility(View.GONE);
                        holder.lldes.setVisibility(View.GONE);
                    }

                    // The destination-note area and tv_notes_accepted both make the same request
                    // for this row with mode 2.
                    holder.lldestinationnote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DestinationNotes destinationNotes = new DestinationNotes(context);
                            destinationNotes.volleyRequestForDestinationNotes(rowModel.getId(), 2);
                        }
                    });

                    {
                        // Confirming sends {"bkg_id": id} as the "data" form field to the no-show
                        // endpoint. oHttpEIClient is assigned just before volleyRequest, which
                        // needs it. When there is no connection, the Yes button does nothing.
                        holder.llnoshow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                builder1.setMessage(R.string.no_show_msg);
                                builder1.setNegativeButton(
                                        R.string.no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        }).setPositiveButton(
                                        R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (oHttpVendorClient.isConnected()) {
                                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                                    JSONObject oParam = new JSONObject();
                                                    try {
                                                        oParam.put("bkg_id", bkg_ids);
                                                        oHttpVendorClient.setParam("data", oParam.toString());
                                                        volleyRequest("vendor/booking/customer_no_show", Request.Method.POST);
                                                    } catch (JSONException ex) {
                                                        GLogger.error(ex);
                                                    }
                                                }
                                            }
                                        });
                                builder1.create();
                                builder1.show();
                            }
                        });
                    }

                    {
                        // Taps on a completed trip are ignored. A started trip opens the trip-end
                        // screen with this row's fare extras and finishes the list screen. A trip
                        // not yet started asks for confirmation first.
                        holder.llTripStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!rowModel.getBkg_ride_complete().equalsIgnoreCase("1")) {
                                    if (rowModel.getBkg_ride_start().equals("1")) {
                                        Intent intent = new Intent(context, TripEndBreakupActivity.class);
                                        intent.putExtra("booking_id", booking_id);
                                        intent.putExtra("bkg_extra_km", bkg_extra_km);
                                        intent.putExtra("bkg_service_tax_rate", bkg_service_tax_rate);
                                        intent.putExtra("bkg_extra_charge", bkg_extra_charge);
                                        intent.putExtra("bkg_extra_toll_tax", bkg_extra_toll_tax);
                                        intent.putExtra("bkg_extra_state_tax", bkg_extra_state_tax);
                                        intent.putExtra("bkg_parking_charge", "" + bkg_parking_charge);
                                        intent.putExtra("bkg_rate_per_km_extra", StrperkmCrg);
                                        intent.putExtra("bkg_id", bkg_ids);
                                        intent.putExtra("bcb_id", bcb_id1);
                                        intent.putExtra("trip_type", rowModel.getBkg_booking_type());
                                        context.startActivity(intent);
                                        context.finish();
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(R.string.start_trip_msg);
                                        builder.setNegativeButton(
                                                R.string.no,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                }).setPositiveButton(
                                                R.string.yes,
                                                new DialogInterface.OnClickListener() {
                                                    // forceStart is reset first so a forced start from
                                                    // an earlier row cannot carry over. Overdue codes
                                                    // "0" and "1" go through the OTP dialog when the OTP
                                                    // code is "1" and start directly otherwise. Code "2"
                                                    // starts with flag "1" and no OTP. Any other code
                                                    // does nothing.
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            forceStart = "0";
                                                            if (rowModel.getIs_start_overDue().equals("0")) {
                                                                if (otp_required1.equalsIgnoreCase("1")) {
                                                                    customEnterCode(context, bkg_ids, bcb_id1);
                                                                } else {
                                                                    startTrip(bcb_id1, bkg_ids, forceStart);
                                                                }
                                                            } else if (rowModel.getIs_start_overDue().equals("1")) {
                                                                if (otp_required1.equalsIgnoreCase("1")) {
                                                                    customEnterCode(context, bkg_ids, bcb_id1);
                                                                } else {
                                                                    startTrip(bcb_id1, bkg_ids, forceStart);
                                                                }
                                                            } else if (rowModel.getIs_start_overDue().equals("2")) {
                                                                forceStart = "1";
                                                                startTrip(bcb_id1, bkg_ids, forceStart);
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                        builder.create();
                                        builder.show();
                                    }
                                }
                            }
                        });

                        holder.tv_notes_accepted.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DestinationNotes destinationNotes = new DestinationNotes(context);
                                destinationNotes.volleyRequestForDestinationNotes(rowModel.getId(), 2);
                            }
                        });


                        // upload_trip_voucher
                        holder.ll_voucher_upload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The voucher screen gets the booking id, the duty-slip flag, the
                                // trip id and the booking type code.
                                context.startActivity(new Intent(context, VoucherUploadActivity.class).putExtra("bkg_id", bkg_id1).putExtra("isDutySlipRequired", rowModel.isDuty_slip_required()).putExtra("trip_bcb_id", trip_bcb_id).putExtra("trip_type",rowModel.getBkg_booking_type()));
                            }
                        });

                        {
                            // The URL is captured per row, and ACTION_VIEW opens it in whatever
                            // app handles it. Uri.parse needs a non-null URL when the row is
                            // tapped.
                            String bkvn_url = cabBcbChildModel.getBkvn_url();
                            holder.llviewmore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Uri uri = Uri.parse(bkvn_url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);
                                }
                            });
                        }

                        // Both extra-time labels are set only when their values are non-null.
                        // Otherwise the recycled view's text stays.
                        if (cabBcbChildModel.getExtraTimeCap() != null) {
                            Log.e("timecap", "" + cabBcbChildModel.getExtraTimeCap());
                            holder.tv_timecap.setText(cabBcbChildModel.getExtraTimeCap() + "minute");
                        }
                        if (cabBcbChildModel.getBkg_extra_per_min_charge() != null) {
                            Log.e("rate", "" + cabBcbChildModel.getBkg_extra_per_min_charge());
                            holder.tv_extratime_rate.setText("Rs." + cabBcbChildModel.getBkg_extra_per_min_charge());

                        }
                        // A null value hides the label. The value 1 means included, and any other
                        // number means excluded.
                        if (cabBcbChildModel.getIsAirportEntryFeeIncluded() != null) {
                            Integer AirportEntryFee = cabBcbChildModel.getIsAirportEntryFeeIncluded();
                            holder.tvairportEntryfeeIncluded.setVisibility(View.VISIBLE);

                            if (AirportEntryFee == 1) {
                                holder.tvairportEntryfeeIncluded.setText(R.string.airport_entry_fee_included);
                            } else {

                                holder.tvairportEntryfeeIncluded.setText(R.string.airport_entry_fee_excluded);
                            }
                        } else {
                            holder.tvairportEntryfeeIncluded.setVisibility(View.GONE);
                        }

                        // A positive cap is shown as, for example, "Included ( up to 500/- )".
                        // Zero or null hides the cell but keeps its space.
                        if (cabBcbChildModel.getBkg_parking_charge() != null) {
                            int parkingcharge = cabBcbChildModel.getBkg_parking_charge();

                            if (parkingcharge > 0) {
                                holder.ll_parking_charge.setVisibility(View.VISIBLE);

                                holder.parking_charge_tv.setText("Included ( up to " + parkingcharge + "/- )");
                            } else {
                                holder.ll_parking_charge.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.ll_parking_charge.setVisibility(View.INVISIBLE);
                        }
                    }

                }

            } catch (Exception ex) {
                GLogger.error(ex);
            }

        } catch (Exception ex) {
            GLogger.error(ex);
        }
        // The view is returned even after an exception, so the list never gets a null row.
        return convertView;
    }


    /**
     * Opens the OTP entry dialog and keeps it in the dialog field. A successful start is dismissed
     * from volleyRequestTrip; a failed one leaves the dialog open so the code can be entered
     * again.
     */
    private void customEnterCode(Context cont, final String bkg_ids, final String bcb_ids) {

        // create a dialog
        dialog = new Dialog(cont);
        // The title must be removed before setContentView, which Android requires for
        // requestWindowFeature.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_layout);
        // Set after the content so the dialog spans the screen width and wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etotp = dialog.findViewById(R.id.etotp);
        Button btotp = dialog.findViewById(R.id.btn_otp);

        btotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry only shows an inline error. A non-empty one sends bkg_id, bcb_id,
                // flag "0" and trip_otp as the "data" field, but only when there is a connection.
                if (!etotp.getText().toString().equalsIgnoreCase("")) {
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject oParam = new JSONObject();
                        try {
                            oParam.put("bkg_id", bkg_ids);
                            oParam.put("bcb_id", bcb_ids);
                            oParam.put("flag", "0");
                            oParam.put("trip_otp", etotp.getText().toString());
                            oHttpVendorClient.setParam("data", oParam.toString());
                            volleyRequestTrip("vendor/booking/change_ride_status", Request.Method.POST);
                        } catch (JSONException ex) {
                            GLogger.error(ex);
                        }
                    }
                } else {
                    etotp.requestFocus();
                    etotp.setError("Kindly enter the otp !");
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns (date1 - date2) in whole hours as text, truncated toward zero. For example, date1 2
     * h 45 min after date2 gives 9,900,000 / 3,600,000 = 2. date1 30 minutes before date2 gives 0,
     * not -1.
     */
    private String hoursDifference(Date date1, Date date2) {

        final int MILLI_TO_HOUR = 1000 * 60 * 60;
        long diffrence = (date1.getTime() - date2.getTime()) / MILLI_TO_HOUR;
        return String.valueOf(diffrence);
    }



    /**
     * Posts the prepared "data" parameter to the ride-status path, with a spinner while it waits.
     * On "success" "true" it dismisses the OTP dialog, opens the accepted list with the
     * "assignedrq" extra and finishes this activity. Otherwise it shows the "errors" text. A reply
     * without these keys, or one that is not JSON, ends in a generic toast.
     */
    private void volleyRequestTrip(final String _uri, int method) {
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        // Needs oHttpEIClient assigned by the caller; the host URL is built from the method and
        // the path.
        String url = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    String strStatus = jsonObject.getString("success");

                    try {
                        if (strStatus.equalsIgnoreCase("true")) {
                            Toast.makeText(context, "Trip started successfully!", Toast.LENGTH_SHORT).show();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(context, AcceptedActivity.class);
                            intent.putExtra("assignedrq", "assignedrq");
                            context.startActivity(intent);
                            context.finish();
                        } else {
                            String strMessage = jsonObject.getString("errors");
                            strMessage = (strMessage == null || strMessage.isEmpty()) ?
                                    "Error occured." : strMessage;
                            Toast.makeText(context, strMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException ex) {
                        Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    Toast.makeText(context, "Error occured ", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressDialogClass.DialogEnd();
                Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley reads the form body and headers when it sends the request, so whatever the
            // caller last set on oHttpVendorClient is what is posted.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is fetched per request from the vendor certificate and the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);

        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the prepared no-show "data" parameter. A reply whose "success" is not "true" shows its
     * "message" text and stops there. On success it clears AppData.oBcbData, reopens the accepted
     * list with the "assignedrq" extra and finishes this activity.
     */
    private void volleyRequest(final String _uri, int method) {
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String url = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    String strStatus = jsonObject.getString("success");

                    // Failure is handled here and returns early, so the code below runs only for a
                    // "true" status. The error text comes from "message" here, while
                    // volleyRequestTrip reads "errors".
                    if (!strStatus.equalsIgnoreCase("true")) {
                        ProgressDialogClass.DialogEnd();
                        String strMessage = jsonObject.getString("message");
                        strMessage = (strMessage == null || strMessage.isEmpty()) ?
                                "Error occured " : strMessage;
                        Toast.makeText(context, strMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        if (strStatus.equalsIgnoreCase("true")) {
                            Toast.makeText(context, "No show request sent successfully!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, AcceptedActivity.class);
                            // The shared booking data is cleared before the accepted list is
                            // launched again.
                            AppData.oBcbData.cleardata();
                            intent.putExtra("assignedrq", "assignedrq");
                            context.startActivity(intent);
                            context.finish();
                        } else {
                            String strMessage = jsonObject.getString("errors");
                            String strErrormessage = "";

                            if (strMessage == null || strMessage == "") {
                                strMessage = "Error occured while unassigning.";
                            } else {
                                JSONObject s_array_custom_field = jsonObject.getJSONObject("errors");
                                Iterator iterator = s_array_custom_field.keys();
                                while (iterator.hasNext()) {
                                    String bkey = (String) iterator.next();
                                    JSONArray bvalue = s_array_custom_field.getJSONArray(bkey);
                                    for (int i = 0; i < bvalue.length(); i++) {
                                        String catType = bvalue.getString(i);
                                        strErrormessage = strErrormessage + "" + catType + "" + "\n";
                                    }
                                }
                                strMessage = strErrormessage;
                            }
                            Toast.makeText(context, strMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException ex) {
                        Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(context, "Error occured ", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressDialogClass.DialogEnd();
                // The toast is shown only while the activity reference is non-null.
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);

        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends bkg_id, bcb_id and the start flag without any OTP, through the same ride-status path
     * as the OTP dialog. When there is no connection, nothing is sent and nothing is shown.
     */
    private void startTrip(String tripid, String bkgid, String forcestart) {
        try {
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                JSONObject oParam = new JSONObject();
                oParam.put("bkg_id", bkgid);
                oParam.put("bcb_id", tripid);
                oParam.put("flag", forcestart);
                oHttpVendorClient.setParam("data", oParam.toString());
                volleyRequestTrip("vendor/booking/change_ride_status", Request.Method.POST);
            }

        } catch (JSONException ex) {
        }
    }

    /**
     * Builds a Google Maps query for the point from its latitude and longitude. The Maps activity
     * is named explicitly, so the Maps app must be installed for startActivity to succeed.
     */
    private void openSourceInMap(Location location) {
        String sLocation = "http://maps.google.com/maps?q=loc:" + location.getCoordinates().getLatitude() + "," + location.getCoordinates().getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sLocation));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }

    /**
     * Same behaviour as openSourceInMap, used for the drop point.
     */
    private void openDestInMap(Location location) {
        String sLocation = "http://maps.google.com/maps?q=loc:" + location.getCoordinates().getLatitude() + "," + location.getCoordinates().getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sLocation));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }

    /**
     * Passes the pickup point as saddr and the drop point as daddr, each as "lat,lng". No
     * component is named, so any app that handles the URL may open it.
     */
    private void openRouteInMap(Location source, Location destination) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr="
                        + source.getCoordinates().getLatitude() + "," + source.getCoordinates().getLongitude() + "&daddr=" + destination.getCoordinates().getLatitude() + "," + destination.getCoordinates().getLongitude()));
        context.startActivity(intent);
    }

    /**
     * Caches one row's views so recycled rows skip the findViewById lookups. It also holds the
     * model the row currently shows and the phone cell's original weight.
     */
    class ViewHolder {
        private LinearLayout new_ll_booking_items, new_ll_select;
        private TextView adapter_tvDueAmount, tv_cng_txt, tv_timecap, tvtotdays,
                adapter_tvKM, adapter_tvinstruction, tv_otp_status, tvstart_pickYear, tvstart_pickMonth,
                adapter_tvamount, adapter_tvdatenumber, adapter_tvpickYear, adapter_tvpickMonth, adapter_tvpickDay,
                tv_trip_status, tvstart_pickupday, tvairportEntryfeeIncluded, tvstart_dayinweek, tvReconfirmed, tv_texttier,
                new_adapter_vendor_tvCharge, lblStartTime, new_adapter_vendor_tvamount, adapter_tvName, adapter_tvRoute,
                new_adapter_tvpickTime, adapter_tvPicklocation, adapter_tvstatetax, adapter_tvtolltax, adapter_tv_bkid,
                adapter_tvdroplocation, tvAgent, new_adapter_promoter, new_adapter_cabtype,
                new_adapter_tvtriptype, adapter_tvPhone, tv_count, parking_charge_tv, adapter_tvAdvanceAmount, driver_allowance_tv, tv_details_driver_app_required,tv_count_child,tv_notes_accepted,tv_extratime_rate, tv_pickup, tv_drop;
        private ImageView new_adapter_ivSelected, img_night_drop, img_night_pickup,img_night_drop_gray, img_night_pickup_gray, ivNoShow, img_cng_icon,
                img_voucher_upload, iv_pck_up, iv_drop;
        private LinearLayout ll_parent_main, ll_night_pickup, ll_night_charge, ll_chat,ll_night_drop, ll_totDays, llTripStatus, ll_customer_number, ll_park_and_driver_charge,
                ll_sub_date, ll_parking_charge, llviewmore, ll_customer_phone, ll_driver_allowance, ll_bkg_start_stop,
                ll_adv_amount, ll_customer, llnoshow, lltotamount, lldue, ll_instruction,
                ll_voucher_upload, lladvance, ll_pick_up_loc, ll_drop_loc, lldestinationnote, lldes, ll_footLayout;
        private View view_ll;
        private TextView txtCabType,txt_completiondate;
        private ImageView iv_route;
        /**
         * Updated on every bind; the map listeners read it when tapped.
         */
        private CabBcbChildModel model;
        /**
         * The phone cell's weight from the inflated layout, put back for rows that show the trip
         * controls.
         */
        private float phone_weight;
    }
}
