/*
 * Binds a list of bid trips to rows that show the trip id, bid amount, formatted pickup date and
 * time, booking status, pickup address and car type, and styles the status badge by the trip's bid
 * status. Tapping the status opens AllocatedBidDetailsActivity for bid status 1, or
 * DetailsActivity with the minutes between pickup and now for bid status 3. The list given to the
 * constructor is the one displayed, and filter changes it in place; allItems keeps a copy taken at
 * construction to restore from. The min field is shared by all rows and rewritten on each bind.
 */
package com.cydetia.gozonow.adapter.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.galrarel.lib.components.GLogger;
import com.cydetia.gozonow.activity.bid.AllocatedBidDetailsActivity;
import com.cydetia.gozonow.activity.trip.DetailsActivity;
import com.cydetia.utils.AppData;
import com.cydetia.vendor.R;

import gozo.com.booking.Booking;
import gozo.com.booking.Trip;
import gozo.com.place.Route;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BidStatusAdapter extends RecyclerView.Adapter<BidStatusAdapter.CustomViewHolder> {
    List<Trip> bidList;
    Context context;
    LayoutInflater inflater;
    ArrayList<Trip> allItems;
    int min = 0;

    /**
     * Keeps a reference to the caller's list, so filter changes that list too, and copies its
     * current items into allItems; items added to the caller's list later are not in the copy.
     */
    public BidStatusAdapter(Activity ctx, List<Trip> bidList) {
        context = ctx;
        this.bidList = bidList;
        allItems = new ArrayList<>();
        allItems.addAll(bidList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout params are not applied; the
        // next line gives each row full width and content height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.bid_item_layout, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        final Trip trip = bidList.get(position);
        // Only the first booking is used; a non-null but empty bookings list would make get(0)
        // throw.
        final Booking bkg = trip.getBookings() != null ? trip.getBookings().get(0) : null;

        holder.tv_bid_trip_id.setText(trip.getId() + "");
        holder.tv_bid_amount.setText(context.getString(R.string.rs_symbol) + trip.getBidAmount());

        if (trip.getBookings() != null) {

            String pickupDate = bkg.getPickupDate();
            String pickupTime = bkg.getPickupTime();
            String temp = pickupDate + " " + pickupTime;
            if (!temp.equalsIgnoreCase("")) {

                String d = EIDateFormat.format(temp, "yyyy-MM-dd HH:mm:ss", "MMM dd,yyyy");
                String t = EIDateFormat.SQLtoTime12(temp);
                holder.tv_bid_pickup_date.setText(d + " at " + t);


                // The current time is turned into the same text form and parsed back with the same
                // pattern, so both dates share one format and second precision before the minutes
                // are taken.
                String currentDateTimeString = EIDateFormat.DateToSQL(new Date());
                SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date end = null;
                Date start1 = null;

                try {
                    end = fmt1.parse(currentDateTimeString);
                    start1 = fmt1.parse(temp);
                    // Stored in the shared field, which ends up holding the value from whichever
                    // row was bound last; a parse error is logged and leaves the field unchanged.
                    min = AppData.calculateMinutesDifference(start1, end);
                    Log.e("minute", min + "");

                } catch (Exception exp) {
                    GLogger.error(exp);

                }
            }
            holder.tv_status.setText(bkg.getStatusDesc());

            // Reads the first route, so every booking shown needs at least one route with a
            // source.
            Route route = bkg.getRoutes().get(0);
            holder.tv_pickup_location.setText(route.getSource().getAddress() + "");

            // Bid statuses 1, 0, 2 and 3 select the green, orange, red and
            // green-background-with-white-text styles; any other value sets neither, so the badge
            // keeps what the view last showed.
            if (trip.getBidStatus() == 1) {

                holder.ll_status.setBackground(ContextCompat.getDrawable(context, R.drawable.green_round_v1));
                holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_green_v1));
            } else if (trip.getBidStatus() == 0) {

                holder.ll_status.setBackground(ContextCompat.getDrawable(context, R.drawable.orange_round_v1));
                holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_orange_v1));

            } else if (trip.getBidStatus() == 2) {

                holder.ll_status.setBackground(ContextCompat.getDrawable(context, R.drawable.red_round_v1));
                holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_red_v1));

            } else if (trip.getBidStatus() == 3) {

                holder.ll_status.setBackground(ContextCompat.getDrawable(context, R.drawable.background_rounded_green_without_padding));
                holder.tv_status.setTextColor(ContextCompat.getColor(context, com.galrarel.lib.R.color.white));

            }
            // Without a cab rate the car-type text is cleared, so a recycled row does not keep its
            // earlier value.
            if (bkg.getCabRate() != null) {
                // The cab rate must carry a cab and a category; for example, type Sedan and class
                // Premium show as "Sedan (Premium) ".
                String cabName = bkg.getCabRate().getCab().getCabCategory().getType();
                String cabClass = bkg.getCabRate().getCab().getCabCategory().getCatClass();
                holder.tv_car_type.setText(cabName + " (" + cabClass + ") ");
            } else {
                holder.tv_car_type.setText("");
            }

        }


        // A new listener replaces the old one on each bind and captures this row's trip and
        // booking; taps on rows with any other bid status do nothing.
        holder.tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (trip.getBidStatus() == 1) {

                    Intent intent = new Intent(context, AllocatedBidDetailsActivity.class);
                    intent.putExtra("tripId", trip.getId());
                    context.startActivity(intent);

                } else if (trip.getBidStatus() == 3 && bkg != null) {

                    // Status 3 needs a booking, because the pickup time is read again at tap time.
                    String pickupDate = bkg.getPickupDate();
                    String pickupTime = bkg.getPickupTime();

                    String temp = pickupDate + " " + pickupTime;
                    if (!temp.equalsIgnoreCase("")) {

                        String currentDateTimeString = EIDateFormat.DateToSQL(new Date());
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        Date end = null;
                        Date start = null;
                        try {
                            end = fmt.parse(currentDateTimeString);

                            start = fmt.parse(temp);


                            // Computed at the moment of the tap, so the count passed on reflects
                            // when the row is tapped rather than when it was bound.
                            int minutes = AppData.calculateMinutesDifference(start, end);
                            Log.e("minute", BidStatusAdapter.this.min + "");

                            // Started only after both parses succeed; on a parse error the error
                            // is logged and nothing opens.
                            Intent intent = new Intent(context, DetailsActivity.class);
                            intent.putExtra("tripId", trip.getId());
                            intent.putExtra("minutes", minutes);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            GLogger.error(e);

                        }
                    }


                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base class, which returns RecyclerView.NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Follows the displayed list, which filter empties or refills.
        return bidList.size();
    }

    private static class ViewHolder {
        TextView txt_listCabItem;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_bid_trip_id, tv_bid_amount, tv_bid_pickup_date, tv_pickup_location, tv_status, tv_car_type;
        LinearLayoutCompat ll_status;

        public CustomViewHolder(View view) {
            super(view);
            tv_bid_trip_id = view.findViewById(R.id.tv_bid_trip_id);
            tv_bid_amount = view.findViewById(R.id.tv_bid_amount);
            tv_bid_pickup_date = view.findViewById(R.id.tv_bid_pickup_date);
            tv_status = view.findViewById(R.id.tv_status);
            ll_status = view.findViewById(R.id.ll_status);
            tv_car_type = view.findViewById(R.id.tv_car_type);
            tv_pickup_location = view.findViewById(R.id.tv_pickup_location);

        }
    }


    /**
     * Lowercases the query with the default locale and clears the displayed list; for an empty
     * query it refills the list from the allItems copy.
     */
    public void filter(String charText) {
        if (charText != null) {
            charText = charText.toLowerCase(Locale.getDefault());
            bidList.clear();
            if (charText.length() == 0) {
                bidList.addAll(allItems);
            } else {
                for (Trip t : allItems) {

                }
            }
        }

        // Also runs for a null query, where the list is left as it was.
        notifyDataSetChanged();
    }


}
