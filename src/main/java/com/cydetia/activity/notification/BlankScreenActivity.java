/*
 * Shows an in-app dialog for a push notification whose details arrive as Intent extras, then sends
 * the user to the screen that matches the notification's numeric code. onCreate checks the session
 * and the extras' flags (GCMParams plus one of broadcast, advance or vendor_tier) and picks one
 * dialog builder. A logged-out user is instead forwarded to AuthFragmentActivity with the same
 * data, except for the broadcast code 511, which is only displayed. The tier dialog sends the
 * user's choice through Volley, and processFinishTier closes the shared dialog field once the
 * server answers. processFinish turns a JSON booking list into per-code summary dialogs, and two
 * static helpers test whether a string is a URL.
 */
package com.cydetia.activity.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.completed.CompletedListActivity;
import com.cydetia.activity.booking.newtrips.NewAllTripActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.StringtoURLconverter;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlankScreenActivity extends Activity {
    /**
     * Set by processFinish to each parsed booking in turn, so after parsing it holds the last
     * element of the model array; the summary dialogs read their fields from it.
     */
    BookingModel booking;
    /**
     * All three start as empty strings; message is overwritten from the extras in onCreate and
     * strInstruction is built by processFinish for code 514.
     */
    private String tripId = "", message = "", strInstruction = "";
    /**
     * Notification code read with Bundle.getInt, so it is 0 when the key is missing; the tier
     * buttons pass it on to volleyRequestData.
     */
    private int code;
    /**
     * Notification title from the extras; processFinish uses it as the title of every summary
     * dialog.
     */
    private String title;
    /**
     * Queue and request of the latest call; each call to volleyRequest or volleyRequestData
     * replaces both.
     */
    private RequestQueue requestQueue = null;
    /**
     * Both clients stay null until a tier button creates the vendor client and takes the HTTP
     * instance from it, so either request method needs one of those clicks first.
     */
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Fixed at 1 and appended to the error code shown when a request fails.
     */
    int shownotification = 1;
    /**
     * Tier dialog built by customTier; processFinishTier dismisses it, so a tier response must
     * only follow customTier.
     */
    private Dialog dialog;
    /**
     * Decides whether the notification is shown here or handed to the login screen.
     */
    private SessionManager userSession;

    /**
     * Maps null and the text "null" in any letter case to an empty string so such values print as
     * blanks; any other string is returned unchanged.
     */
    public String filterNullValue(String string) {
        if (string != null && !string.equalsIgnoreCase("null")) {
            return string;
        } else {
            return "";
        }
    }

    /**
     * Every dialog path is chosen here from the extras; when none matches, the blank layout stays
     * on screen and the activity is not finished.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_page);
        GLogger.init(this);
        this.userSession = new SessionManager(this);
        if (!this.userSession.isLogin()) {
            // True only when extras exist, contain GCMParams and are not a broadcast with code
            // 511. For example, logged-out extras with GCMParams and code 514 are forwarded, while
            // broadcast plus 511 falls to the else-if below.
            if (!(getIntent().getExtras() == null || !getIntent().getExtras().containsKey("GCMParams") || (getIntent().getExtras() != null && getIntent().getExtras().containsKey("broadcast") && getIntent().getExtras().getInt("code") == 511))) {
                Intent mainIntent = new Intent(this, AuthFragmentActivity.class);
                mainIntent.putExtra("GCMParams", "gcm");
                // extras cannot be null here because the condition above already required
                // GCMParams.
                Bundle extras = getIntent().getExtras();
                if (extras.containsKey("tripId")) {
                    mainIntent.putExtra("tripId", extras.getString("tripId"));
                }
                if (extras.containsKey("username")) {
                    mainIntent.putExtra("username", extras.getString("username"));
                }
                // A missing code becomes 0 and a missing title null; both are forwarded as they
                // are.
                int code = extras.getInt("code");
                String title = extras.getString("title");
                mainIntent.putExtra("code", code);
                mainIntent.putExtra("title", title);
                // An existing instance of the target is reused and everything above it is
                // cleared.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                // Finished so the blank screen does not stay on the back stack under the login
                // screen.
                finish();
            } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("GCMParams") && getIntent().getExtras() != null && getIntent().getExtras().containsKey("broadcast") && getIntent().getExtras().getInt("code") == 511) {
                Bundle extras2 = getIntent().getExtras();
                this.code = extras2.getInt("code");
                this.title = extras2.getString("title");
                this.message = extras2.getString("message");
                // The OK button closes both the dialog and the activity; for this code the
                // logged-out user is not sent to login.
                new AlertDialog.Builder(this).setTitle(this.title).setMessage(this.message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        BlankScreenActivity.this.finish();
                    }
                }).show();
            }
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("GCMParams")) {
            // broadcast is tested before advance and vendor_tier, so extras carrying several of
            // these flags take the first match.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("broadcast")) {
                Bundle oBundle = getIntent().getExtras();
                this.code = oBundle.getInt("code");
                String Title = oBundle.getString("title");
                String Message = oBundle.getString("message");
                this.title = Title;
                this.message = Message;
                // Code 512 gets the dialog with the optional link button; any other broadcast
                // code, including 0 from a missing key, goes to the routing dialog.
                if (this.code == 512) {
                    getNotificationAlert(Title, Message);
                } else {
                    getNotificationAlertall(this, Title, Message, this.code, oBundle);
                }
            } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("advance")) {
                Bundle oBundle2 = getIntent().getExtras();
                this.code = oBundle2.getInt("code");
                String Title2 = oBundle2.getString("title");
                String Message2 = oBundle2.getString("message");
                this.title = Title2;
                this.message = Message2;
                // Only codes 513 and 518 show anything for advance; other codes leave the blank
                // screen open.
                if (this.code == 513 || this.code == 518) {
                    new AlertDialog.Builder(this).setTitle(Title2).setMessage(Message2).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            BlankScreenActivity.this.finish();
                        }
                    }).show();
                }
            } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("vendor_tier")) {
                Bundle oBundle3 = getIntent().getExtras();
                this.code = oBundle3.getInt("code");
                String title2 = oBundle3.getString("title");
                this.title = title2;
                this.message = oBundle3.getString("message");
                // vendor_tier extras with a code other than 527 show nothing.
                if (this.code == 527) {
                    customTier(this, title2, this.message);
                }
            }
        }
    }

    /**
     * Ok returns to HomeActivity and finishes, Cancel only finishes; the link button opens the
     * first URL found in the message.
     */
    private void getNotificationAlert(String Title, final String msg) {
        // Passing null as parent means the layout root's own layout parameters are not applied;
        // the dialog window hosts the view.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);
        TextView txt_Title = (TextView) view.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        TextView txt_Link = (TextView) view.findViewById(R.id.txt_Link);
        txt_Title.setText(Title);
        txt_Message.setText(msg);
        Linkify.addLinks(txt_Message, 1);
        Linkify.addLinks(txt_Message, 15);
        Button btn_openurl = (Button) view.findViewById(R.id.btn_openurl);
        // The button is shown only when StringtoURLconverter finds a URL in the message; when msg
        // is null it keeps the visibility set in the layout file.
        if (msg != null) {
            if (StringtoURLconverter.isExtractUrl(msg)) {
                btn_openurl.setVisibility(View.VISIBLE);
            } else {
                btn_openurl.setVisibility(View.GONE);
            }
        }
        ((Button) view.findViewById(R.id.btn_Cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                BlankScreenActivity.this.finish();
            }
        });
        ((Button) view.findViewById(R.id.btn_Ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                // Ok opens HomeActivity without CLEAR_TOP, unlike the routing dialog below.
                Intent oHomeActivityIntent = new Intent(BlankScreenActivity.this, HomeActivity.class);
                BlankScreenActivity.this.startActivity(oHomeActivityIntent);
                BlankScreenActivity.this.finish();
            }
        });
        ((Button) view.findViewById(R.id.btn_openurl)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The link button does not finish the activity, so the blank screen stays under
                // the opened viewer.
                alertDialog.dismiss();
                // If no app can handle the view intent, startActivity throws; the error is only
                // logged and the dialog is already closed.
                try {
                    Uri uri = Uri.parse(StringtoURLconverter.extractUrl(msg));
                    Intent onlineactivity = new Intent(Intent.ACTION_VIEW, uri);
                    BlankScreenActivity.this.startActivity(onlineactivity);
                    BlankScreenActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Uses the same layout as getNotificationAlert, but only the Ok button gets a listener, and it
     * routes by _code using the original extras in oBundle; con is this activity, passed in from
     * onCreate.
     */
    private void getNotificationAlertall(final Context con, String Title, String Message, final int _code, final Bundle oBundle) {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);
        TextView txt_Title = (TextView) view.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        TextView txt_Link = (TextView) view.findViewById(R.id.txt_Link);
        txt_Title.setText(Title);
        txt_Message.setText(Message);
        Linkify.addLinks(txt_Message, 1);
        Linkify.addLinks(txt_Message, 15);
        ((Button) view.findViewById(R.id.btn_Ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent oAcceptedActivity;
                // Each listed case starts one screen and finishes; an unlisted code such as 0 only
                // closes the dialog and leaves the blank activity open.
                switch (_code) {
                    case 514:
                        Intent oHomeActivityIntent = new Intent(con, NewAllTripActivity.class);
                        oHomeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BlankScreenActivity.this.startActivity(oHomeActivityIntent);
                        BlankScreenActivity.this.finish();
                        return;
                    case 501:
                        Intent oAcceptedActivity2 = new Intent(con, AcceptedActivity.class);
                        oAcceptedActivity2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // tripId is put without a containsKey check, so a missing key forwards a
                        // null extra.
                        oAcceptedActivity2.putExtra("tripId", oBundle.getString("tripId"));
                        oAcceptedActivity2.putExtra("assignedrq", "assignedrq");
                        BlankScreenActivity.this.startActivity(oAcceptedActivity2);
                        BlankScreenActivity.this.finish();
                        return;
                    case 500:
                        Intent oAcceptedActivity3 = new Intent(con, AcceptedActivity.class);
                        oAcceptedActivity3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (oBundle.containsKey("tripId")) {
                            oAcceptedActivity3.putExtra("tripId", oBundle.getString("tripId"));
                        }
                        oAcceptedActivity3.putExtra("acceptedrq", "acceptedrq");
                        BlankScreenActivity.this.startActivity(oAcceptedActivity3);
                        BlankScreenActivity.this.finish();
                        return;
                    case 506:
                        Intent oAcceptedActivity4 = new Intent(con, AcceptedActivity.class);
                        oAcceptedActivity4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // assignedrq plus filterCode is chosen only when status is exactly "5" and
                        // filterCode is nonzero; status "5" with filterCode 2 gives assignedrq and
                        // filterCode 2, while status "5" with filterCode 0, or status "3", gives
                        // acceptedrq.
                        if (oBundle.getString("status") == null || !oBundle.getString("status").equals("5") || oBundle.getInt("filterCode") == 0) {
                            oAcceptedActivity4.putExtra("acceptedrq", "acceptedrq");
                        } else {
                            oAcceptedActivity4.putExtra("assignedrq", "assignedrq");
                            oAcceptedActivity4.putExtra("filterCode", oBundle.getInt("filterCode"));
                        }
                        if (oBundle.containsKey("tripId")) {
                            oAcceptedActivity4.putExtra("tripId", oBundle.getString("tripId"));
                        }
                        BlankScreenActivity.this.startActivity(oAcceptedActivity4);
                        BlankScreenActivity.this.finish();
                        return;
                    case 507:
                        // Status "3" in any case opens accepted trips, "5" opens assigned trips,
                        // and anything else, null included, goes home; all three get CLEAR_TOP and
                        // the accepted_immediate marker.
                        if (oBundle.getString("status") == null || !oBundle.getString("status").equalsIgnoreCase("3")) {
                            if (oBundle.getString("status") == null || !oBundle.getString("status").equalsIgnoreCase("5")) {
                                oAcceptedActivity = new Intent(con, HomeActivity.class);
                            } else {
                                oAcceptedActivity = new Intent(con, AcceptedActivity.class);
                                oAcceptedActivity.putExtra("assignedrq", "assignedrq");
                            }
                        } else {
                            oAcceptedActivity = new Intent(con, AcceptedActivity.class);
                            oAcceptedActivity.putExtra("acceptedrq", "acceptedrq");
                        }
                        oAcceptedActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        oAcceptedActivity.putExtra("accepted_immediate", "accepted_immediate");
                        BlankScreenActivity.this.startActivity(oAcceptedActivity);
                        BlankScreenActivity.this.finish();
                        return;
                    case 516:
                        Intent oAcceptedActivity5 = new Intent(con, AcceptedActivity.class);
                        oAcceptedActivity5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        oAcceptedActivity5.putExtra("acceptedrq", "acceptedrq");
                        oAcceptedActivity5.putExtra("accepted_immediate", "accepted_immediate");
                        if (oBundle.containsKey("tripId")) {
                            oAcceptedActivity5.putExtra("tripId", oBundle.getString("tripId"));
                        }
                        BlankScreenActivity.this.startActivity(oAcceptedActivity5);
                        BlankScreenActivity.this.finish();
                        return;
                    case 540:
                        Intent oHomeActivityIntent2 = new Intent(con, HomeActivity.class);
                        oHomeActivityIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BlankScreenActivity.this.startActivity(oHomeActivityIntent2);
                        BlankScreenActivity.this.finish();
                        return;
                    // Codes 502 and 503 lead to the same completed list with the tripId from the
                    // extras, and 504, 505 and 540 all go home.
                    case 502:
                        Intent oHomeActivityIntent3 = new Intent(con, CompletedListActivity.class);
                        oHomeActivityIntent3.putExtra("tripId", oBundle.getString("tripId"));
                        oHomeActivityIntent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BlankScreenActivity.this.startActivity(oHomeActivityIntent3);
                        BlankScreenActivity.this.finish();
                        return;
                    case 503:
                        Intent oHomeActivityIntent4 = new Intent(con, CompletedListActivity.class);
                        oHomeActivityIntent4.putExtra("tripId", oBundle.getString("tripId"));
                        oHomeActivityIntent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BlankScreenActivity.this.startActivity(oHomeActivityIntent4);
                        BlankScreenActivity.this.finish();
                        return;
                    case 504:
                        Intent oDeclinedGotoHomeIntent = new Intent(con, HomeActivity.class);
                        oDeclinedGotoHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BlankScreenActivity.this.startActivity(oDeclinedGotoHomeIntent);
                        BlankScreenActivity.this.finish();
                        return;
                    case 505:
                        Intent oDeclinedGotoHomeIntent2 = new Intent(con, HomeActivity.class);
                        oDeclinedGotoHomeIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BlankScreenActivity.this.startActivity(oDeclinedGotoHomeIntent2);
                        BlankScreenActivity.this.finish();
                        return;
                    default:
                        return;
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the vendor client's pending params to _uri and hands the body to processFinishTier;
     * the spinner shown first is closed in both the success and the error listener.
     */
    private void volleyRequestData(final String _uri, int method, final int code) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        // The host URL comes from oHttpEIClient, so a tier button must have set that field before
        // this runs.
        final String strUrl = this.oHttpEIClient.getHostUrl(method, _uri);
        this.stringRequest = new StringRequest(method, strUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                BlankScreenActivity.this.processFinishTier(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // The failure dialog only reports an error code; the activity and any tier dialog
                // stay open.
                ProgressDialogClass.getAlertErrorCode(BlankScreenActivity.this, "Error", "VND-SN-NW" + BlankScreenActivity.this.shownotification);
            }
        }) {
            // Volley reads body params and headers when it sends the request, so they reflect the
            // vendor client's state at send time.
            protected Map<String, String> getParams() {
                return BlankScreenActivity.this.oHttpVendorClient.getParam();
            }

            public Map<String, String> getHeaders() {
                return BlankScreenActivity.this.oHttpVendorClient.getHeader();
            }
        };
        // A queue is obtained for each request from the vendor client's certificate and the target
        // URL.
        this.requestQueue = this.oHttpEIClient.getRequestQueue(this.oHttpVendorClient.getCertificate(), strUrl);
        this.stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        this.requestQueue.add(this.stringRequest);
    }

    /**
     * Same request flow as volleyRequestData, but the response goes to processFinish together with
     * code, which selects the summary dialog.
     */
    private void volleyRequest(final String _uri, int method, final int code) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String strUrl = this.oHttpEIClient.getHostUrl(method, _uri);
        this.stringRequest = new StringRequest(method, strUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                BlankScreenActivity.this.processFinish(response, code);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(BlankScreenActivity.this, "Error", "VND-SN-NW" + BlankScreenActivity.this.shownotification);
            }
        }) {
            protected Map<String, String> getParams() {
                return BlankScreenActivity.this.oHttpVendorClient.getParam();
            }

            public Map<String, String> getHeaders() {
                return BlankScreenActivity.this.oHttpVendorClient.getHeader();
            }
        };
        this.requestQueue = this.oHttpEIClient.getRequestQueue(this.oHttpVendorClient.getCertificate(), strUrl);
        this.stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        this.requestQueue.add(this.stringRequest);
    }

    /**
     * Success and failure take the same steps: close the tier dialog, toast the server's message
     * and go home. A body that is not JSON or has no success key is only logged and leaves the
     * tier dialog open; a missing message throws after the dismiss, so the dialog closes with no
     * toast and no navigation.
     */
    private void processFinishTier(String response) {
        try {
            Log.e("Gozo bcb result : ", "" + response);
            JSONObject resultObject = new JSONObject(response);
            if (resultObject.getBoolean("success")) {
                this.dialog.dismiss();
                Toast.makeText(this, resultObject.getString("message"), Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                return;
            }
            this.dialog.dismiss();
            Toast.makeText(this, resultObject.getString("message"), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * A dialog without a title, full width and as tall as its content. The dialog cannot be
     * cancelled, so one of the two buttons must be pressed.
     */
    private void customTier(Context cont, String title, String message) {
        // The new dialog replaces the field that processFinishTier later dismisses.
        this.dialog = new Dialog(cont);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.tier_dialog);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        TextView tvMessage = (TextView) this.dialog.findViewById(R.id.tv_message_tier);
        TextView tvTitle = (TextView) this.dialog.findViewById(R.id.tv_title);
        tvMessage.setText(message);
        tvTitle.setText(title);
        Button btnYes = (Button) this.dialog.findViewById(R.id.btnYes);
        ((Button) this.dialog.findViewById(R.id.btnNo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh client is made on each click; with no connection nothing is sent and the
                // dialog stays, since it cannot be cancelled.
                BlankScreenActivity.this.oHttpVendorClient = new VolleyVendorClient(BlankScreenActivity.this);
                if (BlankScreenActivity.this.oHttpVendorClient.isConnected()) {
                    BlankScreenActivity.this.oHttpEIClient = BlankScreenActivity.this.oHttpVendorClient.getHttpInstance();
                    JSONObject oJsonParameters = new JSONObject();
                    try {
                        oJsonParameters.put("tire", "0");
                        // setParam stores the value that getParams returns when Volley sends the
                        // request.
                        BlankScreenActivity.this.oHttpVendorClient.setParam("data", oJsonParameters.toString());
                        BlankScreenActivity.this.volleyRequestData("vendor/users/upgradeTire", 1, BlankScreenActivity.this.code);
                    } catch (JSONException je) {
                        GLogger.error(je);
                    }
                }
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlankScreenActivity.this.oHttpVendorClient = new VolleyVendorClient(BlankScreenActivity.this);
                if (BlankScreenActivity.this.oHttpVendorClient.isConnected()) {
                    BlankScreenActivity.this.oHttpEIClient = BlankScreenActivity.this.oHttpVendorClient.getHttpInstance();
                    JSONObject oJsonParameters = new JSONObject();
                    try {
                        oJsonParameters.put("tire", "1");
                        BlankScreenActivity.this.oHttpVendorClient.setParam("data", oJsonParameters.toString());
                        BlankScreenActivity.this.volleyRequestData("vendor/users/upgradeTire", 1, BlankScreenActivity.this.code);
                    } catch (JSONException je) {
                        GLogger.error(je);
                    }
                }
            }
        });
        this.dialog.show();
    }

    /**
     * Parses the model array of a booking response, then shows one summary dialog chosen by typea;
     * cases 514, 501, 502, 503 and 506 also clear AppData.oBcbData before leaving.
     */
    public void processFinish(String output, int typea) {
        // mapiterator keys each booking by its array index, so key 0 is the first booking, while
        // this.booking ends as the last.
        Hashtable<Integer, BookingModel> mapiterator = new Hashtable<>();
        ArrayList<String> results = new ArrayList<>();
        try {
            Log.e("Gozo bcb result : ", "" + output);
            JSONObject resultObject = new JSONObject(output);
            JSONArray oCabArray = resultObject.getJSONArray("model");
            String vendor_amount = "";
            String booking_id = "";
            // Each field read with getString throws JSONException when its key is missing, even
            // where the result is discarded, so a booking lacking any of these keys sends the
            // method into the catch before a dialog appears.
            for (int i = 0; i < oCabArray.length(); i++) {
                JSONObject Obookingdetails = oCabArray.getJSONObject(i);
                this.booking = new BookingModel();
                this.booking.setJSONToModel(Obookingdetails);
                Obookingdetails.getString("bkg_due_amount");
                vendor_amount = Obookingdetails.getString("vendor_amount");
                // vendor_amount and booking_id are overwritten per element, so the dialogs show
                // the last booking's values.
                booking_id = Obookingdetails.getString("bcb_id");
                Obookingdetails.getString("bkg_id");
                Obookingdetails.getString("driver_name");
                Obookingdetails.getString("cab_number");
                Obookingdetails.getString("amount");
                String routeName = Obookingdetails.getString("bkg_route_name");
                // Only the whole name is trimmed before splitting on "-", so parts keep inner
                // spaces: "X - Y" gives "X " and " Y". A part is added only if not present,
                // keeping first-seen order; routes "A-B" and "B-C" give [A, B, C].
                for (String routePart : routeName.trim().split("-")) {
                    if (!results.contains(routePart)) {
                        results.add(routePart);
                    }
                }
                Obookingdetails.getString("cab_type");
                mapiterator.put(new Integer(i), this.booking);
            }
            // With an empty model array the loop never runs, this.booking keeps its earlier value,
            // null on first use, and the cases that read it throw into the catch.
            switch (typea) {
                case 514:
                    // The instruction line is added only for a non-blank special instruction.
                    if (!this.booking.getSpecial_instruction().trim().equalsIgnoreCase("")) {
                        this.strInstruction = "Special Instructions : " + this.booking.getSpecial_instruction();
                    } else {
                        this.strInstruction = "";
                    }
                    // Lists route, pickup date, vendor amount and cab type of the last booking
                    // plus the instruction line; View opens the new-trips list.
                    new AlertDialog.Builder(this).setTitle(this.title).setMessage(this.booking.getBkg_route_name() + "\n\nPickup Date : " + this.booking.getPickupDate() + "\nVendor Amount : " + this.booking.getVendor_amount() + "/-\nCab Type : " + this.booking.getCabType() + "\n" + this.strInstruction).setPositiveButton("View", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent oAcceptedActivity = new Intent(BlankScreenActivity.this, NewAllTripActivity.class);
                            AppData.oBcbData.cleardata();
                            BlankScreenActivity.this.startActivity(oAcceptedActivity);
                            BlankScreenActivity.this.finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    return;
                case 506:
                    // Trip id and amount come from the last element's bcb_id and vendor_amount
                    // rather than from the model getters.
                    new AlertDialog.Builder(this).setTitle(this.title).setMessage("Trip id : " + booking_id + "\n" + this.booking.getBkg_route_name() + "\nPick up Location : " + this.booking.getPickupAddress() + "\nDrop Location : " + this.booking.getDropAddress() + "\nPick up Date : " + this.booking.getPickupDate() + "\nUserName : " + this.booking.getUserName() + "\n Amount : " + vendor_amount + "/-").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent oAcceptedActivity = new Intent(BlankScreenActivity.this, AcceptedActivity.class);
                            AppData.oBcbData.cleardata();
                            oAcceptedActivity.putExtra("acceptedrq", "acceptedrq");
                            BlankScreenActivity.this.startActivity(oAcceptedActivity);
                            BlankScreenActivity.this.finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    return;
                case 501:
                    new AlertDialog.Builder(this).setTitle(this.title).setMessage("Trip id : " + booking_id + "\n" + this.booking.getBkg_route_name() + "\nPick up Location : " + this.booking.getPickupAddress() + "\nDrop Location : " + this.booking.getDropAddress() + "\nPick up Date : " + this.booking.getPickupDate() + "\nUserName : " + this.booking.getUserName() + "\nAmount : " + this.booking.getAmount() + "/-\nCustomer's email Id : " + this.booking.getUserEmail() + "\nDriver's Name : " + this.booking.getDriverName() + "\nDriver's Phone : +91" + this.booking.getDriverNo() + "\nCab number : " + this.booking.getCabNumber() + "\nCab Type : " + this.booking.getCabAssigned()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent oAcceptedActivity = new Intent(BlankScreenActivity.this, AcceptedActivity.class);
                            AppData.oBcbData.cleardata();
                            oAcceptedActivity.putExtra("assignedrq", "assignedrq");
                            BlankScreenActivity.this.startActivity(oAcceptedActivity);
                            BlankScreenActivity.this.finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    return;
                case 507:
                    // The first booking's pickup date is split on spaces into the date and then
                    // the time plus the third part; "D T P" shows date D and time "T P", and fewer
                    // than three parts throws into the catch.
                    new AlertDialog.Builder(this).setTitle(this.title).setMessage(this.title + "\n--------------------------------------------\n" + "Trip id : " + booking_id + "\nRoutes : " + filterNullValue(results.toString()) + "\nPick up Date : " + mapiterator.get(Integer.valueOf(0)).getPickupDate().split(" ")[0] + "\nPick up Time : " + mapiterator.get(Integer.valueOf(0)).getPickupDate().split(" ")[1] + " " + mapiterator.get(Integer.valueOf(0)).getPickupDate().split(" ")[2] + "\nDriver's Name : " + filterNullValue(this.booking.getDriverName()) + "\nDriver's Phone : +91" + filterNullValue(this.booking.getDriverNo()) + "\nCab number : " + filterNullValue(this.booking.getCabNumber()) + "\nCab Type : " + filterNullValue(this.booking.getCabType())).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent oHomeActivityIntent = new Intent(BlankScreenActivity.this, HomeActivity.class);
                            BlankScreenActivity.this.startActivity(oHomeActivityIntent);
                            BlankScreenActivity.this.finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    return;
                case 502:
                    // Codes 502 and 503 build identical dialogs and both lead to the completed
                    // list.
                    new AlertDialog.Builder(this).setTitle(this.title).setMessage("Trip id : " + booking_id + "\n" + this.booking.getBkg_route_name() + "\nPick up Location : " + this.booking.getPickupAddress() + "\nDrop Location : " + this.booking.getDropAddress() + "\nPick up Date :" + this.booking.getPickupDate() + "\nUserName : " + this.booking.getUserName() + "\nAmount : " + this.booking.getAmount() + "/-\nCustomer's email Id : " + this.booking.getUserEmail() + "\nDriver's Name : " + this.booking.getDriverName() + "\nDriver's Phone : +91" + this.booking.getDriverNo() + "\nCab number : " + this.booking.getCabNumber() + "\nCab Type : " + this.booking.getCabType()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent oHomeActivityIntent = new Intent(BlankScreenActivity.this, CompletedListActivity.class);
                            AppData.oBcbData.cleardata();
                            BlankScreenActivity.this.startActivity(oHomeActivityIntent);
                            BlankScreenActivity.this.finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    return;
                case 503:
                    new AlertDialog.Builder(this).setTitle(this.title).setMessage("Trip id : " + booking_id + "\n" + this.booking.getBkg_route_name() + "\nPick up Location : " + this.booking.getPickupAddress() + "\nDrop Location : " + this.booking.getDropAddress() + "\nPick up Date :" + this.booking.getPickupDate() + "\nUserName : " + this.booking.getUserName() + "\nAmount : " + this.booking.getAmount() + "/-\nCustomer's email Id : " + this.booking.getUserEmail() + "\nDriver's Name : " + this.booking.getDriverName() + "\nDriver's Phone : +91" + this.booking.getDriverNo() + "\nCab number : " + this.booking.getCabNumber() + "\nCab Type : " + this.booking.getCabType()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent oHomeActivityIntent = new Intent(BlankScreenActivity.this, CompletedListActivity.class);
                            AppData.oBcbData.cleardata();
                            BlankScreenActivity.this.startActivity(oHomeActivityIntent);
                            BlankScreenActivity.this.finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    return;
                case 505:
                    // Unlike 504 and 507, driver and cab fields are printed without
                    // filterNullValue, so a null shows as the text null.
                    new AlertDialog.Builder(this).setTitle(this.title).setMessage("Trip id : " + booking_id + "\n" + "Routes : " + results.toString() + "\nPick up Date : " + mapiterator.get(Integer.valueOf(0)).getPickupDate() + "\n\nDriver's Name : " + this.booking.getDriverName() + "\nDriver's Phone : +91" + this.booking.getDriverNo() + "\nCab number : " + this.booking.getCabNumber() + "\nCab Type : " + this.booking.getCabType()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent oHomeActivityIntent = new Intent(BlankScreenActivity.this, HomeActivity.class);
                            BlankScreenActivity.this.startActivity(oHomeActivityIntent);
                            BlankScreenActivity.this.finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    return;
                case 504:
                    // Shows the same fields as 505 but repeats the title above a rule line and
                    // blanks null values.
                    new AlertDialog.Builder(this).setTitle(this.title).setMessage(this.title + "\n--------------------------------------------\n" + "Trip id : " + booking_id + "\nRoutes : " + results.toString() + "\nPick up Date : " + mapiterator.get(Integer.valueOf(0)).getPickupDate() + "\n\nDriver's Name : " + filterNullValue(this.booking.getDriverName()) + "\nDriver's Phone : +91" + filterNullValue(this.booking.getDriverNo()) + "\nCab number : " + filterNullValue(this.booking.getCabNumber()) + "\nCab Type : " + filterNullValue(this.booking.getCabType())).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent oHomeActivityIntent = new Intent(BlankScreenActivity.this, HomeActivity.class);
                            BlankScreenActivity.this.startActivity(oHomeActivityIntent);
                            BlankScreenActivity.this.finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Closes any progress spinner when the activity pauses, for example when a dialog button
     * starts another screen; failures of that call are only logged.
     */
    protected void onPause() {
        super.onPause();
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    private static final Pattern urlPattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)" + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*" + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)", 42);

    /**
     * Empty or null input is rejected first. The text must match Patterns.WEB_URL in full; failing
     * that, it is still accepted when URLUtil sees an http or https prefix and java.net.URL parses
     * it.
     */
    public static boolean checkURL(CharSequence input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        boolean isUrl = Patterns.WEB_URL.matcher(input).matches();
        if (!isUrl) {
            String url = "" + input;
            if (URLUtil.isNetworkUrl(url)) {
                try {
                    new URL(url);
                    isUrl = true;
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }
        return isUrl;
    }

    /**
     * Valid only when java.net.URL parses the string and toURI also accepts it; any exception,
     * null input included, returns false. A path containing a space can pass the URL constructor
     * but fails toURI.
     */
    public static boolean isValid(String url) {
        try {
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
