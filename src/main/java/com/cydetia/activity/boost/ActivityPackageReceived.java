/*
 * Collects a received-package confirmation and posts it to the vendor server. The user picks a
 * package through ActivityPackageList, which is started for a result and read back into mPackage,
 * chooses a receive date that the picker writes as dd-MM-yyyy, and types a description. Proceed
 * validates all three, copies the description and the date converted to yyyy-MM-dd into mPackage,
 * serializes it with Gson into the vendor client's raw data and sends it through volleyReqHandler.
 * A successful server reply closes the screen; any other outcome keeps it open with a toast or an
 * error alert.
 */
package com.cydetia.activity.boost;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.Note;
import gozo.com.util.DataParser;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class ActivityPackageReceived extends BaseActivity {
    private LinearLayout ll_remove;
    private TextView tv_boost_date, auto_select_package, header_tv_title;
    private Button btn_proceed;
    private EditText et_boost_desc;

    /**
     * Keeps the picked date between picker openings, so the dialog reopens on the last chosen day;
     * it starts at the current date.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Display pattern for the date label and server pattern for receiveDate; Proceed converts from
     * the first to the second.
     */
    String dateInDMY = "dd-MM-yyyy", dateInYMD = "yyyy-MM-dd";
	
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private Map<String, String> requestLog = new HashMap<String, String>();

	/**
	 * Package being confirmed; it is null until one comes back from the list screen, and the
	 * remove control resets it to null, which blocks Proceed.
	 */
	private gozo.com.cab.Package mPackage;
    Integer errcount = 1;
    /**
     * Request code for the list screen; ActivityPackageList also passes it as its result code.
     */
    public static final int REQ_CODE_FOR_SELECT_PACKAGE = 2091;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		GLogger.init(this);
		mMenuDrawer = MenuDrawer.attach(this);
		mMenuDrawer.setContentView(R.layout.activity_boost_packaging);
		mMenuDrawer.setMenuView(R.layout.activity_menu);

		menubar = (ImageButton) findViewById(R.id.menubar_button);

		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
		header_tv_title.setText(R.string.label_pckg_received);
		// Consumes every touch event; the keyboard is hidden only when a view has focus, using
		// flag 2, the value of InputMethodManager.HIDE_NOT_ALWAYS.
		menubar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuDrawer.openMenu();
				try {
					InputMethodManager localInputMethodManager =
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View currentFocus = getCurrentFocus();
					if (currentFocus != null)
						localInputMethodManager.hideSoftInputFromWindow(
								currentFocus.getWindowToken(), 2);
				} catch (Exception localException) {
					GLogger.error(localException);
				}
				return true;
			}
		});
		getSupportActionBar().hide();
		initBase(this);

		oHttpVendorClient = new VolleyVendorClient(this);
		auto_select_package = (TextView) findViewById(R.id.auto_select_package);
		auto_select_package.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ActivityPackageReceived.this, ActivityPackageList.class), REQ_CODE_FOR_SELECT_PACKAGE);
			}
		});

		tv_boost_date = (TextView) findViewById(R.id.tv_boost_date);
		tv_boost_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Calendar and DatePicker both count months from 0, so monthOfYear is stored
				// unchanged.
				DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						myCalendar.set(Calendar.YEAR, year);
						myCalendar.set(Calendar.MONTH, monthOfYear);
						myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						updateFromDateLabel();
					}
				};
				new DatePickerDialog(ActivityPackageReceived.this, date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});


		et_boost_desc = (EditText) findViewById(R.id.et_boost_desc);
		ll_remove = (LinearLayout) findViewById(R.id.ll_remove);

		// Clears both the label and the selection, so the label never shows a package that would
		// not be sent.
		ll_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_select_package.setText("");
				mPackage = null;
			}
		});


		btn_proceed = (Button) findViewById(R.id.btn_proceed);
		btn_proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in the order package, description, date; the first failure shows its
				// toast and nothing is sent.
				if (mPackage == null) {
					Toast.makeText(ActivityPackageReceived.this, getResources().getString(R.string.tryagain), Toast.LENGTH_SHORT).show();
					return;
				} else if (et_boost_desc.getText().toString().isEmpty()) {
					Toast.makeText(ActivityPackageReceived.this, R.string.enter_desc, Toast.LENGTH_SHORT).show();
					return;
				} else if (tv_boost_date.getText().toString().isEmpty()) {
					Toast.makeText(ActivityPackageReceived.this, R.string.warn_enter_pckg_rcv_date, Toast.LENGTH_SHORT).show();
					return;
				}

				// These setters change the same Package object held in mPackage, so the values
				// stay on it if the send fails and the user tries again.
				mPackage.setDescription(et_boost_desc.getText().toString());
				mPackage.setReceiveDate(EIDateFormat.format(tv_boost_date.getText().toString(), dateInDMY, dateInYMD));

				if (oHttpVendorClient.isConnected()) {
					oHttpEIClient = oHttpVendorClient.getHttpInstance();
					Gson gson = new Gson();
					String raw = gson.toJson(mPackage);
					// The raw data must be set before the request is queued, because getBody in
					// volleyReqHandler reads it from the vendor client when Volley sends the
					// request.
					oHttpVendorClient.setRawData(raw);
					volleyReqHandler("vendor/vendor/receiveConfirmation", Request.Method.POST);
					requestLog.put("request ", raw);
				} else {
					Toast.makeText(ActivityPackageReceived.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Formats the calendar with the dd-MM-yyyy pattern under Locale.US so the digits do not depend
	 * on the device locale; the Proceed check treats an empty label as no date chosen.
	 */
	private void updateFromDateLabel() {
		String myFormat = dateInDMY;
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		tv_boost_date.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * Only the request code is checked; the selection is taken only when the intent carries the
	 * SELECTED_PACKAGE extra, so backing out of the list, which returns no data, leaves the
	 * current selection unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE_FOR_SELECT_PACKAGE) {
			if (data != null && data.hasExtra(ActivityPackageList.SELECTED_PACKAGE)) {
				// The list screen stores a Package with putExtra, so it is read back as a
				// Serializable, and its tracking number becomes the label.
				mPackage = (gozo.com.cab.Package) data.getSerializableExtra(ActivityPackageList.SELECTED_PACKAGE);
				auto_select_package.setText(mPackage.getTrackingNumber());

			}
		}
	}

	/**
	 * Sends a JsonObjectRequest whose JSON argument is null; the body comes from getBody instead,
	 * which returns the vendor client's raw data, and params and headers also come from the vendor
	 * client. Both callbacks dismiss the spinner first.
	 */
	private void volleyReqHandler(String url, int requestType) {
		ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));
		String hostUrl = oHttpEIClient.getHostUrl(requestType, url);
		jsonObjectRequest = new JsonObjectRequest(requestType, hostUrl, null,

				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogClass.DialogEnd();

						Gson gson = new Gson();
						Type objectType = new TypeToken<DataParser<Note>>() {
						}.getType();
						// The reply object is turned back into a string so Gson can map it onto
						// DataParser of Note; only isSuccess and the message are used.
						DataParser<Note> dataParser = gson.fromJson(response.toString(), objectType);


						if (dataParser.isSuccess()) {
							Toast.makeText(ActivityPackageReceived.this, dataParser.getMessage(), Toast.LENGTH_SHORT).show();
							ActivityPackageReceived.this.finish();
						} else {
							Toast.makeText(ActivityPackageReceived.this, dataParser.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogClass.DialogEnd();
						try {
							// errcount stays 1, so the alert shows VND-PKGRCV-NW001; the format
							// pads the count to three digits.
							ProgressDialogClass.getAlertErrorCode(ActivityPackageReceived.this,"Error","VND-PKGRCV-NW"+ String.format("%03d",errcount));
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
				return oHttpVendorClient.getRawData();
			}
		};

		requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
		jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(jsonObjectRequest);
	}

}
