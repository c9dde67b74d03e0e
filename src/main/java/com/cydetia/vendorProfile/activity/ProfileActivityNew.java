/*
 * Hosts the vendor profile screens in one fragment container under a side menu drawer, and picks
 * which screen to show from the launching intent's extras. With "approve_first_flag" or
 * "approve_memo" it first fetches the vendor's edit info; the reply comes back through
 * processFinishWithAsync. That callback fills the shared static vendormodel and then posts for the
 * zone list. The zone reply stores the zones in AppData.zone_list and then swaps in a fragment
 * chosen by approve_first_flag. Without those extras a fragment is placed at once, and selectFrag
 * and the back button move between screens afterwards.
 */
package com.cydetia.vendorProfile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.baseclasses.BaseFragment;
import com.cydetia.baseclasses.BaseFragmentActivity;
import com.cydetia.firsttimeregister.activity.FirstApprovalActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyClient;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivityNew extends BaseFragmentActivity implements AsynResponse{
	public RadioButton personal,documents,others;
	Fragment fr;
	SessionManager userSession;
	/**
	 * Static, so it outlives this instance; it is assigned only after an editinfo response has
	 * been parsed into vmodel.
	 */
	public static VendorModel vendormodel;
	VendorModel vmodel;
	String page;
	TextView header_tv_title;
	/**
	 * approve_first_flag holds the value of whichever approval extra was present. That value later
	 * decides which fragment the zone-list response shows.
	 */
	private String vnd_id, approve_first_flag;
    private StringRequest stringRequest = null;
	VolleyVendorClient oHttpadmClient = null;
	private HttpEIClient oHttpEIClient = null;
	private BlockingQueue queue;
	private RequestQueue requestQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vendor_personal_new);

		Countly.onCreate(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mMenuDrawer = MenuDrawer.attach(this);
		
		mMenuDrawer.setContentView(R.layout.activity_vendor_personal_new);
		mMenuDrawer.setMenuView(R.layout.activity_menu);
		// Inflating the header stub here puts its views into the hierarchy before the findViewById
		// lookups below run.
		ViewStub stubHeader = (ViewStub) findViewById(R.id.viewstub);
		stubHeader.setLayoutResource(R.layout.header);
		stubHeader.inflate();
		
		
		 userSession = new SessionManager(this);
		 oHttpadmClient = new VolleyVendorClient(this);

		vmodel = new VendorModel();
		initBase(this);
		personal = (RadioButton)findViewById(R.id.personal);
		documents = (RadioButton)findViewById(R.id.documents);
		others = (RadioButton)findViewById(R.id.others);
		header_tv_title=(TextView)findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
		header_tv_title.setText(getResources().getString(R.string.profile));


		// Returning null from the before-send callback discards the event; every other event is
		// sent unchanged.
		SentryAndroid.init(this, options -> options.setBeforeSend((event, hint) -> {
			// Drop debug-level events
			if (SentryLevel.DEBUG.equals(event.getLevel())) {
				return null;
			}
			return event;
		}));

		try{

			
			// The extras are checked in this order, so if both approval keys are present only
			// "approve_first_flag" is used. When the device is offline no request is sent, and no
			// fragment is placed on this path.
			if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
				approve_first_flag = getIntent().getExtras().getString("approve_first_flag");

				vnd_id = String.valueOf(userSession.getVnd_id());

				if (oHttpadmClient.isConnected()) {
					oHttpEIClient = oHttpadmClient.getHttpInstance();
					try {
						Countly.sharedInstance().recordEvent("GozoVendor Event 5");
						VolleyClient edit_vol=new VolleyClient(ProfileActivityNew.this, "vendor/users/editinfo", Request.Method.GET);

						// Setting the delegate routes the editinfo response to
						// processFinishWithAsync below.
						edit_vol.delegate=this;
						edit_vol.execute(oHttpadmClient);
					} catch (Exception e) {
						e.printStackTrace();
						Countly.sharedInstance().addCrashBreadcrumb(e.toString());
					}
				}
			}else if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_memo")) {

				approve_first_flag = getIntent().getExtras().getString("approve_memo");

				vnd_id = String.valueOf(userSession.getVnd_id());

				if (oHttpadmClient.isConnected()) {
					oHttpEIClient = oHttpadmClient.getHttpInstance();
					try {
						Countly.sharedInstance().recordEvent("GozoVendor Event 5");
						VolleyClient edit_vol = new VolleyClient(ProfileActivityNew.this, "vendor/users/editinfo", Request.Method.GET);

						edit_vol.delegate = this;
						edit_vol.execute(oHttpadmClient);
					} catch (Exception e) {
						e.printStackTrace();

						Sentry.captureException(e);
					}
				}
			}else if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("page")) {

				// "fullpage", in any letter case, shows DocumentsFragment and any other value
				// shows ProfileInfoFragment. A null value places no fragment at all.
				page = getIntent().getExtras().getString("page");
				if (page != null) {
					if (page.equalsIgnoreCase("fullpage")) {
						fr = new DocumentsFragment();
					} else {
						fr = new ProfileInfoFragment();
					}
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();

					ft.replace(R.id.fragment_profile, fr);
					ft.commit();
				}
			}else {
				fr = new ProfileInfoFragment();
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				ft.replace(R.id.fragment_profile, fr);
				ft.commit();
			}
		}catch(Exception e){
			e.printStackTrace();

		}
	
		menubar = (ImageButton) findViewById(R.id.menubar_button);
		// The drawer opens on every touch event the button receives, and returning true consumes
		// the event. getCurrentFocus() returns null when no view has focus; the exception that
		// follows is caught, so the menu still opens.
		menubar.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuDrawer.openMenu();
				try {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			}
		});
	
	}
	
	/**
	 * Views are matched by identity against the radio buttons, so any view other than personal or
	 * others falls through to DocumentsFragment. Each call builds a fresh fragment, and replace
	 * removes the one shown before.
	 */
	public void selectFrag(View view)
	{
		   BaseFragment fr;
		    if(view == findViewById(R.id.personal)){
		        fr = new ProfileInfoFragment();
		    }
		    else if (view == findViewById(R.id.others)){
		        fr = new OthersFragment();
		    }
		    else
		    	fr = new DocumentsFragment();
		    
		    FragmentManager fm = getSupportFragmentManager();
		    FragmentTransaction ft = fm.beginTransaction();
		    ft.replace(R.id.fragment_profile, fr);
		    ft.commit();
	}
	

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then an explicit screen is started. Launches with
		// "approve_first_flag" return to FirstApprovalActivity; every other launch, including
		// "approve_memo", goes to HomeActivity.
		super.onBackPressed();

		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
			Intent i = new Intent(ProfileActivityNew.this, FirstApprovalActivity.class);
			startActivity(i);
			finish();
		}else {
			mMenuDrawer.closeMenu();
			Intent i = new Intent(ProfileActivityNew.this, HomeActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Countly's onStart and onStop are paired with the activity lifecycle so its session
		// tracking follows visibility.
		Countly.sharedInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Countly.sharedInstance().onStop();
	}

	/**
	 * Both branches do the same work, so the "success" value does not change the outcome here.
	 * What matters is that "success" and a "data" object both exist; if either is missing, a
	 * JSONException is caught and no zone request is sent.
	 */
	@Override
	public void processFinishWithAsync(String output) {
		try {
			JSONObject jObj = new JSONObject(output);
			String status = jObj.getString("success");

			if (status.equalsIgnoreCase("true")) {

				JSONObject userObj = jObj.getJSONObject("data");

				vmodel.setJsonToVModel(userObj);
				vendormodel = vmodel;


				oHttpEIClient = oHttpadmClient.getHttpInstance();
				try {

					volleyRequest("vendor/vehicletype/zone_list", Request.Method.POST);
				} catch (Exception e) {
					e.printStackTrace();
					Sentry.captureException(e);
				}

			}else{
					JSONObject userObj = jObj.getJSONObject("data");

					vmodel.setJsonToVModel(userObj);
					vendormodel = vmodel;

					oHttpEIClient = oHttpadmClient.getHttpInstance();
					try {

						volleyRequest("vendor/vehicletype/zone_list", Request.Method.POST);
					} catch (Exception e) {
						e.printStackTrace();
						Sentry.captureException(e);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
			Sentry.captureException(e);
		}
	}


	/**
	 * Shows a spinner, then builds a StringRequest against the host URL resolved for this method
	 * and path. Params and headers come from oHttpadmClient, and the queue is obtained for each
	 * call with the client certificate. oHttpEIClient must already be set before this runs.
	 */
	private void volleyRequest(String url, int type) {

		ProgressDialogClass.DialogShow_Spin(ProfileActivityNew.this, "Loading...");

		String host_url = oHttpEIClient.getHostUrl(type, url);

		stringRequest = new StringRequest(type, host_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String output) {

				String status;
				try {
					JSONObject jObj = new JSONObject(output);
					status = jObj.getString("success");
					if (status.equalsIgnoreCase("true")) {

						// The zones are read from data.zones; if that path is missing, a
						// JSONException skips the fragment swap.
						JSONArray zone_list =jObj.getJSONObject("data").getJSONArray("zones");

						if (AppData.zone_list != null && AppData.zone_list.length() > 0) {
							AppData.zone_list = null;
						}
						AppData.zone_list = zone_list;

						// The spinner is dismissed on every exit: success, server failure, JSON
						// error and network error.
						ProgressDialogClass.DialogEnd();

						// Only "is_doc" (OthersFragment) and "approve_memo" (DocumentsFragment)
						// lead to a fragment swap; any other flag value leaves the container as it
						// is.
						if(approve_first_flag.equalsIgnoreCase("is_doc")){
							fr = new OthersFragment();
							FragmentManager fm = getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();

							ft.replace(R.id.fragment_profile, fr);
							// The response can arrive after the activity's state was saved. A
							// plain commit() would throw IllegalStateException then, which
							// commitAllowingStateLoss avoids.
							ft.commitAllowingStateLoss();

						}else if(approve_first_flag.equalsIgnoreCase("approve_memo")){
							fr = new DocumentsFragment();
							FragmentManager fm = getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();

							ft.replace(R.id.fragment_profile, fr);
							ft.commitAllowingStateLoss();

						}
					}else{
						ProgressDialogClass.DialogEnd();

						// A missing "message" key throws JSONException, which is caught below.
						String error_message = jObj.getString("message");

						Toast.makeText(ProfileActivityNew.this, error_message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					ProgressDialogClass.DialogEnd();
					e.printStackTrace();
					Sentry.captureException(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDialogClass.DialogEnd();
				// The fixed code string tags this failure so it can be told apart from other
				// screens' request errors.
				ProgressDialogClass.exceptionProcessWithErrorCode(ProfileActivityNew.this, error, "VND-PROF-SE-01");
			}
		}) {

			// Volley calls getParams to build the request body for POST, so the parameters go out
			// in the body here.
			@Override
			protected Map<String, String> getParams() {

				return oHttpadmClient.getParam();

			}

			@Override
			public Map<String, String> getHeaders() {

				return oHttpadmClient.getHeader();

			}

		};

		requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), host_url);

		stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(stringRequest);
	}


}
