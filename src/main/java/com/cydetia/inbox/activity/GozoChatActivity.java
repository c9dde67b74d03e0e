/*
 * Shows one booking's chat thread and sends the vendor's messages to it, using the single endpoint
 * vendor/booking/syncMessage both to load the history and to post a new message. onCreate posts
 * the booking id to load the thread. The send button posts the text together with cht_id and
 * chl_id. volleyRequest parses every sync response into oMsgArrayList and rebuilds the ChatAdapter
 * over it, while messages pushed through GozoFirebaseMessagingService are appended to the same
 * list. The session and last-message ids learned from responses and pushes are reused in the next
 * send, and SessionManager's chatting flag is true only between start/resume and
 * pause/stop/destroy.
 */
package com.cydetia.inbox.activity;

import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.firebase.messaging.RemoteMessage;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.model.GozoMsgDAO;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.fcmUtils.GozoFirebaseMessagingService;
import com.cydetia.utils.interfaces.ChatListener;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.BlankChatAdapter;
import com.cydetia.vendor.adapter.ChatAdapter;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GozoChatActivity extends BaseActivity {

    /**
     * Holds the most recent request built by volleyRequest.
     */
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    /**
     * Taken from oHttpVendorClient before each request; volleyRequest needs it set to build the
     * URL and to get the queue.
     */
    private HttpEIClient oHttpEIClient = null;

    private ImageView menubar;
    public MenuDrawer mMenuDrawer;
    private TextView header_tv_title;

    private TextView tv_rcvMsg;
    private EditText et_chatTxt;
    ListView lv_comment;
    private ImageView iv_sendTo;
    /**
     * bkg_id goes into every sync payload, while bookingId is only handed to BlankChatAdapter when
     * the thread is empty.
     */
    private String bkg_id = "", bookingId = "", bcb_id = "", drv_id = "", drvMsg = "";
    private ChatAdapter oCommentsAdapter = null;
    private SessionManager oSessionManager;
    private double latitude = 0, longitude = 0;

    private Geocoder geocoder;
    /**
     * Recreated before each request; the queued request reads its params and headers from
     * whichever instance this field holds when Volley sends it.
     */
    private VolleyVendorClient oHttpVendorClient;
    /**
     * Stays "0" until a successful sync with at least one message adopts that message's cht_id;
     * sent as cht_id with every new message.
     */
    private String chat_session_id = null;
    /**
     * chl_id of the latest message seen, taken from the last item of a sync list or from each
     * push; sent as chl_id with the next message.
     */
    private String chat_msg_id = "";
    private boolean alreadySent = false;
    /**
     * Appended to the network error code, so a failed request shows "VND-GCA-NW1".
     */
    int gozochat = 1;
    /**
     * Shared by sync responses and push handling; every ChatAdapter built here wraps this same
     * list.
     */
    private ArrayList<GozoMsgDAO> oMsgArrayList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature can only be requested before any content is set, and the content view
        // is set later by initializeView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Events at DEBUG level are dropped by returning null from the before-send hook; events at
        // any other level are sent unchanged.
        SentryAndroid.init(this, options -> options.setBeforeSend((event, hint) -> {
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    } else {
                        return event;
                    }
                })
        );
        // Must run before the click listeners below are attached, since it assigns menubar,
        // iv_sendTo, et_chatTxt and lv_comment.
        initializeView();
        oSessionManager = new SessionManager(GozoChatActivity.this);
        oSessionManager.setIsChatting(true);
        oMsgArrayList = new ArrayList<GozoMsgDAO>();
        initBase(GozoChatActivity.this);
        // "0" marks that no chat session is known yet; the first successful sync replaces it.
        chat_session_id = "0";
        try {
            menubar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuDrawer.openMenu();
                }
            });
            Bundle bundle = getIntent().getExtras();
            // Without extras no history is loaded and bkg_id stays an empty string.
            if (bundle != null) {
                bkg_id = bundle.getString("bkg_id");
                bookingId = bundle.getString("bookingId");

                oHttpVendorClient = new VolleyVendorClient(GozoChatActivity.this);
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject data = new JSONObject();
                    data.put("bkg_id", bkg_id);
                    oHttpVendorClient.setParam("data", data.toString());
                    // Method 1 is Volley's POST. This first payload carries only bkg_id, so it
                    // fetches the thread without posting a message.
                    volleyRequest("vendor/booking/syncMessage", 1);

                }
            }
            iv_sendTo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // alreadySent blocks repeated taps. A sync response with success true, a
                    // request error or a missing connection clears it; success false does not.
                    if (!alreadySent) {
                        alreadySent = true;
                        // The text is taken and the field cleared before the connectivity check;
                        // when offline, the else branch puts the text back and re-enables sending.
                        final String chatMessage = et_chatTxt.getText().toString().trim();
                        et_chatTxt.getText().clear();
                        oHttpVendorClient = new VolleyVendorClient(GozoChatActivity.this);
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            JSONObject data = new JSONObject();
                            try {
                                data.put("bkg_id", bkg_id);
                                data.put("msg", chatMessage);
                                // On the first message of a new thread this sends "0" as cht_id.
                                data.put("cht_id", chat_session_id);
                                data.put("chl_id", chat_msg_id);
                                oHttpVendorClient.setParam("data", data.toString());
                                volleyRequest("vendor/booking/syncMessage", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            alreadySent = false;
                            et_chatTxt.setText(chatMessage);
                        }

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
        // Registers this screen for pushed chat messages. UI changes are posted to the main
        // thread, so msgReceived does not touch views directly.
        GozoFirebaseMessagingService.bindChatListener(new ChatListener() {
            @Override
            public void msgReceived(final RemoteMessage remoteMessage) {
                try {
                    // Map.get returns null for a missing key, so a push without "message" or
                    // "bkg_id" throws on trim and is reported to Sentry instead of being shown.
                    final String message = remoteMessage.getData().get("message").trim();
                    final GozoMsgDAO oMsgDAO = new GozoMsgDAO(remoteMessage.getData().get("bkg_id").trim());
                    oMsgDAO.setCht_id(remoteMessage.getData().get("cht_id"));
                    oMsgDAO.setChl_id(remoteMessage.getData().get("chl_id"));
                    // Lets the next send reference the pushed message as the latest one.
                    chat_msg_id = remoteMessage.getData().get("chl_id");
                    oMsgDAO.setChl_msg(message);
                    oMsgDAO.setRefType(remoteMessage.getData().get("ref_type"));
                    oMsgDAO.setRefName(remoteMessage.getData().get("ref_name"));
                    oMsgDAO.setMsgDate(remoteMessage.getData().get("chl_created"));
                    oMsgDAO.setDisplay_name(remoteMessage.getData().get("display_name"));
                    GozoChatActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            oMsgArrayList.add(oMsgDAO);
                            oCommentsAdapter = new ChatAdapter(GozoChatActivity.this, oMsgArrayList);
                            lv_comment.setAdapter(oCommentsAdapter);
                            // Scrolls to the newest row: with 5 messages the count is 5 and row 4
                            // is selected.
                            int pos = lv_comment.getAdapter().getCount();
                            lv_comment.setSelection(pos - 1);
                            oCommentsAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }

        });
    }

    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_msg_layout);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageView) findViewById(R.id.menubar_button);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("Gozo Messaging");
        iv_sendTo = (ImageView) findViewById(R.id.iv_sendTo);
        et_chatTxt = (EditText) findViewById(R.id.et_chatTxt);
        lv_comment = (ListView) findViewById(R.id.lv_comment);
    }

    /**
     * Builds a StringRequest for the host URL of uri. Because getParams and getHeaders read from
     * oHttpVendorClient when Volley sends the request, setParam must be called before this method.
     * Only responses for syncMessage are parsed.
     */
    private void volleyRequest(final String uri, int httpMethod) {
        String url = oHttpEIClient.getHostUrl(httpMethod, uri);
        stringRequest = new StringRequest(httpMethod,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (uri.equals("vendor/booking/syncMessage")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean success = json.getBoolean("success");
                        boolean isChatLoaded = json.getBoolean("isChatLoaded");
                        // isChatLoaded false makes the response replace the list; true appends its
                        // messages to what is already shown.
                        if (!isChatLoaded)
                            oMsgArrayList.clear();
                        if (success) {
                            // Only a successful response re-enables the send button; success false
                            // leaves alreadySent set.
                            alreadySent = false;
                            JSONArray msgList = json.getJSONArray("msgList");
                            for (int i = 0; i < msgList.length(); i++) {
                                JSONObject optObject = msgList.optJSONObject(i);
                                GozoMsgDAO OGozoMsgDAO = new GozoMsgDAO(optObject.getString("cht_entity_id"));
                                OGozoMsgDAO.setCht_id(optObject.getString("cht_id"));
                                // Only the first message of the first non-empty successful sync
                                // sets the session id; later ones leave it alone.
                                if (chat_session_id.equalsIgnoreCase("0"))
                                    chat_session_id = OGozoMsgDAO.getCht_id();
                                OGozoMsgDAO.setChl_id(optObject.getString("chl_id"));
                                // Keeps the last element's chl_id: with 3 messages, index 2
                                // supplies chat_msg_id.
                                if (i == msgList.length() - 1)
                                    chat_msg_id = optObject.getString("chl_id");
                                OGozoMsgDAO.setChl_msg(optObject.getString("chl_msg"));
                                OGozoMsgDAO.setCustomer_name(optObject.getString("customer_name"));
                                OGozoMsgDAO.setChl_vendor_visible(optObject.getString("chl_vendor_visible"));
                                OGozoMsgDAO.setChl_customer_visible(optObject.getString("chl_customer_visible"));
                                OGozoMsgDAO.setChl_driver_visible(optObject.getString("chl_driver_visible"));
                                OGozoMsgDAO.setDisplay_name(optObject.getString("display_name"));
                                OGozoMsgDAO.setRefType(optObject.getString("ref_type"));
                                OGozoMsgDAO.setRefName(optObject.getString("ref_name"));
                                OGozoMsgDAO.setMsgDate(optObject.getString("chl_created"));
                                OGozoMsgDAO.setChl_admin_is_read(optObject.getString("chl_admin_is_read"));
                                oMsgArrayList.add(OGozoMsgDAO);
                            }
                            // Appended results are redrawn on the UI thread. A replaced list is
                            // redrawn only if it has messages; otherwise the blank-chat adapter is
                            // shown.
                            if (isChatLoaded) {
                                GozoChatActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        oCommentsAdapter = new ChatAdapter(GozoChatActivity.this, oMsgArrayList);
                                        lv_comment.setAdapter(oCommentsAdapter);
                                        int pos = lv_comment.getAdapter().getCount();
                                        lv_comment.setSelection(pos - 1);
                                        oCommentsAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else if (oMsgArrayList.size() > 0) {
                                oCommentsAdapter = new ChatAdapter(GozoChatActivity.this, oMsgArrayList);
                                lv_comment.setAdapter(oCommentsAdapter);
                                int pos = lv_comment.getAdapter().getCount();
                                lv_comment.setSelection(pos - 1);
                                oCommentsAdapter.notifyDataSetChanged();
                            } else {
                                BlankChatAdapter oBlankChatAdapter = new BlankChatAdapter(GozoChatActivity.this, bookingId, "");
                                lv_comment.setAdapter(oBlankChatAdapter);
                            }

                        } else {
                            // A failed sync shows the blank thread when the list was being
                            // replaced, and a toast when it was being appended to.
                            if (!isChatLoaded) {
                                BlankChatAdapter oBlankChatAdapter = new BlankChatAdapter(GozoChatActivity.this, bookingId, "");
                                lv_comment.setAdapter(oBlankChatAdapter);
                            } else {
                                Toast.makeText(GozoChatActivity.this,
                                        "Sorry!!! Unable to connect to server", Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enables the send button so the vendor can retry after a network failure.
                alreadySent = false;
                ProgressDialogClass.getAlertErrorCode(GozoChatActivity.this, "Error", "VND-GCA-NW" + gozochat);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Called by Volley when it builds the POST body, so it sends the params last set
                // on oHttpVendorClient.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is obtained for each request from the client's certificate and the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreates the session manager if it is missing, then marks the vendor as chatting.
        if (oSessionManager != null) {
            oSessionManager.setIsChatting(true);
        } else {
            oSessionManager = new SessionManager(GozoChatActivity.this);
            oSessionManager.setIsChatting(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        oSessionManager.setIsChatting(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop, pause and destroy all clear the flag, so it is true only while this screen is
        // visible.
        oSessionManager.setIsChatting(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        oSessionManager.setIsChatting(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        oSessionManager.setIsChatting(false);
    }

}
