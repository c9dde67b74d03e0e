/*
 * Shows a searchable list of drivers fetched from the server path "vendor/driver/getlist" and
 * returns the tapped driver to the caller under "selectedDriver" with result code 5001. onCreate
 * builds the views, then loads the first list after a 350 ms timer. Each later edit clears the
 * list and calls fetchRequest, which stores the text as "search_txt" in the shared
 * VolleyVendorClient. volleyRequest then sends the request, and processFinish parses the reply
 * into a new AdapterSearchDriver. The vendor client holds the params and headers that each request
 * reads, and stringRequest keeps the latest request so that the next one can cancel it.
 */
package com.cydetia.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AdapterSearchDriver;

import gozo.com.driver.Driver;
import gozo.com.util.JSONArrayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

public class SearchApprovedDriverActivity extends BaseActivity {

	/**
	 * Drawer that wraps the content layout; the menu button's touch listener opens it.
	 */
	public MenuDrawer mMenuDrawer;
	EditText et_searchtext;
	private RecyclerView recyclerView;
	AdapterSearchDriver searchDriver;
	/**
	 * pBar is shown while a request is in flight and hidden when it answers or fails.
	 */
	ProgressBar pBar, progressBar;
	RelativeLayout rl_search;
	SwipeRefreshLayout swipe;
	private TextView header_tv_title;
	/**
	 * Each send fetches a fresh queue from oHttpEIClient for the target URL and the vendor
	 * client's certificate.
	 */
	private RequestQueue requestQueue = null;
	private HttpEIClient oHttpEIClient = null;
    FloatingActionButton btnAddcab;
    VolleyVendorClient oHttpVendorClient=null;
	/**
	 * The newest request, kept so that the next send can cancel it.
	 */
	private StringRequest stringRequest = null;
	/**
	 * processFinish replaces this list with the server's list, and the current adapter is built on
	 * that same list object.
	 */
	List<Driver> listitems = new ArrayList<Driver>();
	 /**
	  * Set to true by fetchRequest and read only once, in onCreate.
	  */
	 private boolean searchFlag = false;
	CountDownTimer cdt = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initializeView must run first, because it finds et_searchtext and creates
        // oHttpVendorClient, which the listeners and the timer below both use.
        initializeView();
		initBase(SearchApprovedDriverActivity.this);

