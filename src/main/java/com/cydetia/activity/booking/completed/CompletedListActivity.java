/*
 * Shows the vendor's bookings for statuses 6 and 7 in an expandable list, grouped by trip.
 * onCreate builds the views and the Volley client, then loadData posts the status filter, and
 * volleyRequest hands the response text to processFinish. processFinish turns the JSON rows into
 * CabBcbModel groups with CabBcbChildModel children and binds them to CompletedExpandableAdapter.
 * It also wires a search box to the adapter's filter. When the launching intent carries a "tripId"
 * extra, the list is then filtered to that trip.
 */
package com.cydetia.activity.booking.completed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.CabBcbModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.MyClipboardManager;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.DTL.BookingDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.CompletedExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu drawer wraps the screen, and the menubar button comes from BaseActivity. The fields
 * ListbcbCab and cabbcb carry the parsed groups between the parsing loop and the adapter.
 */
public class CompletedListActivity extends BaseActivity {

	Animation animScale;
	private TextView header_tv_title;
	BookingDTL bookingdtl;
	String str_pickup_loc, str_drop_loc, str_txt_cartype,
			str_txt_custphone, str_txt_custname, str_txtcab_number, str_txt_amount,
			str_txt_drivername, str_txt_driverphone;
	public MenuDrawer mMenuDrawer;
	String strtxt_pickloc, strtxt_droploc, strtxt_cartype, strtxt_custname,
			strtxt_custphone, strtxt_amount, strTxt_bookingid,
			strtxt_drivername, strtxt_driverphone;
	TextView txt_pickloc, txt_droploc, txt_cartype, txt_custname, txt_custphone,
			txtcab_number, txt_amount, txt_bookingid, txt_drivername, txt_driverphone;
	String strselectedAllItem;
	SparseIntArray itemSelected;
	LinearLayout ll_copy, ll_copy_text, ll_share_text;
	Button btn_copy, btnLoadMore, btn_share;
	MyClipboardManager mclip;
	ArrayList<String> selectlist;
	ArrayList<Integer> intArrRemovedlist;
	ArrayList<BookingModel> cabreqlist = new ArrayList<BookingModel>();
	private static final String TAG = CompletedListActivity.class.getName();
	int currentPage = 0;
	int total_count = 0;
	String total_records = "";
	int count = 1;
	BookingModel cabreq;
	/**
	 * Group currently being filled; it stays set across loop iterations so that consecutive rows
	 * of one trip can keep adding children to it.
	 */
	CabBcbModel cabbcb;
	HashMap<Integer, String> map = new HashMap<Integer, String>();
	String str_item = "";
	ExpandableListView lvex_booking_history;
	EditText et_searchbox;
	CompletedExpandableAdapter bookingadapter;
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	VolleyVendorClient oHttpVendorClient = null;
	private StringRequest stringRequest = null;
	/**
	 * Groups handed to the adapter, one entry per run of consecutive rows that share a trip id.
	 */
	private ArrayList<CabBcbModel> ListbcbCab = new ArrayList<CabBcbModel>();
	CabBcbChildModel cabBcbChildModel;
	/**
	 * Always 1 here, so a network failure reports the code "VND-CLA-NW1".
	 */
	private int completed = 1;
	RelativeLayout rlNoRecordFoundLayout;

	/**
	 * MenuDrawer.attach and setContentView must run before any findViewById, or every lookup here
	 * returns null. The HTTP client created at the end is needed by loadData.
	 */
	private void initalizeView() {
		mMenuDrawer = MenuDrawer.attach(this);
		mMenuDrawer.setContentView(R.layout.activity_completed_request);
		mMenuDrawer.setMenuView(R.layout.activity_menu);
		menubar = (ImageButton) findViewById(R.id.menubar_button);

		btn_copy = (Button) findViewById(R.id.btn_copy);
		btn_share = (Button) findViewById(R.id.btn_share);
		ll_copy = (LinearLayout) findViewById(R.id.ll_copy_view);
		ll_copy_text = (LinearLayout) findViewById(R.id.ll_copy_text);
		ll_share_text = (LinearLayout) findViewById(R.id.ll_share_text);
		lvex_booking_history = (ExpandableListView) findViewById(R.id.lvex_booking_history);
		bookingdtl = new BookingDTL(this);

		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
		header_tv_title.setText(R.string.booking_history_vnd);
		itemSelected = new SparseIntArray();
		mclip = new MyClipboardManager(this);
		selectlist = new ArrayList<String>();
		intArrRemovedlist = new ArrayList<Integer>();
		et_searchbox = (EditText) findViewById(R.id.et_searchbox);
		rlNoRecordFoundLayout = (RelativeLayout) findViewById(R.id.rl_no_record_found);
		rlNoRecordFoundLayout.setVisibility(View.GONE);

		// Clears the booking data held statically in AppData, so state from an earlier screen does
		// not carry into this one.
		AppData.oBcbData.cleardata();
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		oHttpVendorClient = new VolleyVendorClient(this);
		
	}

