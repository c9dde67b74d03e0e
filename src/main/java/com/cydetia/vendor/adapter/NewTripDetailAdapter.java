/*
 * Binds each trip record of a list into a detail card of a RecyclerView, turning its coded string
 * and number fields into labels, included/excluded texts, icons and visibility. onCreateViewHolder
 * inflates the card, and CustomViewHolder looks up its views once. onBindViewHolder then fills the
 * card for the item at the given position and attaches click listeners. Those listeners either
 * open a maps intent for the pickup point, the drop point or the route between them, or ask
 * DestinationNotes for the trip's notes. Holders are recycled, so any view a bind branch leaves
 * untouched keeps the text or icon of the item shown there before.
 */
package com.cydetia.vendor.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.utils.DestinationNotes;
import com.cydetia.vendor.R;

import gozo.com.place.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions are read straight from tripList, so the list passed in is the live backing data;
 * whoever changes it has to notify the adapter for the cards to follow.
 */
public class NewTripDetailAdapter extends RecyclerView.Adapter<NewTripDetailAdapter.CustomViewHolder> {

    Context context;
    List<CabBcbChildModel> tripList;
    LayoutInflater inflater;
    /**
     * Shadowed inside onBindViewHolder by a local of the same name, and that local is what the
     * click listeners capture.
     */
    private CabBcbChildModel cabBcbChildModel;
    private ArrayList<CabBcbChildModel> data = new ArrayList<CabBcbChildModel>();
    private ArrayList<CabBcbChildModel> data1;
    /**
     * Scratch values for the bag line, shared by all binds and overwritten by each bind before
     * they are shown.
     */
    int smbag, bgBag;

    /**
     * The Activity serves as the context for inflating, for resources and for starting the map
     * intents.
     */
    public NewTripDetailAdapter(Activity context, List<CabBcbChildModel> tripList) {
        this.context = context;
        this.tripList = tripList;
        // data1 receives a copy of the list as it is at construction; later changes to tripList do
        // not show in it, and binding reads tripList, not this copy.
        data1 = new ArrayList<CabBcbChildModel>();
        this.data1.addAll(tripList);

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the root's XML layout params are dropped; the next two lines
        // set match-parent width and wrap-content height by hand.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_trip_details, null, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        return new CustomViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder viewHolder, int i) {
        // Declared final so the listeners below can capture this item; listeners are set again on
        // every bind, so a recycled holder acts on the item it shows now.
        final CabBcbChildModel cabBcbChildModel = tripList.get(i);

        // These flags are the receivers of equals or equalsIgnoreCase calls below, so each must be
        // non-null for the bind to finish.
        String bkg_night_drop_included =cabBcbChildModel.getBkg_night_drop_included();
        String bkg_night_pickup_included =cabBcbChildModel.getBkg_night_pickup_included();
        String is_cng_allowed = cabBcbChildModel.getIs_cng_allowed();
        String cab_lavel = cabBcbChildModel.getCab_lavel();
        String isDestinationNote=cabBcbChildModel.getIsDestinationNote();
        String isFlexxi = cabBcbChildModel.getIsFlexxi();

        String bkg_booking_id = cabBcbChildModel.getBkg_booking_id();
        String bkg_extra_charge = cabBcbChildModel.getBkg_extra_charge();
        Integer isAirporintry = cabBcbChildModel.getIsAirportEntryFeeIncluded();

        // The upper-cased model name is padded with a space on each side, e.g. "Dzire" shows as "
        // DZIRE ".
        viewHolder.tvTitle.setText(" " + cabBcbChildModel.getCab_model().toUpperCase() + " ");
        viewHolder.chipBookingTier.setText(cab_lavel);
        viewHolder.tvBookingIdValue.setText(bkg_booking_id);
        // This extra-charge text is replaced further down whenever a per-km rate is present.
        viewHolder.tvextrakmvalue.setText(bkg_extra_charge);
        // Tier names match ignoring case: "value" and "value+" get their own backgrounds, while
        // "select" and any other name share the select background.
        if (cab_lavel.equalsIgnoreCase("value")) {
            viewHolder.chipBookingTier.setBackground(context.getDrawable(R.drawable.value_oval_background));
        } else if (cab_lavel.equalsIgnoreCase("value+")) {
            viewHolder.chipBookingTier.setBackground(context.getDrawable(R.drawable.valueolus_oval_background));
        } else if (cab_lavel.equalsIgnoreCase("select")) {
            viewHolder.chipBookingTier.setBackground(context.getDrawable(R.drawable.select_oval_background));
        } else {
            viewHolder.chipBookingTier.setBackground(context.getDrawable(R.drawable.select_oval_background));
        }


        // Branches are tried in order, and each of the first four needs isFlexxi other than "1".
        // An isFlexxi of "1" therefore falls to the "5" branch and shows "package" whatever the
        // type, e.g. type "2" with isFlexxi "1" gives "package". So the "15" branch is reached
        // only for type "15". A type that matches no code leaves the recycled text as it was.
        if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("1")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("One way");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("2")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("Return trip");

            Object TripTime = cabBcbChildModel.getTrip_complete_date_time();

        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("3")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("Multi-way");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("4")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("Airport transfer");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("5")|| isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("package");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("6")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("Flexxi trip");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("7")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("shuttle");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("8")&& !isFlexxi.equalsIgnoreCase("1")) {
            // Type "8" shows the same label as type "5".
            viewHolder.tvTripTypeValue.setText("package");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("9")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("Day rental (4hr-40km)");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("10")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("Day rental (8hr-80km)");
        } else if (cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("11")&& !isFlexxi.equalsIgnoreCase("1")) {
            viewHolder.tvTripTypeValue.setText("Day rental (12hr-120km)");
        } else if ((cabBcbChildModel.getBkg_booking_type().equalsIgnoreCase("15")) ||(cabBcbChildModel.getIsFlexxi().equals("1"))){
            viewHolder.tvTripTypeValue.setText("Local transfer package");
        }

