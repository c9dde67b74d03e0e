/*
 * Fetches the destination notes for one booking or trip and shows them in a dialog.
 * volleyRequestForDestinationNotes checks connectivity, builds a JSON body, shows a spinner and
 * posts through a queue obtained from the VolleyVendorClient. The response listener parses the
 * reply with Gson into a JSONArrayParser of Note. A non-empty list is shown in an AlertDialog that
 * hosts a RecyclerView. Both listeners end the spinner, and failures surface as toasts or through
 * the client's exceptionProcess.
 */
package com.cydetia.utils.destinationNotes;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.DestNotesAdapter;

import gozo.com.booking.Note;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DestinationNotesUtils {

    /**
     * Request, queue and client are fields that each call overwrites, so they describe only the
     * most recent request.
     */
    private JsonObjectRequest jsonObjectRequest = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    Context context;

    public DestinationNotesUtils(Context context) {
        this.context = context;
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    /**
     * A loadingFrom of 1 sends the id as "tripId"; any other value sends it as "bookingId". For
     * example, loadingFrom 2 with "123" posts {"bookingId":"123"}. When offline, nothing is queued
     * and no spinner appears.
     */
    public void volleyRequestForDestinationNotes(String bookingId, int loadingFrom) {
        if (oHttpVendorClient.isConnected()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(loadingFrom == 1 ? "tripId" : "bookingId", bookingId);
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // The JSON here becomes the request body through the getBody override, not through the
            // null body given to the constructor. It is captured now, so a later call on this
            // client does not change what this request posts.
            oHttpVendorClient.setRawData(new Gson().toJson(jsonObject));
            final byte[] requestBody = oHttpVendorClient.getRawData();
            String sURL = oHttpEIClient.getHostUrl(1, "vendor/booking/getDestinationNoteList");

            // The spinner is shown before the request is queued. Each listener calls DialogEnd
            // first, so it closes on success and on error alike.
            ProgressDialogClass.DialogShow_Spin(context, "Loading...");
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, sURL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ProgressDialogClass.DialogEnd();
                            Gson oGson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic argument Note.
                            // Gson needs it to build Note elements instead of generic maps.
                            Type orderListType = new TypeToken<JSONArrayParser<Note>>() {
                            }.getType();
                            // The Volley JSONObject is turned back into text because Gson parses
                            // from a string.
                            JSONArrayParser<Note> jsonArrayParser = oGson.fromJson(response.toString(), orderListType);
                            // A null parse result closes the spinner and shows nothing.
                            if (jsonArrayParser != null) {
                                if (jsonArrayParser.isSuccess()) {
                                    try {
                                        // A null or empty list shows no dialog and no toast. A
                                        // runtime failure here, such as getData returning null, is
                                        // caught and shown as "Try again.".
                                        List noteList = jsonArrayParser.getData().getDataList();
                                        if (noteList != null && noteList.size() > 0) {
                                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            // The view is inflated and kept in a local variable so
                                            // its RecyclerView can still be set up after the
                                            // dialog is shown.
                                            final View dialogView = inflater.inflate(R.layout.alert_dest_notes, null);
                                            RecyclerView rv_destNotesList = (RecyclerView)dialogView.findViewById(R.id.rv_DestNotesList);
                                            DestNotesAdapter destNotesAdapter = new DestNotesAdapter(noteList, context);
                                            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
                                            alertbox
                                                    .setCancelable(true)
                                                    .setView(dialogView)
                                                    .show();

                                            // The layout manager and adapter are attached after
                                            // show. The list fills in once the adapter is set.
                                            rv_destNotesList.setHasFixedSize(true);
                                            rv_destNotesList.setLayoutManager(new LinearLayoutManager(context));
                                            rv_destNotesList.setAdapter(destNotesAdapter);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "Try again.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // When "success" is false, the server's own message is shown
                                    // as the toast.
                                    Toast.makeText(context, jsonArrayParser.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressDialogClass.DialogEnd();
                    try {
                        // The vendor client interprets the Volley error. Anything it throws is
                        // logged so the listener returns normally.
                        oHttpVendorClient.exceptionProcess(error);
                    } catch (Exception e) {
                        e.printStackTrace();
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

                @Override
                public byte[] getBody() {
                    return requestBody;
                }
            };
            requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sURL);
            // The retry policy is given 5 * 1000 = 5000, the same value CabAvailableList uses.
            jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(context, "Try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
