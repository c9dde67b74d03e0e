/*
 * Turns a push-notification launch into a dialog and, usually, a jump to another screen. onCreate
 * reads the launch intent's extras. For a logged-in session with a "GCMParams" extra, the key
 * "broadcast", "advance" or "vendor_tier" picks the dialog style, and the int "code" picks what it
 * shows and where OK leads. A logged-out session forwards the extras to AuthFragmentActivity,
 * except for broadcast code 511. The tier dialog's buttons post a choice through Volley, and
 * processFinishTier turns the JSON reply into a toast and a return to HomeActivity. The fields
 * code, title, message, dialog and the two HTTP clients are shared between the dialog builders and
 * the network callbacks.
 */
package com.cydetia.activity.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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

/**
 * Relay screen: its own layout sits behind whichever dialog is raised, and each jump to another
 * screen is followed by finish(), so this activity leaves the back stack once a destination is
 * chosen.
 */
public class NotificationCommonHandelerActivity extends Activity {
    private static final Pattern urlPattern = Pattern
            .compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
                            + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
                            + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
                    Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private String tripId = "";
    /**
     * Notification code read from the extras in onCreate; the tier buttons pass it on to
     * volleyRequestData. A missing "code" extra reads as 0, because Bundle.getInt defaults to 0.
     */
    private int code;
    /**
     * Set from the extras in onCreate; Bundle.getString gives null when the key is absent.
     * processFinish uses it as every dialog title.
     */
    private String title;
    private String message = "";
    /**
     * Built by processFinish for code 514: it holds a labelled special-instruction line, or ""
     * when the booking has none.
     */
    private String strInstruction = "";
    /**
     * Decides in onCreate whether the logged-in routing or the login-redirect routing runs.
     */
    private SessionManager userSession;
    /**
     * Rebuilt for each element of the "model" array in processFinish, so after the loop it holds
     * the last element; the summary dialogs read most of their fields from it.
     */
    BookingModel booking;
    /**
     * The tier dialog built by customTier. processFinishTier dismisses it, so that reply is only
     * handled after customTier has assigned it.
     */
    private Dialog dialog;
    /**
     * Queue returned by oHttpEIClient for the request host; it is replaced on every call to
     * volleyRequestData or volleyRequest.
     */
    private RequestQueue requestQueue = null;
    /**
     * Assigned only inside the tier buttons' click handlers, from oHttpVendorClient. Both request
     * methods dereference it, so one of those handlers must run before either method is called.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * A new instance is created on every tier button click. It holds the form parameters and
     * headers that the StringRequest reads through getParams and getHeaders, so setParam must come
     * before the request is queued.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Appended to the error code shown on a network failure. Nothing in this class reassigns it,
     * so the shown code is "VND-SN-NW1".
     */
    int shownotification = 1;

