/*
 * Shows a vendor screen that, when the device reports a connection, posts to the agent-commission
 * endpoint and puts the returned commission into a text view. onCreate builds the drawer layout
 * and reads the launch extras first, because the menu button listener and the request callbacks
 * use the views assigned there. The request uses the Volley client, HTTP instance and queue kept
 * in fields. Its response and error handlers both close the spinner that is opened before sending.
 */
package com.cydetia.activity.sell;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotInformationActivity extends BaseActivity {

	Button btnContinueSpot;
	public String home, user_id, email, phone, entity_id, user_type;
	private TextView tv_justify;
	private CheckBox cb_msg;
	private RelativeLayout rl_message;
	String root_activity;
	private SessionManager sessionManager;
	public String vnd_id;
	private StringRequest stringRequest = null;
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	VolleyVendorClient oHttpGozoClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getSupportActionBar().hide();

		initialiseView();

		initBase(SpotInformationActivity.this);
		// Returning true consumes every touch event on the button, so each event of a gesture
		// calls openMenu, not just a completed click.
		menubar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuDrawer.openMenu();
				return true;
			}
		});

		oHttpGozoClient = new VolleyVendorClient(this);

		// oHttpEIClient is assigned only here, and the request method dereferences it, so the call
		// must stay inside this check; offline, no request is sent and the text keeps its layout
		// value.
		if (oHttpGozoClient.isConnected()) {
			oHttpEIClient = oHttpGozoClient.getHttpInstance();
			volleyRequestForGettingAgentComm("driver/users/getAgentCommision", Request.Method.POST);

		}

	}

	private void volleyRequestForGettingAgentComm(String api, final int reqMethod) {

		ProgressDialogClass.DialogShow_Spin(SpotInformationActivity.this, "Loading...");
		// The full URL is built from the relative API path and the method, and is reused below to
		// pick the request queue.
		final String host_url = oHttpEIClient.getHostUrl(reqMethod, api);

		stringRequest = new StringRequest(reqMethod, host_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				ProgressDialogClass.DialogEnd();

				// A missing or non-boolean "success" or a missing "agt_com" throws JSONException,
				// which is logged and leaves the text unchanged; a false "success" also changes
				// nothing.
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.getBoolean("success") == true) {
						JSONObject data = jsonObject.getJSONObject("data");

						// The integer commission and a literal "%" are the two format arguments of
						// txt_info, e.g. agt_com 10 gives the arguments (10, "%").
						tv_justify.setText(getResources().getString(R.string.txt_info, data.getInt("agt_com"), "%"));

					}
				} catch (JSONException je) {
					GLogger.error(je);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Failures only close the spinner, so the screen stays usable with the default
				// text.
				ProgressDialogClass.DialogEnd();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// For a POST StringRequest, Volley sends these pairs as the form-encoded body.
				return oHttpGozoClient.getParam();
			}

			@Override

			public Map<String, String> getHeaders() {
				return oHttpGozoClient.getHeader();
			}

		};
		// The queue is obtained on each call from the client certificate and the host URL, so the
		// request goes through the queue matched to that host.
		requestQueue = oHttpEIClient.getRequestQueue(oHttpGozoClient.getCertificate(), host_url);
		stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
		// Adding request to request queue
		requestQueue.add(stringRequest);

	}

	private void initialiseView() {

		mMenuDrawer = MenuDrawer.attach(this);
		mMenuDrawer.setContentView(R.layout.activity_spotinformation);
		mMenuDrawer.setMenuView(R.layout.activity_menu);
		menubar = (ImageButton) findViewById(R.id.menubar_button);

		btnContinueSpot = (Button) findViewById(R.id.btnContinueSpot);

		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		cb_msg = (CheckBox) findViewById(R.id.cb_msg);
		tv_justify = (TextView) findViewById(R.id.tv_justify);

		sessionManager = new SessionManager(this);
		// Extras are read only when "entity_id" is present; otherwise every one of these fields
		// stays null, and Bundle.getString also returns null for any other missing key.
		if (getIntent().getExtras() != null) {

			if (getIntent().getExtras().containsKey("entity_id")) {
				Bundle extras = getIntent().getExtras();
				entity_id = extras.getString("entity_id");
				user_id = extras.getString("user_id");
				user_type = extras.getString("user_type");
				email = extras.getString("email");
				phone = extras.getString("phone");
				root_activity = extras.getString("root_activity");

			}
		}

		btnContinueSpot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

}
