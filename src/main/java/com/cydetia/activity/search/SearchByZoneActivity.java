/*
 * Lets the user search zones by text and returns the tapped zone under "selectedZone" with result
 * code 7001. Each edit restarts a 350 ms timer, then fetchToRequest sends the text as a JSON "qry"
 * body to "vendor/zone/allZoneList". processFinishWithAsync parses the reply, removes zones whose
 * ids are already in AppData.multipleZoneList, and shows the rest through a new MultiZoneAdapter.
 * searchFlag is shared by these steps: it blocks new timers from the moment a request is sent
 * until its reply or error, and it is also cleared when the device is offline.
 */
package com.cydetia.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.City;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.MultiZoneAdapter;

import gozo.com.common.zone;
import gozo.com.util.JSONData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchByZoneActivity extends Activity {
    EditText et_searchtext;
	RecyclerView recycler_view;
	String value_from_bundle;
	ProgressBar progressBar;
	/**
	 * Replaced by each successful reply's list.
	 */
	List<zone> listitemszone = new ArrayList<zone>();
    MultiZoneAdapter multiZoneAdapter;
	private boolean isFromCity=false;
	private String fromCity="";

	private StringRequest stringRequest = null;
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	private JsonObjectRequest jsonObjectRequest = null;
	VolleyVendorClient oHttpVendorClient=null;
	/**
	 * While true, edits start no timer, so text typed during a pending request is searched only
	 * after a later edit.
	 */
	private boolean searchFlag=false;
	ArrayList<City> sr_citylist=null;

	CountDownTimer cdt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zone_with_filter_layout);
		// GLogger is initialised before any of the error paths below can log.
		GLogger.init(this);
		oHttpVendorClient= new VolleyVendorClient(this);

        progressBar= findViewById(R.id.pBar);
        progressBar.setVisibility(View.GONE);
		// The keyboard is forced visible and the search field takes focus, so typing can start at
		// once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		et_searchtext = findViewById(R.id.et_searchtext);
		et_searchtext.setFocusable(true);
		et_searchtext.requestFocus();


		recycler_view = findViewById(R.id.recycler_view);

		et_searchtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				recycler_view.setVisibility(View.VISIBLE);
				listitemszone.clear();
				fetchRequestTimer();
			}
		});
	}

	public void fetchRequestTimer() {

		// Skip while a search request is still pending
		if (searchFlag) {
			return;
		}

		if(cdt!=null) {
			cdt.cancel();
		}

		// Example: typing "a" then "b" within 350 ms cancels the first timer, and one search for
		// "ab" fires 350 ms after the last key.
		cdt = new CountDownTimer(350, 50) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				fetchToRequest(et_searchtext.getText().toString().trim());
			}
		}.start();
	}
	/**
	 * The zone object carries only the query and is serialised as the raw request body. When
	 * offline the flag is reset so that a later edit can try again.
	 */
	private void fetchToRequest(String txt) {
		searchFlag=true;
		zone oZone = new zone();
		oZone.setQry(txt);
		if (oHttpVendorClient.isConnected()) {
			oHttpEIClient = oHttpVendorClient.getHttpInstance();
			String rawData = new Gson().toJson(oZone);
			oHttpVendorClient.setRawData(rawData);
			listitemszone.clear();
			// Method 1 is Volley's POST; the body comes from the getBody override below.
			volleyZoneSearchRequest("vendor/zone/allZoneList", 1);
		} else {
			searchFlag=false;
		}
	}
	private void volleyZoneSearchRequest(String URI, int Method_Name) {
		// The spinner dialog opened here is closed in both the success and error listeners.
		ProgressDialogClass
				.DialogShow_Spin(this,
						getResources().getString(R.string.loading));
		String URL = oHttpEIClient.getHostUrl(Method_Name, URI);
		jsonObjectRequest = new JsonObjectRequest(Method_Name,URL,null,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ProgressDialogClass.DialogEnd();
					processFinishWithAsync(response.toString());
					progressBar.setVisibility(View.GONE);
				} catch (Exception e) {
					ProgressDialogClass.DialogEnd();
					progressBar.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// An error reopens searching but leaves the list and the view as they were.
				searchFlag=false;
				ProgressDialogClass.DialogEnd();
				GLogger.error(error);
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
		requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),URL);
		jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(jsonObjectRequest);
	}

	public void 
	processFinishWithAsync(final String output) {

		try {
			listitemszone.clear();
			// The flag is reset before parsing, so a bad reply still lets new searches start.
			searchFlag=false;
			Gson gson = new Gson();
			JSONData<zone> oData = gson.fromJson(output,
					new TypeToken<JSONData<zone>>() {
					}.getType());
			if (oData.isSuccess()) {
				listitemszone = oData.getData().getDataList();
				if (listitemszone.size() > 0) {
					int size = listitemszone.size();
					// Drop zones that are already selected
					if (size > 0 && AppData.multipleZoneList.size() > 0) {
						for (int i = 0; i < AppData.multipleZoneList.size(); i++) {
							int id = AppData.multipleZoneList.get(i).getId();
							// Each selected id is matched against the results from the end
							// backwards, so removing index j never shifts an index still to be
							// checked. Example: result ids [3,5,3] with selected id 3 gives [5].
							for (int j = size - 1; j >= 0; j--) {
								if (id == listitemszone.get(j).getId()) {
									listitemszone.remove(j);
									size--;
								}
							}
						}

					}

					multiZoneAdapter = new MultiZoneAdapter(SearchByZoneActivity.this, listitemszone);
					recycler_view.setAdapter(multiZoneAdapter);
					multiZoneAdapter.notifyDataSetChanged();
					recycler_view.setHasFixedSize(true);
					recycler_view.setLayoutManager(new LinearLayoutManager(SearchByZoneActivity.this));
					// With no item animator, each rebuilt list appears without animation.
					recycler_view.setItemAnimator(null);


				} else {
					// An empty reply, a failed reply or a parse error all clear the list view and
					// ask the user to search again.
					recycler_view.setAdapter(null);
					Toast.makeText(SearchByZoneActivity.this, "Please Search Again.", Toast.LENGTH_SHORT).show();
				}
			} else {
				recycler_view.setAdapter(null);
				Toast.makeText(SearchByZoneActivity.this, "Please Search Again.", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			GLogger.error(e);
			recycler_view.setAdapter(null);
			Toast.makeText(SearchByZoneActivity.this, "Please Search Again.", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Cancelling the timer stops a pending search from firing after the result is set.
	 */
	public void itemClickListener(final zone data) {
		if (cdt != null) {
			cdt.cancel();
		}
		Intent intent = new Intent();
		intent.putExtra("selectedZone", data);
		setResult(7001, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (cdt != null) {
			cdt.cancel();
		}
		super.onDestroy();
	}
}
