/*
 * Lists zones in a RecyclerView with text search, a placeholder row when the shown list is empty,
 * and an optional switch on each row that includes or excludes the zone on the server.
 * zoneArrayList is what is shown and is cleared in place by filter, while tempZoneList holds the
 * full set that searches run against and that row-tap indexes refer to. Flipping a switch stores a
 * JSON body in the VolleyVendorClient's params, then volleyRequestUpdate sends a POST whose
 * getParams and getHeaders read back from that client. On a successful reply the matching zone's
 * type is updated and the rows rebind. On failure or when offline they also rebind, and the switch
 * goes back to the stored type.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.Zone;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Zone> zoneArrayList;
    private onSelectZoneListener onSelectZoneListener;
    /**
     * Passed through the request to the response handler, where "add" sets the zone type to "1"
     * and "remove" sets it to "0".
     */
    public static final String INCLUDE_ZONE = "add";
    public static final String EXCLUDE_ZONE = "remove";
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_ITEM = 0;


    private RequestQueue requestQueue = null;
    VolleyVendorClient oHttpVendorClient;
    private HttpEIClient oHttpEIClient = null;
    private StringRequest stringRequest;
    /**
     * When false the switch is hidden on every row, so rows only report taps.
     */
    boolean selectItem = false;
    ArrayList<Zone> tempZoneList;

    public ZoneAdapter(Context context, ArrayList<Zone> zoneArrayList, boolean selectItem) {
        this.context = context;
        this.zoneArrayList = zoneArrayList;
        tempZoneList = new ArrayList<>();
        // Copies the elements into a separate list, so clearing zoneArrayList in filter does not
        // empty the full set.
        tempZoneList.addAll(zoneArrayList);
        this.oHttpVendorClient = new VolleyVendorClient(context);
        // The context must implement onSelectZoneListener or this cast throws ClassCastException.
        this.onSelectZoneListener = (onSelectZoneListener) context;
        this.selectItem = selectItem;
    }

    /**
     * Case-insensitive substring match on the zone name. For example, "NOR" becomes "nor" and
     * keeps "North Zone", because "north zone" contains it. Null text changes nothing, empty text
     * restores every zone, and zones with a null name are dropped by any non-empty search.
     */
    public void filter(String charText) {
        if (charText != null) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clears in place the same list object that was passed to the constructor or to
            // setZoneList, so that caller's list changes too.
            zoneArrayList.clear();
            if (charText.length() == 0) {
                zoneArrayList.addAll(tempZoneList);
            } else {
                for (Zone bookTitle : tempZoneList) {
                    if (bookTitle.getname() != null && bookTitle.getname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        zoneArrayList.add(bookTitle);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // regular row when the list has items, placeholder row otherwise
        if (viewType == VIEW_TYPE_ITEM) {
            View driverListItem = inflater.inflate(R.layout.item_switch, parent, false);
            return new ZoneListViewHolder(driverListItem);
        } else {
            View emptyListView = inflater.inflate(R.layout.no_item_layout, parent, false);
            return new EmptyListViewHolder(emptyListView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (zoneArrayList.size() < 1) {
            ((EmptyListViewHolder) holder).emptyListMessage.setText(context.getResources().getString(R.string.no_records));
        } else {
            final ZoneListViewHolder zoneListViewHolder = (ZoneListViewHolder) holder;
            final Zone zone = zoneArrayList.get(position);

            zoneListViewHolder.bind(zone);
            zoneListViewHolder.ll_zone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index in the full list, so a tap still reports the right zone while a search
                    // is narrowing the rows.
                    onSelectZoneListener.onSelectZone(tempZoneList.indexOf(zone));
                }
            });


        }

    }

    @Override
    public int getItemViewType(int position) {
        return zoneArrayList.size() < 1 ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return zoneArrayList.size() < 1 ? 1 : zoneArrayList.size();
    }

    /**
     * The displayed reference is always swapped, but the full copy is refreshed and rows redrawn
     * only for a non-empty list.
     */
    public void setZoneList(ArrayList<Zone> zoneArrayList) {
        this.zoneArrayList = zoneArrayList;
        if (zoneArrayList != null && zoneArrayList.size() > 0) {
            if (tempZoneList.size() > 0) {
                tempZoneList.clear();
            }
            tempZoneList.addAll(zoneArrayList);
            notifyDataSetChanged();
        }
    }

    private class ZoneListViewHolder extends RecyclerView.ViewHolder {
        Switch swh_status;
        TextView Textview1;
        LinearLayout ll_zone, llsearch;


        public ZoneListViewHolder(View convertView) {
            super(convertView);
            swh_status = (Switch) convertView.findViewById(R.id.swh_btn);

            // Decided once per holder, since selectItem is fixed for the adapter's lifetime.
            if (!selectItem) {
                swh_status.setVisibility(View.GONE);
            }
            Textview1 = (TextView) convertView.findViewById(R.id.Textview1);
            ll_zone = (LinearLayout) convertView.findViewById(R.id.ll_zone);

            llsearch = (LinearLayout) convertView.findViewById(R.id.llsearch);
        }

        public void bind(final Zone zone) {
            // A zone with no name shows the search layout instead of the zone row.
            if (zone.getname() == null) {
                llsearch.setVisibility(View.VISIBLE);
                ll_zone.setVisibility(View.GONE);
            } else {
                ll_zone.setVisibility(View.VISIBLE);
                llsearch.setVisibility(View.GONE);
            }

            final String zone_id = zone.getId();
            String zoneType = zone.getZonetype();

            Textview1.setText(zone.getname());

            // Zone type "1" means included, shown as the switch on.
            if (zoneType.equalsIgnoreCase("1")) {
                swh_status.setChecked(true);
            } else {
                swh_status.setChecked(false);
            }

            swh_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline, rebinding sets the switch back from the unchanged zone type,
                    // undoing the user's flip.
                    if (oHttpVendorClient.isConnected()) {
                        // Must be fetched before volleyRequestUpdate, which uses this client for
                        // the URL and the request queue.
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("zon_id", zone_id);
                            // The switch has already flipped when the click arrives, so checked
                            // sends "1" (include) and unchecked sends "0".
                            jsonObject.put("flag", ((Switch) v).isChecked() ? "1" : "0");

                            // Stored on the client rather than passed along; the request's
                            // getParams reads it when Volley sends the request.
                            oHttpVendorClient.setParam("data", jsonObject.toString());
                            volleyRequestUpdate("vendor/vehicletype/zone_update", Request.Method.POST, zone_id, (((Switch) v).isChecked()) ? INCLUDE_ZONE : EXCLUDE_ZONE);
                        } catch (JSONException e) {
                            GLogger.error(e);
                        }


                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        TextView emptyListMessage;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            emptyListMessage = (TextView) itemView.findViewById(R.id.empty_message);
        }
    }

    public interface onSelectZoneListener {
        void onSelectZone(int mPosition);
    }

    /**
     * Shows a spinner, POSTs to the given path on the client's host and queues the request. The
     * response or error handlers dismiss the spinner and rebind the rows.
     */
    private void volleyRequestUpdate(final String _uri, int methodName, final String zone_id, final String zoneStatus) {
        //To Show ProgressBar
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
        String url = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ProgressDialogClass.DialogEnd();
                        if (response != null) {
                            try {
                                JSONObject jsnresponse = new JSONObject(response);
                                boolean success = jsnresponse.getBoolean("success");
                                // Updates the zone objects themselves, which are the same objects
                                // held in tempZoneList, so the full list sees the new type too.
                                if (success) {

                                    for (Zone zone : zoneArrayList) {
                                        if (zone.getId().equals(zone_id)) {
                                            zone.setZonetype((zoneStatus.equals(INCLUDE_ZONE)) ? "1" : "0");
                                        }
                                    }
                                } else {
                                    // On a reported failure the zone type is left as it was, so
                                    // the rebind below turns the switch back.
                                    String error = jsnresponse.getString("error");
                                    ProgressDialogClass.getAlert(context, "Error", error);
                                }

                                // Runs on both success and failure so every switch matches the
                                // stored zone type.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {
                                    GLogger.error(ex);
                                }
                            }
                        } else {
                            try {
                                Toast.makeText(context, "Error occurred.", Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                GLogger.error(ex);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network error or a non-success HTTP status leaves zone types
                        // untouched, so the rebind reverts the switch.
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
                        notifyDataSetChanged();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }
        };

        // The queue comes from the client using its certificate and the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // The retry policy is built from 5 * 1000 = 5000.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(stringRequest);
    }

}
