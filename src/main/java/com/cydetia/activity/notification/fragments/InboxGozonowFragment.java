/*
 * Shows a list of Trip records fetched from the server, with pull-to-refresh. onCreateView reads
 * an optional isNew argument, binds the views in initializeView, then calls fetchRequest, which
 * sends a BidStatus request carrying isNew through BidStatusController. The reply string arrives
 * through a FragmentCommunicator registered with InboxActivity. processFinish parses it with Gson
 * into a JSONArrayParser<Trip> and switches between the list and ll_nodatafound. initializeView
 * must run before any refresh, because it creates oHttpVendorClient, which the refresh listener
 * uses.
 */
package com.cydetia.activity.notification.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.model.BidStatus;
import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.activity.notification.interfaces.FragmentCommunicator;
import com.cydetia.controller.gozonow.BidStatusController;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.gozonow.adapter.booking.BidStatusAdapter;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.Trip;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class InboxGozonowFragment extends BaseFragment {

    public static final String TAG = "Gnow";

    Context mContext;
    public MenuDrawer mMenuDrawer;
    private TextView header_tv_title;
    ProgressBar pBar, progressBar;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private View view;
    BidStatusAdapter bidAdapter;
    LinearLayout ll_nodatafound;
    RelativeLayout rl_search;
    SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    List<Trip> listitems = new ArrayList<>();
    private boolean searchFlag = false;
    CountDownTimer cdt = null;
    private SessionManager userSession;
    EditText et_searchtext;
    /**
     * Copied into every BidStatus request; it stays 0 when the argument is absent.
     */
    public int isNew = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // getArguments() must be non-null; this line runs outside the try block, so a fragment
        // created without arguments throws here.
        if (getArguments().containsKey("isNew")) {
            isNew = getArguments().getInt("isNew");
        }
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        GLogger.init(getActivity());
        try {
            view = inflater.inflate(R.layout.bid_statuslist_layout, container, false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mContext = getActivity();
            GLogger.init(mContext);
            initializeView(view);
            // The first request is sent as soon as the views are bound; the reply is handled by
            // processFinish.
            fetchRequest();
            ((InboxActivity) getActivity()).passVal(new FragmentCommunicator() {
                @Override
                public void passData(String rsponse) {
                    processFinish(rsponse);
                }
            });

        } catch (Exception e) {
            GLogger.error(e);
        }
        return view;
    }

    private void initializeView(View _view) {
        userSession = new SessionManager(getActivity());
        ll_nodatafound = _view.findViewById(R.id.ll_nodatafound);
        et_searchtext = _view.findViewById(R.id.et_searchtext);
        et_searchtext.setHint(R.string.srch_driver);
        recyclerView = _view.findViewById(R.id.recycler_view_bid);
        swipe = _view.findViewById(R.id.swipe);
        // A pull clears the search text, checks connectivity through oHttpVendorClient and sends
        // the same isNew request again.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                et_searchtext.setText("");
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    try {
                        BidStatus oBidStatus = new BidStatus();
                        oBidStatus.setIsNew(isNew);
                        BidStatusController oBidStatusController = BidStatusController.getInstance(getActivity(), BidStatusController.class);
                        oBidStatusController.BidStatusControllerRequest(getActivity(), "handleBidResponse", oBidStatus);
                        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                } else {
                    Toast.makeText(requireContext(), "Internet not available!", Toast.LENGTH_SHORT).show();
                }
                // The pull indicator is stopped at once; the progress dialog stands in for it
                // while the request runs.
                swipe.setRefreshing(false);
            }
        });

        if (!et_searchtext.getText().toString().equalsIgnoreCase("")) {
            et_searchtext.setText("");
        }

        pBar = _view.findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);

        rl_search = _view.findViewById(R.id.rl_search);
        // Created at the end of initializeView; the refresh listener reads it only when a pull
        // happens, after this line has run.
        oHttpVendorClient = new VolleyVendorClient(getActivity());
    }

    /**
     * When offline, no request is sent and the empty-state layout is shown in place of the list.
     */
    private void fetchRequest() {
        searchFlag = true;
        if (AppUtils.isConnected(getActivity())) {
            BidStatus oBidStatus = new BidStatus();
            oBidStatus.setIsNew(isNew);
            BidStatusController oBidStatusController = BidStatusController.getInstance(getActivity(), BidStatusController.class);
            oBidStatusController.BidStatusControllerRequest(getActivity(), "handleBidResponse", oBidStatus);
            ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        } else {
            ll_nodatafound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Earlier items are cleared first. Then, on every path that parses, a new adapter is attached:
     * with the parsed trips when there are any, otherwise with an empty list while ll_nodatafound
     * is shown.
     */
    public void processFinish(String output) {
        GLogger.debug("gozonow status list : " + output);
        if (listitems.size() > 0 && listitems != null) {
            listitems.clear();
        }
        try {
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic Trip type, so Gson builds Trip
            // objects and not maps.
            Type listType = new TypeToken<JSONArrayParser<Trip>>() {
            }.getType();
            JSONArrayParser<Trip> jsonArrayParser = gson.fromJson(output, listType);
            if (jsonArrayParser.isSuccess()) {
                if (jsonArrayParser.getData().getDataList() != null) {
                    // The field is replaced by the parsed list, so the adapter holds the list that
                    // came from the reply.
                    listitems = jsonArrayParser.getData().getDataList();
                    if (listitems.size() > 0 && listitems != null) {
                        bidAdapter = new BidStatusAdapter(getActivity(), listitems);
                        recyclerView.setAdapter(bidAdapter);
                        bidAdapter.notifyDataSetChanged();
                        recyclerView.setHasFixedSize(true);
                        // The layout manager is set only on this path, where the reply contains at
                        // least one trip.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        ll_nodatafound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        bidAdapter = new BidStatusAdapter(getActivity(), listitems);
                        recyclerView.setAdapter(bidAdapter);
                        bidAdapter.notifyDataSetChanged();
                        ll_nodatafound.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    bidAdapter = new BidStatusAdapter(getActivity(), listitems);
                    recyclerView.setAdapter(bidAdapter);
                    bidAdapter.notifyDataSetChanged();
                    ll_nodatafound.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                bidAdapter = new BidStatusAdapter(getActivity(), listitems);
                recyclerView.setAdapter(bidAdapter);
                bidAdapter.notifyDataSetChanged();
                ll_nodatafound.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            GLogger.error(e);
            ll_nodatafound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}