        // Toll tax, state tax and the night pickup and drop rows below all read "1" as included;
        // any other value, "0" among them, shows excluded.
        if (cabBcbChildModel.getBkg_is_toll_tax_included().equalsIgnoreCase("1")) {
            viewHolder.tvTollTaxValue.setText(context.getResources().getString(R.string.included));
        } else {
            viewHolder.tvTollTaxValue.setText(context.getResources().getString(R.string.excluded));
        }

        if (cabBcbChildModel.getBkg_is_state_tax_included().equalsIgnoreCase("1")) {
            viewHolder.tvStateTaxValue.setText(context.getResources().getString(R.string.included));
        } else {
            viewHolder.tvStateTaxValue.setText(context.getResources().getString(R.string.excluded));
        }
        // Codes "0" and "1" share one icon and differ only in text, and "2" uses the carrier icon.
        // Any other code leaves the recycled icon and text as they were.
        if (is_cng_allowed.equals("0")) {
            // The drawable goes in the top slot, so the icon sits above the label.
            viewHolder.tvCngText.setCompoundDrawablesWithIntrinsicBounds(null,
                    context.getResources().getDrawable(R.drawable.icon_cng_not_allowd,
                            null), null, null);
            viewHolder.tvCngText.setText(context.getResources().getString(R.string.not_allowed));
        } else if (is_cng_allowed.equals("1")) {
            viewHolder.tvCngText.setCompoundDrawablesWithIntrinsicBounds(null,
                    context.getResources().getDrawable(R.drawable.icon_cng_not_allowd, null), null, null);
            viewHolder.tvCngText.setText(context.getResources().getString(R.string.allowed));
        } else if (is_cng_allowed.equals("2")) {
            viewHolder.tvCngText.setCompoundDrawablesWithIntrinsicBounds(null,
                    context.getResources().getDrawable(R.drawable.cng_carrier_icon, null), null, null);
            viewHolder.tvCngText.setText(context.getResources().getString(R.string.rooftop_carrier));
        }

