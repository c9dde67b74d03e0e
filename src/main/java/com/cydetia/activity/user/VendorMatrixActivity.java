/*
 * Shows a "Rating Information" list inside the menu-drawer shell, loaded from
 * "vendor/vendor/showMatrix". On each onResume and each swipe-to-refresh, when connected, a
 * VolleyClient is run with this activity as its delegate. processFinishWithAsync parses the reply
 * with Gson into KeyValuePair items and rebuilds VendorMatrixAdapter over them. A click reported
 * by the adapter shows that item's tips in a TooltipWindow. The driver-list layout is reused, with
 * its search bar and add button hidden.
 */
package com.cydetia.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.utils.TooltipWindow;
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.VendorMatrixAdapter;

import gozo.com.util.JSONArrayParser;
import gozo.com.vendor.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class VendorMatrixActivity extends BaseActivity implements AsynResponse, VendorMatrixAdapter.onImageHoverListener {

    private FloatingActionButton btnAdddrv;
    private InboxDTL inboxdtl = null;
    private SwipeRefreshLayout swipe;
    private TextView header_tv_title;
    private RelativeLayout ll_searchnn;
    private RequestQueue requestQueue = null;
    HttpEIClient oHttpEIClient = null;
    private VolleyVendorClient oHttpVendorClient;
    private StringRequest stringRequest = null;

    /**
     * Backing list for the adapter; onItemClick indexes it by adapter position, so it must be the
     * same list the adapter was built from.
     */
    private List<KeyValuePair> infolist;

    RecyclerView rv_inbx;
    VendorMatrixAdapter vmadapter;
    TooltipWindow tipWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // mMenuDrawer and menubar are not declared in this class; they come from BaseActivity.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_driver_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = findViewById(R.id.menubar_button);

        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);

        header_tv_title.setText("Rating Information");

        oHttpVendorClient = new VolleyVendorClient(this);

        getSupportActionBar().hide();

        initBase(VendorMatrixActivity.this);

        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });

        initializeView();

        // A view keeps only one touch listener, so this replaces the earlier one. It also hides
        // the keyboard, and returning true consumes every touch event, so each down, move or up
        // reopens the menu.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    View views = getCurrentFocus();
                    if (views != null) {
                        inputMethodManager.hideSoftInputFromWindow(views.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception ex) {
                    GLogger.error(ex);
                }
                return true;
            }
        });
    }

    private void initializeView(){
        rv_inbx = findViewById(R.id.rv_DriverList);
        infolist = new ArrayList<KeyValuePair>();

        ll_searchnn = findViewById(R.id.ll_searchnn);
        ll_searchnn.setVisibility(View.GONE);

        btnAdddrv = findViewById(R.id.btnAdddrv);
        btnAdddrv.hide();

        tipWindow = new TooltipWindow(VendorMatrixActivity.this);

        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is turned off at once, not when the reply arrives.
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    // A new VolleyClient is made per load; its result comes back through
                    // processFinishWithAsync.
                    VolleyClient volleyClient = new VolleyClient(VendorMatrixActivity.this, "vendor/vendor/showMatrix", Request.Method.GET);
                    volleyClient.delegate = VendorMatrixActivity.this;
                    volleyClient.execute(oHttpVendorClient);
                }
                swipe.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this is the first load as well as the reload on
        // returning to the screen.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            VolleyClient volleyClient = new VolleyClient(VendorMatrixActivity.this, "vendor/vendor/showMatrix", Request.Method.GET);
            volleyClient.delegate = VendorMatrixActivity.this;
            volleyClient.execute(oHttpVendorClient);
        }
    }

    @Override
    public void processFinishWithAsync(String output) {
        try {
            JSONArrayParser<KeyValuePair> json = new Gson().fromJson(output, new TypeToken<JSONArrayParser<KeyValuePair>>() {
            }.getType());
            // If the reply is not a success, the list stays cleared and the rebuilt adapter shows
            // no rows.
            if (infolist.size() > 0)
                infolist.clear();
            if (json != null && json.isSuccess()) {
                // Replaces the list reference rather than copying, so later clears empty the
                // parsed list itself.
                infolist = json.getData().getDataList();
            }
            // A fresh adapter and layout manager are bound on every reply instead of notifying the
            // old adapter.
            vmadapter = new VendorMatrixAdapter(VendorMatrixActivity.this, infolist);
            LinearLayoutManager layoutManager = new LinearLayoutManager(VendorMatrixActivity.this);
            rv_inbx.setLayoutManager(layoutManager);
            rv_inbx.setHasFixedSize(true);
            rv_inbx.setAdapter(vmadapter);
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }
    }
    @Override
    public void onItemClick(int position, View view) {
        KeyValuePair pair= infolist.get(position);
        // Only one tooltip shows at a time; a click while one is open is ignored.
        if(!tipWindow.isTooltipShown()){
            tipWindow.showToolTip(view,pair.getTips());
        }
    }
}
