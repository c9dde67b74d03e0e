/*
 * Fetches a list of COVID instruction messages from the vendor server and shows them in a
 * RecyclerView, with an elapsed-time counter running until the reply arrives. initializeView
 * starts both the timer and the GET request only when the client reports a connection. The reply
 * goes to processFinishWithAsync, which fills the list, or opens HomeActivity and closes this
 * screen when the reply is unsuccessful or fails to parse. Each response and error path calls
 * onClickReset to stop the counter. The submit button moves on to HomeActivity.
 */
package com.cydetia.covidalert.activity;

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
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.appUtils.TooltipWindow;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.ImportantMsgAdapter;

import gozo.com.util.JSONArrayParser;
import gozo.com.util.Message;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FirstPageActivity extends Activity implements AsynResponse{

    private RequestQueue requestQueue=null;
    HttpEIClient oHttpEIClient=null;
    private StringRequest stringRequest=null;

    TooltipWindow tipWindow;
    private RelativeLayout ll_searchnn;
    ImportantMsgAdapter vmadapter;
    RecyclerView rv_inbx;
    private List<Message> infolist;
    private VolleyVendorClient oHttpVendorClient;
    private TextView time_view;
    /**
     * Elapsed seconds shown by the timer. onClickReset sets it back to 0.
     */
    private int seconds = 0;
    private boolean wasRunning;
    /**
     * Starts true so the timer counts as soon as runTimer posts. Once it is false, the runnable
     * blanks the text but keeps rescheduling itself.
     */
    private boolean running = true;
    /**
     * Kept so onDestroy can remove the self-reposting timer runnable. Without that, the runnable
     * would go on firing every second after the activity is destroyed.
     */
    private Handler timerHandler;
    Button tv_submit;
    private FloatingActionButton btnAdddrv;
    private JsonObjectRequest jsonObjectRequest=null;
    private Breadcrumb breadcrumb;
    private int COV=1;
    private SwipeRefreshLayout swipe;

    @Override
    protected void onDestroy() {
        // This is null when initializeView found no connection, because runTimer is then never
        // called.
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.important_info_layout);
        initializeView();
        // beforeSend returns null for DEBUG-level events, which makes Sentry discard them. Events
        // at every other level are sent unchanged.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                } else {
                    return event;
                }
            });
        });

    }

    private void initializeView() {
        rv_inbx = (RecyclerView) findViewById(R.id.rv_impo);
        tv_submit = (Button) findViewById(R.id.tv_oksubmit);
        infolist = new ArrayList<>();
        oHttpVendorClient = new VolleyVendorClient(FirstPageActivity.this);
        time_view = (TextView)findViewById(R.id.time_view);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstPageActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Without a connection, neither the timer nor the request starts. The list stays empty and
        // the user can only tap submit.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            runTimer();
            volleyReqHandler("vendor/vendor/covidInstructions", Request.Method.GET,AppData.getting_system_messages);
        }

    }

    /**
     * Shows a spinner with loadingString, then queues a JSON request to the host URL built from
     * the relative path. Both listeners close the spinner. On success the raw JSON text goes on to
     * processFinishWithAsync. On error the timer stops and the failure is reported through
     * ProgressDialogClass with a screen-specific error code.
     */
    private void volleyReqHandler(final String url, int METHOD_TYPE,String loadingString) {
        ProgressDialogClass.DialogShow_Spin(FirstPageActivity.this,loadingString);
        final JSONObject jsonBody=null;
        String hostUrl = oHttpEIClient.getHostUrl(METHOD_TYPE,url);
        // The request body passed here is null, and getBody below returns the client's raw data
        // instead. Volley writes a body only for methods such as POST, PUT and PATCH, so none is
        // sent for this GET.
        jsonObjectRequest = new JsonObjectRequest(METHOD_TYPE, hostUrl,jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            breadcrumb = new Breadcrumb();
                            // The whole response is attached to a Sentry breadcrumb so that errors
                            // captured later carry it.
                            breadcrumb.setData("CovidAlert response",response);
                            Sentry.addBreadcrumb(breadcrumb);
                            ProgressDialogClass.DialogEnd();
                            processFinishWithAsync(response.toString());

                        }catch(Exception e){
                            ProgressDialogClass.DialogEnd();
                            onClickReset();
                            e.printStackTrace();
                            Sentry.captureException(e);
                            ProgressDialogClass.getAlertErrorCode(FirstPageActivity.this,"CovidAlert page functional error while parsing","VND-COVID-FN03");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The error handling is itself wrapped, so a failure inside the reporting
                        // helper still ends the spinner, stops the timer and is sent to Sentry.
                        try{
                            ProgressDialogClass.DialogEnd();
                            onClickReset();
                            ProgressDialogClass.exceptionProcessWithErrorCode(FirstPageActivity.this,error,"VND-COVID-SE01");
                        }catch(Exception e){
                            ProgressDialogClass.DialogEnd();
                            onClickReset();
                            e.printStackTrace();
                            Sentry.captureException(e);
                            ProgressDialogClass.getAlertErrorCode(FirstPageActivity.this,"CovidAlert page onerrorListener error","VND-COVID-FN02");
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = oHttpVendorClient.getParam();

                return params;
            }
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }
            @Override
            public byte[] getBody() {
                final byte[] body = oHttpVendorClient.getRawData();
                return body;
            }
        };
        // The queue is obtained from the client for each request, using the certificate and the
        // host URL. The retry policy comes from AppData with the value 5000.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }
    @Override
    public void processFinishWithAsync(String output) {
        try {
            // The TypeToken gives Gson the full generic type JSONArrayParser<Message>, which is
            // otherwise erased at runtime. output is the JSON text passed on by the request
            // listener.
            JSONArrayParser mJsonArrayParser = new Gson().fromJson(output, new TypeToken<JSONArrayParser<Message>>() {}.getType());
            if(infolist.size()>0){
                infolist.clear();
            }
            if(mJsonArrayParser!=null){
                if (mJsonArrayParser.isSuccess()) {
                    // The field is replaced by the parsed list rather than filled. A new adapter
                    // and a new layout manager are set on every successful reply.
                    infolist = mJsonArrayParser.getData().getDataList();
                    vmadapter = new ImportantMsgAdapter(FirstPageActivity.this, infolist);
                    LinearLayoutManager llm = new LinearLayoutManager(FirstPageActivity.this);
                    rv_inbx.setLayoutManager(llm);
                    rv_inbx.setHasFixedSize(true);
                    rv_inbx.setAdapter(vmadapter);
                }else{
                // An unsuccessful reply skips the list and goes straight to HomeActivity, as does
                // a null parse result below.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                }
            }else{
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }

            onClickReset();
        }catch(Exception e){
            e.printStackTrace();
            onClickReset();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            Sentry.captureException(e);
            ProgressDialogClass.getAlertErrorCode(FirstPageActivity.this,"CovidAlert page functional error","VND-COVID-FN01");
        }
    }
    /**
     * Posts a runnable that reruns itself every 1000 ms on the main thread and formats seconds as
     * h:mm:ss. For example, seconds = 3725 gives hours 1, (3725 % 3600) / 60 = 2 minutes and 5
     * secs, shown as "1:02:05".
     */
    private void runTimer() {
        final Handler handler = new Handler();
        timerHandler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {

                    int hours = seconds/3600;
                    int minutes = (seconds%3600) / 60;
                    int secs = seconds % 60;

                    String time = String.format(Locale.getDefault(),
                            "%d:%02d:%02d", hours,
                            minutes, secs);
                    time_view.setText(time);
                    // seconds is incremented after it is displayed, so the first tick shows
                    // 0:00:00.
                    seconds++;
                } else {
                    time_view.setText("");
                }

                handler.postDelayed(this, 1000);
            }
        });
    }
    /**
     * Stops the counter, so the next tick clears time_view. Here it is called from the response
     * and error paths.
     */
    public void onClickReset() {
        running = false;
        seconds = 0;
    }
}
