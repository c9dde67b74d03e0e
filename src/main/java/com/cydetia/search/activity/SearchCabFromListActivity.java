/*
 * Lets the user find a cab by typing and returns the tapped cab to the caller. Each edit in the
 * search box restarts a short timer. When the timer fires, a non-empty keyword is sent as a GET
 * request through the shared VolleyVendorClient. Gson parses the JSON reply into a list that
 * becomes both cabList and the data of a new adapter. A tap on a row sets result code 4001 with
 * the cab under "selectedCab" and closes the activity.
 */
package com.cydetia.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AdapterSearchCab;
import com.cydetia.vendor.adapter.NoRecAdapter;

import gozo.com.cab.Cab;
import gozo.com.util.JSONArrayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchCabFromListActivity extends Activity {
	ListView lvCablist;
	EditText et_searchCab;
	AdapterSearchCab searchCab;
	/**
	 * Backing list of the current adapter. processFinish swaps in the parsed list, so a later
	 * clear of this field empties the rows on screen.
	 */
	List<Cab> cabList;
	ProgressBar prBar;

	private CountDownTimer cdt;

	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	VolleyVendorClient oHttpVendorClient = null;
	private JsonObjectRequest jsonObjectRequest = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cab_list_to_register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		lvCablist=(ListView)findViewById(R.id.lvCablist);

		// Listen for ListView Item Click
		lvCablist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// With no adapter or a null row item, the tap just navigates back and no result is
				// set here.
				if(lvCablist.getAdapter()!=null && lvCablist.getAdapter().getItem(position)!=null) {
					Cab cab = (Cab) lvCablist.getAdapter().getItem(position);
					Intent intent = new Intent();
					intent.putExtra("selectedCab", cab);
					setResult(4001, intent);
					finish();
				} else {
					onBackPressed();
				}
			}
		});
		prBar=(ProgressBar)findViewById(R.id.prBar);
		prBar.setVisibility(View.GONE);
		et_searchCab=(EditText)findViewById(R.id.et_searchCab);

		et_searchCab.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				fetchRequestTimer();
			}
		});

		cabList=new ArrayList<>();
		oHttpVendorClient = new VolleyVendorClient(this);

	}

	// Debounces typing: the search runs only once the text stops changing briefly.
	public void fetchRequestTimer(){
		if(cdt!=null)
			cdt.cancel();

		// Fires once after 100 ms. Each edit cancels the pending timer first, so typing "a" then
		// "b" within 100 ms yields a single search for "ab". onTick does nothing.
		cdt=new CountDownTimer(100,50) {
			@Override
			public void onTick(long l) {

			}
			@Override
			public void onFinish() {
				loadDataSearch(et_searchCab.getText().toString());
			}
		}.start();
	}

	private void loadDataSearch(String keyword){
		// An older request still in flight is cancelled so its reply cannot replace newer results.
		if(jsonObjectRequest!=null)
			jsonObjectRequest.cancel();
		// Empty text sends no request. The backing list is cleared and the adapter notified.
		if(keyword.equals("")){
			cabList.clear();
			if(searchCab!=null)
				searchCab.notifyDataSetChanged();
			prBar.setVisibility(View.GONE);
		}
		else {
			if (oHttpVendorClient.isConnected()) {
				// The HTTP client is fetched and the keyword stored on the shared vendor client
				// before the request is built, because the request reads its params, headers and
				// body from that client.
				oHttpEIClient = oHttpVendorClient.getHttpInstance();
				oHttpVendorClient.setParam("search_txt",keyword);
				volleyRequestForSrchCab("vendor/vehicle/getList",Request.Method.GET);
			} else {
				Toast.makeText(SearchCabFromListActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void volleyRequestForSrchCab(String path, int requestType) {
		prBar.setVisibility(View.VISIBLE);
		// The full URL comes from the client for this method and path. Together with the client's
		// certificate, it also selects the request queue used below.
		String urlApi = oHttpEIClient.getHostUrl(requestType, path);
		jsonObjectRequest = new JsonObjectRequest(requestType, urlApi, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				processFinish(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the spinner is hidden and the error is handed to the vendor client.
				// Any exception it throws is printed, so the listener returns normally.
				prBar.setVisibility(View.GONE);
				ProgressDialogClass.DialogEnd();
				try {
					oHttpVendorClient.exceptionProcess(error);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}) {
			// Volley calls these overrides when it sends the request, so they return whatever is
			// set on the vendor client at that moment.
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

		requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlApi);
		jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(jsonObjectRequest);

	}



	public void processFinish(String output){
		prBar.setVisibility(View.GONE);
		try {
			Gson gson = new Gson();
			JSONArrayParser<Cab> cabListString = gson.fromJson(output, new TypeToken<JSONArrayParser<Cab>>() {
			}.getType());
			if (cabListString.isSuccess()) {
				// Success replaces the list and builds a new adapter over it. A reply not marked
				// successful shows a single no-record row instead. Any parse or cast exception is
				// printed and the old adapter stays.
				cabList = cabListString.getData().getDataList();
				searchCab = new AdapterSearchCab(this, cabList);
				lvCablist.setAdapter(searchCab);
				searchCab.notifyDataSetChanged();
			}else {
				NoRecAdapter noAdapter = new NoRecAdapter(this, "Please Search Again.");
				lvCablist.setAdapter(noAdapter);
				noAdapter.notifyDataSetChanged();
			}
		}catch (Exception e){e.printStackTrace();}

	}

}
