/*
 * Lets the vendor either pick a time until which the Gozo Now flag is snoozed or tick a box to
 * switch it off, then posts that choice to the server and closes. The hour spinner fills the date
 * and time fields with the current time plus the chosen hours, while the date dialog and the
 * nested time picker fragment let the user set them by hand. All three write the same "dd-MM-yyyy"
 * and "hh:mm a" text that the submit handler parses back. Submit stores the snooze time and flags
 * in SessionManager, serverGozoNowFlagSync builds the JSON body, and volleyRequestForGozonow sends
 * it and updates the session again from the reply before finishing. Back is blocked, so only close
 * or submit leave the screen.
 */
package com.cydetia.activity.user;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Trip;
import gozo.com.util.JSONData;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class GozoNowEnabled extends BaseActivity {
    /**
     * Request id passed to showDialog by the date field's click and matched in onCreateDialog to
     * build the date picker.
     */
    protected static final int DATE_DIALOG_ID = 993;
    /**
     * Static so the static TimePickerFragment can write the chosen time into it; it holds the view
     * of the most recently created instance of this activity.
     */
    private static TextView tv_time;
    Spinner spinner_hour;
    Button btn_close;
    Button btn_submit;
    ArrayAdapter<String> hourAdapter;
    String strdt;
    String strtime;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    /**
     * Supplies the connectivity check, the raw JSON body, headers, params and error handling for
     * the Volley request; it is created in onCreate.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private int year;
    private int month;
    private int day;
    private int hour;
    private String day_new;
    private String month_new;
    private String year_new;
    private String strdate;
    /**
     * Snooze time in "yyyy-MM-dd HH:mm:ss" form, set by the submit handler before
     * serverGozoNowFlagSync sends it.
     */
    private String newdate;
    /**
     * Text of the spinner's current selection, refreshed by its item-selected listener and
     * compared by the submit handler.
     */
    private String str_hour;
    private ArrayList<String> hourList = new ArrayList<>();
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * When ticked, submit sends an empty snooze time, and the reply handler marks Gozo Now as
     * permanently off in the session.
     */
    private CheckBox cb_gozonowuncheck;
    SessionManager userSession;
    /**
     * Turns the picked date into zero-padded "dd-MM-yyyy" text in tv_date, the same pattern the
     * submit handler parses.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Acts only while the picker is on screen, so a callback from a picker that is no
            // longer shown leaves the fields unchanged.
            if (view.isShown()) {
                year = selectedYear;
                // DatePicker months are zero-based, so one is added: selectedMonth 2 with
                // selectedDay 5 later yields "05-03-" followed by the year.
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);

                month_new = String.valueOf(month);
                GregorianCalendar gc = new GregorianCalendar();
                gc.add(Calendar.YEAR, -18); //minus number would decrement the year
                // Single digits get a leading zero so day and month always have two digits, as the
                // "dd-MM" pattern expects.
                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                } else {
                    month_new = String.valueOf(month);
                }
                year_new = String.valueOf(year);
                strdate = day_new + "-" + month_new + "-" + year_new;
                tv_date.setText(strdate);
            }
        }
    };

    private List<String> hours;

    private TextView tv_date;

    List<String> hourlist = new ArrayList<>();

    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The layout is set through the menu drawer rather than setContentView, so the drawer
        // wraps this screen's content with the shared side menu.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.dialog_gozoenabled);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        GLogger.init(this);
        // The session must exist before initializeView, which resets the permanent-off flag
        // through it.
        userSession = new SessionManager(this);
        oHttpVendorClient = new VolleyVendorClient(this);

        initBase(this);
        // Views are looked up here, so the listeners below must be attached after this call.
        initializeView();

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled by onCreateDialog, which builds the date picker for this id.
                showDialog(DATE_DIALOG_ID);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "TimePicker");
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without submitting sets the session's Gozo Now value to 1 and clears
                // permanent-off, with no server call.
                userSession.setisGozoNow(1);
                userSession.setisGozonowParmentOff(false);

                userSession.apply();

                Log.e("gozonow unchecked", userSession.getisGozoNow() + "");

                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (str_hour.equals("Select reason") && !cb_gozonowuncheck.isChecked()) {
                    Toast.makeText(GozoNowEnabled.this, "Please enter your option", Toast.LENGTH_SHORT).show();
                } else {
                    // A ticked box skips every field check; with it unticked, the date and time
                    // text must both be non-empty.
                    if (!cb_gozonowuncheck.isChecked()) {
                        if (tv_date.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(GozoNowEnabled.this, "Please enter your date", Toast.LENGTH_SHORT).show();
                        } else if (tv_time.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(GozoNowEnabled.this, "Please enter your time", Toast.LENGTH_SHORT).show();
                        } else {
                            strdt = tv_date.getText().toString();
                            strtime = tv_time.getText().toString();
                            cb_gozonowuncheck.setChecked(false);
                            String lStrMergedDateTime = (strdt + " " + strtime);
                            // Joins the two fields and reorders them into the form sent as the
                            // snooze time; for example, a time of "02:05 PM" becomes "14:05:00"
                            // after the reordered date.
                            newdate = EIDateFormat.format(lStrMergedDateTime, "dd-MM-yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss");
                            userSession.setGozonowTime(newdate);
                            userSession.setisGozonowParmentOff(false);
                            // isGozoNow 0 is stored before the request; the response handler
                            // writes it again.
                            userSession.setisGozoNow(0);
                            userSession.apply();
                            serverGozoNowFlagSync();
                        }
                    } else {
                        // Ticking the box clears the stored snooze time, and serverGozoNowFlagSync
                        // then sends an empty snooze time.
                        userSession.setGozonowTime("");
                        serverGozoNowFlagSync();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never leaves the screen; the dialog only tells the user
        // to pick an option.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("Pleae select any option!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the current choice to the gozoNowStatus endpoint. Both branches send isGozoNow 0 and
     * differ only in the snooze time, which is empty when the box is ticked and newdate otherwise.
     * The body is handed to the vendor client as raw data, which the request's getBody reads
     * later, so setRawData must come before the request. With no connection, it only shows a
     * toast.
     */
    public void serverGozoNowFlagSync() {

        if (oHttpVendorClient.isConnected()) {
            if (oHttpVendorClient.isConnected()) {

                AssignBooking mAssignBooking = new AssignBooking();
                if (cb_gozonowuncheck.isChecked()) {
                    mAssignBooking.setIsGozoNow(0);
                    mAssignBooking.setSnoozeTime("");
                } else {
                    mAssignBooking.setIsGozoNow(0);
                    mAssignBooking.setSnoozeTime(newdate);
                }

                Gson gson = new Gson();
                String jsonReq = gson.toJson(mAssignBooking);
                // Must be set here, because volleyRequestForGozonow reads its host URL and request
                // queue from this client.
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                oHttpVendorClient.setRawData(jsonReq);
                volleyRequestForGozonow("vendor/vendor/gozoNowStatus", Request.Method.POST, 0);
            } else {
                Toast.makeText(this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the vendor client's raw body as a JsonObjectRequest and updates the session from the
     * reply. The only caller here passes val 0, so success and failure both store isGozoNow 0,
     * mark permanent-off when the box is ticked, and finish. Success also records the current time
     * as the off-reminder date. The null and non-zero branches set other values. Volley delivers
     * the reply on the main thread, so views and session can be touched directly.
     */
    private void volleyRequestForGozonow(String lStrURI, int requestMethod, final Integer val) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String lStrURL = oHttpEIClient.getHostUrl(requestMethod, lStrURI);

        jsonObjectRequest = new JsonObjectRequest(requestMethod, lStrURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                Log.e("ss", response.toString());
                try {
                    Gson gson = new Gson();
                    // TypeToken keeps the generic JSONData<Trip> type so Gson can deserialize the
                    // envelope; only isSuccess is read from it.
                    Type type = new TypeToken<JSONData<Trip>>() {
                    }.getType();
                    JSONData<Trip> lObjjsonData = gson.fromJson(response.toString(), type);
                    if (lObjjsonData.isSuccess()) {
                        if (val != null) {
                            if (val == 0) {
                                if (cb_gozonowuncheck.isChecked()) {
                                    userSession.setisGozonowParmentOff(true);
                                }
                                // Stores the current epoch milliseconds as the off-reminder date;
                                // only a successful reply does this.
                                long current = System.currentTimeMillis();
                                userSession.setgozonowOffReminder_date(current);
                                userSession.setisGozoNow(0);

                                userSession.apply();
                                finish();
                            }
                        } else {
                            userSession.setisGozoNow(0);
                            userSession.apply();
                            if (cb_gozonowuncheck.isChecked()) {
                                userSession.setisGozonowParmentOff(true);
                            }

                            finish();
                        }

                    } else {
                        if (val == 0) {
                            if (cb_gozonowuncheck.isChecked()) {
                                userSession.setisGozonowParmentOff(true);
                            }
                            userSession.setisGozoNow(0);

                            userSession.apply();
                            finish();
                        } else {
                            userSession.setisGozoNow(1);
                            userSession.apply();
                            userSession.setisGozonowParmentOff(false);
                            finish();
                        }
                    }

                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged, and the screen stays open.
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Passes the Volley error to the vendor client's exceptionProcess; any failure
                    // there is logged.
                    oHttpVendorClient.exceptionProcess(volleyError);
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
            }
        }) {
            // Params, headers and body all come from the vendor client, so its raw data must be
            // set before the queue sends this request.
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
        // The queue is obtained for each request from the client's certificate and the URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), lStrURL);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds the date picker for DATE_DIALOG_ID, opening on today; any other id yields null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Stores the current hour in the field, while the local year, month and day shadow
                // the fields of the same names.
                hour = c.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                // The minimum sits one second before now, so today stays selectable while earlier
                // days are blocked.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
                return datePickerDialog;
        }
        return null;
    }

    /**
     * Looks up the views, builds the hour spinner, and resets the session's permanent-off flag to
     * false, which leaves the box unticked each time the screen opens; the flag is not applied
     * here.
     */
    private void initializeView() {
        cb_gozonowuncheck = (CheckBox) findViewById(R.id.cb_gozonowuncheck);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        spinner_hour = (Spinner) findViewById(R.id.spinner_hour);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        cb_gozonowuncheck = (CheckBox) findViewById(R.id.cb_gozonowuncheck);
        btn_close = (Button) findViewById(R.id.btn_close);

        setUpHourSpinner();
        userSession.setisGozonowParmentOff(false);

        if (!userSession.isGozonowParmentOff()) {
            cb_gozonowuncheck.setChecked(false);
        }
    }

    /**
     * Fills the spinner from the hours_arrays resource plus a trailing "Select hour" hint that the
     * adapter hides. getCount reports one item fewer, so with four hours the adapter holds five,
     * reports four, and selecting index 4 shows the hint. getView blanks that position and shows
     * the hint text as the view's hint.
     */
    @SuppressWarnings("ResourceType")
    private void setUpHourSpinner() {
        hours = Arrays.asList(getResources().getStringArray(R.array.hours_arrays));
        // Clearing first keeps hourlist from doubling if this runs again.
        if (hourlist.size() > 0) {
            hourlist.clear();
        }
        for (String s : hours) {
            hourlist.add(s);
        }
        hourAdapter = new ArrayAdapter<String>(GozoNowEnabled.this, android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }
        };
        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hourAdapter.addAll(hourlist);
        hourAdapter.add("Select hour");
        spinner_hour.setAdapter(hourAdapter);
        spinner_hour.setSelection(hourAdapter.getCount());

        spinner_hour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each real choice clears both fields and refills them with now plus that many
                // hours, in the same formats the submit handler parses.
                str_hour = spinner_hour.getSelectedItem().toString();

                if (!str_hour.equals("Select hour")) {
                    try {
                        if (!tv_date.getText().toString().equalsIgnoreCase("")) {
                            tv_date.setText("");
                        }
                        if (!tv_time.getText().toString().equalsIgnoreCase("")) {
                            tv_time.setText("");
                        }
                        try {
                            if (!str_hour.equals("Select hour")) {
                                // At 23:15, an entry of "2" puts the next day's date in tv_date
                                // and "01:15 AM" in tv_time.
                                String selDate = getSelectedDateAfterAddHour(str_hour);
                                String formattedDateNew = EIDateFormat.format(selDate, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
                                tv_date.setText(formattedDateNew);
                                String formattedtime = EIDateFormat.format(selDate, "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                                tv_time.setText(formattedtime);
                            }
                        } catch (Exception e) {
                            // A non-numeric entry throws from Integer.parseInt, and str_hour then
                            // falls back to the hint text.
                            str_hour = "Select hour";
                        }
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Adds the given whole hours to the current time, letting Calendar roll over days and months,
     * and returns the result as "yyyy-MM-dd HH:mm:ss". A non-integer string throws
     * NumberFormatException rather than ParseException.
     */
    private String getSelectedDateAfterAddHour(String str_hour) throws ParseException {
        int d = Integer.parseInt(str_hour);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, d);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(cal.getTime());
    }

    @Override
    public void initBase(Context context) {
        super.initBase(context);
    }

    /**
     * Dialog fragment that opens a time picker at the current time, in 24-hour mode when the
     * device uses it, and writes the pick into the activity's static tv_time.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Do something with the time chosen by the user
            Calendar calendar = Calendar.getInstance();
            // Only the hour and minute matter to the format below: 14:05 becomes 02:05 with the PM
            // marker, matching the "hh:mm a" pattern that submit parses.
            calendar.set(0, 0, 0, hourOfDay, minute);
            tv_time.setText((String) DateFormat.format("hh:mm aaa", calendar));
        }
    }


}
