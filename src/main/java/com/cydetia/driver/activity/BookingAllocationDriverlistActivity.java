/*
 * Shows a searchable, pull-to-refresh list of drivers for one trip and hands the chosen driver
 * back to the activity that started it. onCreate reads the trip id, builds the views, and starts a
 * short timer whose finish sends the first driver-list request; each edit of the search box sends
 * another. DriveListController calls back handleDriverListResponse or handleLinkedRequiredResponse
 * by method name, so those methods must stay public with those names. processFinish parses the
 * reply into listitems and rebuilds the adapter. A tapped driver either ends the activity with
 * result code 5001, raises an alert, or first goes through a link check.
 */
package com.cydetia.driver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.controller.driver.DriveListController;
import com.cydetia.gozonow.adapter.driver.DriverAdapter;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.AssignBooking;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;

public class BookingAllocationDriverlistActivity extends BaseActivity {
	public MenuDrawer mMenuDrawer;
	private TextView header_tv_title;
	EditText et_searchtext;
	ProgressBar pBar;
	RelativeLayout rl_search;
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	VolleyVendorClient oHttpVendorClient = null;
	private StringRequest stringRequest = null;
	List<Driver> listitems = new ArrayList<Driver>();
	DriverAdapter searchDriver;
	private RecyclerView recyclerView;
	FloatingActionButton btnAddcab;
	SwipeRefreshLayout swipe;
	/**
	 * Set to true by fetchRequest; onCreate skips the timed initial load when it is already true.
	 */
	private boolean searchFlag = false;
	/**
	 * Stays 0 when the starting intent has no "tripId" extra, and requests then carry trip id 0.
	 */
	private int tripId;
	ProgressBar progressBar;
	private Integer drv_id;

