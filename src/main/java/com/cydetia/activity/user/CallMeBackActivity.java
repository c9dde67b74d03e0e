/*
 * Lets a signed-in user ask for a phone call back, or withdraw an open request, by posting JSON to
 * three contact endpoints. On creation it posts a status check. If the server reports an active
 * request, the form is hidden and a dialog shows the followup id with a link to cancel it.
 * Otherwise the form is shown, and submitting it validates phone, reason and description before
 * posting a new request. The three request builders share oHttpVendorClient's raw body, so
 * setRawData must be called just before each builder runs. They also share the fields
 * jsonObjectRequest, requestQueue, oHttpEIClient and drvflag.
 */
package com.cydetia.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.model.CmbStatus;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.Queue;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.CallBackDropdownAdapter;
import com.paytm.pgsdk.Log;

import gozo.com.common.CallMeBack;
import gozo.com.common.Phone;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

/**
 * Screen that drives the call-back requests; the menu and header views come from the layouts
 * attached to the drawer in onCreate.
 */
public class CallMeBackActivity extends BaseActivity {
    EditText etbookingid;
    EditText etcomment;
    TextView tvemail;
    TextView tvvendorname;
    EditText et_phnnew;
    /**
     * llnewContact stays hidden until the add-number button is pressed; ll_callbackform is shown
     * or hidden by the status check response.
     */
    LinearLayout llnewContact,ll_callbackform;

    /**
     * Set only when a dropdown item with a positive adapter id is picked; it stays 0 until then,
     * and submit sends whatever value it holds whenever the reason text is non-empty.
     */
    private int rsn_id;

    protected static final int DATE_DIALOG_ID = 999;
    protected static final int DATE_DIALOG_ID1 = 998;

    TextView header_tv_title;
    TextView tv_phn;
    boolean isValidationSuccess = false;
    Button btn_addnumber;
    Button btn_callmeback;

    protected SessionManager userSession;


    AutoCompleteTextView actv_reason;

    /**
     * Each of the three request builders overwrites these fields, so they always hold the most
     * recently built request and queue.
     */
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the form has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().hide();

        // The drawer owns the content and menu layouts instead of setContentView, so findViewById
        // below searches the views inflated from callmeback_alert and activity_menu.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.callmeback_alert);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        // The before-send callback returns null for DEBUG-level events, which drops them, and
        // passes every other event through unchanged.
        SentryAndroid.init(this, options -> options.setBeforeSend((event, hint) -> {
            if (SentryLevel.DEBUG.equals(event.getLevel()))
                return null;
            else
                return event;
        }));

        menubar = findViewById(R.id.menubar_button);
        oHttpVendorClient = new VolleyVendorClient(this);

        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(" Request Call Back ");
        // Returning true consumes every touch event, so down, move and up events each call
        // openMenu and each try to hide the keyboard from the focused view.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) CallMeBackActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = CallMeBackActivity.this.getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });


        // View Assignments
        oHttpVendorClient = new VolleyVendorClient(CallMeBackActivity.this);
        // Must run before the listeners below are attached, since it assigns actv_reason and both
        // buttons; without it those calls would hit null fields.
        initializeViews();
        initBase(this);


