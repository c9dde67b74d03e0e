/*
 * Looks up the destination notes of one trip or booking by posting its id as JSON to the vendor
 * endpoint over Volley, then lists the returned notes in a dialog.
 * volleyRequestForDestinationNotes takes the body, host URL, headers and request queue from a
 * VolleyVendorClient created in the constructor, shows a loading spinner and enqueues the request.
 * Both listeners dismiss that spinner first. Results arrive asynchronously, so the method returns
 * before any dialog or toast appears, and each call replaces the request and queue fields.
 */
package com.cydetia.utils;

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
import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.DestNotesAdapter;

import gozo.com.booking.Note;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DestinationNotes {

    /**
     * Used to inflate the dialog layout, build the AlertDialog and show toasts, so it must be a
     * context that can host a dialog.
     */
    Context context;
    private JsonObjectRequest jsonObjectRequest = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;

    public DestinationNotes(Context context) {
        this.context = context;
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    /**
     * idType 1 selects a trip id; any other value selects a booking id. With id "42" and idType 1
     * the body is {"tripId":"42"}, and with idType 2 it is {"bookingId":"42"}.
     */
    public void volleyRequestForDestinationNotes(String id, final int idType) {

        // When offline nothing is sent and the user only sees a "Try again." toast.
        if(oHttpVendorClient.isConnected()) {

            JsonObject parameterJson = new JsonObject();
            parameterJson.addProperty((idType == 1) ? "tripId" : "bookingId", id);

            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // The body is captured here from the shared client, so a later call on this client
            // does not change what this request posts.
            oHttpVendorClient.setRawData(new Gson().toJson(parameterJson));
            final byte[] requestBody = oHttpVendorClient.getRawData();

            String sEndPoint = oHttpEIClient.getHostUrl(Request.Method.POST, "vendor/booking/getDestinationNoteList");
            // Shown before enqueuing; each listener below ends it, so every sent request dismisses
            // it.
            ProgressDialogClass.DialogShow_Spin(context, "Loading...");

            jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST,
                            sEndPoint,
                            null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    ProgressDialogClass.DialogEnd();

                                    Gson gson = new Gson();
                                    Type type = new TypeToken<JSONArrayParser<Note>>(){}.getType();
                                    // The response is reparsed with Gson into a generic wrapper of
                                    // Note items so the success flag, message and data list can be
                                    // read.
                                    JSONArrayParser<Note> resp = gson.fromJson(response.toString(), type);

                                    if (resp != null) {
                                        if (resp.isSuccess()) {

                                            // Any exception while reading the data or building the
                                            // dialog is logged and becomes a "Try again." toast.
                                            try {
                                                List<Note> alNote = resp.getData().getDataList();

                                                // A null or empty list shows nothing and no message.
                                                if (alNote != null && alNote.size() > 0) {

                                                    LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                    View viewAlert = layoutInflaterAndroid.inflate(R.layout.alert_dest_notes, null);

                                                    final RecyclerView rvNotesList = (RecyclerView) viewAlert.findViewById(R.id.rv_DestNotesList);

                                                    final DestNotesAdapter notesAdapter = new DestNotesAdapter(alNote, context);
                                                    AlertDialog.Builder builderAlert = new AlertDialog.Builder(context).setCancelable(true).setView(viewAlert);
                                                    // The RecyclerView is wired after the dialog is
                                                    // shown; it still fills because rvNotesList points
                                                    // into the same inflated view the dialog displays.
                                                    builderAlert.show();

                                                    rvNotesList.setHasFixedSize(true);
                                                    rvNotesList.setLayoutManager(new LinearLayoutManager(context));
                                                    rvNotesList.setAdapter(notesAdapter);
                                                }
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                                Toast.makeText(context, "Try again.", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            // A failed response shows the server's message as a
                                            // toast.
                                            Toast.makeText(context, resp.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ProgressDialogClass.DialogEnd();

                                    try {
                                        // Error reporting is left to the vendor client; anything
                                        // it throws is logged so the listener itself does not
                                        // fail.
                                        oHttpVendorClient.exceptionProcess(error);
                                    } catch (Exception e) {
                                        GLogger.error(e);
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
                            // Returns the bytes captured before the request was built, not a body
                            // derived from the null JSON argument.
                            return requestBody;
                        }

                    };
            // The queue comes from the client's certificate and the endpoint, and the retry policy
            // is set before add so it applies from the first attempt.
            requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sEndPoint);
            jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
            requestQueue.add(jsonObjectRequest);

        } else{
            Toast.makeText(context, "Try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
