/*
 * Adapts a list of completed cab bookings into list rows. Each row shows its trip type, pick-up
 * date parts, charges, ratings and status flags. getView inflates or reuses a row, caches its
 * views in a ViewHolder, binds one CabBcbChildModel and wires click actions for chat, voucher
 * upload and a rating dialog. Submitting that dialog stores the JSON payload in the shared
 * VolleyVendorClient, sets oHttpEIClient, and only then calls volleyRequest, which reads both,
 * posts the rating and opens the completed list. filter rebuilds the visible list from a snapshot
 * taken in the constructor and refreshes the view.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.completed.CompletedListActivity;
import com.cydetia.activity.booking.ongoingtrips.VoucherUploadActivity;
import com.cydetia.activity.user.GozoChatActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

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

public class CompleteChildAdapter extends BaseAdapter {
    Context context;
    int totalChild=0;
    /**
     * data is the list that getCount and getView read and that filter rewrites. It is the caller's
     * own list, so filtering also changes that list. data1 is the snapshot that filter draws its
     * rows from.
     */
    private ArrayList<CabBcbChildModel> data,data1;
    private String date_difference;
    BookingModel bm=new BookingModel();
    ArrayList<String> reasonlist=new ArrayList<>();
    boolean flag;
    private String datenow;
    public static final int REQUEST_CALL = 1;
    /**
     * Stays null until a rating submit assigns it from the vendor client; volleyRequest
     * dereferences it, so it may only run after that assignment.
     */
    private HttpEIClient oHttpEIClient=null;
    VolleyVendorClient oHttpVendorClient=null;
    private RequestQueue requestQueue=null;
    private StringRequest stringRequest;
    /**
     * Overwritten with the current row on every getView call, so click listeners, which fire
     * later, rely on the final locals captured during binding instead of this field.
     */
    private CabBcbChildModel cabBcbChildModel;
    double current_latitude,current_longitude;
    LayoutInflater inflater;
    int total=0;
    private String trip_type;
    private Animation shake;
    private String bcb_id;

    public CompleteChildAdapter( Context context, ArrayList<CabBcbChildModel> arrlistcab) {
        this.context=context;
        this.data = arrlistcab;
        this.data1 = new ArrayList<>();
        // addAll copies element references into a separate ArrayList, so clearing data in filter
        // leaves the snapshot intact. Rows added to the caller's list after construction are not
        // in the snapshot and disappear on the next filter call.
        this.data1.addAll(this.data);

        // One client is shared by all rows; the rating submit writes the "data" param into it and
        // the request's getParams reads it back at send time.
        oHttpVendorClient=new VolleyVendorClient(context);
        stringRequest=null;
    }

    @Override
    public int getCount() {
        // Records the size in total as a side effect each time the list asks for the count.
        total=data.size();
        return data.size();
    }
    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string as Asia/Kolkata time and compares it with the current
     * instant. The long division truncates toward zero: a time 2 h 30 min in the past gives
     * 9,000,000 ms / 3,600,000 = 2, and a future time gives a negative count. An unparseable
     * string is logged and 0 is returned.
     */
    public int getDateDiff(String datetime){
        int diff = 0;
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

            Date end2=dateFormat.parse(datetime);
            Date today2 = new Date(System.currentTimeMillis());
            // elapsed whole hours since the given time
            diff = (int)((today2.getTime() - end2.getTime()) / (3600 * 1000));
        }
        catch(ParseException e) {
            GLogger.error(e);}
        return diff;
    }

    @Override
    public Object getItem(int i) {
        // Rows are never looked up through these two methods; getView reads data by position
        // directly, so a null item and id 0 are returned for every position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        cabBcbChildModel=null;
        cabBcbChildModel=data.get(position);

        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // per inflated row, not on every scroll.
        try{if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent ViewGroup, so the row is built on its own and the ListView
            // attaches it after getView returns.
            convertView = inflater.inflate(R.layout.adapter_completed_request, null);

            holder = new ViewHolder();
            holder.adapter_tv_bkid=(TextView)convertView.findViewById(R.id.adapter_tv_bkid);
            holder.adapter_tvRoute = (TextView) convertView.findViewById(R.id.adapter_tvRoute);
            holder.adapter_tvcabname = (TextView) convertView.findViewById(R.id.adapter_tvcabname);
            holder.adapter_tvPicklocation=(TextView)convertView.findViewById(R.id.adapter_tvPicklocation);
            holder.adapter_tvdroplocation=(TextView)convertView.findViewById(R.id.adapter_tvdroplocation);
            holder.adapter_tvName=(TextView)convertView.findViewById(R.id.adapter_tvName);
            holder.adapter_tvPhone=(TextView)convertView.findViewById(R.id.adapter_tvPhone);
            holder.new_adapter_vendor_tvKM=(TextView)convertView.findViewById(R.id.new_adapter_vendor_tvKM);
            holder.adapter_tvdatenumber = convertView.findViewById(R.id.adapter_tvdatenumber);
            holder.adapter_tvpickMonth = convertView.findViewById(R.id.adapter_tvpickMonth);
            holder.adapter_tvpickYear = convertView.findViewById(R.id.adapter_tvpickYear);
            holder.new_adapter_tvpickTime = convertView.findViewById(R.id.new_adapter_tvpickTime);
            holder.adapter_tvpickDay = convertView.findViewById(R.id.adapter_tvpickDay);
            holder.new_adapter_vendor_tvCharge=(TextView)convertView.findViewById(R.id.new_adapter_vendor_tvCharge);
            holder.tvReconfirmed=(TextView)convertView.findViewById(R.id.tvReconfirmed);
            holder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_assured=(TextView)convertView.findViewById(R.id.tv_assured);
            holder.new_adapter_tvtoll=(TextView)convertView.findViewById(R.id.new_adapter_tvtoll);
            holder.new_adapter_tvStatetax= (TextView) convertView.findViewById(R.id.new_adapter_tvStatetax);
            holder. ll_booking_items=(LinearLayout) convertView.findViewById(R.id.ll_booking_items);
            holder.tvBtn_Rate=(TextView) convertView.findViewById(R.id.tvBtn_Rate);
            holder.ll_view_rating=(LinearLayout) convertView.findViewById(R.id.ll_view_rating);
            holder.rating_customers=(RatingBar)convertView.findViewById(R.id.rating_customers);
            holder.rating_csr=(RatingBar)convertView.findViewById(R.id.rating_Csr);
            holder.tv_review=(TextView)convertView.findViewById(R.id.tv_review);
            holder.ll_review=(LinearLayout) convertView.findViewById(R.id.ll_review);
            holder.new_ll_booking_items=(LinearLayout)convertView.findViewById(R.id.new_ll_booking_items);
            holder.ll_sub_date=(LinearLayout) convertView.findViewById(R.id.ll_sub_date);
            holder.ll_complete=(LinearLayout)convertView.findViewById(R.id.ll_complete);
            holder.tvCompletedate=convertView.findViewById(R.id.tvCompletedate);
            holder.txt_complete=convertView.findViewById(R.id.txt_complete);
            holder.tvtotdays=convertView.findViewById(R.id.tvtotdays);
            holder.ll_totDays=(LinearLayout)convertView.findViewById(R.id.ll_totDays);
            holder.ll_chat=(LinearLayout) convertView.findViewById(R.id.ll_Chat_);
            holder.ll_voucher_upload=(LinearLayout) convertView.findViewById(R.id.ll_voucher_upload);
            holder.ll_park_and_driver_charge=(LinearLayout) convertView.findViewById(R.id.ll_park_and_driver_chrg_);
            holder.ll_driver_allowance=(LinearLayout) convertView.findViewById(R.id.ll_driver_allowance_);
            holder.ll_parking_charge=(LinearLayout) convertView.findViewById(R.id.ll_parking_chrg_);
            holder.parking_charge_tv=(TextView) convertView.findViewById(R.id.parking_charge_tv_);
            holder.driver_allowance_tv=(TextView) convertView.findViewById(R.id.driver_allowance_tv_);
            holder.new_adapter_fleexi_promote = convertView.findViewById(R.id.new_adapter_fleexi_promote);
            holder.ll_night_drop=(LinearLayout) convertView.findViewById(R.id.ll_night_drop);
            holder.ll_night_pickup=(LinearLayout) convertView.findViewById(R.id.ll_night_pickup);
            holder.ll_night_charge=(LinearLayout) convertView.findViewById(R.id.ll_night_charge);
            // Storing the holder on the view is what lets the recycled branch above recover the
            // cached views.
            convertView.setTag(holder);
        }



            final String isPromoter=cabBcbChildModel.getIsPromoter();
            // The badge shows for booking type "6" or flexxi flag "1". Promoter flag "0" reads
            // "Subscriber" and "1" reads "Promoter"; any other value leaves whatever text the
            // reused view last held.
            if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("6") || cabBcbChildModel.getIsFlexxi().equals("1")) {
                holder.new_adapter_fleexi_promote.setVisibility(View.VISIBLE);
                holder.new_adapter_fleexi_promote.setBackground(context.getResources().getDrawable(R.drawable.orange_oval_background));
                if (isPromoter.equalsIgnoreCase("0")){
                    holder.new_adapter_fleexi_promote.setText("Subscriber");
                } else if(isPromoter.equalsIgnoreCase("1")){
                    holder.new_adapter_fleexi_promote.setText("Promoter");
                }
            } else {
                holder.new_adapter_fleexi_promote.setVisibility(View.GONE);
            }



            // An empty customer rating marks the booking as not yet rated: only the Rate button
            // shows. Once rated, the button hides and the stored ratings and review show instead.
            if (cabBcbChildModel.getRateCustomer().equalsIgnoreCase("")){
                holder.tvBtn_Rate.setVisibility(View.VISIBLE);
                holder.ll_view_rating.setVisibility(View.GONE);
                holder.ll_review.setVisibility(View.GONE);
            }else {
                holder.tvBtn_Rate.setVisibility(View.GONE);
                holder.ll_view_rating.setVisibility(View.VISIBLE);
                holder.ll_review.setVisibility(View.VISIBLE);
            }
            // An empty extra per-km rate is shown as "0"; otherwise the rate is followed by "/-".
            if (!cabBcbChildModel.getBkg_rate_per_km_extra().equalsIgnoreCase(""))
                holder.new_adapter_vendor_tvCharge.setText(cabBcbChildModel.getBkg_rate_per_km_extra()+"/-");
            else
                holder.new_adapter_vendor_tvCharge.setText("0");


        // The flexxi flag overrides every booking type: each branch except "6" requires the flag
        // to be other than "1", and the "6" branch accepts it. Types 5 and 8 both read "package".
        // Only return (2) and multi way (3) show the completion block and the day count. For a
        // type outside 1 to 11, trip_type stays empty.
        trip_type="";
        if(cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("1") && !cabBcbChildModel.getIsFlexxi().equals("1"))
            {
                trip_type="one way";
                holder.ll_complete.setVisibility(View.GONE);
                holder.ll_totDays.setVisibility(View.GONE);
            }else
                if(cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("2") && !cabBcbChildModel.getIsFlexxi().equals("1"))
                {
                    trip_type="return";
                    holder.ll_totDays.setVisibility(View.VISIBLE);
                    holder.ll_complete.setVisibility(View.VISIBLE);
                    holder.txt_complete.setText("Return Date");
                    String return_date=cabBcbChildModel.getTrip_complete_date_time();
                    // The completion date is only written when it is present. An empty value
                    // clears the field.
                    if(!return_date.isEmpty()){
                        holder.tvCompletedate.setText(EIDateFormat.format(return_date,"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy hh:mm a"));
                    } else {
                        holder.tvCompletedate.setText("");
                    }
                }
                else
                    if(cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("3") && !cabBcbChildModel.getIsFlexxi().equals("1"))
                    {
                        trip_type="multi way";
                        holder.ll_totDays.setVisibility(View.VISIBLE);
                        holder.ll_complete.setVisibility(View.VISIBLE);
                        holder.txt_complete.setText(R.string.my_trips_completed);
                        String completed_date=cabBcbChildModel.getTrip_complete_date_time();
                        if(!completed_date.isEmpty()){
                            holder.tvCompletedate.setText(EIDateFormat.format(completed_date,"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy hh:mm a"));
                        } else {
                            holder.tvCompletedate.setText("");
                        }

                    }else
                        if(cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("4") && !cabBcbChildModel.getIsFlexxi().equals("1"))
                        {
                            trip_type="airport tranfer";
                            holder.ll_complete.setVisibility(View.GONE);
                            holder.ll_totDays.setVisibility(View.GONE);

                        }else
                            if(cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("5") && !cabBcbChildModel.getIsFlexxi().equals("1"))
                            {
                                trip_type="package";
                                holder.ll_complete.setVisibility(View.GONE);
                                holder.ll_totDays.setVisibility(View.GONE);
                            }
                            else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("6") || cabBcbChildModel.getIsFlexxi().equals("1")) {
                                trip_type = "Flexxi trip";
                        holder.ll_complete.setVisibility(View.GONE);
                        holder.ll_totDays.setVisibility(View.GONE);
                            }else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("7")&& !cabBcbChildModel.getIsFlexxi().equals("1")) {
                                trip_type = "shuttle";
                                holder.ll_complete.setVisibility(View.GONE);
                                holder.ll_totDays.setVisibility(View.GONE);
                            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("8")&& !cabBcbChildModel.getIsFlexxi().equals("1")) {
                                trip_type = "package";
                                holder.ll_complete.setVisibility(View.GONE);
                                holder.ll_totDays.setVisibility(View.GONE);
                            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("9")&& !cabBcbChildModel.getIsFlexxi().equals("1")) {
                                trip_type = "day rental (4hr-40km)";
                                holder.ll_complete.setVisibility(View.GONE);
                                holder.ll_totDays.setVisibility(View.GONE);
                            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("10")&& !cabBcbChildModel.getIsFlexxi().equals("1")) {
                                trip_type = "day rental (8hr-80km)";
                                holder.ll_complete.setVisibility(View.GONE);
                                holder.ll_totDays.setVisibility(View.GONE);
                            } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("11")&& !cabBcbChildModel.getIsFlexxi().equals("1")) {
                                trip_type = "day rental (12hr-120km)";
                                holder.ll_complete.setVisibility(View.GONE);
                                holder.ll_totDays.setVisibility(View.GONE);
                            }

            // Shows the trip length in days as AppData.calculateDays on the completion and pick-up
            // dates, both reformatted to dd-MM-yyyy, plus one; a result of 2 displays as 3. This
            // runs for every type, even when the day-count block is hidden, and any failure is
            // only logged, leaving the previous text in place.
            try
            {
                String completed=cabBcbChildModel.getTrip_complete_date_time();
                String ondate=cabBcbChildModel.getPick_up_date();

                String original_format = "yyyy-MM-dd HH:mm:SS";
                String target_date_format = "dd-MM-yyyy";
                String completedDate=EIDateFormat.format(completed,original_format,target_date_format);
                String onDate=EIDateFormat.format(ondate,original_format,target_date_format);

                holder.tvtotdays.setText(""+(AppData.calculateDays(completedDate,onDate)+1));
            }catch(Exception e)
            {
                GLogger.error(e);
            }

            // Final copies are taken here because the anonymous listeners below capture them, and
            // the shared model field will point at another row by the time a click arrives.
            final String bkg_id=cabBcbChildModel.getId();
            final String bookingId=cabBcbChildModel.getBookingId();
            final String trip_bcb_id=cabBcbChildModel.getBcb_id();

            // Uses the trip_type label field set by the chain above; a type outside 1 to 11 gives
            // a header like "ID ()".
            holder.adapter_tv_bkid.setText(cabBcbChildModel.getBookingId()+" ("+trip_type+")");
            holder.adapter_tvRoute.setText(cabBcbChildModel.getBkg_route_name());
            holder.adapter_tvPicklocation.setText(cabBcbChildModel.getPickupAddress());
            holder.adapter_tvdroplocation.setText(cabBcbChildModel.getDropAddress());
            // The customer number is "+" + country code + number and the driver number is the
            // driver's number prefixed with "+91".
            final String contact_no="+"+cabBcbChildModel.getCountryCode()+ cabBcbChildModel.getContactNo();
            final String  driverNo="+91"+cabBcbChildModel.getDriverNo();
            final String bkg_booking_id=cabBcbChildModel.getBookingId();
            final String bkg_route=cabBcbChildModel.getBkg_route_name();

            // An empty distance clears the field instead of showing "KM" alone.
            if(!cabBcbChildModel.getBkg_trip_distance().equalsIgnoreCase(""))
                holder.new_adapter_vendor_tvKM.setText(cabBcbChildModel.getBkg_trip_distance()+"KM");
            else
                holder.new_adapter_vendor_tvKM.setText("");

            // Float.parseFloat throws NumberFormatException on non-numeric text; the outer catch
            // then stops binding for the rest of the row.
            if(!cabBcbChildModel.getRateCustomer().equalsIgnoreCase("")){
                holder.rating_customers.setRating(Float.parseFloat(cabBcbChildModel.getRateCustomer()));
            }

            if(!cabBcbChildModel.getRateCsr().equalsIgnoreCase("")){
                holder.rating_csr.setRating(Float.parseFloat(cabBcbChildModel.getRateCsr()));
            }

            if(!cabBcbChildModel.getRateReview().equalsIgnoreCase("")){
                holder.tv_review.setText(cabBcbChildModel.getRateReview());
            } else {
                holder.tv_review.setText("");
            }


            // Reconfirm id "1" shows black "Reconfirmed", "0" shows red "Reconfirm Pending", and
            // any other value hides the label.
            if(cabBcbChildModel.getBkg_reconfirm_id().equalsIgnoreCase("1")){
                holder.tvReconfirmed.setVisibility(View.VISIBLE);
                holder.tvReconfirmed.setText("Reconfirmed");
                holder.tvReconfirmed.setTextColor(ContextCompat.getColor(context,R.color.black));
            }else if(cabBcbChildModel.getBkg_reconfirm_id().equalsIgnoreCase("0")){
                holder.tvReconfirmed.setVisibility(View.VISIBLE);
                holder.tvReconfirmed.setText("Reconfirm Pending");
                holder.tvReconfirmed.setTextColor(ContextCompat.getColor(context, R.color.red));
            }else {
                holder.tvReconfirmed.setVisibility(View.GONE);
            }

            if(cabBcbChildModel.getIs_assured().equalsIgnoreCase("1")){
                holder.tv_assured.setVisibility(View.VISIBLE);
                holder.tv_assured.setBackground(context.getResources().getDrawable(R.drawable.green_oval_background));
                holder.tv_assured.setTextColor(ContextCompat.getColor(context, R.color.green));
            }else {
                holder.tv_assured.setVisibility(View.GONE);
            }

            // The pick-up date-time is split into day number, year, short month, weekday name and
            // a 12-hour time. A null or empty date clears all five fields so a recycled row does
            // not keep the previous booking's date.
            if (cabBcbChildModel.getPick_up_date()!=null && !cabBcbChildModel.getPick_up_date().isEmpty())
            {
                String dateBkng = EIDateFormat.format(cabBcbChildModel.getPick_up_date(),"yyyy-MM-dd HH:mm:ss","dd");
                holder.adapter_tvdatenumber.setText(dateBkng);
                String yearBkng = EIDateFormat.format(cabBcbChildModel.getPick_up_date(),"yyyy-MM-dd HH:mm:ss","yyyy");
                holder.adapter_tvpickYear.setText(yearBkng);
                String monthBkng = EIDateFormat.format(cabBcbChildModel.getPick_up_date(),"yyyy-MM-dd HH:mm:ss","MMM");
                holder.adapter_tvpickMonth.setText(monthBkng);
                String dayBkng = EIDateFormat.format(cabBcbChildModel.getPick_up_date(),"yyyy-MM-dd HH:mm:ss","EEEE");
                holder.adapter_tvpickDay.setText(dayBkng);
                String pickUpTime=EIDateFormat.SQLtoTime12(cabBcbChildModel.getPick_up_date());
                holder.new_adapter_tvpickTime.setText(pickUpTime);
            }
            else
            {
                holder.adapter_tvdatenumber.setText("");
                holder.adapter_tvpickYear.setText("");
                holder.adapter_tvpickMonth.setText("");
                holder.adapter_tvpickDay.setText("");
                holder.new_adapter_tvpickTime.setText("");
            }

            holder.tv_status.setText(cabBcbChildModel.getStatus());
            // Toll and state tax each read "Included" only for flag "1"; any other value,
            // including empty, reads "Excluded".
            if(cabBcbChildModel.getBkg_is_toll_tax_included().equalsIgnoreCase("1"))
                holder.new_adapter_tvtoll.setText("Included");
            else
                holder.new_adapter_tvtoll.setText("Excluded");
            if(cabBcbChildModel.getBkg_is_state_tax_included().equalsIgnoreCase("1"))
                holder.new_adapter_tvStatetax.setText("Included");
            else
                holder.new_adapter_tvStatetax.setText("Excluded");
            // The night-charge block hides only when both flags are "0". Otherwise each sub-item
            // is VISIBLE for "1" and INVISIBLE for anything else; INVISIBLE keeps its layout
            // space, so the other item does not shift.
            if(cabBcbChildModel.getBkg_is_nightdropoffinclude().equals("0") && cabBcbChildModel.getBkg_is_nightpickupinclude().equals("0")){
                holder.ll_night_charge.setVisibility(View.GONE);
            }else{
                holder.ll_night_charge.setVisibility(View.VISIBLE);
                if (cabBcbChildModel.getBkg_is_nightpickupinclude().equals("1")){
                    holder.ll_night_pickup.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_night_pickup.setVisibility(View.INVISIBLE);
                }
                if (cabBcbChildModel.getBkg_is_nightdropoffinclude().equals("1")){
                    holder.ll_night_drop.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_night_drop.setVisibility(View.INVISIBLE);
                }
            }
            final int parking_charge=cabBcbChildModel.getBkg_parking_charge();
            final int driver_allowance_charge=cabBcbChildModel.getBkg_driver_allowance_amount();
            // With parking 200 and allowance 0 the sum is 200, so the block shows; the parking row
            // reads "Included [ Up to 200/- ]" and the allowance row is made invisible but keeps
            // its space.
            if((parking_charge + driver_allowance_charge)==0)
            {
                holder.ll_park_and_driver_charge.setVisibility(View.GONE);
            }
            else {
                holder.ll_park_and_driver_charge.setVisibility(View.VISIBLE);
                if (parking_charge > 0) {
                    holder.ll_parking_charge.setVisibility(View.VISIBLE);
                    holder.parking_charge_tv.setText("Included [ Up to " + parking_charge + "/- ]");
                }else {
                    holder.ll_parking_charge.setVisibility(View.INVISIBLE);
                }
                if (driver_allowance_charge > 0) {
                    holder.ll_driver_allowance.setVisibility(View.VISIBLE);
                    holder.driver_allowance_tv.setText("Included");
                }else {
                    holder.ll_driver_allowance.setVisibility(View.INVISIBLE);
                }
            }

            // This local shadows the trip_type label field, so the voucher listener receives the
            // raw booking type code such as "2", not the label such as "return".
            final String trip_type = cabBcbChildModel.getBkg_booking_type();
            final String userName = cabBcbChildModel.getUserName();
            final boolean isDutySlipRequired = cabBcbChildModel.isDuty_slip_required();
            // Opens the chat screen for this row, passing both the internal id and the display
            // booking id.
            holder.ll_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(context, GozoChatActivity.class);
                    intent.putExtra("bkg_id",bkg_id);
                    intent.putExtra("bookingId",bookingId);
                    context.startActivity(intent);
                }
            });


            // The upload entry is made visible whether or not a duty slip is required; the flag
            // itself is handed to the upload screen instead.
            if(cabBcbChildModel.isDuty_slip_required()){
                holder.ll_voucher_upload.setVisibility(View.VISIBLE);
            }else {
                holder.ll_voucher_upload.setVisibility(View.VISIBLE);
            }
            holder.ll_voucher_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null booking id produces a toast instead of opening the upload screen.
                    if (bkg_id !=null){
                        context.startActivity(new Intent(context, VoucherUploadActivity.class)
                                .putExtra("bkg_id",bkg_id)
                                .putExtra("isDutySlipRequired", isDutySlipRequired)
                                .putExtra("trip_bcb_id",trip_bcb_id)
                                .putExtra("trip_type",trip_type)
                        );
                    }else {
                        AppUtils.showToast(context,"Something went wrong, Please try again!");
                    }

                }
            });

            // Builds a fresh rating dialog from activity_rating on each click, pre-filled with the
            // customer name, booking id and route captured for this row.
            holder.tvBtn_Rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View Viewlayout = LayoutInflater.from(context).inflate(
                            R.layout.activity_rating, null);
                    final AlertDialog alertD = new AlertDialog.Builder(context).create();
                    alertD.setView(Viewlayout);
                    Button btn_submit = (Button) Viewlayout.findViewById(R.id.btn_rate_submit);
                    Button btn_cancel = (Button) Viewlayout.findViewById(R.id.btn_rate_cancel);
                    TextView tvBookingid=(TextView) Viewlayout.findViewById(R.id.tv_Boookinid);
                    TextView tv_cus_name=(TextView) Viewlayout.findViewById(R.id.txt_customer);
                    tv_cus_name.setText(userName);
                    TextView tv_csr_name=(TextView) Viewlayout.findViewById(R.id.txtViewcsr);
                    tv_csr_name.setText("customer support name");
                    tvBookingid.setText("Booking ID - "+bkg_booking_id);
                    TextView tv_booking_route=(TextView) Viewlayout.findViewById(R.id.tv_routes);
                    tv_booking_route.setText(bkg_route);
                    final EditText review = (EditText)Viewlayout.findViewById(R.id.et_feedback);
                    final RatingBar rate_customer = (RatingBar) Viewlayout.findViewById(R.id.rating_customer);
                    final RatingBar rate_csr = (RatingBar) Viewlayout.findViewById(R.id.ratingCsr);

                    btn_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Math.round turns each star value into a whole number: 3.5 becomes
                            // "4", and 0.4 becomes "0", which counts as unrated.
                            final String rating_customer = String.valueOf(Math.round(rate_customer.getRating()));
                            final String rating_customer_csr= String.valueOf(Math.round(rate_csr.getRating()));
                            final String rating_review = review.getText().toString();

                            // Both the customer and support ratings must be non-zero before
                            // anything is sent; otherwise the dialog stays open with a toast.
                            if (rating_customer.equalsIgnoreCase("0")|| rating_customer_csr.equalsIgnoreCase("0")){
                                Toast.makeText(context, "Please rate customer and customer support", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // When offline nothing is sent and the dialog stays open without a
                                // message.
                                if(oHttpVendorClient.isConnected())
                                {
                                    JSONObject oJson = null;
                                    try {

                                        // Must come before volleyRequest, which reads
                                        // oHttpEIClient to build the URL and the request queue.
                                        oHttpEIClient=oHttpVendorClient.getHttpInstance();

                                        oJson = new JSONObject();
                                        oJson.put("rtg_vendor_customer", rating_customer);
                                        oJson.put("rtg_vendor_csr", rating_customer_csr);
                                        oJson.put("rtg_vendor_review", rating_review);
                                        oJson.put("rtg_booking_id", bkg_id);

                                        // The whole JSON object travels as one form parameter
                                        // named "data", which getParams in volleyRequest reads
                                        // back from this client.
                                        oHttpVendorClient.setParam("data", oJson.toString());
                                        volleyRequest("vendor/rating/vendor_rating",Request.Method.POST);
                                        // The dialog closes as soon as the request is queued; the
                                        // result is reported later by the response listeners.
                                        alertD.dismiss();


                                    }
                                    catch(Exception e)
                                    {
                                        GLogger.error(e);
                                    }
                                }
                            }


                        }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertD.dismiss();

                        }
                    });
                    alertD.show();
                }
            });

        }catch (Exception e){GLogger.error(e);}

        return convertView;
    }
    /**
     * Caches the views found in one inflated row so recycled rows skip the lookups; only the
     * fields assigned in getView are non-null.
     */
    class ViewHolder {

        LinearLayout ll_select,new_ll_booking_items,ll_sub_date, ll_totDays,ll_chat,ll_voucher_upload,ll_complete,ll_park_and_driver_charge,ll_driver_allowance,ll_parking_charge,ll_night_drop,ll_night_pickup,ll_night_charge;
        LinearLayout ll_booking_items,ll_parent, lltotamount,ll_review,ll_view_rating;
        TextView adapter_tv_bkid,adapter_tvRoute, adapter_tvcabname, adapter_tvAmount,driver_allowance_tv,parking_charge_tv,tvtotdays;
        TextView adapter_tvPicklocation,adapter_tvdroplocation,adapter_tvName,adapter_tvPhone;
        TextView adapter_tvPickupdate,adapter_pickup_time,adapter_tvinstruction,tv_status,tv_assured,new_adapter_vendor_tvKM,new_adapter_tvpickTime;
        TextView new_adapter_vendor_tvCharge,new_adapter_tvtoll,new_adapter_tvStatetax,new_adapter_fleexi_promote;
        TextView tvBtn_Rate, tvReconfirmed,tvCompletedate,txt_complete,tv_review;
        TextView adapter_tvdatenumber,adapter_tvpickDay,adapter_tvpickMonth,adapter_tvpickYear;
        RatingBar rating_customers,rating_csr;

    }

    /**
     * Shows a spinner and builds the URL from the host client's base for the given method and
     * path. It posts with the params and headers held by the shared vendor client, then queues the
     * request with a retry policy from AppData. The caller must have set oHttpEIClient and the
     * "data" param first.
     */
    private void volleyRequest(final String _uri, int method){
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String Url = oHttpEIClient.getHostUrl(method,_uri);

        stringRequest = new StringRequest(method,
                Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closing the spinner first means it ends on every successful-response
                        // path, whatever the body holds.
                        ProgressDialogClass.DialogEnd();
                        if(response!=null)
                        {
                            try
                            {
                                JSONObject oJsonResponseData=new JSONObject(response);

                                // The "success" value is read as a string, so both a JSON true and
                                // the text "true" pass this check.
                                String strStatus=oJsonResponseData.getString("success");
                                if(strStatus.equalsIgnoreCase("true"))
                                {
                                    // Clears AppData.oBcbData, then opens the completed list after
                                    // a toast.
                                    AppData.oBcbData.cleardata();
                                    Toast.makeText(context, "You have rated successfully!", Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(context, CompletedListActivity.class);
                                    context.startActivity(intent);
                                }
                                else
                                {
                                    String errors="";
                                    // getString throws if "errors" is absent, and getJSONObject
                                    // throws if it is not an object; both land in the JSON catch
                                    // below. Each key maps to an array of messages, and all of
                                    // them are joined with trailing newlines: {"r":["a","b"]}
                                    // gives "a\nb\n".
                                    String strerror = oJsonResponseData.getString("errors");
                                    if (null != strerror && !strerror.isEmpty()){
                                        JSONObject oJSONErrors = oJsonResponseData.getJSONObject("errors");
                                        JSONArray oList;

                                        Iterator<String> itr = oJSONErrors.keys();
                                        while (itr.hasNext())
                                        {
                                            String strKey=itr.next();

                                            oList = oJSONErrors.getJSONArray(strKey);
                                            for (int ii = 0; ii < oList.length(); ii++)
                                            {
                                                errors += oList.getString(ii) + "\n";
                                            }
                                        }
                                    } else {
                                        errors = "Error occured while rating.";
                                    }
                                    // Failure also navigates to the completed list, after a long
                                    // toast with the collected messages.
                                    Toast.makeText(context,errors, Toast.LENGTH_LONG).show();
                                    Intent intent=new Intent(context, CompletedListActivity.class);
                                    context.startActivity(intent);

                                }

                            }catch (JSONException  e){
                                try{
                                    Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(context, CompletedListActivity.class);
                                    context.startActivity(intent);
                                }catch(Exception er){}

                            }catch (Exception e){
                                try{
                                    Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(context, CompletedListActivity.class);
                                    context.startActivity(intent);
                                }catch(Exception er){}

                            }
                        }
                        else{
                            // A null body gets its own message but otherwise follows the same
                            // path: a toast, then the completed list.
                            try{
                                Toast.makeText(context, "Error occurred while rating.", Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(context, CompletedListActivity.class);
                                context.startActivity(intent);
                            }catch(Exception e){}
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors close the spinner and show a toast but, unlike
                        // the response paths, do not navigate anywhere.
                        ProgressDialogClass.DialogEnd();
                        if(context!=null)
                            Toast.makeText(context, R.string.volleyMsg,Toast.LENGTH_LONG).show();
                    }
                }){

            // Read when Volley builds the request body, so the params and headers are whatever the
            // shared client holds at send time, not at creation time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params= oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers= oHttpVendorClient.getHeader();
                return headers;
            }
        };
        // The queue is obtained anew for each call, using the vendor client's certificate and the
        // target URL. The retry policy comes from AppData.geRetryPolicy(5000).
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), Url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Text is lowercased with the device locale. Empty text refills the rows from data1, other text
     * the rows whose id, booking id, contact number or route contain it, and the view is refreshed
     * in every case.
     */
    public void filter(String charText) {
        // Matching is a plain substring test on lowercased text, so "ab1" matches a booking id
        // "XAB12". A null id, booking id, contact number or route would throw on toLowerCase.
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();
        if(charText.length() == 0)
            data.addAll(data1);
        else
            for (CabBcbChildModel child : data1)
                if (child.getId().toLowerCase(Locale.getDefault()).contains(charText)
                        || child.getBookingId().toLowerCase(Locale.getDefault()).contains(charText)
                        || child.getContactNo().toLowerCase(Locale.getDefault()).contains(charText)
                        || child.getBkg_route_name().toLowerCase(Locale.getDefault()).contains(charText))
                    data.add(child);
        // Tells the ListView to call getCount and getView again so the rebuilt list is drawn.
        notifyDataSetChanged();


    }
}
