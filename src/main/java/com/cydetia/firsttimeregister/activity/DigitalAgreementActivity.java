/*
 * Runs the screen where a vendor reviews their details, opens the agreement page, then signs it
 * and uploads the signature with a location fix. initializeView reads the intent extras and either
 * fetches the stored details (loadAgreement, then processFinish fills the form) or goes straight
 * to the agreement web page. Save serializes the form through digitalUploadStub and volleyRequest;
 * on success the agreement page loads and the Agree button appears. Agree runs the location
 * permission check, getCurrentLocationApp and then CaptureSignature, whose result feeds imgUpload
 * and volleyRequestImg as a multipart POST. The requests share oHttpadmClient's parameter map,
 * filled by setParam just before each send, along with the latitude, longitude, fromid and
 * secendpage fields.
 */
package com.cydetia.firsttimeregister.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.DbBitmapUtility;
import com.velvavan.lib.GPSTracker;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.search.activity.SearchableSpinnerActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.CaptureSignature;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.httpUtils.VolleyMultipartRequest;
import com.cydetia.utils.httpUtils.VolleySingleton;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendorProfile.activity.ProfileActivityNew;

import gozo.com.common.Business;
import gozo.com.common.Document;
import gozo.com.common.Documents;
import gozo.com.common.Person;
import gozo.com.common.Phone;
import gozo.com.place.Coordinate;
import gozo.com.place.Location;
import gozo.com.util.DataParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsynResponse through processFinishWithAsync, which reads the same details response as
 * processFinish, but key by key with JSONObject instead of through Gson.
 */
public class DigitalAgreementActivity extends Activity implements AsynResponse {

	/**
	 * Request code passed to startActivityForResult for CaptureSignature and matched in
	 * onActivityResult; request codes are separate from the dialog ids, so its shared value with
	 * DATE_DIALOG_ID does not clash.
	 */
	public static final int SIGNATURE_ACTIVITY = 1;
	/**
	 * Raw bitmap bytes returned by the signature screen under "bitmap"; decoded with
	 * DbBitmapUtility and handed to imgUpload so the signed image can be shown after upload.
	 */
	public byte[] imageCamp;
	EditText etBnkName, etBnkBranch, etAccountNo, etCode, etBname;
	WebView wvWebpage;
	ProgressDialog pbLoading;
	RadioButton rb_partner, rb_tier1, rb_tier2;
	RadioButton rb_individual;
	RadioButton rb_PvtLtd;
	RadioButton rb_Ltd;
	RadioGroup rg_tier;
	RadioGroup rg_firmType;
	TextView textViewvnd_name, driver_tvexDate, op_tvAuthorization;
	Button btnAgree, btnSave;
	LinearLayout ll_businesstype, ll_company, ll_director;
	/**
	 * Relationship tier copied from the server's vnd_rel_tier in processFinish and sent back
	 * unchanged in uploads; it stays 0 if no details were loaded.
	 */
	int tier_type;
	RadioGroup reg_Act;
	RadioButton Rbyes, RbNo, RbSaving, RbCurr;
	String selectedTime;
	ImageView menubar;
	EditText op_etOperatorName, op_etship, op_etAddress, op_etPhonePrimary, op_etEmail, op_etOpName,
			op_etlandPrimary, op_etlandSecond, op_etadhaar, op_etvoter, op_etpan, op_etLicense, op_etEmail2, op_etPhoneSecond;
	TextView op_etloc, tvtext, tvtext2;
	TextView header_tv_title;
	LinearLayout ll_form;
	ImageView btnSignature;
	private ImageView menubar_button_back, iv_callCustomer, img_inbox, iv_info, imageView1;
	VolleyVendorClient oHttpadmClient = null;
	private String vnd_id;
	private StringRequest stringRequest = null;
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	boolean isEnabled = false;
	/**
	 * Account type code, "0" for savings and "1" for current, set either by the reg_Act listener
	 * or from vnd_account_type in processFinishWithAsync.
	 */
	private String ac_type;
	/**
	 * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
	 * inside that window leaves to the home screen.
	 */
	Boolean double_back_pressed = false;
	ArrayList<String> db_fromcityList = new ArrayList<String>();
	ArrayList<String> db_fromcityId = new ArrayList<String>();
	private String fromCity;
	/**
	 * Becomes true once getCurrentLocationApp gets a fix and is what lets permissionCheckApp and
	 * onRequestPermissionsResult open the signature screen; nothing in this class sets it back to
	 * false.
	 */
	boolean secendpage = false;
	/**
	 * Last location fix; both stay 0.0 until getCurrentLocationApp or imgUpload succeeds, and
	 * imgUpload sends them as the owner's coordinates.
	 */
	private double latitude, longitude;
	private GPSTracker gps;
	private SessionManager userSession;
	/**
	 * City code chosen in the search screen (request 2001) or taken from the server's owner
	 * location; getIntExtra defaults it to 0 when the result carries no "id".
	 */
	private int fromid = 0;
	/**
	 * Appended to the network error code in volleyRequest, giving "VND-DAA-NW1" with its value of
	 * 1.
	 */
	int digital = 1;
	private String firmType;
	private String cityID;
	private String strCity;
	private int hour;
	private int minute;
	/**
	 * File path of the captured signature image from CaptureSignature; imgUpload uploads that file
	 * and the multipart response handler deletes it.
	 */
	private String mypath;
	/**
	 * Formatted with "%02d" into the multipart error code, so a value of 1 gives "VND-DAA-NW01".
	 */
	private Integer errcount = 1;
	private String hostname;
	private String consumername;

	/**
	 * Intent extra: "1" or no extra at all loads the form from the server, while any other value
	 * shows a prompt and the agreement page at once.
	 */
	private String versionCheck;

	private String approve_first_flag;

	/**
	 * Request code for the location permission request, matched in onRequestPermissionsResult; any
	 * other code goes to the superclass.
	 */
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

