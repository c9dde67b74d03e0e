/*
 * Lets a user build a list of phone numbers inside a menu-drawer screen and shows them through a
 * ContactAdapter that shares this activity's list instance. The floating button opens a dialog
 * whose submit button passes the typed number to loadData. loadData checks connectivity, takes the
 * HTTP client from the vendor client and stores the number as the "phNo" parameter.
 * volleyRequestForMobileList reads those parameters and headers from the vendor client when the
 * request is sent. A successful parsed reply leads to a confirmation alert, and an unsuccessful
 * one adds the typed number directly.
 */
package com.cydetia.driver.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cydetia.driver.adapter.ContactAdapter;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.ContactMedium;
import gozo.com.common.Person;
import gozo.com.common.Phone;
import gozo.com.util.DataParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

public class MobileNoListActivity extends BaseActivity implements ContactAdapter.ChangeCheckStatusListener {

    Button btn_proceed_pk;
    Dialog dialog;
    FloatingActionButton fab_btnAddMobNo;
    RecyclerView rv_contactList;
    ContactAdapter contactAdapter;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    List<ContactMedium> contactMediumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().hide();

        // The content view is set through the drawer rather than setContentView, so this must run
        // before any findViewById below. With touch mode none and the menu button unclickable, the
        // drawer cannot be opened from this screen.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_mobile_no_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        menubar.setClickable(false);

        fab_btnAddMobNo = (FloatingActionButton) findViewById(R.id.fab_btnAddMobNo);

        rv_contactList = (RecyclerView) findViewById(R.id.rv_contactList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_contactList.setLayoutManager(mLayoutManager);
        rv_contactList.setHasFixedSize(true);

        fab_btnAddMobNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on every tap, and the field keeps only the latest one,
                // which the response handler dismisses.
                dialog = new Dialog(MobileNoListActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.mobile_no_dialog);

                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen
                // width and is only as tall as its content.
                dialog.getWindow().setLayout(-1, -2);
                final EditText etMobNo = (EditText) dialog.findViewById(R.id.etMobNo);
                Button btnsubmitMobileNo = (Button) dialog.findViewById(R.id.btnsubmitMobileNo);
                btnsubmitMobileNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is passed untrimmed, so an empty field sends an empty string.
                        loadData(etMobNo.getText().toString());
                    }
                });
                dialog.show();
            }
        });
        btn_proceed_pk = (Button) findViewById(R.id.btn_proceed_pk);
        btn_proceed_pk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        oHttpVendorClient = new VolleyVendorClient(this);
        contactMediumList = new ArrayList<>();
        // The adapter casts its context to ChangeCheckStatusListener, so this activity must
        // implement it. Both sides hold the same list object, so later adds here are what the
        // adapter draws.
        contactAdapter = new ContactAdapter(this,contactMediumList);
        rv_contactList.setAdapter(contactAdapter);
    }

    @Override
    public void ChangeCheckStatus(ContactMedium contactMedium) {

    }

    /**
     * With no connection, this shows a toast and stores nothing. Otherwise it sets oHttpEIClient,
     * which volleyRequestForMobileList needs before it can build its URL.
     */
    private void loadData(String mobNo) {
        if (!oHttpVendorClient.isConnected()) {
            Toast.makeText(this, this.getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        } else {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("phNo", mobNo);
        }
    }

    /**
     * mob is the typed number, added as is when the server reply is not a success. The spinner
     * shown here is ended in both the success and the error listener.
     */
    private void volleyRequestForMobileList(String sFUrl, int iMethod,final String mob) {

        ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        String sUrl      = oHttpEIClient.getHostUrl(iMethod, sFUrl);
        stringRequest = new StringRequest(
                iMethod,
                sUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        // Gson returns null for an empty body, and in that case nothing else
                        // happens and the input dialog stays open.
                        DataParser<Person> personJSONData = new Gson().fromJson(response, new TypeToken<DataParser<Person>>() {
                        }.getType());
                        // Alert box if the number already exists, otherwise add it to the list
                        if (personJSONData != null) {
                            dialog.dismiss();
                            // On success, the alert offers the primary contact number from the
                            // returned Person rather than the typed text.
                            if (personJSONData.isSuccess()){
                                showAlert(personJSONData);
                            } else {
                                addToList(mob);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        try {
                            // Error handling is delegated to the vendor client, and anything it
                            // throws is logged so the callback does not crash.
                            oHttpVendorClient.exceptionProcess(error);
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }
        ) {

            // Volley calls these while sending, so whatever was stored through setParam, such as
            // "phNo", goes into the request body.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        // The queue is obtained for this URL together with the vendor client's certificate.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * The new entry carries only a phone number. The list is not checked for duplicates, so
     * submitting the same number twice shows it twice.
     */
    private void addToList(String mob) {
        ContactMedium contactMedium = new ContactMedium();
        Phone phone = new Phone();
        phone.setNumber(mob);
        contactMedium.setPhone(phone);
        contactMediumList.add(contactMedium);
        contactAdapter.setPersonList(contactMediumList);
    }

    private void showAlert(DataParser<Person> personJSONData) {
        // The reply must contain a Person with a primary contact, otherwise the number lookup
        // throws a NullPointerException.
        final Person data = personJSONData.getData();
        final ContactMedium contactMedium = new ContactMedium();
        Phone phone = new Phone();
        phone.setNumber(data.getPrimaryContact().getNumber());
        contactMedium.setPhone(phone);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No already exists. Do you want to add this?");

        // NO closes the alert without changing the list, and YES appends the server's number and
        // refreshes the adapter.
        builder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        contactMediumList.add(contactMedium);
                        contactAdapter.setPersonList(contactMediumList);
                    }
                });
        builder.create();
        builder.show();
    }
}
