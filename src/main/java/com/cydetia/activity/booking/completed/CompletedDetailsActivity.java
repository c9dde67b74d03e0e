/*
 * Loads and lists the completed-trip details for one trip id passed in the launching intent.
 * onCreate builds the drawer-based layout through initializeView, then, when a connection is
 * available, posts the trip id and a status filter to vendor/booking/trip_details through
 * VolleyClient, with this activity as the delegate. processFinishWithAsync turns each JSON row of
 * the reply into a CabBcbChildModel, collects the rows in the shared ListbcbCab list and shows
 * them through CompleteChildAdapter. When the array is empty or the call fails, it shows a single
 * NoRecAdapter message instead. toNearestWholeHour rounds the trip end time that is derived from
 * the pickup time and the trip duration.
 */
package com.cydetia.activity.booking.completed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.DTL.BookingDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.CompleteChildAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedDetailsActivity extends BaseActivity implements
		AsynResponse {
	/**
	 * Set from the "bcb_id" intent extra in initializeView and sent as trip_id; it stays null when
	 * the extra is absent.
	 */
	String bcb_id;
	ListView lv_complete;
	public MenuDrawer mMenuDrawer;
	private RequestQueue requestQueue = null;
	HttpEIClient oHttpEIClient = null;
	VolleyVendorClient oHttpVendorClient = null;
	private StringRequest stringRequest = null;
	private TextView adapter_tvpickYear, adapter_tvpickMonth, adapter_tvpickDay,adapter_tvdatenumber;
	private TextView tvstart_pickYear, tvstart_pickMonth, tvstart_pickupday,tvstart_dayinweek;
	private TextView new_adapter_tvpickTime;
	private TextView lblListHeader, lblListRoute, lblStartTime, lb1vendor_amnt;
	LinearLayout btn_accept_Parent, btn_decline_Parent;
	private RadioButton radioButton;
	private Animation shake;
	private CabBcbChildModel cabBcbChildModel;
	/**
	 * One list instance is reused for every reply and handed to each new adapter, so it is cleared
	 * before being refilled.
	 */
	private ArrayList<CabBcbChildModel> ListbcbCab = new ArrayList<CabBcbChildModel>();
	CompleteChildAdapter cabrequestadapter;
	private NoRecAdapter noadapter;
	RelativeLayout ll_searchnn;
	String start_date;
	BookingModel bm = new BookingModel();
	private TextView header_tv_title;
	LinearLayout llbtn;
	BookingDTL bookingdtl;
	String vendor_amount, route_name;
	String complete_date;
	private CoordinatorLayout cordilayout;
	/**
	 * 60 × 1000 ms, used to turn bkg_trip_duration minutes into milliseconds.
	 */
	static final long ONE_MINUTE_IN_MILLIS=60000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initializeView has to run first because it creates oHttpVendorClient, reads bcb_id and
		// assigns menubar, all of which are used below.
		initializeView();
		initBase(this);
		menubar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Any touch on the menu button opens the drawer, and returning true consumes the
				// event.
				mMenuDrawer.openMenu();
				return true;
			}
		});

		/* get complete booking details start */
		if (oHttpVendorClient.isConnected()) {
			oHttpEIClient = oHttpVendorClient.getHttpInstance();
			JSONObject data = new JSONObject();
			try {
				data.put("trip_id", bcb_id);
				// The status filter is sent as one comma-separated string.
				data.put("status", "6,7");

				oHttpVendorClient.setParam("data", data.toString());
			} catch (JSONException e) {
				GLogger.error(e);
				GLogger.error(e);
			}
			VolleyClient volleyclient = new VolleyClient(
					CompletedDetailsActivity.this,
					"vendor/booking/trip_details", Request.Method.POST);
			// The delegate routes the server reply into processFinishWithAsync.
			volleyclient.delegate = CompletedDetailsActivity.this;
			volleyclient.execute(oHttpVendorClient);
		}
	}

	private void initializeView() {
		// MenuDrawer.attach wraps the activity, so the content and menu layouts are set through
		// the drawer and the findViewById calls below resolve views from them.
		mMenuDrawer = MenuDrawer.attach(this);
		mMenuDrawer.setContentView(R.layout.activity_complete);
		mMenuDrawer.setMenuView(R.layout.activity_menu);
		menubar = (ImageButton) findViewById(R.id.menubar_button);
		userSession = new SessionManager(CompletedDetailsActivity.this);

		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
		header_tv_title.setText(getResources().getString(
				R.string.trip_details));

		bookingdtl = new BookingDTL(this);

		lv_complete = (ListView) findViewById(R.id.lv_complete);
		oHttpVendorClient = new VolleyVendorClient(this);
		getSupportActionBar().hide();
		// Any failure while reading the extras is logged, and bcb_id stays null.
		try {
			if (this.getIntent().getExtras() != null) {
				if (this.getIntent().getExtras().containsKey("bcb_id"))
					bcb_id = this.getIntent().getExtras().getString("bcb_id");
			}
		} catch (Exception e) {
			GLogger.error(e);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void processFinishWithAsync(String output) {

		try {
			JSONObject json = new JSONObject(output);
			// "success" is required, and a missing key throws into the catch that shows "Unknown
			// Error". Because the string form is compared ignoring case, a JSON boolean true also
			// matches.
			String status = json.getString("success");
			// "error" is optional; a response without it yields an empty message.
			String msg = json.optString("error");
			if (status.equalsIgnoreCase("true")) {
				JSONArray completeArray = json.getJSONArray("data");
				if (ListbcbCab.size() > 0) {
					ListbcbCab.clear();
				}
				if (completeArray.length() > 0) {
					for (int i = 0; i < completeArray.length(); i++) {
						// Each array element becomes one model. Every getString or getInt on an
						// absent key throws, which aborts the whole reply rather than skipping the
						// row.
						JSONObject completeInsideJson = completeArray
								.getJSONObject(i);
						cabBcbChildModel = new CabBcbChildModel();
						// The duty slip flag is true only when the field is exactly "1".
						cabBcbChildModel.setDuty_slip_required(completeInsideJson.getString("is_duty_slip_required").equals("1"));
						cabBcbChildModel.setId(completeInsideJson
								.getString("bkg_id"));
						cabBcbChildModel.setBookingId(completeInsideJson
								.getString("bkg_booking_id"));
						cabBcbChildModel.setCabType(filterNullValue(completeInsideJson
								.getString("cab_model")));
						cabBcbChildModel
								.setPickupAddress(completeInsideJson
										.getString("bkg_pickup_address"));
						cabBcbChildModel.setDropAddress(completeInsideJson
								.getString("bkg_drop_address"));
						cabBcbChildModel.setCountryCode(filterNullValue(completeInsideJson
								.getString("bkg_country_code")));
						cabBcbChildModel.setContactNo(filterNullValue(completeInsideJson
								.getString("bkg_contact_no")));
						cabBcbChildModel.setAlternateContact(filterNullValue(completeInsideJson
								.getString("bkg_alternate_contact")));
						cabBcbChildModel.setUserEmail(filterNullValue(completeInsideJson
								.getString("bkg_user_email")));
						cabBcbChildModel.setAmount(completeInsideJson
								.getString("bkg_total_amount"));
						cabBcbChildModel.setCabAssigned(filterNullValue(completeInsideJson
								.getString("cab_model_assigned")));
						// getInt accepts numbers or numeric strings, and any other value fails the
						// whole reply.
						cabBcbChildModel.setBkg_parking_charge(completeInsideJson
								.getInt("bkg_parking_charge"));
						cabBcbChildModel.setBkg_driver_allowance_amount(completeInsideJson
								.getInt("bkg_driver_allowance_amount"));
						cabBcbChildModel.setBkg_is_nightdropoffinclude(completeInsideJson
								.getString("bkg_night_drop_included"));
						cabBcbChildModel.setBkg_is_nightpickupinclude(completeInsideJson
								.getString("bkg_night_pickup_included"));
						cabBcbChildModel.setBkg_booking_type(completeInsideJson
								.getString("bkg_booking_type"));
						cabBcbChildModel.setIsFlexxi(completeInsideJson
								.getString("isFlexxi"));
						cabBcbChildModel.setUserName(filterNullValue(completeInsideJson
								.getString("bkg_user_name")));
						cabBcbChildModel
								.setPickupAddress(completeInsideJson
										.getString("bkg_pickup_address"));
						cabBcbChildModel.setDropAddress(completeInsideJson
								.getString("bkg_drop_address"));
						cabBcbChildModel.setCabNumber(filterNullValue(completeInsideJson
								.getString("bkg_cab_number")));
						cabBcbChildModel.setDriverName(filterNullValue(completeInsideJson
								.getString("bkg_driver_name")));
						cabBcbChildModel
								.setDriverNo(filterNullValue(completeInsideJson
										.getString("bkg_driver_number")));

						cabBcbChildModel.setDrv_id(filterNullValue(completeInsideJson.getString("drv_id")));
						cabBcbChildModel.setVhc_id(filterNullValue(completeInsideJson.getString("vhc_id")));

                        // optString returns an empty string when these keys are absent, so these
                        // fields may be missing without failing the row.
                        cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(completeInsideJson.optString("bkg_reconfirm_id")));
                        cabBcbChildModel.setBkg_no_show(filterNullValue(completeInsideJson.optString("bkg_no_show")));
						cabBcbChildModel.setBkg_is_state_tax_included(completeInsideJson
								.getString("bkg_is_state_tax_included"));
						cabBcbChildModel.setBkg_is_toll_tax_included(completeInsideJson
								.getString("bkg_is_toll_tax_included"));
						// The duration in minutes defaults to "0", so a missing or blank value
						// never reaches parseInt as an empty string.
						String trip_duration = "0";

						try {
							trip_duration = filterNullValue(completeInsideJson.optString("bkg_trip_duration"));
							if(trip_duration.equalsIgnoreCase("") || trip_duration.isEmpty()){
								trip_duration = "0";
							}
						} catch (Exception e) {
							GLogger.error(e);
							trip_duration = "0";
						}
						String pickdate = completeInsideJson
								.getString("bkg_pickup_date");
						cabBcbChildModel.setPick_up_date(filterNullValue(pickdate));
						String picktimeist = EIDateFormat.SQLtoISTDate(completeInsideJson
								.getString("bkg_pickup_date"));
						cabBcbChildModel.setPickupDate(picktimeist);
						cabBcbChildModel.setBkg_pickup_date(filterNullValue(completeInsideJson
								.getString("bkg_pickup_date")));
						String pickdayofweek = EIDateFormat.format(
								completeInsideJson.getString("bkg_pickup_date"),
								"yyyy-MM-dd HH:mm:ss", "EEEE");
						cabBcbChildModel.setPickupDayOfWeek(pickdayofweek);

						long millis = EIDateFormat.StringToDate(
								completeInsideJson.getString("bkg_pickup_date"),
								"yyyy-MM-dd HH:mm:ss").getTime();
						if(!trip_duration.equalsIgnoreCase("")) {
							// The end time is the pickup time plus the duration in minutes,
							// rounded to the nearest hour. For example, a 10:00:00 pickup with a
							// duration of 150 gives 12:30:00, which rounds to 13:00:00. The int
							// duration is multiplied by a long, so the product cannot overflow
							// int. A non-numeric duration throws NumberFormatException, which
							// fails the whole reply.
							String tripendate = EIDateFormat.DateToString(toNearestWholeHour(new Date(millis + Integer.parseInt(trip_duration) * ONE_MINUTE_IN_MILLIS)), "yyyy-MM-dd HH:mm:ss");
							cabBcbChildModel.setTrip_complete_date_time(tripendate);

							cabBcbChildModel.setStrTripCompleteDate(EIDateFormat.SQLtoISTDate(tripendate));
							cabBcbChildModel.setStrTripCompleteTime(EIDateFormat.SQLtoTime12(tripendate));

							long millis_trip_complete = EIDateFormat.StringToDate(tripendate, "yyyy-MM-dd HH:mm:ss").getTime();
							// dtremove is set 30 minutes before the rounded end, so 13:00:00 gives
							// 12:30:00.
							Date dt = new Date(millis_trip_complete - 30 * 60 * 1000);
							cabBcbChildModel.setDtremove(dt);
						}
						String pickuptimeist = EIDateFormat.SQLtoTime12(completeInsideJson
								.getString("bkg_pickup_date"));
						// The time is uppercased with the English locale so the AM and PM markers
						// look the same on every device locale.
						if (pickuptimeist != null && pickuptimeist != "")
							pickuptimeist = pickuptimeist
									.toUpperCase(Locale.ENGLISH);
						cabBcbChildModel.setPickupTime(pickuptimeist);

						// bkg_status is parsed as an integer and used to look up a label in
						// bookingdtl.getStatus(). A non-numeric status throws and fails the reply.
						String bookingStatus = bookingdtl.getStatus().get(
										Integer.parseInt(completeInsideJson
												.getString("bkg_status")));
						bookingStatus = bookingStatus.toString();
						cabBcbChildModel.setStatus(bookingStatus);
						cabBcbChildModel.setBkg_advance_amount(filterNullValue(completeInsideJson.getString("bkg_advance_amount")));

						cabBcbChildModel.setBkg_amount_due(filterNullValue(completeInsideJson
								.getString("bkg_due_amount")));
						cabBcbChildModel
								.setInstruction(filterNullValue(completeInsideJson
										.getString("bkg_instruction_to_driver_vendor")));
						cabBcbChildModel.setInstruction(filterNullValue(completeInsideJson.getString("bkg_instruction_to_driver_vendor")));
						cabBcbChildModel.setBkg_route_name(completeInsideJson
								.getString("bkg_route_name"));
                        cabBcbChildModel.setTrip_completion_time(completeInsideJson
                                .getString("trip_completion_time"));

						cabBcbChildModel
								.setBkg_trip_distance(filterNullValue(completeInsideJson
										.optString("bkg_trip_distance")));
						cabBcbChildModel
								.setRateCustomer(filterNullValue(completeInsideJson
										.getString("rtg_vendor_customer")));
						cabBcbChildModel
								.setRateCsr(filterNullValue(completeInsideJson
										.getString("rtg_vendor_csr")));
						cabBcbChildModel
								.setRateReview(filterNullValue(completeInsideJson
										.getString("rtg_vendor_review")));

						cabBcbChildModel.setBkg_rate_per_km_extra(filterNullValue(completeInsideJson.optString("bkg_rate_per_km_extra")));

						cabBcbChildModel.setIs_assured(filterZeroValue(completeInsideJson.optString("is_assured")));
						// This call comes after the rounded end time was stored, so the model
						// keeps the server's trip_completion_time here. The display date, display
						// time and dtremove still come from the computed value.
						cabBcbChildModel.setTrip_complete_date_time(filterNullValue(completeInsideJson.optString("trip_completion_time")));
						cabBcbChildModel.setIsPromoter(filterNullValue(completeInsideJson.optString("isPromoter")));
						cabBcbChildModel.setBcb_id(completeInsideJson.optString("bcb_id"));

						ListbcbCab.add(cabBcbChildModel);

					}
					// A new adapter is built over the refilled shared list for each successful
					// reply.
					cabrequestadapter = new CompleteChildAdapter(
							CompletedDetailsActivity.this, ListbcbCab);
					lv_complete.setAdapter(cabrequestadapter);
					cabrequestadapter.notifyDataSetChanged();
				} else {
					// A successful reply with an empty data array shows a single "No result found"
					// row.
					noadapter = new NoRecAdapter(
							CompletedDetailsActivity.this, "No result found");
					lv_complete.setAdapter(noadapter);
					noadapter.notifyDataSetChanged();
				}
			} else {
				// The server's "error" text is shown when it is present; otherwise the default
				// message is shown, and the list switches to the no-record message.
				Toast.makeText(
						CompletedDetailsActivity.this,
						msg == null || msg.isEmpty() ? "Error occured while fetching list."
								: msg, Toast.LENGTH_LONG).show();
				noadapter = new NoRecAdapter(CompletedDetailsActivity.this,
						getString(R.string.no_record_found));
				lv_complete.setAdapter(noadapter);
			}
		} catch (JSONException e) {
			GLogger.error(e);
			Toast.makeText(CompletedDetailsActivity.this, "Unknown Error",
					Toast.LENGTH_LONG).show();
		}catch (Exception e) {
			GLogger.error(e);
			Toast.makeText(CompletedDetailsActivity.this, "Unknown Error",
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Rounds half up to the hour: minutes of 30 or more add one hour, then the minutes and seconds
	 * are zeroed. For example, 12:29:59 becomes 12:00:00, 12:30:00 becomes 13:00:00, and 23:45
	 * rolls over to 00:00 of the next day. The device's default time zone is used, and
	 * milliseconds are left as they were.
	 */
	public static Date toNearestWholeHour(Date d){
		Calendar c = new GregorianCalendar();
		c.setTime(d);

		if (c.get(Calendar.MINUTE) >= 30)
			// add an hour
			c.add(Calendar.HOUR, 1);

		// zero out the minutes
		c.set(Calendar.MINUTE, 0);

		// zero out the seconds
		c.set(Calendar.SECOND, 0);

		return c.getTime();
	}
}
