/*
 * Shows the cabs the server offers for one trip, lets the user narrow them with a search box, and
 * returns the chosen cab to the calling screen. onCreate builds the views, then a short timer
 * triggers the first fetch. Every fetch goes through CabListController, whose reply comes back to
 * handleCabListResponse and is rendered by processFinish. Tapping a cab goes to itemClickcar: a
 * ready cab is returned at once, and an approved but unlinked cab is first linked through
 * handleLinkVehicleResponse. That step may open the agreement screen instead.
 */
package com.cydetia.vehicle.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.AsynResponse;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.controller.cab.CabListController;
import com.cydetia.gozonow.adapter.cab.AdapterCabGnow;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VehicleModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.AssignBooking;
import gozo.com.cab.Cab;
import gozo.com.common.Person;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import net.simonvt.menudrawer.MenuDrawer;

public class CabListActivity extends BaseActivity {

	FloatingActionButton btnAddcab;

	/**
	 * Holds the rows shown by the adapter; processFinish swaps in the list from each new server
	 * reply rather than filling this one.
	 */
	List<Cab> cabList = new ArrayList<>();
	AdapterCabGnow searchCab;
	private RecyclerView recyclerView;
	boolean secendpage;
	ProgressBar pBar;
	private int tripId;
	int vendorVhcId;
	/**
	 * Set from the launching intent; when true, going back opens HomeActivity as well as closing
	 * this screen.
	 */
	boolean fromActivateBoost = false;
	/**
	 * Set when a request is sent and cleared when its reply is parsed in processFinish.
	 */
	private boolean searchFlag = false;
	CountDownTimer cdt = null;
	SwipeRefreshLayout swipe;
	private String vhc_model;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		GLogger.init(this);
		// The trip id defaults to 0 when the extra is absent, and that 0 is then sent with every
		// list request.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId")) {
			tripId = getIntent().getExtras().getInt("tripId");
		}
		// initializeView must run first because it assigns menubar, et_searchtext and the HTTP
		// client that the code below relies on.
		initializeView();
		initBase(this);
		gDialog = new GDialog(this);
		// Touching the menu button opens the drawer and hides the keyboard so it does not cover
		// the menu.
		menubar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mMenuDrawer.openMenu();
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
				} catch(Exception e) {
					GLogger.error(e);
				}
				return true;
			}
		});

		Bundle b = getIntent().getExtras();
		if(b != null && b.containsKey("fromActivateBoost")) {
			fromActivateBoost = b.getBoolean("fromActivateBoost");
		}

		et_searchtext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit clears the current rows and asks the server again with the trimmed
				// text, so the server does the filtering and an empty box asks for the full list.
				try {
					cabList.clear();
					fetchRequest(et_searchtext.getText().toString().trim());
				} catch(Exception e) {
					GLogger.error(e);
				}
			}
		});
		if(searchFlag) {
			return;
		}
		if(cdt != null) {
			cdt.cancel();
		}

		// After 350 ms the timer fetches once with whatever is in the search box, which gives the
		// screen its first list; the 50 ms ticks do nothing.
		cdt = new CountDownTimer(350, 50) {

			@Override
			public void onTick(long millisUntilFinished) {
				
			}

				public void onFinish() {
					fetchRequest(et_searchtext.getText().toString().trim());
				}
			}.start();


	}

	/**
	 * The normal back handling runs first; the home screen is opened only when this screen was
	 * reached from the boost flow.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(fromActivateBoost) {
			startActivity(new Intent(CabListActivity.this, HomeActivity.class));
			finish();

		}
	}

	/**
	 * Builds a request carrying the trip id and, when given, the search text, and sends it only
	 * while the client reports a connection; with no connection nothing is sent and no message is
	 * shown.
	 */
	private void fetchRequest(String search_txt) {
		searchFlag = true;
		if(oHttpVendorClient.isConnected()) {
			oHttpEIClient = oHttpVendorClient.getHttpInstance();
			AssignBooking assignBooking = new AssignBooking();
			assignBooking.setTripId(tripId);
			if(search_txt != null) {
				assignBooking.setSearch_txt(search_txt);
			}
			// The controller is given this activity and the response method's name as a string, so
			// renaming handleCabListResponse means changing this string too.
			CabListController.getInstance(CabListActivity.this, CabListController.class).GnowCabListControllerRequest(this, "handleCabListResponse", assignBooking);
		}
	}

	/**
	 * Checks the cab's flags in order, and the first branch that matches decides the outcome. For
	 * example, a cab flagged applicable 1, available 1, linked 0 and approved 1 fails the first
	 * test and reaches the linking branch. A cab flagged linked 0 and approved 0 matches no
	 * branch, so the tap does nothing.
	 */
	public void itemClickcar(Cab cabmodel, String val) {
		if(cabmodel.getIsApplicable() == 1 && cabmodel.getIsAvailable() == 1 && cabmodel.getIsLinked() == 1 && cabmodel.getIsApproved() == 1) {
			if(AppData.cabmodel != null) {
				AppData.cabmodel = null;
			}
			Intent intent = new Intent();
			intent.putExtra("selectedCab", cabmodel);
			vhc_id = cabmodel.getId();
			
			// The caller receives result code 4001 with the cab under the extra "selectedCab";
			// handleLinkVehicleResponse returns a linked cab the same way.
			setResult(4001, intent);
			finish();
		} else if(cabmodel.getIsApplicable() == 0) {
			ProgressDialogClass.getAlert(this, "Sorry!", "Cab is not applicable for this booking!");
		} else if(cabmodel.getIsAvailable() == 0) {
			ProgressDialogClass.getAlert(this, "Sorry!", "Cab is not available!");
		} else if(cabmodel.getIsLinked() == 0 && cabmodel.getIsApproved() == 1) {
			vhc_id = cabmodel.getId();
			instantVehicleLinking(vhc_id);
		} else if(cabmodel.getIsLinked() == 0 && cabmodel.getIsApproved() == 2) {
			ProgressDialogClass.getAlert(this, "Sorry!", "Cab is not approved!");
		}
	}

	public static final String ACTION_DOC_UPLOAD_SUCCESS = "com.cydetia.vendor.cab.update.doc.upload.success";
	public static final int SIGNATURE_ACTIVITY = 1;
	public static Cab sCab;

	public static VehicleModel vehiclemodel;
	public static String verify_check;
	public MenuDrawer mMenuDrawer;
	public AsynResponse onClickListener;

	private View view;
	private GDialog gDialog;
	private TextView header_tv_title;
	private EditText edt_reg_number;
	private TextView edt_date;
	CheckBox cb_has_rooftop_carrier, cb_is_cng;
	private CheckBox chb_vhc_attach;
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	VolleyVendorClient oHttpVendorClient = null;
	private StringRequest stringRequest = null;

	private ImageView imageView, img_signature_view;
	private WebView myWebView;
	ProgressBar progressBar;
	private String URL;
	private int vhc_id;

	private Button btn_Update, btn_agree;
	private Button btn_continue;
	private Button btn_next;
	EditText vht_etVehicleNumber, vht_etColor;

	EditText vht_etVehicleOwner, vht_etVehicleOwnerLName;
	private RelativeLayout rl_webView;
	RelativeLayout rl_search;
	private RadioButton rb_yes, rb_no;
	TextView tvvhc_owned_or_rented;
	ImageView capturefitnes, captureCommercial,
			  capturePhotoFont, capturePhotoRear, capturePhotoRegister,
			  capturePhotoRegisterback, capturePhotoInsurance, capturePhotoPolControl;
	LinearLayout ll_fitnessExpDate, ll_insuranceExpDate,
			ll_pucExpDate, ll_rc_expDate;
	RadioGroup rg_car_ownership;
	RadioButton rb_car_owned, rb_car_rented;
	AutoCompleteTextView vht_tvYear, vht_autotvmodel;
	private Cab mCab;

	TextView vht_tvInsDate;
	private ScrollView scrollView;

	private LinearLayout ll_vendor_info;
	private ImageView iv_license, iv_pan;

	private String mypath;

	TextView tv_RegDate, tv_CommercialDate, tv_polDate, tv_fitnesExpDate, vht_tvTaxDate, vht_tvPDate;
	private EditText etPanNo;
	private EditText et_owner_phone, et_owner_email, etLicenseNo, edt_vehicle_owner_name, edt_vehicle_owner_lname;

	EditText et_searchtext;
	private SessionManager userSession;

	private String firmType;
	LinearLayout ll_commercialPermit, ll_fitnessCertificate, ll_front_licensePlate, ll_back_licensePlate, ll_commercial_endDate;

	/**
	 * Returns the text unchanged unless it is null, empty or the word null in any letter case; for
	 * example "NULL" becomes "".
	 */
	@Override
	public String filterNullValue(String data) {
		if(data != null && !data.equalsIgnoreCase(null) && !data.equalsIgnoreCase("") && !data.equalsIgnoreCase("null")) {
			return data;
		} else {
			return "";
		}
	}

	private Person mOwner;

	private BlockingQueue queue;

	public byte[] imageCamp;

	protected static final int DATE_DIALOG_ID = 999;
	protected static final int DATE_DIALOG_ID1 = 998;
	protected static final int DATE_DIALOG_ID2 = 997;
	protected static final int DATE_DIALOG_ID3 = 996;
	protected static final int DATE_DIALOG_ID4 = 995;
	protected static final int DATE_DIALOG_ID5 = 994;
	protected static final int DATE_DIALOG_ID6 = 993;
	private int year, month, day;
	private int hour;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Closes the progress dialog inside its own try, so a failure there still lets the reply be
	 * parsed.
	 */
	public void handleCabListResponse(String response) {
		try {
			gDialog.close();
		} catch(Exception e) {
			GLogger.error(e);
		}
		processFinish(response);
		Log.e("cabListResponse",response);
	}

	/**
	 * Parses the reply as a JSON array wrapper of cabs and puts a fresh adapter on the list every
	 * time. An empty result or a failed reply gives an empty list plus a toast. A reply that
	 * cannot be parsed is only logged, so the old rows stay on screen.
	 */
	public void processFinish(String output) {

		searchFlag = false;
		if(cabList.size() > 0) {
			cabList.clear();
		}

		try {
			Gson cabGson = new Gson();
			Type cabType = new TypeToken<JSONArrayParser<Cab>>() {}.getType();
			// Gson returns null for a null reply, so the isSuccess call below throws and the catch
			// block logs it.
			JSONArrayParser<Cab> oResponse = cabGson.fromJson(output, cabType);
			if(oResponse.isSuccess()) {
				cabList = oResponse.getData().getDataList();
				if(cabList.size() > 0) {
					searchCab = new AdapterCabGnow(this, cabList);
					recyclerView.setAdapter(searchCab);
					searchCab.notifyDataSetChanged();
					// The layout manager is attached only in this branch, where rows exist.
					recyclerView.setHasFixedSize(true);
					recyclerView.setLayoutManager(new LinearLayoutManager(this));
				} else {
					searchCab = new AdapterCabGnow(this, cabList);
					recyclerView.setAdapter(searchCab);
					searchCab.notifyDataSetChanged();
					Toast.makeText(this, "No approved cab found!", Toast.LENGTH_LONG).show();
				}
			} else {
				searchCab = new AdapterCabGnow(this, cabList);
				recyclerView.setAdapter(searchCab);
				searchCab.notifyDataSetChanged();
				Toast.makeText(this, "No approved cab found!", Toast.LENGTH_LONG).show();
			}

		} catch(Exception e) {
			GLogger.error(e);
		}


	}

	/**
	 * The request carries only the vehicle id. The progress dialog opened here is closed in
	 * handleLinkVehicleResponse.
	 */
	private void instantVehicleLinking(int vhc_id) {
		boolean isConn = AppUtils.isConnected(this);
		if(isConn) {
			Cab vehicle = new Cab();
			vehicle.setId(vhc_id);
			CabListController.getInstance(CabListActivity.this, CabListController.class).linkVehicleRequest(this, "handleLinkVehicleResponse", vehicle);
			gDialog.showProgress("Loading...");
		}
	}

	/**
	 * On success, a linked cab is returned to the caller. An unlinked cab that needs a letter of
	 * undertaking opens UpdateVehicleAgreementActivity, and any other unlinked cab shows the
	 * server message. On failure, the server's error list is shown in a dialog.
	 */
	public void handleLinkVehicleResponse(String response) {
		gDialog.close();

		try {
			Type itemDataType;
			Gson gson = new Gson();
			DataParser<Cab> Response;
			itemDataType = new TypeToken<DataParser<Cab>>() {
			}.getType();
			Response = gson.fromJson(response.toString(), itemDataType);
			if(Response.isSuccess()) {
				Cab linkedCab = Response.getData();
				if(linkedCab.getIsLinked() == 1) {
					Intent intent = new Intent();
					intent.putExtra("selectedCab", linkedCab);
					vhc_id = linkedCab.getId();
					setResult(4001, intent);
					finish();
				} else if(linkedCab.getIsLinked() == 0) {
					if(linkedCab.getIsLOURequired() == 1) {
						vhc_id = linkedCab.getId();
						vhc_model = linkedCab.getModel();
						// Builds the owner's name as "first last", or just "first" when there is
						// no last name, or null when the cab has no owner.
						String vhc_owner_name = (linkedCab.getOwner() != null) ? linkedCab.getOwner().getFirstName() + ((linkedCab.getOwner().getLastName() != null) ? " " + linkedCab.getOwner().getLastName() : "") : null;
						Log.e("succss","true");
						Intent intent = new Intent(CabListActivity.this, UpdateVehicleAgreementActivity.class);
						intent.putExtra("vhc_owner", vhc_owner_name);
						intent.putExtra("tripId", tripId);
						intent.putExtra("vhc_model", vhc_model);
						// The id is sent as a String, so the agreement screen must read it as text
						// rather than as an int.
						intent.putExtra("vhc_id", vhc_id + "");
						startActivity(intent);
						finish();
					} else {
						ProgressDialogClass.getAlert(CabListActivity.this, "Sorry!", Response.getMessage());
					}
				}

			} else {
				// When the server sends no error list, nothing is shown apart from the closed
				// progress dialog.
				ArrayList<String> errlist = Response.getErrors();
				if(errlist != null) {
					getErrors("Errors!", errlist);
				}
			}

		} catch(Exception e) {
			GLogger.error(e);
		}
	}

	/**
	 * Wraps the activity's content in a menu drawer before any view is looked up, because the
	 * layout is set on the drawer and findViewById only works afterward.
	 */
	private void initializeView() {

		mMenuDrawer = MenuDrawer.attach(this);
		mMenuDrawer.setContentView(R.layout.activity_cab_list);
		mMenuDrawer.setMenuView(R.layout.activity_menu);
		menubar = (ImageButton) findViewById(R.id.menubar_button);
		userSession = new SessionManager(this);

		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
		header_tv_title.setText(getResources().getString(R.string.label_vhc_list));
		oHttpVendorClient = new VolleyVendorClient(this);

		et_searchtext = (EditText) findViewById(R.id.et_searchtext);
		et_searchtext.setHint(getString(R.string.srch_vehicle));

		progressBar = (ProgressBar) findViewById(R.id.pBar);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);

		// Pull to refresh asks for the whole list for the trip and then empties the search box.
		// Emptying it runs the TextWatcher added in onCreate, which clears the rows and sends a
		// second request with empty text.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(oHttpVendorClient.isConnected()) {
					oHttpEIClient = oHttpVendorClient.getHttpInstance();
					AssignBooking assignBooking = new AssignBooking();
					assignBooking.setTripId(tripId);
					CabListController.getInstance(CabListActivity.this, CabListController.class).GnowCabListControllerRequest(CabListActivity.this, "handleCabListResponse", assignBooking);
					gDialog.showProgress("Loading...");
					et_searchtext.setText("");
				}
				// The swipe spinner is stopped at once, and the progress dialog stands in for it
				// while the request runs.
				swipe.setRefreshing(false);
			}
		});

		btnAddcab = (FloatingActionButton) findViewById(R.id.btnAddcab);
		btnAddcab.setVisibility(View.GONE);
		if(!et_searchtext.getText().toString().equalsIgnoreCase("")) {
			et_searchtext.setText("");
		}

		pBar = (ProgressBar) findViewById(R.id.pBar);
		pBar.setVisibility(View.GONE);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);

		getSupportActionBar().hide();
	}

	// --------------------------------------------- Error Dialog
	// --------------------------------------------------------
	private void getErrors(String title, ArrayList<String> errlist) {
		// Joins the errors with a newline after each one, so ["A", "B"] becomes "A\nB\n"; an empty
		// list leaves the message blank.
		StringBuilder errMsg = new StringBuilder();
		LayoutInflater alertLayout = LayoutInflater.from(this);
		View vwError = alertLayout.inflate(R.layout.custom_dialog_notification, null);
		final AlertDialog notifyDialog = new AlertDialog.Builder(this).create();
		notifyDialog.setView(vwError);

		TextView txt_Title = (TextView) vwError.findViewById(R.id.txt_Title);
		TextView txt_Message = (TextView) vwError.findViewById(R.id.txt_Message);
		txt_Title.setText(title);
		if(errlist.size() != 0) {

			errMsg = new StringBuilder();
			if(errlist.size() >= 1) {
				for(String erritem : errlist) {
					errMsg.append(erritem);
					errMsg.append("\n");
				}
			}
		}
		txt_Message.setText(errMsg.toString());
		// Turns any web links, addresses or numbers in the messages into tappable links.
		Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
		Linkify.addLinks(txt_Message, Linkify.ALL);
		// Pressing OK closes the dialog and then goes back, which closes this screen and, in the
		// boost flow, opens the home screen.
		vwError.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDialog.dismiss();
				onBackPressed();
			}
		});
		notifyDialog.show();
	}

}