        int BkgDriverallowanceamt = cabBcbChildModel.getBkg_driver_allowance_amount();
        if (cabBcbChildModel != null) {
            // A null capacity counts as 0; e.g. big 2 and small null show "2(lg)+0(sm)".
            if (cabBcbChildModel.getBagCapacity() != null) {
                smbag = cabBcbChildModel.getBagCapacity();
            } else {
                smbag = 0;
            }

            if (cabBcbChildModel.getBigBagCapacity() != null) {
                bgBag = cabBcbChildModel.getBigBagCapacity();
            } else {
                bgBag = 0;
            }
            viewHolder.tvBagNo.setText(bgBag + "(lg)+" + smbag + "(sm)");
        }

        // When a per-km rate exists it overwrites the extra-charge text set earlier, e.g. 12 shows
        // "12/-".
        if (cabBcbChildModel.getBkg_rate_per_km_extra() != null) {
            viewHolder.tvextrakmvalue.setText(cabBcbChildModel.getBkg_rate_per_km_extra() + "/-");
        }
        viewHolder.tvPickupddrvalue.setText(cabBcbChildModel.getPickupAddress());
        viewHolder.tvdropAddrValue.setText(cabBcbChildModel.getDropAddress());
        if (bkg_night_pickup_included.equals("1")) {
            viewHolder.tvNightPickUpValue.setText(context.getResources().getString(R.string.included));
        } else {
            viewHolder.tvNightPickUpValue.setText(context.getResources().getString(R.string.excluded));
        }

        if (bkg_night_drop_included.equals("1")) {
            viewHolder.tvNightDropvalue.setText(context.getResources().getString(R.string.included));
        } else {
            viewHolder.tvNightDropvalue.setText(context.getResources().getString(R.string.excluded));
        }

        viewHolder.tvSpecialInstructionsValue.setText(cabBcbChildModel.getInstruction());
        // The time cap and rate fields are written only when present. A null value leaves
        // whatever text the recycled view held. Duration and distance are cleared when null.
        if (cabBcbChildModel.getTotalTripDuration() != null) {
            viewHolder.tvTripTimeValue.setText(cabBcbChildModel.getTotalTripDuration());
        } else {
            viewHolder.tvTripTimeValue.setText("");
        }
        if (cabBcbChildModel.getBkg_trip_distance() != null) {
            // A distance of 250 shows as "250KM".
            viewHolder.tvTripDistanceValue.setText(cabBcbChildModel.getBkg_trip_distance() + "KM");
        } else {
            viewHolder.tvTripDistanceValue.setText("");
        }
        // A null entry-fee flag hides the airport row with INVISIBLE, which keeps its space in the
        // layout. Otherwise the Integer is unboxed for the compare: 1 shows included and any other
        // number shows excluded.
        if (cabBcbChildModel.getIsAirportEntryFeeIncluded() != null) {
            viewHolder.tvAirPortValue.setVisibility(View.VISIBLE);
            viewHolder.ivAirPort.setVisibility(View.VISIBLE);
            viewHolder.tvAirPort.setVisibility(View.VISIBLE);
            if (cabBcbChildModel.getIsAirportEntryFeeIncluded() == 1) {
                viewHolder.tvAirPortValue.setText("included");
            } else {
                viewHolder.tvAirPortValue.setText("excluded");
            }
        } else {
            viewHolder.tvAirPortValue.setVisibility(View.INVISIBLE);
            viewHolder.ivAirPort.setVisibility(View.INVISIBLE);
            viewHolder.tvAirPort.setVisibility(View.INVISIBLE);
        }
        if (cabBcbChildModel.getExtraTimeCap() != null) {
            Log.e("timecap", cabBcbChildModel.getExtraTimeCap() + "");
            // A cap of 30 shows as "30 minute".
            viewHolder.tvtimecapval.setText(cabBcbChildModel.getExtraTimeCap() + " minute");
        }
        if (cabBcbChildModel.getBkg_extra_per_min_charge() != null) {
            Log.e("rate", cabBcbChildModel.getBkg_extra_per_min_charge() + "");
            // A charge of 2 shows as "Rs.2".
            viewHolder.tv_extratime_rate.setText("Rs." + cabBcbChildModel.getBkg_extra_per_min_charge());
        }


