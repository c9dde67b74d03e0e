/*
 * Turns a push notification's intent extras into a dialog or a redirect, since its own layout
 * shows nothing. onCreate branches on the session's login state and on the extras "GCMParams",
 * "broadcast", "advance" and "vendor_tier". The outcome is a link-enabled dialog whose OK opens a
 * screen picked by code, a plain alert, or the tier dialog. The tier dialog posts the user's
 * choice through volleyRequestData, and the reply is handled in processFinishTier. When logged
 * out, every notification except a "broadcast" with code 511 is forwarded to AuthFragmentActivity.
 * The fields code, title, message and dialog are shared between onCreate and later callbacks, and
 * the HTTP client fields are filled in only when a tier button is pressed.
 */
package com.cydetia.notification.activity;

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
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.booking.activity.assigned.AcceptedActivity;
import com.cydetia.booking.activity.completed.CompletedListActivity;
import com.cydetia.booking.activity.newtrips.NewTripActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlankScreenActivity extends Activity {
	/** Session Manager Class */
	private SessionManager userSession;
	/**
	 * message holds the notification text read in onCreate; strInstruction is rebuilt by
	 * processFinish for code 514 and appended to that dialog.
	 */
	private String tripId="",message="",strInstruction="";
	/**
	 * Holds the BookingModel parsed last by processFinish; after its loop this is the final
	 * element of the "model" array, and the dialogs read it.
	 */
	BookingModel booking;
	/**
	 * These four HTTP fields stay null until a tier button handler creates the client, and the
	 * request methods dereference oHttpEIClient and oHttpVendorClient, so those methods must only
	 * run after that.
	 */
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	VolleyVendorClient oHttpVendorClient = null;
	private StringRequest stringRequest = null;
	/**
	 * Appended to the error code shown on network failure, so the user sees "VND-SN-NW1".
	 */
	int shownotification=1;


	/**
	 * Maps both null and the literal text "null" (any case, e.g. "NULL") to an empty string and
	 * returns every other value unchanged, so missing JSON fields print as blanks in the dialogs.
	 */
	public String filterNullValue(String strValue) {
		if ((strValue != null && !strValue.equalsIgnoreCase("null"))) {
			return strValue;
		} else {
			return "";
		}
	}
	/**
	 * Created by customTier and dismissed by processFinishTier once the tier request returns.
	 */
	private Dialog dialog;

	/**
	 * code and title are copied from the extras in onCreate; title is reused as the heading of
	 * every processFinish dialog.
	 */
	private int code;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_page);

		// The session is read right after, so it must exist before the login check.
		userSession = new SessionManager(BlankScreenActivity.this);
		/**
		 * Drop DEBUG-level events before they are sent to Sentry
		 */

		SentryAndroid.init(this, options -> {
			options.setBeforeSend((event, hint) -> {
				if (SentryLevel.DEBUG.equals(event.getLevel()))
					return null;
				else
					return event;
			});
		});
		// Logged-in users get dialogs here; logged-out users are mostly sent to the login flow in
		// the else branch.
		boolean loginStatus = userSession.isLogin();
		if (loginStatus) {
			if (getIntent().getExtras() != null) {
				// Without extras or without the "GCMParams" key nothing is shown and finish is not
				// called, so the blank layout stays open.
				if (getIntent().getExtras().containsKey("GCMParams")) {
					Bundle oBundle = getIntent().getExtras();
					// The keys are tried in the order "broadcast", "advance", "vendor_tier", so
					// when several are present only the first one found decides the handling.
					if (getIntent().getExtras() != null) {
						if (getIntent().getExtras().containsKey("broadcast")) {
							// Bundle.getInt returns 0 for a missing "code". That sends the
							// notification to getNotificationAlertall, where no case matches 0 and
							// OK only dismisses the dialog.
							code = oBundle.getInt("code");
							title = oBundle.getString("title");
							message = oBundle.getString("message");
							// Code 512 uses the dialog whose OK always opens HomeActivity; every
							// other broadcast code picks its destination inside
							// getNotificationAlertall.
							if (code == 512) {
								getNotificationAlert(title, message);
							} else {
								getNotificationAlertall(this, title, message, code, oBundle);
							}
						} else if (getIntent().getExtras() != null) {
							if (getIntent().getExtras().containsKey("advance")) {
								code = oBundle.getInt("code");
								title = oBundle.getString("title");
								message = oBundle.getString("message");

								// Only codes 513 and 518 show this alert, and its OK closes the
								// screen; any other "advance" code shows nothing and leaves the
								// blank screen open.
								if (code == 513 || code == 518) {
									new AlertDialog.Builder(BlankScreenActivity.this).setTitle(title).setMessage(message)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													BlankScreenActivity.this.finish();
												}
											}).show();
								}
							} else if (getIntent().getExtras() != null) {
								if (getIntent().getExtras().containsKey("vendor_tier")) {
									code = oBundle.getInt("code");
									title = oBundle.getString("title");
									message = oBundle.getString("message");
									// Only code 527 opens the tier dialog; other "vendor_tier"
									// codes leave the screen blank.
									if (code == 527) {
										customTier(BlankScreenActivity.this, title, message);
									}
								}
							}
						}

					}
				}
			}
		} else {
			// Logged-out branch: the same "GCMParams" gate applies, but the notification is handed
			// to the login screen instead of being acted on here.
			if (getIntent().getExtras() != null) {
				if (getIntent().getExtras().containsKey("GCMParams")) {
					if (getIntent().getExtras() != null) {
						if (getIntent().getExtras().containsKey("broadcast")) {
							// For code 511 when logged out, the message is shown in a dialog whose
							// OK finishes this screen.
							if (getIntent().getExtras().getInt("code") == 511) {
								Bundle oBundle = getIntent().getExtras();
								code = oBundle.getInt("code");
								title = oBundle.getString("title");
								message = oBundle.getString("message");
								new AlertDialog.Builder(BlankScreenActivity.this).setTitle(title).setMessage(message)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												BlankScreenActivity.this.finish();
											}
										}).show();
							} else {
								// Forwards the "GCMParams" marker, tripId and username when
								// present, plus code and title, to AuthFragmentActivity; the
								// message text is not forwarded. finish removes this screen from
								// the back stack.
								Bundle oBundle = getIntent().getExtras();

								Intent intent = new Intent(BlankScreenActivity.this, AuthFragmentActivity.class);
								intent.putExtra("GCMParams", "gcm");
								oBundle = getIntent().getExtras();
								if (oBundle.containsKey("tripId")) {
									intent.putExtra("tripId", oBundle.getString("tripId"));
								}
								if (oBundle.containsKey("username")) {
									intent.putExtra("username", oBundle.getString("username"));
								}
								// These locals shadow the code and title fields, so the fields
								// stay unset in this branch.
								int code = oBundle.getInt("code");
								String title = oBundle.getString("title");
								intent.putExtra("code", code);
								intent.putExtra("title", title);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						} else {
							// Without "broadcast", the notification is forwarded to login whatever
							// its code is, including 511.
							Bundle oBundle = getIntent().getExtras();

							Intent intent = new Intent(BlankScreenActivity.this, AuthFragmentActivity.class);
							intent.putExtra("GCMParams", "gcm");
							oBundle = getIntent().getExtras();
							if (oBundle.containsKey("tripId")) {
								intent.putExtra("tripId", oBundle.getString("tripId"));
							}
							if (oBundle.containsKey("username")) {
								intent.putExtra("username", oBundle.getString("username"));
							}
							int code = oBundle.getInt("code");
							String title = oBundle.getString("title");
							intent.putExtra("code", code);
							intent.putExtra("title", title);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();

						}

					}
				}
			}

		}

	}

	/**
	 * Shows the shared notification layout with its Cancel and OK buttons. Cancel closes this
	 * screen, and OK opens HomeActivity and then closes it.
	 */
	private void getNotificationAlert(String gettitle, String getmessage) {

		View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_notification, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setView(view);

		TextView getTitle, getMessage;
		getTitle = (TextView) view.findViewById(R.id.txt_Title);
		getMessage = (TextView) view.findViewById(R.id.txt_Message);
		TextView getLink = (TextView) view.findViewById(R.id.txt_Link);
		getTitle.setText(gettitle);
		getMessage.setText(getmessage);
		// The second call with the wider ALL mask also turns email addresses and phone numbers in
		// the message into tappable links.
		Linkify.addLinks(getMessage, Linkify.WEB_URLS);
		Linkify.addLinks(getMessage, Linkify.ALL);

		view.findViewById(R.id.btn_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				finish();
			}
		});
		View getOk;
		getOk = view.findViewById(R.id.btn_Ok);
		getOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				Intent oIntent = new Intent(BlankScreenActivity.this, HomeActivity.class);
				startActivity(oIntent);
				finish();
			}
		});

		alertDialog.show();

	}

	/**
	 * Builds the same dialog as getNotificationAlert, but only OK gets a listener, and the
	 * destination comes from code. Both the code and oBundle parameters are captured by the click
	 * listener and read only when the user taps.
	 */
	private void getNotificationAlertall(Context context, String gettitle, String getmessage, int code, Bundle oBundle) {
		View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_notification, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setView(view);

		TextView getTitle, getMessage;
		getTitle = (TextView) view.findViewById(R.id.txt_Title);
		getMessage = (TextView) view.findViewById(R.id.txt_Message);
		TextView getLink = (TextView) view.findViewById(R.id.txt_Link);
		getTitle.setText(gettitle);
		getMessage.setText(getmessage);
		Linkify.addLinks(getMessage, Linkify.WEB_URLS);
		Linkify.addLinks(getMessage, Linkify.ALL);

		View getOk;
		getOk = view.findViewById(R.id.btn_Ok);
		getOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				// Open the screen matching the notification code
				switch (code) {
					// For 501, getString puts null when "tripId" is absent. Case 500 below puts
					// the extra only when the key exists.
					case 501:
						Intent intent = new Intent(context, AcceptedActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("tripId", oBundle.getString("tripId"));
						intent.putExtra("assignedrq", "assignedrq");
						startActivity(intent);
						finish();
						break;
					case 500:
						intent = new Intent(context, AcceptedActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (oBundle.containsKey("tripId")) {
							intent.putExtra("tripId", oBundle.getString("tripId"));
						}
						intent.putExtra("acceptedrq", "acceptedrq");
						startActivity(intent);
						finish();
						break;

					case 540:
						intent = new Intent(context, HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;

					case 514:
						intent = new Intent(context, NewTripActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;
					case 503:
						// Codes 503 and 502 are handled identically and both pass the tripId to
						// the completed-trips list.
						intent = new Intent(context, CompletedListActivity.class);
						intent.putExtra("tripId", oBundle.getString("tripId"));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;
					case 502:
						intent = new Intent(context, CompletedListActivity.class);
						intent.putExtra("tripId", oBundle.getString("tripId"));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;
					// Codes 505, 504 and 540 all open HomeActivity without extras.
					case 505:
						intent = new Intent(context, HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;
					case 504:
						intent = new Intent(context, HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;
					case 506:
						intent = new Intent(context, AcceptedActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// The assigned view is chosen only when status is "5" and filterCode is
						// nonzero. For example, status "5" with filterCode 2 gives "assignedrq"
						// plus filterCode 2, while status "5" with no filterCode (getInt gives 0)
						// gives "acceptedrq".
						if (oBundle.getString("status") != null) {
							if (oBundle.getString("status").equals("5") && oBundle.getInt("filterCode") != 0) {
								intent.putExtra("assignedrq", "assignedrq");
								intent.putExtra("filterCode", oBundle.getInt("filterCode"));
							} else {
								intent.putExtra("acceptedrq", "acceptedrq");
							}
						} else {
							intent.putExtra("acceptedrq", "acceptedrq");
						}

						if (oBundle.containsKey("tripId")) {
							intent.putExtra("tripId", oBundle.getString("tripId"));
						}
						startActivity(intent);
						finish();
						break;
					case 507:
						// Status "3" opens the accepted list and status "5" opens the assigned
						// list; null or any other status falls back to HomeActivity. Every path
						// carries "accepted_immediate", but the tripId is not forwarded.
						if (oBundle.getString("status") != null && oBundle.getString("status").equalsIgnoreCase("3")) {
							intent = new Intent(context, AcceptedActivity.class);
							intent.putExtra("acceptedrq", "acceptedrq");
						} else if (oBundle.getString("status") != null && oBundle.getString("status").equalsIgnoreCase("5")) {
							intent = new Intent(context, AcceptedActivity.class);
							intent.putExtra("assignedrq", "assignedrq");
						} else {
							intent = new Intent(context, HomeActivity.class);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("accepted_immediate", "accepted_immediate");
						startActivity(intent);
						finish();
						break;
					// Code 516 always opens the accepted list, marking it with both "acceptedrq"
					// and "accepted_immediate".
					case 516:
						intent = new Intent(context, AcceptedActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("acceptedrq", "acceptedrq");
						intent.putExtra("accepted_immediate", "accepted_immediate");
						if (oBundle.containsKey("tripId")) {
							intent.putExtra("tripId", oBundle.getString("tripId"));
						}
						startActivity(intent);
						finish();
						break;

				}
			}
		});

		alertDialog.show();

	}
	// Volley Code
private void volleyRequestData(String apiMethodName, int httpMethodType, int code)
{
	// A spinner is shown first, and both the success and error callbacks end it before doing
	// anything else.
	ProgressDialogClass.DialogShow_Spin(BlankScreenActivity.this, "Loading...");
	// The bare endpoint name is turned into a full URL by the client for the given HTTP method.
	apiMethodName = oHttpEIClient.getHostUrl(httpMethodType, apiMethodName);
	stringRequest = new StringRequest(httpMethodType, apiMethodName, new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			//response contains the json response from the API
			ProgressDialogClass.DialogEnd();
			processFinishTier(response);
		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ProgressDialogClass.DialogEnd();
			ProgressDialogClass.getAlertErrorCode(BlankScreenActivity.this,"Error","VND-SN-NW"+shownotification);
		}
	}) {
		// Volley reads getParams and getHeaders when it sends the request. For a POST, the map
		// filled by setParam just before this call becomes the form body.
		@Override
		protected Map<String, String> getParams() {
			return oHttpVendorClient.getParam();
		}
		public Map<String, String> getHeaders() {
			return oHttpVendorClient.getHeader();
		}
	};
	// A new queue is obtained for every call, built from the vendor client's certificate and the
	// target URL.
	requestQueue=oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), apiMethodName);
	stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
	requestQueue.add(stringRequest);

}

	// Volley Code
	private void volleyRequest(String apiMethodName, int httpMethodType, int code)
	{
		ProgressDialogClass.DialogShow_Spin(BlankScreenActivity.this, "Loading...");
		apiMethodName = oHttpEIClient.getHostUrl(httpMethodType, apiMethodName);
		stringRequest = new StringRequest(httpMethodType, apiMethodName, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				//response contains the json response from the API
				ProgressDialogClass.DialogEnd();
				processFinish(response, code);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDialogClass.DialogEnd();
				ProgressDialogClass.getAlertErrorCode(BlankScreenActivity.this,"Error","VND-SN-NW"+shownotification);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return oHttpVendorClient.getParam();
			}
			public Map<String, String> getHeaders() {
				return oHttpVendorClient.getHeader();
			}
		};
		requestQueue=oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), apiMethodName);
		stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(stringRequest);

	}

	/**
	 * Expects JSON with a boolean "success" and a string "message". Both outcomes dismiss the tier
	 * dialog, toast the message, open HomeActivity and finish. Non-JSON input or a missing key is
	 * caught and reported to Sentry, leaving the tier dialog on screen.
	 */
	private void processFinishTier(String httpResult) {

		try {
			Log.e("Gozo bcb result : ", "" + httpResult);


			JSONObject jsonRootObject = new JSONObject(httpResult);
			boolean success = jsonRootObject.getBoolean("success");
			if (success) {
				dialog.dismiss();
				String msg = jsonRootObject.getString("message");
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				Intent intent=new Intent(BlankScreenActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();

			} else {
				dialog.dismiss();
				String msg = jsonRootObject.getString("message");

				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				Intent intent=new Intent(BlankScreenActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Sentry.captureException(e);
		}

	}

	/**
	 * Shows a tier dialog that cannot be cancelled with back or an outside touch, so one of its
	 * two buttons must be used. Yes sends "tire" "1" and No sends "tire" "0" to the same endpoint.
	 */
	private void customTier(Context  context, String gettitle, String getmessage) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tier_dialog);
		// The window width is set after setContentView so the dialog spans the screen width and
		// wraps its height.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		TextView message=dialog.findViewById(R.id.tv_message_tier);
		TextView title=dialog.findViewById(R.id.tv_title);
		message.setText(getmessage);
		title.setText(gettitle);

		Button yes=dialog.findViewById(R.id.btnYes);
		Button no=dialog.findViewById(R.id.btnNo);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh client is made on each tap. When there is no connection, nothing is sent
				// and the dialog stays up.
				oHttpVendorClient = new VolleyVendorClient(BlankScreenActivity.this);
				if (oHttpVendorClient.isConnected()) {
					oHttpEIClient = oHttpVendorClient.getHttpInstance();
					JSONObject jsonData = new JSONObject();
					try {
						jsonData.put("tire", "1");

						// The body field "data" carries the JSON text, for example {"tire":"1"}.
						oHttpVendorClient.setParam("data", jsonData.toString());
						volleyRequestData("vendor/users/upgradeTire", Request.Method.POST, code);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oHttpVendorClient = new VolleyVendorClient(BlankScreenActivity.this);
				if (oHttpVendorClient.isConnected()) {
					oHttpEIClient = oHttpVendorClient.getHttpInstance();
					JSONObject jsonData = new JSONObject();
					try {
						jsonData.put("tire", "0");

						oHttpVendorClient.setParam("data", jsonData.toString());
						volleyRequestData("vendor/users/upgradeTire", Request.Method.POST, code);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}


			}
		});
		dialog.show();


	}
	/**
	 * Parses the "model" array into BookingModel objects and shows a summary dialog chosen by a.
	 * The trip id and vendor amount come from the last element, and the pickup date in some cases
	 * comes from the first. Any exception, including a missing key, is caught and sent to Sentry,
	 * so no dialog appears.
	 */
	public void processFinish(String httpResult,int a) {
		String vendorAmount = "";
		String bcbIds = "";
		Hashtable<Integer, BookingModel> hashBookingModel = new Hashtable<Integer, BookingModel>();
		ArrayList<String> routeNameList = new ArrayList<String>();

		try {
			Log.e("Gozo bcb result : ", "" + httpResult);

			JSONObject jsonRootObject = new JSONObject(httpResult);

			JSONArray bcbDetail = jsonRootObject.getJSONArray("model");

			for (int i = 0; i < bcbDetail.length(); i++) {
				JSONObject bcbDetailObject = bcbDetail.getJSONObject(i);
				booking = new BookingModel();
				booking.setJSONToModel(bcbDetailObject);

				// getString throws when a key is missing, so every key read in this loop must be
				// present in each element or the whole method aborts.
				String Amount = bcbDetailObject.getString("bkg_due_amount");

				vendorAmount = bcbDetailObject.getString("vendor_amount");
				bcbIds = bcbDetailObject.getString("bcb_id");

				String bookingID = bcbDetailObject.getString("bkg_id");
				String driverName = bcbDetailObject.getString("driver_name");
				String cabNumber = bcbDetailObject.getString("cab_number");
				String amountValue = bcbDetailObject.getString("amount");
				String routeName1 = bcbDetailObject.getString("bkg_route_name");
				// Route names are split on "-" and kept once each, in order of first appearance.
				// For example, "X-Y" then "Y-Z" gives [X, Y, Z], which is shown with the list's
				// bracketed toString.
				String tokens[] = routeName1.trim().split("-");
				for (String token : tokens) {
					if (!routeNameList.contains(token)) {
						routeNameList.add(token);
					}
				}

				String bcbCabType = bcbDetailObject.getString("cab_type");

				// Keys are array indexes, so get(0) below returns the first booking.
				hashBookingModel.put(new Integer(i), booking);

			}
			// The switch uses the parameter a rather than the code field.
			switch (a)
			{
				case 501:
					// If the array was empty, booking keeps its earlier value (null on the first
					// call), and building this text throws into the catch.
					new AlertDialog.Builder(BlankScreenActivity.this).setTitle(title).setMessage("Trip id : " + bcbIds + "\n" + booking.getBkg_route_name() + "\nPick up Location : " + booking.getPickupAddress() + "\nDrop Location : " + booking.getDropAddress()
							+ "\nPick up Date : " + booking.getPickupDate() + "\nUserName : " + booking.getUserName() + "\nAmount : " + booking.getAmount() + "/-\nCustomer's email Id : " + booking.getUserEmail() + "\nDriver's Name : " + booking.getDriverName() + "\nDriver's Phone : +91" + booking.getDriverNo()
							+ "\nCab number : " + booking.getCabNumber() + "\nCab Type : " + booking.getCabAssigned()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							Intent intent = new Intent(BlankScreenActivity.this, AcceptedActivity.class);
							// Shared booking data in AppData is cleared before moving to the next
							// screen.
							AppData.oBcbData.cleardata();
							intent.putExtra("assignedrq", "assignedrq");
							startActivity(intent);
							finish();

						}
					}).setIcon(com.cydetia.spot.R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);

					break;

				case 502:
					new AlertDialog.Builder(BlankScreenActivity.this).setTitle(title).setMessage("Trip id : " + bcbIds + "\n" + booking.getBkg_route_name() + "\nPick up Location : " + booking.getPickupAddress() + "\nDrop Location : " + booking.getDropAddress()
							+ "\nPick up Date :" + booking.getPickupDate() + "\nUserName : " + booking.getUserName() + "\nAmount : " + booking.getAmount() + "/-\nCustomer's email Id : " + booking.getUserEmail() + "\nDriver's Name : " + booking.getDriverName() + "\nDriver's Phone : +91" + booking.getDriverNo()
							+ "\nCab number : " + booking.getCabNumber() + "\nCab Type : " + booking.getCabType()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							Intent intent = new Intent(BlankScreenActivity.this, CompletedListActivity.class);
							AppData.oBcbData.cleardata();
							startActivity(intent);
							finish();

						}
					}).setIcon(com.cydetia.spot.R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
					break;

				case 503:
					new AlertDialog.Builder(BlankScreenActivity.this).setTitle(title).setMessage("Trip id : " + bcbIds + "\n" + booking.getBkg_route_name() + "\nPick up Location : " + booking.getPickupAddress() + "\nDrop Location : " + booking.getDropAddress()
							+ "\nPick up Date :" + booking.getPickupDate() + "\nUserName : " + booking.getUserName() + "\nAmount : " + booking.getAmount() + "/-\nCustomer's email Id : " + booking.getUserEmail() + "\nDriver's Name : " + booking.getDriverName() + "\nDriver's Phone : +91" + booking.getDriverNo()
							+ "\nCab number : " + booking.getCabNumber() + "\nCab Type : " + booking.getCabType()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							Intent intent = new Intent(BlankScreenActivity.this, CompletedListActivity.class);
							AppData.oBcbData.cleardata();
							startActivity(intent);
							finish();

						}
					}).setIcon(com.cydetia.spot.R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
					break;


				case 504:
					// Unlike 505, the driver and cab fields pass through filterNullValue here, so
					// absent values print as empty text rather than "null".
					new AlertDialog.Builder(BlankScreenActivity.this).setTitle(title).setMessage(title + "\n--------------------------------------------\nTrip id : " + bcbIds + "\nRoutes : " + routeNameList.toString() + "\nPick up Date : " + hashBookingModel.get(0).getPickupDate() + "\n\nDriver's Name : " + filterNullValue(booking.getDriverName()) + "\nDriver's Phone : +91" + filterNullValue(booking.getDriverNo()) + "\nCab number : " + filterNullValue(booking.getCabNumber()) + "\nCab Type : " + filterNullValue(booking.getCabType())).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();

							Intent intent = new Intent(BlankScreenActivity.this, HomeActivity.class);

							startActivity(intent);
							finish();
						}
					}).setIcon(com.cydetia.spot.R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
					break;

				case 505:
					new AlertDialog.Builder(BlankScreenActivity.this).setTitle(title).setMessage("Trip id : " + bcbIds + "\nRoutes : " + routeNameList.toString() + "\nPick up Date : " + hashBookingModel.get(0).getPickupDate() + "\n\nDriver's Name : " + booking.getDriverName() + "\nDriver's Phone : +91" + booking.getDriverNo() + "\nCab number : " + booking.getCabNumber() + "\nCab Type : " + booking.getCabType()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();

							Intent intent = new Intent(BlankScreenActivity.this, HomeActivity.class);

							startActivity(intent);
							finish();
						}
					}).setIcon(com.cydetia.spot.R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
					break;

				case 506:
					String strTitle1 = title;
					new AlertDialog.Builder(BlankScreenActivity.this)
							.setTitle(strTitle1)
							.setMessage(
									"Trip id : " + bcbIds + "\n" + booking.getBkg_route_name() + "\nPick up Location : " + booking.getPickupAddress() + "\nDrop Location : " + booking.getDropAddress() + "\nPick up Date : " + booking.getPickupDate() + "\nUserName : "
											+ booking.getUserName() + "\n Amount : " + vendorAmount + "/-")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									Intent intent = new Intent(BlankScreenActivity.this, AcceptedActivity.class);
									AppData.oBcbData.cleardata();
									intent.putExtra("acceptedrq", "acceptedrq");
									startActivity(intent);
									finish();

								}
							}).setIcon(com.cydetia.spot.R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
					break;

				case 507:
					String strTitle = title;
					// The first booking's pickup string is split on spaces: part one becomes the
					// date, and parts two and three are joined as the time. A string with fewer
					// than three parts throws an index exception, which is caught.
					new AlertDialog.Builder(BlankScreenActivity.this).setTitle(strTitle).setMessage(strTitle + "\n--------------------------------------------\nTrip id : " + bcbIds + "\nRoutes : " + filterNullValue(routeNameList.toString()) + "\nPick up Date : "
							+ hashBookingModel.get(0).getPickupDate().split(" ")[0] + "\nPick up Time : " + hashBookingModel.get(0).getPickupDate().split(" ")[1] + " " + hashBookingModel.get(0).getPickupDate().split(" ")[2] + "\nDriver's Name : " + filterNullValue(booking.getDriverName())
							+ "\nDriver's Phone : +91" + filterNullValue(booking.getDriverNo()) + "\nCab number : " + filterNullValue(booking.getCabNumber()) + "\nCab Type : " + filterNullValue(booking.getCabType())).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();

							Intent intent = new Intent(BlankScreenActivity.this, HomeActivity.class);

							startActivity(intent);
							finish();
						}
					}).setIcon(com.cydetia.spot.R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
					break;

				case 514:
					// A blank instruction leaves strInstruction empty, so the dialog ends with an
					// empty line instead of a label with no text.
					if(!booking.getSpecial_instruction().trim().equalsIgnoreCase(""))
					{
						strInstruction="Special Instructions : "+booking.getSpecial_instruction();
					}
					else
					{
						strInstruction="";
					}
					new AlertDialog.Builder(BlankScreenActivity.this).setTitle(title).setMessage(booking.getBkg_route_name() +"\n\nPickup Date : "+booking.getPickupDate()+ "\nVendor Amount : "+booking.getVendor_amount()+ "/-"+"\nCab Type : "+booking.getCabType()+"\n"+strInstruction).setPositiveButton("View", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							Intent intent = new Intent(BlankScreenActivity.this, NewTripActivity.class);
							AppData.oBcbData.cleardata();
							startActivity(intent);
							finish();

						}
					}).setIcon(com.cydetia.spot.R.drawable.new_cab_request).show().setCanceledOnTouchOutside(false);
					break;


				default:
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Sentry.captureException(e);

		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{

			// The progress dialog is shared and static, so it is closed here to avoid leaving it
			// on screen when this activity loses focus; any failure is reported to Sentry.
			if (ProgressDialogClass.pDialog != null && ProgressDialogClass.pDialog.isShowing())
			{

				ProgressDialogClass.pDialog.dismiss();

			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
			Sentry.captureException(err);
		}
	}


	/**
	 * <pre>
	 * This method is used to validate url inputs of our users.
	 *
	 * @Return boolean Yes if the url is valid otherwise no.
	 * </pre>
	 */
	public static boolean checkURL(CharSequence input) {
		if (TextUtils.isEmpty(input)) {
			return false;
		}
		Pattern URL_PATTERN = Patterns.WEB_URL;
		boolean isURL = URL_PATTERN.matcher(input).matches();
		if (!isURL) {
			String urlString = input + "";
			if (URLUtil.isNetworkUrl(urlString)) {
				try {
					new URL(urlString);
					isURL = true;
				} catch (Exception e) {
				}
			}
		}
		return isURL;
	}

	public static boolean isValid(String url) {
		try {
			URL url1 = new URL(url);
			url1.toURI();
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	private static final Pattern urlPattern = Pattern.compile(
			"(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
					+ "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
					+ "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
			Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

}
