/*
 * Shows a list of rating entries for the vendor, with a side menu drawer. Each time the screen
 * resumes, and on each pull-to-refresh while the client reports a connection, a VolleyClient
 * request for "vendor/vendor/showMatrix" is started with this activity as its delegate. The reply
 * comes back through processFinishWithAsync, which parses it into infolist and binds a new
 * VendorMatrixAdapter over that list. A click on a row shows that entry's tips in a tooltip, using
 * the same infolist index the adapter was built from.
 */
package com.cydetia.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.utils.appUtils.TooltipWindow;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyClient;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.InboxAdapter;
import com.cydetia.vendor.adapter.VendorMatrixAdapter;

import gozo.com.util.JSONArrayParser;
import gozo.com.vendor.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Implements AsynResponse so request results arrive in processFinishWithAsync, and
 * VendorMatrixAdapter.onImageHoverListener so row clicks arrive in onItemClick.
 */
public class VendorMatrixActivity extends BaseActivity implements AsynResponse, VendorMatrixAdapter.onImageHoverListener {

    private InboxAdapter inbxadapter;
    private RequestQueue requestQueue = null;
    private InboxDTL inboxdtl = null;
    private RelativeLayout ll_searchnn;
    HttpEIClient oHttpEIClient = null;
    private StringRequest stringRequest = null;
    private VolleyVendorClient oHttpVendorClient;
    RecyclerView rv_inbx;
    VendorMatrixAdapter vmadapter;
    private FloatingActionButton btnAdddrv;
    private SwipeRefreshLayout swipe;
    /**
     * Rows currently bound to the RecyclerView. It is empty until the first reply, then replaced
     * by the parsed list on success or left cleared otherwise.
     */
    private List<KeyValuePair> infolist;
    TooltipWindow tipWindow;
    private TextView header_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The content layout is set on the drawer rather than on the activity, so the findViewById
        // calls below only work after these two setContentView and setMenuView calls.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_driver_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("Rating Information");

        oHttpVendorClient =new VolleyVendorClient(this);
        getSupportActionBar().hide();
        initBase(this);
        menubar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });
        initializeView();
        // Replaces the listener above so that the keyboard is also hidden when the menu opens
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus, so the resulting
                    // exception is caught and the menu still opens.
                    imm.hideSoftInputFromWindow(VendorMatrixActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Returning true consumes the touch, so the button gets no further touch handling
                // for this event.
                return true;
            }
        });
    }
    private void initializeView() {
        rv_inbx = (RecyclerView) findViewById(R.id.rv_DriverList);
        infolist=new ArrayList<>();

        ll_searchnn=(RelativeLayout)findViewById(R.id.ll_searchnn);
        // The reused list layout carries a search bar and an add button that this screen keeps
        // hidden.
        ll_searchnn.setVisibility(View.GONE);

        btnAdddrv=(FloatingActionButton)findViewById(R.id.btnAdddrv);
        btnAdddrv.hide();

        tipWindow= new TooltipWindow(this);
        swipe=(SwipeRefreshLayout)findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connection no request is sent, and the spinner is just stopped.
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    VolleyClient sTask = new VolleyClient(VendorMatrixActivity.this, "vendor/vendor/showMatrix", 0);
                    sTask.delegate = VendorMatrixActivity.this;
                    sTask.execute(oHttpVendorClient);

                }
                // The spinner is stopped right after the request is queued, not when the reply
                // arrives.
                swipe.setRefreshing(false);
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first load and every return to this screen both
        // fetch the list again.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            VolleyClient sTask = new VolleyClient(VendorMatrixActivity.this,"vendor/vendor/showMatrix",0);
            sTask.delegate = VendorMatrixActivity.this;
            sTask.execute(oHttpVendorClient);
        }
    }

    @Override
    public void processFinishWithAsync(String response){
        try {
           JSONArrayParser<KeyValuePair> oResponseParser = new Gson()
                        .fromJson(
                                response,
                                new TypeToken<JSONArrayParser<KeyValuePair>>() {
                                }.getType());

                // The clear only matters when the reply is empty or unsuccessful: then an empty
                // list is shown. If fromJson throws, the old rows stay, because the catch skips
                // the rebinding.
                if(infolist.size()>0)
                  infolist.clear();

                if (oResponseParser != null) {
                    if (oResponseParser.isSuccess()) {
                       infolist=oResponseParser.getData().getDataList();
                    } }

                // A new adapter and layout manager are bound on every reply instead of notifying
                // the old adapter, so the list always reflects exactly the latest infolist.
                vmadapter=new VendorMatrixAdapter(VendorMatrixActivity.this,infolist);
                LinearLayoutManager mlayout=new LinearLayoutManager(VendorMatrixActivity.this);
                rv_inbx.setLayoutManager(mlayout);
                rv_inbx.setHasFixedSize(true);
                rv_inbx.setAdapter(vmadapter);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onItemClick(int position, View v) {
        // The position indexes infolist, which is the same list the current adapter was built
        // with.
        KeyValuePair kp=infolist.get(position);
        // Only one tooltip shows at a time; clicks while a tooltip is visible are ignored.
        if(tipWindow.isTooltipShown()==false) {
            tipWindow.showToolTip(v, kp.getTips());
        }

    }
}