        // A positive charge shows "included" and makes the parking row visible. Zero or negative
        // shows "excluded" and also makes the row visible. Catching here lets the click
        // listeners below still be attached.
        try {
            if (cabBcbChildModel.getBkg_parking_charge() != null) {

                if (cabBcbChildModel.getBkg_parking_charge() > 0) {
                    viewHolder.tvparking.setVisibility(View.VISIBLE);
                    viewHolder.ivparking.setVisibility(View.VISIBLE);
                    viewHolder.tvparkingvalue.setVisibility(View.VISIBLE);
                    viewHolder.tvparkingvalue.setText("included");
                } else {
                    viewHolder.tvparking.setVisibility(View.VISIBLE);
                    viewHolder.ivparking.setVisibility(View.VISIBLE);
                    viewHolder.tvparkingvalue.setVisibility(View.VISIBLE);
                    viewHolder.tvparkingvalue.setText("excluded");
                }
            }else {
                // A null charge hides the three parking views but keeps their space in the layout.
                viewHolder.tvparking.setVisibility(View.INVISIBLE);
                viewHolder.ivparking.setVisibility(View.INVISIBLE);
                viewHolder.tvparkingvalue.setVisibility(View.INVISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }



        // Tapping the route icon opens directions from the pickup point to the drop point.
        viewHolder.ivroute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs only when both ends are known, because openRouteInMap reads coordinates
                // from both.
                if (cabBcbChildModel.getSource() != null && cabBcbChildModel.getDestination() != null) {
                    openRouteInMap(cabBcbChildModel.getSource(), cabBcbChildModel.getDestination());
                }
            }
        });

        viewHolder.cvDestinationNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new DestinationNotes and hands it this trip's id together with
                // the constant 2.
                new DestinationNotes(context).volleyRequestForDestinationNotes(cabBcbChildModel.getId(),2);
            }
        });

        viewHolder.ivdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drop pin opens only when a destination exists; the pickup icon below does
                // the same for the source.
                if (cabBcbChildModel.getDestination() != null) {
                    openDestInMap(cabBcbChildModel.getDestination());
                }
            }
        });
        viewHolder.ivpickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cabBcbChildModel.getSource() != null) {
                    openSourceInMap(cabBcbChildModel.getSource());
                }
            }
        });

    }


    /**
     * Builds a maps link with saddr and daddr as latitude,longitude pairs; e.g. source 22.5,88.3
     * and drop 23.1,88.4 give maps?saddr=22.5,88.3&daddr=23.1,88.4. No target class is set, so the
     * system picks the app that handles the link. Any exception, a missing handler among them, is
     * logged and the tap does nothing more.
     */
    private void openRouteInMap(Location mSource, Location mDestination) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + mSource.getCoordinates().getLatitude() + "," + mSource.getCoordinates().getLongitude() + "&daddr=" + mDestination.getCoordinates().getLatitude() + "," + mDestination.getCoordinates().getLongitude()));
            context.startActivity(intent);
        } catch (Exception e) {
            GLogger.error(e);
        }
    }


    /**
     * Points at one spot with q=loc:lat,lng and pins the intent to the Google Maps activity class.
     * If that app is absent, the ActivityNotFoundException lands in the general catch and is only
     * logged.
     */
    private void openSourceInMap(Location mSource) {
        try {
            String address = "http://maps.google.com/maps?q=loc:" + mSource.getCoordinates().getLatitude() + "," + mSource.getCoordinates().getLongitude();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(intent);

        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Builds the same kind of link as openSourceInMap. Only ActivityNotFoundException is caught
     * here, and it also shows a toast; other exceptions reach the click listener.
     */
    private void openDestInMap(Location mDestination) {
        try {
            String address = "http://maps.google.com/maps?q=loc:" + mDestination.getCoordinates().getLatitude() + "," + mDestination.getCoordinates().getLongitude();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            GLogger.error(e);
            Toast.makeText(context, "Unable to open.You need to download google map.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public int getItemCount() {
        // One card per trip, with no extra row added for an empty list.
        return tripList.size();
    }

    /**
     * Finds every view once when the holder is created, so each bind only sets values.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvTripTypeValue;
        TextView tvTollTaxValue;
        Chip chipBookingTier;
        TextView tvBagNo;
        TextView tvNightPickUpValue;
        TextView tvNightDropvalue;
        TextView tvparkingvalue;
        TextView tvAirPortValue, tvSpecialInstructionsValue, tvextrakmvalue;
        TextView tvBookingIdValue;
        TextView tvStateTaxValue;
        MaterialCardView cvCNG;
        TextView tvTripDistanceValue;
        TextView tvTripTimeValue;
        TextView tvdropAddrValue;
        TextView tvPickupddrvalue;
        TextView tvCngText;
        TextView tvtimecapval, tv_extratime_rate;
        TextView tvAirPort,tvparking;
        LinearLayout llitem;
        ImageView ivpickup, ivdrop,ivroute;
        MaterialCardView cvDestinationNotes;
        ImageView ivAirPort,ivparking;


        public CustomViewHolder(@NonNull View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            chipBookingTier = (Chip) view.findViewById(R.id.chipBookingTier);
            tvTripTypeValue = (TextView) view.findViewById(R.id.tvTripTypeValue);
            tvTollTaxValue = (TextView) view.findViewById(R.id.tvTollTaxValue);
            tvTollTaxValue = (TextView) view.findViewById(R.id.tvTollTaxValue);
            tvBagNo = (TextView) view.findViewById(R.id.tvBag);
            tvNightPickUpValue = (TextView) view.findViewById(R.id.tvNightPickUpValue);
            tvNightDropvalue = (TextView) view.findViewById(R.id.tvNightDropvalue);
            tvparkingvalue = view.findViewById(R.id.tvparkingvalue);
            tvAirPortValue = (TextView) view.findViewById(R.id.tvAirPortValue);
            tvSpecialInstructionsValue = (TextView) view.findViewById(R.id.tvSpecialInstructionsValue);
            tvextrakmvalue = (TextView) view.findViewById(R.id.tvextrakmvalue);
            tvBookingIdValue = (TextView) view.findViewById(R.id.tvBookingIdValue);
            tvStateTaxValue = (TextView) view.findViewById(R.id.tvStateTaxValue);
            tvTripDistanceValue = (TextView) view.findViewById(R.id.tvTripDistanceValue);
            tvTripTimeValue = (TextView) view.findViewById(R.id.tvTripTimeValue);
            tvdropAddrValue = (TextView) view.findViewById(R.id.tvdropAddrValue);
            tvPickupddrvalue = (TextView) view.findViewById(R.id.tvPickupddrvalue);
            ivpickup = (ImageView) view.findViewById(R.id.ivpickup);
            ivdrop = (ImageView) view.findViewById(R.id.ivdrop);
            cvDestinationNotes = (MaterialCardView) view.findViewById(R.id.cvDestinationNotes);
            cvCNG = (MaterialCardView) view.findViewById(R.id.cvCNG);
            tvCngText = (TextView) view.findViewById(R.id.tvCngText);
            ivroute=(ImageView)view.findViewById(R.id.ivroute);
            tvtimecapval=(TextView)view.findViewById(R.id.tvtimecapval);
            tv_extratime_rate=(TextView)view.findViewById(R.id.tvminchargeval);
            tvAirPort=(TextView)view.findViewById(R.id.tvAirPort);
            ivAirPort=(ImageView)view.findViewById(R.id.ivAirPort);
            ivparking=view.findViewById(R.id.ivparking);
            tvparking=view.findViewById(R.id.tvparking);



        }
    }

    private static class ViewHolder {
        TextView txt_listCabItem;
    }
}