        // Consuming the touch opens the full list on any tap, without waiting for typed
        // characters, and stops the field's normal touch handling.
        actv_reason.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actv_reason.showDropDown();
                return true;
            }
        });

        actv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A non-positive adapter id leaves rsn_id unchanged and only shows an alert.
                if (id > 0) {

                    // Converts the long item id to an int through its decimal text, so an id of 11
                    // becomes rsn_id 11.
                    rsn_id = Integer.parseInt(String.valueOf(id));
                    Log.e("reasonid", "" + rsn_id);
                } else {


                    ProgressDialogClass.getAlert(CallMeBackActivity.this, "Reason", "Select realson");
                }
            }
        });

        // Runs once, after the views exist, because its response toggles ll_callbackform and may
        // open the success dialog.
        vollyhandlerChkStatus();

        btn_addnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps the new-number field from being revealed again during
                // this visit.
                llnewContact.setVisibility(View.VISIBLE);
                btn_addnumber.setEnabled(false);

            }
        });
        btn_callmeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallMeBack callMeBack=new CallMeBack();
                // A typed new number takes precedence over the profile number, and country code 91
                // is fixed. If et_phnnew is blank and tv_phn holds 12345, the request carries code
                // 91 and number 12345. If both are blank, the click ends with a toast.
                if (!et_phnnew.getText().toString().trim().equalsIgnoreCase("")) {
                    Phone phone = new Phone();
                    phone.setCode(91);
                    phone.setNumber(et_phnnew.getText().toString().trim());
                    callMeBack.setPhone(phone);
                } else if (!tv_phn.getText().toString().trim().equalsIgnoreCase("")) {
                    Phone phone = new Phone();
                    phone.setCode(91);
                    phone.setNumber(tv_phn.getText().toString().trim());
                    callMeBack.setPhone(phone);
                } else {
                    Toast.makeText(CallMeBackActivity.this, "Please enter your number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks run in order: phone, then reason text, then description. Only the first
                // failing check shows a toast. The reason is tested only as non-empty text, not
                // against the list, and a successful submit is always marked as a followup with
                // value 1.
                if (!actv_reason.getText().toString().trim().equalsIgnoreCase("")) {
                    callMeBack.setScq_id(rsn_id);
                    if (!etcomment.getText().toString().trim().equalsIgnoreCase("")) {
                        callMeBack.setDesc(etcomment.getText().toString().trim());
                        callMeBack.setIsfollowup(1);
                        submitContact(callMeBack);
                    } else {
                        Toast.makeText(CallMeBackActivity.this, "Please enter description!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CallMeBackActivity.this, "Please enter reason!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
//Check CMB Status

    private void vollyhandlerChkStatus() {
        // Connectivity is checked through AppUtils here, while the submit and cancel paths ask
        // oHttpVendorClient.
        if (AppUtils.isConnected(this)) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();

            CallMeBack callMeBack=new CallMeBack();
            // The status query body carries only scq type 6.
            callMeBack.setScqType(6);

            Gson objGson = new Gson();
            String jsonRequestString = objGson.toJson(callMeBack);

            // The body is stored on the shared client and read back by getBody when the request is
            // sent, so it must be set before the handler is called.
            oHttpVendorClient.setRawData(jsonRequestString);
            volleyReqHandlerStatus("vendor/contact/checkCMBStatus_v1", Request.Method.POST);
            new CmbStatus(6);
        } else {
            Toast.makeText(CallMeBackActivity.this, (getResources().getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appended to the error codes shown in alerts; every path that shows one has set it to 1
     * first, so the codes end in 1.
     */
    private int drvflag;

    /**
     * Shows a spinner, then builds a POST to the host URL for the given path, with params, headers
     * and body supplied by oHttpVendorClient, and queues it. The callbacks close the spinner and
     * update the form.
     */
    void volleyReqHandlerStatus(String URL, int nPostMethod) {
        ProgressDialogClass.DialogShow_Spin(CallMeBackActivity.this, getResources().getString(R.string.loading));
        String ReqUrl = oHttpEIClient.getHostUrl(nPostMethod, URL);
        jsonObjectRequest = new JsonObjectRequest(nPostMethod, ReqUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                Gson gson = new Gson();
                Type resultDataType = new TypeToken<DataParser<CallMeBack>>() {
                }.getType();
                // Parses the whole response into a DataParser wrapping a CallMeBack; a null result
                // is treated as an unreadable response.
                DataParser<CallMeBack> dataOrder = gson.fromJson(response.toString(), resultDataType);

                if (dataOrder != null) {
                    if (dataOrder.isSuccess()) {
                        CallMeBack callbckStatus = dataOrder.getData();
                        // Only active == 1 counts as an open request, which hides the form and
                        // shows the followup dialog. Any other value, or an unsuccessful reply,
                        // shows the form.
                        if (dataOrder.getData().getActive() == 1) {
                            ll_callbackform.setVisibility(View.GONE);
                            showCustomDialogOnSuccessCallMeBack(dataOrder.getMessage(), callbckStatus);
                        } else {
                            ll_callbackform.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_callbackform.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Unparseable status reply: shows code DRV-CMBA-F1.
                    drvflag = 1;
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "DRV-CMBA-F" + drvflag);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handle error
                ProgressDialogClass.DialogEnd();
                try {
                    drvflag = 1;
                    // Network or server error on the status check: shows code DRV-CMBA-SE1.
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "DRV-CMBA-SE" + drvflag);
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }


            }
        }) {
            // Because getBody is overridden, the null JSON argument passed to the constructor has
            // no effect on what is sent.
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
        // The queue is fetched for each request, using the client's certificate and the target
        // URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), ReqUrl);
        // Retry policy comes from AppData with argument 5000, the same value used by all three
        // request builders.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }
    //Insert CMB

    private void submitContact(CallMeBack callMeBack) {
        // Set before any branch, so failure codes from the submit request carry suffix 1.
        drvflag = 1;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            Gson objGson = new Gson();
            String jsonRequestString = objGson.toJson(callMeBack);
            oHttpVendorClient.setRawData(jsonRequestString);
            // Sends the validated CallMeBack, with phone, scq_id, desc and isfollowup, to the
            // store endpoint.
            volleyReqHandler("vendor/contact/storeCMB_v1", Request.Method.POST);
        } else {
            Toast.makeText(CallMeBackActivity.this, (getResources().getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
        }
    }

    void volleyReqHandler(String URL, int nPostMethod) {
        ProgressDialogClass.DialogShow_Spin(CallMeBackActivity.this, getResources().getString(R.string.loading));
        String ReqUrl = oHttpEIClient.getHostUrl(nPostMethod, URL);
        jsonObjectRequest = new JsonObjectRequest(nPostMethod, ReqUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();

                Gson gson = new Gson();
                Type resultDataType = new TypeToken<DataParser<CallMeBack>>() {
                }.getType();
                DataParser<CallMeBack> dataOrder = gson.fromJson(response.toString(), resultDataType);

                if (dataOrder != null) {
                    if (dataOrder.isSuccess()) {
                        CallMeBack callbckStatus = dataOrder.getData();
                        // A successful store opens the same dialog as an active status, so the
                        // user sees the new followup id and can cancel it at once.
                        showCustomDialogOnSuccessCallMeBack(dataOrder.getMessage(), callbckStatus);
                    } else {
                        showCustomDialogOnFail(dataOrder.getMessage());
                    }

                } else {
                    // Unparseable store reply: shows code VND-CMBA-F1; a network error shows
                    // VND-CMBA-NW1.
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-CMBA-F" + drvflag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handle error
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-CMBA-NW" + drvflag);
                } catch (Exception e) {
                    GLogger.error(e);
                    Sentry.captureException(e);
                }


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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), ReqUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Binds the form views, fills name, email and phone from the SessionManager, and attaches the
     * reason dropdown built from the embedded queue list.
     */
    private void initializeViews() {
        etbookingid = findViewById(R.id.etbookingid);
        tv_phn = findViewById(R.id.tv_phn);
        et_phnnew = findViewById(R.id.et_phnnew);
        etcomment = findViewById(R.id.etcomment);
        tvemail = findViewById(R.id.tvemail);
        tvvendorname = findViewById(R.id.tvvendorname);
        userSession = new SessionManager(this);
        tvvendorname.setText(userSession.getName());
        tvemail.setText(userSession.getEmail());
        tv_phn.setText(userSession.getPhone());

        llnewContact = findViewById(R.id.llnewContact);
        btn_addnumber = findViewById(R.id.btn_addnumber);
        btn_callmeback = findViewById(R.id.btn_callmeback);
        ll_callbackform = findViewById(R.id.ll_callbackform);

        actv_reason = findViewById(R.id.actv_reason);


        // The reasons come from the local JSON string below, not from a request.
        callbacklist = getQueueList();

        CallBackDropdownAdapter act_booth_adapter = new CallBackDropdownAdapter(CallMeBackActivity.this,
                R.layout.activity_add_new_cabs, R.id.spin_item,
                callbacklist);
        // Threshold 1 makes typed suggestions appear after one character; a tap opens the list
        // anyway through the touch listener.
        actv_reason.setThreshold(1);
        actv_reason.setAdapter(act_booth_adapter);
    }

    List<Queue> callbacklist=null;

   /**
    * Embedded reply in the same shape the parser expects: a success flag and data.dataList of id
    * and label pairs. Several labels share one id, for example 23 for two labels and 15 for three.
    */
   String cbr_queue="{\"success\":true,\"data\":{\"dataList\":[{\"id\":11,\"label\":\"Penalty problem\"},{\"id\":23,\"label\":\"Release my payment\"},{\"id\":23,\"label\":\"Help with ledger account\"},{\"id\":15,\"label\":\"Add driver or car to existing Vendor account\"},{\"id\":15,\"label\":\"Attach new car / driver\"},{\"id\":6,\"label\":\"Problem with future booking \"},{\"id\":6,\"label\":\"Problem with current booking\"},{\"id\":15,\"label\":\"Login problems\"},{\"id\":13,\"label\":\"Other issue / Vendor Advocacy\"},{\"id\":26,\"label\":\"Mobile app support\"}]}}";


    /**
     * Parses cbr_queue with the array wrapper and returns data.dataList. It returns null only when
     * Gson yields null, and it assumes getData is present whenever parsing succeeds.
     */
    public List<Queue> getQueueList() {
        List<Queue> cbkQueueList;

        Gson gson2 = new Gson();

        Type res_type = new TypeToken<JSONArrayParser<Queue>>() {
        }.getType();
        JSONArrayParser<Queue> queueDataList = gson2.fromJson(cbr_queue, res_type);

        if (queueDataList != null) {
            cbkQueueList = queueDataList.getData().getDataList();

        } else {
            cbkQueueList = null;
        }
        return cbkQueueList;
    }
    /**
     * Builds a dialog showing the server message and followup id. The cross closes it and leaves
     * through onBackPressed. The link closes it and sends a cancel request for that followup id.
     */
    private void showCustomDialogOnSuccessCallMeBack(String message, CallMeBack callbck) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.call_back_success_dialog, viewGroup, false);

        ImageView ivCross = (ImageView) dialogView.findViewById(R.id.ivCross);
        TextView txttitle = (TextView) dialogView.findViewById(R.id.txttitle);
        TextView txtLink = (TextView) dialogView.findViewById(R.id.txt_Link);
        TextView txtWaittime = (TextView) dialogView.findViewById(R.id.txt_waittime);
        TextView txtRefid = (TextView) dialogView.findViewById(R.id.txt_refid);
        // Shows the id exactly as returned, for example Followup Id : 42.
        txtRefid.setText("Followup Id : "+callbck.getFollowupId());

        txttitle.setText("Request for Call Back");


        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txt_Message);
        txtMessage.setText(message);


        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(CallMeBackActivity.this);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        // Cancelable, so back or an outside tap closes only the dialog and leaves the hidden form
        // hidden.
        alertDialog.setCancelable(true);

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Goes through the overridden onBackPressed, which opens HomeActivity.
                onBackPressed();
            }
        });
        txtLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (oHttpVendorClient.isConnected()) {
                    CallMeBack callMeBack = new CallMeBack();
                    // The followup id arrives as text and is parsed to int for setScqId, a
                    // different setter from the setScq_id used when submitting.
                    callMeBack.setScqId(Integer.parseInt(callbck.getFollowupId()));
                    Gson objGson = new Gson();
                    String jsonRequestString = objGson.toJson(callMeBack);

                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(jsonRequestString);
                    // The cancel body holds only the followup id and is stored on the shared
                    // client right before the builder reads it.
                    volleyReqHandlercancel("vendor/contact/cancelCMB_v1", Request.Method.POST);
                } else {
                    Toast.makeText(CallMeBackActivity.this, (getResources().getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The status or store reply can arrive after the screen starts closing, so the dialog is
        // shown only while the activity is not finishing.
        if(!isFinishing()) {
            alertDialog.show();
        }



    }



    //cancel same request

    void volleyReqHandlercancel(String URL, int nPostMethod) {
        // Same request flow as the other builders, but the reply is parsed into a DataParser of
        // Driver, and only its success flag and message are used.
        ProgressDialogClass.DialogShow_Spin(CallMeBackActivity.this, getResources().getString(R.string.loading));
        String ReqUrl = oHttpEIClient.getHostUrl(nPostMethod, URL);
        jsonObjectRequest = new JsonObjectRequest(nPostMethod, ReqUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                Gson gson = new Gson();
                Type resultDataType = new TypeToken<DataParser<Driver>>() {
                }.getType();
                DataParser<Driver> dataOrder = gson.fromJson(response.toString(), resultDataType);

                if (dataOrder != null) {
                    if (dataOrder.isSuccess()) {
                        showCustomDialogOnSuccess(dataOrder.getMessage());

                    } else {
                        showCustomDialogOnFail(dataOrder.getMessage());
                    }

                } else {
                    // Unparseable cancel reply: shows code VND-ADRVA-F1; a network error reuses
                    // VND-CMBA-NW1.
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-ADRVA-F" + drvflag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handle error
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-CMBA-NW" + drvflag);
                } catch (Exception e) {
                    GLogger.error(e);
                    Sentry.captureException(e);
                }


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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), ReqUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Failure dialog for store and cancel replies. It is not cancelable, so only OK closes it, and
     * the user stays on this screen with the form unchanged.
     */
    private void showCustomDialogOnFail(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_fail_dialog, viewGroup, false);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.tv_drv_add_fail);
        txtMessage.setText(message);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(CallMeBackActivity.this);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);


        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();


            }
        });
        alertDialog.show();
    }
    /**
     * Lets the superclass handle back first, then opens HomeActivity and finishes, so leaving this
     * screen always lands on the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(CallMeBackActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Shown after a successful cancel. OK relaunches this screen with its own intent, so onCreate
     * runs the status check again and shows the empty form.
     */
    private void showCustomDialogOnSuccess(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_success_dialog, viewGroup, false);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.tv_drv_add_success);
        txtMessage.setText(message);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(CallMeBackActivity.this);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

                // restart this screen without animation
                Intent intent = getIntent();
                // Zero transitions around both finish and startActivity, together with the
                // no-animation flag, make the relaunch look like an in-place refresh.
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

}
