/*
 * Collects a new driver's name, phone, email and licence number, then posts them as JSON to
 * "vendor/driver/addContact". When the reply marks the driver as existing (isExists == 1), a
 * second dialog asks for the licence issue and expiry dates and posts them to
 * "vendor/driver/verifyLinkDriver". That reply either shows a success dialog or opens
 * EditDriverActivityNew for the returned id. Both requests read their body from
 * oHttpVendorClient's raw data, so setRawData and getHttpInstance must run before a handler is
 * called. drvflag records which stage produced an error code.
 */
package com.cydetia.driver.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Document;
import gozo.com.common.Documents;
import gozo.com.common.Person;
import gozo.com.common.Phone;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class AddNewDriverActivity extends BaseActivity {

	EditText etDriverFirstName, etDriverLastName,etdrv_license;
	EditText  et_primary_cntct,et_primary_email;
	/**
	 * Holds only the date-check dialog built in showCustomDialogDateChk, which volleyHandler
	 * dismisses on success. The success and fail dialogs use local variables of the same name and
	 * never touch this field.
	 */
	AlertDialog alertDialog = null;
	View dialogView;
	TextView header_tv_title;
	Button btn_continue;
	boolean isValidationSuccess = false;
	TextView tv_date, tv_date_exp;
	/**
	 * Filled from intent extras in onCreate, depending on which key the launching intent carries.
	 */
	private String bkg_id,bkg_vendor_id,add_driver;
	/**
	 * Set from the addContact reply for an existing driver, then overwritten with the id from the
	 * verifyLinkDriver reply before it is passed to editDriverIntent.
	 */
	int id;
	int contactID;
	GDialog  gdialog;
	/**
	 * Request codes passed to showDialog and switched on in onCreateDialog: 999 opens the
	 * issue-date picker, 998 the expiry-date picker.
	 */
	protected final static int DATE_DIALOG_ID = 999;
	protected final static int DATE_DIALOG_ID1 = 998;
	protected SessionManager userSession;
	/**
	 * Dates converted to the server format in the date dialog's OK handler before they are put on
	 * the licence Document.
	 */
	private String exp_date, issue_date;
	 private RequestQueue requestQueue = null;
	 /**
	  * Assigned from oHttpVendorClient.getHttpInstance() just before each request; both request
	  * handlers call getHostUrl and getRequestQueue on it.
	  */
	 private HttpEIClient oHttpEIClient = null;
	 VolleyVendorClient oHttpVendorClient = null;
	private JsonObjectRequest jsonObjectRequest = null;
	/**
	 * Suffix appended to the error codes "VND-ADRVA-F" and "VND-ADRVA-NW": 1 for the addContact
	 * stage, 2 for the verify stage. For example, a network error while verifying shows
	 * "VND-ADRVA-NW2".
	 */
	int drvflag = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getSupportActionBar().hide();
		Context context=AddNewDriverActivity.this;
		GLogger.init(context);
		gdialog=new GDialog(AddNewDriverActivity.this);
		// The layout is installed through the MenuDrawer rather than setContentView, so
		// findViewById below finds views inside the drawer's content.
		mMenuDrawer = MenuDrawer.attach(this);
		mMenuDrawer.setContentView(R.layout.activity_add_new_driver);
		mMenuDrawer.setMenuView(R.layout.activity_menu);
		menubar = (ImageButton) findViewById(R.id.menubar_button);
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
		header_tv_title.setText(" Add Driver ");

		// Returning true consumes every touch event, so the menu opens on touch-down. If nothing
		// has focus, getCurrentFocus returns null and the resulting exception is only logged.
		menubar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuDrawer.openMenu();
				try {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}catch (Exception e) {
						GLogger.error(e);
					}
				
				return true;
			}
		});
		oHttpVendorClient = new VolleyVendorClient(this);
		initializeViews();
		initBase(this);
		// Extras are checked in priority order. If "approve_first_flag" is present, only
		// add_driver is read, even when "bkg_id" is also present. The bkg_id branch hides the menu
		// button, and the add_driver branch shows it.
		if (getIntent().getExtras() != null && getIntent().getExtras()
				.containsKey("approve_first_flag")) {

			add_driver = getIntent().getExtras().getString("add_driver");
		} else if (getIntent().getExtras() != null && getIntent().getExtras()
				.containsKey("bkg_id")) {

			Bundle bundle = getIntent().getExtras();

			SessionManager session = new SessionManager(this);

			bkg_vendor_id = String.valueOf(session.getVnd_id());
			bkg_id = bundle.getString("bkg_id");
			menubar.setVisibility(View.INVISIBLE);
			// The background is swapped to the left arrow while the button stays invisible.
			menubar.setBackground(getResources().getDrawable(R.drawable.left_arrow));

		} else if (getIntent().getExtras() != null && getIntent().getExtras()
				.containsKey("add_driver")) {

			Bundle bundle = getIntent().getExtras();

			SessionManager session = new SessionManager(this);

			bkg_vendor_id = String.valueOf(session.getVnd_id());

			add_driver = bundle.getString("add_driver");
			
			menubar.setVisibility(View.VISIBLE);

		}
	}

	private void initializeViews() {
 		et_primary_cntct= (EditText)findViewById(R.id.et_primary_cntct);
		et_primary_email= (EditText)findViewById(R.id.et_primary_email);
		etDriverFirstName = (EditText) findViewById(R.id.etDriverFirstName);
		etDriverLastName = (EditText) findViewById(R.id.etDriverLastName);
		etdrv_license = (EditText) findViewById(R.id.etdrv_license); 
		
		btn_continue=(Button)findViewById(R.id.btn_continue_add_driver);

		// Runs only after isValid passes. It builds a Driver from the trimmed field values, with
		// the licence number stored as the refValue of the Documents licence entry.
		btn_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isValid())
				{
					Driver  ondrvmodel=new  Driver();
					ondrvmodel.setLastName(etDriverLastName.getText().toString().trim());
					ondrvmodel.setFirstName(etDriverFirstName.getText().toString().trim());
					Phone primary_cntct=new Phone();
					// The country code is fixed at 91 whatever number is typed.
					primary_cntct.setCode(91);
					primary_cntct.setNumber(et_primary_cntct.getText().toString().trim());
					ondrvmodel.setPrimaryContact(primary_cntct);
					ondrvmodel.setEmail(et_primary_email.getText().toString().trim());
					Document document=new Document();
					document.setRefValue(etdrv_license.getText().toString().trim());
					Documents documents=new Documents();
					documents.setLicence(document);
					ondrvmodel.setDocuments(documents);
					submitDriverContact(ondrvmodel);
				}
			}
		});
	}

	/**
	 * Resets drvflag to 1 so that errors from this stage carry suffix 1. When offline, only a
	 * toast is shown and no request is queued.
	 */
	private void submitDriverContact(Person ondrvmodel) {
		drvflag = 1;
		if (oHttpVendorClient.isConnected()) 
			{
			// Serialised with Gson and stored on the vendor client; the request's getBody override
			// returns these bytes when Volley sends it.
			String json = new Gson().toJson(ondrvmodel);
			oHttpEIClient = oHttpVendorClient.getHttpInstance();
			oHttpVendorClient.setRawData(json);
			// The licence number is carried through to showCustomDialogDateChk so the verify
			// request can send it again.
			volleyReqHandler( "vendor/driver/addContact", Request.Method.POST,etdrv_license.getText().toString().trim());
			} 
		else 
			{
				Toast.makeText(this,getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
			}
		}
	/**
	 * Shows a progress dialog, then builds a JsonObjectRequest with a null JSON body. Params,
	 * headers and body all come from oHttpVendorClient at send time. The reply is parsed with Gson
	 * as DataParser<Driver>.
	 */
	void volleyReqHandler(String url, final int requestMethod,final String license) {

		gdialog.showProgress(getResources().getString(R.string.loading));	
		
 		String hosturl = oHttpEIClient.getHostUrl(requestMethod, url);
		jsonObjectRequest = new JsonObjectRequest(requestMethod, hosturl, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				gdialog.close();

				Gson gson = new Gson();
				Type responseType = new TypeToken<DataParser<Driver>>() {
				}.getType();
				DataParser dataParser = gson.fromJson(response.toString(),
						responseType);

				if (dataParser != null) {
					if (dataParser != null && dataParser.isSuccess()) {
						Driver ondrvmodel = null;
						// On success with null data, only the progress dialog closes and no
						// further dialog appears.
						if (dataParser.getData() != null) {
							ondrvmodel =(Driver) dataParser.getData();
							 
							// isExists == 1 keeps the ids and asks for the licence dates. Any
							// other value shows the server message as a success.
							if(ondrvmodel.getIsExists()==1)
							{
							id=ondrvmodel.getId();	
							contactID=ondrvmodel.getContactId();
							showCustomDialogDateChk(ondrvmodel,license);
							}
							else {
								showCustomDialogOnSuccess(dataParser.getMessage());
							}
						}
					} else {

						showCustomDialogOnFail(dataParser.getMessage());
					}
				}else {

					// A reply Gson could not map to a DataParser shows, for example,
					// "VND-ADRVA-F1" in this stage.
					ProgressDialogClass.getAlertErrorCode(AddNewDriverActivity.this, "Error", "VND-ADRVA-F"+drvflag); 
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				gdialog.close();
				try {
					ProgressDialogClass.getAlertErrorCode(AddNewDriverActivity.this,"Error", "VND-ADRVA-NW"+drvflag);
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
		// The queue is obtained with the vendor client's certificate for this host URL. The retry
		// policy comes from AppData with the value 5000.
		requestQueue = oHttpEIClient.getRequestQueue(
				oHttpVendorClient.getCertificate(), hosturl);
		jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(jsonObjectRequest);
	}
	
 	/**
 	 * Closes any progress dialog still showing when the screen is destroyed; a failure to close is
 	 * only logged.
 	 */
 	@Override
 		protected void onDestroy() {
			super.onDestroy();
			try {
				gdialog.close();
			} catch (Exception e) {
				GLogger.error(e);
			}
		}
 	/**
 	 * Builds the same kind of request as volleyReqHandler but handles the verify reply. It is
 	 * called only from the date dialog's OK handler, after the alertDialog field has been set.
 	 */
 	void volleyHandler(String url, final int requestMethod) {

		gdialog.showProgress("Loading...");	
	
 		String hosturl = oHttpEIClient.getHostUrl(requestMethod, url);
		jsonObjectRequest = new JsonObjectRequest(requestMethod, hosturl, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				gdialog.close();

				Gson gson = new Gson();
				Type responseType = new TypeToken<DataParser<Driver>>() {
				}.getType();
				DataParser dataParser = gson.fromJson(response.toString(),
						responseType);

				if (dataParser != null) {
					if (dataParser != null && dataParser.isSuccess()) {
							// Reads the approved flag and the driver id from the returned Driver.
							boolean approve_flag=((Driver)dataParser.getData()).getApproved();							
							id	 =(((Driver)dataParser.getData()).getId());
 						 // Closes the date-check dialog before the next screen or dialog is shown.
 						 alertDialog.dismiss ();
							// An approved driver gets the success dialog. Otherwise the user is
							// sent to the edit screen for that id.
							if(approve_flag)
							showCustomDialogOnSuccess(dataParser.getMessage());
							else
								{
								editDriverIntent(id);
								}
					}else{
						showCustomDialogOnFail(dataParser.getMessage());
					}
				}else {
					ProgressDialogClass.getAlertErrorCode(AddNewDriverActivity.this, "Error", "VND-ADRVA-F"+drvflag);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				gdialog.close();
				// Set here so the network error code reads "VND-ADRVA-NW2".
				drvflag=2;
				try {
					ProgressDialogClass.getAlertErrorCode(AddNewDriverActivity.this, "Error", "VND-ADRVA-NW"+drvflag);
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
		requestQueue = oHttpEIClient.getRequestQueue(
				oHttpVendorClient.getCertificate(), hosturl);
		jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Clears earlier errors, then checks first name, last name, contact and licence in that order.
	 * It stops at the first empty field, focusing it and attaching a message. Email is not
	 * checked. Text is compared untrimmed, so a field of only spaces passes here and is trimmed to
	 * empty when the Driver is built.
	 */
	private boolean isValid() {
		isValidationSuccess = true;
 		et_primary_cntct.setError(null);
		etDriverFirstName.setError(null);
		etDriverLastName.setError(null);
 		etdrv_license.setError(null);
 
		if (etDriverFirstName.getText().toString().equals("")) {
			isValidationSuccess = false;
			etDriverFirstName.requestFocus();
			etDriverFirstName.setError("First name can't be blank");
 		} else if (etDriverLastName.getText().toString().equals("")) {
			isValidationSuccess = false;
			etDriverLastName.requestFocus();
			etDriverLastName.setError("Last name can't be blank");

 		} else if (et_primary_cntct.getText().toString().equals("")) {

			isValidationSuccess = false;
			et_primary_cntct.requestFocus();
			et_primary_cntct.setError("Contact no can't be blank");
			
		} else if (etdrv_license.getText().toString().equals("")) {

			isValidationSuccess = false;
			etdrv_license.requestFocus();
			etdrv_license.setError("License no can't be blank");
			
		}

		return isValidationSuccess;

	}

	/**
	 * A non-cancelable dialog showing the server message. OK dismisses it and calls onBackPressed,
	 * leaving this screen.
	 */
	private void showCustomDialogOnSuccess(String Message) {
		ViewGroup viewGroup1 = (ViewGroup) findViewById(android.R.id.content);
		//then we will inflate the custom alert dialog xml that we created
		dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_success_dialog, viewGroup1, false);

		Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
		TextView tvsuc =((TextView) dialogView.findViewById(R.id.tv_drv_add_success));
		tvsuc.setText(Message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		//finally creating the alert dialog and displaying it
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				onBackPressed();
			}
		});
		alertDialog.show();
	}
	/**
	 * Also non-cancelable, but OK only dismisses it, so the user stays on the form and can submit
	 * again.
	 */
	private void showCustomDialogOnFail(String Message) {
		ViewGroup viewGroup1 = (ViewGroup) findViewById(android.R.id.content);
		//then we will inflate the custom alert dialog xml that we created
		View dialogView2 = LayoutInflater.from(this).inflate(R.layout.driver_add_fail_dialog, viewGroup1, false);

		Button buttonOk = (Button) dialogView2.findViewById(R.id.buttonOk);
		TextView tvfail =((TextView) dialogView2.findViewById(R.id.tv_drv_add_fail));
		tvfail.setText(Message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setView(dialogView2);
		//finally creating the alert dialog and displaying it
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				 
			}
		});
		alertDialog.show();
	}
	/**
	 * Stores the two date TextViews in fields so the picker listeners can write to them. The OK
	 * handler sends a Driver with only id, contactId and the licence Document.
	 */
	private void showCustomDialogDateChk(final Driver ondrvmodel,final String license) {
		ViewGroup viewGroup1 = (ViewGroup) findViewById(android.R.id.content);
		//then we will inflate the custom alert dialog xml that we created
		View dialogView2 = LayoutInflater.from(this).inflate(R.layout.driver_date_layout, viewGroup1, false);



		Button buttonOk = (Button) dialogView2.findViewById(R.id.buttonOk);
 		tv_date = (TextView) dialogView2.findViewById(R.id.tv_date);
		tv_date_exp = (TextView) dialogView2.findViewById(R.id.tv_date_exp);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(dialogView2);
		//finally creating the alert dialog and displaying it
		alertDialog = builder.create();
		  alertDialog.setCancelable(true);
		tv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID);
			}
		});


		tv_date_exp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID1);

			}
		});


		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				Driver ondrv  =new Driver(); 
				ondrv.setId(ondrvmodel.getId());
				ondrv.setContactId(ondrvmodel.getContactId());
				    

				Document licDoc= new Document ();
				
				// The issue date is required first, then the expiry date. Each missing date shows
				// its own toast, and nothing is sent until both are filled.
				if(!tv_date.getText().toString()
						.equalsIgnoreCase(""))
				{
					// Converts the displayed text with EIDateFormat from the first pattern to the
					// second.
					issue_date = EIDateFormat.format(tv_date.getText()
							.toString().trim(), "dd/mm/yyyy", "yyyy-mm-dd");
					   
					licDoc.setIssueDate(issue_date);
					if(!tv_date_exp.getText().toString()
					.equalsIgnoreCase(""))
					{
 					exp_date = EIDateFormat.format(tv_date_exp.getText()
							.toString().trim(), "dd/mm/yyyy", "yyyy-mm-dd");
 					licDoc.setExpiryDate(exp_date);	
					licDoc.setRefValue(license);
					Documents odoc=new Documents();
					odoc.setLicence(licDoc);
					ondrv.setDocuments(odoc);
					
					String json = new Gson().toJson(ondrv);
					// Set before the connectivity check. When offline, nothing is sent and no
					// toast is shown, and the dialog stays open.
					drvflag=2;
					if (oHttpVendorClient.isConnected())
					{
						oHttpEIClient = oHttpVendorClient.getHttpInstance();
						oHttpVendorClient.setRawData(json);
						volleyHandler( "vendor/driver/verifyLinkDriver", Request.Method.POST);
					}
					
					}
					else 
					{
						Toast.makeText(AddNewDriverActivity.this, R.string.wrning_valid_exp_date, Toast.LENGTH_SHORT).show();
					}
				} 
				else 
				{
					Toast.makeText(AddNewDriverActivity.this,	 R.string.wrning_valid_issue_date,  Toast.LENGTH_SHORT).show();
				}

			}
		});

		alertDialog.show();
	 
	}
	/**
	 * Both pickers open on today's date and differ only in the listener that receives the result.
	 * Any other id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:

			// ----------- set date on current date -----
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);

			return new DatePickerDialog(this, datePickerListener, year, month,
					day);

		case DATE_DIALOG_ID1:

			// ----------- set date on current date -----
			c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			hour = c.get(Calendar.HOUR_OF_DAY);

			return new DatePickerDialog(this, datePickerListener1, year, month,
					day);

		}
		return null;

	}
	/**
	 * Writes the chosen issue date to tv_date as zero-padded day/month/year. DatePicker months are
	 * 0-based, hence the +1: day 5 of month index 2 in 2020 becomes "05/03/2020". The isShown
	 * check skips callbacks from a picker that is no longer on screen.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
				int selectedDay) {

			if (view.isShown()) {
				String month, day, yr1, strDate;
				int selectedMonth1 = selectedMonth + 1;

				month = String.valueOf(selectedMonth1);
				day = String.valueOf(selectedDay);
				yr1 = String.valueOf(selectedYear);

				Calendar cal = new GregorianCalendar();
				cal.add(Calendar.YEAR, -18);

				if (selectedDay < 10) {
					day = "0" + day;

				}

				if (selectedMonth1 < 10) {
					month = "0" + month;
				}

				strDate = day + "/" + month + "/" + yr1;
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				try {
					// Used only as a check. On a ParseException, or if EIDateFormat throws, the
					// error is logged and tv_date keeps its old text.
					sdf.parse(strDate);

					EIDateFormat.format(strDate.trim(),
							"dd/mm/yyyy", "yyyy-mm-dd");

 					tv_date.setText(strDate);

				} catch (ParseException e) {
					GLogger.error(e);
				}catch (Exception e) {
					GLogger.error(e);
				}

			}
		}
	};

	/**
	 * Same formatting as the issue-date listener but without the SimpleDateFormat parse check; it
	 * writes to tv_date_exp.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
				int selectedDay) {

			if (view.isShown()) {

				String month, day, yr1, strDate;
				int selectedMonth1 = selectedMonth + 1;

				month = String.valueOf(selectedMonth1);
				day = String.valueOf(selectedDay);
				yr1 = String.valueOf(selectedYear);

				Calendar cal = new GregorianCalendar();
				cal.add(Calendar.YEAR, -18);

				if (selectedDay < 10) {
					day = "0" + day;

				}

				if (selectedMonth1 < 10) {
					month = "0" + month;
				}

				strDate = day + "/" + month + "/" + yr1;
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				try {
					// If this conversion throws, the error is logged and tv_date_exp is left
					// unchanged.
					EIDateFormat.format(strDate.trim(),
							"dd/mm/yyyy", "yyyy-mm-dd");

					tv_date_exp.setText(strDate);
				} catch (Exception e) {
					GLogger.error(e);
				}

			}
		}
	};
 	 
	/**
	 * Passes the id as a string extra "drv_id", for example "42" for id 42. It then finishes this
	 * activity, so Back from the edit screen does not return here.
	 */
	private void editDriverIntent(int _id2) {

		Intent intent = null;
  		intent = new Intent(AddNewDriverActivity.this,
				EditDriverActivityNew.class);
  		intent.putExtra("drv_id", "" + _id2);
		

  		startActivity(intent);
 		finish();
	}

}