	/**
	 * Timer for the delayed initial load; an existing one is cancelled before a new one starts.
	 */
	CountDownTimer cdt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		GLogger.init(this);
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId")) {
			tripId = getIntent().getExtras().getInt("tripId");
		}
		// initializeView assigns menubar, et_searchtext, pBar and oHttpVendorClient, which the
		// listeners below and fetchRequest use, so it must run before them.
		initializeView();
		super.initBase(this);
		menubar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuDrawer.openMenu();
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
					// getCurrentFocus() returns null when no view has focus; the resulting
					// exception is caught and logged, and the drawer has already been opened
					// above.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

				} catch (Exception e) {
					GLogger.error(e);
					GLogger.error(e);
				}

				return true;
			}
		});

		et_searchtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable arg0) {
				try {
					// Every text change sends its own request with no delay; the text is
					// lower-cased with the default locale and trimmed, so "  ABC " is sent as
					// "abc".
					listitems.clear();

					String text = et_searchtext.getText().toString().toLowerCase(Locale.getDefault()).trim();
					fetchRequest(text);
					pBar.setVisibility(View.GONE);
				} catch (Exception e) {
					GLogger.error(e);
				}

			}

			@Override
			public void beforeTextChanged(final CharSequence arg0, final int arg1,
										  final int arg2, final int arg3) {
			}

			@Override
			public void onTextChanged(final CharSequence arg0, final int arg1,
									  final int arg2, final int arg3) {
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
		});

		if (searchFlag) {
			return;
		}

		if (cdt != null) {
			cdt.cancel();
		}

		// Initial load of the driver list after a short delay
		cdt = new CountDownTimer(350, 50) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {

				fetchRequest(et_searchtext.getText().toString().trim());
			}
		}.start();



	}

	/**
	 * Sends a driver-list request for tripId and the given search text, with the reply arriving in
	 * handleDriverListResponse. When the client reports no connection, nothing is sent and the
	 * shown list stays as it was. An empty string is still set as the search text; only null is
	 * skipped.
	 */
	private void fetchRequest(String text) {
		searchFlag = true;
		if (oHttpVendorClient.isConnected()) {
			oHttpEIClient = oHttpVendorClient.getHttpInstance();
			AssignBooking assignBooking = new AssignBooking();
			assignBooking.setTripId(tripId);
			if (text != null) {
				assignBooking.setSearch_txt(text);
			}
			DriveListController.getInstance(this, DriveListController.class)
					.GnowDriveListControllerRequest(BookingAllocationDriverlistActivity.this, "handleDriverListResponse", assignBooking);
		}
	}

	/**
	 * Returns the driver only when it is available, approved and has a positive link id. An
	 * unavailable driver raises an alert, and a link id of 0 starts a link check. Other
	 * combinations, such as available and linked but not approved, and a null availability, do
	 * nothing.
	 */
	public void itemClicklist(Driver driverdata) {

		if (driverdata.getIsAvailable() != null) {
			if (driverdata.getIsAvailable() == 1 && driverdata.getApproveStatus() == 1 && driverdata.getLinkId() > 0) {

				Intent intent = new Intent();
				intent.putExtra("selectedDriver", driverdata);
				// The caller reads the chosen driver from the "selectedDriver" extra under result
				// code 5001.
				setResult(5001, intent);

				finish();
			} else if (driverdata.getIsAvailable() == 0) {
				ProgressDialogClass.getAlert(BookingAllocationDriverlistActivity.this, "Sorry!", "Driver is not available!");
			} else if (driverdata.getLinkId() == 0) {
				linkRequired(driverdata.getId());
			}
		}

	}

	/**
	 * Sends only the driver id for the link check, then shows a spinner that
	 * handleLinkedRequiredResponse closes.
	 */
	private void linkRequired(int driver_id) {
		Driver driveObj = new Driver();
		driveObj.setId(driver_id);
		DriveListController.getInstance(BookingAllocationDriverlistActivity.this, DriveListController.class)
				.checkLinkDriverRequest(BookingAllocationDriverlistActivity.this, "handleLinkedRequiredResponse", driveObj);
		ProgressDialogClass.DialogShow_Spin(BookingAllocationDriverlistActivity.this, "Loading...");

	}

	// Callback invoked by name from DriveListController
	public void handleLinkedRequiredResponse(String result) {

		// The spinner is closed before parsing, so it also goes away when the reply cannot be
		// parsed.
		ProgressDialogClass.DialogEnd();
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<DataParser<Driver>>() {
			}.getType();
			DataParser<Driver> oDataParser = gson.fromJson(result.toString(), type);
			if (oDataParser.isSuccess()) {
				Driver driver = oDataParser.getData();
				// The driver returned to the caller is the one from the reply, not the tapped one.
				// If isLinked is not 1, nothing happens and the screen stays open.
				if (driver.getIsLinked() == 1) {

					Intent intent = new Intent();
					intent.putExtra("selectedDriver", driver);
					setResult(5001, intent);
					finish();
				}
			} else {
				// Errors are shown only when the reply carries an error list; a null list shows
				// nothing.
				ArrayList<String> listErrors = oDataParser.getErrors();
				if (listErrors != null) {
					getErrors("Errors!", listErrors);
				}
			}

		} catch (Exception e) {
			GLogger.error(e);
		}

	}

	/**
	 * Joins the errors one per line into a custom dialog, so ["A", "B"] becomes "A\nB\n" and an
	 * empty list gives an empty message. Pressing OK dismisses the dialog and calls onBackPressed,
	 * so the user also leaves this screen.
	 */
	private void getErrors(String title, ArrayList<String> listErrors) {
		int errSize = listErrors.size();
		LayoutInflater li;
		View v1;
		StringBuilder errMsg = new StringBuilder();
		li = LayoutInflater.from(this);
		v1 = li.inflate(R.layout.custom_dialog_notification, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert = builder.create();
		alert.setView(v1);
		TextView textTitle = (TextView) v1.findViewById(R.id.txt_Title);
		TextView textMessage = (TextView) v1.findViewById(R.id.txt_Message);
		textTitle.setText(title);

		if (errSize != 0) {
			errMsg = new StringBuilder();
			if (listErrors.size() >= 1) {
				for (String err : listErrors) {
					errMsg.append(err);
					errMsg.append("\n");
				}
			}
		}
		textMessage.setText(errMsg.toString());
		Linkify.addLinks(textMessage, Linkify.WEB_URLS);
		Linkify.addLinks(textMessage, Linkify.ALL);

		v1.findViewById(R.id.btn_Ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
						onBackPressed();
					}
				});

		alert.show();

	}

	/**
	 * The menu drawer wraps the content layout, so the findViewById lookups only work after
	 * setContentView on the drawer.
	 */
	private void initializeView() {
		mMenuDrawer = MenuDrawer.attach(this);
		mMenuDrawer.setContentView(R.layout.activity_cab_list);
		mMenuDrawer.setMenuView(R.layout.activity_menu);
		menubar = (ImageButton) findViewById(R.id.menubar_button);
		userSession = new SessionManager(this);
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
		header_tv_title.setText(R.string.drv_list);
		et_searchtext = (EditText) findViewById(R.id.et_searchtext);
		et_searchtext.setHint(R.string.srch_driver);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
		// Clearing the search box fires the text watcher, which sends a request with empty text.
		// This handler then sends a second request without any search text. The refresh indicator
		// is stopped at once, not when the reply arrives.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				et_searchtext.setText("");
				if (oHttpVendorClient.isConnected()) {
					oHttpEIClient = oHttpVendorClient.getHttpInstance();
					AssignBooking assignBooking = new AssignBooking();
					assignBooking.setTripId(tripId);
					DriveListController.getInstance(BookingAllocationDriverlistActivity.this, DriveListController.class).GnowDriveListControllerRequest(BookingAllocationDriverlistActivity.this, "handleDriverListResponse", assignBooking);
				}
				swipe.setRefreshing(false);
			}
		});
		btnAddcab = (FloatingActionButton) findViewById(R.id.btnAddcab);
		btnAddcab.setVisibility(View.GONE);


		// The text watcher is not attached yet, so clearing the box here sends no request.
		if (!et_searchtext.getText().toString().equalsIgnoreCase("")) {
			et_searchtext.setText("");
		}

		pBar = (ProgressBar) findViewById(R.id.pBar);
		pBar.setVisibility(View.GONE);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		oHttpVendorClient = new VolleyVendorClient(this);

		getSupportActionBar().hide();

	}

	/**
	 * Returns the text unchanged unless it is null, empty or the word "null" in any case. For
	 * example, "NULL" and "" both return "".
	 */
	@Override
	public String filterNullValue(String text) {
		if (text != null && !text.equalsIgnoreCase(null) && !text.equalsIgnoreCase("") && !text.equalsIgnoreCase("null")) {
			return text;
		} else {
			return "";
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// Callback invoked by name from DriveListController
	public void handleDriverListResponse(String result) {
		processFinish(result);

		Log.e("response d", result);
	}

	/**
	 * Clears listitems, then points it at the parsed list. When the reply reports failure, the
	 * adapter is rebuilt over the cleared list, so the screen shows no drivers. When parsing
	 * throws, the exception is only logged and the adapter is not replaced.
	 */
	public void processFinish(String result) {

		if (listitems.size() > 0) {
			listitems.clear();
		}
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<JSONArrayParser<Driver>>() {
			}.getType();
			JSONArrayParser<Driver> oDataParser = gson.fromJson(result, type);
			if (oDataParser.isSuccess()) {
				List<Driver> res = oDataParser.getData().getDataList();

				// The field and the new adapter share this same list object.
				listitems = res;
				if (listitems.size() > 0) {

					// For a non-empty result the adapter is set, then the RecyclerView gets a
					// fixed size and a vertical LinearLayoutManager.
					searchDriver = new DriverAdapter(this, listitems);
					recyclerView.setAdapter(searchDriver);
					searchDriver.notifyDataSetChanged();
					recyclerView.setHasFixedSize(true);
					recyclerView.setLayoutManager(new LinearLayoutManager(this));

				} else {
					searchDriver = new DriverAdapter(this, listitems);
					recyclerView.setAdapter(searchDriver);
					searchDriver.notifyDataSetChanged();

				}
			} else {
				searchDriver = new DriverAdapter(this, listitems);
				recyclerView.setAdapter(searchDriver);
				searchDriver.notifyDataSetChanged();
			}
		} catch (Exception e) {
			GLogger.error(e);
		}

	}

}
