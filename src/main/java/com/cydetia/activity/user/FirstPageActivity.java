/*
 * Shows a list of messages fetched from the vendor server when the page opens, with an
 * elapsed-time display running while the request is pending. onCreate sets up the layout and
 * logger, then initializeView wires the OK button to HomeActivity. Only when the vendor client
 * reports a connection does it start the timer and send one GET request through volleyReqHandler.
 * The Volley response goes to processFinishWithAsync, which fills the RecyclerView on success and
 * otherwise moves on to HomeActivity. Every response path calls onClickReset, which stops the
 * timer through the shared running and seconds fields.
 */
package com.cydetia.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.TooltipWindow;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.ImportantMsgAdapter;

import gozo.com.util.JSONArrayParser;
import gozo.com.util.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FirstPageActivity extends Activity implements AsynResponse {
    RecyclerView rv_inbx;
    Button tv_submit;
    TooltipWindow tipWindow;
    HttpEIClient oHttpEIClient = null;
    private RequestQueue requestQueue = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private VolleyVendorClient oHttpVendorClient;
    private SwipeRefreshLayout swipe;
    private RelativeLayout ll_searchnn;
    ImportantMsgAdapter vmadapter;
    private FloatingActionButton btnAdddrv;
    private List<Message> infolist;
    GDialog gDialog;
    private TextView time_view;
    /**
     * Elapsed whole seconds shown by the timer, counted up once per tick while running is true.
     */
    private int seconds = 0;
    /**
     * Starts true so the very first tick of runTimer already counts; once false, each tick blanks
     * the time text instead.
     */
    private boolean running = true;
    private boolean wasRunning;
    /**
     * Kept so onDestroy can drop the repeating timer callback; otherwise the runnable keeps
     * reposting itself after the activity is gone.
     */
    private Handler timerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.important_info_layout);
        // The logger is initialised before initializeView, whose request callbacks log through
        // GLogger.
        GLogger.init(this);
        gDialog = new GDialog(this);
        initializeView();
    }

    /**
     * This method is used for closing Alert dialog
     */
    @Override
    protected void onDestroy() {
        // Closes the dialog and cancels all pending timer callbacks before the base class tears
        // down; the timer null check covers the offline case where runTimer never ran.
        if (gDialog != null)
            gDialog.close();
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void initializeView() {
        rv_inbx = (RecyclerView) findViewById(R.id.rv_impo);
        tv_submit = (Button) findViewById(R.id.tv_oksubmit);
        infolist = new ArrayList<>();
        oHttpVendorClient = new VolleyVendorClient(this);
        time_view= (TextView)findViewById(R.id.time_view);
        // The OK button always leaves for HomeActivity and finishes this page so Back does not
        // return here.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstPageActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // When offline nothing is requested and the timer never starts, so the list stays empty.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // The timer starts before the request so it counts the wait for the response.
            runTimer();
            volleyReqHandler("vendor/vendor/covidInstructions", Request.Method.GET, AppData.getting_system_messages);
        }

    }
    private void volleyReqHandler(String uri, int reqType, String msg) {
        // The spinner shows msg until one of the listeners ends it.
        ProgressDialogClass.DialogShow_Spin(this, msg);
        String hostUrl = oHttpEIClient.getHostUrl(reqType, uri);
        jsonObjectRequest = new JsonObjectRequest(reqType, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    // processFinishWithAsync handles its own exceptions, so this catch mainly sees
                    // failures from DialogEnd or the hand-off; it stops the timer and shows a
                    // parse-error alert.
                    processFinishWithAsync(response.toString());
                } catch (Exception e) {
                    ProgressDialogClass.DialogEnd();
                    onClickReset();
                    ProgressDialogClass.getAlertErrorCode(FirstPageActivity.this, "CovidAlert page functional error while parsing", "VND-COVID-FN03");
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ProgressDialogClass.DialogEnd();
                    // Stops the timer before reporting the Volley error with its error code.
                    onClickReset();
                    ProgressDialogClass.exceptionProcessWithErrorCode(FirstPageActivity.this, error, "VND-COVID-SE01");
                } catch (Exception e) {
                    ProgressDialogClass.DialogEnd();
                    onClickReset();
                    ProgressDialogClass.getAlertErrorCode(FirstPageActivity.this, "CovidAlert page onerrorListener error", "VND-COVID-FN02");
                    GLogger.error(e);
                }
            }
        }) {
            // Parameters, headers and body all come from the vendor client's current state, read
            // when Volley builds the request.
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
        // The queue for this host is built with the vendor client's certificate, and the request
        // gets the app retry policy before being queued.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public void processFinishWithAsync(String output) {
        try {
            // Parses the whole response body as a JSONArrayParser of Message items.
            JSONArrayParser infoInbxObject = new Gson().fromJson(output, new TypeToken<JSONArrayParser<Message>>() {
            }.getType());
            // Empties the previous list; on success it is then replaced by the parsed one.
            if (infolist.size() > 0) {
                infolist.clear();
            }

            if (infoInbxObject != null) {
                // Only a successful result builds a fresh adapter and layout manager; a failed
                // flag or a null parse result skips the list and goes straight to HomeActivity.
                if (infoInbxObject.isSuccess()) {
                    infolist = infoInbxObject.getData().getDataList();
                    vmadapter = new ImportantMsgAdapter(this, infolist);
                    RecyclerView.LayoutManager reLayoutManager = new LinearLayoutManager(this);
                    rv_inbx.setLayoutManager(reLayoutManager);
                    rv_inbx.setHasFixedSize(true);
                    rv_inbx.setAdapter(vmadapter);
                }else{
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
            // The timer stops once the response is handled, whichever branch ran.
            onClickReset();
        } catch (Exception e) {
            // Any exception in parsing or list setup stops the timer, goes to HomeActivity and
            // shows an alert tagged with its error code.
            onClickReset();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            ProgressDialogClass.getAlertErrorCode(FirstPageActivity.this, "CovidAlert page functional error", "VND-COVID-FN01");
            GLogger.error(e);
        }
    }

    /**
     * Ticks once a second on the calling thread's looper, the main thread here, and reposts itself
     * until onDestroy removes its callbacks. Example: seconds = 3725 gives 3725 / 3600 = 1 hour,
     * 125 / 60 = 2 minutes and 5 seconds, shown as 1:02:05.
     */
    private void runTimer() {
        final Handler handler = new Handler();
        timerHandler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    String time = String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600,
                            (seconds % 3600) / 60, seconds % 60);
                    time_view.setText(time);
                    seconds++;
                }
                else{
                    time_view.setText("");
                }
                // Reposts even when stopped, so the blank text is reapplied every second.
                handler.postDelayed(this, 1000);
            }
        });

    }

    /**
     * Stops the counter and zeroes it, so the next tick clears the time text.
     */
    public void onClickReset() {
        running = false;
        seconds = 0;
    }

}
