/*
 * Feeds a RecyclerView with bookings that a vendor can accept, deny or bid on. Each booking is
 * drawn as a card showing its date, route, cab tier, night charges and action buttons, and an
 * optional trailing progress row supports paging. Binding copies one Trip into a card and wires
 * click listeners that open the detail screen, send accept, deny or bid requests, or ask for a bid
 * rank. All of those requests share one vendor HTTP client: an action first stores its form data
 * or raw body on oHttpVendorClient and refreshes oHttpEIClient, and only then calls a
 * volleyRequest method that builds the URL and queues the Volley request. Assured trips first show
 * a WebView page that must be agreed to before the same accept or bid steps run.
 */
package com.cydetia.vendor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.cydetia.booking.activity.assigned.AcceptedActivity;
import com.cydetia.booking.activity.newtrips.PendingDetailsLisingActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.destinationNotes.DestinationNotesUtils;
import com.cydetia.utils.interfaces.ListReload;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.Note;
import gozo.com.booking.Trip;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over two row types, ITEM and LOADING. The type of a row depends on both the list
 * contents and the isLoadingAdded flag, so both are changed only through the add, clear and footer
 * methods below to keep them in step.
 */
public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing list of rows. While isLoadingAdded is true, its last element is a placeholder Trip
     * that stands for the progress footer rather than a real trip.
     */
    private List<Trip> triplistarr;
    /**
     * View type codes. getItemViewType returns only these two values, and onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * True while the last list element is the footer placeholder. addLoadingFooter sets it; clear,
     * removeLoader and removeLoadingFooter reset it.
     */
    private boolean isLoadingAdded = false;

    /**
     * Starts with an empty list, one shared Trip that is reused as the bid rank request body, and
     * the vendor HTTP client. Every action below reads its connection state, params, headers and
     * raw data from that client.
     */
    public PaginationAdapter(Context context) {
        this.context = context;
        triplistarr = new ArrayList<>();
        tripmodel = new Trip();
        oHttpVendorClient = new VolleyVendorClient(context);

        // Sentry is initialised each time an adapter is constructed. The beforeSend hook returns
        // null for events at DEBUG level, which drops them, and returns every other event
        // unchanged so it is sent.
        SentryAndroid.init(context, options -> options.setBeforeSend((event, hint) -> {
            if (SentryLevel.DEBUG.equals(event.getLevel())) {
                return null;
            } else {
                return event;
            }
        }));
    }

    /**
     * Returns the live backing list, not a copy. Changes made through the returned list skip the
     * notify calls that add and remove make.
     */
    public List<Trip> getTrips() {
        return triplistarr;
    }

    /**
     * Replaces the list reference without any notify call, so a caller that uses it must notify
     * the adapter for the RecyclerView to redraw. A null list is tolerated by getItemCount, which
     * then reports zero rows.
     */
    public void setTrips(List<Trip> triplistarr) {
        this.triplistarr = triplistarr;
    }

    /**
     * The footer gets progressbar_item and a trip gets new_trip_layout through getViewHolder.
     * Since getItemViewType yields only ITEM or LOADING, the switch handles every type the
     * RecyclerView can ask for.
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

    /**
     * Builds the trip card holder. MovieVH looks up all card views once in its constructor, so
     * later binds reuse those references instead of searching the layout again.
     */
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.new_trip_layout, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    /**
     * The Trip is read before the type is checked, so the footer row also fetches its placeholder
     * Trip but does nothing with it. For a trip row every view is written on each call, because
     * the holder may be recycled from another trip. Every listener captures this row's values as
     * final locals, so a tap acts on the trip that was bound last into that holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Trip result = triplistarr.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                // Any exception while binding is caught at the end of this case and printed. A row
                // whose Trip lacks a value stops binding at that point, and the views not yet set
                // keep what they showed for the previous row; its actions are cleared, so none
                // acts on another trip.
                try {
                    final MovieVH movieVH = (MovieVH) holder;
                    // This trip id is the id sent in every request this card makes, and also the
                    // key used for destination notes.
                    final int bcb_id = result.getId();
                    movieVH.trip_id.setText(bcb_id + "");

                    // The returned id is not kept. A trip whose bookings list is null or empty
                    // throws at this call, and binding then ends in the catch at the bottom.
                    result.getBookings().get(0).getBookingId();
                    final int is_biddable = result.getIs_biddable();
                    final Double max_bid_amount = result.getMax_bid_amount();
                    final Double min_bid_amount = result.getMin_bid_amount();
                    // bvr_bid_amount is a boxed Double that the == 0 and != 0 tests below unbox,
                    // so a null saved bid throws and ends binding in the catch.
                    final Double bvr_bid_amount = result.getBvr_bid_amount();
                    final String payment_msg = result.getPayment_msg();
                    final int is_assured = result.getIs_assured();
                    final Double recommended_vendor_amount = result.getRecommended_vendor_amount();
                    final String route_name = result.getRouteNames();
                    // A trip with no booking type leaves the label text null and the key 0, and
                    // key 0 falls through to the default oneway badge further down.
                    String bookingTypevlaue = null;
                    Integer bookingid = 0;
                    if (result.getBookingType() != null) {
                        bookingTypevlaue = result.getBookingType().getValue();
                        bookingid = result.getBookingType().getKey();
                    }
                    // A null match flag counts as 0, which means the trip is not merged.
                    Integer matchTrip = 0;
                    if (result.getIsMatched() != null) {
                        matchTrip = result.getIsMatched();
                    }

                    final String finalTripType = bookingTypevlaue;

                    // Holds the same value as max_bid_amount; it is passed to the detail screen
                    // under its own extra key.
                    final Double vendor_ammount = result.getMax_bid_amount();

                    final int bkg_night_drop_included = result.getBkg_night_drop_included();
                    final int bkg_night_pickup_included = result.getBkg_night_pickup_included();
                    final int isFlexxi = result.getIsFlexxi();
                    final int is_cng_allowed = result.getIs_cng_allowed();
                    // Both tier strings stay null when the trip has no cab, and a null tier takes
                    // the last branch of the tier badge below.
                    String cabtypetier = null;
                    String cab_typr_tier = null;
                    if (result.getCab() != null) {
                        cabtypetier = result.getCab().getTier();
                        cab_typr_tier = result.getCab().getCabTypeTier();
                    }

                    // A positive accept amount is what makes the direct accept button appear for
                    // non-biddable trips. The same amount is also sent as accept_amount when
                    // accepting.
                    final int acceptAmount = result.getAcptAmount();
                    movieVH.trip_id.setText(bcb_id + "");
                    // Each badge flag is compared with 1, and any other value hides the badge.
                    // This way a recycled card never keeps a badge from the trip it showed before.
                    if (isFlexxi == 1) {
                        movieVH.tv_flexxi.setVisibility(View.VISIBLE);
                    } else {
                        movieVH.tv_flexxi.setVisibility(View.GONE);
                    }

                    if (is_assured == 1) {
                        movieVH.tv_assured.setVisibility(View.VISIBLE);
                    } else {
                        movieVH.tv_assured.setVisibility(View.GONE);
                    }

                    // An empty pickup date leaves the date views unchanged, and a null date throws
                    // into the catch. The date must use the yyyy-MM-dd pattern and is reformatted
                    // four times: two-digit day, four-digit year, short month name and full
                    // weekday name. The weekday view inside the date block is hidden; the weekday
                    // shows in txt_startdateday instead.
                    if (!(result.getPickupDate().equalsIgnoreCase(""))) {
                        String parentnumber = EIDateFormat.format(result.getPickupDate(), "yyyy-MM-dd", "dd");

                        movieVH.tvParentNumber.setText(parentnumber);

                        String parentpickMonth = EIDateFormat.format(result.getPickupDate(), "yyyy-MM-dd", "yyyy");
                        movieVH.adapter_tvpickYearParent.setText(parentpickMonth);
                        String parentpickmonnth = EIDateFormat.format(result.getPickupDate(), "yyyy-MM-dd", "MMM");
                        movieVH.adapter_tvpickMonthParent.setText(parentpickmonnth);
                        String parentday = EIDateFormat.format(result.getPickupDate(), "yyyy-MM-dd", "EEEE");
                        movieVH.tvpickDayParent.setText(parentday);
                        movieVH.tvpickDayParent.setVisibility(View.GONE);
                        movieVH.txt_startdateday.setText(parentday);
                    }

                    // Shown as given after the TOTAL DAYS prefix; no parsing is done on it.
                    String totdays = result.getTotalTripDuration();

                    // The type label is upper-cased between a leading space and a bar, so a value
                    // abc reads " ABC|". With no booking type the header is " |".
                    movieVH.lblListHeader.setText(" " + (finalTripType != null ? finalTripType.toUpperCase() : "") + "|");

                    // The pickup time is read with the HH:mm:SS input pattern and written with the
                    // hh:mm a output pattern.
                    String getTime = EIDateFormat.format(result.getPickupTime(), "HH:mm:SS", "hh:mm a");
                    movieVH.lblStartTime.setText(getTime);

                    // Each night charge shows either its coloured icon or its gray icon, never
                    // both, together with the matching included or excluded text. Both branches
                    // set all three views, so the icons and text always agree after recycling.
                    if (bkg_night_pickup_included == 1) {
                        movieVH.img_night_pickup.setVisibility(View.VISIBLE);
                        movieVH.txt_pickup.setText(context.getResources().getString(R.string.night_pickup_included));
                        movieVH.img_night_pickup_gray.setVisibility(View.GONE);
                    } else {
                        movieVH.txt_pickup.setText(context.getResources().getString(R.string.night_pickup_excluded));
                        movieVH.img_night_pickup.setVisibility(View.GONE);
                        movieVH.img_night_pickup_gray.setVisibility(View.VISIBLE);
                    }
                    if (bkg_night_drop_included == 1) {
                        movieVH.img_night_drop.setVisibility(View.VISIBLE);
                        movieVH.img_night_drop_gray.setVisibility(View.GONE);
                        movieVH.txt_drop.setText(context.getResources().getString(R.string.night_drop_included));
                    } else {
                        movieVH.img_night_drop.setVisibility(View.GONE);
                        movieVH.img_night_drop_gray.setVisibility(View.VISIBLE);
                        movieVH.txt_drop.setText(context.getResources().getString(R.string.night_drop_excluded));
                    }

                    movieVH.lblListRoute.setText(route_name);
                    // The cab model label is written only when the trip has a cab with a model.
                    // Otherwise the label keeps whatever text the holder showed last.
                    if (result.getCab() != null && result.getCab().getModel() != null) {
                        movieVH.lblCabType.setText(" " + result.getCab().getModel().toUpperCase() + " ");
                    }
                    movieVH.tv_texttier.setText(cabtypetier);
                    // Tier names are matched without regard to case. Only select shows the second
                    // tier label, filled from getCabTypeTier. value and value+ hide that label,
                    // and any other tier, including null, gets the select background with the
                    // label hidden. tv_texttier shows the raw tier text in every case.
                    if ("value".equalsIgnoreCase(cabtypetier)) {
                        movieVH.tv_texttier.setBackground(context.getDrawable(R.drawable.value_oval_background));
                        movieVH.new_adapter_cabtypeTier.setVisibility(View.GONE);
                    } else if ("value+".equalsIgnoreCase(cabtypetier)) {
                        movieVH.tv_texttier.setBackground(context.getDrawable(R.drawable.valueolus_oval_background));
                        movieVH.new_adapter_cabtypeTier.setVisibility(View.GONE);
                    } else if ("select".equalsIgnoreCase(cabtypetier)) {
                        movieVH.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                        movieVH.new_adapter_cabtypeTier.setVisibility(View.VISIBLE);
                        movieVH.new_adapter_cabtypeTier.setText(cab_typr_tier);
                    } else {
                        movieVH.tv_texttier.setBackground(context.getDrawable(R.drawable.select_oval_background));
                        movieVH.new_adapter_cabtypeTier.setVisibility(View.GONE);
                    }

                    // Reset to the plain accept label first, so an "accept at" amount left by a
                    // recycled card is cleared before the blocks below choose the label and
                    // visibility.
                    movieVH.tv_accept_parent.setText(context.getResources().getString(R.string.accept));
                    // A null business type throws here and ends binding in the catch.
                    movieVH.tv_btype.setText(" [ " + result.getBusinesstype().toUpperCase() + " ] ");
                    movieVH.lblListTotalDays.setText("TOTAL DAYS : " + totdays);
                    // The four blocks below run in order, and later ones override earlier ones.
                    // Biddable 0 with no saved bid shows bid, plus accept only when acceptAmount >
                    // 0. Biddable 1 with no bid shows bid-to-accept and hides accept. Any saved
                    // bid shows the amount, rebid and rank and hides accept; for biddable 0 the
                    // last block restores accept when acceptAmount > 0. For example, biddable 0
                    // with bid 1500.0 and accept amount 1200 ends with ₹1500.0, rebid, rank and
                    // accept at ₹1200.
                    if (is_biddable == 0) {
                        movieVH.ll_vendoramount.setVisibility(View.GONE);
                        movieVH.btn_bid.setVisibility(View.VISIBLE);
                        movieVH.tv_bid.setText(context.getResources().getString(R.string.bidval));
                        movieVH.ll_bidamount.setVisibility(View.GONE);
                        movieVH.ll_bidrank.setVisibility(View.GONE);
                        // if acceptamount > 0, then display accept btn
                        if (acceptAmount > 0) {
                            movieVH.tv_accept_parent.setText(context.getString(R.string.accept_at) + " ₹" + acceptAmount);
                            movieVH.btn_accept_Parent.setVisibility(View.VISIBLE);
                        } else {
                            movieVH.btn_accept_Parent.setVisibility(View.GONE);
                        }
                    }
                    // An is_biddable other than 0 or 1 with a zero saved bid matches none of these
                    // blocks, so the bid, accept, amount and rank views stay as the recycled card
                    // had them.
                    if (is_biddable == 1 && bvr_bid_amount == 0) {
                        movieVH.ll_bidamount.setVisibility(View.GONE);
                        movieVH.ll_vendoramount.setVisibility(View.GONE);
                        movieVH.btn_bid.setVisibility(View.VISIBLE);
                        movieVH.tv_bid.setText(R.string.bid_to_accept);
                        movieVH.btn_accept_Parent.setVisibility(View.GONE);
                        movieVH.ll_bidrank.setVisibility(View.GONE);
                    }

                    if (bvr_bid_amount != 0) {
                        movieVH.btn_accept_Parent.setVisibility(View.GONE);
                        movieVH.ll_vendoramount.setVisibility(View.GONE);
                        movieVH.btn_bid.setVisibility(View.VISIBLE);
                        movieVH.ll_bidamount.setVisibility(View.VISIBLE);
                        // Concatenating the Double keeps its decimal form, so a bid of 1500 shows
                        // as ₹1500.0.
                        movieVH.tv_bidamount.setText("₹" + bvr_bid_amount);
                        movieVH.tv_bid.setText(R.string.rebid);
                        movieVH.ll_bidrank.setVisibility(View.VISIBLE);
                    }
                    if (is_biddable == 0 && bvr_bid_amount != 0) {
                        movieVH.ll_vendoramount.setVisibility(View.GONE);
                        movieVH.btn_bid.setVisibility(View.VISIBLE);
                        movieVH.tv_bidamount.setText("₹" + bvr_bid_amount);
                        movieVH.tv_bid.setText(R.string.rebid);
                        movieVH.ll_bidamount.setVisibility(View.VISIBLE);
                        movieVH.ll_bidrank.setVisibility(View.VISIBLE);
                        // if acceptamount > 0, then display accept btn
                        if (acceptAmount > 0) {
                            movieVH.tv_accept_parent.setText(context.getString(R.string.accept_at) + " ₹" + acceptAmount);
                            movieVH.btn_accept_Parent.setVisibility(View.VISIBLE);
                        } else {
                            movieVH.btn_accept_Parent.setVisibility(View.GONE);
                        }
                    }

                    // The CNG icon and its text always change together. getDrawable is given a
                    // null theme, so the drawable loads without theme attributes.
                    Drawable cng_icon_black;
                    String cng_txt;
                    if (is_cng_allowed == 1) {
                        cng_txt = context.getResources().getString(R.string.allowed);
                        cng_icon_black = context.getResources().getDrawable(R.drawable.cng_icon, null);
                    } else {
                        cng_txt = context.getResources().getString(R.string.not_allowed);
                        cng_icon_black = context.getResources().getDrawable(R.drawable.cng_icon_black, null);
                    }

                    movieVH.img_cng_icon.setImageDrawable(cng_icon_black);
                    movieVH.tv_cng_txt.setText(cng_txt);

                    // Asks for the destination notes of this trip id. The request and how the
                    // notes are shown are handled inside DestinationNotesUtils.
                    movieVH.lldestinationnote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new DestinationNotesUtils(context).volleyRequestForDestinationNotes(bcb_id + "", 1);
                        }
                    });

                    final int payment_due = result.getIs_payment_due();

                    // matchTrip 1 marks a merged trip. Otherwise the booking type key picks the
                    // badge: 1 shows the oneway text, 2 and 3 a round background only, 9 to 11
                    // show an HTML entity decoded by Html.fromHtml, and every other key falls back
                    // to the oneway text.
                    movieVH.tvmatch.setBackground(movieVH.tvmatchDefaultBg);
                    if (matchTrip == 1) {

                        movieVH.tvmatch.setText(context.getString(R.string.merge_trip));
                        movieVH.tvtexttype.setText(finalTripType);
                    } else {
                        movieVH.tvtexttype.setText(finalTripType);
                        if (bookingid == 1) {
                            movieVH.tvmatch.setText(context.getString(R.string.oneway));
                        } else if (bookingid > 1 && bookingid < 4) {
                            movieVH.tvmatch.setText("");
                            movieVH.tvmatch.setBackground(context.getResources().getDrawable(R.drawable.round, null));

                        } else if (bookingid > 8 && bookingid < 12) {
                            movieVH.tvmatch.setText(Html.fromHtml("&#128336;", Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            movieVH.tvmatch.setText(context.getString(R.string.oneway));
                        }

                    }


                    // Opens the detail screen with every value passed as a String extra. Doubles
                    // and nulls go through String.valueOf or concatenation, so 1500.0 arrives as
                    // "1500.0", and a missing amount or trip type arrives as the text null.
                    movieVH.ll_parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, PendingDetailsLisingActivity.class);
                            intent.putExtra("bcb_id", bcb_id + "");
                            intent.putExtra("route_name", route_name);
                            intent.putExtra("is_biddable", "" + is_biddable);

                            intent.putExtra("max_bid_amount", "" + String.valueOf(max_bid_amount));
                            intent.putExtra("recommended_vendor_amount", "" + String.valueOf(recommended_vendor_amount));
                            intent.putExtra("min_bid_amount", "" + String.valueOf(min_bid_amount));
                            intent.putExtra("bvr_bid_amount", "" + String.valueOf(bvr_bid_amount));
                            intent.putExtra("payment_due", "" + payment_due);
                            intent.putExtra("payment_msg", payment_msg);
                            intent.putExtra("is_assured", "" + is_assured);
                            intent.putExtra("bkg_booking_type", "" + finalTripType);
                            intent.putExtra("isFlexxi", "" + isFlexxi);
                            intent.putExtra("vendor_ammount", "" + String.valueOf(vendor_ammount));
                            intent.putExtra("acceptAmount", "" + acceptAmount);
                            intent.putExtra("is_cng_allowed", "" + is_cng_allowed);
                            context.startActivity(intent);
                        }
                    });


                    // Only is_assured values 0 and 1 are handled. 0 goes straight to the confirm
                    // or frozen dialog. 1 first shows the assured cab page through webViewDialog.
                    // Any other value makes the button do nothing.
                    movieVH.btn_accept_Parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (is_assured == 0) {
                                if (payment_due == 0) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                                            .setTitle("Booking Accept")
                                            .setMessage(context.getString(R.string.accept_msg))
                                            .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // The trip id is stored in the shared AppData before
                                                    // the connection check, so it is set even when no
                                                    // request is sent.
                                                    AppData.bcb_id = String.valueOf(bcb_id);
                                                    // When offline the dialog just closes and nothing is
                                                    // sent or shown. oHttpEIClient must be refreshed
                                                    // before volleyRequestPend runs, because that method
                                                    // reads its host URL and request queue.
                                                    if (oHttpVendorClient.isConnected()) {
                                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                                        JSONObject params = new JSONObject();
                                                        try {
                                                            // The JSON text, for example
                                                            // {"accept_bcb_id":42,"accept_amount":1200}, is
                                                            // stored under the data key of the client's params.
                                                            // The request's getParams later returns those
                                                            // params.
                                                            params.put("accept_bcb_id", bcb_id);
                                                            params.put("accept_amount", acceptAmount);
                                                            oHttpVendorClient.setParam("data", params.toString());

                                                            // Records the accept payload as a Sentry breadcrumb,
                                                            // which is attached to events captured afterwards.
                                                            // The breadcrumb field is replaced by each accept.
                                                            breadcrumb = new Breadcrumb();
                                                            breadcrumb.setData("pending list  accept the bid request", params.toString());
                                                            Sentry.addBreadcrumb(breadcrumb);

                                                            // Code 1 selects the accept handling in
                                                            // volleyRequestPend, which on success leaves this
                                                            // screen for the accepted list.
                                                            volleyRequestPend("vendor/booking/request_status_change1", Request.Method.POST, 1);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }).show();
                                } else {
                                    new AlertDialog.Builder(context)
                                            .setTitle("Temporarily frozen")
                                            .setMessage(payment_msg)
                                            .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }

                            } else if (is_assured == 1) {
                                webViewDialog(view, bcb_id, payment_due, payment_msg, acceptAmount);
                            }
                        }
                    });

                    movieVH.btn_decline_Parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (payment_due == 0) {
                                // The positive button carries the no label and only closes the
                                // dialog. The negative button carries yes and sends the deny
                                // request with code 2.
                                AlertDialog alertDialog = new AlertDialog.Builder(context)
                                        .setTitle("Booking Deny")
                                        .setMessage(R.string.deny_booking)
                                        .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                AppData.bcb_id = String.valueOf(bcb_id);
                                                if (oHttpVendorClient.isConnected()) {
                                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                                    JSONObject params = new JSONObject();
                                                    try {
                                                        // Deny sends only the trip id, under deny_bcb_id,
                                                        // with no amount.
                                                        params.put("deny_bcb_id", bcb_id);
                                                        oHttpVendorClient.setParam("data", params.toString());
                                                        volleyRequestPend("vendor/booking/request_status_change1", Request.Method.POST, 2);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        }).show();
                            } else {
                                new AlertDialog.Builder(context)
                                        .setTitle("Temporarily frozen")
                                        .setMessage(payment_msg)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
                    movieVH.btn_bid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (is_assured == 0) {
                                if (payment_due == 0) {
                                    // A new bid amount dialog is built on each tap. The
                                    // recommended hint appears only when max_bid_amount is
                                    // non-zero, and the text it prints is
                                    // recommended_vendor_amount. A saved bid pre-fills the field,
                                    // for example with 1500.0.
                                    final Dialog dialog = new Dialog(context);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.amount_dialog);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    final EditText etamount = (EditText) dialog.findViewById(R.id.etAmount);
                                    TextView tvAmount = (TextView) dialog.findViewById(R.id.tvAmount);
                                    TextView tvRecommend = (TextView) dialog.findViewById(R.id.tvRecommend);
                                    if (max_bid_amount != 0) {
                                        tvRecommend.setText("(" + context.getString(R.string.recommended) + " " + context.getString(R.string.vendor_amount_assigned) + " " + String.valueOf(recommended_vendor_amount) + ")");
                                    }

                                    if (bvr_bid_amount != 0) {
                                        etamount.setText("" + String.valueOf(bvr_bid_amount));
                                    }
                                    Button btnsubmit = dialog.findViewById(R.id.btnsubmit);
                                    btnsubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Submit rules: empty text sets an error, and the
                                            // exact text 0 is sent without any minimum check. Any
                                            // other text is parsed and refused when below
                                            // min_bid_amount. With a minimum of 1000, 950 is
                                            // refused, 1000 is sent, and 0.0 is parsed and
                                            // refused. The amount goes out as the typed text, not
                                            // the parsed number. The dialog closes only after a
                                            // send, so when offline it stays open.
                                            if (etamount.getText().toString().equalsIgnoreCase("")) {
                                                etamount.setError("Enter the amount");
                                            } else if (!(etamount.getText().toString().equalsIgnoreCase(""))) {
                                                if (!(etamount.getText().toString().equalsIgnoreCase("0"))) {
                                                    Double emt_amnt = Double.parseDouble(etamount.getText().toString());
                                                    if (emt_amnt < min_bid_amount) {
                                                        etamount.setError("Bid amount is too low!");
                                                    } else if (oHttpVendorClient.isConnected()) {
                                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                                        JSONObject params = new JSONObject();
                                                        try {
                                                            params.put("bcb_id", bcb_id);
                                                            params.put("bid_amount", etamount.getText().toString());
                                                            oHttpVendorClient.setParam("data", params.toString());
                                                            volleyRequestBid("vendor/booking/bid_amount", Request.Method.POST);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                } else if (oHttpVendorClient.isConnected()) {
                                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                                    JSONObject params = new JSONObject();
                                                    try {
                                                        params.put("bcb_id", bcb_id);
                                                        params.put("bid_amount", etamount.getText().toString());
                                                        oHttpVendorClient.setParam("data", params.toString());
                                                        volleyRequestBid("vendor/booking/bid_amount", Request.Method.POST);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    new AlertDialog.Builder(context)
                                            .setTitle("Temporarily Frozen")
                                            .setMessage(payment_msg)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }

                            } else if (is_assured == 1) {
                                webViewDialogBid(bcb_id, recommended_vendor_amount, payment_due, payment_msg, max_bid_amount, min_bid_amount, bvr_bid_amount);
                            }

                        }
                    });

                    // Bid rank uses the shared tripmodel. Its id is overwritten with this trip's
                    // id, and Gson serialises the whole object as the raw request body, so any
                    // other fields go along with whatever values that Trip holds.
                    movieVH.ll_bidrank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            if (oHttpVendorClient.isConnected()) {
                                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                JSONObject paramsdata = new JSONObject();
                                try {

                                    tripmodel.setId(bcb_id);
                                    String AcceptRequest = new Gson().toJson(tripmodel);
                                    oHttpVendorClient.setRawData(AcceptRequest);
                                    volleyRequestHandler("vendor/booking/showBidRank", Request.Method.POST);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // The cast holds because this case is only reached for ITEM rows, and
                    // onCreateViewHolder always gives those a MovieVH.
                    MovieVH failed = (MovieVH) holder;
                    failed.lldestinationnote.setOnClickListener(null);
                    failed.btn_accept_Parent.setOnClickListener(null);
                    failed.btn_decline_Parent.setOnClickListener(null);
                    failed.btn_bid.setOnClickListener(null);
                    failed.ll_bidrank.setOnClickListener(null);
                    failed.ll_parent.setOnClickListener(null);
                }
                break;
            // The footer holder has nothing to bind; its progress layout shows just as it was
            // inflated.
            case LOADING:
                // Do nothing
                break;
        }


    }

    @Override
    public int getItemCount() {
        // A null list, which setTrips(null) can leave behind, counts as zero rows.
        return triplistarr == null ? 0 : triplistarr.size();
    }

    /**
     * Only the last position can be the footer, and only while isLoadingAdded is set. With 10
     * trips plus the placeholder the size is 11, so position 10 is LOADING. Trips appended after
     * the footer would push the placeholder away from the end, so removeLoadingFooter must run
     * before addAll.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == triplistarr.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /**
     * Appends and sends one insert notice at the new last index, for example index 5 when the list
     * had 5 entries.
     */
    public void add(Trip mc) {
        triplistarr.add(mc);
        notifyItemInserted(triplistarr.size() - 1);
    }

    /**
     * Adds the trips one at a time, so the RecyclerView gets one insert notice per trip.
     */
    public void addAll(List<Trip> moveResults) {
        for (Trip result : moveResults) {
            add(result);
        }
    }

    /**
     * Finds the first entry equal to the given trip under Trip's equals. If nothing matches, the
     * list is unchanged and no notice is sent.
     */
    public void remove(Trip city) {
        int position = triplistarr.indexOf(city);
        if (position > -1) {
            triplistarr.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes entries from the front one by one, each with its
     * own removal notice, until getItemCount reports zero.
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
     * Appends an empty Trip as the footer placeholder. The flag is set before the insert notice,
     * so the new last position is already typed LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Trip());
    }

    /**
     * Only clears the flag and redraws every row. Unlike removeLoadingFooter, the placeholder
     * entry stays in the list and is typed ITEM from then on.
     */
    public void removeLoader() {
        isLoadingAdded = false;
        notifyDataSetChanged();
    }


    /**
     * Removes whatever entry is last, expecting it to be the placeholder that addLoadingFooter
     * added. The list must not be empty: position would then be -1 and getItem would throw.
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

    /*
     *
     * Main ViewHolder
     * */
    protected class MovieVH extends RecyclerView.ViewHolder {
        TextView lb1vendor_amnt, tvTxtAmount, tvCompletedate, tv_bid, tv_bidamount, tvcount;
        LinearLayout ll_vendoramount, btn_bid, ll_bidamount, btn_accept_Parent, ll_parent, ll_complete, ll_totDays, ll_bidrank;
        ImageButton btn_decline_Parent;
        TextView tv_assured, tv_texttier, txt_startdateday, txt_pickup, txt_drop, tv_flexxi, tv_btype, lblListHeader, lblListRoute, lblCabType, tvParentNumber, adapter_tvpickMonthParent, adapter_tvpickYearParent, tvpickDayParent, lblStartTime, lblListTotalDays, tvtexttype, new_adapter_cabtypeTier;
        ImageView img_night_pickup, img_night_drop, img_night_drop_on, img_night_drop_off, img_night_pickup_on, img_night_pickup_off, imgview, img_night_pickup_gray, img_night_drop_gray, img_cng_icon;
        TextView tv_cng_txt, trip_id, tv_accept_parent, txt_complete, tvtotdays, tvmatch;
        LinearLayout lldestinationnote, lldestnote;
        /**
         * The tvmatch background as inflated. Each bind restores it before choosing the match
         * badge, which undoes the round background a recycled card may carry from a key 2 or 3
         * trip.
         */
        Drawable tvmatchDefaultBg;

        /**
         * Every id looked up here comes from new_trip_layout. tvmatch is read at once to save its
         * original background.
         */
        public MovieVH(View itemView) {
            super(itemView);

            lblListHeader = (TextView) itemView.findViewById(R.id.lblListHeader);
            lb1vendor_amnt = (TextView) itemView.findViewById(R.id.lb1vendor_amnt);
            tv_assured = (TextView) itemView.findViewById(R.id.tv_assured);
            lblListRoute = itemView.findViewById(R.id.lblListRoute);
            lblCabType = itemView.findViewById(R.id.lblCabType);
            tvTxtAmount = (TextView) itemView.findViewById(R.id.tvTxtAmount);
            ll_bidamount = itemView.findViewById(R.id.ll_bidamount);
            tvParentNumber = itemView.findViewById(R.id.adapter_tvdatenumber);
            adapter_tvpickMonthParent = itemView.findViewById(R.id.adapter_tvpickMonth);
            adapter_tvpickYearParent = itemView.findViewById(R.id.adapter_tvpickYear);
            tvpickDayParent = itemView.findViewById(R.id.adapter_tvpickDay);
            lblStartTime = itemView.findViewById(R.id.new_adapter_tvpickTime);
            ll_vendoramount = itemView.findViewById(R.id.ll_vendoramount);
            btn_accept_Parent = itemView.findViewById(R.id.btn_accept_Parent);
            tv_accept_parent = itemView.findViewById(R.id.tv_accept_parent);
            btn_decline_Parent = itemView.findViewById(R.id.img_btn_deny);
            btn_bid = itemView.findViewById(R.id.btn_bid);
            tv_bid = itemView.findViewById(R.id.tv_bid);
            tv_bidamount = itemView.findViewById(R.id.tv_bidamount);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            tvcount = itemView.findViewById(R.id.tvcount);
            imgview = itemView.findViewById(R.id.imgview);
            ll_complete = itemView.findViewById(R.id.ll_complete);
            tvCompletedate = itemView.findViewById(R.id.tvCompletedate);
            txt_complete = itemView.findViewById(R.id.txt_complete);
            tvtotdays = itemView.findViewById(R.id.tvtotdays);
            ll_totDays = itemView.findViewById(R.id.ll_totDays);
            img_night_pickup = itemView.findViewById(R.id.img_night_pickup);
            img_night_drop = itemView.findViewById(R.id.img_night_drop);
            img_night_pickup_gray = itemView.findViewById(R.id.img_night_pickup_gray);
            img_night_drop_gray = itemView.findViewById(R.id.img_night_drop_gray);
            img_night_drop_on = itemView.findViewById(R.id.img_night_drop_on);
            img_night_drop_off = itemView.findViewById(R.id.img_night_drop_off);
            img_night_pickup_on = itemView.findViewById(R.id.img_night_pickup_on);
            img_night_pickup_off = itemView.findViewById(R.id.img_night_pickup_off);
            tv_flexxi = itemView.findViewById(R.id.tv_flexxi);
            tv_btype = itemView.findViewById(R.id.tv_btype);
            lblListTotalDays = itemView.findViewById(R.id.lblListTotalDays);
            tv_cng_txt = itemView.findViewById(R.id.tv_cng_txt);
            img_cng_icon = itemView.findViewById(R.id.img_cng_icon);
            trip_id = itemView.findViewById(R.id.trip_id);
            tv_texttier = itemView.findViewById(R.id.tv_texttier);
            lldestinationnote = itemView.findViewById(R.id.lldestinationnote);
            txt_startdateday = itemView.findViewById(R.id.txt_startdateday);
            txt_pickup = itemView.findViewById(R.id.txt_pickup);
            txt_drop = itemView.findViewById(R.id.txt_drop);
            lldestnote = itemView.findViewById(R.id.lldestnote);
            ll_bidrank = itemView.findViewById(R.id.ll_bidrank);
            tvmatch = itemView.findViewById(R.id.tvmatch);
            tvmatchDefaultBg = tvmatch.getBackground();
            tvtexttype = itemView.findViewById(R.id.tvtexttype);
            new_adapter_cabtypeTier = itemView.findViewById(R.id.new_adapter_cabtypeTier);
        }
    }


    /**
     * Holder for the progress footer; it keeps no view references because nothing is bound into
     * it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {// progress bar

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Progress dialog for the assured WebView page. Each webViewDialog or webViewDialogBid call
     * replaces it, and its WebViewClient shows and dismisses it as pages start and finish.
     */
    ProgressDialog pbLoading;
    /**
     * The latest request and its queue. Each volley call overwrites these fields, so they only
     * ever refer to the most recent request.
     */
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private RequestQueue requestQueue = null;
    /**
     * Null until an action refreshes it from oHttpVendorClient. Every volleyRequest method reads
     * its host URL and queue, so each action sets it before calling one.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Shared by every row. Actions write params or raw data into it, and the requests read them
     * back in getParams, getHeaders and getBody, so one action's data stays until the next action
     * overwrites it.
     */
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Reused bid rank request body; only its id changes per tap.
     */
    Trip tripmodel;
    private Breadcrumb breadcrumb;
    /**
     * Host URL with a trailing slash, used to build the address of the assured cab info page.
     */
    private String hostname;

    /*
     * Accept/deny API call
     * */
    private void volleyRequestPend(String requestPath, int requestMethod, int code) {
        // Shows a spinner, then posts a StringRequest to the host URL for requestPath, with the
        // form params held by oHttpVendorClient as its body. code chooses how the reply is
        // handled: 1 for accept, 2 for deny, and any other value ignores the reply.
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String volleyurl = oHttpEIClient.getHostUrl(requestMethod, requestPath);

        stringRequest = new StringRequest(requestMethod, volleyurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (code == 1)              // Here - 1 : for accept & 2 : for deny
                {
                    // The spinner is closed inside the try before parsing, so a reply that fails
                    // to parse still closes it.
                    if (response != null) {
                        try {
                            String errors = "";
                            ProgressDialogClass.DialogEnd();
                            JSONObject jsonObject = new JSONObject(response);
                            // On success the shared booking data is cleared, the accepted list
                            // screen opens, and the host activity finishes, which needs context to
                            // be an Activity.
                            if (jsonObject.getBoolean("success")) {
                                Toast.makeText(context, "Booking Assigned successfully.", Toast.LENGTH_SHORT).show();
                                AppData.oBcbData.cleardata();
                                context.startActivity(new Intent(context, AcceptedActivity.class).putExtra("acceptedrq", "acceptedrq"));
                                ((Activity) context).finish();
                            } else {
                                // errors is expected as an object mapping each field to an array
                                // of messages, and all messages are joined with newlines:
                                // {"amount":["Too low"]} gives "Too low\n". A missing errors key,
                                // or errors given as a plain string, throws JSONException and
                                // shows Unknown Error!. An empty errors value shows the fixed code
                                // instead.
                                if (!TextUtils.isEmpty(jsonObject.getString("errors"))) {
                                    JSONObject oJErrors = jsonObject.getJSONObject("errors");
                                    Iterator<String> iterator = oJErrors.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        JSONArray jArayErrors = oJErrors.getJSONArray(key);
                                        for (int i = 0; i < jArayErrors.length(); i++) {
                                            errors += jArayErrors.getString(i) + "\n";
                                        }
                                    }
                                } else {
                                    errors = "Error VND-NWTRPA-NW1";
                                }
                                Toast.makeText(context, errors, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unknown Error!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "error : VND-NWTRPA-NW1", Toast.LENGTH_SHORT).show();
                    }
                } else if (code == 2) {
                    // Logs the raw deny reply before any parsing.
                    Log.e("TAG", "onResponse : " + response);
                    if (response != null) {
                        try {
                            String errors = "";
                            ProgressDialogClass.DialogEnd();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // After a successful deny, the host screen reloads its list if it
                                // implements ListReload. The adapter itself does not remove the
                                // row.
                                if (context instanceof ListReload) {
                                    ((ListReload) context).reloadList();
                                }
                                Toast.makeText(context, "Booking denied successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!TextUtils.isEmpty(jsonObject.getString("errors"))) {
                                    JSONObject oJErrors = jsonObject.getJSONObject("errors");
                                    Iterator<String> iterator = oJErrors.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        JSONArray jArayErrors = oJErrors.getJSONArray(key);
                                        for (int i = 0; i < jArayErrors.length(); i++) {
                                            errors += jArayErrors.getString(i) + "\n";
                                        }
                                    }
                                } else {
                                    errors = "Error occurred while denied!";
                                }
                                Toast.makeText(context, errors, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unknown Error!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Error occurred while denied!", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        }, new Response.ErrorListener() {
            // Network or HTTP failures close the spinner and toast the VolleyError text. The try
            // keeps a failure inside that toast from propagating.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ProgressDialogClass.DialogEnd();
                    if (context != null) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            // Volley sends these form params as the POST body. They are read from
            // oHttpVendorClient when the request is sent, not when it is built.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // A queue is fetched from the client for every call, using its certificate and this URL,
        // instead of being kept between requests.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), volleyurl);

        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses a bid rank reply into JSONArrayParser with Gson. On success the message is shown in a
     * Bid Rank alert, otherwise the error list is shown. Any failure, including a null parse
     * result, shows Unknown Error!.
     */
    private void volleyRequestBidrank(String jsonObject) {

        try {
            Gson gson = new Gson();
            JSONArrayParser responseMap = gson.fromJson(jsonObject.toString(), JSONArrayParser.class);
            if (responseMap.isSuccess()) {
                ProgressDialogClass.getAlert(context, "Bid Rank", responseMap.getMessage());
            } else {

                ArrayList<String> arrayListErrors = responseMap.getErrors();
                ProgressDialogClass.getErrors(context, "Errors!", arrayListErrors);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Unknown Error!", Toast.LENGTH_SHORT).show();
        }
    }


    /*
     * Bid API call
     * */

    private void volleyRequestBid(String requestPath, int requestMethod) {

        // Hides the keyboard first, which casts context to Activity. The reply's success value is
        // read as a string and compared with true, so a JSON boolean true also matches. A failure
        // toasts the errors value as given, whatever its JSON shape, and a success reloads the
        // host list through ListReload.
        AppData.hideKeyboard((Activity) context);
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String volleyurl = oHttpEIClient.getHostUrl(requestMethod, requestPath);
        stringRequest = new StringRequest(requestMethod, volleyurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                            if (context instanceof ListReload) {
                                ((ListReload) context).reloadList();
                            }
                        } else {
                            String errors = jsonObject.getString("errors");
                            Toast.makeText(context, errors, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Unknown Error!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null bid reply shows the same text as a failed deny.
                    Toast.makeText(context, "Error occurred while denied!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (context != null) {
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), volleyurl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the client's raw data as the body of a JsonObjectRequest; the getBody override
     * replaces the null body given to the constructor. The JSON reply is turned back into text and
     * handed to volleyRequestBidrank. Its retry policy is built from 5000, where the other
     * requests use 50000.
     */
    private void volleyRequestHandler(String requestPath, int requestMethod) {

        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String volleyurl = oHttpEIClient.getHostUrl(requestMethod, requestPath);
        jsonObjectRequest = new JsonObjectRequest(requestMethod, volleyurl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();

                volleyRequestBidrank(response.toString());


            }
        }, new Response.ErrorListener() {
            // A failure closes the spinner and shows an alert with a fixed error code. If showing
            // that alert throws, the exception is printed and sent to Sentry.
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(context, "Error", "VND-NWTRPFA-NW2");
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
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

            // Returns the client's raw data, which the bid rank tap sets to the Gson text of
            // tripmodel.
            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }


        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), volleyurl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /*
     * Assured cab info dialog shown before accepting
     * */
    private void webViewDialog(View view, final int bcb_id, int payment_due, final String payment_msg, final int acceptAmount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        // hostname is stored in the shared field and used at once to build the page address, with
        // the trip id as a query parameter.
        hostname = oHttpEIClient.getHostUrl() + "/";
        WebView wv = new WebView(context);
        // The spinner is shown before loading, shown again on every page start, and dismissed when
        // a page finishes.
        pbLoading = ProgressDialog.show(context, "Loading", "Please wait...", true);
        wv.loadUrl(hostname + "admpnl/vehicle/assureCabInfo?bcb_id=" + bcb_id);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.show();
            }

            // Loading the link in the same WebView and returning true keeps navigation inside the
            // dialog rather than handing the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.dismiss();
            }
        });

        builder.setView(wv);
        builder.setPositiveButton(R.string.iagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Payment state is checked only after agreeing, so a trip with payment due still
                // shows the page first.
                if (payment_due == 0) {

                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject params = new JSONObject();
                        try {
                            params.put("accept_bcb_id", bcb_id);
                            params.put("accept_amount", acceptAmount);
                            oHttpVendorClient.setParam("data", params.toString());
                            volleyRequestPend("vendor/booking/request_status_change1", Request.Method.POST, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("Temporarily frozen")
                            .setMessage(payment_msg)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /*
     * Assured cab info dialog shown before bidding
     * */
    private void webViewDialogBid(final int bcb_id, final Double recommended_vendor_amount, final int payment_due, final String payment_msg, final Double max_bid_amount, final Double min_bid_amount, final Double bvr_bid_amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        hostname = oHttpEIClient.getHostUrl() + "/";
        WebView wv = new WebView(context);
        // The spinner is built with a message and shown before the page loads; onPageStarted shows
        // it again and onPageFinished dismisses it.
        pbLoading = new ProgressDialog(context);
        pbLoading.setMessage("Loading...");
        pbLoading.show();
        wv.loadUrl(hostname + "admpnl/vehicle/assureCabInfo?bcb_id=" + bcb_id);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.dismiss();
            }
        });

        builder.setView(wv);
        builder.setPositiveButton(R.string.iagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When payment is due, the frozen dialog with payment_msg appears instead of the
                // amount dialog.
                if (payment_due == 0) {
                    final Dialog dialog1 = new Dialog(context);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.amount_dialog);
                    dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final EditText etamount = (EditText) dialog1.findViewById(R.id.etAmount);
                    TextView tvAmount = (TextView) dialog1.findViewById(R.id.tvAmount);
                    TextView tvRecommend = (TextView) dialog1.findViewById(R.id.tvRecommend);
                    if (max_bid_amount != 0) {
                        tvRecommend.setText("(" + context.getString(R.string.recommended) + " " + context.getString(R.string.amount) + " " + String.valueOf(recommended_vendor_amount) + ")");
                    }
                    if (bvr_bid_amount != 0) {
                        etamount.setText("" + String.valueOf(bvr_bid_amount));
                    }
                    Button btnsubmit = dialog1.findViewById(R.id.btnsubmit);
                    btnsubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same checks as the card's dialog: empty text is refused, exactly 0
                            // skips the minimum, and other values below min_bid_amount are
                            // refused. The typed text, not the parsed value, is what gets sent.
                            if (etamount.getText().toString().equalsIgnoreCase("")) {
                                etamount.setError("Enter the amount");
                            } else if (!(etamount.getText().toString().equalsIgnoreCase(""))) {
                                if (!(etamount.getText().toString().equalsIgnoreCase("0"))) {
                                    Double emt_amnt = Double.parseDouble(etamount.getText().toString());
                                    if (emt_amnt < min_bid_amount) {
                                        etamount.setError("Bid amount is too low!");
                                    } else if (oHttpVendorClient.isConnected()) {
                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                        JSONObject params = new JSONObject();
                                        try {
                                            params.put("bcb_id", bcb_id);
                                            params.put("bid_amount", etamount.getText().toString());
                                            oHttpVendorClient.setParam("data", params.toString());
                                            volleyRequestBid("vendor/booking/bid_amount", Request.Method.POST);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        dialog1.dismiss();
                                    }
                                } else if (oHttpVendorClient.isConnected()) {
                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                    JSONObject params = new JSONObject();
                                    try {
                                        params.put("bcb_id", bcb_id);
                                        params.put("bid_amount", etamount.getText().toString());
                                        oHttpVendorClient.setParam("data", params.toString());
                                        volleyRequestBid("vendor/booking/bid_amount", Request.Method.POST);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    dialog1.dismiss();
                                }
                            }
                        }
                    });
                    dialog1.show();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("Temporarily Frozen!")
                            .setMessage(payment_msg)
                            .setPositiveButton("" + context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }


            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private DataParser<Note> parseResponse(JSONObject response) {
        return null;
    }
}
