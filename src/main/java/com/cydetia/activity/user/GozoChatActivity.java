/*
 * A booking chat screen. On creation it reads a booking id from the launching intent and posts it
 * to the syncMessage endpoint to load the thread. The send button posts typed text to the same
 * endpoint. A listener bound to the Firebase messaging service appends pushed messages.
 * volleyRequest builds each request, and its response handler refills oMsgArrayList and rebuilds
 * the list adapter. chat_session_id and chat_msg_id are filled from responses and pushes, then
 * sent back with the next message. Lifecycle callbacks keep the session manager's chatting flag on
 * while the screen is visible and off once it is paused, stopped or destroyed.
 */
package com.cydetia.activity.user;

import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.firebase.messaging.RemoteMessage;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.notification.GozoFirebaseMessagingService;
import com.cydetia.model.GozoMsgDAO;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.ChatListener;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.BlankChatAdapter;
import com.cydetia.vendor.adapter.ChatAdapter;

import java.util.ArrayList;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GozoChatActivity extends BaseActivity {
	private ImageView iv_sendTo;
	private ImageView menubar;
	private TextView tv_rcvMsg;
	private EditText et_chatTxt;
	public MenuDrawer mMenuDrawer;
	private TextView header_tv_title;
	private Geocoder geocoder;

	private StringRequest stringRequest = null;
	private VolleyVendorClient oHttpVendorClient;
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;

	private SessionManager oSessionManager;
	/**
	 * Sent as bkg_id in every request; it stays empty when the intent carries no extras.
	 */
	private String bkg_id = "";
	/**
	 * Used only to label the placeholder BlankChatAdapter shown when a thread has no messages.
	 */
	private String bookingId="";
	private String bcb_id = "";
	private String drv_id = "";
	private String drvMsg = "";

	private ChatAdapter oCommentsAdapter = null;
	ListView lv_comment;

	private double latitude = 0;
	private double longitude = 0;

	/**
	 * Set to "0" in onCreate. It is replaced by the first cht_id of a successful response and is
	 * sent as cht_id with each message.
	 */
	private String chat_session_id = null;
	/**
	 * Id of the newest message seen, taken from the last entry of msgList or the latest push; it
	 * is sent as chl_id so the server knows where the client stands.
	 */
	private String chat_msg_id = "";

	private boolean alreadySent = false;
	/**
	 * Appended to the network error code, so the dialog shows "VND-GCA-NW1".
	 */
	int gozochat=1;

	private ArrayList<GozoMsgDAO> oMsgArrayList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate and initializeView.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		GLogger.init(this);
		// Init Views
		initializeView();
		// init Session Manager
		oSessionManager = new SessionManager(this);
		// The chatting flag is on for the whole time this screen is shown; the lifecycle methods
		// below keep it in step.
		oSessionManager.setIsChatting(true);

		// init ArrayList
		oMsgArrayList = new ArrayList<>();
		// init Base
		initBase(this);
		// "0" is the marker the response handler checks before adopting the server's chat id.
		chat_session_id = "0";
		try {
			menubar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMenuDrawer.openMenu();
				}
			});

			// Without extras no initial sync is made, and sends later go out with an empty bkg_id.
			Bundle oBundle = getIntent().getExtras();
			if (null != oBundle) {
				bkg_id = oBundle.getString("bkg_id");
				bookingId=oBundle.getString("bookingId");
				oHttpVendorClient = new VolleyVendorClient(this);
				// When offline the thread is simply not loaded; no dialog is shown here.
				if (oHttpVendorClient.isConnected()) {
					oHttpEIClient = oHttpVendorClient.getHttpInstance();
					final JSONObject jsonObjData = new JSONObject();
					jsonObjData.put("bkg_id", bkg_id);
					// The request body comes from this client's params through getParams, so they
					// must be set before volleyRequest queues the call. The initial load sends
					// only bkg_id.
					oHttpVendorClient.setParam("data", jsonObjData.toString());
					volleyRequest("vendor/booking/syncMessage", Request.Method.POST);
				}

			}

			iv_sendTo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blocks repeat taps while a send is in flight; the flag is cleared when a
					// sync response reports success or when the request cannot reach the server.
					if (!alreadySent) {
						alreadySent = true;
						final String msg = et_chatTxt.getText().toString().trim();
						// The box is cleared at once; if the device is offline the text is put
						// back below so it is not lost.
						et_chatTxt.getText().clear();
						// A fresh client replaces the field, and the queued request reads its
						// params and headers from that field.
						oHttpVendorClient = new VolleyVendorClient(GozoChatActivity.this);
						if (oHttpVendorClient.isConnected()) {
							oHttpEIClient = oHttpVendorClient.getHttpInstance();
							final JSONObject jsonObjData = new JSONObject();
							try {
								jsonObjData.put("bkg_id", bkg_id);
								jsonObjData.put("msg", msg);
								jsonObjData.put("cht_id", chat_session_id);
								jsonObjData.put("chl_id", chat_msg_id);
								oHttpVendorClient.setParam("data", jsonObjData.toString());
								volleyRequest("vendor/booking/syncMessage", Request.Method.POST);
							} catch (final JSONException e) {
								GLogger.error(e);
							}
						} else {
							alreadySent = false;
							et_chatTxt.setText(msg);
						}
					}

				}
			});
		} catch (final Exception e) {
			GLogger.error(e);
		}
		// Pushes arrive from the messaging service rather than the UI thread. Parsing happens
		// here, while the list change is posted to the UI thread.
		GozoFirebaseMessagingService.bindChatListener(new ChatListener() {
			@Override
			public void msgReceived(RemoteMessage remoteMessage) {
				try {
					// If the message or bkg_id key is missing, the resulting exception is caught
					// below and that push is dropped.
					final String msg = remoteMessage.getData().get("message").trim();
					final GozoMsgDAO oGozoMsgDAO = new GozoMsgDAO(remoteMessage.getData().get("bkg_id").trim());
					oGozoMsgDAO.setCht_id(remoteMessage.getData().get("cht_id"));
					oGozoMsgDAO.setChl_id(remoteMessage.getData().get("chl_id"));
					// Updating the last message id here means the next send carries the id of the
					// pushed message.
					chat_msg_id = remoteMessage.getData().get("chl_id");
					oGozoMsgDAO.setChl_msg(msg);
					oGozoMsgDAO.setRefType(remoteMessage.getData().get("ref_type"));
					oGozoMsgDAO.setRefName(remoteMessage.getData().get("ref_name"));
					oGozoMsgDAO.setMsgDate(remoteMessage.getData().get("chl_created"));
					oGozoMsgDAO.setDisplay_name(remoteMessage.getData().get("display_name"));

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							oMsgArrayList.add(oGozoMsgDAO);
							// The adapter is rebuilt over the shared list, and the selection jumps
							// to the newest row.
							oCommentsAdapter = new ChatAdapter(GozoChatActivity.this, oMsgArrayList);
							lv_comment.setAdapter(oCommentsAdapter);
							lv_comment.setSelection(lv_comment.getAdapter().getCount() - 1);
							oCommentsAdapter.notifyDataSetChanged();
						}
					});
				} catch (final Exception e) {
					e.getMessage();
					GLogger.error(e);
				}
			}
		});
	}

	/** Initializing views */
	private void initializeView() {
		// -----Left Slide Menu Button-----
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
	 * Builds a POST or other StringRequest for the given endpoint, using the client's params and
	 * headers, and queues it. Only syncMessage responses are handled.
	 */
	private void volleyRequest(final String _uri, final int method) {
		final String _sMainSyncUrl = oHttpEIClient.getHostUrl(method, _uri);
		stringRequest = new StringRequest(method, _sMainSyncUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				if (_uri.equals("vendor/booking/syncMessage")) {
					try {
						final JSONObject jsonObjResponse = new JSONObject(response);
						final boolean success = jsonObjResponse.getBoolean("success");
						final boolean isChatLoaded = jsonObjResponse.getBoolean("isChatLoaded");
						// false means the response holds the full thread, so the local list is
						// emptied before refilling; true means msgList is appended to what is
						// already shown.
						if (!isChatLoaded) {
							oMsgArrayList.clear();
						}
						if (success) {
							// Success releases the send lock set by the send button.
							alreadySent = false;
							JSONArray jsonArrMsg = jsonObjResponse.getJSONArray("msgList");
							for (int i = 0; i < jsonArrMsg.length(); i++) {
								JSONObject jsonObjMsg = jsonArrMsg.optJSONObject(i);
								final GozoMsgDAO oGozoMsgDAO = new GozoMsgDAO(jsonObjMsg.getString("cht_entity_id"));
								oGozoMsgDAO.setCht_id(jsonObjMsg.getString("cht_id"));
								// Example: if the first entry has cht_id "42", chat_session_id
								// becomes "42" and later entries leave it alone.
								if (chat_session_id.equalsIgnoreCase("0")) {
									chat_session_id = oGozoMsgDAO.getCht_id();
								}
								oGozoMsgDAO.setChl_id(jsonObjMsg.getString("chl_id"));
								// Only the last entry sets chat_msg_id; an empty msgList leaves
								// the previous id in place.
								if (i == jsonArrMsg.length() - 1) {
									chat_msg_id = jsonObjMsg.getString("chl_id");
								}
								oGozoMsgDAO.setChl_msg(jsonObjMsg.getString("chl_msg"));
								oGozoMsgDAO.setCustomer_name(jsonObjMsg.getString("customer_name"));
								oGozoMsgDAO.setChl_vendor_visible(jsonObjMsg.getString("chl_vendor_visible"));
								oGozoMsgDAO.setChl_customer_visible(jsonObjMsg.getString("chl_customer_visible"));
								oGozoMsgDAO.setChl_driver_visible(jsonObjMsg.getString("chl_driver_visible"));
								oGozoMsgDAO.setDisplay_name(jsonObjMsg.getString("display_name"));
								oGozoMsgDAO.setRefType(jsonObjMsg.getString("ref_type"));
								oGozoMsgDAO.setRefName(jsonObjMsg.getString("ref_name"));
								oGozoMsgDAO.setMsgDate(jsonObjMsg.getString("chl_created"));
								oGozoMsgDAO.setChl_admin_is_read(jsonObjMsg.getString("chl_admin_is_read"));
								oMsgArrayList.add(oGozoMsgDAO);

							}
							if (isChatLoaded) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										oCommentsAdapter = new ChatAdapter(GozoChatActivity.this, oMsgArrayList);
										lv_comment.setAdapter(oCommentsAdapter);
										lv_comment.setSelection(lv_comment.getAdapter().getCount() - 1);
										oCommentsAdapter.notifyDataSetChanged();
									}
								});
							} else {
								// A full reload with no messages shows the blank placeholder
								// instead of an empty list.
								if (oMsgArrayList.size() > 0) {
									oCommentsAdapter = new ChatAdapter(GozoChatActivity.this, oMsgArrayList);
									lv_comment.setAdapter(oCommentsAdapter);
									lv_comment.setSelection(lv_comment.getAdapter().getCount() - 1);
									oCommentsAdapter.notifyDataSetChanged();
								} else {
									BlankChatAdapter blankChatAdapter = new BlankChatAdapter(GozoChatActivity.this, bookingId, "");
									lv_comment.setAdapter(blankChatAdapter);
								}
							}
						} else if (!success) {
							if (!isChatLoaded) {
								BlankChatAdapter blankChatAdapter = new BlankChatAdapter(GozoChatActivity.this, bookingId, "");
								lv_comment.setAdapter(blankChatAdapter);
							} else {
								Toast.makeText(GozoChatActivity.this,
										"Sorry!!! Unable to connect to server",
										Toast.LENGTH_LONG).show();
							}
						} 
					} catch (final Exception e) {
						GLogger.error(e);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				// A transport failure clears the send lock so the user can retry, then shows a
				// coded error dialog.
				alreadySent = false;
				ProgressDialogClass.getAlertErrorCode(GozoChatActivity.this, "Error", "VND-GCA-NW"+gozochat);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Read when Volley builds the body, so it reflects the params of whichever client
				// the field holds then.
				return oHttpVendorClient.getParam();
			}

			@Override
			public Map<String, String> getHeaders() {
				return oHttpVendorClient.getHeader();
			}
		};
		// The queue comes from the HTTP client using the vendor client's certificate and the
		// target URL.
		requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), _sMainSyncUrl);
		// The retry policy is built from the value 5000 by the shared helper.
		stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Recreates the session manager if it is missing, so the flag can always be set.
		if (oSessionManager != null) {
			oSessionManager.setIsChatting(true);
		} else {
			oSessionManager = new SessionManager(this);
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
		// Any stop, pause or destroy clears the flag, so it is true only while the screen is in
		// front.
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