	@Override
	public void initBase(Context c) {
		super.initBase(c);

	}

	/**
	 * Requests the booking list for statuses 6 and 7.
	 *
	 */
	private void loadData() {
		// With no connection nothing is requested, no spinner appears and the list stays empty.
		if(oHttpVendorClient.isConnected()) {
			oHttpEIClient = oHttpVendorClient.getHttpInstance();
			JSONObject param = new JSONObject();
			try {
				// Sent as the JSON text {"status":"6,7"} under the form field "data", which
				// getParams in volleyRequest returns.
				param.put("status", "6,7");
				oHttpVendorClient.setParam("data", param.toString());
				// Volley's method code 1 is POST, so the parameters set above travel as the
				// request body.
				volleyRequest("vendor/booking/vendor_cust_request", 1);
			} catch (JSONException e) {
				GLogger.error(e);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The menu is closed and the slide-out transition set after the default back handling;
		// finish then closes the screen.
		super.onBackPressed();
		mMenuDrawer.closeMenu();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		GLogger.init(this);

		// The order matters: initalizeView creates oHttpVendorClient and the views, which loadData
		// and the later response handling use.
		initalizeView();
		initBase(this);
		loadData();

		// Every touch event on the button, not just a tap, opens the drawer and hides the soft
		// keyboard.
		menubar.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuDrawer.openMenu();
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

				} catch (Exception ex) {
					GLogger.error(ex);
				}

				// Returning true consumes the event, so the button does no click handling of its
				// own.
				return true;
			}
		});


	}

	/**
	 * A spinner shows until the response or the error arrives, and both paths dismiss it. The
	 * queue comes from the HTTP client for the host URL and certificate.
	 */
	private void volleyRequest(final String _uri, final int method) {
		ProgressDialogClass.DialogShow_Spin(this, "Loading...");
		String hostUrl = oHttpEIClient.getHostUrl(method, _uri);
		stringRequest = new StringRequest(method, hostUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ProgressDialogClass.DialogEnd();
						// Only the booking-list endpoint is parsed; a response for any other URI
						// just closes the spinner.
						if("vendor/booking/vendor_cust_request".equals(_uri)) {
							Log.d(TAG, "response : " + response);
							processFinish(response);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDialogClass.DialogEnd();
				ProgressDialogClass.getAlertErrorCode(CompletedListActivity.this,"Error", "VND-CLA-NW" + completed);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// The body is whatever was last stored with setParam, so callers must set "data"
				// before calling this.
				return oHttpVendorClient.getParam();
			}

			@Override
			public Map<String, String> getHeaders() {
				return oHttpVendorClient.getHeader();
			}
		};

		// A new request queue is fetched for each call, and the retry policy is built by AppData
		// from 5000.
		requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
		stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(stringRequest);

	}

	/**
	 * Parses the response, builds and binds the groups, then applies any trip filter from the
	 * intent. A missing required key or bad status ends in the first catch; the list is then not
	 * bound and the no-record layout is not shown.
	 */
	public void processFinish(String output) {

		// With a "tripId" extra a second spinner is shown; it is closed in the trip-filter block
		// at the end.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId") && !CompletedListActivity.this.isFinishing()) {
			ProgressDialogClass.DialogShow_Spin(this, "Loading...");
		}
		try {
			JSONObject jsonObject = new JSONObject(output);
			// "error" is optional. getString and getBoolean throw when a key is absent, and every
			// required key ends in the catch below, which shows "Unknown Error" and binds no list.
			String error = jsonObject.optString("error");
			boolean success = jsonObject.getBoolean("success");
			if(success) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if(jsonArray.length() > 0) {
					String oldTripId = "";
					// Rows with bcb_id A, A, B give two groups: A with two children and B with
					// one. Rows A, B, A give three groups, because only adjacent rows are merged.
					for(int i = 0;i < jsonArray.length(); i++) {
						JSONObject data = jsonArray.getJSONObject(i);
						// rows of the same trip are grouped under one CabBcbModel
						if(!oldTripId.equalsIgnoreCase(data.getString("bcb_id"))) {
							cabbcb = new CabBcbModel();
							cabbcb.setStartDateWithTime(data.getString("bkg_pickup_date"));
							String strIstDate = EIDateFormat.SQLtoISTDate(data.getString("bkg_pickup_date"));
							cabbcb.setStartDate(strIstDate);
							String str_pickup_time = EIDateFormat.SQLtoTime12(data.getString("bkg_pickup_date"));
							if (str_pickup_time != null && str_pickup_time != "") {
								str_pickup_time = str_pickup_time.toUpperCase(Locale.ENGLISH);
							}
							cabbcb.setStartTime(str_pickup_time);
						}
						// Group-level fields are set again for every row, so a merged group keeps
						// the values of its last row.
						cabbcb.setBkg_route_name(filterNullValue(data.optString("bkg_route_name")));
						cabbcb.setCabAssigned(filterNullValue(data.getString("cab_model_assigned")));
						cabbcb.setCabNo(filterNullValue(data.getString("bkg_cab_number")));
						cabbcb.setCabModel(filterNullValue(data.getString("cab_model")));
						cabbcb.setDriverName(filterNullValue(data.getString("bkg_driver_name")));
						cabbcb.setTrip_id(data.getString("bcb_id"));
						// The amount gets a "/-" suffix, so "1500" is shown as "1500/-".
						cabbcb.setVendor_amount(data.getString("vendor_amount") + "/-");
						cabbcb.setDriverPhone(data.getString("bkg_driver_number"));
						cabbcb.setIs_assured(filterZeroValue(data.getString("is_assured")));
						cabbcb.setBkg_booking_type(filterZeroValue(data.optString("bkg_booking_type")));
						cabbcb.setIsFlexxi(filterZeroValue(data.optString("isFlexxi")));


						cabBcbChildModel = new CabBcbChildModel();
						cabBcbChildModel.setId(data.getString("bkg_id"));
						cabBcbChildModel.setBookingId(data.getString("bkg_booking_id"));
						cabBcbChildModel.setCabType(data.getString("cab_model_assigned"));
						cabBcbChildModel.setPickupAddress(filterNullValue(data.getString("bkg_pickup_address")));
						cabBcbChildModel.setDropAddress(filterNullValue(data.getString("bkg_drop_address")));
						cabBcbChildModel.setCountryCode(data.getString("bkg_country_code"));
						cabBcbChildModel.setContactNo(filterNullValue(data.getString("bkg_contact_no")));
						cabBcbChildModel.setAlternateContact(filterNullValue(data.getString("bkg_alternate_contact")));
						cabBcbChildModel.setUserEmail(filterNullValue(data.getString("bkg_user_email")));
						cabBcbChildModel.setAmount(data.getString("bkg_total_amount"));
						cabBcbChildModel.setBkg_route_name(data.getString("bkg_route_name"));
						cabBcbChildModel.setCabAssigned(data.getString("bkg_cab_assigned"));
						cabBcbChildModel.setBkg_booking_type(data.optString("bkg_booking_type"));
						cabBcbChildModel.setIsFlexxi(data.optString("isFlexxi"));
						cabBcbChildModel.setUserName(filterNullValue(data.getString("bkg_user_name")));

						// The numeric bkg_status is mapped to a label through BookingDTL. A
						// non-numeric value throws and goes to the catch below, and no list is
						// shown.
						String strstatus = bookingdtl.getStatus().get(
								Integer.parseInt(data.getString("bkg_status")))
								.toString();
						cabBcbChildModel.setStatus(strstatus);

						cabBcbChildModel.setDriverName(filterNullValue(data.getString("bkg_driver_name")));
						cabBcbChildModel.setDriverNo(filterNullValue(data.getString("bkg_driver_number")));
						cabBcbChildModel.setCabNumber(filterNullValue(data.getString("bkg_cab_number")));

						String strDate = EIDateFormat.SQLtoISTDate(data.getString("bkg_pickup_date"));
						cabBcbChildModel.setPickupDate(strDate);

						// Reformats the pickup timestamp from "yyyy-MM-dd HH:mm:ss" to the full
						// weekday name, such as "Monday".
						String strDay = EIDateFormat.format(data.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE");
						cabBcbChildModel.setPickupDayOfWeek(strDay);

						String strpickup_time = EIDateFormat.SQLtoTime12(data
								.getString("bkg_pickup_date"));
						if (strpickup_time != null && strpickup_time != "") {
							strpickup_time = strpickup_time.toUpperCase(Locale.ENGLISH);
						}
						cabBcbChildModel.setPickupTime(strpickup_time);
						cabBcbChildModel.setRateCustomer(filterNullValue(data.getString("rtg_vendor_customer")));
						cabBcbChildModel.setRateCsr(filterNullValue(data.getString("rtg_vendor_csr")));
						cabBcbChildModel.setRateReview(filterNullValue(data.getString("rtg_vendor_review")));
						cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(data.getString("bkg_reconfirm_id")));
						cabBcbChildModel.setShow_total_amount(data.getString("show_total_amount"));
						cabBcbChildModel.setIs_assured(filterZeroValue(data.getString("is_assured")));

						cabbcb.addBookingChild(cabBcbChildModel);


						// replace the previous entry of the same trip with the updated one
						if(oldTripId.equalsIgnoreCase(cabbcb.getTrip_id())) {
							int size = ListbcbCab.size();
							ListbcbCab.remove(size-1);

						}
						ListbcbCab.add(cabbcb);
						oldTripId = cabbcb.getTrip_id();

					}
					// A new adapter is created on each parse, so the list always reflects the
					// latest response in full.
					bookingadapter = new CompletedExpandableAdapter(this, ListbcbCab);
					lvex_booking_history.setAdapter(bookingadapter);

					lvex_booking_history
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {
							// Collapses every other group, so at most one trip is open at a time.
							for (int i = 0; i < ListbcbCab.size(); i++) {
								if (i != groupPosition) {
									lvex_booking_history.collapseGroup(i);
								}
							}
						}
					});


					bookingadapter.notifyDataSetChanged();


					// Each call to processFinish adds another watcher to the same box.
					et_searchbox.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
												  int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// The query is lower-cased with the device locale before filtering, so
							// matching depends on how the adapter compares it.
							String text = et_searchbox.getText().toString()
									.toLowerCase(Locale.getDefault());
							if(text != null) {
								bookingadapter.filter(text);
							}
						}
					});
				} else {
					// An empty data array hides the list and shows the no-record layout instead of
					// an empty list.
					lvex_booking_history.setVisibility(View.GONE);
					rlNoRecordFoundLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// With success false, the server's "error" text is shown if present; otherwise a
				// generic message is shown.
				if(TextUtils.isEmpty(error)) {
					Toast.makeText(this, "Error occured while fetching list.", Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(this, error, Toast.LENGTH_LONG).show();
				}
				lvex_booking_history.setVisibility(View.GONE);
				rlNoRecordFoundLayout.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception ex) {
			// Parse failures are logged and shown only as a generic toast, and the screen stays as
			// it was.
			GLogger.error(ex);
			Toast.makeText(this, "Unknown Error", Toast.LENGTH_LONG).show();

		}

		try {
			// Runs even when parsing failed; if bookingadapter was never set, the filter call
			// throws and is only logged.
			if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId")) {
				Bundle extras = getIntent().getExtras();
				extras.getString("completed");
				String tripId = extras.getString("tripId");
				ProgressDialogClass.DialogEnd();
				// The trip id is passed to the same filter the search box uses, so the list
				// narrows to that trip.
				bookingadapter.filter(tripId);

			}
		}
		catch(Exception ex) {
			// Errors here are only logged, and the user sees nothing.
			GLogger.error(ex);
		}
	}
}
