/*
 * Lets the user search cabs by text in a ListView and returns the tapped Cab under "selectedCab"
 * with result code 4001. Each edit restarts a 100 ms timer. Non-empty text is then sent as
 * "search_txt" with a GET to "vendor/vehicle/getList", while empty text cancels the pending
 * request and clears the list. processFinish shows the cabs through an ArrayAdapter, or shows a
 * NoRecAdapter message when the server reports failure.
 */
package com.cydetia.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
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
	EditText et_searchCab;
	ProgressBar prBar;
	AdapterSearchCab searchCab;
	/**
	 * Replaced by each successful reply; the ArrayAdapter wraps this same list, so clearing it
	 * empties the rows once the adapter is notified.
	 */
	List<Cab> cabList;
	ListView lvCablist;
	private CountDownTimer cdt;
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
	VolleyVendorClient oHttpVendorClient=null;
	private JsonObjectRequest jsonObjectRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cab_list_to_register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		lvCablist= (ListView) findViewById(R.id.lvCablist);
		lvCablist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the adapter has no item at the tapped position, the tap acts as Back and no
				// cab is returned.
				if (lvCablist.getAdapter() != null &&
						lvCablist.getAdapter().getItem(position) != null) {
					Cab data = (Cab) lvCablist.getAdapter().getItem(position);
					Intent intent = new Intent();
					intent.putExtra("selectedCab", data);
					setResult(4001, intent);
					finish();
				} else {
					onBackPressed();
				}
			}
		});
		prBar=(ProgressBar)findViewById(R.id.prBar);
		prBar.setVisibility(View.GONE);

		et_searchCab = (EditText) findViewById(R.id.et_searchCab);
		et_searchCab.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				fetchRequestTimer();
			}
		});
		cabList = new ArrayList<Cab>();
		oHttpVendorClient = new VolleyVendorClient(this);

	}
	public void fetchRequestTimer(){
		// Restart the delay so only the last change triggers a search
		if (cdt != null) {
			cdt.cancel();
		}
		// The window is 100 ms and there is no pending-request guard. A request still running is
		// cancelled when the next one is sent or the text is emptied.
		cdt = new CountDownTimer(100, 50) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// The text is not trimmed, so " " is sent as a search, and only a truly empty
				// field takes the clearing path.
				loadDataSearch(et_searchCab.getText().toString());
			}
		}.start();
	}

	private void loadDataSearch(String txt) {
		if (txt.equals("")) {
			if (jsonObjectRequest != null) {
				jsonObjectRequest.cancel();
			}
			prBar.setVisibility(View.GONE);
			cabList.clear();
			// Only the ArrayAdapter set on success is notified; other adapters are left as they
			// are.
			if (lvCablist.getAdapter() instanceof ArrayAdapter) {
				((ArrayAdapter<?>) lvCablist.getAdapter()).notifyDataSetChanged();
			}
		} else {
			if (oHttpVendorClient.isConnected()) {
				oHttpEIClient = oHttpVendorClient.getHttpInstance();
				oHttpVendorClient.setParam("search_txt", txt);
				volleyRequestForSrchCab("vendor/vehicle/getList", 0);
			} else {
				// When offline, a message is shown and the current list stays.
				Toast.makeText(SearchCabFromListActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void volleyRequestForSrchCab(final String URI, final int method_name) {
		// Cancelling the previous request keeps an older reply from overwriting newer results.
		if (jsonObjectRequest != null) {
			jsonObjectRequest.cancel();
		}
		prBar.setVisibility(View.VISIBLE);
		String URL = oHttpEIClient.getHostUrl(method_name, URI);
		// Method 0 is Volley's GET; headers, params and body are all read from the shared vendor
		// client.
		jsonObjectRequest = new JsonObjectRequest(method_name, URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						processFinish(response.toString());

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On an error the progress bar is hidden, and any exception thrown while handling
				// the error is logged rather than raised.
				prBar.setVisibility(View.GONE);
				ProgressDialogClass.DialogEnd();
				try {
					oHttpVendorClient.exceptionProcess(error);
				} catch (Exception e) {
					GLogger.error(e);
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = oHttpVendorClient.getParam();
				return params;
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
		requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), URL);
		jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
		requestQueue.add(jsonObjectRequest);
	}

	public void processFinish(final String output) {
		// The bar is hidden before parsing, so it also clears when the reply cannot be read.
		prBar.setVisibility(View.GONE);
		try {
			Gson gson = new Gson();
			JSONArrayParser<Cab> oData = gson.fromJson(output, new TypeToken<JSONArrayParser<Cab>>() {
			}.getType());
			if (oData.isSuccess()) {
				cabList = oData.getData().getDataList();
				searchCab= new AdapterSearchCab(SearchCabFromListActivity.this, cabList);
				// AdapterSearchCab is a RecyclerView adapter, which a ListView can't take, so the
				// rows are drawn by an ArrayAdapter in the same "model (number)" form.
				lvCablist.setAdapter(new ArrayAdapter<Cab>(SearchCabFromListActivity.this, R.layout.cab_adapter_list_item, R.id.txt_listCabItem, cabList) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View row = super.getView(position, convertView, parent);
						Cab cabmodel = getItem(position);
						((TextView) row.findViewById(R.id.txt_listCabItem)).setText(cabmodel.getModel() + " " + "(" + cabmodel.getNumber() + ")");
						return row;
					}
				});
				searchCab.notifyDataSetChanged();

			}else {

				// When the server reports failure, a single message row replaces the list, and
				// cabList is left unchanged.
				NoRecAdapter arrayAdapter = new NoRecAdapter(
						SearchCabFromListActivity.this, "Please Search Again.");
				lvCablist.setAdapter(arrayAdapter);
				arrayAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			// A reply that cannot be parsed is logged, and the list on screen is left as it was.
			GLogger.error(e);
		}
	}
}
