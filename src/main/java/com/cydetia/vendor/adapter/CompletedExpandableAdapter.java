/*
 * Shows completed trips in an expandable list, one group row per CabBcbModel, and opens
 * CompletedDetailsActivity with the trip's id and flags when a row is tapped. The constructor
 * keeps the caller's list as data, which every getter reads, plus a separate copy in data1 that
 * filter rebuilds data from. getGroupCount stores the size in total, and getGroupView reads it for
 * the row counter. volleyRequest sends a request through a Volley queue, shows a progress spinner
 * until a listener ends it, and on each handled reply shows a toast and starts
 * CompletedListActivity.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.completed.CompletedDetailsActivity;
import com.cydetia.activity.booking.completed.CompletedListActivity;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.CabBcbModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * The same list object the caller passed in, so filter's clear and add change the caller's
     * list as well.
     */
    private ArrayList<CabBcbModel> data;
    /**
     * Reassigned on every getGroupView call, so it only holds the trip being bound right now; the
     * click listener uses final locals instead of this field.
     */
    CabBcbModel cabbcb;


    LayoutInflater inflater;
    String trip_type;
    String bkg_id,datenow,date_difference;
    /**
     * Filled once in the constructor. Trips added to the caller's list later are not in it, so the
     * next filter call drops them from data.
     */
    private ArrayList<CabBcbModel> data1 = null;
    private ArrayList<ArrayList<CabBcbChildModel>> ListChildAllModelv = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    String cab_id,from_id,to_id;
    boolean flag;

    CabBcbChildModel cabBcbChildModel;

    public CompletedExpandableAdapter(Context context, ArrayList<CabBcbModel> arrlistcab) {
        this.context = context;
        data = arrlistcab;
        // Supplies the params, headers and certificate that volleyRequest uses.
        oHttpVendorClient = new VolleyVendorClient(context);

        this.data1 = new ArrayList<CabBcbModel>();
        this.data1.addAll(data);

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Both indices must be in range, and the trip's child list must be non-null, or this
        // throws.
        return this.data.get(groupPosition).getchildlist().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. They shift when filter rebuilds data, which is why hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.data.get(groupPosition).getchildlist().size();
    }

    /**
     * Written by getGroupCount and read by getGroupView, so the counter shows the size from the
     * most recent getGroupCount call.
     */
    int total=0;
    @Override
    public Object getGroup(int groupPosition) {
        return this.data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Each call refreshes total as a side effect. For example, after a filter leaves 3 trips,
        // the next call sets total to 3.
        total=this.data.size();

        return this.data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Any exception while binding is logged, and convertView is returned as it stands at that
        // point.
        try {
            cabbcb = null;
            cabbcb = (CabBcbModel) getGroup(groupPosition);

            final ViewHolder holder;
            // A new view is inflated only when none is recycled, and its child views are cached in
            // a ViewHolder tag. A recycled view reuses that tag, so every label below must be set
            // on each call, or it would keep the previous trip's text.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.adapter_completed_group, null);

                holder = new ViewHolder();
                holder.lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
                holder.lb1vendor_amnt = (TextView) convertView.findViewById(R.id.lb1vendor_amnt);
                holder.tv_assured = (TextView) convertView.findViewById(R.id.tv_assured);

                holder.tvstart_pickupday =(TextView) convertView.findViewById(R.id.tvstart_pickupday);
                holder.tvstart_dayinweek =(TextView) convertView.findViewById(R.id.tvstart_dayinweek);
                holder.tvstart_pickMonth =(TextView) convertView.findViewById(R.id.tvstart_pickMonth);
                holder.tvstart_pickYear =(TextView) convertView.findViewById(R.id.tvstart_pickYear);

                holder.lblStartTime = (TextView) convertView.findViewById(R.id.lblStartTime);

                holder.ll_parent =(LinearLayout) convertView.findViewById(R.id.ll_parent);
                holder.lblListRoute = (TextView) convertView.findViewById(R.id.lblListRoute);
                holder.lblCabAssigned = (TextView) convertView.findViewById(R.id.lblCabAssigned);
                holder.lblCabNumber = (TextView) convertView.findViewById(R.id.lblCabNumber);
                holder.lblDriverName = (TextView) convertView.findViewById(R.id.lblDriverName);
                holder.imgview = (ImageView) convertView.findViewById(R.id.imgview);
                holder.lblDriverPhone = (TextView) convertView.findViewById(R.id.lblDriverPhone);
                holder.tvcount = (TextView) convertView.findViewById(R.id.tvcount);
                holder.new_adapter_fleexi_completet=(TextView)convertView.findViewById(R.id.new_adapter_fleexi_complete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            cabbcb.getchildlist();
            String bkg_route_name = cabbcb.getBkg_route_name();

            holder.lblListHeader.setText(cabbcb.getTrip_id());
            holder.lb1vendor_amnt.setText(cabbcb.getVendor_amount());
            // Only the empty string skips the date block, and then the date and time labels are
            // cleared. A non-empty value is parsed as yyyy-MM-dd HH:mm:ss. "dd" gives the day
            // of month, "yyyy" the year, "MMM" the short month name and "EEEE" the full weekday
            // name.
            if (!cabbcb.getStartDateWithTime().equalsIgnoreCase(""))
            {
                String dayOfTheWeek = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "dd");
                holder.tvstart_pickupday.setText(dayOfTheWeek);
                String  dayOfTheWeekYear  = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "yyyy");
                holder.tvstart_pickYear.setText(dayOfTheWeekYear);
                String  dayOfTheWeekmonth  = EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "MMM");
                holder.tvstart_pickMonth.setText(dayOfTheWeekmonth);
                String dayOfTheWeekinWeek=EIDateFormat.format(cabbcb.getStartDateWithTime(), "yyyy-MM-dd HH:mm:ss", "EEEE");

                holder.tvstart_dayinweek.setText(dayOfTheWeekinWeek);
                holder.lblStartTime.setText(cabbcb.getStartTime());
            }
            else
            {
                // Clearing is needed because a recycled view may still show another trip's date.
                holder.tvstart_pickupday.setText("");
                holder.tvstart_pickYear.setText("");
                holder.tvstart_pickMonth.setText("");
                holder.tvstart_dayinweek.setText("");
                holder.lblStartTime.setText("");
            }
            holder.lblListRoute.setText(bkg_route_name);
            holder.lblCabAssigned.setText(cabbcb.getCabAssigned());
            holder.lblCabNumber.setText(cabbcb.getCabNo());
            holder.lblDriverName.setText(cabbcb.getDriverName());
            // A fixed prefix is put before the phone, so an empty phone still shows the prefix.
            holder.lblDriverPhone.setText("+91-" + cabbcb.getDriverPhone());
            // The expression is evaluated left to right, so groupPosition+1 is added as ints
            // before the string is joined. For groupPosition 0 and total 5 it shows "1 of 5".
            holder.tvcount.setText(groupPosition+1+" of "+total);
            // The arrow tracks the isExpanded state that the list passes in on each bind.
            if (isExpanded) {
                holder.imgview.setBackground(context.getResources().getDrawable(R.drawable.up_arrow));
            } else {
                holder.imgview.setBackground(context.getResources().getDrawable(R.drawable.down_arrow));
            }

            // These are copied into final locals so each row's click listener keeps its own trip's
            // values even after cabbcb is reassigned for another row.
            final String bcb_id =  cabbcb.getTrip_id();
            final String is_assured = cabbcb.getIs_assured();
            final String booking_type=cabbcb.getBkg_booking_type();
            final String isFlexxi=cabbcb.getIsFlexxi();


            // The badge shows when the booking type equals "6" ignoring case or isFlexxi is
            // exactly "1". Both branches set visibility so a recycled row never keeps an old
            // badge. A null value here throws and ends in the outer catch.
            if (booking_type.equalsIgnoreCase("6") || isFlexxi.equals("1"))
            {
                holder.new_adapter_fleexi_completet.setVisibility(View.VISIBLE);
                holder.new_adapter_fleexi_completet.setBackground(context.getResources().getDrawable(R.drawable.purple_oval_background));
            }
            else
            {
                holder.new_adapter_fleexi_completet.setVisibility(View.GONE);
            }
            // The comparison ignores case, so "1" is the only value that shows the badge.
            // Otherwise it is set to GONE, again so recycled rows are reset.
            if (is_assured.equalsIgnoreCase("1")) {
                holder.tv_assured.setVisibility(View.VISIBLE);
                holder.tv_assured.setBackground(context.getResources().getDrawable(R.drawable.green_oval_background));
                holder.tv_assured.setTextColor(ContextCompat.getColor(this.context, R.color.green));
            } else {
                holder.tv_assured.setVisibility(View.GONE);

            }

           // A fresh listener replaces any earlier one on a recycled view, so a tap always opens
           // the trip bound last.
           holder.ll_parent.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {

                   // The four extras are the only data passed to the details screen: the trip id
                   // and the three flags captured above.
                   Intent intent=new Intent(context, CompletedDetailsActivity.class);
                   intent.putExtra("bcb_id",bcb_id);
                   intent.putExtra("is_assured",is_assured);
                   intent.putExtra("bkg_booking_type",booking_type);
                   intent.putExtra("isFlexxi",isFlexxi);
                   context.startActivity(intent);
               }
           });
        }catch (Exception e){
            GLogger.error(e);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The child is looked up, which throws if an index is out of range, and convertView is
        // returned as passed.
        final CabBcbChildModel bcbchild = (CabBcbChildModel) getChild(groupPosition, childPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions that change when filter rebuilds data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows never report as selectable, so only the group rows react to taps.
        return false;
    }



    /* Start for Rating and Review */

    private void volleyRequest(final String _uri, int method) {
        // The spinner is shown before the request is built and is ended first in both the success
        // and the error listener. The URL comes from oHttpEIClient's host for the given method and
        // _uri.
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String url = this.oHttpEIClient.getHostUrl(method, _uri);
        // An anonymous StringRequest subclass overrides getParams and getHeaders, so the body and
        // headers are read from oHttpVendorClient when Volley asks for them.
        this.stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        String msg = "";
                        if (response != null) {
                            try {

                                JSONObject jo = new JSONObject(response);
                                // success is read as a string and compared ignoring case. A
                                // missing success key throws JSONException and takes the "Unknown
                                // Error" path below.
                                if (jo.getString("success").equalsIgnoreCase("true")) {

                                    // The cached AppData.oBcbData is cleared before
                                    // CompletedListActivity starts.
                                    AppData.oBcbData.cleardata();

                                    Toast.makeText(context, "You have rated successfully!", Toast.LENGTH_SHORT).show();

                                    Intent oIntent = new Intent(context, CompletedListActivity.class);
                                    context.startActivity(oIntent);

                                } else {
                                    // A missing "errors" key throws JSONException here and also
                                    // leads to "Unknown Error". When it is present and not empty,
                                    // it is read again as an object whose values are message
                                    // arrays. Those messages are joined one per line, so
                                    // {"errors":{"a":["x","y"]}} gives "x\ny\n". If "errors" is
                                    // not an object, getJSONObject throws and the JSONException
                                    // path runs.
                                    String errors = jo.getString("errors");
                                    if (errors == null || errors.isEmpty()) {
                                        msg = "Error occured while rating.";
                                    } else {
                                        msg = "";
                                        JSONObject obj = jo.getJSONObject("errors");
                                        Iterator<String> keys = obj.keys();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            JSONArray jsonArray = obj.getJSONArray(key);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                msg += jsonArray.getString(i) + "\n";
                                            }
                                        }

                                    }


                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();


                                    // The list screen is reopened after a failure too, so every
                                    // handled reply ends on CompletedListActivity.
                                    Intent oIntent = new Intent(context, CompletedListActivity.class);
                                    context.startActivity(oIntent);

                                }

                            } catch (JSONException e) {
                                // The inner try swallows any failure in the toast or navigation,
                                // so the listener never throws out to Volley.
                                try {
                                    msg = "Unknown Error";
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    Intent oIntent = new Intent(context, CompletedListActivity.class);
                                    context.startActivity(oIntent);
                                } catch (Exception ex) {
                                }
                            } catch (Exception e) {
                                try {
                                    msg = "Unknown Error";
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    Intent oIntent = new Intent(context, CompletedListActivity.class);
                                    context.startActivity(oIntent);
                                } catch (Exception ex) {
                                }
                            }
                        } else {
                            // A null response shows a rating error and still returns to the list
                            // screen.
                            try {
                                msg = "Error occurred while rating.";
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                Intent oIntent = new Intent(context, CompletedListActivity.class);
                                context.startActivity(oIntent);
                            } catch (Exception ex) {
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only ends the spinner and shows the volleyMsg
                        // string; it does not navigate.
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

        // The queue is obtained for each call using the vendor client's certificate and the URL. A
        // retry policy built by AppData from 5000 is set before the request is queued.
        this.requestQueue = this.oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        this.requestQueue.add(this.stringRequest);
    }

    /**
     * Holds the child views cached in convertView's tag. A field is only filled where getGroupView
     * assigns it.
     */
    static class ViewHolder {
        LinearLayout ll_select, ll_view_rating, ll_booking_items, ll_review, ll_customer_phone,
                ll_driver_phone,lltotamount;
        TextView lblListHeader, lblListRoute, lb1vendor_amnt,lblCabAssigned, lblCabNumber,
                lblDriverName, lblDriverPhone,
                adapter_tvRoute, adapter_tvdroplocation, adapter_tvPicklocation,
                adapter_tvPickupdate, adapter_tvpickDay, adapter_tv_bkid,
                adapter_tvAmount, adapter_tvinstruction, adapter_tvName, adapter_tvPhone, adapter_tvcabname, adapter_tvCabNo, adapter_tvDriverName, adapter_tvDriverPhone, tv_status, tv_review,tv_assured,tvcount;
        RatingBar rating_customers, rating_csr;
        TextView tvBtn_Rate,tvstart_pickupday,tvstart_pickMonth,tvstart_pickYear,tvstart_dayinweek;
        TextView adapter_pickup_time,lblStartTime,new_adapter_fleexi_completet;
        public ImageView ivReconfirmed;

        ImageView imgview;
        LinearLayout ll_parent;


    }

    /**
     * A null or empty query restores every trip from data1. Otherwise matching is a substring
     * test, lowercased with the default locale. Trip id and cab model are tested before the loop
     * over children, so a trip with an empty child list is kept when they match.
     */
    public void filter(String charText) {
        // The query is lowercased once with the default locale, and each field is lowercased the
        // same way, so "AB" matches a trip id such as "trab12".
        charText = charText != null ? charText.toLowerCase(Locale.getDefault()) : charText;
        // data can be cleared safely because data1 is a separate list, so nothing is lost.
        this.data.clear();
        if (charText == null || charText.length() == 0) {
            this.data.addAll(this.data1);
        } else {

            for (CabBcbModel wp : this.data1) {
                List<CabBcbChildModel> childItems = wp.getchildlist();
                // No exception is caught in filter, so a null trip id, cab model or child list
                // throws to the caller.
                if (wp.getTrip_id().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getCabModel().toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.data.add(wp);
                    continue;
                }

                for (CabBcbChildModel child : childItems) {

                    // Null children are skipped. A non-null child with a null id, booking id,
                    // contact number or route name throws.
                    if (child != null && (child.getId().toLowerCase(Locale.getDefault()).contains(charText) ||
                            child.getBookingId().toLowerCase(Locale.getDefault()).contains(charText) ||
                            child.getContactNo().toLowerCase(Locale.getDefault()).contains(charText) ||
                            child.getBkg_route_name().toLowerCase(Locale.getDefault()).contains(charText))) {
                        this.data.add(wp);
                        // add each trip only once, even if several children match
                        break;
                    }

                }
            }
        }
        // This redraws the list; the list widget's next getGroupCount call then updates total.
        notifyDataSetChanged();
    }
}
