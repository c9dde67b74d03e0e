/*
 * Lets the user create a note for a city or state area, valid between a chosen start and end date
 * and time, and post it to the server. Choosing an area type calls loadArea, which fetches that
 * type's areas through RequestToLoad and fills the area spinner; picking an area then sets mArea.
 * Submitting checks the fields in a fixed order and converts the displayed dates and 12-hour times
 * into the formats sent to the server. It then stores the note as raw JSON on the vendor client
 * and posts it through volleyReqHandler. A successful reply closes the screen, while a failed one
 * leaves the form filled in.
 */
package com.cydetia.activity.booking.DestinationNotes;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import com.cydetia.utils.AppData;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.Note;
import gozo.com.place.Area;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class AddDestinationNotesActivity extends BaseActivity {

    /**
     * These request fields keep only the most recent request and queue; each area load or submit
     * replaces them rather than keeping earlier ones.
     */
    private RequestQueue         requestQueue            = null;
    private HttpEIClient         oHttpEIClient           = null;
    private VolleyVendorClient   oHttpVendorClient       = null;
    private StringRequest        stringRequest           = null;
    private JsonObjectRequest    jsonObjectRequest       = null;
    private TextView             header_tv_title;

    private LinearLayout dn_ll_area_type;
    private LinearLayout dn_ll_area;
    private LinearLayout dn_ll_from_date;
    private LinearLayout dn_ll_to_date;
    private LinearLayout dn_ll_from_time;
    private LinearLayout dn_ll_to_time;
    private Spinner      dn_sp_area_type;
    private Spinner      dn_sp_area;
    private EditText     dn_et_notes;
    private TextView     dn_tv_from_date;
    private TextView     dn_tv_to_date;
    private TextView     dn_tv_from_time;
    private TextView     dn_tv_to_time;
    private Button       dn_btn_submit;
    private MovableFloatingActionButton btnDestinationNotePlayVideo;

    /**
     * Holds null until the first loadArea call sets it to city or state, and the area listener
     * refuses to build mArea while it is still null.
     */
    private       String       AREA_TYPE;
    private final String       AREA_TYPE_STATE  = "state";
    private final String       AREA_TYPE_CITY   = "city";
    /**
     * Both date pickers share this calendar, so each picker opens on whichever date was chosen
     * last, whether it was the from date or the to date.
     */
    private       Calendar     myCalendar = Calendar.getInstance();
    /**
     * Dates are shown to the user in the DMY pattern and converted to the YMD pattern only when
     * the note is built.
     */
    private       String       dateInDMY = "dd-MM-yyyy";
    private       String       dateInYMD = "yyyy-MM-dd";
    String fromTime;
    String toTime;
    private String  videoLink = "https://www.youtube.com/watch?v=EOEBb_Ieb1w";

    /**
     * Parallel to the area spinner's adapter: position n in the spinner is mList.get(n), because
     * both are replaced together in RequestToLoad.
     */
    private List<Area>      mList;
    /**
     * Set only by the area spinner listener; submitNote treats a null area, or one with a null ID
     * or an empty name, as nothing chosen.
     */
    private Area mArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the note field exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        GLogger.init(this);
        // The drawer owns the content view, so every findViewById below searches the layout set on
        // the drawer.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_add_destination_notes);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_add_notes);
        // Opens the drawer on any touch of the menu button and hides the keyboard; returning true
        // consumes the touch, so no click event follows.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // When no view has focus, getCurrentFocus returns null, and the resulting
                    // exception is caught and logged instead of stopping the drawer from opening.
                    imm.hideSoftInputFromWindow(AddDestinationNotesActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });




        // Created before any listener can fire, because loadArea and submitNote both start by
        // asking this client whether the device is connected.
        oHttpVendorClient = new VolleyVendorClient(this);

        dn_ll_area_type = (LinearLayout) findViewById(R.id.dn_ll_area_type);
        dn_sp_area_type = (Spinner)findViewById(R.id.dn_sp_area_type);
        dn_ll_area        = (LinearLayout) findViewById(R.id.dn_ll_area);
        dn_sp_area = (Spinner)findViewById(R.id.dn_sp_area);

        dn_et_notes = (EditText)findViewById(R.id.et_boost_desc);

        dn_ll_from_date = (LinearLayout)findViewById(R.id.dn_ll_from_date);
        dn_ll_from_date.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 new DatePickerDialog(AddDestinationNotesActivity.this, new DatePickerDialog.OnDateSetListener() {

                     @Override
                     public void onDateSet(DatePicker view, int year, int monthOfYear,
                                           int dayOfMonth) {
                         // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored
                         // unchanged and formatted back correctly by the label method.
                         myCalendar.set(Calendar.YEAR, year);
                         myCalendar.set(Calendar.MONTH, monthOfYear);
                         myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                         updateFromDateLabel();
                     }

                 },myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                         myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }});

        dn_tv_from_date = (TextView)findViewById(R.id.dn_tv_from_date);

        dn_ll_from_time = (LinearLayout)findViewById(R.id.dn_ll_from_time);
        dn_ll_from_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The time picker starts at the current time, not at a previously chosen one; the
                // false argument puts it in 12-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(AddDestinationNotesActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        if(selectedMinute == 0)
                           selectedMinute = 0;
                        fromTime = selectedHour + ":" +(selectedMinute) + ":00";
                        boolean isPM = (selectedHour >= 12);
                        // Converts the 24-hour pick to the label that getTimeIn24HrFormat later
                        // parses back. For example, hour 13 and minute 5 give "01:05 PM", hour 0
                        // gives "12:.. AM", and hour 12 gives "12:.. PM".
                        dn_tv_from_time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
        }});

        dn_tv_from_time = (TextView)findViewById(R.id.dn_tv_from_time);

        dn_ll_to_date = (LinearLayout)findViewById(R.id.dn_ll_to_date);
        dn_ll_to_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same shared calendar as the from-date picker, so choosing a to date
                // also overwrites the date the from picker will open on next.
                new DatePickerDialog(AddDestinationNotesActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateToDateLabel();
                    }

                },myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }});

        dn_tv_to_date = (TextView)findViewById(R.id.dn_tv_to_date);

        dn_ll_to_time = (LinearLayout)findViewById(R.id.dn_ll_to_time);
        dn_ll_to_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(AddDestinationNotesActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        if(selectedMinute == 0)
                            selectedMinute = 0;
                        toTime = selectedHour + ":" +(selectedMinute) + ":00";
                        boolean isPM = (selectedHour >= 12);
                        // Follows the same 12-hour label rule as the from time; the text set here
                        // is what submitNote validates and converts.
                        dn_tv_to_time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));


                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }});
        dn_tv_to_time = (TextView)findViewById(R.id.dn_tv_to_time);

        dn_btn_submit = (Button)findViewById(R.id.dn_btn_submit);
        dn_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNote();
            }
        });

        getSupportActionBar().hide();
        // Sets the type adapter before the area listener is attached. The type spinner's selection
        // callback is what starts loading areas for the chosen type.
        setupAreaTypeSpinner();

        dn_sp_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // AREA_TYPE being set shows a load has begun; the ID is taken from mList by
                // position, and the name from the spinner text at that same position.
                if(AREA_TYPE != null) {
                    mArea              = new Area();
                    mArea.setAreaID(mList.get(position).getAreaID());
                    mArea.setAreaName(dn_sp_area.getSelectedItem().toString());
                }
                else {
                    Toast.makeText(AddDestinationNotesActivity.this, "Try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnDestinationNotePlayVideo = (MovableFloatingActionButton) findViewById(R.id.btnDestinationNotePlayVideo);

        // Opens the fixed video address with whatever app handles a view intent; if no app can
        // handle it, the exception is logged and nothing else happens.
        btnDestinationNotePlayVideo.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(videoLink)));
            } catch (Exception e) {
                GLogger.error(e);
            }
        });


    }

    private void updateToDateLabel() {

        // Formats the shared calendar, so this label shows the date just picked in the to-date
        // dialog.
        SimpleDateFormat sdf = new SimpleDateFormat(dateInDMY, Locale.US);

        dn_tv_to_date.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateFromDateLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat(dateInDMY, Locale.US);

        dn_tv_from_date.setText(sdf.format(myCalendar.getTime()));
    }

    private void submitNote(){

        // The checks run in order: area, note text, from date, from time, to date, to time. The
        // first empty field shows its message and stops; an unchosen area stops silently.
        if(mArea == null || mArea.getAreaID() == null || mArea.getAreaName() == null || mArea.getAreaName().equals("")){
            // No area selected yet; nothing to submit.
        } else if (dn_et_notes.getText().toString().equals("")){
            Toast.makeText(AddDestinationNotesActivity.this, "Please add note.", Toast.LENGTH_SHORT).show();
            return;
        } else if (dn_tv_from_date.getText().equals("")){
            Toast.makeText(AddDestinationNotesActivity.this, "Please enter from date.", Toast.LENGTH_SHORT).show();
            return;
        } else if (dn_tv_from_time.getText().equals("")){
            Toast.makeText(AddDestinationNotesActivity.this, "Please enter from time.", Toast.LENGTH_SHORT).show();
            return;
        } else if (dn_tv_to_date.getText().equals("")){
            Toast.makeText(AddDestinationNotesActivity.this, "Please enter to date.", Toast.LENGTH_SHORT).show();
            return;
        } else if (dn_tv_to_time.getText().equals("")){
            Toast.makeText(AddDestinationNotesActivity.this, "Please enter to time.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Built only after every field has passed its check, so both date labels and both time
            // labels hold picker output here.
            Note note = new Note();
            note.setNoteAreaType(dn_sp_area_type.getSelectedItem().toString().trim());
            // The area ID is kept as text on Area and parsed as an integer for the note.
            note.setAreaId(Integer.valueOf(mArea.getAreaID()));
            note.setAreaName(mArea.getAreaName());
            note.setNote(dn_et_notes.getText().toString());

            // Passes the displayed dd-MM-yyyy label, together with both patterns, to
            // EIDateFormat.format, so the note carries the yyyy-MM-dd form.
            note.setValidFromDate(EIDateFormat.format(dn_tv_from_date.getText().toString(),dateInDMY, dateInYMD));
            note.setValidFromTime(getTimeIn24HrFormat(dn_tv_from_time.getText().toString()));
            note.setValidToDate(EIDateFormat.format(dn_tv_to_date.getText().toString(),dateInDMY, dateInYMD));
            note.setValidToTime(getTimeIn24HrFormat(dn_tv_to_time.getText().toString()));


            // Offline, only a message is shown and the note is discarded. Online, the JSON is
            // stored on the vendor client first, because volleyReqHandler's getBody reads it from
            // there.
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                Gson gson = new Gson();
                String json = gson.toJson(note);
                oHttpVendorClient.setRawData(json);
                volleyReqHandler("vendor/booking/addDestinationNoteList", Request.Method.POST);


            } else {
                Toast.makeText(AddDestinationNotesActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the type spinner from the area_types string array. Position 0 loads city areas and any
     * other position loads state areas, so the order of that array matters.
     */
    private void setupAreaTypeSpinner(){
        String[] area_types = getResources().getStringArray(R.array.area_types);
        List<String> area_list = Arrays.asList(area_types);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  android.R.layout.simple_list_item_1, area_list);
        dn_sp_area_type.setAdapter(adapter);

        dn_sp_area_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    loadArea(AREA_TYPE_CITY);
                } else {
                    loadArea(AREA_TYPE_STATE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When nothing is selected, the spinner falls back to the first entry and city
                // areas are loaded.
                dn_sp_area_type.setSelection(0);
                loadArea(AREA_TYPE_CITY);
            }
        });
    }

    private void loadArea(String areaType){

        // Recorded before the connectivity check, so AREA_TYPE changes even when offline and no
        // request is sent.
        AREA_TYPE = areaType;
        try {
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                JSONObject data = new JSONObject();
                data.put("areaType", areaType);
                // The area type travels as a JSON object under the key "data" on the HTTP client.
                oHttpEIClient.setParam("data", data);
                RequestToLoad("vendor/booking/showDestinationArea", Request.Method.GET);
            }
        } catch (Exception exp) {
            GLogger.error(exp);
        }

    }

    private void RequestToLoad(String pathURL, int MethodType_Post_Get) {

        // Shows the spinner dialog; both the success and the error listener end it first thing.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        String url = oHttpEIClient.getHostUrl(MethodType_Post_Get, pathURL);

        stringRequest = new StringRequest(MethodType_Post_Get, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                try {

                    Gson gson = new Gson();

                    Type type = new TypeToken<JSONArrayParser<Area>>() {
                    }.getType();

                    // Parses the whole reply as a list of areas. Any parse error, including a null
                    // parser result, is caught below and only logged, which leaves the previous
                    // areas in place.
                    JSONArrayParser<Area> mJSONArrayParser   = gson.fromJson(response,type);

                    if (mJSONArrayParser.isSuccess()) {
                        List<Area> areaList = mJSONArrayParser.getData().getDataList();

                        // mList and the adapter change only when the server reports success and
                        // returns a list, so a failed load keeps the earlier areas selectable.
                        if(areaList != null) {
                            mList = areaList;
                            List<String> list = new ArrayList<>();
                            for (Area area : mList) {
                                list.add(area.getAreaName());
                            }
                            // The spinner shows only the area names, in the same order as mList,
                            // which is what lets a position map back to an Area.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddDestinationNotesActivity.this, android.R.layout.simple_list_item_1, list);
                            dn_sp_area.setAdapter(adapter);
                        }
                    }

                } catch (Exception exp) {
                    GLogger.error(exp);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // Network and server errors are passed to the vendor client's shared handler; the
                // area list is left unchanged.
                oHttpVendorClient.exceptionProcess(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameters and headers both come from the vendor client, not from the request
                // itself.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

        };


        // The queue is obtained for this URL using the vendor client's certificate, and the
        // request is added with the retry policy from AppData.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    private void volleyReqHandler(String pathURL, int MethodType_Post_Get) {

        ProgressDialogClass.DialogShow_Spin(AddDestinationNotesActivity.this, getResources().getString(R.string.loading));

        String url     = oHttpEIClient.getHostUrl(MethodType_Post_Get, pathURL);

        // Passes null as the JSON body, because the body comes from the getBody override below,
        // which returns the note JSON stored by submitNote.
        jsonObjectRequest = new JsonObjectRequest(MethodType_Post_Get, url, null,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();

                Gson gson = new Gson();

                Type type = new TypeToken<DataParser<Note>>() {
                }.getType();

                // The reply is round-tripped through its string form so that Gson can map it onto
                // the note response type.
                DataParser<Note> dataParser = gson.fromJson(response.toString(), type);

                if (dataParser.isSuccess()) {
                    Toast.makeText(AddDestinationNotesActivity.this, dataParser.getMessage(), Toast.LENGTH_SHORT).show();
                    // On success the message is shown and the activity closes. On failure the same
                    // message field is shown and the form stays, so the user can correct it and
                    // resubmit.
                    finish();
                } else  {
                    Toast.makeText(AddDestinationNotesActivity.this, dataParser.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();

                try {
                    // Wrapped in a try block so that a failure inside the shared error handling is
                    // logged instead of propagating out of the callback.
                    oHttpVendorClient.exceptionProcess(error);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }

        })
        {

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


        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Turns a label such as "09:05 PM" into "21:05:00" and "12:30 AM" into "00:30:00", the pattern
     * the note stores.
     */
    private String getTimeIn24HrFormat(String time){
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        try {
            // Both formats use Locale.US, so the AM/PM markers produced by the label code parse
            // the same way on any device locale.
            Date date = displayFormat.parse(time);
            return parseFormat.format(date);
        } catch (ParseException e) {
            GLogger.error(e);
        }
        // A label that does not match hh:mm aa is logged, and an empty string is returned for that
        // time.
        return "";
    }

}
