/*
 * Shows a vendor's trips in two modes, accepted (status "3", tag "acceptedrq") and assigned
 * (status "5", tag "assignedrq"), both fetched from one POST endpoint. onCreate picks the first
 * mode from intent extras; after that, the radio buttons and the filter bottom sheet start new
 * requests through assignedTrips or assignedNewTrips. Each of these builds a JSON body, stores it
 * as the "data" param on the shared VolleyVendorClient and calls volleyRequest. The Volley
 * response goes to processFinishIntent, which merges consecutive rows with the same bcb_id into
 * one CabBcbModel with a CabBcbChildModel per row, binds the list to that mode's expandable view,
 * or shows a no-record list. The status field and the four filter flags are shared by the request
 * methods and the dialog, and every request method needs InitializeView to have run first.
 */
package com.cydetia.activity.booking.assigned;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.CabBcbModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.MyClipboardManager;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.DTL.BookingDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AcceptedExpandableAdapter;
import com.cydetia.vendor.adapter.AssignedExpandAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;

import io.sentry.Breadcrumb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptedActivity extends BaseActivity{
	
	

	/**
	 * Trip groups built by the latest successful parse. The same list object is handed to
	 * whichever adapter is constructed, and it is cleared at the start of every parse.
	 */
	private ArrayList<CabBcbModel> ListbcbCab= new ArrayList<CabBcbModel>();
	private final static String TAG = AcceptedActivity.class.getCanonicalName();
	private AssignedExpandAdapter assignadapter;

	private AcceptedExpandableAdapter accptadapter;

	private RadioButton btnAcceptedRequest;

	private RadioButton btnAssignedDriver;
	
	private SwipeRefreshLayout pullToRefresh;
	
	public MenuDrawer mMenuDrawer;
	
	private Animation listViewAnimation;
	
	private HttpEIClient oHttpEIClient;
	
	private VolleyVendorClient oHttpVendorClient;
	
	private StringRequest stringRequest;
	
	private SparseIntArray itemSelected;
	
	private SparseIntArray itemSelectednew;
	
	/**
	 * Group being filled while the parse loop runs. A new one is created only when a row's bcb_id
	 * differs from the previous row's, so consecutive rows of one trip keep adding children to
	 * this same object.
	 */
	private CabBcbModel cabbcb;
	
	private CabBcbChildModel cabBcbChildModel;
	
	private ExpandableListView lvExpAccept;
	
	private ExpandableListView lvExpAssigned;
	
	private ListView lv_norecord;
	
	private NoRecAdapter noadapter;
	
	private LinearLayout ll_copy_text;
	
	private LinearLayout ll_copy;
	
	private BookingDTL bookingdtl;
	
	private MyClipboardManager mclip;
	
	private LinearLayout ll_share_text;
	
	private EditText et_searchbox;

	private TextWatcher searchWatcher;
	
	private ImageButton imgBkgFilter;
	private HashMap<Integer,String> map = new HashMap<Integer, String>();

	private RequestQueue requestQueue= null;

	private TextView header_tv_title;

	private Breadcrumb breadcrumb;

	/**
	 * Last requested mode: "3" for accepted, "5" for assigned. The request methods set it, and the
	 * dialog's Apply button reads it to choose which request to start. Starting at "3" makes the
	 * dialog act as accepted mode before any request has run.
	 */
	private String status = "3";

	/**
	 * True while the filter dialog has at least one box applied. It decides whether a "filters"
	 * array is sent when Apply starts a request.
	 */
	private boolean isFilter = false;

	/**
	 * The four flags below mirror filter checkboxes 1 to 4. Any unfiltered request clears all of
	 * them, so the next dialog opens with every box unchecked.
	 */
	private boolean isUpcomingTrip = false;

	private boolean isTipsStarted = false;

	private boolean isTripsEnded = false;
	private boolean isCngAllowed = false;

	/**
	 * The MenuDrawer owns the content view, so views are looked up only after its setContentView.
	 * This must run before any request method, because those methods use these views and
	 * oHttpVendorClient.
	 */
	private void InitializeView() {
		mMenuDrawer = MenuDrawer.attach(this);  //set the Activity Content
		mMenuDrawer.setContentView(R.layout.activity_assigned_request);
		mMenuDrawer.setMenuView(R.layout.activity_menu); //set Menu Layout and Also attach with Activity
		menubar=(ImageButton)findViewById(R.id.menubar_button);
		AppData.oBcbData.cleardata();
		pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.spullToRefresh);

		ll_copy_text = (LinearLayout) findViewById(R.id.ll_copy_text);
		ll_copy= (LinearLayout) findViewById(R.id.ll_copy_view);
		lvExpAccept = (ExpandableListView) findViewById(R.id.lvExp);
		lvExpAssigned = (ExpandableListView) findViewById(R.id.lvExpAssigned);
		// The expand indicator sits between 35dp and 5dp from the right edge. For example, with a
		// width of 1080 px and a density of 3, the bounds are 1080-105 = 975 and 1080-15 = 1065.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		lvExpAccept.setIndicatorBounds(screenWidth - GetPixelsFromDips(35), screenWidth - GetPixelsFromDips(5));
		lvExpAssigned.setIndicatorBounds(screenWidth - GetPixelsFromDips(35), screenWidth - GetPixelsFromDips(5));
		lv_norecord = (ListView) findViewById(R.id.lv_norecord);
		AppData.oBcbData.cleardata();
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
		header_tv_title.setText(R.string.my_active_trip);
		ll_share_text = (LinearLayout) findViewById(R.id.ll_share_text);
		btnAssignedDriver=(RadioButton)findViewById(R.id.btnAssignedDriver);
		btnAcceptedRequest=(RadioButton)findViewById(R.id.btnAccepted);
		imgBkgFilter = (ImageButton) findViewById(R.id.imgBkgFilter);
		et_searchbox = (EditText) findViewById(R.id.et_searchbox);
		bookingdtl = new BookingDTL(this);
		itemSelected=new SparseIntArray();
		itemSelectednew=new SparseIntArray();
		mclip = new MyClipboardManager(this);
		oHttpVendorClient = new VolleyVendorClient(this);
		
	}
	

	@Override
	public void onBackPressed() {
		// The default back handling runs first. The drawer is then closed, a slide-right
		// transition is set and the activity finishes.
		super.onBackPressed();
		mMenuDrawer.closeMenu();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();  //Hide the ActionBar by code
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		GLogger.init(this);
		// Loaded before the lists are bound, because each successful parse starts this animation
		// on the list it fills.
		listViewAnimation = AnimationUtils.loadAnimation(AcceptedActivity.this, R.anim.push_up_in);
		InitializeView();
		initBase(this);
		Bundle mbundle = getIntent().getExtras();
		// Only "assignedrq" or "acceptedrq" in the extras starts a first request; with no extras
		// the lists stay as inflated. A "filterCode" extra is sent as a one-element filters array.
		if (mbundle != null && mbundle.containsKey("assignedrq")) {
			if (mbundle.containsKey("filterCode")) {
				isFilter = true;
				int filterCode = mbundle.getInt("filterCode");
				JsonArray filterArray = new JsonArray();
				filterArray.add(filterCode);
				assignedTrips(isFilter, filterArray);
				// Set after the request starts, so the dialog shows its second box checked
				// whatever the filterCode was. The filtered branch of assignedTrips does not reset
				// the flags, so this value survives.
				isTipsStarted = true;
			} else {
				isFilter = false;
				isTipsStarted = false;
				assignedTrips(false, null);
			}
		} else if (mbundle != null && mbundle.containsKey("acceptedrq")) {
			// isFilter is still false here, so accepted mode always opens unfiltered.
			assignedNewTrips(isFilter,null);
		}
		// Any touch event on the menu button, not only a tap, opens the drawer and hides the
		// keyboard. Returning true consumes the event. A failure while hiding the keyboard is only
		// logged.
		menubar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuDrawer.openMenu();
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
				} catch (Exception e) {
					GLogger.error(e);
				}
				return true;
			}
		});
		// Switching with the radio buttons always reloads without filters, which also clears the
		// filter flags. The two text colours are swapped to mark the selected mode.
		btnAssignedDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				assignedTrips(false, null);
				btnAcceptedRequest.setTextColor(getResources().getColor(R.color.blue));
				btnAssignedDriver.setTextColor(getResources().getColor(R.color.colorPrimary));
			}
		});
		btnAcceptedRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				assignedNewTrips(false, null);
				btnAcceptedRequest.setTextColor(getResources().getColor(R.color.colorPrimary));
				btnAssignedDriver.setTextColor(getResources().getColor(R.color.blue));
			}
		});
		imgBkgFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openBottomSheetFilterDialog();
			}
		});
	}

	/**
	 * Assigned-mode request. All three lists are hidden before the request, so nothing stale shows
	 * while it loads. When the client reports no connection, the method returns with the lists
	 * hidden and sends nothing.
	 */
	private void assignedTrips(boolean isFilter, final JsonArray filterArray) {
		AppData.oBcbData.cleardata();	
		lvExpAccept.setVisibility(View.GONE);
		lvExpAssigned.setVisibility(View.GONE);
		lv_norecord.setVisibility(View.GONE);
		if(oHttpVendorClient.isConnected())
		{
			oHttpEIClient=oHttpVendorClient.getHttpInstance();
			status = "5";
			JSONObject object = new JSONObject();
			try {
				object.put("status", status);
				// Filtered requests tint the filter icon and keep the flags. Unfiltered ones reset
				// every flag and restore the default tint, so the icon colour tracks whether a
				// filter is active.
				if(isFilter) {
					object.put("filters", filterArray);
					imgBkgFilter.setColorFilter(getResources().getColor(R.color.gozo_orange_dark));
				} else {
					isUpcomingTrip = false;
					isTipsStarted = false;
					isTripsEnded = false;
					isCngAllowed=false;
					imgBkgFilter.setColorFilter(getResources().getColor(R.color.blue));
				}
				// getParams in volleyRequest reads this back when Volley builds the body, so it
				// must be set before queuing. Each new request overwrites it; an unfiltered body
				// is {"status":"5"}.
				oHttpVendorClient.setParam("data", object.toString());
				volleyRequest("vendor/booking/vendor_cust_request", Request.Method.POST, "assignedrq");
			} catch (JSONException e) {
				GLogger.error(e);
			}
		}
	}

	/**
	 * Accepted-mode counterpart of assignedTrips. It uses status "3" and the "acceptedrq" tag, and
	 * also builds a Breadcrumb holding the request body.
	 */
	private void assignedNewTrips(boolean isFilter, final JsonArray filterArray) {
		AppData.oBcbData.cleardata();	
		lvExpAccept.setVisibility(View.GONE);
		lvExpAssigned.setVisibility(View.GONE);
		lv_norecord.setVisibility(View.GONE);
		if(oHttpVendorClient.isConnected())
		{
			oHttpEIClient=oHttpVendorClient.getHttpInstance();
			status = "3";
			JSONObject object = new JSONObject();
			try {
				object.put("status", status);
				if(isFilter) {
					object.put("filters", filterArray);
					imgBkgFilter.setColorFilter(getResources().getColor(R.color.gozo_orange_dark));
				} else {
					isUpcomingTrip = false;
					isTipsStarted = false;
					isTripsEnded = false;
					isCngAllowed=false;
					imgBkgFilter.setColorFilter(getResources().getColor(R.color.blue));
				}
				oHttpVendorClient.setParam("data", object.toString());
				breadcrumb = new Breadcrumb();
				breadcrumb.setData("accepted activity request",object.toString());
				volleyRequest("vendor/booking/vendor_cust_request", Request.Method.POST, "acceptedrq");
			} catch (JSONException e) {
				GLogger.error(e);
			}
		}
	}

	/**
	 * Volley Request
	 * @param _uri
	 * @param methodName
	 * @param strintent
	 */
	private void volleyRequest(final String _uri, int methodName, final String strintent) {
		// The refresh spinner is switched on only while a request is in flight. Both the success
		// and error listeners switch it off again.
		pullToRefresh.setEnabled(true);
		pullToRefresh.setRefreshing(true);
		// oHttpEIClient is assigned by the calling request method just before this call, so
		// volleyRequest must only be reached through those methods.
		String endPointUrl = oHttpEIClient.getHostUrl(methodName, _uri);
		stringRequest=new StringRequest(methodName,endPointUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pullToRefresh.setEnabled(false);
				pullToRefresh.setRefreshing(false);
				Log.e(TAG,"response : "+response);
				processFinishIntent(response,strintent);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefresh.setEnabled(false);
				pullToRefresh.setRefreshing(false);
				// On a network error the lists stay hidden as the request method left them. The
				// alert code ends with activetrip.
				ProgressDialogClass.getAlertErrorCode(AcceptedActivity.this,"Error","VND-ACTRP-NW"+activetrip);
			}
		}) {
			// Params and headers are taken from the shared client when Volley sends the request,
			// not when it is created.
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String>  params = oHttpVendorClient.getParam();
				return params;
			}
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = oHttpVendorClient.getHeader();
				return headers;
			}
		};
		// The queue is obtained per request from the client's certificate and the URL. The retry
		// policy comes from AppData, built from 5000.
		requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), endPointUrl);
		stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(stringRequest);
	}

	/**
	 * Appended to the network error code shown in the alert.
	 */
	int activetrip=1;
	/**
	 * @param output
	 * @param strintent
	 */
	public void processFinishIntent(String output, final String strintent) {
		try{
			// onResponse has just turned the spinner off. For a tripId launch it is turned back
			// on, so it keeps spinning until the trip filter at the end has run.
			if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("tripId")){
				pullToRefresh.setEnabled(true);
				pullToRefresh.setRefreshing(true);}}catch(Exception ex){GLogger.error(ex);}
		try {
			JSONObject objResponse = new JSONObject(output);
			// success is a required key and "error" an optional one. Without success, the exception
			// is caught below before any view is shown, so the lists stay hidden from the request
			// step.
			String sSuccesses = objResponse.getString("success");
			String error = objResponse.optString("error");
			// The list is emptied before each rebuild, so groups from the previous mode or request
			// are never mixed in.
			if (ListbcbCab != null && ListbcbCab.size() > 0) 
				ListbcbCab.clear();	
			et_searchbox.setVisibility(View.VISIBLE);
			if (strintent.equalsIgnoreCase("assignedrq")) {
				// The list is made visible before parsing. If a row throws, the catch skips
				// adapter binding and the watcher, and the view keeps whatever adapter it had.
				lvExpAssigned.setVisibility(View.VISIBLE);
				lvExpAccept.setVisibility(View.GONE);
				lv_norecord.setVisibility(View.GONE);
				if(sSuccesses.equalsIgnoreCase("true")){
					JSONArray data = objResponse.getJSONArray("data");
					if(data.length()>0){
						String fristotp="0";
						String cid="";
						// rows sharing a bcb_id are merged into one trip entry
						for (int i = 0; i< data.length(); i++) {
							JSONObject bkgobj = data.getJSONObject(i);
							// Grouping only compares a row with the one before it. For rows with
							// ids A, A, B, A the loop builds three groups: A with two children, B,
							// and A with one child.
							if(!cid.equalsIgnoreCase(bkgobj.getString("bcb_id"))){
								cabbcb = new CabBcbModel();
								cabbcb.setStartDateWithTime(bkgobj.getString("bkg_pickup_date"));
								String startdat = EIDateFormat.SQLtoISTDate(bkgobj.getString("bkg_pickup_date"));
								cabbcb.setStartDate(startdat);
								String streettm=EIDateFormat.SQLtoTime12(bkgobj.getString("bkg_pickup_date"));
								// Uppercases the 12-hour time in the English locale, so a
								// lowercase am/pm marker becomes AM/PM whatever the device locale
								// is.
								if(streettm!=null && streettm!=""){
									streettm=streettm.toUpperCase(Locale.ENGLISH);
								}
								cabbcb.setStartTime(streettm);

							}

							// These group fields are overwritten by every row in the group, so the
							// group ends up with the values from its last row.
							cabbcb.setBkg_route_name(bkgobj.getString("bkg_route_name"));
							cabbcb.setDrv_id(bkgobj.getString("drv_id"));
							cabbcb.setVhc_id(bkgobj.getString("vhc_id"));
							cabbcb.setCabAssigned(filterNullValue(bkgobj.getString("cab_model_assigned")));
							cabbcb.setCabNo(filterNullValue(bkgobj.getString("bkg_cab_number")));
							cabbcb.setCabModel(filterNullValue(bkgobj.getString("cab_model")));
							cabbcb.setDriverName(filterNullValue(bkgobj.getString("bkg_driver_name")));
							cabbcb.setTrip_id(bkgobj.getString("bcb_id"));

							cabbcb.setVendor_amount(bkgobj.getString("vendor_amount"));
							cabbcb.setDriverPhone(bkgobj.getString("bkg_driver_number"));
							cabbcb.setBkg_booking_type(filterZeroValue(bkgobj.optString("bkg_booking_type")));
							cabbcb.setIsFlexxi(bkgobj.optString("isFlexxi"));
							cabbcb.setBkg_night_drop_included(bkgobj.getString("bkg_night_drop_included"));
							cabbcb.setBkg_night_pickup_included(bkgobj.getString("bkg_night_pickup_included"));
							cabbcb.setAgent_name(bkgobj.getString("agent_name"));
							cabbcb.setDriver_app_required(bkgobj.getString("bkg_driver_app_required"));
							// reassign and canceledAllowed are optional. When they are missing,
							// the model keeps whatever value it already held.
							if(bkgobj.has("reassign")){
								cabbcb.setReassign(bkgobj.getInt("reassign")); }
							if(bkgobj.has("canceledAllowed")){
								cabbcb.setCanceledAllowed(bkgobj.getInt("canceledAllowed")); }
							cabbcb.setIs_cng_allowed(bkgobj.getString("is_cng_allowed"));
							// fristotp records that some earlier row in the loop had "1". A later
							// row whose bcb_id matches the row before it then gets "1" instead of
							// its own value, so for rows A(1), A(0) the group keeps "1".
							if (bkgobj.getString("bpr_trip_otp_required").equalsIgnoreCase("1")) {
								fristotp = bkgobj.getString("bpr_trip_otp_required");
								cabbcb.setOtpStatus(bkgobj.getString("bpr_trip_otp_required"));
							} else if (fristotp.equals("1") && cid.equalsIgnoreCase(bkgobj.getString("bcb_id"))) {
								cabbcb.setOtpStatus(fristotp);
							} else {
								cabbcb.setOtpStatus(bkgobj.getString("bpr_trip_otp_required"));
							}
							if (bkgobj.getString("is_duty_slip_required").equalsIgnoreCase("1")) {
								cabbcb.setDutySlipRequired(true);
							} else {
								cabbcb.setDutySlipRequired(false);
							}
							cabbcb.setIs_assured(filterZeroValue(bkgobj.getString("is_assured")));
							cabbcb.setBkg_ride_start(bkgobj.getString("bkg_ride_start"));
							cabbcb.setAssignedPenaltyList(bkgobj.getString("cancelSlabs"));
							// One child per row carries the booking-level data, while cabbcb
							// carries the trip-level data.
							cabBcbChildModel = new CabBcbChildModel();
							cabBcbChildModel.setId(bkgobj.getString("bkg_id"));
							cabBcbChildModel.setTrip_id(bkgobj.getString("bcb_id"));
							cabBcbChildModel.setBookingId(bkgobj.getString("bkg_booking_id"));
							cabBcbChildModel.setBkg_vendor_amount(bkgobj.getString("vendor_amount"));
							cabBcbChildModel.setCabType(filterNullValue(bkgobj.getString("cab_model")));
							// These use getInt, so a non-numeric value throws JSONException. The
							// whole parse then stops at this row, and ListbcbCab is left partly
							// filled.
							cabBcbChildModel.setBkg_parking_charge(bkgobj.getInt("bkg_parking_charge"));
							cabBcbChildModel.setBkg_driver_allowance_amount(bkgobj.getInt("bkg_driver_allowance_amount"));
							cabBcbChildModel.setBkg_is_nightdropoffinclude(bkgobj.getString("bkg_night_drop_included"));
							cabBcbChildModel.setBkg_is_nightpickupinclude(bkgobj.getString("bkg_night_pickup_included"));
							cabBcbChildModel.setPickupAddress(bkgobj.getString("bkg_pickup_address"));
							cabBcbChildModel.setDropAddress(bkgobj.getString("bkg_drop_address"));
							cabBcbChildModel.setCountryCode(filterNullValue(bkgobj.getString("bkg_country_code")));
							cabBcbChildModel.setContactNo(filterNullValue(bkgobj.getString("bkg_contact_no")));
							cabBcbChildModel.setAlternateContact(filterNullValue(bkgobj.getString("bkg_alternate_contact")));
							cabBcbChildModel.setUserEmail(filterNullValue(bkgobj.getString("bkg_user_email")));
							cabBcbChildModel.setAmount(bkgobj.getString("bkg_total_amount"));
							cabBcbChildModel.setCabAssigned(filterNullValue(bkgobj.getString("cab_model_assigned")));
							cabBcbChildModel.setBkg_booking_type(bkgobj.getString("bkg_booking_type"));
							cabBcbChildModel.setIsFlexxi(bkgobj.getString("isFlexxi"));
							cabBcbChildModel.setIs_cng_allowed(bkgobj.getString("is_cng_allowed"));

							cabBcbChildModel.setUserName(filterNullValue(bkgobj.getString("bkg_user_name")));
							cabBcbChildModel.setPickupAddress(bkgobj.getString("bkg_pickup_address"));
							cabBcbChildModel.setDropAddress(bkgobj.getString("bkg_drop_address"));
							cabBcbChildModel.setCabNumber(filterNullValue(bkgobj.getString("bkg_cab_number")));
							cabBcbChildModel.setDriverName(filterNullValue(bkgobj.getString("bkg_driver_name")));
							cabBcbChildModel.setDriverNo(filterNullValue(bkgobj.getString("bkg_driver_number")));
							cabBcbChildModel.setDrv_id(filterNullValue(bkgobj.getString("drv_id")));
							cabBcbChildModel.setVhc_id(filterNullValue(bkgobj.getString("vhc_id")));
							cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(bkgobj.optString("bkg_reconfirm_id")));
							cabBcbChildModel.setBkg_no_show(filterNullValue(bkgobj.optString("bkg_no_show")));
							cabBcbChildModel.setBkg_is_state_tax_included(bkgobj.getString("bkg_is_state_tax_included"));
							cabBcbChildModel.setBkg_is_toll_tax_included(bkgobj.getString("bkg_is_toll_tax_included"));
							cabBcbChildModel.setShow_total_amount(bkgobj.getString("show_total_amount"));
							cabBcbChildModel.setBkg_ride_start(bkgobj.getString("bkg_ride_start"));
							cabBcbChildModel.setBkg_ride_complete(bkgobj.getString("bkg_ride_complete"));
							cabBcbChildModel.setBrt_trip_duration(bkgobj.getString("brt_trip_duration"));
							cabBcbChildModel.setBrt_pickup_datetime(bkgobj.getString("brt_pickup_datetime"));
							String pickupDate = EIDateFormat.SQLtoISTDate(bkgobj.getString("bkg_pickup_date"));
							cabBcbChildModel.setPickupDate(pickupDate);
							cabBcbChildModel.setBkg_pickup_date(filterNullValue(bkgobj.getString("bkg_pickup_date")));
							String dayOfWeek = EIDateFormat.format(bkgobj.getString("bkg_pickup_date"),"yyyy-MM-dd HH:mm:ss","EEEE");
							cabBcbChildModel.setPickupDayOfWeek(dayOfWeek);
							String pickupTime=EIDateFormat.SQLtoTime12(bkgobj.getString("bkg_pickup_date"));
							if(pickupTime!=null && pickupTime!=""){
								pickupTime=pickupTime.toUpperCase(Locale.ENGLISH);
							}
							cabBcbChildModel.setPickupTime(pickupTime);
							// bkg_status is parsed as an int and looked up through
							// bookingdtl.getStatus(). A non-numeric status throws
							// NumberFormatException, which the outer catch logs, ending the parse.
							String status = bookingdtl.getStatus().get(Integer.parseInt(bkgobj.getString("bkg_status"))).toString();
							cabBcbChildModel.setStatus(status);
							cabBcbChildModel.setBkg_advance_amount(filterNullValue(bkgobj.getString("bkg_advance_amount")));
							cabBcbChildModel.setBkg_amount_due(filterNullValue(bkgobj.getString("bkg_due_amount")));
							cabBcbChildModel.setInstruction(filterNullValue(bkgobj.getString("bkg_instruction_to_driver_vendor")));
							cabBcbChildModel.setBkg_route_name(bkgobj.getString("bkg_route_name"));
							cabBcbChildModel.setBkg_trip_distance(filterNullValue(bkgobj.optString("bkg_trip_distance")));
							cabBcbChildModel.setTrip_completion_time(bkgobj.getString("trip_completion_time"));
							// Runs once per row, so a trip id is written as many times as it has
							// bookings, each time with that row's completion time.
							AppData.oBcbDataRT.setoBcdTriptable(bkgobj.getString("bcb_id"), bkgobj.getString("trip_completion_time"));
							cabBcbChildModel.setIs_assured(filterZeroValue(bkgobj.getString("is_assured")));
							cabbcb.addBookingChild(cabBcbChildModel);
							// When this row belongs to the same trip as the previous one, the
							// group is already last in the list. Removing it and adding it back
							// leaves one entry per consecutive run, in its original place.
							if(cid.equalsIgnoreCase(cabbcb.getTrip_id())) {
								ListbcbCab.remove(ListbcbCab.size()-1);
							}
							ListbcbCab.add(cabbcb);
							cid=cabbcb.getTrip_id();
						}
						// A new adapter is built for each response, and every group is then
						// collapsed, so the list always opens with groups closed.
						assignadapter = new AssignedExpandAdapter(AcceptedActivity.this, ListbcbCab);
						lvExpAssigned.startAnimation(listViewAnimation);
						lvExpAssigned.setAdapter(assignadapter);
						assignadapter.notifyDataSetChanged();
						for (int i = 0; i < assignadapter.getGroupCount(); i++) {
							lvExpAssigned.collapseGroup(i);
						}
					}else{
						lvExpAccept.setVisibility(View.GONE);
						lvExpAssigned.setVisibility(View.GONE);
						lv_norecord.setVisibility(View.VISIBLE);
						lv_norecord.setBackgroundColor(getResources().getColor(com.galrarel.lib.R.color.white));
						noadapter = new NoRecAdapter(this, getString(R.string.no_record_found));
						lv_norecord.setAdapter(noadapter);
						noadapter.notifyDataSetChanged();
						et_searchbox.setVisibility(View.GONE);
					}
				}else{
					lvExpAccept.setVisibility(View.GONE);
					lvExpAssigned.setVisibility(View.GONE);
					lv_norecord.setVisibility(View.VISIBLE);
					lv_norecord.setBackgroundColor(getResources().getColor(com.galrarel.lib.R.color.white));
					noadapter = new NoRecAdapter(this,getString(R.string.no_record_found));
					lv_norecord.setAdapter(noadapter);
					noadapter.notifyDataSetChanged();
					et_searchbox.setVisibility(View.GONE);
				}
			}else if(strintent.equalsIgnoreCase("acceptedrq")){

				lvExpAccept.setVisibility(View.VISIBLE);
				lvExpAssigned.setVisibility(View.GONE);
				lv_norecord.setVisibility(View.GONE);

				if(sSuccesses.equalsIgnoreCase("true")){
					JSONArray data = objResponse.getJSONArray("data");
					if(data.length()>0){
						String fristotp="0";
						String cid="";
						// rows sharing a bcb_id are merged into one trip entry
						for (int i = 0; i< data.length(); i++) {
							JSONObject bkgobj = data.getJSONObject(i);

							// Unlike the assigned branch, cab model is set only from the first row
							// of each group.
							if(!cid.equalsIgnoreCase(bkgobj.getString("bcb_id"))){
								cabbcb = new CabBcbModel();
								cabbcb.setStartDateWithTime(bkgobj.getString("bkg_pickup_date"));
								String startdat = EIDateFormat.SQLtoISTDate(bkgobj.getString("bkg_pickup_date"));
								cabbcb.setStartDate(startdat);
								String streettm=EIDateFormat.SQLtoTime12(bkgobj.getString("bkg_pickup_date"));
								if(streettm!=null && streettm!=""){
									streettm=streettm.toUpperCase(Locale.ENGLISH);
								}
								cabbcb.setStartTime(streettm);
								cabbcb.setCabModel(filterNullValue(bkgobj.getString("cab_model")));} 
							cabbcb.setDriver_app_required(bkgobj.getString("bkg_driver_app_required"));
							cabbcb.setTrip_id(bkgobj.getString("bcb_id"));
							cabbcb.setBkg_route_name(bkgobj.getString("bkg_route_name"));
							cabbcb.setVendor_amount(bkgobj.getString("vendor_amount"));
							cabbcb.setIs_assured(filterZeroValue(bkgobj.getString("is_assured")));
							cabbcb.setBkg_booking_type(filterZeroValue(bkgobj.optString("bkg_booking_type")));
							// isFlexxi goes through filterZeroValue here, so a missing or null
							// value becomes "0" on the group.
							cabbcb.setIsFlexxi(filterZeroValue(bkgobj.optString("isFlexxi")));
							cabbcb.setBkg_night_drop_included(bkgobj.getString("bkg_night_drop_included"));
							cabbcb.setBkg_night_pickup_included(bkgobj.getString("bkg_night_pickup_included"));
							cabbcb.setAgent_name(bkgobj.getString("agent_name"));
							cabbcb.setIs_cng_allowed(bkgobj.getString("is_cng_allowed"));
							if (bkgobj.getString("bpr_trip_otp_required").equalsIgnoreCase("1")) {
								fristotp = bkgobj.getString("bpr_trip_otp_required");
								cabbcb.setOtpStatus(bkgobj.getString("bpr_trip_otp_required"));
							} else if (fristotp.equals("1") && cid.equalsIgnoreCase(bkgobj.getString("bcb_id"))) {
								cabbcb.setOtpStatus(fristotp);
							} else {
								cabbcb.setOtpStatus(bkgobj.getString("bpr_trip_otp_required"));
							}
							if (bkgobj.getString("is_duty_slip_required").equalsIgnoreCase("1")) {
								cabbcb.setDutySlipRequired(true);
							} else {
								cabbcb.setDutySlipRequired(false);
							}
							cabbcb.setAssignedPenaltyList(bkgobj.getString("cancelSlabs"));
							cabBcbChildModel = new CabBcbChildModel();
							cabBcbChildModel.setId(bkgobj.getString("bkg_id"));
							cabBcbChildModel.setTrip_id(bkgobj.getString("bcb_id"));
							cabBcbChildModel.setBookingId(bkgobj.getString("bkg_booking_id"));
							cabBcbChildModel.setBkg_vendor_amount(bkgobj.getString("vendor_amount"));
							cabBcbChildModel.setCabType(filterNullValue(bkgobj.getString("cab_model")));
							cabBcbChildModel.setPickupAddress(bkgobj.getString("bkg_pickup_address"));
							cabBcbChildModel.setDropAddress(bkgobj.getString("bkg_drop_address"));
							cabBcbChildModel.setCountryCode(filterNullValue(bkgobj.getString("bkg_country_code")));
							cabBcbChildModel.setContactNo(filterNullValue(bkgobj.getString("bkg_contact_no")));
							cabBcbChildModel.setAlternateContact(filterNullValue(bkgobj.getString("bkg_alternate_contact")));
							cabBcbChildModel.setUserEmail(filterNullValue(bkgobj.getString("bkg_user_email")));
							cabBcbChildModel.setAmount(bkgobj.getString("bkg_total_amount"));
							cabBcbChildModel.setCabAssigned(filterNullValue(bkgobj.getString("cab_model_assigned")));
							cabBcbChildModel.setBkg_booking_type(bkgobj.getString("bkg_booking_type"));
							cabBcbChildModel.setIsFlexxi(bkgobj.getString("isFlexxi"));
							cabBcbChildModel.setIs_cng_allowed(bkgobj.getString("is_cng_allowed"));
							cabBcbChildModel.setUserName(filterNullValue(bkgobj.getString("bkg_user_name")));
							cabBcbChildModel.setPickupAddress(bkgobj.getString("bkg_pickup_address"));
							cabBcbChildModel.setDropAddress(bkgobj.getString("bkg_drop_address"));
							cabBcbChildModel.setCabNumber(filterNullValue(bkgobj.getString("bkg_cab_number")));
							cabBcbChildModel.setDriverName(filterNullValue(bkgobj.getString("bkg_driver_name")));
							cabBcbChildModel.setDriverNo(filterNullValue(bkgobj.getString("bkg_driver_number")));
							cabBcbChildModel.setDrv_id(filterNullValue(bkgobj.getString("drv_id")));
							cabBcbChildModel.setVhc_id(filterNullValue(bkgobj.getString("vhc_id")));
							cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(bkgobj.optString("bkg_reconfirm_id")));
							cabBcbChildModel.setBkg_no_show(filterNullValue(bkgobj.optString("bkg_no_show")));
							cabBcbChildModel.setBkg_is_state_tax_included(bkgobj.getString("bkg_is_state_tax_included"));
							cabBcbChildModel.setBkg_is_toll_tax_included(bkgobj.getString("bkg_is_toll_tax_included"));
							cabBcbChildModel.setShow_total_amount(bkgobj.getString("show_total_amount"));
							cabBcbChildModel.setBrt_trip_duration(bkgobj.getString("brt_trip_duration"));
							cabBcbChildModel.setBrt_pickup_datetime(bkgobj.getString("brt_pickup_datetime"));
							cabBcbChildModel.setPick_up_date(filterNullValue(bkgobj.getString("bkg_pickup_date")));
							String pickupDate = EIDateFormat.SQLtoISTDate(bkgobj.getString("bkg_pickup_date"));
							cabBcbChildModel.setPickupDate(pickupDate);
							cabBcbChildModel.setBkg_pickup_date(filterNullValue(bkgobj.getString("bkg_pickup_date")));
							String dayOfWeek = EIDateFormat.format(bkgobj.getString("bkg_pickup_date"),"yyyy-MM-dd HH:mm:ss","EEEE");
							cabBcbChildModel.setPickupDayOfWeek(dayOfWeek);
							String pickupTime=EIDateFormat.SQLtoTime12(bkgobj.getString("bkg_pickup_date"));
							if(pickupTime!=null && pickupTime!=""){
								pickupTime=pickupTime.toUpperCase(Locale.ENGLISH);
							}
							cabBcbChildModel.setPickupTime(pickupTime);
							String status = bookingdtl.getStatus().get(Integer.parseInt(bkgobj.getString("bkg_status"))).toString();
							cabBcbChildModel.setStatus(status);
							cabBcbChildModel.setBkg_advance_amount(filterNullValue(bkgobj.getString("bkg_advance_amount")));
							cabBcbChildModel.setBkg_amount_due(filterNullValue(bkgobj.getString("bkg_due_amount")));
							cabBcbChildModel.setInstruction(filterNullValue(bkgobj.getString("bkg_instruction_to_driver_vendor")));
							cabBcbChildModel.setInstruction(filterNullValue(bkgobj.getString("bkg_instruction_to_driver_vendor")));
							cabBcbChildModel.setBkg_route_name(bkgobj.getString("bkg_route_name"));
							cabBcbChildModel.setTrip_completion_time(bkgobj.getString("trip_completion_time"));
							AppData.oBcbDataRT.setoBcdTriptable(bkgobj.getString("bcb_id"), bkgobj.getString("trip_completion_time"));
							cabBcbChildModel.setBkg_trip_distance(filterNullValue(bkgobj.optString("bkg_trip_distance")));
							cabBcbChildModel.setIs_assured(filterZeroValue(bkgobj.getString("is_assured")));
							cabbcb.addBookingChild(cabBcbChildModel);
							if(cid.equalsIgnoreCase(cabbcb.getTrip_id())) {
								ListbcbCab.remove(ListbcbCab.size()-1);
							}
							ListbcbCab.add(cabbcb);
							cid=cabbcb.getTrip_id();
						}
						accptadapter = new AcceptedExpandableAdapter(AcceptedActivity.this, ListbcbCab);
						lvExpAccept.startAnimation(listViewAnimation);
						lvExpAccept.setAdapter(accptadapter);
						// Keeps at most one group open. Expanding a group collapses every other
						// index below the list size.
						lvExpAccept.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								for (int i = 0; i < ListbcbCab.size(); i++) {
									if (i != groupPosition)
										lvExpAccept.collapseGroup(i);
								}
							}
						});
						accptadapter.notifyDataSetChanged();
					}else{
						lvExpAccept.setVisibility(View.GONE);
						lvExpAssigned.setVisibility(View.GONE);
						lv_norecord.setVisibility(View.VISIBLE);
						lv_norecord.setBackgroundColor(getResources().getColor(com.galrarel.lib.R.color.white));
						noadapter = new NoRecAdapter(this,getString(R.string.no_record_found));
						lv_norecord.setAdapter(noadapter);
						noadapter.notifyDataSetChanged();
						et_searchbox.setVisibility(View.GONE);
					}
				}else{
					lvExpAccept.setVisibility(View.GONE);
					lvExpAssigned.setVisibility(View.GONE);
					lv_norecord.setVisibility(View.VISIBLE);
					lv_norecord.setBackgroundColor(getResources().getColor(com.galrarel.lib.R.color.white));
					noadapter = new NoRecAdapter(this,getString(R.string.no_record_found));
					lv_norecord.setAdapter(noadapter);
					noadapter.notifyDataSetChanged();
					et_searchbox.setVisibility(View.GONE);
				}
			}

			// Each response replaces the previous watcher, so only one is registered and it
			// filters with the intent of the latest response.
			if (searchWatcher != null) {
				et_searchbox.removeTextChangedListener(searchWatcher);
			}
			// strintent is captured when the watcher is created, so the search filters the adapter
			// of the mode that produced the latest response.
			searchWatcher = new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {

					// The query is lowercased in the default locale before it is passed to the
					// adapter's filter.
					String text = et_searchbox.getText().toString().toLowerCase(Locale.getDefault());
					if(strintent.equalsIgnoreCase("acceptedrq")){
						accptadapter.filter(text);}
					else if(strintent.equalsIgnoreCase("assignedrq")){
						assignadapter.filter(text);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			};
			et_searchbox.addTextChangedListener(searchWatcher);
		} catch (Exception e) {
			GLogger.error(e);
		}


		// A "tripId" extra is passed to the current mode's adapter filter, the same path the
		// search box uses. If no adapter was built, for example after an empty response, the
		// exception lands in the catch, which still stops the spinner.
		try{
			if(strintent.equalsIgnoreCase("acceptedrq")){
				if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("tripId")){
					String bcbid=getIntent().getExtras().getString("tripId");
					accptadapter.filter(bcbid);}
			}else if(strintent.equalsIgnoreCase("assignedrq")){

				if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("tripId")){
					String  bcbid=getIntent().getExtras().getString("tripId");
					assignadapter.filter(bcbid);}}
			// The spinner is stopped on both the normal and the exception path, so the tripId case
			// from the start of this method always ends.
			pullToRefresh.setEnabled(false);
			pullToRefresh.setRefreshing(false);
		}catch(Exception e){pullToRefresh.setEnabled(false);
			pullToRefresh.setRefreshing(false);GLogger.error(e);}
	}

	/**
	 * @param dips
	 * @return
	 */
	public int GetPixelsFromDips(float dips)
	{

		final float scale = getResources().getDisplayMetrics().density;


		return (int) (dips * scale + 0.5f);
	}

	@Override
	public String filterZeroValue(String value){
		String result="0";
		// Returns "0" for null, for an empty string and for the text "null" in any case; anything
		// else is returned unchanged. optString gives "" for a missing key, so a missing field
		// becomes "0". The equalsIgnoreCase(null) test is always false and never changes the
		// result.
		if(value!= null && !value.equalsIgnoreCase(null) && !value.equalsIgnoreCase("") && !value.equalsIgnoreCase("null")){
			return value;
		}
		return result;
	}

	/**
	 * A new sheet is built on each open, with its boxes preset from the four flags. The flags
	 * change only through Apply or Clear, so toggling boxes and then closing the sheet leaves them
	 * as they were.
	 */
	private void openBottomSheetFilterDialog() {
		final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
		View sheetView = getLayoutInflater().inflate(R.layout.dialog_assigned_filter, null);
		mBottomSheetDialog.setContentView(sheetView);
		mBottomSheetDialog.show();

		final CheckBox upcomingTrips = sheetView.findViewById(R.id.cb_filter_1);
		final CheckBox tripsStarted = sheetView.findViewById(R.id.cb_filter_2);
		final CheckBox tripsEnded = sheetView.findViewById(R.id.cb_filter_3);
		final CheckBox cngAllowed = sheetView.findViewById(R.id.cb_filter_4);

		if (isUpcomingTrip) {
			upcomingTrips.setChecked(true);
		} else {
			upcomingTrips.setChecked(false);
		}
		if (isTipsStarted) {
			tripsStarted.setChecked(true);
		} else {
			tripsStarted.setChecked(false);
		}
		if (isTripsEnded) {
			tripsEnded.setChecked(true);
		} else {
			tripsEnded.setChecked(false);
		}if (isCngAllowed) {
			cngAllowed.setChecked(true);}
		else {
			cngAllowed.setChecked(false);
		}

		sheetView.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFilter = true;
				// Codes are added in box order, so checking the first and third boxes yields [1,
				// 3].
				JsonArray filterArray = new JsonArray();
				try {
					if (upcomingTrips.isChecked()) {
						filterArray.add(1);
						isUpcomingTrip = true;
					} else {
						isUpcomingTrip = false;
					}
					if (tripsStarted.isChecked()) {
						filterArray.add(2);
						isTipsStarted = true;
					} else {
						isTipsStarted = false;
					}
					if (tripsEnded.isChecked()) {
						filterArray.add(3);
						isTripsEnded = true;
					} else {
						isTripsEnded = false;
					}
					if (cngAllowed.isChecked()) {
						filterArray.add(4);
						isCngAllowed = true;
					} else {
						isCngAllowed = false;
					}
					// With nothing checked, the unfiltered path runs. That request resets all the
					// flags and restores the default icon tint.
					if (!isUpcomingTrip && !isTipsStarted && !isTripsEnded && !isCngAllowed) {
						isFilter = false;
					}

					// CNG is left out on purpose. In accepted mode any of the first three boxes
					// switches to the assigned request, and CNG alone or nothing checked reloads the
					// accepted request.
					boolean isSelectedAny = isUpcomingTrip || isTipsStarted || isTripsEnded;

					if (status.equals("3") && isSelectedAny) {
						assignedTrips(isFilter, filterArray);
					} else if (status.equals("3")) {
						assignedNewTrips(isFilter, filterArray);
					} else if (status.equals("5")) {
						assignedTrips(isFilter, filterArray);
					}
				} catch (Exception e) {
					GLogger.error(e);
				}
				if (mBottomSheetDialog.isShowing()) {
					mBottomSheetDialog.dismiss();
				}
			}
		});
		// Clear resets the boxes and the flags at once but sends no request and leaves the sheet
		// open. If the sheet is then closed, the list keeps its old filter while the next dialog
		// opens with every box unchecked.
		sheetView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upcomingTrips.setChecked(false);
				isUpcomingTrip = false;
				tripsStarted.setChecked(false);
				isTipsStarted = false;
				tripsEnded.setChecked(false);
				isTripsEnded = false;
				cngAllowed.setChecked(false);
				isCngAllowed = false;
				isFilter = false;
			}
		});
		// Closing dismisses the sheet without starting a request or reading the boxes.
		sheetView.findViewById(R.id.btn_filter_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBottomSheetDialog.isShowing()) {
					mBottomSheetDialog.dismiss();
				}
			}
		});
	}
	
}