    /**
     * Blanks out values that are null or the literal text "null" in any letter case, so JSON
     * fields sent as "null" print as empty in dialogs. For example, "NULL" gives "" and "abc"
     * gives "abc".
     */
    public String filterNullValue(String data){
        if(data == null || data.equalsIgnoreCase("null"))
            return "";
        else
            return data;
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout is set before any dialog is raised, so the dialogs appear over this
        // activity's own screen.
        setContentView(R.layout.activity_notification_common_handeler);

        userSession = new SessionManager(this);
        // Must run before any GLogger.error call, because the catch blocks and click handlers
        // below log through it.
        GLogger.init(this);

        if (userSession.isLogin()) {

            // Without a "GCMParams" extra, the logged-in path shows nothing and the activity just
            // displays its layout.
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey(
                    "GCMParams")) {
                // Kept so getNotificationAlertall can read per-code extras such as "tripId",
                // "status" and "filterCode" when OK is tapped.
                Bundle oBundle = getIntent().getExtras();
                // The keys are tested in the order broadcast, advance, vendor_tier, so an intent
                // carrying more than one of them is handled only as the first that matches.
                if (getIntent().getExtras() != null
                        && getIntent().getExtras().containsKey(
                        "broadcast")) {

                    // A missing code reads as 0. No case in getNotificationAlertall matches 0, so
                    // its OK button then only dismisses the dialog.
                    code = oBundle.getInt("code");
                    title = oBundle.getString("title");
                    message = oBundle.getString("message");

                    // Code 512 leads to HomeActivity through OK. Every other broadcast code is routed
                    // by the OK button in getNotificationAlertall.
                    if (code == 512) {
                        getNotificationAlert(title, message);
                    } else {
                        getNotificationAlertall(this, title, message, code, oBundle);
                    }
                }

                else if (getIntent().getExtras() != null
                        && getIntent().getExtras().containsKey(
                        "advance")) {
                    // Only codes 513 and 518 raise a dialog here; any other advance code leaves
                    // the activity showing its layout.
                    code = oBundle.getInt("code");
                    title = oBundle.getString("title");
                    message = oBundle.getString("message");

                    if (code == 513||code == 518) {

                        // Plain system dialog. OK dismisses it and finishes this activity without
                        // opening another screen.
                        new AlertDialog.Builder(this)
                                .setTitle(title)
                                .setMessage(message)

                                .setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                finish();
                                            }

                                        }).show();
                    }
                }
                else if (getIntent().getExtras() != null
                        && getIntent().getExtras().containsKey(
                        "vendor_tier")) {
                    // Only code 527 raises the tier dialog; other vendor_tier codes show nothing.
                    code = oBundle.getInt("code");
                    title = oBundle.getString("title");
                    message = oBundle.getString("message");

                    if (code == 527) {
                        customTier(this, title, message);
                    }

                }

            }

        } else {
            // Logged-out path: every notification except broadcast 511 is sent to the login
            // screen.
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("GCMParams")) {

                // For broadcast 511, the values are only stored in the fields; no dialog is raised
                // and the activity is not finished on this path.
                if (getIntent().getExtras() != null
                        && getIntent().getExtras().containsKey(
                        "broadcast")
                        && getIntent().getExtras().getInt("code") == 511) {
                    Bundle oBundle = getIntent().getExtras();
                    code = oBundle.getInt("code");
                    title = oBundle.getString("title");
                    message = oBundle.getString("message");

                } else {
                    // Copies tripId and username only when present, then always copies code and
                    // title, so AuthFragmentActivity receives the same notification data plus the
                    // "GCMParams" marker.
                    Intent intent = new Intent(this, AuthFragmentActivity.class);
                    intent.putExtra("GCMParams", "gcm");
                    Bundle oBundle = getIntent().getExtras();
                    // oBundle is non-null here, because the outer check already found "GCMParams"
                    // in the extras.
                    if (oBundle.containsKey("tripId"))
                        intent.putExtra("tripId", oBundle.getString("tripId"));
                    if (oBundle.containsKey("username"))
                        intent.putExtra("username", oBundle.getString("username"));
                    intent.putExtra("code", oBundle.getInt("code"));
                    intent.putExtra("title", oBundle.getString("title"));
                    // CLEAR_TOP: if AuthFragmentActivity is already in the task, the activities
                    // above it are removed and that instance receives the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }

    /**
     * Broadcast 512 dialog. OK dismisses the dialog, opens HomeActivity and finishes this
     * activity, and Cancel only dismisses it.
     */
    private void getNotificationAlert(String title, String Msg) {
        LayoutInflater li = LayoutInflater.from(this);
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied; the dialog supplies the window.
        View promptsView = li.inflate(R.layout.custom_dialog_notification, null);
        AlertDialog.Builder notifyalert = new AlertDialog.Builder(this);
        // The dialog is created first and given the inflated view, and the layout's own buttons
        // are wired directly, so the AlertDialog's built-in buttons are not used.
        final AlertDialog notifyDialog = notifyalert.create();
        notifyDialog.setView(promptsView);
        (promptsView.findViewById(R.id.btn_Cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });
        (promptsView.findViewById(R.id.btn_Ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notifyDialog.dismiss();
                Intent intent = new Intent(NotificationCommonHandelerActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();

            }
        });
        final TextView tvTitle = (TextView) promptsView.findViewById(R.id.txt_Title);
        final TextView tvMessage = (TextView) promptsView.findViewById(R.id.txt_Message);
        final TextView tvMoreDetails = (TextView) promptsView.findViewById(R.id.txt_Link);
        tvTitle.setText(title);
        tvMessage.setText(Msg);
        // WEB_URLS turns web addresses in the message into tappable links.
        Linkify.addLinks(tvMessage, Linkify.WEB_URLS);

        // ALL also covers email addresses, phone numbers and map addresses, so those parts of the
        // message become links as well.
        Linkify.addLinks(tvMessage, Linkify.ALL);

        notifyDialog.show();

    }

    /**
     * Shows the same custom layout as getNotificationAlert, but OK switches on _code to pick a
     * destination screen. The parameters are final because the anonymous click listener captures
     * them. Cancel, and OK for any code not listed, only dismiss the dialog and leave this
     * activity open.
     */
    private void getNotificationAlertall(final Context con, String title, String Msg, final int _code, final Bundle oBunlde) {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.custom_dialog_notification, null);
        AlertDialog.Builder notifyalertall = new AlertDialog.Builder(this);
        final AlertDialog notifyaleratall = notifyalertall.create();
        notifyaleratall.setView(promptsView);


        final TextView tvTitle = (TextView) promptsView.findViewById(R.id.txt_Title);
        final TextView tvMessage = (TextView) promptsView.findViewById(R.id.txt_Message);
        final TextView tvMoreDetails = (TextView) promptsView.findViewById(R.id.txt_Link);
        final Button btOk = (Button) promptsView.findViewById(R.id.btn_Ok);
        final Button btCancel = (Button) promptsView.findViewById(R.id.btn_Cancel);

        tvTitle.setText(title);
        tvMessage.setText(Msg);
        Linkify.addLinks(tvMessage, Linkify.WEB_URLS);
        Linkify.addLinks(tvMessage, Linkify.ALL);

        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notifyaleratall.dismiss();

            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before startActivity and finish, so it is not left
                // attached to a finishing window.
                notifyaleratall.dismiss();


                switch (_code) {
                    // Opens AcceptedActivity with the "acceptedrq" marker, and adds tripId only
                    // when the bundle has one.
                    case 500:
                        Intent intent = new Intent(con, AcceptedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (oBunlde.containsKey("tripId"))
                            intent.putExtra("tripId", oBunlde.getString("tripId"));
                        intent.putExtra("acceptedrq", "acceptedrq");
                        startActivity(intent);
                        finish();
                        break;
                    case 501:
                        Intent intent1 = new Intent(con, AcceptedActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Unlike code 500, tripId is put unconditionally; when the key is absent,
                        // getString returns null and the extra holds null.
                        intent1.putExtra("tripId", oBunlde.getString("tripId"));
                        intent1.putExtra("assignedrq", "assignedrq");
                        startActivity(intent1);
                        finish();
                        break;
                    // Codes 502 and 503 both open CompletedListActivity with the tripId.
                    case 502:
                        Intent intent2 = new Intent(con, CompletedListActivity.class);
                        intent2.putExtra("tripId", oBunlde.getString("tripId"));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                        finish();
                        break;
                    case 503:
                        Intent intent3 = new Intent(con, CompletedListActivity.class);
                        intent3.putExtra("tripId", oBunlde.getString("tripId"));
                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent3);
                        finish();
                        break;
                    // Codes 504, 505 and 540 all return to HomeActivity with CLEAR_TOP and no
                    // extras.
                    case 504:
                        Intent intent4 = new Intent(con, HomeActivity.class);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent4);
                        finish();
                        break;
                    case 505:
                        Intent intent5 = new Intent(con, HomeActivity.class);
                        intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent5);
                        finish();
                        break;
                    case 506:


                        Intent intent6 = new Intent(con, AcceptedActivity.class);
                        intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The assigned view is chosen only when status is "5" and filterCode is
                        // non-zero. For example, status "5" with filterCode 3 gives "assignedrq"
                        // plus filterCode 3. Status "5" with filterCode missing reads 0 and falls
                        // back to "acceptedrq", as does any other status.
                        if (oBunlde.getString("status") != null && oBunlde.getString("status").equals("5")
                                && oBunlde.getInt("filterCode") != 0) {
                            intent6.putExtra("assignedrq", "assignedrq");
                            intent6.putExtra("filterCode", oBunlde.getInt("filterCode"));
                        } else
                            intent6.putExtra("acceptedrq", "acceptedrq");
                        if (oBunlde.containsKey("tripId"))
                            intent6.putExtra("tripId", oBunlde.getString("tripId"));
                        startActivity(intent6);
                        finish();

                        break;
                    case 507:

                        Intent intent7 = null;
                        // Status "3" gives the accepted view, "5" the assigned view, and anything
                        // else, including a missing status, HomeActivity.
                        if (oBunlde.getString("status") != null && oBunlde.getString("status").equalsIgnoreCase("3")) {
                            intent7 = new Intent(con, AcceptedActivity.class);
                            intent7.putExtra("acceptedrq", "acceptedrq");
                        } else if (oBunlde.getString("status") != null && oBunlde.getString("status").equalsIgnoreCase("5")) {
                            intent7 = new Intent(con, AcceptedActivity.class);
                            intent7.putExtra("assignedrq", "assignedrq");
                        } else
                            intent7 = new Intent(con, HomeActivity.class);
                        // The flag and the "accepted_immediate" marker are added whichever target
                        // was picked above.
                        intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent7.putExtra("accepted_immediate", "accepted_immediate");
                        startActivity(intent7);
                        finish();

                        break;
                    case 514:
                        Intent intent8 = new Intent(con, NewAllTripActivity.class);
                        intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent8);
                        finish();
                        break;
                    case 516:
                        // Same target as code 500, plus the "accepted_immediate" marker.
                        Intent intent9 = new Intent(con, AcceptedActivity.class);
                        intent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent9.putExtra("acceptedrq", "acceptedrq");
                        intent9.putExtra("accepted_immediate", "accepted_immediate");
                        if (oBunlde.containsKey("tripId"))
                            intent9.putExtra("tripId", oBunlde.getString("tripId"));
                        startActivity(intent9);
                        finish();
                        break;
                    case 540:
                        Intent intent10 = new Intent(con, HomeActivity.class);
                        intent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent10);
                        finish();
                        break;

                    default:
                        break;
                }

            }
        });


        notifyaleratall.show();

    }

    /**
     * Shows a spinner, resolves the full URL through oHttpEIClient, and queues a StringRequest
     * whose success hands the body to processFinishTier. Preconditions: oHttpEIClient and
     * oHttpVendorClient must already be set, and the "data" parameter must already be stored in
     * oHttpVendorClient.
     */
    private void volleyRequestData(String url, int method, final int i) {

        // The spinner is closed in both callbacks below, and in onPause if the activity leaves
        // first.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        String hosturl = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, hosturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        processFinishTier(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        // A failed request leaves the tier dialog open, because only
                        // processFinishTier dismisses it; the user can tap a button again.
                        ProgressDialogClass.getAlertErrorCode(
                                NotificationCommonHandelerActivity.this, "Error",
                                "VND-SN-NW" + shownotification);
                    }
                }) {
            // Volley calls this while it builds the request body, after the request is queued, so
            // the parameters set just before queueing are the ones sent.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };


        // The queue is obtained per call, with the vendor client's certificate and the resolved
        // host.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hosturl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    /**
     * Same request setup as volleyRequestData, but the reply goes to processFinish together with
     * i, which selects the summary dialog for that code.
     */
    private void volleyRequest(String url, int method, final int i) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        String hosturl = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, hosturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        processFinish(response, i);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        ProgressDialogClass.getAlertErrorCode(
                                NotificationCommonHandelerActivity.this, "Error",
                                "VND-SN-NW" + shownotification);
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


        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hosturl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    /**
     * The success flag and the non-success branch lead to the same steps: dismiss the tier dialog,
     * toast the server's "message", open HomeActivity and finish. A body that is not JSON, or that
     * lacks "success" or "message", throws before the dismiss; the catch only logs it, so the
     * dialog stays up.
     */
    private void processFinishTier(String response) {

        try {

            // The concatenation turns a null response into the text "null" before logging.
            Log.e("Gozo bcb result : ", response + "");
            JSONObject jsonObj = new JSONObject(response);

            if (jsonObj.getBoolean("success")) {
                dialog.dismiss();

                Toast.makeText(NotificationCommonHandelerActivity.this, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, HomeActivity.class));
                finish();


            } else {
                dialog.dismiss();
                Toast.makeText(NotificationCommonHandelerActivity.this, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }


        } catch (Exception e) {
            GLogger.error(e);
        }

    }


    /**
     * Builds a full-width, untitled dialog that cannot be closed by an outside touch or the back
     * key, so it closes only through a server reply handled by processFinishTier.
     */
    private void customTier(Context cont, String title, String bodyStr) {
        dialog = new Dialog(cont);


        // requestWindowFeature has to be called before setContentView; Android rejects window
        // features requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tier_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message_tier);
        TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title);

        tvMessage.setText(bodyStr);
        tvtitle.setText(title);
        Button btn_ok = (Button) dialog.findViewById(R.id.btnYes);
        Button btn_no = (Button) dialog.findViewById(R.id.btnNo);

        // Yes sends data={"tire":"1"} as a POST form parameter. When isConnected is false, the
        // click does nothing and the dialog stays open.
        btn_ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                oHttpVendorClient = new VolleyVendorClient(NotificationCommonHandelerActivity.this);
                if (oHttpVendorClient.isConnected()) {
                    // Assigned here because volleyRequestData dereferences oHttpEIClient straight
                    // away.
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject jgroup = new JSONObject();
                    try {

                        jgroup.put("tire", "1");
                        // setParam runs before volleyRequestData queues the request, so getParams
                        // returns this payload.
                        oHttpVendorClient.setParam("data", jgroup.toString());
                        volleyRequestData("vendor/users/upgradeTire", Request.Method.POST, code);
                    } catch (JSONException e) {
                        GLogger.error(e);
                    }

                }


            }
        });


        // No sends the same request with "tire" set to "0"; the server's reply is handled the same
        // way.
        btn_no.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                oHttpVendorClient = new VolleyVendorClient(NotificationCommonHandelerActivity.this);
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject jgroup = new JSONObject();
                    try {
                        jgroup.put("tire", "0");
                        oHttpVendorClient.setParam("data", jgroup.toString());
                        volleyRequestData("vendor/users/upgradeTire", Request.Method.POST, code);
                    } catch (JSONException e) {
                       GLogger.error(e);
                    }


                }
            }
        });


        dialog.show();

    }


    /**
     * Parses a reply of the form {"model":[...]} into BookingModel objects, then shows a summary
     * dialog chosen by i. Each element must carry every key read below, because
     * JSONObject.getString throws on a missing key, which abandons the whole method into the catch
     * without any dialog.
     */
    public void processFinish(String output, int i) {
        String vendor_amount = "";
        Hashtable<Integer, BookingModel> hashTable = new Hashtable<Integer, BookingModel>();
        ArrayList<String> arrayBkgRouteName = new ArrayList<String>();
        JSONArray model;
        try {
            Log.e("Gozo bcb result : ", output + "");
            JSONObject jsonObj = new JSONObject(output);
            model = jsonObj.getJSONArray("model");
            String bcb_id = "";
            // With an empty array, booking keeps its previous value (null on first use) and
            // hashTable.get(0) is null, so every case that dereferences them throws and is only
            // logged.
            for (int j = 0; j < model.length(); j++) {

                JSONObject jsonObject = model.getJSONObject(j);
                booking = new BookingModel();

                booking.setJSONToModel(jsonObject);
                String bkg_due_amount = jsonObject.getString("bkg_due_amount");
                vendor_amount = jsonObject.getString("vendor_amount");
                bcb_id = jsonObject.getString("bcb_id");
                String bkg_id = jsonObject.getString("bkg_id");
                String driver_name = jsonObject.getString("driver_name");
                String cab_number = jsonObject.getString("cab_number");
                String amount = jsonObject.getString("amount");
                //split with - and apply .trim() to remove space
                String[] result = jsonObject.getString("bkg_route_name").trim().split("-");
                // Each route piece is added once, in first-seen order. For example, "A-B" followed
                // by "B-C" gives [A, B, C].
                for (String bklst : result) {
                    if (!arrayBkgRouteName.contains(bklst))
                        arrayBkgRouteName.add(bklst);
                }
                String cab_type = jsonObject.getString("cab_type");

                // Keyed by array index; the later hashTable.get(0) autoboxes 0 to an Integer equal
                // to this key, so it finds the first element.
                hashTable.put(new Integer(j), booking);
            }

            // After the loop, bcb_id, vendor_amount and booking come from the last element, while
            // the hashTable.get(0) lookups read the first. Codes not listed show nothing.
            switch (i) {
                case 501:
                    // Code 501 shows the full trip, customer and driver details, and labels the
                    // cab with getCabAssigned. OK clears AppData.oBcbData and opens the assigned
                    // view of AcceptedActivity.
                    new AlertDialog.Builder(this)
                            .setTitle(title)
                            .setMessage(
                                    "Trip id : " + bcb_id + "\n"
                                            + booking.getBkg_route_name()
                                            + "\nPick up Location : "
                                            + booking.getPickupAddress()
                                            + "\nDrop Location : "
                                            + booking.getDropAddress()
                                            + "\nPick up Date : "
                                            + booking.getPickupDate()
                                            + "\nUserName : "
                                            + booking.getUserName()
                                            + "\nAmount : "
                                            + booking.getAmount()
                                            + "/-"
                                            + "\nCustomer's email Id : "
                                            + booking.getUserEmail()
                                            + "\nDriver's Name : "
                                            + booking.getDriverName()
                                            + "\nDriver's Phone : +91"
                                            + booking.getDriverNo()
                                            + "\nCab number : "
                                            + booking.getCabNumber()
                                            + "\nCab Type : "
                                            + booking.getCabAssigned())
                            .setNegativeButton("cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }

                                    })
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(
                                                    NotificationCommonHandelerActivity.this,
                                                    AcceptedActivity.class);

                                            AppData.oBcbData.cleardata();
                                            intent.putExtra("assignedrq",
                                                    "assignedrq");
                                            startActivity(intent);
                                            finish();
                                        }

                                    }).setIcon(R.drawable.new_cab_request)
                            .show()
                            .setCanceledOnTouchOutside(false);

                    break;
                case 502:
                    // Codes 502 and 503 show the same details, with getCabType, and OK clears the
                    // shared data before opening CompletedListActivity.
                    new AlertDialog.Builder(this).setTitle(title)
                            .setMessage("Trip id : " + bcb_id + "\n" + booking.getBkg_route_name() + "\nPick up Location : " + booking.getPickupAddress() + "\nDrop Location : " + booking.getDropAddress() + "\nPick up Date :" + booking.getPickupDate() + "\nUserName : " + booking.getUserName() + "\nAmount : " + booking.getAmount() + "/-" + "\nCustomer's email Id : " + booking.getUserEmail() + "\nDriver's Name : " + booking.getDriverName()
                                    + "\nDriver's Phone : +91" + booking.getDriverNo() + "\nCab number : " + booking.getCabNumber() + "\nCab Type : " + booking.getCabType()).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent1 = new Intent(NotificationCommonHandelerActivity.this, CompletedListActivity.class);

                            AppData.oBcbData.cleardata();
                            startActivity(intent1);
                            finish();

                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);

                    break;
                case 503:
                    new AlertDialog.Builder(this).setTitle(title)
                            .setMessage("Trip id : " + bcb_id + "\n" + booking.getBkg_route_name() + "\nPick up Location : " + booking.getPickupAddress() + "\nDrop Location : " + booking.getDropAddress() + "\nPick up Date :" + booking.getPickupDate() + "\nUserName : " + booking.getUserName() + "\nAmount : " + booking.getAmount() + "/-" + "\nCustomer's email Id : " + booking.getUserEmail() + "\nDriver's Name : " + booking.getDriverName()
                                    + "\nDriver's Phone : +91" + booking.getDriverNo() + "\nCab number : " + booking.getCabNumber() + "\nCab Type : " + booking.getCabType()).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent1 = new Intent(NotificationCommonHandelerActivity.this, CompletedListActivity.class);

                            AppData.oBcbData.cleardata();
                            startActivity(intent1);
                            finish();

                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);


                    break;
                case 504: {
                    // The title is repeated inside the message above a divider. The routes print
                    // through ArrayList.toString, such as "[A, B, C]". The driver fields pass
                    // through filterNullValue, so null values show as blank.
                    new AlertDialog.Builder(this).setTitle(title)
                            .setMessage(title + "\n--------------------------------------------" + "\nTrip id : " + bcb_id + "\nRoutes : " + arrayBkgRouteName.toString() + "\nPick up Date : " + hashTable.get(0).getPickupDate() + "\n" + ("\nDriver's Name : " + filterNullValue(booking.getDriverName())
                                    + "\nDriver's Phone : +91" + filterNullValue(booking.getDriverNo()) + "\nCab number : " + filterNullValue(booking.getCabNumber()) + "\nCab Type : " + filterNullValue(booking.getCabType()))).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent1 = new Intent(NotificationCommonHandelerActivity.this, HomeActivity.class);

                            startActivity(intent1);
                            finish();

                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                }
                break;
                case 505:
                    // Same layout as 504 without the title header, and the driver fields are
                    // printed as returned, so a null shows as the text "null".
                    new AlertDialog.Builder(this).setTitle(title)
                            .setMessage("Trip id : " + bcb_id + "\nRoutes : " + arrayBkgRouteName.toString() + "\nPick up Date : " + hashTable.get(0).getPickupDate() + "\n" + ("\nDriver's Name : " + booking.getDriverName()
                                    + "\nDriver's Phone : +91" + booking.getDriverNo() + "\nCab number : " + booking.getCabNumber() + "\nCab Type : " + booking.getCabType())).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent1 = new Intent(NotificationCommonHandelerActivity.this, HomeActivity.class);

                            startActivity(intent1);
                            finish();

                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);


                    break;
                case 506: {
                    // Shows the last element's vendor_amount rather than the booking's amount. OK
                    // clears the shared data and opens the accepted view.
                    new AlertDialog.Builder(this).setTitle(title)
                            .setMessage("Trip id : " + bcb_id + "\n" + booking.getBkg_route_name() + "\nPick up Location : " + booking.getPickupAddress() + "\nDrop Location : " + booking.getDropAddress() + "\nPick up Date : " + booking.getPickupDate() + "\nUserName : " + booking.getUserName() + "\n Amount : " + vendor_amount + "/-")


                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent1 = new Intent(NotificationCommonHandelerActivity.this, AcceptedActivity.class);

                            AppData.oBcbData.cleardata();
                            intent1.putExtra("acceptedrq", "acceptedrq");
                            startActivity(intent1);
                            finish();

                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                }
                break;

                case 507:
                    // Splits the first element's pickup date on spaces: part 0 is shown as the
                    // date, and parts 1 and 2 as the time. A value with fewer than three parts
                    // throws ArrayIndexOutOfBoundsException, which is caught and logged with no
                    // dialog. This dialog has only a Yes button, which leads to HomeActivity.
                    new AlertDialog.Builder(this).setTitle(title)
                            .setMessage(title + "\n--------------------------------------------" + "\nTrip id : " + bcb_id + "\nRoutes : " + filterNullValue(arrayBkgRouteName.toString()) + "\nPick up Date : " + hashTable.get(0).getPickupDate().split(" ")[0] + "\nPick up Time : " + hashTable.get(0).getPickupDate().split(" ")[1] + " " + hashTable.get(0).getPickupDate().split(" ")[2] + ("\nDriver's Name : " + filterNullValue(booking.getDriverName())
                                    + "\nDriver's Phone : +91" + filterNullValue(booking.getDriverNo()) + "\nCab number : " + filterNullValue(booking.getCabNumber()) + "\nCab Type : " + filterNullValue(booking.getCabType()))).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent1 = new Intent(NotificationCommonHandelerActivity.this, HomeActivity.class);

                            startActivity(intent1);
                            finish();
                        }
                    }).setIcon(R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
                    break;
                case 514:
                    // A blank or whitespace-only instruction adds no line; a null instruction
                    // throws here and aborts the dialog.
                    if (!booking.getSpecial_instruction().trim().equalsIgnoreCase("")) {
                        strInstruction = "Special Instructions : " + booking.getSpecial_instruction();
                    } else
                        strInstruction = "";


                    new AlertDialog.Builder(this)
                            .setTitle(title)
                            .setMessage(
                                    booking.getBkg_route_name()
                                            + "\n\nPickup Date : "
                                            + booking
                                            .getPickupDate()
                                            + "\nVendor Amount : "
                                            + booking
                                            .getVendor_amount()
                                            + "/-"
                                            + "\nCab Type : "
                                            + booking
                                            .getCabType()
                                            + "\n"
                                            + strInstruction
                            )

                            .setPositiveButton(
                                    "View",
                                    new DialogInterface.OnClickListener() {
                                        // The only button is "View": it clears the shared data and
                                        // opens NewAllTripActivity.
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            dialog.dismiss();

                                            Intent intent = new Intent(
                                                    NotificationCommonHandelerActivity.this,
                                                    NewAllTripActivity.class);
                                            AppData.oBcbData.cleardata();
                                            startActivity(intent);

                                            finish();

                                        }

                                    }).setIcon(R.drawable.new_cab_request)
                            .show()
                            .setCanceledOnTouchOutside(false);

                    break;


            }
        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    @Override
    protected void onPause() {
        // Closes the shared spinner so it does not outlive this activity's window. Any exception,
        // such as a spinner that was never created, is only logged.
        super.onPause();
        try {
            ProgressDialogClass.pDialog.close();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Returns false for null or empty input. Otherwise it accepts a whole-string match of
     * Patterns.WEB_URL. Failing that, it accepts text that URLUtil.isNetworkUrl recognises as http
     * or https, provided java.net.URL can parse it. For example, "hello" matches neither test and
     * gives false.
     */
    public static boolean checkURL(CharSequence input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        boolean isURL = Patterns.WEB_URL.matcher(input).matches();
        if (!isURL) {
            // The concatenation converts any CharSequence to a String for the URL checks.
            String urlString = input + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    isURL = true;
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }
        return isURL;
    }

    /**
     * True only when java.net.URL accepts the string and toURI also accepts its syntax; any
     * exception is logged and gives false. For example, "example.com" has no scheme, so the URL
     * constructor throws and the result is false.
     */
    public static boolean isValid(String URLName) {
        try {
            URL url = new URL(URLName);
            url.toURI();
            return true;
        } catch (Exception e) {
            GLogger.error(e);
            return false;
        }
    }


}
