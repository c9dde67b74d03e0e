/*
 * Lets the user build a list of zones shown as removable chips, then opens the new-trip listing
 * filtered by them. Zones live in the shared AppData.multipleZoneList, so chips drawn at start-up
 * reflect what earlier screens picked. Tapping the search row opens the zone search screen for a
 * result, and each zone it returns is appended to that shared list and drawn as one more chip.
 * Proceed rebuilds AppData.multipleZoneIDList from the current zones and forwards the sort,
 * service-type, bid and tier extras this screen received. Back clears the shared cab selection and
 * returns home.
 */
package com.cydetia.activity.booking.newtrips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.search.SearchByZoneActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.StateModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.zone;
import gozo.com.util.JSONArrayParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class SelectedZoneNewTripActivity extends BaseActivity {
    Button btn_proceed;
    /**
     * Extra key under which the zone search screen returns the chosen zone object to
     * onActivityResult.
     */
    public static final String SELECTED_ZONE = "selectedZone";
    RelativeLayout rl_search;
    ChipGroup chip_zonegrp;

    SessionManager userSession;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;



    /**
     * Request code that ties the zone search launch to its result in onActivityResult.
     */
    public static final int SELECT_ZONE_REQ_CODE = 7001;
    /**
     * Holds only the zone from the latest search result, so setCategoryChips adds one chip per
     * result instead of redrawing them all.
     */
    ArrayList<zone> selectedZoneList = new ArrayList<>();
    /**
     * Collects the id of every zone that gets a chip; it is never cleared here, so ids from
     * start-up and later results accumulate.
     */
    ArrayList<Integer> selectedZoneIdList = new ArrayList<>();
    HashMap<Integer,String> selectedZoneIdvalList = new HashMap<>();
    HashMap<String,String> hashmapstate = new HashMap<>();


    StateModel statemodel;
    boolean isValidationSuccess = false;
    Integer errcount = 1;

    private String KEY_SORT_ORDER;
    private String KEY_SERVICE_TYPE;
    private String ACTION_ZONE_FILTERED;
    private String DATE_SELECTED;
    LocalBroadcastManager broadcastManager;
    public static String GOZO_BOOST = "gozoboost";

    /**
     * Filter state received in the launch extras and passed on unchanged to both the search screen
     * and the trip list; all stay at their defaults (0 or false) when the marker extra is absent.
     */
    int ACTIVE_BIDS_CHECKED_KEY;
    boolean TIER_VALUE_CHECKED_KEY;
    boolean TIER_VALUEPLUS_CHECKED_KEY;
    boolean TIER_SELECT_CHECKED_KEY;


    private TextView header_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        GLogger.init(this);
        // The drawer owns the content view, so the layout is set through it and every findViewById
        // below depends on these calls coming first.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.selected_zone);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);

        header_tv_title.setText("Search by Zone");


        broadcastManager = LocalBroadcastManager.getInstance(SelectedZoneNewTripActivity.this);

        // A touch on the menu button opens the drawer and tries to hide the keyboard; with no
        // focused view getCurrentFocus returns null, and the exception is logged rather than
        // crashing.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            SelectedZoneNewTripActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception er) {
                    GLogger.error(er);
                }
                return true;
            }
        });
        getSupportActionBar().hide();
        // initView must run after the content view is set, since it looks up views and may draw
        // chips at once.
        initBase(this);
        oHttpVendorClient = new VolleyVendorClient(this);
        userSession = new SessionManager(this);
        initView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The filter extras are read only when the caller set this marker key; the same key is
            // set again on every intent this screen sends.
            if (extras.containsKey("com.cydetia.vendor.fragment.newavailablebooking.request.zone.selected")) {
                KEY_SORT_ORDER = extras.getString("sort");
                KEY_SERVICE_TYPE = extras.getString("service_type");

                ACTIVE_BIDS_CHECKED_KEY = extras.getInt("activeBids");
                TIER_VALUE_CHECKED_KEY = extras.getBoolean("value");
                TIER_VALUEPLUS_CHECKED_KEY = extras.getBoolean("valuePlus");
                TIER_SELECT_CHECKED_KEY = extras.getBoolean("select");

            }
        }
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SelectedZoneNewTripActivity.this, SearchByZoneActivity.class);
                // Everything received is echoed back so the search screen can keep the same
                // filters.
                in.putExtra("com.cydetia.vendor.fragment.newavailablebooking.request.zone.selected", true);

                in.putExtra("sort",KEY_SORT_ORDER);
                in.putExtra("service_type",KEY_SERVICE_TYPE);

                in.putExtra("activeBids",ACTIVE_BIDS_CHECKED_KEY);
                in.putExtra("value",TIER_VALUE_CHECKED_KEY);
                in.putExtra("valuePlus",TIER_VALUEPLUS_CHECKED_KEY);
                in.putExtra("select",TIER_SELECT_CHECKED_KEY);
                in.putExtra(NewAllTripActivity.DATE_SELECTED,DATE_SELECTED);
                SelectedZoneNewTripActivity.this.startActivityForResult(in, SelectedZoneNewTripActivity.SELECT_ZONE_REQ_CODE);
            }
        });



        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilds the id list from the zones currently held, so chips removed by their
                // close icon drop out; for zones with ids 4 and 9 the list becomes [4, 9], and
                // with no zones it ends up empty.
                if (AppData.multipleZoneList.size()>0){

                    if (AppData.multipleZoneIDList.size()>0){
                        // After setCategoryChips has run, this list is the same object as
                        // selectedZoneIdList, so clearing it here also clears that field.
                        AppData.multipleZoneIDList.clear();
                    }

                    for(int k=0;k<AppData.multipleZoneList.size();k++){
                        Integer keyval = AppData.multipleZoneList.get(k).getId();
                        AppData.multipleZoneIDList.add(keyval);
                    }
                }else{

                    if (AppData.multipleZoneIDList.size()>0){
                        AppData.multipleZoneIDList.clear();
                    }
                }


                Log.e("categoryid",""+ AppData.multipleZoneIDList.toString());
                // The trip list reads the zone filter from AppData.multipleZoneIDList, not from
                // these extras.
                Intent in = new Intent(SelectedZoneNewTripActivity.this, NewAllTripActivity.class);
                in.putExtra("com.cydetia.vendor.fragment.newavailablebooking.request.zone.selected", true);
                in.putExtra("sort",KEY_SORT_ORDER);
                in.putExtra("service_type",KEY_SERVICE_TYPE);
                in.putExtra("activeBids",ACTIVE_BIDS_CHECKED_KEY);
                in.putExtra("value",TIER_VALUE_CHECKED_KEY);
                in.putExtra("valuePlus",TIER_VALUEPLUS_CHECKED_KEY);
                in.putExtra("select",TIER_SELECT_CHECKED_KEY);
                SelectedZoneNewTripActivity.this.startActivity(in);
                // Finishing keeps this screen off the back stack once the trip list opens.
                SelectedZoneNewTripActivity.this.finish();
            }
        });


    }

    private void initView() {

        rl_search = findViewById(R.id.rl_zonesearch);
        chip_zonegrp = findViewById(R.id.chip_zonegrp);
        btn_proceed = findViewById(R.id.btn_proceed);

        // Draws chips for zones already chosen elsewhere; here the list passed in is the shared
        // AppData list itself.
        if (AppData.multipleZoneList != null && AppData.multipleZoneList.size() > 0) {
            setCategoryChips(AppData.multipleZoneList);
        }

    }


    /**
     * Adds one closable chip per zone in the given list and records each zone id, then points
     * AppData.multipleZoneIDList at the recorded ids.
     */
    public void setCategoryChips(final ArrayList<zone> categorys) {

        Log.e("category", ""+AppData.multipleZoneList.size());
        Log.e("category", ""+AppData.multipleZoneList.size());


        for (final zone category : categorys) {
            // Each chip is inflated without a parent and attached to the group at the end of the
            // loop.
            final Chip mChip = (Chip) this.getLayoutInflater().inflate(R.layout.item_chip_category, null, false);

            mChip.setText(category.getName());

            selectedZoneIdList.add(category.getId());
            Log.e("categoryid",""+ selectedZoneIdList.toString());

            // Converts 10 dp to pixels for the screen density, for example 20 px at density 2.0 or
            // 15 px at 1.5; the cast truncates any fraction.
            int paddingDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            mChip.setPadding(paddingDp, 0, paddingDp, 0);
            mChip.setCloseIconResource(R.drawable.cancel);
            mChip.setCloseIconVisible(true);

            // Closing a chip removes its zone from the shared list by equality and takes the chip
            // off screen; if the list passed in is empty, only the chip is removed.
            mChip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (categorys.size() > 0) {
                        categorys.remove(category.getName());
                        // Removing from AppData.multipleZoneList is what makes the zone drop out
                        // when Proceed rebuilds the id list.
                        AppData.multipleZoneList.remove(category );

                        Log.e("categoryid",""+ AppData.multipleZoneList.toString());
                    }


                    chip_zonegrp.removeView(mChip);
                }
            });

            chip_zonegrp.addView(mChip);
            // The assignment below shares the list object, not a copy, so later changes to either
            // name affect both.
            Log.e("categoryid",""+selectedZoneIdList.toString());
            // share the selected zone ids
            AppData.multipleZoneIDList = selectedZoneIdList;
        }
    }


    /*
     * Back Button Action
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the shared cab selection is still
        // cleared and the home screen started before finish is called again.
        super.onBackPressed();
        clearCarList();
        startActivity(new Intent(SelectedZoneNewTripActivity.this, HomeActivity.class));
        finish();
    }


    /*
     * Handling Volley Request & Response
     */
    private void volleyReqHandler(String URL, int METHOD_TYPE) {
        // Shows a spinner that every path below closes, whether the response succeeds, fails to
        // parse or errors.
        ProgressDialogClass.DialogShow_Spin(SelectedZoneNewTripActivity.this, getResources().getString(R.string.loading));
        String sendURL = oHttpEIClient.getHostUrl(METHOD_TYPE, URL);
        jsonObjectRequest = new JsonObjectRequest(METHOD_TYPE, sendURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    // The body is parsed into JSONArrayParser, and only a successful result clears
                    // the cab selection.
                    JSONArrayParser parser = new Gson().fromJson(response.toString(), JSONArrayParser.class);
                    if (parser.isSuccess()) {
                        clearCarList();
                    } else
                        parser.getErrors();
                } catch (Exception ex) {
                    ProgressDialogClass.DialogEnd();
                    GLogger.error(ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                GLogger.error(error);
            }
        }) {
            // Form parameters, headers and raw body all come from the vendor client, which must be
            // prepared before the request is queued.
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

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sendURL);
        // Sets a retry policy built with a 5000 value from AppData before the request is queued.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Resets the shared cab number and empties the shared cab list.
     */
    private void clearCarList(){
        AppData.strMultipleCabNumber = null;
        if(AppData.multipleCabList.size()>0){
            AppData.multipleCabList.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as after backing out of the search screen, leaves the zones
        // unchanged.
        if (data != null) {

             /*Select zone*/
            if (requestCode == SELECT_ZONE_REQ_CODE) {
                try {
                    if (data.hasExtra(SELECTED_ZONE)) {
                        zone zoneobject = (zone) data.getSerializableExtra(SELECTED_ZONE);
                        // Each result is appended to the shared list; for example, with zones A
                        // and B held and C returned, the list becomes A, B, C while
                        // selectedZoneList holds only C, so just one new chip is drawn.
                        AppData.multipleZoneList.add(zoneobject);
                        if (selectedZoneList.size() > 0) {
                            selectedZoneList.clear();
                        }
                        selectedZoneList.add(zoneobject);
                        if (selectedZoneList.size() > 0) {
                            setCategoryChips(selectedZoneList);
                        }
                    }
                } catch (Exception ex) {
                    GLogger.error(ex);
                }
            }
        }
    }

}