	/**
	 * Adds the permission to the list whenever it is not granted, and returns false only when it
	 * is missing and the platform says no rationale is due. On a first request
	 * shouldShowRequestPermissionRationale is false, so the caller adds "GPS" to its needed list
	 * and shows its own explanation dialog before asking.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission)) return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Starts Countly for this activity and Sentry crash reporting before any view work, so
		// errors raised in initializeView are already captured.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.digital_agreement_layout);
		Countly.onCreate(this);
		SentryAndroid.init(this, options -> {
			// Returning null from the before-send hook drops DEBUG-level events; every other event
			// is sent unchanged.
			options.setBeforeSend((event, hint) -> {
				if (SentryLevel.DEBUG.equals(event.getLevel()))
					return null;
				else
					return event;
			});
		});
		// Must run before the listeners below, since it binds every view they reference;
		// reordering would make these setters hit null fields.
		initializeView();

		// Maps the account-type choice to the codes processFinishWithAsync reads back, "0" for
		// savings and "1" for current; the group is disabled in initializeView, so checks made in
		// code are what reach it.
		reg_Act.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (RbSaving.isChecked()) {
					ac_type = "0";
				} else if (RbCurr.isChecked()) {
					ac_type = "1";
				}

			}
		});

		// Maps the checked firm type button to "1" (individual), "2" (partner), "3" (private
		// limited) or "4" (limited), the same codes the load methods use to check the buttons.
		rg_firmType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (rb_individual.isChecked()) {
					firmType = "1";
				} else if (rb_partner.isChecked()) {
					firmType = "2";
				} else if (rb_PvtLtd.isChecked()) {
					firmType = "3";
				} else if (rb_Ltd.isChecked()) {
					firmType = "4";
				}

			}
		});

		// Opens the first date picker through the deprecated managed-dialog API; onCreateDialog
		// builds it once for DATE_DIALOG_ID and the activity reuses it after that.
		driver_tvexDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Opens TierActivity on the tier description page of type 1; hostname already ends in "/",
		// so the path is appended directly.
		tvtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(DigitalAgreementActivity.this, TierActivity.class);
				i.putExtra("Url", hostname +"admpnl/vendor/relationshipTier?type=1");
				startActivity(i);
			}
		});
		tvtext2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(DigitalAgreementActivity.this, TierActivity.class);
				i.putExtra("Url", hostname + "admpnl/vendor/relationshipTier?type=2");
				startActivity(i);
			}
		});
		// Opens the second date picker, whose result goes into the authorization date field.
		op_tvAuthorization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID1);
			}
		});
		// Toolbar back follows the same rules as onBackPressed: an approve_first_flag extra wins
		// over a profile extra, and each returns to its screen and closes this one.
		menubar_button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
					Intent i = new Intent(DigitalAgreementActivity.this, FirstApprovalActivity.class);
					startActivity(i);
					finish();
				} else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("profile")) {
					Intent i = new Intent(DigitalAgreementActivity.this, ProfileActivityNew.class);
					startActivity(i);
					finish();
				} else {

					// Without either extra, back needs a double press: the first only shows a
					// toast, and a second within 2000 ms sends the user to the launcher.
					if (double_back_pressed) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					} else {
						double_back_pressed = true;
						Toast.makeText(DigitalAgreementActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
					}
					// A reset is posted on every press, so the flag clears 2000 ms after it was
					// set whether or not a second press came.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							double_back_pressed = false;
						}
					}, 2000);
				}
			}
		});


		// Save records an analytics event with fixed segmentation maps and then sends the form;
		// any exception is sent to both Countly and Sentry rather than crashing the click.
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Map<String, String> segmentation = new HashMap<>();
					segmentation.put("wall", "red");

					Map<String, Integer> segmentation2 = new HashMap<>();
					segmentation2.put("flowers", 3);

					Map<String, Double> segmentation3 = new HashMap<>();
					segmentation3.put("area", 1.23);
					segmentation3.put("volume", 7.88);

					Countly.sharedInstance().recordEvent("GozoVendor Event 2", segmentation, segmentation2, segmentation3, 15, 0, 0);
					Countly.sharedInstance().setCustomCrashSegments(segmentation);
					// Serializes the form as a Business object and posts it; on success
					// volleyRequest swaps the form for the agreement page.
					digitalUploadStub();
				} catch (Exception e) {
					Countly.sharedInstance().addCrashBreadcrumb(e.toString());
					e.printStackTrace();
					Sentry.captureException(e);
				}
			}
		});


		// Agree starts the chain of location permission, then a location fix, then the signature
		// screen; nothing is uploaded until a signature comes back.
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Countly.sharedInstance().recordEvent("GozoVendor Event 4");
				permissionCheckApp();
			}
		});


	}// onCreate

	/**
	 * The result comes back in onActivityResult under SIGNATURE_ACTIVITY, carrying status, signer
	 * name, image bytes and file path.
	 */
	private void gotoDigitalSignPage() {

		Intent signIntent = new Intent(this, CaptureSignature.class);
		this.startActivityForResult(signIntent, SIGNATURE_ACTIVITY);
	}


