package com.cydetia.vendor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.newtrips.PendingDetailsLisingActivity;
import com.cydetia.gozonow.activity.trip.DetailsActivity;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.DestinationNotes;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.ListReload;
import com.cydetia.vendor.R;

import gozo.com.booking.Note;
import gozo.com.booking.Trip;
import gozo.com.common.BidRange;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists new trips. The last row is a loading footer only while isLoadingAdded is true, and that
 * footer is an empty Trip placeholder in the same list.
 */
public class NewTripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private boolean isLoadingAdded = false;
    private List<Trip> triplistarr;
    private Context context;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    Trip tripmodel;
    public int trip_Id;
    String editTextAmount = "";
    public int acceptAmount;
    ArrayList<BidRange> bid_rangelist;
    /**
     * The context is used to start activities, show dialogs and, in the accept and bid flows, is
     * cast to Activity.
     */
    public NewTripAdapter(Context context) {
        this.context = context;
        triplistarr = new ArrayList<>();
        tripmodel = new Trip();
        bid_rangelist = new ArrayList<>();
        oHttpVendorClient = new VolleyVendorClient(context);
        GLogger.init(context);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Trip> getTrips() {
        return triplistarr;
    }

    /**
     * Replaces the list without any notify call, so the caller must refresh the view.
     */
    public void setTrips(List<Trip> trips) {
        this.triplistarr = trips;
    }


    /**
     * Only ITEM and LOADING come from getItemViewType. Any other type would return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.progressbar_item, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }

        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.new_trip_layout, parent, false);
        viewHolder = new NewTripVH(v1);
        return viewHolder;
    }

    /**
     * A null trip binds nothing. An exception while binding is logged, and views not yet set keep
     * the recycled row's content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        final Trip trip = triplistarr.get(position);
        GLogger.debug(trip);
        if (trip != null) {
            switch (getItemViewType(position)) {
                case ITEM:
                    try {
                        final NewTripVH holder = (NewTripVH) holders;
                        final int bcb_id = trip.getId();
                        holder.trip_id.setText("" + bcb_id);
                        int is_biddable = trip.getIs_biddable();
                        Double max_bid_amount = trip.getMax_bid_amount();
                        Double min_bid_amount = trip.getMin_bid_amount();
                        Double bvr_bid_amount = trip.getBvr_bid_amount();
                        final String payment_msg = trip.getPayment_msg();
                        final int is_assured = trip.getIs_assured();
                        final int isGozoNow=trip.getIsGozoNow();
                        final Double recommended_vendor_amount = trip.getRecommended_vendor_amount();
                        final Double min_bid = min_bid_amount;
                        String data = trip.getRouteNames();
                        String bookingType = null;
                        int triptype = 0;
                        if (trip.getBookingType() != null) {
                            bookingType = trip.getBookingType().getValue();
                            triptype = trip.getBookingType().getKey();
                        }
                        final Double max_bid = max_bid_amount;
                        Integer isMatched = null;
                        if (trip.getIsMatched() != null) {
                            isMatched = trip.getIsMatched();
                        }
                        trip.getMax_bid_amount();
                        final int night_drop = trip.getBkg_night_drop_included();
                        final int night_pickup = trip.getBkg_night_pickup_included();
                        final int flexxi = trip.getIsFlexxi();
                        final int cng_allowed = trip.getIs_cng_allowed();
                        String cabTypeTier = null;
                        String tierName = null;
                        if (trip.getCab() != null) {
                            cabTypeTier = trip.getCab().getTier();
                            tierName = trip.getCab().getCabTypeTier();
                        }

                        if (trip.getCab() != null) {
                            if (trip.getCab().getSeatingCapacity() != null) {
                                holder.tvPassangerNumber.setText("" + trip.getCab().getSeatingCapacity());
                            }
                            if (trip.getCab().getBagCapacity() != null) {
                                smlBag = trip.getCab().getBagCapacity();
                            } else {
                                smlBag = 0;
                            }
                            if (trip.getCab().getBigBagCapaCity() != null) {
                                bigBag = trip.getCab().getBigBagCapaCity();
                            } else {
                                bigBag = 0;
                            }
                            // With bigBag 2 and smlBag 1 this reads "2(lg)+1(sm)". Without a cab
                            // this text is not updated.
                            holder.tvbagno.setText(bigBag + "(lg)" + "+"  + smlBag + "(sm)");

                        }

                        // This local shadows the acceptAmount field. The field changes only in
                        // alertMsgSecurity; this per-row value is what labels the button and goes
                        // to webViewDialog.
                        final int acceptAmount = trip.getAcptAmount();

                        holder.trip_id.setText("" + bcb_id);

                        if (flexxi == 1) {
                            holder.tv_flexxi.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_flexxi.setVisibility(View.GONE);
                        }

                        if (is_assured == 1) {
                            holder.tv_assured.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_assured.setVisibility(View.GONE);
                        }
                        // A null isGozoNow flag leaves the badge's visibility as the recycled row
                        // had it.
                        if(trip.getIsGozoNow()!=null){
                            if(trip.getIsGozoNow()==1){
                                holder.tvgozoNow.setVisibility(View.VISIBLE);
                            }else{
                                holder.tvgozoNow.setVisibility(View.GONE);
                            }
                        }
                        // An empty pickup date skips all date views. Otherwise the yyyy-MM-dd date
                        // is split into day number, year, short month and full weekday. The
                        // weekday shows in txt_startdateday while tvpickDayParent stays hidden.
                        if (!trip.getPickupDate().equalsIgnoreCase("")) {
                            String tvdateNo = EIDateFormat.format(trip.getPickupDate(), "yyyy-MM-dd", "dd");
                            holder.tvParentNumber.setText(tvdateNo);
                            String tvpickYear = EIDateFormat.format(trip.getPickupDate(), "yyyy-MM-dd", "yyyy");
                            holder.adapter_tvpickYearParent.setText(tvpickYear);
                            String tvpickMonth = EIDateFormat.format(trip.getPickupDate(), "yyyy-MM-dd", "MMM");
                            holder.adapter_tvpickMonthParent.setText(tvpickMonth);
                            String tvpickDay = EIDateFormat.format(trip.getPickupDate(), "yyyy-MM-dd", "EEEE");
                            holder.tvpickDayParent.setText(tvpickDay);
                            holder.tvpickDayParent.setVisibility(View.GONE);
                            holder.txt_startdateday.setText(tvpickDay);

                        }

                        String totalTripTime = trip.getTotalTripDuration();
                        holder.lblListHeader.setText(" " + (bookingType != null ? bookingType.toUpperCase() : "") + "|");

                        // The output pattern "hh:mm a" is 12-hour with an AM/PM marker, e.g. 14:30
                        // becomes "02:30 PM".
                        String startTime = EIDateFormat.format(trip.getPickupTime(), "HH:mm:SS", "hh:mm a");
                        holder.lblStartTime.setText(startTime);


                        if (night_pickup == 1) {
                            holder.img_night_pickup.setVisibility(View.VISIBLE);
                            holder.txt_pickup.setText(context.getResources().getString(R.string.night_pickup_included));
                            holder.img_night_pickup_gray.setVisibility(View.GONE);

                        } else {
                            holder.txt_pickup.setText(context.getResources().getString(R.string.night_pickup_excluded));
                            holder.img_night_pickup.setVisibility(View.GONE);
                            holder.img_night_pickup_gray.setVisibility(View.VISIBLE);
                        }

                        if (night_drop == 1) {
                            holder.img_night_drop.setVisibility(View.VISIBLE);
                            holder.img_night_drop_gray.setVisibility(View.GONE);
                            holder.txt_drop.setText(context.getResources().getString(R.string.night_drop_included));
                        } else {
                            holder.img_night_drop.setVisibility(View.GONE);
                            holder.img_night_drop_gray.setVisibility(View.VISIBLE);
                            holder.txt_drop.setText(context.getResources().getString(R.string.night_drop_excluded));
                        }

                        holder.lblListRoute.setText(data);
                        if (trip.getCab() != null) {
                            if (trip.getCab().getModel() != null) {
                                holder.lblCabType.setText(" " + trip.getCab().getModel().toUpperCase() + " ");
                            }else{
                                GLogger.debug(trip);
                            }
                        }

                        // Tier names compare case-insensitively. Only "select" shows the separate
                        // tier label. Unknown tiers get the select background with that label
                        // hidden.
                        holder.tv_texttier.setText(cabTypeTier);
                        if ("value".equalsIgnoreCase(cabTypeTier)) {
                            holder.tv_texttier.setBackground(context.getDrawable(R.drawable.value_oval_background));
                            holder.new_adapter_cabtypeTier.setVisibility(View.GONE);
                        } else if ("value+".equalsIgnoreCase(cabTypeTier)) {
                            holder.tv_texttier.setBackground(context.getDrawable(R.drawable.valueolus_oval_background));
                            holder.new_adapter_cabtypeTier.setVisibility(View.GONE);
                        } else if ("select".equalsIgnoreCase(cabTypeTier)) {
                            holder.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                            holder.new_adapter_cabtypeTier.setVisibility(View.VISIBLE);
                            holder.new_adapter_cabtypeTier.setText(tierName);
                        } else {
                            holder.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                            holder.new_adapter_cabtypeTier.setVisibility(View.GONE);
                        }
                        holder.tv_accept_parent.setText(context.getResources().getString(R.string.accept));
                        holder.tv_btype.setText(" [ " + trip.getBusinesstype().toUpperCase() + " ] ");
                        holder.lblListTotalDays.setText("TOTAL DAYS : " + totalTripTime);


                        // Button state is decided in three passes, and the order matters. The
                        // first two set the defaults for non-biddable and for biddable-without-bid
                        // trips. The last pass runs after them and overrides them whenever a bid
                        // already exists (bvr_bid_amount != 0).
                        if (is_biddable == 0) {
                            holder.ll_vendoramount.setVisibility(View.GONE);
                            holder.btn_bid.setVisibility(View.VISIBLE);
                            holder.tv_bid.setText(context.getResources().getString(R.string.bidval));
                            holder.ll_bidamount.setVisibility(View.GONE);
                            holder.ll_bidrank.setVisibility(View.GONE);
                            // The accept button shows only for a positive amount. For 1500 the
                            // label reads "<accept_at> ₹1500". Zero or a negative amount hides the
                            // button.
                            if (acceptAmount > 0) {
                                holder.tv_accept_parent.setText(context.getString(R.string.accept_at) + " " + '\u20b9' + acceptAmount);
                                holder.btn_accept_Parent.setVisibility(View.VISIBLE);

                            } else {
                                holder.btn_accept_Parent.setVisibility(View.GONE);
                            }
                        }


                        if (is_biddable == 1) {
                            if (bvr_bid_amount == 0) {
                                holder.ll_bidamount.setVisibility(View.GONE);
                                holder.btn_bid.setVisibility(View.VISIBLE);
                                holder.tv_bid.setText(R.string.bid_to_accept);
                                holder.ll_bidrank.setVisibility(View.GONE);
                                holder.btn_accept_Parent.setVisibility(View.GONE);
                            }
                        }

                        // An existing bid always shows the amount, the rebid label and the rank
                        // row. Accept stays available only on non-biddable trips with a positive
                        // accept amount.
                        if (bvr_bid_amount != 0) {
                            holder.btn_bid.setVisibility(View.VISIBLE);
                            holder.ll_bidamount.setVisibility(View.VISIBLE);
                            holder.tv_bidamount.setText('\u20b9' + "" + bvr_bid_amount);
                            holder.tv_bid.setText(R.string.rebid);
                            holder.ll_bidrank.setVisibility(View.VISIBLE);
                            if (is_biddable == 0) {
                                if (acceptAmount > 0) {
                                    holder.tv_accept_parent.setText(context.getString(R.string.accept_at) + " " + '\u20b9' + acceptAmount);
                                    holder.btn_accept_Parent.setVisibility(View.VISIBLE);
                                } else {
                                    holder.btn_accept_Parent.setVisibility(View.GONE);
                                }
                            } else if (is_biddable == 1) {

                                holder.btn_accept_Parent.setVisibility(View.GONE);

                            }
                        }

                        // cng_allowed 0, 1 and 2 each set their own icon and text. Any other value
                        // leaves what the recycled row last showed.
                        if (cng_allowed == 0) {
                            holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cng_not_allowd, null));
                            holder.tv_cng_txt.setText(context.getResources().getString(R.string.not_allowed));
                        } else if (cng_allowed == 1) {
                            holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_allowd_icon, null));
                            holder.tv_cng_txt.setText(context.getResources().getString(R.string.allowed));
                        } else if (cng_allowed == 2) {
                            holder.img_cng_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cng_carrier_icon, null));
                            holder.tv_cng_txt.setText(context.getResources().getString(R.string.rooftop_carrier));
                        }


                        // Set again on every bind so the click uses this row's bcb_id, not that of
                        // a recycled row.
                        holder.lldestinationnote.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new DestinationNotes(context).volleyRequestForDestinationNotes("" + bcb_id, 1);

                            }
                        });


                        // A merged trip shows the merge label. Otherwise triptype picks the badge:
                        // 1 shows oneway, 2–3 a round background, 9–11 a glyph from an HTML
                        // character entity, and anything else oneway.
                        holder.tvmatch.setBackground(null);
                        if (isMatched != null && isMatched == 1) {
                            holder.tvmatch.setText(context.getString(R.string.merge_trip));
                            holder.tvtexttype.setText(bookingType);

                        } else {
                            holder.tvtexttype.setText(bookingType);
                            if (triptype == 1) {
                                holder.tvmatch.setText(context.getString(R.string.oneway));

                            } else if (triptype > 1 && triptype < 4) {
                                // The text is cleared and the round background set here.
                                holder.tvmatch.setText("");
                                holder.tvmatch.setBackground(context.getResources().getDrawable(R.drawable.round, null));

                            } else if (triptype > 8 && triptype < 12) {
                                holder.tvmatch.setText(Html.fromHtml("&#128336;", Html.FROM_HTML_MODE_COMPACT));

                            } else {
                                holder.tvmatch.setText(context.getString(R.string.oneway));
                            }


                        }


                        // A null or empty dependency message falls back to the default accept
                        // text.
                        String finalDep_msg;
                        if (trip.getDependencyMsg() != null) {
                            finalDep_msg = trip.getDependencyMsg();
                            if (finalDep_msg.equalsIgnoreCase("")) {
                                finalDep_msg = context.getString(R.string.accept_msg);
                            }
                        } else {
                            finalDep_msg = context.getString(R.string.accept_msg);
                        }
                        final String finalDep_msg1 = finalDep_msg;
                        final int finalTripTypeInt = triptype;

                        holder.btn_accept_Parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On isGozoNow trips every action opens DetailsActivity with the
                                // minutes between now and pickup, in place of the accept or bid
                                // flow.
                                if(isGozoNow==1){
                                    String dateTiem=trip.getPickupDate()+" "+trip.getPickupTime();
                                    if(!dateTiem.equalsIgnoreCase("")){
                                        // Now is formatted with DateToSQL and parsed with the same
                                        // pattern as the pickup "date time" string, so both Dates
                                        // are built the same way. A parse failure is logged and no
                                        // screen opens.
                                        String time= EIDateFormat.DateToSQL(new Date());
                                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
                                        try {
                                            Date date1=simpleDateFormat.parse(time);
                                            Date date2=simpleDateFormat.parse(dateTiem);
                                            // The pickup date is passed first and the current time
                                            // second.
                                            int minute= AppData.calculateMinutesDifference(date2,date1);
                                            Log.e("minute",""+minute);
                                            Intent intent = new Intent(context, DetailsActivity.class);
                                            intent.putExtra("tripId", bcb_id);
                                            intent.putExtra("minutes", minute);
                                            context.startActivity(intent);
                                        }catch (Exception e){
                                            GLogger.error(e);
                                        }

                                    }
                                }else {
                                    // is_assured 0 asks for a plain confirmation. 1 first shows
                                    // the assured-cab terms page. Other values do nothing.
                                    if (is_assured == 0) {
                                        new AlertDialog.Builder(context)
                                                .setTitle("Booking Accept")
                                                .setMessage(finalDep_msg1)
                                                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // Proceed with accept
                                                        if (tripTypeAlert("accept", trip)[0]) {
                                                            AppData.bcb_id = String.valueOf(bcb_id);
                                                            acceptClick(trip);
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                dialog.dismiss();
                                            }
                                        }).show();

                                    } else if (is_assured == 1) {
                                        webViewDialog(view, bcb_id, payment_msg, acceptAmount);
                                    }
                                }
                            }
                        });


                        holder.btn_decline_Parent.setEnabled(true);
                        holder.btn_decline_Parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Disabled at once so repeated taps do not send more deny requests
                                // while one is in flight.
                                holder.btn_decline_Parent.setEnabled(false);
                                if(isGozoNow==1){
                                    holder.btn_decline_Parent.setEnabled(true);
                                    String dateTiem=trip.getPickupDate()+" "+trip.getPickupTime();
                                    if(!dateTiem.equalsIgnoreCase("")){
                                        String time= EIDateFormat.DateToSQL(new Date());
                                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
                                        try {
                                            Date date1=simpleDateFormat.parse(time);
                                            Date date2=simpleDateFormat.parse(dateTiem);
                                            int minute= AppData.calculateMinutesDifference(date2,date1);
                                            Log.e("minute",""+minute);
                                            Intent intent = new Intent(context, DetailsActivity.class);
                                            intent.putExtra("tripId", bcb_id);
                                            intent.putExtra("minutes", minute);
                                            context.startActivity(intent);
                                        }catch (Exception e){
                                            GLogger.error(e);
                                        }

                                    }
                                }else {
                                    // The deny goes to the accept endpoint with deny_bcb_id and
                                    // code 2. The HTTP instance is fetched before
                                    // volleyRequestPend, which reads the host URL from it.
                                    AppData.bcb_id = String.valueOf(bcb_id);
                                    if (oHttpVendorClient.isConnected()) {
                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                        JSONObject jRequest = new JSONObject();
                                        try {

                                            jRequest.put("deny_bcb_id", bcb_id);
                                            // Params are stored on the shared vendor client and
                                            // read when Volley builds the body, so they must be
                                            // set before the request is queued.
                                            oHttpVendorClient.setParam("data", jRequest.toString());
                                            volleyRequestPend("vendor/booking/acceptBooking", Request.Method.POST, 2, bcb_id, 0);

                                        } catch (JSONException e) {
                                            GLogger.error(e);
                                            holder.btn_decline_Parent.setEnabled(true);
                                        }
                                    } else {
                                        holder.btn_decline_Parent.setEnabled(true);
                                    }
                                }
                            }
                        });

                        holder.btn_bid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if(isGozoNow==1){
                                    String dateTiem=trip.getPickupDate()+" "+trip.getPickupTime();
                                    if(!dateTiem.equalsIgnoreCase("")){
                                        String time= EIDateFormat.DateToSQL(new Date());
                                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
                                        try {
                                            Date date1=simpleDateFormat.parse(time);
                                            Date date2=simpleDateFormat.parse(dateTiem);
                                            int minute= AppData.calculateMinutesDifference(date2,date1);
                                            Log.e("minute",""+minute);
                                            Intent intent = new Intent(context, DetailsActivity.class);
                                            intent.putExtra("tripId", bcb_id);
                                            intent.putExtra("minutes", minute);
                                            context.startActivity(intent);
                                        }catch (Exception e){
                                            GLogger.error(e);
                                        }

                                    }
                                }else {
                                    bid_rangelist = trip.getBid_range();
                                    if (is_assured == 0) {
                                        // The dialog is kept in the adapter field so tripTypeAlert
                                        // can dismiss it once the user agrees.
                                        dialog = new Dialog(context);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.amount_dialog);
                                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                        final EditText etamount = (EditText) dialog.findViewById(R.id.etAmount);
                                        TextView tvamount = (TextView) dialog.findViewById(R.id.tvAmount);
                                        TextView tvrecommend = (TextView) dialog.findViewById(R.id.tvRecommend);
                                        TextView txtlabel1 = (TextView) dialog.findViewById(R.id.tv_label1);
                                        TextView txtlabel2 = (TextView) dialog.findViewById(R.id.tv_label2);
                                        TextView txtlabel3 = (TextView) dialog.findViewById(R.id.tv_label3);
                                        TextView txtlabel4 = (TextView) dialog.findViewById(R.id.tv_label4);
                                        TextView txtlabel5 = (TextView) dialog.findViewById(R.id.tv_label5);

                                        TextView txtvalue1 = (TextView) dialog.findViewById(R.id.tv_value1);
                                        TextView txtvalue2 = (TextView) dialog.findViewById(R.id.tv_value2);
                                        TextView txtvalue3 = (TextView) dialog.findViewById(R.id.tv_value3);
                                        TextView txtvalue4 = (TextView) dialog.findViewById(R.id.tv_value4);
                                        TextView txtvalue5 = (TextView) dialog.findViewById(R.id.tv_value5);

                                        // The recommendation line appears only when a maximum bid
                                        // exists, and it shows recommended_vendor_amount, not the
                                        // maximum.
                                        if (max_bid != 0) {
                                            tvrecommend.setVisibility(View.VISIBLE);
                                            tvrecommend.setText("(" + context.getString(R.string.recommended) + " " + context.getString(R.string.vendor_amount_assigned) + " " + String.valueOf(recommended_vendor_amount) + ")");
                                        }
                                        if (bvr_bid_amount != 0) {
                                            etamount.setText("" + String.valueOf(bvr_bid_amount));
                                        }
                                        Button btndialog = (Button) dialog.findViewById(R.id.btnsubmit);
                                        btndialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                Log.d("triptype", "" + finalTripTypeInt);

                                                // Empty input is rejected. Input below min_bid is
                                                // rejected unless it is exactly "0". With min_bid
                                                // 1000, 950 fails, 1000 passes, and "0" skips the
                                                // minimum check and is sent. No maximum is checked.
                                                if (etamount.getText().toString().equalsIgnoreCase("")) {
                                                    etamount.setError("Enter the amount");
                                                } else if (!etamount.getText().toString().equalsIgnoreCase("") && !etamount.getText().toString().equalsIgnoreCase("0") && Double.parseDouble(etamount.getText().toString()) < min_bid) {
                                                    etamount.setError("Bid amount is too low!");
                                                } else {
                                                    // The trimmed text is kept in a field because
                                                    // bidClick can run later from the tripTypeAlert
                                                    // agree handler and reads it from there.
                                                    editTextAmount = etamount.getText().toString().trim();
                                                    if (tripTypeAlert("bid", trip)[0]) {
                                                        bidClick(trip);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }
                                        });
                                        dialog.show();

                                    } else if (is_assured == 1) {
                                        webViewDialogBid(bcb_id, recommended_vendor_amount, payment_msg, max_bid_amount, min_bid_amount, bvr_bid_amount, trip);

                                    }
                                }

                            }
                        });

                        holder.ll_bidrank.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (oHttpVendorClient.isConnected()) {
                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                    JSONObject jRequest = new JSONObject();
                                    try {
                                        // The one shared Trip is reused with only its id set and
                                        // sent as the raw JSON body.
                                        tripmodel.setId(bcb_id);
                                        Gson gson = new Gson();
                                        String postJson = gson.toJson(tripmodel);
                                        oHttpVendorClient.setRawData(postJson);
                                        volleyRequestHandler("vendor/booking/showBidRank", Request.Method.POST);

                                    } catch (Exception e) {
                                        GLogger.error(e);
                                    }
                                }
                            }
                        });

                        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = null;
                                if(isGozoNow==1) {
                                    String dateTiem = trip.getPickupDate() + " " + trip.getPickupTime();
                                    if (!dateTiem.equalsIgnoreCase("")) {
                                        String time = EIDateFormat.DateToSQL(new Date());
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                        try {
                                            Date date1 = simpleDateFormat.parse(time);
                                            Date date2 = simpleDateFormat.parse(dateTiem);
                                            int minute = AppData.calculateMinutesDifference(date2, date1);
                                            Log.e("minute", "" + minute);
                                             intent = new Intent(context, DetailsActivity.class);
                                            intent.putExtra("tripId", bcb_id);
                                            intent.putExtra("minutes", minute);

                                        } catch (Exception e) {
                                            GLogger.error(e);
                                        }

                                    }
                                }else {
                                    // Non-isGozoNow rows open the pending details screen with
                                    // bcb_id as a String extra.
                                    intent = new Intent(context, PendingDetailsLisingActivity.class);
                                    intent.putExtra("bcb_id", "" + bcb_id);
                                }
                                if (intent != null) {
                                    context.startActivity(intent);
                                }

                            }
                        });

                    } catch (Exception e) {
                        GLogger.error(e);
                        NewTripVH failed = (NewTripVH) holders;
                        failed.lldestinationnote.setOnClickListener(null);
                        failed.btn_accept_Parent.setOnClickListener(null);
                        failed.btn_decline_Parent.setOnClickListener(null);
                        failed.btn_bid.setOnClickListener(null);
                        failed.ll_bidrank.setOnClickListener(null);
                        failed.ll_parent.setOnClickListener(null);
                    }
                    break;

                case LOADING:

                    break;
            }
        }
    }

    /**
     * These are shared by all rows and are written just before each read during a bind.
     */
    int bigBag;
    int smlBag;

    @Override
    public int getItemCount() {
        return triplistarr == null ? 0 : triplistarr.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer counts only when it is the last item, so addLoadingFooter must be the last
        // add before loading.
        return (position == triplistarr.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    protected class NewTripVH extends RecyclerView.ViewHolder {
        TextView lblListHeader, tvcount, tvTxtAmount, lb1vendor_amnt, tvParentNumber, adapter_tvpickMonthParent, adapter_tvpickYearParent, tvpickDayParent, lblStartTime, tvtotdays, tv_flexxi, tv_btype, lblListTotalDays, lblListRoute, lblCabType, tv_cng_txt, tv_accept_parent, tv_bid, tv_bidamount, txt_pickup, txt_drop,tvgozoNow,tv_texttier,tvmatch,tvtexttype,new_adapter_cabtypeTier,tv_assured,tvPassangerNumber,tvbagno,txt_complete, txt_startdateday,tvCompletedate;


        LinearLayout ll_bidrank, ll_bidamount, btn_bid, btn_accept_Parent, ll_vendoramount, ll_totDays, ll_parent,ll_complete, lldestnote, lldestinationnote;
        ImageView imgview, img_cng_icon,img_night_pickup, img_night_drop, img_night_pickup_gray, img_night_drop_gray, img_night_drop_on, img_night_drop_off, img_night_pickup_on, img_night_pickup_off;
        ImageButton btn_decline_Parent;
        TextView trip_id;

        public NewTripVH(View convertView) {
            super(convertView);
            lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            lb1vendor_amnt = (TextView) convertView.findViewById(R.id.lb1vendor_amnt);
            tv_assured=(TextView)convertView.findViewById(R.id.tv_assured);
            lblListRoute = (TextView) convertView.findViewById(R.id.lblListRoute);
            lblCabType = (TextView) convertView.findViewById(R.id.lblCabType);
            ll_bidamount = (LinearLayout) convertView.findViewById(R.id.ll_bidamount);
            tvParentNumber = (TextView) convertView.findViewById(R.id.adapter_tvdatenumber);
            adapter_tvpickMonthParent = (TextView) convertView.findViewById(R.id.adapter_tvpickMonth);
            adapter_tvpickYearParent = (TextView) convertView.findViewById(R.id.adapter_tvpickYear);
            tvpickDayParent = (TextView) convertView.findViewById(R.id.adapter_tvpickDay);
            lblStartTime = (TextView) convertView.findViewById(R.id.new_adapter_tvpickTime);
            ll_vendoramount = (LinearLayout) convertView.findViewById(R.id.ll_vendoramount);
            btn_accept_Parent = (LinearLayout) convertView.findViewById(R.id.btn_accept_Parent);
            tv_accept_parent = (TextView) convertView.findViewById(R.id.tv_accept_parent);
            btn_decline_Parent = (ImageButton) convertView.findViewById(R.id.img_btn_deny);
            btn_bid = (LinearLayout) convertView.findViewById(R.id.btn_bid);
            tv_bid = (TextView) convertView.findViewById(R.id.tv_bid);
            tv_bidamount = (TextView) convertView.findViewById(R.id.tv_bidamount);
            ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            tvcount = (TextView) convertView.findViewById(R.id.tvcount);
            imgview = (ImageView) convertView.findViewById(R.id.imgview);
            ll_complete= (LinearLayout) convertView.findViewById(R.id.ll_complete);
            tvCompletedate= (TextView) convertView.findViewById(R.id.tvCompletedate);
            txt_complete= (TextView) convertView.findViewById(R.id.txt_complete);
            tvtotdays = (TextView) convertView.findViewById(R.id.tvtotdays);
            ll_totDays = (LinearLayout) convertView.findViewById(R.id.ll_totDays);
            img_night_pickup = (ImageView) convertView.findViewById(R.id.img_night_pickup);
            img_night_drop = (ImageView) convertView.findViewById(R.id.img_night_drop);
            img_night_pickup_gray = (ImageView) convertView.findViewById(R.id.img_night_pickup_gray);
            img_night_drop_gray = (ImageView) convertView.findViewById(R.id.img_night_drop_gray);
            img_night_drop_on = (ImageView) convertView.findViewById(R.id.img_night_drop_on);
            img_night_drop_off = (ImageView) convertView.findViewById(R.id.img_night_drop_off);
            img_night_pickup_on = (ImageView) convertView.findViewById(R.id.img_night_pickup_on);
            img_night_pickup_off = (ImageView) convertView.findViewById(R.id.img_night_pickup_off);
            tv_flexxi = (TextView) convertView.findViewById(R.id.tv_flexxi);
            tv_btype = (TextView) convertView.findViewById(R.id.tv_btype);
            lblListTotalDays = (TextView) convertView.findViewById(R.id.lblListTotalDays);
            tv_cng_txt = (TextView) convertView.findViewById(R.id.tv_cng_txt);
            img_cng_icon = (ImageView) convertView.findViewById(R.id.img_cng_icon);
            trip_id = (TextView) convertView.findViewById(R.id.trip_id);
            tv_texttier = (TextView) convertView.findViewById(R.id.tv_texttier);
            lldestinationnote = (LinearLayout) convertView.findViewById(R.id.lldestinationnote);
            txt_startdateday = (TextView) convertView.findViewById(R.id.txt_startdateday);
            txt_pickup = (TextView) convertView.findViewById(R.id.txt_pickup);
            txt_drop = (TextView) convertView.findViewById(R.id.txt_drop);
            lldestnote = (LinearLayout) convertView.findViewById(R.id.lldestnote);
            ll_bidrank = (LinearLayout) convertView.findViewById(R.id.ll_bidrank);
            tvmatch=(TextView)convertView.findViewById(R.id.tvmatch);
            tvtexttype=(TextView)convertView.findViewById(R.id.tvtexttype);
            new_adapter_cabtypeTier=(TextView)convertView.findViewById(R.id.new_adapter_cabtypeTier);
            tvPassangerNumber=(TextView)convertView.findViewById(R.id.tvPassangerNumber);
            tvbagno=(TextView)convertView.findViewById(R.id.tvbagno);
            tvgozoNow=(TextView)convertView.findViewById(R.id.new_adapter_gozonow);
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public void add(Trip mc) {
        triplistarr.add(mc);
        notifyItemInserted(triplistarr.size() - 1);
    }

    /**
     * Sends one insert notification per trip.
     */
    public void addAll(List<Trip> mcList) {
        for (Trip trip : mcList) {
            add(trip);
        }
    }

    /**
     * Removes the first trip equal to the argument. An absent trip is ignored.
     */
    public void remove(Trip trips) {
        int position = triplistarr.indexOf(trips);
        if (position > -1) {
            triplistarr.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is cleared first so the placeholder is removed like any other row.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The empty Trip passes the null check in onBindViewHolder and lands in the LOADING branch,
     * which binds nothing.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Trip());
    }

    /**
     * Unlike removeLoadingFooter, the placeholder stays in the list and binds as a regular item
     * after the redraw.
     */
    public void removeLoader() {
        isLoadingAdded = false;
        notifyDataSetChanged();
    }


    /**
     * Assumes the footer is the last item. On an empty list getItem(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        if (triplistarr != null) {
            int position = triplistarr.size() - 1;
            Trip item = getItem(position);
            if (item != null) {
                triplistarr.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public Trip getItem(int position) {
        return triplistarr.get(position);
    }


    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;


    private void volleyRequestHandler(String URI, int reqMethod) {
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");

        String hostUrl = oHttpEIClient.getHostUrl(reqMethod, URI);
        jsonObjectRequest = new JsonObjectRequest(reqMethod, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ProgressDialogClass.DialogEnd();
                volleyRequestBidrank(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(context, "Error", "VND-NWTRPFA-NW2");

                } catch (Exception e) {
                    GLogger.error(e);
                }

            }
        }) {
            // getBody is overridden below, so Volley never encodes these params. Only the raw JSON
            // from setRawData is sent.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        // This request uses 5000 as its retry policy value, while accept, deny and bid use 50000.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * code 1 handles an accept response and code 2 a deny. bcb_id and accptAmnt are carried only
     * so that a security prompt can reopen the trip with them.
     */
    private void volleyRequestPend(final String _uri, final int methodName, final int code, final int bcb_id, final int accptAmnt) {

        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, hostUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (code == 1) {
                            if (response != null) {
                                try {
                                    ProgressDialogClass.DialogEnd();
                                    JSONObject jsonResponse = new JSONObject(response);
                                    // A successful accept clears the shared AppData.oBcbData,
                                    // opens AcceptedActivity and finishes the current screen. The
                                    // context must therefore be an Activity.
                                    if (jsonResponse.getBoolean("success")) {
                                        Toast.makeText(context, "Booking Assigned successfully.", Toast.LENGTH_SHORT).show();
                                        AppData.oBcbData.cleardata();

                                        context.startActivity(new Intent(context, AcceptedActivity.class).putExtra("acceptedrq", "acceptedrq"));

                                        ((Activity) context).finish();
                                    } else {
                                        // securityFlag 1 means the accept needs a security amount.
                                        // The user is sent to the details screen with type 1
                                        // instead of seeing an error.
                                        if (jsonResponse.has("securityFlag") && jsonResponse.getInt("securityFlag") == 1) {
                                            String message = jsonResponse.getString("message");
                                            int securityAmount = jsonResponse.getInt("securityAmount");
                                            alertMsgSecurity(context, message, securityAmount, 1, bcb_id, accptAmnt);
                                        } else {
                                            // "error" is used as given. Otherwise every message
                                            // under each key of "errors" is joined, one per line:
                                            // {"errors":{"a":["x","y"]}} gives "x\ny\n". A body
                                            // with neither key ends in the JSONException handler
                                            // as "Unknown Error!".
                                            String error = "";
                                            if (jsonResponse.has("error")) {
                                                error = jsonResponse.getString("error");
                                                error = !TextUtils.isEmpty(error) ? error : error;
                                            } else {
                                                error = !TextUtils.isEmpty(jsonResponse.getString("errors")) ? error : "Error occurred !";
                                                JSONObject jsonObject = jsonResponse.getJSONObject("errors");
                                                Iterator<String> iter = jsonObject.keys();
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    JSONArray jArray = jsonObject.getJSONArray(key);
                                                    for (int i = 0; i < jArray.length(); i++) {
                                                        error = error + jArray.getString(i) + "\n";
                                                    }
                                                }
                                            }
                                            try {
                                                AppUtils.getAlertError(context, error);
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    GLogger.error(e);
                                    Toast.makeText(context, "Unknown Error!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                GLogger.error(response);
                                Toast.makeText(context, "error : VND-NWTRPA-NW1", Toast.LENGTH_SHORT).show();
                            }
                        } else if (code == 2) {
                            if (response != null) {
                                try {
                                    ProgressDialogClass.DialogEnd();
                                    JSONObject jsonResponse = new JSONObject(response);
                                    if (jsonResponse.getBoolean("success")) {
                                        if (context instanceof ListReload) {
                                            ((ListReload) context).reloadList();
                                        }
                                        Toast.makeText(context, "Booking has been rejected.", Toast.LENGTH_SHORT).show();

                                    } else {
                                        String error = "";
                                        if (jsonResponse.has("error")) {
                                            error = jsonResponse.getString("error");
                                            error = !TextUtils.isEmpty(error) ? error : error;
                                        } else {
                                            JSONObject jsonObject = jsonResponse.getJSONObject("errors");
                                            Iterator<String> iter = jsonObject.keys();
                                            while (iter.hasNext()) {
                                                String key = iter.next();
                                                JSONArray jArray = jsonObject.getJSONArray(key);
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    error = error + jArray.getString(i) + "\n";
                                                }
                                            }
                                        }
                                        notifyDataSetChanged();
                                        AppUtils.getAlertError(context, error);
                                    }
                                } catch (JSONException e) {
                                    GLogger.error(e);
                                    notifyDataSetChanged();
                                    Toast.makeText(context, "Unknown Error!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                GLogger.error(response);
                                notifyDataSetChanged();
                                Toast.makeText(context, "Error occurred while denied!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            ProgressDialogClass.DialogEnd();
                            if (code == 2) {
                                notifyDataSetChanged();
                            }
                            if (context != null) {
                                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }) {
            // For a StringRequest, Volley builds the POST body from getParams, so the "data" entry
            // set on the shared client goes out form-encoded.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }


    /**
     * The raw response is parsed with Gson. On success the rank message is shown, otherwise the
     * error list. Any parse failure shows "Unknown Error!".
     */
    private void volleyRequestBidrank(String output) {

        try {
            JSONArrayParser jsonObj = new Gson().fromJson(output.toString(), JSONArrayParser.class);
            if (jsonObj.isSuccess()) {

                ProgressDialogClass.getAlert(context, "Bid Rank", jsonObj.getMessage());
            } else {
                ArrayList<String> error = jsonObj.getErrors();
                ProgressDialogClass.getErrors(context, "Errors!", error);
            }
        } catch (Exception e) {
            GLogger.error(e);
            Toast.makeText(context, "Unknown Error!", Toast.LENGTH_SHORT).show();
        }

    }

    Dialog dialog;
    private Integer SecurityAmount;


    private void volleyRequestBid(final String _uri, final int methodName, final int bcb_id) {
        // Casts the context to Activity to hide the keyboard, so bidding needs an Activity
        // context.
        AppData.hideKeyboard((Activity) context);
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, hostUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        if (response != null) {
                            String msg = "";
                            try {

                                JSONObject result = new JSONObject(response);
                                // getString turns a JSON boolean into its text, so both true and
                                // "true" pass this check.
                                msg = result.getString("success");

                                if (msg.equalsIgnoreCase("true")) {
                                    // For a bid, securityFlag 1 opens the security prompt with
                                    // type 0 and no accept amount. Otherwise the success alert
                                    // reloads the list when dismissed.
                                    if (result.has("securityFlag") && result.getInt("securityFlag") == 1) {
                                        String message = result.getString("message");
                                        int securityAmount = result.getInt("securityAmount");
                                        alertMsgSecurity(context, message, securityAmount, 0, bcb_id, 0);
                                    } else {
                                        getAlert(context, result.getString("message"));
                                    }
                                } else {
                                    String error = result.getString("error");
                                    AppUtils.getAlertError(context, error);
                                }

                            } catch (JSONException e) {
                                GLogger.error(e);
                                Toast.makeText(context, "Unknown Error!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Error occurred while denied!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (context != null) {
                            ProgressDialogClass.DialogEnd();
                            GDialog.getInstance(context).showAlert(error.toString());
                        }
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    private String hostname;
    GDialog pbLoading;

    /**
     * Shows the assured-cab info page for this trip. The spinner runs from page start to page
     * finish, and agreeing sends the accept with the row's amount.
     */
    private void webViewDialog(final View v, final int bcb_id, final String payment_msg, final int acceptAmount) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        hostname = oHttpEIClient.getHostUrl() + "/";
        WebView wv = new WebView(context);
        pbLoading = GDialog.getInstance(context);
        wv.loadUrl(hostname + "admpnl/vehicle/assureCabInfo?bcb_id=" + bcb_id);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.initProgress("Please wait...");
            }


            // Returning true after loading the URL keeps every link inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.close();
            }


        });


        alert.setView(wv);
        alert.setPositiveButton(R.string.iagree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject jRequest = new JSONObject();
                    try {
                        jRequest.put("accept_bcb_id", bcb_id);
                        jRequest.put("accept_amount", acceptAmount);
                        oHttpVendorClient.setParam("data", jRequest.toString());
                        volleyRequestPend("vendor/booking/acceptBooking", Request.Method.POST, 1, bcb_id, acceptAmount);

                    } catch (JSONException e) {
                        GLogger.error(e);
                    }
                }

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Same terms page as webViewDialog, but agreeing opens the bid amount dialog, which uses the
     * same validation as a non-assured bid.
     */
    private void webViewDialogBid(final int bcb_id, final Double recommended_vendor_amount, final String payment_msg, final Double max_bid_amount, final Double min_bid_amount, final Double bvr_bid_amount, final Trip trip) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        hostname = oHttpEIClient.getHostUrl() + "/";
        WebView wv = new WebView(context);
        pbLoading = GDialog.getInstance(context);
        wv.loadUrl(hostname + "admpnl/vehicle/assureCabInfo?bcb_id=" + bcb_id);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.initProgress("Loading...");
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.close();
            }


        });
        alert.setView(wv);
        alert.setPositiveButton(R.string.iagree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                final Dialog dialog1 = new Dialog(context);
                NewTripAdapter.this.dialog = dialog1;
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.amount_dialog);
                dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                final EditText etamount = (EditText) dialog1.findViewById(R.id.etAmount);
                TextView tvamount = (TextView) dialog1.findViewById(R.id.tvAmount);
                TextView tvrecommend = (TextView) dialog1.findViewById(R.id.tvRecommend);
                if (max_bid_amount != 0) {

                    tvrecommend.setText("(" + context.getString(R.string.recommended) + " " + context.getString(R.string.amount) + " " + String.valueOf(recommended_vendor_amount) + ")");
                }
                if (bvr_bid_amount != 0) {
                    etamount.setText("" + String.valueOf(bvr_bid_amount));
                }
                Button btndialog = (Button) dialog1.findViewById(R.id.btnsubmit);
                btndialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (etamount.getText().toString().equalsIgnoreCase("")) {
                            etamount.setError("Enter the amount");
                        } else if (!etamount.getText().toString().equalsIgnoreCase("") && !etamount.getText().toString().equalsIgnoreCase("0") && Double.parseDouble(etamount.getText().toString()) < min_bid_amount) {
                            etamount.setError("Bid amount is too low!");
                        } else {
                            editTextAmount = etamount.getText().toString().trim();
                            if (tripTypeAlert("bid", trip)[0]) {
                                bidClick(trip);
                                dialog1.dismiss();
                            }
                        }
                    }

                });
                dialog1.show();

            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Dismissing the success alert reloads the list when the context implements ListReload.
     */
    public void getAlert(final Context con, String msg) {

        View v = LayoutInflater.from(con).inflate(R.layout.custom_dialog_notification, null);

        final android.app.AlertDialog notifyDialog = new android.app.AlertDialog.Builder(con).create();
        notifyDialog.setView(v);
        TextView txt_Title = (TextView) v.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) v.findViewById(R.id.txt_Message);
        TextView txt_Link = (TextView) v.findViewById(R.id.txt_Link);

        txt_Title.setText("Success!");
        txt_Message.setText(msg);

        View btn_ok = v.findViewById(R.id.btn_Ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                notifyDialog.dismiss();
                if (context instanceof ListReload) {
                    ((ListReload) context).reloadList();
                }

            }
        });
        notifyDialog.show();

    }

    /**
     * The amount and the trip id are kept in fields because the OK handler calls detailsActivity
     * later. The accept amount is replaced only when positive, so a bid prompt (0) keeps the
     * previous value.
     */
    private void alertMsgSecurity(Context context, String message, Integer securityAmount, final Integer typ, Integer bcb_id, int accptAmnt) {

        View v = LayoutInflater.from(context).inflate(R.layout.securityamount_alert_dialog, null);
        final android.app.AlertDialog notifyDialog = new android.app.AlertDialog.Builder(context).create();
        notifyDialog.setView(v);
        TextView txt_Title = (TextView) v.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) v.findViewById(R.id.txt_Message);
        SecurityAmount = securityAmount;
        trip_Id = bcb_id;
        if (accptAmnt > 0)
            acceptAmount = accptAmnt;
        if (message != null) {
            txt_Message.setText(message);
        }

        View ok = v.findViewById(R.id.btn_Ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the prompt stays open and only a toast appears, so the user
                // can retry OK.
                if (oHttpVendorClient.isConnected()) {
                    detailsActivity(typ);
                    notifyDialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }
            }
        });
        View cancel = v.findViewById(R.id.btn_Cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });

        notifyDialog.show();

    }

    /**
     * bcb_id is sent as a String extra here and from the row click. DetailsActivity instead gets
     * "tripId" as an int.
     */
    private void detailsActivity(int typ) {

        Intent i = new Intent(context, PendingDetailsLisingActivity.class);
        i.putExtra("bcb_id", "" + trip_Id);
        i.putExtra("securityAmount", SecurityAmount);
        i.putExtra("type", typ);

        context.startActivity(i);

    }

    // Shows the trip's bid alert if it has one; the flag is only true right away when no alert is needed.
    private boolean[] tripTypeAlert(final String action, final Trip trip) {
        final boolean[] multiroundtriptype = {false};
        if (trip.getBidAlertMsg() != null) {
            final Dialog dialog1 = new Dialog(context);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.dialog_terms);
            Button btnagree = (Button) dialog1.findViewById(R.id.btnAgree);
            Button btncancel = (Button) dialog1.findViewById(R.id.btncancel);
            TextView txt_terms = (TextView) dialog1.findViewById(R.id.tv_terms);
            txt_terms.setText(trip.getBidAlertMsg());
            // Agreeing also closes the shared bid amount dialog held in the dialog field.
            // Cancelling leaves that dialog open so the amount can be edited again.
            btnagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiroundtriptype[0] = true;
                    dialog1.dismiss();

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    dialog1.dismiss();
                    if (action.equalsIgnoreCase("accept")) {
                        acceptClick(trip);
                    } else if (action.equalsIgnoreCase("bid")) {
                        bidClick(trip);
                    }
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiroundtriptype[0] = false;
                    dialog1.dismiss();
                }
            });
            // Copies the current window attributes so only the width changes when they are applied
            // after show().
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog1.getWindow();
            lp.copyFrom(window.getAttributes());
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog1.show();
            window.setAttributes(lp);
        } else {
            multiroundtriptype[0] = true;
        }

        return multiroundtriptype;
    }

    /**
     * The server gets the trip's own accept amount. The acceptAmount field passed along is used
     * only if the server answers with a security prompt, and it stays 0 until alertMsgSecurity has
     * set it.
     */
    private void acceptClick(final Trip trip) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jRequest = new JSONObject();
            try {
                jRequest.put("accept_bcb_id", trip.getId());
                jRequest.put("accept_amount", trip.getAcptAmount());
                oHttpVendorClient.setParam("data", jRequest.toString());
                volleyRequestPend("vendor/booking/acceptBooking", Request.Method.POST, 1, trip.getId(), acceptAmount);

            } catch (JSONException e) {
                GLogger.error(e);
            }
        }
    }

    /**
     * The bid is sent only with a connection. Otherwise nothing happens and the dialog stays open.
     */
    private void bidClick(final Trip trip) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jRequest = new JSONObject();
            try {
                jRequest.put("bcb_id", trip.getId());
                // The bid goes out as the text the user typed, not as a number.
                if (editTextAmount != null) {
                    jRequest.put("bid_amount", editTextAmount);
                }
                oHttpVendorClient.setParam("data", jRequest.toString());
                volleyRequestBid("vendor/booking/bidBooking", Request.Method.POST, trip.getId());

            } catch (JSONException e) {
                GLogger.error(e);
            }
        }
    }


    private DataParser<Note> parseResponse(JSONObject response) {


        return null;
    }


}