        // A touch on the menu button opens the drawer and hides the keyboard for whichever view
        // has focus; returning true consumes the touch.
        menubar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuDrawer.openMenu();
				try{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					View view = getCurrentFocus();
					if (view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}catch (Exception e){
					GLogger.error(e);
				}
				return true;
			}
		});
		et_searchtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				runOnUiThread (new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Every edit sends a request right away, with no delay. The text is trimmed
					// and lowercased in the root locale, so "  Ram " is sent as "ram" whatever the
					// device language.
					listitems.clear();
					// Clearing listitems empties the visible rows at once, since the adapter was
					// built on this same list; searchDriver stays null until the first reply
					// arrives.
					if (searchDriver != null) {
						searchDriver.notifyDataSetChanged();
					}
					String text = et_searchtext.getText().toString().toLowerCase(Locale.ROOT).trim();
					fetchRequest(text);
					pBar.setVisibility(View.GONE);


				} catch (Exception e) {
					GLogger.error(e);
				}
			}
		});

		if (searchFlag) {
			return;
		}
		// Any earlier timer is cancelled so that only one initial load can fire.
		if(cdt!=null) {
			cdt.cancel();
		}
		// Short delay before loading the initial list
		cdt = new CountDownTimer(350, 50) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				fetchRequest(et_searchtext.getText().toString().trim());
			}
		}.start();
    }
	/**
	 * Offline, nothing is sent and the current list stays. oHttpEIClient must be set before
	 * volleyRequest, which uses it to build the URL, and the stored "search_txt" is read later
	 * when the request asks for its params.
	 */
	private void fetchRequest(String txt) {
		searchFlag=true;
		if (oHttpVendorClient.isConnected()) {
			oHttpEIClient = oHttpVendorClient.getHttpInstance();

			oHttpVendorClient.setParam("search_txt",txt);
			volleyRequest("vendor/driver/getlist", 0);

		}
	}
	/**
	 * The driver goes back as an Intent extra, so Driver must be Serializable or Parcelable for
	 * this putExtra overload to compile.
	 */
	public void itemClicklist(final Driver driverdata) {
		Intent intent = new Intent();
		intent.putExtra("selectedDriver", driverdata);
		setResult(5001, intent);
		finish();
	}

	private void initializeView() {
        // attach makes the drawer own the window content, so the findViewById calls below find
        // views inside activity_cab_list.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_cab_list);

        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = findViewById(R.id.menubar_button);
        userSession =new SessionManager(this);
        header_tv_title = findViewById(R.id.header_tv_title);
		header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.drv_list);


		et_searchtext=findViewById(R.id.et_searchtext);
		et_searchtext.setHint(R.string.srch_driver);
        recyclerView =findViewById(R.id.recycler_view);
        swipe = findViewById(R.id.swipe);
        // Pull to refresh clears the field, and that runs the text watcher's fetch with an empty
        // search. The request sent here then cancels that one and goes out with the same stored
        // params.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
				et_searchtext.setText("");
				if (oHttpVendorClient.isConnected()) {
					oHttpEIClient = oHttpVendorClient.getHttpInstance();
					volleyRequest("vendor/driver/getlist",0);
				}

				// The swipe spinner stops at once; pBar shows the request's progress instead.
				swipe.setRefreshing(false);
            }
        });
        btnAddcab = findViewById(R.id.btnAddcab);

        btnAddcab.setVisibility(View.GONE);
        if (!et_searchtext.getText().toString().equalsIgnoreCase("")) {
            et_searchtext.setText("");
        }
		pBar=findViewById(R.id.pBar);
		pBar.setVisibility(View.GONE);
		rl_search=findViewById(R.id.rl_search);
		// Created after the refresh listener is set, but that listener uses it only when a refresh
		// fires later.
		oHttpVendorClient = new VolleyVendorClient(this);


		ActionBar mActionBar=getSupportActionBar();
		mActionBar.hide();

    }
	
	/**
	 * Turns null, "" and "null" in any case into "" and returns any other string unchanged; for
	 * example "NULL" gives "" and "Ram" gives "Ram".
	 */
	@Override
	public String filterNullValue(String data)
	{
		if(data==null||data.equalsIgnoreCase(null)||data.equalsIgnoreCase("")||data.equalsIgnoreCase("null")){
			data="";
		}
		return data;
	}

	

	/**
	 * methodName is passed both to getHostUrl and as Volley's method code, where 0 means GET.
	 */
	private void volleyRequest(final String URI, final int methodName) {
		final String url = oHttpEIClient.getHostUrl(methodName, URI);
        // Cancelling the previous request stops a late reply from an older search from replacing
        // the newer list.
        if (stringRequest != null) {
            stringRequest.cancel();
        }
        stringRequest = new StringRequest(methodName, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pBar.setVisibility(View.GONE);
                processFinish(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError error) {
            	pBar.setVisibility(View.GONE);
                oHttpVendorClient.exceptionProcess(error);
            }
        }) {

            // Params and headers are read from the vendor client when Volley asks for them, so
            // they hold the values stored at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        pBar.setVisibility(View.VISIBLE);
        requestQueue.add(stringRequest);
    }
	

	/**
	 * Every branch builds a new adapter. A success uses the server's list, and a failed reply uses
	 * the list that was just cleared, so the old rows go away.
	 */
	public void processFinish(final String output) {
		if (listitems.size() > 0) {
			listitems.clear();
		}
		try {
			Gson gson = new Gson();
			JSONArrayParser<Driver> oData = gson.fromJson(output, new TypeToken<JSONArrayParser<Driver>>() {
			}.getType());
			if (oData.isSuccess()) {
				listitems = oData.getData().getDataList();
				if (listitems.size() > 0) {
					searchDriver = new AdapterSearchDriver(SearchApprovedDriverActivity.this, listitems);
					recyclerView.setAdapter(searchDriver);
					searchDriver.notifyDataSetChanged();
					recyclerView.setHasFixedSize(true);
					// The layout manager is set only in the non-empty branch, each time such a
					// reply arrives.
					recyclerView.setLayoutManager(new LinearLayoutManager(SearchApprovedDriverActivity.this));
				} else {
					searchDriver = new AdapterSearchDriver(SearchApprovedDriverActivity.this, listitems);
					recyclerView.setAdapter(searchDriver);
					searchDriver.notifyDataSetChanged();
				}
			} else {
				searchDriver = new AdapterSearchDriver(SearchApprovedDriverActivity.this, listitems);
				recyclerView.setAdapter(searchDriver);
				searchDriver.notifyDataSetChanged();
			}
		} catch (Exception e) {
				// On a parse error the list has already been cleared but the adapter is neither
				// replaced nor notified.
				GLogger.error(e);
		}
	}

    
    
   
}