	/**
	 * Builds the agreement body as a hand-made JSON object, nests it as a string under "data" with
	 * vendorPic "2" and the last coordinates, and posts it to the same endpoint as
	 * digitalUploadStub.
	 */
	private void digitalUpload() {
		try {

			JSONObject jobj = new JSONObject();
			try {

				jobj.put("vnd_id", vnd_id);
				// vnd_owner is added only when the name field is non-empty, while vnd_name is
				// always sent, even as an empty string.
				if (!op_etOperatorName.getText().toString().equalsIgnoreCase("")) {
					jobj.put("vnd_owner", op_etOperatorName.getText().toString().trim());
				}
				jobj.put("vnd_name", op_etOperatorName.getText().toString().trim());

				// Company and address keys are left out when their text is blank after trimming.
				if (op_etship.getText().toString() != null && !op_etship.getText().toString().trim().equals("")) {
					jobj.put("vnd_company", op_etship.getText().toString());
				}
				if (op_etAddress.getText().toString() != null && !op_etAddress.getText().toString().trim().equals("")) {
					jobj.put("vnd_address", op_etAddress.getText().toString());
				}

				jobj.put("vnd_land_phone", op_etlandPrimary.getText().toString());

				jobj.put("vnd_aadhaar_no", op_etadhaar.getText().toString());
				jobj.put("vnd_voter_no", op_etvoter.getText().toString());
				jobj.put("vnd_pan_no", op_etpan.getText().toString());
				jobj.put("vnd_license_no", op_etLicense.getText().toString());
				jobj.put("vnd_rel_tier", tier_type);
				if (firmType != null) {
					jobj.put("vnd_firm_type", "");
				}

				try {
					// The city code is sent only when a city label is shown; the inner catch keeps
					// a failure here from stopping the request.
					if (op_etloc.getText().toString() != null && !op_etloc.getText().toString().trim().equals("")) {
						jobj.put("vnd_city", fromid);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Sentry.captureException(e);
				}

				// The inner object becomes a string, so the posted "data" value is JSON text
				// nested inside another JSON object.
				String data = jobj.toString();
				if (oHttpadmClient.isConnected()) {

					oHttpEIClient = oHttpadmClient.getHttpInstance();
					JSONObject aObj = new JSONObject();

					aObj.put("data", data);
					aObj.put("vendorPic", "2");
					aObj.put("digitalLat", String.valueOf(latitude));
					aObj.put("digitalLong", String.valueOf(longitude));

					// setParam stores the body in the client's map; the request's getParams reads
					// that map when Volley builds the form body.
					oHttpadmClient.setParam("data", aObj.toString());
					volleyRequest("vendor/users/editAgreementInformation", 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Sentry.captureException(e);
				Countly.sharedInstance().addCrashBreadcrumb(e.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Sentry.captureException(e);
			Countly.sharedInstance().addCrashBreadcrumb(e.toString());
		}

	}

	/**
	 * Builds the save body from model classes rather than raw JSON: a Business holding an owner
	 * Person with phone, optional location and four identity documents. Gson turns it into the
	 * "data" parameter for volleyRequest. vendorPic is 2 here, while imgUpload sends 1 to the same
	 * endpoint.
	 */
	private void digitalUploadStub() {
		try {

			Business b = new Business();
			String data = "";

			// The id comes from the session, not from the vnd_id string cached in initializeView.
			b.setId(userSession.getVnd_id());

			if (!op_etOperatorName.getText().toString().equalsIgnoreCase("")) {
				b.setVendorLavel(op_etOperatorName.getText().toString().trim());
			}
			// The name is always set, even when empty, while the vendor label is set only for
			// non-empty text.
			b.setName(op_etOperatorName.getText().toString().trim());
			if (op_etship.getText().toString() != null && !op_etship.getText().toString().trim().equals("")) {
				b.setVndCompany(op_etship.getText().toString());
			}


			b.setVndRelTier(tier_type);

			Person person = new Person();
			if (op_etAddress.getText().toString() != null && !op_etAddress.getText().toString().trim().equals("")) {
				person.setAddress(op_etAddress.getText().toString());
			}

			// The country code is fixed at 91; the number comes from the disabled primary phone
			// field, filled only from the server response.
			Phone phone = new Phone();
			phone.setNumber(op_etPhonePrimary.getText().toString());
			phone.setCode(91);
			person.setPrimaryContact(phone);

			// The location is attached only when a city label is shown; its code is fromid, from
			// either the search result or the loaded details.
			Location location = new Location();
			if (op_etloc.getText().toString() != null && !op_etloc.getText().toString().trim().equals("")) {
				location.setCode(fromid);
				location.setName(op_etloc.getText().toString());
				person.setLocation(location);
			}
			// All four documents are always attached; an empty field becomes an empty reference
			// value, not a missing document.
			Document document = new Document();
			document.setRefValue(op_etadhaar.getText().toString());
			Documents documents1 = new Documents();
			documents1.setAadhar(document);

			Document document1 = new Document();
			document1.setRefValue(op_etvoter.getText().toString());
			documents1.setVoter(document1);

			Document document2 = new Document();
			document2.setRefValue(op_etpan.getText().toString());
			documents1.setPan(document2);

			Document document3 = new Document();
			document3.setRefValue(op_etLicense.getText().toString());
			documents1.setLicence(document3);

			person.setDocuments(documents1);

			b.setOwner(person);
			b.setVendorPic(2);
			Gson gson = new Gson();

			data = gson.toJson(b);

			// When offline nothing is sent and no message is shown.
			if (oHttpadmClient.isConnected()) {

				oHttpEIClient = oHttpadmClient.getHttpInstance();
				oHttpadmClient.setParam("data", data);

				volleyRequest("vendor/users/editAgreementInformation", 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Sentry.captureException(e);
			Countly.sharedInstance().addCrashBreadcrumb(e.toString());
		}

	}

	/**
	 * Countly's session tracking follows the activity's start and stop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Countly.sharedInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Countly.sharedInstance().onStop();
	}

	/**
	 * Date parts and formatted strings shared by both date listeners; whichever picker was used
	 * last leaves its values here.
	 */
	String day_new, month_new, year_new;
	String strdate, strdate1;
	private int year, month, day;

	/**
	 * Both pickers open on today's date with the minimum set 1000 ms before now, so earlier days
	 * cannot be chosen while today still can. Any id other than the two date ids yields null.
	 */
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				int hour = c.get(Calendar.HOUR_OF_DAY);

				DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, mYear, mMonth,
						mDay);

				dialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
				return dialog;

			case DATE_DIALOG_ID1:

			    Calendar c1 = Calendar.getInstance();
				int mYear1 = c1.get(Calendar.YEAR);
				int mMonth1 = c1.get(Calendar.MONTH);
				int mDay1 = c1.get(Calendar.DAY_OF_MONTH);
				int hour1 = c1.get(Calendar.HOUR_OF_DAY);

				DatePickerDialog dialog1 = new DatePickerDialog(this, datePickerListener1, mYear1, mMonth1, mDay1);
				dialog1.getDatePicker().setMinDate(c1.getTimeInMillis() - 1000);
				return dialog1;

		}

		return null;
	}

	private static final int DATE_DIALOG_ID = 1;

	/**
	 * Formats the chosen date as day-month-year with zero padding. DatePicker months start at 0,
	 * hence the +1: day 5, selectedMonth 2 and year y give "05-03-" followed by y.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// The update runs only while the picker view is on screen.
			if (view.isShown()) {
				year = selectedYear;
				month = selectedMonth + 1;

				System.out.println("MONTH" + month);
				day = selectedDay;

				day_new = String.valueOf(day);
				month_new = String.valueOf(month);
				System.out.println("MONTH---month_new" + month_new);

				Calendar dataSeleted = new GregorianCalendar();
				dataSeleted.add(Calendar.YEAR, -18);
					// Days and months below 10 get a leading zero; month_new already holds the
					// unpadded number, so "3" becomes "03".
					if (day < 10) {
						day_new = "0" + String.valueOf(day_new);
					} else {
						day_new = String.valueOf(day);
					}
					if (month < 10) {
						month_new = "0" + String.valueOf(month_new);
						System.out.println("month_newif" + month_new);
					} else {
						month_new = String.valueOf(month);
						System.out.println("month_newif" + month_new);
					}
					year_new = String.valueOf(year);

					strdate = day_new + "-" + month_new + "-" + year_new;
					driver_tvexDate.setText(strdate);

			}

		}
	};
	private static final int DATE_DIALOG_ID1 = 2;

	/**
	 * Same formatting as the first listener, but the result goes into strdate1 and the
	 * authorization field; it writes the same shared year, month and day fields.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			if (view.isShown()) {
				year = selectedYear;
				month = selectedMonth + 1;
				System.out.println("MONTH" + month);
				day = selectedDay;

				day_new = String.valueOf(day);
				month_new = String.valueOf(month);

				System.out.println("MONTH---month_new" + month_new);

				Calendar dataSeleted = new GregorianCalendar();
				dataSeleted.add(Calendar.YEAR, -18);
					if (day < 10) {
						day_new = "0" + String.valueOf(day_new);
					} else {
						day_new = String.valueOf(day);
					}
					if (month < 10) {
						month_new = "0" + String.valueOf(month_new);
						System.out.println("month_newif" + month_new);
					} else {
						month_new = String.valueOf(month);
						System.out.println("month_newif" + month_new);
					}
					year_new = String.valueOf(year);

					strdate1 = day_new + "-" + month_new + "-" + year_new;
					op_tvAuthorization.setText(strdate1);

			}

		}
	};


	/**
	 * Binds the views, disables the fields the server supplies, creates the HTTP client and host
	 * prefix, then picks the start path from the intent extras. The order matters: hostname and
	 * vnd_id must exist before loadAgreement or loadWebpage builds any URL.
	 */
	private void initializeView() {
		menubar_button_back = findViewById(R.id.menubar_button_back);
		menubar_button_back.setVisibility(View.VISIBLE);

		imageView1 = findViewById(R.id.imageView1);
		imageView1.setEnabled(false);
		btnSignature = findViewById(R.id.btnSignature);

		menubar = (ImageButton) findViewById(R.id.menubar_button);
		menubar.setVisibility(View.GONE);

		iv_callCustomer = findViewById(R.id.iv_callCustomer);
		iv_callCustomer.setVisibility(View.GONE);

		iv_info = findViewById(R.id.iv_info);
		img_inbox = findViewById(R.id.img_inbox);
		img_inbox.setVisibility(View.GONE);

		iv_info.setVisibility(View.GONE);

		userSession = new SessionManager(DigitalAgreementActivity.this);
		op_etOperatorName = findViewById(R.id.op_etOperatorName);
		op_etship = findViewById(R.id.op_etship);
		ll_company = findViewById(R.id.ll_company);

		// ll_director is looked up with the same id as ll_company, so both fields refer to one
		// layout.
		ll_director = findViewById(R.id.ll_company);
		op_etOpName = findViewById(R.id.op_etOpName);
		rg_tier = (RadioGroup) findViewById(R.id.rg_tier);
		op_etAddress = findViewById(R.id.op_etAddress);
		op_etloc = findViewById(R.id.op_etloc);
		op_etPhonePrimary = (EditText) findViewById(R.id.op_etPhonePrimary);
		// Primary phone and email cannot be edited; only the load methods fill them.
		op_etPhonePrimary.setEnabled(false);
		op_etPhoneSecond = findViewById(R.id.op_etPhoneSecond);
		wvWebpage = findViewById(R.id.webpage_wvLinkOpening);
		op_etlandPrimary = (EditText) findViewById(R.id.op_etlandPrimary);
		op_etlandSecond = (EditText) findViewById(R.id.op_etlandSecond);
		textViewvnd_name = findViewById(R.id.textViewvnd_name);
		driver_tvexDate = findViewById(R.id.driver_tvexDate);
		op_tvAuthorization = findViewById(R.id.op_tvAuthorization);
		tvtext = findViewById(R.id.tvtext);
		tvtext2 = findViewById(R.id.tvtext2);
		tvtext.setPaintFlags(tvtext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvtext2.setPaintFlags(tvtext2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		op_etEmail = findViewById(R.id.op_etEmail);
		op_etEmail.setEnabled(false);
		op_etEmail2 = findViewById(R.id.op_etEmail2);
		op_etadhaar = findViewById(R.id.op_etadhaar);
		op_etvoter = findViewById(R.id.op_etvoter);
		op_etpan = findViewById(R.id.op_etpan);
		op_etLicense = findViewById(R.id.op_etLicense);

		etBnkName = findViewById(R.id.etBnkName);
		etBnkBranch = findViewById(R.id.etBnkBranch);
		etAccountNo = findViewById(R.id.etAccountNo);
		etCode = findViewById(R.id.etCode);
		etBname = findViewById(R.id.etBname);
		rg_tier = findViewById(R.id.rg_tier);
		rb_tier2 = findViewById(R.id.rb_tier2);
		rb_tier1 = findViewById(R.id.rb_tier1);
		ll_businesstype = findViewById(R.id.ll_businesstype);
		rb_individual = findViewById(R.id.rb_individual);
		rb_partner = findViewById(R.id.rb_partner);
		rb_PvtLtd = findViewById(R.id.rb_PvtLtd);
		rb_Ltd = findViewById(R.id.rb_Ltd);
		reg_Act = findViewById(R.id.reg_Act);
		rg_firmType = findViewById(R.id.rg_firmType);
		// Firm type and account type controls are disabled, so their values reflect what the
		// server returned.
		rg_firmType.setEnabled(false);
		reg_Act.setEnabled(false);
		RbSaving = findViewById(R.id.RbSaving);
		RbCurr = findViewById(R.id.RbCurr);

		btnSave = findViewById(R.id.btnSave);
		btnAgree = findViewById(R.id.btnAgree);

		// This client carries connection checks, parameters, headers and the certificate for every
		// request on this screen.
		oHttpadmClient = new VolleyVendorClient(DigitalAgreementActivity.this);
		vnd_id = String.valueOf(userSession.getVnd_id());
		ll_form = (LinearLayout) findViewById(R.id.ll_form);

		oHttpEIClient = oHttpadmClient.getHttpInstance();
		// Trailing "/" so later web paths can be appended without a separator.
		hostname = oHttpEIClient.getHostUrl() + "/";


		rb_individual.setEnabled(false);
		rb_partner.setEnabled(false);
		rb_PvtLtd.setEnabled(false);
		rb_Ltd.setEnabled(false);
		// Kept for reference; the back handlers test the intent extras directly rather than this
		// field.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
			approve_first_flag = getIntent().getExtras().getString("approve_first_flag");
		}
		Countly.sharedInstance().recordEvent("GozoVendor Event 1");
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("versionCheck")) {
			versionCheck = getIntent().getExtras().getString("versionCheck");

			// "1" loads the stored details; any other value means the agreement changed, so the
			// user is told to sign and the agreement page opens with Save hidden.
			if (versionCheck.equalsIgnoreCase("1")) {
				if (oHttpadmClient.isConnected()) {

					oHttpEIClient = oHttpadmClient.getHttpInstance();
					try {

						loadAgreement();
					} catch (Exception e) {
						e.printStackTrace();
						Sentry.captureException(e);
					}
				}
			} else {
				new AlertDialog.Builder(DigitalAgreementActivity.this).setTitle("Message")
						.setMessage("Please sign our updated agreement")
						.setPositiveButton("OK", new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
									Sentry.captureException(e);
								}
							}
						}).show().setCanceledOnTouchOutside(false);
				// pbLoading has to exist before loadWebpage, since that page's start and finish
				// callbacks show and dismiss it.
				pbLoading = ProgressDialog.show(DigitalAgreementActivity.this, "Loading", "Please wait...", true);
				pbLoading.setCancelable(false);

				wvWebpage.setVisibility(View.VISIBLE);
				btnSave.setVisibility(View.GONE);
				Countly.sharedInstance().recordEvent("Gozo Vendor Event 2");
				loadWebpage(hostname + "admpnl/vendor/operatorAgreement?vendorId=" + vnd_id + "&ds=1");

			}
		} else {
			// With no versionCheck extra the details are loaded just as for "1".
			if (oHttpadmClient.isConnected()) {

				oHttpEIClient = oHttpadmClient.getHttpInstance();
				try {

					loadAgreement();
				} catch (Exception e) {
					e.printStackTrace();
					Sentry.captureException(e);
				}
			}
		}
		// Tapping the city field opens the searchable list; the pick comes back in
		// onActivityResult under 2001.
		op_etloc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchCity(2001);
			}
		});

	}
	/**
	 * REQ becomes the request code, so the result lands in the matching onActivityResult case;
	 * "search" set to "from" is passed to the list screen.
	 */
	private void searchCity(final int REQ) {
		Intent mainIntent = new Intent(DigitalAgreementActivity.this, SearchableSpinnerActivity.class);
		mainIntent.putExtra("search", "from");

		startActivityForResult(mainIntent, REQ);
	}

	/**
	 * Shows the given URL inside this screen with zoom enabled. When loading finishes the spinner
	 * closes and Agree appears, so Agree becomes available only after the agreement page has
	 * loaded.
	 */
	private void loadWebpage(String loadUrl) {
		WebSettings webSetting = wvWebpage.getSettings();
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setAllowFileAccess(true);
		wvWebpage.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				pbLoading.dismiss();
				btnSave.setVisibility(View.GONE);
				btnAgree.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page start, including links followed inside the view, shows the spinner
				// again; the matching finish dismisses it.
				pbLoading.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same view and returning true keeps link navigation
				// inside the WebView instead of opening another app.
				view.loadUrl(url);
				return true;
			}
		});
		wvWebpage.loadUrl(loadUrl);

	}

	/**
	 * Public method taking one View, the form used by layout onClick attributes; it opens the home
	 * screen and closes this one.
	 */
	public void home(View v) {

		Intent i = new Intent(this, HomeActivity.class);

		startActivity(i);
		finish();

	}

	/**
	 * Same navigation rules as the toolbar back button: return to first approval or profile when
	 * those extras exist, otherwise a double press within 2000 ms leaves to the launcher.
	 */
	public void onBackPressed() {

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
			Intent i = new Intent(DigitalAgreementActivity.this, FirstApprovalActivity.class);
			startActivity(i);
			finish();
		} else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("profile")) {
			Intent i = new Intent(DigitalAgreementActivity.this, ProfileActivityNew.class);
			startActivity(i);
			finish();
		} else {
			if (double_back_pressed) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				double_back_pressed = true;
				Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					double_back_pressed = false;
				}
			}, 2000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles two results: a signature from CaptureSignature, and a city chosen in the search
		// list under request code 2001.
		switch (requestCode) {
			case SIGNATURE_ACTIVITY:

				if (resultCode == RESULT_OK) {
					// A RESULT_OK signature result is read through its extras, and only a status
					// of "done" (any case) goes on to upload; the image bytes are decoded for
					// display while the file at mypath is what gets sent.
					Bundle bundle = data.getExtras();
					String status = bundle.getString("status");
					consumername = bundle.getString("consumername");
					if (status.equalsIgnoreCase("done")) {

						imageCamp = bundle.getByteArray("bitmap");

						mypath = bundle.getString("path");


						imgUpload(DbBitmapUtility.getImage(imageCamp));
					}

				}

				break;
			case 2001:

				// A city result with no data leaves the current city unchanged; otherwise the id
				// and label go to the session and the field, and fromid is included in the next
				// save.
				if (data != null) {

					if (requestCode == 2001) {
						try {
							fromid = data.getIntExtra("id", 0);
							userSession.setFromCityID(String.valueOf(fromid));

							fromCity = data.getStringExtra("label");
							userSession.setFromCityName(fromCity);
							op_etloc.setText(fromCity);
						} catch (Exception e) {
							e.printStackTrace();
							Sentry.captureException(e);
						}
					}
				}
				break;
		}
	}


	/**
	 * Parses the details response field by field; any missing key throws, and the catch reports it
	 * to Sentry, leaving the fields after it unfilled. is_bussiness "0" shows a vendor-only layout
	 * with company fields hidden; any other value shows the business layout and checks the firm
	 * type button.
	 */
	@Override
	public void processFinishWithAsync(String output) {
		JSONObject json1 = null;
		try {
			json1 = new JSONObject(output.toString());

			if (json1.getString("success").equalsIgnoreCase("true")) {

				JSONObject jObj = json1.getJSONObject("data");

				if (jObj.getString("is_bussiness").equalsIgnoreCase("0")) {
					textViewvnd_name.setText("Vendor Name");
					op_etOperatorName.setText(jObj.getString("vendorLavel"));
					op_etOperatorName.setEnabled(false);
					ll_businesstype.setVisibility(View.GONE);
					op_etship.setVisibility(View.GONE);
					ll_company.setVisibility(View.GONE);
					ll_director.setVisibility(View.GONE);

					firmType = "";
				} else {
					ll_company.setVisibility(View.VISIBLE);
					op_etship.setVisibility(View.VISIBLE);
					ll_director.setVisibility(View.VISIBLE);
					op_etship.setText(filterNullValue(jObj.getString("vnd_company")));
					op_etOpName.setText(jObj.getString("vnd_name"));

					ll_businesstype.setVisibility(View.VISIBLE);
					textViewvnd_name.setText("Business Name");
					op_etOperatorName.setText(jObj.getString("vendorLavel"));
					op_etOperatorName.setEnabled(false);
					firmType = jObj.getString("bussinessType");

					rb_individual.setEnabled(false);
					rb_partner.setEnabled(false);
					rb_PvtLtd.setEnabled(false);
					rb_Ltd.setEnabled(false);
					// Exactly one firm type button is checked for codes "1" to "4"; any other code
					// clears all four.
					if (firmType.equalsIgnoreCase("1")) {
						rb_individual.setChecked(true);
						rb_partner.setChecked(false);
						rb_PvtLtd.setChecked(false);
						rb_Ltd.setChecked(false);
					} else if (firmType.equalsIgnoreCase("2")) {
						rb_partner.setChecked(true);

						rb_individual.setChecked(false);
						rb_PvtLtd.setChecked(false);
						rb_Ltd.setChecked(false);
					} else if (firmType.equalsIgnoreCase("3")) {
						rb_PvtLtd.setChecked(true);

						rb_partner.setChecked(false);
						rb_individual.setChecked(false);
						rb_Ltd.setChecked(false);
					} else if (firmType.equalsIgnoreCase("4")) {
						rb_Ltd.setChecked(true);
						rb_PvtLtd.setChecked(false);

						rb_partner.setChecked(false);
						rb_individual.setChecked(false);
					} else {
						rb_Ltd.setChecked(false);
						rb_PvtLtd.setChecked(false);

						rb_partner.setChecked(false);
						rb_individual.setChecked(false);
					}
				}
				op_etAddress.setText(filterNullValue(jObj.getString("vnd_address")));
				op_etPhonePrimary.setText(filterNullValue(jObj.getString("vnd_phone")));
				op_etPhoneSecond.setText(filterNullValue(jObj.getString("vnd_alt_contact_number")));
				op_etEmail.setText(filterNullValue(jObj.getString("vnd_email")));

				op_etlandPrimary.setText(filterNullValue(jObj.getString("vnd_land_phone")));
				op_etlandSecond.setText(filterNullValue(jObj.getString("vnd_land_phone2")));
				op_etvoter.setText(filterNullValue(jObj.getString("vnd_voter_no")));
				op_etadhaar.setText(filterNullValue(jObj.getString("vnd_aadhaar_no")));
				op_etpan.setText(filterNullValue(jObj.getString("vnd_pan_no")));
				op_etLicense.setText(filterNullValue(jObj.getString("license_no")));
				etBnkName.setText(jObj.getString("vnd_bank_name"));

				etAccountNo.setText(jObj.getString("vnd_bank_account_no"));
				etBnkBranch.setText(jObj.getString("vnd_bank_branch"));
				etBname.setText(jObj.getString("vnd_beneficiary_name"));
				etCode.setText(jObj.getString("vnd_bank_ifsc"));
				// Any account type other than "1" checks savings, including "0" and unknown
				// values.
				ac_type = jObj.getString("vnd_account_type");
				if (ac_type.equalsIgnoreCase("0")) {
					RbSaving.setChecked(true);
				} else if (ac_type.equalsIgnoreCase("1")) {
					RbCurr.setChecked(true);
				} else {
					RbSaving.setChecked(true);
				}


				// The raw city name is stored in the session even when it is null or "null"; the
				// field is set only when filterNullValue leaves text.
				strCity = jObj.getString("vnd_city_name");
				userSession.setFromCityName(strCity);
				if (!filterNullValue(strCity).equalsIgnoreCase("")) {
					op_etloc.setText(filterNullValue(strCity));
				}
				// The user must tap OK; a touch outside does not close the prompt.
				new AlertDialog.Builder(DigitalAgreementActivity.this).setTitle("Message")
						.setMessage("You need to accept our latest operator agreement. Please add your information and accept the agreement before proceeding.")
						.setPositiveButton("OK", new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show().setCanceledOnTouchOutside(false);

			}

		} catch (Exception e) {
			e.printStackTrace();
			Sentry.captureException(e);
		}
	}

	/**
	 * Sends a request (method 1 is Volley's POST) behind a spinner, with params and headers read
	 * from oHttpadmClient when Volley builds the request. Only the editAgreementInformation
	 * response is handled: success swaps the form for the agreement page, failure shows the
	 * server's messages in a toast. The queue comes from the client's certificate and host, with a
	 * 50000 ms retry policy.
	 */
	private void volleyRequest(final String _uri, int method) {
		ProgressDialogClass.DialogShow_Spin(this, "Loading...");

		String hostUrl = oHttpEIClient.getHostUrl(method, _uri);
		stringRequest = new StringRequest(method, hostUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if ("vendor/users/editAgreementInformation".equals(_uri)) {

							try {


								ProgressDialogClass.DialogEnd();

								JSONObject jObj = new JSONObject(response);
								if (jObj.getBoolean("success")) {
									// The loading dialog is created before loadWebpage because
									// that page's callbacks show and dismiss it.
									pbLoading = ProgressDialog.show(DigitalAgreementActivity.this, "Loading", "Please wait...", true);
									pbLoading.setCancelable(false);
									ll_form.setVisibility(View.GONE);

									wvWebpage.setVisibility(View.VISIBLE);
									btnSave.setVisibility(View.GONE);
									Countly.sharedInstance().recordEvent("GozoVendor Event 3");
									loadWebpage(hostname + "admpnl/vendor/operatorAgreement?vendorId=" + vnd_id + "&ds=1");
								} else {
									ProgressDialogClass.DialogEnd();
									String displayError = "";
									// Expects "errors" to be an object of message arrays, each
									// message on its own line:
									// {"errors":{"vnd_name":["Required"]}} gives "Required\n". A
									// missing key throws, and the catch shows the exception text
									// in a toast instead.
									String error = jObj.getString("errors");
									if (error != null && !error.equals("")) {
										JSONObject j_error = jObj.getJSONObject("errors");
										Iterator<String> iD = j_error.keys();
										while (iD.hasNext()) {


											JSONArray j_emailVerify = j_error.getJSONArray(iD.next());
											for (int j = 0; j < j_emailVerify.length(); j++) {
												displayError += j_emailVerify.getString(j) + "\n";
											}
										}

									} else {
										displayError = "Error occurs";
									}
									Toast.makeText(DigitalAgreementActivity.this, displayError, Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(DigitalAgreementActivity.this, e.toString(), Toast.LENGTH_LONG).show();
							}
						}


					}// onResponse
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure shows the error code "VND-DAA-NW" plus digital, then closes
				// the spinner.
				ProgressDialogClass.getAlertErrorCode(DigitalAgreementActivity.this, "Error", "VND-DAA-NW" + digital);
				ProgressDialogClass.DialogEnd();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				return oHttpadmClient.getParam();
			}

			@Override
			public Map<String, String> getHeaders() {
				return oHttpadmClient.getHeader();
			}
		};

		// Unlike volleyRequestImg, this request goes through a queue built from the client's
		// certificate for this host.
		requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), hostUrl);
		stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
		requestQueue.add(stringRequest);
	}

	/**
	 * Gets a fresh location fix, then posts the signature file with a Business body holding only
	 * the id, the owner coordinates and vendorPic 1. Without a fix the settings alert is shown and
	 * nothing is uploaded; exceptions are only printed.
	 */
	private void imgUpload(final Bitmap bitmap) {
		try {
			// The uploaded file is the one CaptureSignature saved at mypath, not the bitmap passed
			// in, which is used only for display.
			final File saveUploadFile = new File(mypath);
			JSONObject jobj = new JSONObject();
			jobj.put("vnd_id", vnd_id);

			final String data = jobj.toString();
			gps = new GPSTracker(DigitalAgreementActivity.this);

			// check if GPS enabled
			if (gps.canGetLocation()) {

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();

				data.toString();


				if (oHttpadmClient.isConnected()) {

					oHttpEIClient = oHttpadmClient.getHttpInstance();
					Business b = new Business();
					String data1 = "";

					b.setId(userSession.getVnd_id());
					Person person = new Person();
					Location location = new Location();
					Coordinate codrdinate = new Coordinate();
					codrdinate.setLatitude(latitude);
					codrdinate.setLongitude(longitude);

					location.setCoordinates(codrdinate);
					person.setLocation(location);
					b.setOwner(person);
					b.setVendorPic(1);
					Gson gson = new Gson();

					data1 = gson.toJson(b);
					oHttpadmClient.setParam("data", data1);

					volleyRequestImg("vendor/users/editAgreementInformation", 1, saveUploadFile, bitmap);
				}
			} else {
				// can't get location
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				gps.showSettingsAlert();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the signature as a multipart request. On any response the form, Save and Agree are
	 * hidden, the signature is shown and the local file is deleted; the "success" flag then picks
	 * the thank-you dialog or a retry. Uses the shared singleton queue with a 30000 ms retry
	 * policy.
	 */
	private void volleyRequestImg(final String _uri, int method, final File saveUploadFile, final Bitmap bitmap) {
		String hostUrl = oHttpEIClient.getHostUrl(method, _uri);
		ProgressDialogClass.DialogShow_Spin(this, "Loading...");
		VolleyMultipartRequest stringRequest = new VolleyMultipartRequest(Request.Method.POST, hostUrl,
				new Response.Listener<NetworkResponse>() {
					@Override
					public void onResponse(NetworkResponse response) {
						ProgressDialogClass.DialogEnd();
						String resultResponse = new String(response.data);
						try {
							// This UI change happens before the success flag is read, so it
							// applies to failed responses as well.
							btnSignature.setVisibility(View.VISIBLE);
							btnSignature.setImageBitmap(bitmap);
							File file = new File(mypath);
							file.delete();
							System.out.println("" + response.data.toString());
							btnSave.setVisibility(View.GONE);
							ll_form.setVisibility(View.GONE);
							btnAgree.setVisibility(View.GONE);

						} catch (Exception e) {

						}
						try {
							JSONObject obj = new JSONObject(resultResponse);

							boolean key = obj.getBoolean("success");

							// On success, OK opens the home screen with FLAG_ACTIVITY_CLEAR_TOP
							// and closes this one.
							if (key) {

								new AlertDialog.Builder(DigitalAgreementActivity.this).setTitle("Success")
										.setMessage("Thank you for signing the latest agreement. We have updated our records and are sending you a copy by email for your records.")
										.setPositiveButton("OK", new OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													Intent i = new Intent(DigitalAgreementActivity.this, HomeActivity.class);
													i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

													startActivity(i);
													finish();
													dialog.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).show().setCanceledOnTouchOutside(false);


							} else {
								// On failure Agree is shown again, so the user can sign again; the
								// file was already deleted above, and a new capture writes a new
								// one.
								Toast.makeText(DigitalAgreementActivity.this, "Sorry! Try again", Toast.LENGTH_SHORT).show();

								btnSave.setVisibility(View.GONE);
								btnAgree.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Gives "VND-DAA-NW01" while errcount is 1.
				String dAgree = "VND-DAA-NW" + String.format("%02d", errcount);
				ProgressDialogClass.getAlertErrorCode(DigitalAgreementActivity.this, "Error", dAgree);

				try {
					ProgressDialogClass.DialogEnd();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				return oHttpadmClient.getParam();
			}

			// Reads the whole file into memory as the "vnd_digital_sign" part, typed image/jpeg.
			// If the file cannot be read the exception is reported and an empty map is returned,
			// so the request goes out without the signature part.
			@Override
			protected Map<String, DataPart> getByteData() {
				Map<String, DataPart> params = new HashMap<>();

				try {
					if (saveUploadFile != null) {
						FileInputStream in = new FileInputStream(saveUploadFile);
						try {
							WeakReference<FileInputStream> weakRef = new WeakReference<FileInputStream>(in);
							byte[] iso = IOUtils.toByteArray(weakRef.get());
							params.put("vnd_digital_sign", new DataPart(saveUploadFile.getName(), iso, "image/jpeg"));
						} finally {
							// The stream is closed in finally, whether or not reading succeeded.
							in.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Sentry.captureException(e);
				}
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				return oHttpadmClient.getHeader();
			}
		};

		stringRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
		VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

	}

	/**
	 * Turns null and the text "null" in any letter case into an empty string and returns anything
	 * else unchanged, so "NULL" becomes "" and "Null Road" is kept.
	 */
	public String filterNullValue(String actualValue) {
		String validValue = "";
		if (actualValue != null) {
			if (!actualValue.equalsIgnoreCase("null")) {
				validValue = actualValue;
			}
		}
		return validValue;
	}


	/**
	 * Reads a fix into latitude and longitude and sets secendpage so the callers can open the
	 * signature screen; without a fix the settings alert is shown and secendpage keeps its
	 * previous value.
	 */
	public void getCurrentLocationApp() {
		gps = new GPSTracker(DigitalAgreementActivity.this);

		// check if GPS enabled
		if (gps.canGetLocation()) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();


			secendpage = true;
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}
	}


	/**
	 * Only fine location is checked. When it is missing and no rationale is due, an explanation
	 * dialog asks first and its Yes button requests it; otherwise the request is made directly.
	 * Either way the result arrives in onRequestPermissionsResult. When the permission is already
	 * granted, the fix is read and the signature screen opens if it succeeded.
	 */
	private void permissionCheckApp() {

		List<String> permissionsList = new ArrayList<>();

		List<String> permissionsNeeded = new ArrayList<>();

		if (!addPermission(permissionsList, android.Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsNeeded.add("GPS");


		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				// Need Rationale
				String message = "You need to grant access to " + permissionsNeeded.get(0);
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);
				new AlertDialog.Builder(DigitalAgreementActivity.this)
						.setTitle("Permission")
						.setMessage(message)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
							}
						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// do nothing
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show().setCanceledOnTouchOutside(false);
				return;
			}
			requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return;
		}

		// here all permission granted
		permittedAction();


		if (secendpage) {
			gotoDigitalSignPage();
		}
	}

	/**
	 * Wraps getCurrentLocationApp so a failure while reading the location is reported to Sentry
	 * instead of ending the Agree flow with a crash.
	 */
	public void permittedAction() {
		try {
			// do all permitted actions here
			getCurrentLocationApp();


		} catch (Exception e) {
			e.printStackTrace();
			Sentry.captureException(e);
		}
	}

	/**
	 * Pairs each permission with its result by index. If fine location was granted, the fix is
	 * read and the signature screen opens when it succeeded. A denial, or a cancelled request
	 * whose arrays are empty, leads to alterDeny.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
				Map<String, Integer> perms = new HashMap<>();

				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);

				// Check for ACCESS_FINE_LOCATION
				if (perms.containsKey(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
					if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						// here all permission granted
						getCurrentLocationApp();
						if (secendpage) {
							gotoDigitalSignPage();
						}
					} else {
						// Permission Denied
						alterDeny();
					}
				} else {
					alterDeny();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Explains that location is required, and its OK button opens this app's settings page so the
	 * permission can be granted there.
	 */
	private void alterDeny() {
		new AlertDialog.Builder(this).setTitle("Alert")
				.setMessage("You need to allow GPS permission to proceed.")
				.setPositiveButton("OK", new OnClickListener() {
					public void onClick(DialogInterface d, int i) {
						try {
							d.dismiss();
							openPermissionSettings(DigitalAgreementActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
	}

	/**
	 * Opens the system app-details page for this package with FLAG_ACTIVITY_NEW_TASK; a failure to
	 * start it is reported to Sentry and ignored.
	 */
	public static void openPermissionSettings(Activity context) {
		try {
			Intent localIntent;
			localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context.getPackageName()));
			localIntent.addCategory(Intent.CATEGORY_DEFAULT);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(localIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Sentry.captureException(e);
		}//end catch.
	}//open settings.


	/**
	 * Fetches the stored details with a GET behind a spinner and a 5000 ms retry policy; the body
	 * goes to processFinish, and a failure shows the network message toast. Offline, nothing
	 * happens.
	 */
	public void loadAgreement() {
		if (oHttpadmClient.isConnected()) {
			oHttpEIClient = oHttpadmClient.getHttpInstance();
			ProgressDialogClass.DialogShow_Spin(this, "Loading...");

			String hostUrl = oHttpEIClient.getHostUrl(Request.Method.GET, "vendor/users/agreementInformation");
			stringRequest = new StringRequest(Request.Method.GET, hostUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					ProgressDialogClass.DialogEnd();

					processFinish(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ProgressDialogClass.DialogEnd();
					Toast.makeText(DigitalAgreementActivity.this, R.string.volleyMsg, Toast.LENGTH_LONG).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					return oHttpadmClient.getParam();
				}

				@Override
				public Map<String, String> getHeaders() {
					return oHttpadmClient.getHeader();
				}
			};
			requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), hostUrl);
			stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * Uses Gson to parse the response into a DataParser wrapping a Business; a parse failure
	 * returns silently. On success it fills the form, caches fromid and tier_type for the next
	 * save and shows the prompt to accept; otherwise it shows the server's error list.
	 */
	private void processFinish(String output) {

		Gson gson = new Gson();
		DataParser<Business> userJson;
		try {
			userJson = gson.fromJson(output, new TypeToken<DataParser<Business>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (userJson != null) {
			try {
				if (userJson.isSuccess()) {

					Business b = (Business) userJson.getData();

					// getIsBussiness 0 gives the vendor layout with company fields hidden; any
					// other value shows company, director and firm type.
					if (b.getIsBussiness() == 0) {
						textViewvnd_name.setText("Vendor Name");
						op_etOperatorName.setText(b.getVendorLavel());
						op_etOperatorName.setEnabled(false);
						ll_businesstype.setVisibility(View.GONE);
						op_etship.setVisibility(View.GONE);
						ll_company.setVisibility(View.GONE);
						ll_director.setVisibility(View.GONE);

						firmType = "";
					} else {
						ll_company.setVisibility(View.VISIBLE);
						op_etship.setVisibility(View.VISIBLE);
						ll_director.setVisibility(View.VISIBLE);
						op_etship.setText(filterNullValue(b.getVndCompany()));
						op_etOpName.setText(b.getName());

						ll_businesstype.setVisibility(View.VISIBLE);
						textViewvnd_name.setText("Business Name");
						op_etOperatorName.setText(b.getVendorLavel());
						op_etOperatorName.setEnabled(false);

					}
					// Overrides the empty firm type the vendor branch set, so both layouts end up
					// with the server's business type.
					firmType = b.getBusinessType();


					rb_individual.setEnabled(false);
					rb_partner.setEnabled(false);
					rb_PvtLtd.setEnabled(false);
					rb_Ltd.setEnabled(false);
					if (firmType.equalsIgnoreCase("1")) {
						rb_individual.setChecked(true);
						rb_partner.setChecked(false);
						rb_PvtLtd.setChecked(false);
						rb_Ltd.setChecked(false);

					} else if (firmType.equalsIgnoreCase("2")) {
						rb_partner.setChecked(true);

						rb_individual.setChecked(false);
						rb_PvtLtd.setChecked(false);
						rb_Ltd.setChecked(false);
					} else if (firmType.equalsIgnoreCase("3")) {
						rb_PvtLtd.setChecked(true);

						rb_partner.setChecked(false);
						rb_individual.setChecked(false);
						rb_Ltd.setChecked(false);
					} else if (firmType.equalsIgnoreCase("4")) {
						rb_Ltd.setChecked(true);
						rb_PvtLtd.setChecked(false);

						rb_partner.setChecked(false);
						rb_individual.setChecked(false);
					}else {
						rb_Ltd.setChecked(false);
						rb_PvtLtd.setChecked(false);

						rb_partner.setChecked(false);
						rb_individual.setChecked(false);

					}

					if (b.getOwner() != null) {
						// Only the owner's null check guards this chain; the number is shown after
						// filterNullValue.
						String ownerPhone = b.getOwner().getPrimaryContact().getNumber();

						op_etPhonePrimary.setText(filterNullValue(ownerPhone));
					}
					tier_type = b.getVndRelTier();


					// Each document is shown only if present; a missing one leaves its field as it
					// was.
					if (b.getOwner() != null && b.getOwner().getDocuments() != null) {

						Documents documents = b.getOwner().getDocuments();


						if (documents.getVoter() != null) {
							op_etvoter.setText(documents.getVoter().getRefValue());
						}

						if (documents.getAadhar() != null) {
							op_etadhaar.setText(documents.getAadhar().getRefValue());
						}
						if (documents.getPan() != null) {
							op_etpan.setText(documents.getPan().getRefValue());
						}
						if (documents.getLicence() != null) {
							op_etLicense.setText(documents.getLicence().getRefValue());
						}

					}
					if (b.getOwner() != null) {
						op_etEmail.setText(filterNullValue(b.getOwner().getEmail()));
						op_etAddress.setText(b.getOwner().getAddress());
					}

					// A server location becomes the current city: fromid and the session city id
					// and name are updated, so a save made without picking a city sends this code.
					if (b.getOwner() != null && b.getOwner().getLocation() != null) {

						strCity = b.getOwner().getLocation().getName();
						fromid = b.getOwner().getLocation().getCode();

						userSession.setFromCityID(String.valueOf(fromid));
						fromCity = strCity;
						userSession.setFromCityName(fromCity);
						if (!filterNullValue(strCity).equalsIgnoreCase("")) {
							op_etloc.setText(filterNullValue(strCity));
						}
					}


					new AlertDialog.Builder(DigitalAgreementActivity.this).setTitle("Message")
							.setMessage("You need to accept our latest operator agreement. Please add your information and accept the agreement before proceeding.")
							.setPositiveButton("OK", new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show().setCanceledOnTouchOutside(false);


				} else {
					ArrayList<String> errorList = userJson.getErrors();
					if (errorList != null) {
						getErrors("Errors!", errorList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Sentry.captureException(e);
			}

		}

	}

	/**
	 * Shows the messages in a custom dialog, one per line: ["A","B"] gives "A\nB\n", and an empty
	 * list gives an empty message. Links in the text become tappable. OK closes the dialog and
	 * then runs onBackPressed, which may leave this screen or only arm the double-press exit.
	 */
	private void getErrors(String type, ArrayList<String> errorList) {

		LayoutInflater inflater = LayoutInflater.from(this);

		View dialogView = inflater.inflate(R.layout.custom_dialog_notification, null);

		final android.app.AlertDialog notifyDialog = new android.app
				.AlertDialog.Builder(this).create();
		notifyDialog.setView(dialogView);


		TextView txt_Title = (TextView) dialogView.findViewById(R.id.txt_Title);
		TextView txt_Message = (TextView) dialogView.findViewById(R.id.txt_Message);
		txt_Title.setText(type);
		StringBuilder sb = new StringBuilder();

		if (errorList.size() != 0) {
			sb = new StringBuilder();
			if (errorList.size() >= 1) {
				for (String str : errorList) {
					sb.append(str);
					sb.append("\n");
				}
			}
		}
		txt_Message.setText(sb.toString());


		// The first pass links web URLs and the second links all supported kinds (web, email,
		// phone and map).
		Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
		Linkify.addLinks(txt_Message, Linkify.ALL);

		dialogView.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notifyDialog.dismiss();
				onBackPressed();
			}
		});
		notifyDialog.show();
	}

}
