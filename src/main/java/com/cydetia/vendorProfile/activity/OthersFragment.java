/*
 * Shows a vendor's fleet counts, bank details, identity numbers, licence data, zones and service
 * options, copied from the vendor model held by ProfileActivityNew, and lets the vendor edit and
 * save them. The form opens read-only: the edit button enables the widgets, and Cancel or a
 * successful save disables them again, with isReadOnly flipped each time. Submit posts the form as
 * JSON to vendor/users/edit through volleyRequest. Tapping the zone text fetches zones and opens a
 * multi-select picker, and onActivityResult stores the picked zones for the next submit. Both
 * requests read their parameters from the shared oHttpadmClient, so setParam must run before each
 * one.
 */
package com.cydetia.vendorProfile.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.baseclasses.BaseFragment;
import com.cydetia.model.SessionManager;
import com.cydetia.model.StateModel;
import com.cydetia.model.VendorModel;
import com.cydetia.model.Zone;
import com.cydetia.servicezone.activity.MultiselectActivity;
import com.cydetia.utils.appUtils.AppCalendar;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.appUtils.ZoneJsonParser;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AutocomZoneAdapter;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widgets and edit state are kept in fields because the listeners created in onCreateView read and
 * change them long after that method returns. The read-only flag, the saved service flags and the
 * zone lists are the state those listeners share.
 */
public class OthersFragment extends BaseFragment {

    TextView new_option1;
    TextView new_option2;
    TextView new_option3;
    TextView new_option4;
    /**
     * cb_local is the parent of airport transfer and daily rental, and cb_outstation is the parent
     * of one way, round trip and package. Last-minute booking and tempo have no parent and are
     * sent on their own.
     */
    CheckBox cb_local, cb_outstation, cb_airport_transfer, cb_daily_rental, cb_one_way, cb_round_trip,
            cb_package, cb_tempo, cb_last_mnt_bkg;
    private Button btnCancel, btnSubmit_cabs;
    private EditText etSedanCount, etSuvCount, etConpactCount, etBnkName, etBnkBranch, etAccountNo, etCode, etnotes,
            etBname, etExpireDate, etPAN, etAadhar, etVoter, etDriverLicence, etSedanRate, etSuvRate,
            etCompactRate;
    private TextView tvzone, tvzoneReturn;
    private String vnd_name, zone_id, dataaccept;
    private ZoneJsonParser zoneparse;
    private Spinner driverSelectionState;
    private AutoCompleteTextView autoHomeZone;
    /**
     * Codes put into the JSON arrays on submit. All of them except TEMPO_TRAVELLER go into the
     * serviceType array, while TEMPO_TRAVELLER goes alone into the separate cabType array.
     */
    int LAST_MINUTE = 0;
    int ONE_WAY = 1;
    int ROUND_TRIP = 2;
    int AIRPORT_TRANSFER = 4;
    int PACKAGES = 5;
    int TEMPO_TRAVELLER = 4;
    int DAILY_RENTAL = 9;
    /**
     * These flags record the service options as loaded from the profile or last saved. They are
     * set only on loading and saving, and Cancel restores the checkboxes from them.
     */
    boolean isLocalBsnsSelected = false;
    boolean isOutBsnsSelected = false;
    boolean isRoundTripSelected = false;
    boolean isOneWaySelected = false;
    boolean isTempoTravellerSelected = false;
    boolean isLastMntSelected = false;
    boolean isPckgSelected = false;
    boolean isAirportTransSelected = false;
    boolean isDailyRentalSelected = false;
    private LinearLayout ll_button;
    private LinearLayout ll_edit_profile;
    /**
     * The edit, cancel and save handlers read this before they flip it, passing its current value
     * to setEnabled. The edit handler, reachable only while it is true, enables the widgets and
     * then sets it false. Cancel and a successful save, reachable only while it is false, disable
     * them and set it back to true.
     */
    private boolean isReadOnly = true;
    private RadioButton RbSaving, RbCurr;
    private RadioGroup reg_Act;
    /**
     * Account type sent on submit: "0" for savings, "1" for current. It starts at "0", is set to
     * "1" when the loaded profile says current, and after that follows the radio group.
     */
    private String ac_type = "0";
    /**
     * Today's date in yyyy-MM-dd, built in onCreateView and used as the earliest expiry date
     * shown. The date picker replaces it with the chosen date.
     */
    private String serverFormatDate = "";
    private final static int DIALOG_DATE = 999;
    /**
     * These start as today's date, with a zero-based month, and serve as the picker's starting
     * point and lower bound. Each picked date overwrites them, so the next picker cannot go
     * earlier than the last date picked.
     */
    private int year, month, day;
    Calendar calendar;
    StateModel statemodel;
    /**
     * Maps state ids to state names. loadStateData replaces it, getSpinnerIndex reads it from id
     * to name, and submit reverses it from name to id.
     */
    HashMap<String, String> hashmapstate = new HashMap<>();
    private StringBuilder sourceDate;
    /**
     * Suffix appended to the request error codes. It is 1 until the first submit and 2 for every
     * request after that.
     */
    int other = 1;

    /**
     * Variables - Network Connectivity
     **/
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private VolleyVendorClient oHttpadmClient = null;
    private StringRequest stringRequest = null;
    private String vnd_id;
    /**
     * Every known zone, parsed from AppData.zone_list. Accepted zone ids from the profile or the
     * picker are looked up here by id to get their display names.
     */
    private ArrayList<Zone> Zonelist = new ArrayList<>();
    /**
     * Names and ids of the accepted zones; submit sends the ids. After loading, these refer to the
     * same list objects as the "new" lists below, so clearing one pair in onActivityResult also
     * clears the other.
     */
    private ArrayList<String> zonearrlist = new ArrayList<>();
    private ArrayList<Integer> zonearridlist = new ArrayList<>();
    private ArrayList<String> zonearrlistnew = new ArrayList<>();
    private ArrayList<Integer> zonearridlistnew = new ArrayList<>();
    private SessionManager userSession;
    /**
     * The last view inflated by this fragment instance.
     */
    private View view;
    /**
     * Runs when the picker's set button is pressed, and the isShown check ignores calls that
     * arrive while the picker widget is not on screen. The chosen date is stored as the new lower
     * bound, converted from dd-MM-yyyy to yyyy-MM-dd and shown in the expiry field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {

            if (view.isShown()) {
                OthersFragment.this.day = day;
                OthersFragment.this.year = year;
                // DatePicker months are zero-based and kept that way; +1 gives the calendar month
                // used in the dd-MM-yyyy text.
                OthersFragment.this.month = month;
                // The parts are not zero padded: a picker month of 2 with day 5 gives "5-3-"
                // followed by the year, and the dd-MM-yyyy pattern is handed to AppCalendar.format
                // to parse it.
                sourceDate = new StringBuilder().append(OthersFragment.this.day)
                        .append("-").append(OthersFragment.this.month + 1).append("-").append(OthersFragment.this.year);
                serverFormatDate = AppCalendar.format(sourceDate.toString(), "dd-MM-yyyy", "yyyy-MM-dd");
                etExpireDate.setText(serverFormatDate);
            }
        }
    };

    /**
     * Builds the whole form. It finds the widgets, wires the checkbox parent-child rules, fills
     * the fields from the shared vendor model, makes everything read-only, and attaches the edit,
     * cancel, zone, account-type and submit listeners. Any earlier view is detached from its
     * parent before a new one is inflated. An exception inside the large try block is only
     * printed, and the code after the block still runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_inventery_info, container, false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // The session's vendor id is sent with every profile edit. The calendar fields are
            // read once here, so the default expiry date and the picker's lower bound both start
            // at today.
            userSession = new SessionManager(getActivity());
            vnd_id = String.valueOf(userSession.getVnd_id());
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            /** Casting UI With ID*/
            cb_airport_transfer = (CheckBox) view.findViewById(R.id.cb_airport_transfer);
            cb_daily_rental = (CheckBox) view.findViewById(R.id.cb_daily_rental);

            cb_local = (CheckBox) view.findViewById(R.id.cb_local);
            // Checking or unchecking the local parent sets both of its children, airport transfer
            // and daily rental, to the same state.
            cb_local.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cb_local.isChecked()) {
                        cb_airport_transfer.setChecked(true);
                        cb_daily_rental.setChecked(true);
                    } else {
                        cb_airport_transfer.setChecked(false);
                        cb_daily_rental.setChecked(false);
                    }
                }
            });

            // A child keeps its parent in step. Checking daily rental checks local, and unchecking
            // it clears local only when airport transfer is also off, so local stays checked while
            // at least one child is. For example, with both children checked, unchecking daily
            // rental leaves local checked.
            cb_daily_rental.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cb_daily_rental.isChecked()) {
                        cb_local.setChecked(true);
                    } else {
                        if (!cb_airport_transfer.isChecked())
                            cb_local.setChecked(false);

                    }
                }
            });

            // Same rule as for daily rental: checking airport transfer checks local, and
            // unchecking it clears local only when daily rental is also off.
            cb_airport_transfer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cb_airport_transfer.isChecked()) {
                        cb_local.setChecked(true);
                    } else {
                        if (!cb_daily_rental.isChecked())
                            cb_local.setChecked(false);
                    }

                }
            });

            cb_one_way = (CheckBox) view.findViewById(R.id.cb_one_way);
            cb_round_trip = (CheckBox) view.findViewById(R.id.cb_round_trip);
            cb_package = (CheckBox) view.findViewById(R.id.cb_package);

            cb_outstation = (CheckBox) view.findViewById(R.id.cb_outstation);
            // The outstation parent sets all three of its children, one way, round trip and
            // package, to its own state.
            cb_outstation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (cb_outstation.isChecked()) {
                        cb_one_way.setChecked(true);
                        cb_round_trip.setChecked(true);
                        cb_package.setChecked(true);
                    } else {
                        cb_one_way.setChecked(false);
                        cb_round_trip.setChecked(false);
                        cb_package.setChecked(false);
                    }
                }
            });

            // Checking any outstation child checks outstation, and unchecking one clears
            // outstation only when the other two are also off. The round trip and package
            // listeners below follow the same rule with their own two siblings.
            cb_one_way.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (cb_one_way.isChecked()) {
                        cb_outstation.setChecked(true);
                    } else {
                        if (!cb_round_trip.isChecked() && !cb_package.isChecked())
                            cb_outstation.setChecked(false);
                    }
                }
            });

            cb_round_trip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (cb_round_trip.isChecked()) {
                        cb_outstation.setChecked(true);
                    } else {
                        if (!cb_one_way.isChecked() && !cb_package.isChecked())
                            cb_outstation.setChecked(false);
                    }
                }
            });

            cb_package.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (cb_package.isChecked()) {
                        cb_outstation.setChecked(true);
                    } else {
                        if (!cb_one_way.isChecked() && !cb_round_trip.isChecked())
                            cb_outstation.setChecked(false);
                    }
                }
            });

            cb_last_mnt_bkg = (CheckBox) view.findViewById(R.id.cb_last_mnt_bkg);
            cb_tempo = (CheckBox) view.findViewById(R.id.cb_tempo);

            btnSubmit_cabs = (Button) view.findViewById(R.id.btnAdd);

            autoHomeZone = (AutoCompleteTextView) view.findViewById(R.id.autoHomeZone);
            etSedanCount = (EditText) view.findViewById(R.id.etSedanCount);
            etSedanRate = (EditText) view.findViewById(R.id.etSedanRate);
            etConpactCount = (EditText) view.findViewById(R.id.etConpactCount);
            etCompactRate = (EditText) view.findViewById(R.id.etCompactRate);
            etSuvCount = (EditText) view.findViewById(R.id.etSuvCount);
            etSuvRate = (EditText) view.findViewById(R.id.etSuvRate);
            etBnkName = (EditText) view.findViewById(R.id.etBnkName);
            etBnkBranch = (EditText) view.findViewById(R.id.etBnkBranch);
            etAccountNo = (EditText) view.findViewById(R.id.etAccountNo);
            etCode = (EditText) view.findViewById(R.id.etCode);
            etBname = (EditText) view.findViewById(R.id.etBname);
            etnotes = (EditText) view.findViewById(R.id.etnotes);
            etPAN = (EditText) view.findViewById(R.id.etPAN);
            etAadhar = (EditText) view.findViewById(R.id.etAadhar);
            etVoter = (EditText) view.findViewById(R.id.etVoter);
            etDriverLicence = (EditText) view.findViewById(R.id.etDriverLicence);
            etExpireDate = (EditText) view.findViewById(R.id.etExpireDate);
            // Today's date as d-M-yyyy without padding, reformatted to yyyy-MM-dd. This value is
            // the floor for the expiry date shown when the profile is loaded.
            sourceDate = new StringBuilder().append(day)
                    .append("-").append(month + 1).append("-").append(year);
            serverFormatDate = AppCalendar.format(sourceDate.toString(), "dd-MM-yyyy", "yyyy-MM-dd");

            driverSelectionState = (Spinner) view.findViewById(R.id.spDriverState);
            ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
            ll_edit_profile = (LinearLayout) view.findViewById(R.id.ll_edit_profile);
            btnCancel = (Button) view.findViewById(R.id.btn_Cancel);

            reg_Act = (RadioGroup) view.findViewById(R.id.reg_Act);
            RbSaving = (RadioButton) view.findViewById(R.id.RbSaving);
            RbCurr = (RadioButton) view.findViewById(R.id.RbCurr);
            tvzone = (TextView) view.findViewById(R.id.tvZone);
            tvzoneReturn = (TextView) view.findViewById(R.id.tvzoneReturn);

            // One client instance holds the parameters and headers that both request methods read,
            // and zoneparse turns the stored zone JSON into Zone objects.
            oHttpadmClient = new VolleyVendorClient(getActivity());
            zoneparse = new ZoneJsonParser(getActivity());

            // The zone list is parsed synchronously, so the spinner shows only around the parse.
            // With a threshold of 1, the home-zone field suggests zones after a single typed
            // character.
            ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
            Zonelist = zoneparse.zoneList(AppData.zone_list);
            final AutocomZoneAdapter adapter = new AutocomZoneAdapter
                    (getActivity(), R.layout.activity_inventery_info, R.id.spin_item, Zonelist);
            autoHomeZone.setThreshold(1);
            autoHomeZone.setAdapter(adapter);
            ProgressDialogClass.DialogEnd();

            // This branch runs when ProfileActivityNew holds a vendor model. Each field is copied
            // from it, and then the inputs are disabled. An exception during the copy is printed
            // and sent to Sentry, and the fields after the failing step keep the values the layout
            // gave them.
            if (ProfileActivityNew.vendormodel != null) {
                VendorModel vendormodel = ProfileActivityNew.vendormodel;

                try {
                    String zoneId = filterNullValue(vendormodel.getVnd_home_zone());
                    if (!zoneId.isEmpty() && zoneId != null) {
                        if (!zoneId.equalsIgnoreCase("")) {
                            // The stored home zone seeds zone_id, so submit sends it even if the
                            // vendor never picks a zone from the suggestions. The same value is
                            // shown as the field text.
                            zone_id = zoneId;
                            try {
                                autoHomeZone.setText(zone_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                                autoHomeZone.setText("");
                            }
                        }
                    }
                    etSedanCount.setText(vendormodel.getVnd_sedan_count());
                    etSuvCount.setText(vendormodel.getVnd_suv_count());
                    etConpactCount.setText(vendormodel.getVnd_compact_count());
                    etBnkName.setText(vendormodel.getVnd_bank_name());
                    etBnkBranch.setText(vendormodel.getVnd_bank_branch());
                    etAccountNo.setText(vendormodel.getVnd_bank_account_no());
                    etCode.setText(vendormodel.getVnd_bank_ifsc());
                    etnotes.setText(vendormodel.getVnd_notes());
                    etBname.setText(vendormodel.getVnd_beneficiary_name());
                    etPAN.setText(vendormodel.getVnd_pan_no());
                    etVoter.setText(vendormodel.getVnd_voter_no());
                    etAadhar.setText(vendormodel.getVnd_aadhar_no());
                    etDriverLicence.setText(vendormodel.getVnd_licence_no());

                    // Each "1" flag checks its box and records the flag for Cancel. setChecked
                    // does not fire the OnClickListener wiring above, so the parent boxes are not
                    // updated here and are worked out explicitly afterwards.
                    if (vendormodel.getIsAirPortTransfer().equals("1")) {
                        cb_airport_transfer.setChecked(true);
                        isAirportTransSelected = true;
                    }

                    if (vendormodel.getIsDailyRental().equals("1")) {
                        cb_daily_rental.setChecked(true);
                        isDailyRentalSelected = true;
                    }

                    if (vendormodel.getIsOneWay().equals("1")) {
                        cb_one_way.setChecked(true);
                        isOneWaySelected = true;
                    }

                    if (vendormodel.getIsRoundTrip().equals("1")) {
                        cb_round_trip.setChecked(true);
                        isRoundTripSelected = true;
                    }

                    if (vendormodel.getIsPackage().equals("1")) {
                        cb_package.setChecked(true);
                        isPckgSelected = true;
                    }

                    if (vendormodel.getIsLatMinute().equals("1")) {
                        cb_last_mnt_bkg.setChecked(true);
                        isLastMntSelected = true;
                    }

                    if (vendormodel.getIsTempoTraveller().equals("1")) {
                        cb_tempo.setChecked(true);
                        isTempoTravellerSelected = true;
                    }

                    // Parents are derived from their children: local is checked when airport
                    // transfer or daily rental is, and outstation when one way, round trip or
                    // package is. The matching parent flags are stored for Cancel.
                    if (cb_airport_transfer.isChecked() || cb_daily_rental.isChecked()) {
                        cb_local.setChecked(true);
                        isLocalBsnsSelected = true;
                    }

                    if (cb_one_way.isChecked() || cb_round_trip.isChecked() || cb_package.isChecked()) {
                        cb_outstation.setChecked(true);
                        isOutBsnsSelected = true;
                    }

                    // The expiry field shows the later of today and the stored licence expiry. A
                    // stored expiry already in the past is replaced by today's date, a future one
                    // is shown as stored, and an empty stored value also shows today.
                    Date maxDate = AppCalendar.StringToDate(serverFormatDate, "yyyy-MM-dd");
                    if (!vendormodel.getVnd_license_exp_date().equalsIgnoreCase("")) {
                        Date licenceExpDate = AppCalendar.StringToDate(vendormodel.getVnd_license_exp_date(), "yyyy-MM-dd");
                        if (maxDate.after(licenceExpDate))
                            etExpireDate.setText(AppCalendar.DateToString(maxDate, "yyyy-MM-dd"));
                        else
                            etExpireDate.setText(AppCalendar.DateToString(licenceExpDate, "yyyy-MM-dd"));
                    } else
                        etExpireDate.setText(AppCalendar.DateToString(maxDate, "yyyy-MM-dd"));

                    // Only "1" selects current and sets ac_type to "1". "0" and any other value
                    // select savings and leave ac_type at its default "0".
                    if (vendormodel.getVnd_account_type().equalsIgnoreCase("0"))
                        RbSaving.setChecked(true);
                    else if (vendormodel.getVnd_account_type().equalsIgnoreCase("1")) {
                        RbCurr.setChecked(true);
                        ac_type = "1";
                    } else
                        RbSaving.setChecked(true);

                    // Accepted zones arrive as comma-separated ids such as "3, 7,12,". processLine
                    // turns that into [3, 7, 12], because split drops the trailing empty entry and
                    // each part is trimmed. Each id is looked up in Zonelist and its name appended
                    // in id order. An id with no matching zone adds no name but stays in the id
                    // list. The raw string is kept in dataaccept for the picker.
                    String vnd_accepted_zone = vendormodel.getVnd_accepted_zone().trim();
                    if (vnd_accepted_zone != null && !vnd_accepted_zone.isEmpty()) {
                        dataaccept = vnd_accepted_zone;
                        zonearridlistnew = processLine(Arrays.asList(vnd_accepted_zone.trim().split(",")));
                        for (int i = 0; i < zonearridlistnew.size(); i++) {
                            for (int y = 0; y < Zonelist.size(); y++) {
                                // The Integer from the list is unboxed and compared with the int
                                // from parseInt, so the comparison is numeric, not by reference.
                                if (zonearridlistnew.get(i) == Integer.parseInt(Zonelist.get(y).getId())) {
                                    zonearrlistnew.add(Zonelist.get(y).getname());
                                    break;
                                }
                            }
                        }
                        // ArrayList.toString gives "[A, B]", and removing the brackets leaves "A,
                        // B" for display.
                        tvzone.setText(zonearrlistnew.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                        // The working lists now point at the same objects as the freshly built
                        // lists, not at copies.
                        zonearridlist = zonearridlistnew;
                        zonearrlist = zonearrlistnew;
                    }

                    // Read-only look: each input is disabled and given a transparent background,
                    // which the edit handler later swaps for a gray one.
                    autoHomeZone.setEnabled(false);
                    autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etSedanCount.setEnabled(false);
                    etSedanCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etConpactCount.setEnabled(false);
                    etConpactCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etSuvCount.setEnabled(false);
                    etSuvCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBnkName.setEnabled(false);
                    etBnkName.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBnkBranch.setEnabled(false);
                    etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etAccountNo.setEnabled(false);
                    etAccountNo.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etCode.setEnabled(false);
                    etCode.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBname.setEnabled(false);
                    etBname.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etnotes.setEnabled(false);
                    etnotes.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etPAN.setEnabled(false);
                    etPAN.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etAadhar.setEnabled(false);
                    etAadhar.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etDriverLicence.setEnabled(false);
                    etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etExpireDate.setEnabled(false);
                    etExpireDate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etVoter.setEnabled(false);
                    etVoter.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    driverSelectionState.setClickable(false);

                    reg_Act.setEnabled(false);
                    RbSaving.setEnabled(false);
                    RbCurr.setEnabled(false);
                    tvzoneReturn.setEnabled(false);
                    tvzoneReturn.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    // This runs last in the block, so the state spinner is filled and positioned
                    // only after every earlier step has succeeded.
                    loadStateData(vendormodel.getDrv_issue_auth());

                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            } else {
                // Same copy-and-lock sequence as above, except that the fleet counts are checked
                // for null and the service checkboxes and their flags are not touched.
                try {
                    VendorModel vendormodel = ProfileActivityNew.vendormodel;
                    if (vendormodel != null) {
                        String zoneId = filterNullValue(vendormodel.getVnd_home_zone());
                        if (!zoneId.equalsIgnoreCase("")) {
                            zone_id = zoneId;
                            try {
                                autoHomeZone.setText(zoneId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                autoHomeZone.setText("");
                            }
                        }
                    }

                    if (vendormodel.getVnd_sedan_count() != null)
                        etSedanCount.setText(vendormodel.getVnd_sedan_count());

                    if (vendormodel.getVnd_suv_count() != null)
                        etSuvCount.setText(vendormodel.getVnd_suv_count());

                    if (vendormodel.getVnd_compact_count() != null)
                        etConpactCount.setText(vendormodel.getVnd_compact_count());

                    etBnkName.setText(vendormodel.getVnd_bank_name());
                    etBnkBranch.setText(vendormodel.getVnd_bank_branch());
                    etAccountNo.setText(vendormodel.getVnd_bank_account_no());
                    etCode.setText(vendormodel.getVnd_bank_ifsc());
                    etnotes.setText(vendormodel.getVnd_notes());
                    etBname.setText(vendormodel.getVnd_beneficiary_name());
                    etPAN.setText(vendormodel.getVnd_pan_no());
                    etVoter.setText(vendormodel.getVnd_voter_no());
                    etAadhar.setText(vendormodel.getVnd_aadhar_no());
                    etDriverLicence.setText(vendormodel.getVnd_licence_no());
                    Date maxDate = AppCalendar.StringToDate(serverFormatDate, "yyyy-MM-dd");

                    if (!vendormodel.getVnd_license_exp_date().equalsIgnoreCase("")) {
                        Date licenceExpDate = AppCalendar.StringToDate(vendormodel.getVnd_license_exp_date(), "yyyy-MM-dd");
                        if (maxDate.after(licenceExpDate))
                            etExpireDate.setText(AppCalendar.DateToString(maxDate, "yyyy-MM-dd"));
                        else
                            etExpireDate.setText(AppCalendar.DateToString(licenceExpDate, "yyyy-MM-dd"));
                    } else
                        etExpireDate.setText(AppCalendar.DateToString(maxDate, "yyyy-MM-dd"));

                    if (vendormodel.getVnd_account_type().equalsIgnoreCase("0")) {
                        RbSaving.setChecked(true);
                    } else if (vendormodel.getVnd_account_type().equalsIgnoreCase("1")) {
                        RbCurr.setChecked(true);
                    } else {
                        RbSaving.setChecked(true);
                    }

                    String vnd_accepted_zone = vendormodel.getVnd_accepted_zone().trim();
                    if (vnd_accepted_zone != null && !vnd_accepted_zone.isEmpty()) {
                        dataaccept = vnd_accepted_zone;
                        zonearridlistnew = processLine(Arrays.asList(vnd_accepted_zone.trim().split(",")));
                        for (int i = 0; i < zonearridlistnew.size(); i++) {
                            for (int y = 0; y < Zonelist.size(); y++) {
                                if (zonearridlistnew.get(i) == Integer.parseInt(Zonelist.get(y).getId())) {
                                    zonearrlistnew.add(Zonelist.get(y).getname());
                                    break;
                                }
                            }
                        }
                        tvzone.setText(zonearrlistnew.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                        zonearridlist = zonearridlistnew;
                        zonearrlist = zonearrlistnew;
                    }

                    autoHomeZone.setEnabled(false);
                    autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etSedanCount.setEnabled(false);
                    etSedanCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etConpactCount.setEnabled(false);
                    etConpactCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etSuvCount.setEnabled(false);
                    etSuvCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBnkName.setEnabled(false);
                    etBnkName.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBnkBranch.setEnabled(false);
                    etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etAccountNo.setEnabled(false);
                    etAccountNo.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etCode.setEnabled(false);
                    etCode.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBname.setEnabled(false);
                    etBname.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etnotes.setEnabled(false);
                    etnotes.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etPAN.setEnabled(false);
                    etPAN.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etAadhar.setEnabled(false);
                    etAadhar.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etDriverLicence.setEnabled(false);
                    etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etExpireDate.setEnabled(false);
                    etExpireDate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etVoter.setEnabled(false);
                    etVoter.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    driverSelectionState.setClickable(false);

                    reg_Act.setEnabled(false);
                    RbSaving.setEnabled(false);
                    RbCurr.setEnabled(false);
                    tvzoneReturn.setEnabled(false);
                    tvzoneReturn.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    loadStateData(vendormodel.getDrv_issue_auth());
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }

            // Opens the expiry date picker through showDialog with DIALOG_DATE. onCreateDialog
            // below turns that into a DatePickerDialog bounded below by the stored date.
            etExpireDate.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                public void onClick(View v) {
                    showDialog(DIALOG_DATE);
                }
            });

            // Leaves edit mode. isReadOnly is false while the cancel button is visible, so each
            // setEnabled(isReadOnly) call here disables its widget.
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btnSubmit_cabs.setEnabled(isReadOnly);

                    // The checkboxes are restored from the flags captured when the profile was
                    // loaded or last saved, discarding any toggles made during this edit.
                    if (isAirportTransSelected) {
                        cb_airport_transfer.setChecked(true);
                    } else {
                        cb_airport_transfer.setChecked(false);
                    }

                    if (isDailyRentalSelected) {
                        cb_daily_rental.setChecked(true);
                    } else {
                        cb_daily_rental.setChecked(false);
                    }

                    if (isOneWaySelected) {
                        cb_one_way.setChecked(true);
                    } else {
                        cb_one_way.setChecked(false);
                    }

                    if (isRoundTripSelected) {
                        cb_round_trip.setChecked(true);
                    } else {
                        cb_round_trip.setChecked(false);
                    }

                    if (isPckgSelected) {
                        cb_package.setChecked(true);
                    } else {
                        cb_package.setChecked(false);
                    }

                    if (isLastMntSelected) {
                        cb_last_mnt_bkg.setChecked(true);
                    } else {
                        cb_last_mnt_bkg.setChecked(false);
                    }

                    if (isLocalBsnsSelected) {
                        cb_local.setChecked(true);
                    } else {
                        cb_local.setChecked(false);
                    }

                    if (isOutBsnsSelected) {
                        cb_outstation.setChecked(true);
                    } else {
                        cb_outstation.setChecked(false);
                    }

                    if (isTempoTravellerSelected) {
                        cb_tempo.setChecked(true);
                    } else {
                        cb_tempo.setChecked(false);
                    }

                    // The restored checkboxes become unclickable again, to match the read-only
                    // state.
                    changeServiceOptionCheckBoxes(false);

                    autoHomeZone.setEnabled(isReadOnly);
                    autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etSedanCount.setEnabled(isReadOnly);
                    etSedanCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etConpactCount.setEnabled(isReadOnly);
                    etConpactCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etSuvCount.setEnabled(isReadOnly);
                    etSuvCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBnkName.setEnabled(isReadOnly);
                    etBnkName.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBnkBranch.setEnabled(isReadOnly);
                    etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etAccountNo.setEnabled(isReadOnly);
                    etAccountNo.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etCode.setEnabled(isReadOnly);
                    etCode.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etBname.setEnabled(isReadOnly);
                    etBname.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etnotes.setEnabled(isReadOnly);
                    etnotes.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etPAN.setEnabled(isReadOnly);
                    etPAN.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etAadhar.setEnabled(isReadOnly);
                    etAadhar.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etVoter.setEnabled(isReadOnly);
                    etVoter.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etDriverLicence.setEnabled(isReadOnly);
                    etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etExpireDate.setEnabled(isReadOnly);
                    etExpireDate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    driverSelectionState.setClickable(isReadOnly);
                    reg_Act.setEnabled(isReadOnly);
                    RbSaving.setEnabled(isReadOnly);
                    RbCurr.setEnabled(isReadOnly);
                    tvzone.setEnabled(isReadOnly);
                    tvzone.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    tvzoneReturn.setEnabled(isReadOnly);

                    // Flipping the flag after the calls means the next edit tap sees true and
                    // enables the widgets.
                    isReadOnly = true;
                    ll_button.setVisibility(View.GONE);
                    ll_edit_profile.setVisibility(View.VISIBLE);
                }
            });

            // Enters edit mode. This button is visible only in read-only mode, so isReadOnly is
            // true and each setEnabled call enables its widget. The checkboxes become clickable
            // and the soft keyboard is requested for the notes field. The edit button turns
            // INVISIBLE, which keeps its layout space, while the save and cancel row appears.
            ll_edit_profile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changeServiceOptionCheckBoxes(true);

                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etnotes, InputMethodManager.SHOW_IMPLICIT);

                    btnSubmit_cabs.setEnabled(isReadOnly);
                    autoHomeZone.setEnabled(isReadOnly);
                    autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etSedanCount.setEnabled(isReadOnly);
                    etSedanCount.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etConpactCount.setEnabled(isReadOnly);
                    etConpactCount.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etSuvCount.setEnabled(isReadOnly);
                    etSuvCount.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etBnkName.setEnabled(isReadOnly);
                    etBnkName.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etBnkBranch.setEnabled(isReadOnly);
                    etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etAccountNo.setEnabled(isReadOnly);
                    etAccountNo.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etCode.setEnabled(isReadOnly);
                    etCode.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etBname.setEnabled(isReadOnly);
                    etBname.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etnotes.setEnabled(isReadOnly);
                    etnotes.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etPAN.setEnabled(isReadOnly);
                    etPAN.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etAadhar.setEnabled(isReadOnly);
                    etAadhar.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etVoter.setEnabled(isReadOnly);
                    etVoter.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etDriverLicence.setEnabled(isReadOnly);
                    etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    etExpireDate.setEnabled(isReadOnly);
                    etExpireDate.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    driverSelectionState.setClickable(isReadOnly);

                    reg_Act.setEnabled(isReadOnly);
                    RbSaving.setEnabled(isReadOnly);
                    RbCurr.setEnabled(isReadOnly);
                    tvzone.setEnabled(isReadOnly);
                    etnotes.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    tvzoneReturn.setEnabled(isReadOnly);

                    // Set after the widgets are enabled, so Cancel and the save response, which
                    // read it next, disable them.
                    isReadOnly = false;

                    ll_button.setVisibility(View.VISIBLE);
                    ll_edit_profile.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered outside the try, so ac_type follows the radio buttons even when the setup
        // above threw.
        reg_Act.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                if (RbSaving.isChecked()) {
                    ac_type = "0";
                } else if (RbCurr.isChecked()) {
                    ac_type = "1";
                }
            }
        });

        // Fetches the zone list for the current home zone, but only when the client reports a
        // connection; taps while offline do nothing. The zone id is wrapped as {"zon_id": id} and
        // stored as the shared "data" parameter, which the request reads back in getParams.
        tvzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (oHttpadmClient.isConnected()) {
                        oHttpEIClient = oHttpadmClient.getHttpInstance();

                        JSONObject obj = new JSONObject();
                        obj.put("zon_id", zone_id);

                        oHttpadmClient.setParam("data", obj.toString());
                        volleyRequestZone("vendor/vehicletype/zone_list", Request.Method.POST);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Picking a suggestion stores the id the adapter reports for that row as zone_id, which
        // submit sends as the home zone. The field is then rewritten with the trimmed text.
        autoHomeZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> autoCompleteTextView, View view, int i, long id) {
                vnd_name = autoHomeZone.getText().toString().trim();
                zone_id = String.valueOf(id);
                try {
                    autoHomeZone.setText(vnd_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Builds and posts the profile. A null vendor id logs the user out instead. At least one
        // of the local or outstation parents must be checked, otherwise only a toast is shown.
        btnSubmit_cabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (vnd_id != null) {
                        if (cb_local.isChecked() || cb_outstation.isChecked()) {
                            JSONObject jsonObject;
                            JSONObject jsonObjectdata = new JSONObject();
                            try {
                                jsonObjectdata.put("vnd_id", vnd_id);
                                // The id list is flattened for the server: [3, 7, 12] prints as
                                // "[3, 7, 12]", then loses its brackets and whitespace to become
                                // "3,7,12". An empty list leaves the key out.
                                if (zonearridlist != null && zonearridlist.size() > 0) {
                                    jsonObjectdata.put("vnd_accepted_zone", zonearridlist.toString().
                                            replaceAll("\\[", "").replaceAll("\\]", "").
                                            replaceAll("\\s", "").trim());
                                }
                                if (zone_id != null) {
                                    jsonObjectdata.put("vnd_home_zone", zone_id);
                                }
                                // Notes, compact count, bank name, branch and account number are
                                // sent only when non-blank. The sedan and SUV counts are always
                                // sent, even as empty strings.
                                if (!etnotes.getText().toString().equalsIgnoreCase("")) {
                                    jsonObjectdata.put("vnd_notes", etnotes.getText().toString().trim());

                                }
                                jsonObjectdata.put("vnd_sedan_count", etSedanCount.getText().toString().trim());
                                if (etConpactCount.getText().toString() != null &&
                                        !etConpactCount.getText().toString().trim().equals(""))
                                    jsonObjectdata.put("vnd_compact_count", etConpactCount.getText().toString());
                                jsonObjectdata.put("vnd_suv_count", etSuvCount.getText().toString());
                                if (etBnkName.getText().toString() != null &&
                                        !etBnkName.getText().toString().trim().equals(""))
                                    jsonObjectdata.put("vnd_bank_name", etBnkName.getText().toString());
                                if (etBnkBranch.getText().toString() != null &&
                                        !etBnkBranch.getText().toString().trim().equals(""))
                                    jsonObjectdata.put("vnd_bank_branch", etBnkBranch.getText().toString());
                                if (etAccountNo.getText().toString() != null &&
                                        !etAccountNo.getText().toString().trim().equals(""))
                                    jsonObjectdata.put("vnd_bank_account_no", etAccountNo.getText().toString());
                                if (ac_type != null)
                                    jsonObjectdata.put("vnd_account_type", ac_type);
                                if (etCode.getText().toString() != null)
                                    jsonObjectdata.put("vnd_bank_ifsc", etCode.getText().toString());
                                if (etBname.getText().toString() != null)
                                    jsonObjectdata.put("vnd_beneficiary_name", etBname.getText().toString());
                                if (etPAN.getText().toString() != null)
                                    jsonObjectdata.put("vnd_pan_no", etPAN.getText().toString());
                                if (etAadhar.getText().toString() != null)
                                    jsonObjectdata.put("vnd_aadhaar_no", etAadhar.getText().toString());
                                if (etVoter.getText().toString() != null)
                                    jsonObjectdata.put("vnd_voter_no", etVoter.getText().toString());
                                if (etDriverLicence.getText().toString() != null)
                                    jsonObjectdata.put("vnd_license_no", etDriverLicence.getText().toString());
                                try {
                                    if (etExpireDate.getText().toString() != null)
                                        jsonObjectdata.put("vnd_license_exp_date", etExpireDate.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The state is sent only when the spinner is not on the
                                // placeholder, compared ignoring case. The chosen name is turned
                                // back into its id through hashmapstate, so loadStateData must
                                // already have filled that map.
                                if (!driverSelectionState.getSelectedItem().toString().equalsIgnoreCase("Select State")) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                        Toast.makeText(getContext(), "Please select your state", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    jsonObjectdata.put("vnd_license_issue_auth",
                                            getStateIdFromValue(hashmapstate, driverSelectionState.getSelectedItem().toString()));
                                }

                                // Service codes are added in this fixed order, not in the order
                                // the boxes were ticked. With airport transfer and one way
                                // checked, the array prints "[4,1]", and that string, not a nested
                                // array, is what goes under serviceType.
                                JSONArray servicetypearray = new JSONArray();

                                if (cb_airport_transfer.isChecked()) {
                                    servicetypearray.put(AIRPORT_TRANSFER);
                                }
                                if (cb_daily_rental.isChecked()) {
                                    servicetypearray.put(DAILY_RENTAL);
                                }
                                if (cb_one_way.isChecked()) {
                                    servicetypearray.put(ONE_WAY);
                                }
                                if (cb_round_trip.isChecked()) {
                                    servicetypearray.put(ROUND_TRIP);
                                }
                                if (cb_package.isChecked()) {
                                    servicetypearray.put(PACKAGES);
                                }
                                if (cb_last_mnt_bkg.isChecked()) {
                                    servicetypearray.put(LAST_MINUTE);
                                }

                                jsonObjectdata.put("serviceType", String.valueOf(servicetypearray));

                                // Tempo is the only cab type. The key holds "[4]" when tempo is
                                // checked and "[]" otherwise, again as a string.
                                JSONArray carTypeArray = new JSONArray();
                                if (cb_tempo.isChecked()) {
                                    carTypeArray.put(TEMPO_TRAVELLER);
                                }

                                jsonObjectdata.put("cabType", String.valueOf(carTypeArray));
                                jsonObject = jsonObjectdata;
                                String data = jsonObject.toString();

                                // The profile JSON is sent as a string inside an outer object with
                                // vendorPic "0", and the outer object is stored as the shared
                                // "data" parameter before volleyRequest reads it. other becomes 2
                                // here, which changes the error code suffix for this failure and
                                // later ones. Nothing is sent when the client reports no
                                // connection.
                                if (oHttpadmClient.isConnected()) {
                                    other = 2;
                                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                                    JSONObject obj = new JSONObject();
                                    obj.put("data", data);
                                    obj.put("vendorPic", "0");
                                    oHttpadmClient.setParam("data", obj.toString());
                                    volleyRequest("vendor/users/edit", Request.Method.POST);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Sentry.captureException(e);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please select atleast one business type (outstation or local).", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        userSession.logoutUser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        });

        new_option1 = (TextView) view.findViewById(R.id.new_option1);
        new_option2 = (TextView) view.findViewById(R.id.new_option2);
        new_option3 = (TextView) view.findViewById(R.id.new_option3);
        new_option4 = (TextView) view.findViewById(R.id.new_option4);
        Animation animationup = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        new_option1.startAnimation(animationup);
        new_option2.startAnimation(animationup);
        new_option3.startAnimation(animationup);
        new_option4.startAnimation(animationup);

        // The service checkboxes start unclickable whatever the model held, so the vendor can
        // change them only after tapping the edit button.
        changeServiceOptionCheckBoxes(false);
        return view;
    }

    /**
     * This uses setClickable rather than setEnabled. The boxes keep their normal look and can
     * still be changed from code, but taps are ignored while the value is false.
     */
    private void changeServiceOptionCheckBoxes(boolean isEnabled) {
        cb_local.setClickable(isEnabled);
        cb_airport_transfer.setClickable(isEnabled);
        cb_daily_rental.setClickable(isEnabled);
        cb_outstation.setClickable(isEnabled);
        cb_one_way.setClickable(isEnabled);
        cb_round_trip.setClickable(isEnabled);
        cb_package.setClickable(isEnabled);
        cb_last_mnt_bkg.setClickable(isEnabled);
        cb_tempo.setClickable(isEnabled);
    }

    /**
     * Reverse lookup in a map. It returns the key of the first entry, in the map's iteration
     * order, whose value equals the given one, or null when none does. Objects.equals lets a null
     * value match a null entry.
     */
    public <T, E> T getStateIdFromValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Finds where the state for an id sits in the spinner. The id is turned into a name through
     * hashmapstate, and the name is compared with every item. An unknown or null id gives a null
     * name that matches nothing, so the result is 0, the placeholder.
     */
    private int getSpinnerIndex(Spinner spinner, String myString) {
        int index = 0;
        // The last matching position wins
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(hashmapstate.get(myString))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Rebuilds hashmapstate from a new StateModel and lists the state names, sorted
     * alphabetically, after a placeholder at position 0. It then sets the adapter and selects the
     * state for the given id. It must run before submit so that the name-to-id lookup has data.
     */
    private void loadStateData(String DrvIssueAuth) {

        statemodel = new StateModel();
        hashmapstate = statemodel.getStateList();
        Set<Map.Entry<String, String>> entries = hashmapstate.entrySet();

        List<Map.Entry<String, String>> listOfEntries =
                new ArrayList<Map.Entry<String, String>>(entries);
        //Sorting HashMap By Values using comparator
        Collections.sort(listOfEntries, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> entry1,
                               Map.Entry<String, String> entry2) {
                // String.compareTo is case-sensitive, so uppercase letters sort before lowercase
                // ones.
                return entry1.getValue().compareTo(entry2.getValue());
            }
        });

        // Submit compares against "Select State" ignoring case, so this lowercase placeholder
        // still counts as no selection.
        LinkedList<String> AccTypeList = new LinkedList<>();
        AccTypeList.add(0, "select state");
        for (Map.Entry<String, String> mapping : listOfEntries) {
            AccTypeList.add(mapping.getValue());
        }

        if (AccTypeList.size() > 0) {
            // Names are shown with the driver_state_spinner_layout item view and drop down with
            // the platform's simple dropdown item.
            ArrayAdapter<String> sadapter = new ArrayAdapter<String>(getContext(), R.layout.driver_state_spinner_layout, AccTypeList);
            sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            driverSelectionState.setAdapter(sadapter);
        }
        driverSelectionState.setSelection(getSpinnerIndex(driverSelectionState, DrvIssueAuth));
    }

    /**
     * Builds the expiry date picker for DIALOG_DATE, starting at the stored year, month and day.
     * Any other id, or an exception while building, returns null.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DATE:
                try {
                    DatePickerDialog _date = new DatePickerDialog(getActivity(), datePickerListener, year, month, day) {
                        @Override
                        public void onDateChanged(DatePicker view, int year,
                                                  int month, int day) {

                            // Snaps back to the stored date whenever the scrolled date is earlier:
                            // an earlier year, an earlier month in the same year, or an earlier
                            // day in the same month. With a stored zero-based month 5 and day 10,
                            // scrolling to month 4 of the same year, or to day 9 of month 5,
                            // resets the picker.
                            if (year < OthersFragment.this.year)
                                view.updateDate(OthersFragment.this.year, OthersFragment.this.month, OthersFragment.this.day);

                            if (month < OthersFragment.this.month && year == OthersFragment.this.year)
                                view.updateDate(OthersFragment.this.year, OthersFragment.this.month, OthersFragment.this.day);

                            if (day < OthersFragment.this.day && year == OthersFragment.this.year
                                    && month == OthersFragment.this.month)
                                view.updateDate(OthersFragment.this.year, OthersFragment.this.month, OthersFragment.this.day);

                        }
                    };

                    return _date;
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
        }
        return null;
    }

    /**
     * Parses trimmed strings into Integers in order, so " 3" becomes 3. A part that is not a
     * number, including the empty part from "3,,7", raises an IllegalArgumentException wrapping
     * the NumberFormatException. The caller's catch reports it, and the caller's remaining steps
     * do not run.
     */
    private ArrayList<Integer> processLine(List<String> row) {
        ArrayList<Integer> buf = new ArrayList<Integer>();
        for (String s : row) {
            try {
                s = s.trim();
                buf.add(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Not a number: " +
                        s + " at index 0", ex);
            } catch (Exception e) {
                continue;
            }
        }
        return buf;
    }

    /**
     * Posts the profile edit. The URL comes from the HTTP client, while parameters and headers are
     * read from oHttpadmClient when Volley builds the request, so the shared parameter set just
     * before this call is what gets sent. Only responses for vendor/users/edit are handled.
     */
    private void volleyRequest(final String uri, int method) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        final String url = oHttpEIClient.getHostUrl(method, uri);
        stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if ("vendor/users/edit".equals(uri)) {
                                JSONObject result = new JSONObject(response);
                                // On success the spinner closes and the inputs, including the rate
                                // fields, are disabled, because isReadOnly is still false here.
                                // The buttons swap back, and the checkbox states become the new
                                // saved flags, so a later Cancel restores what was just saved.
                                if (result.getString("success").equalsIgnoreCase("true")) {
                                    ProgressDialogClass.DialogEnd();
                                    btnSubmit_cabs.setEnabled(isReadOnly);
                                    autoHomeZone.setEnabled(isReadOnly);
                                    autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etSedanCount.setEnabled(isReadOnly);
                                    etSedanCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etSedanRate.setEnabled(isReadOnly);
                                    etSedanRate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etConpactCount.setEnabled(isReadOnly);
                                    etConpactCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etCompactRate.setEnabled(isReadOnly);
                                    etCompactRate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etSuvCount.setEnabled(isReadOnly);
                                    etSuvCount.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etSuvRate.setEnabled(isReadOnly);
                                    etSuvRate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etBnkName.setEnabled(isReadOnly);
                                    etBnkName.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etBnkBranch.setEnabled(isReadOnly);
                                    etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etAccountNo.setEnabled(isReadOnly);
                                    etAccountNo.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etCode.setEnabled(isReadOnly);
                                    etCode.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etBname.setEnabled(isReadOnly);
                                    etBname.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etnotes.setEnabled(isReadOnly);
                                    etnotes.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etPAN.setEnabled(isReadOnly);
                                    etPAN.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etAadhar.setEnabled(isReadOnly);
                                    etAadhar.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etVoter.setEnabled(isReadOnly);
                                    etVoter.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etDriverLicence.setEnabled(isReadOnly);
                                    etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etExpireDate.setEnabled(isReadOnly);
                                    etExpireDate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    driverSelectionState.setClickable(isReadOnly);
                                    reg_Act.setEnabled(isReadOnly);
                                    RbSaving.setEnabled(isReadOnly);
                                    RbCurr.setEnabled(isReadOnly);
                                    tvzone.setEnabled(isReadOnly);
                                    tvzoneReturn.setEnabled(isReadOnly);
                                    isReadOnly = true;
                                    ll_button.setVisibility(View.GONE);
                                    ll_edit_profile.setVisibility(View.VISIBLE);
                                    changeServiceOptionCheckBoxes(false);
                                    isAirportTransSelected = cb_airport_transfer.isChecked();
                                    isDailyRentalSelected = cb_daily_rental.isChecked();
                                    isOneWaySelected = cb_one_way.isChecked();
                                    isRoundTripSelected = cb_round_trip.isChecked();
                                    isPckgSelected = cb_package.isChecked();
                                    isLastMntSelected = cb_last_mnt_bkg.isChecked();
                                    isLocalBsnsSelected = cb_local.isChecked();
                                    isOutBsnsSelected = cb_outstation.isChecked();
                                    isTempoTravellerSelected = cb_tempo.isChecked();
                                } else {
                                    ProgressDialogClass.DialogEnd();
                                    // "errors" is first read as a string only to test that it is
                                    // present and non-empty. It is then read as an object whose
                                    // values are arrays of messages, and each message is appended
                                    // with a newline. For example, {"vnd_pan_no":["Invalid"]}
                                    // shows "Invalid" followed by a newline. A missing key, or an
                                    // errors value that is not such an object, throws and falls
                                    // through to the generic toast below.
                                    String errors = result.getString("errors");
                                    String errMessage = "";
                                    if (errors != null && !errors.isEmpty()) {
                                        JSONObject errorObj = result.getJSONObject("errors");
                                        Iterator x = errorObj.keys();
                                        while (x.hasNext()) {
                                            String key = (String) x.next();
                                            JSONArray array = errorObj.getJSONArray(key);
                                            for (int i = 0; i < array.length(); i++) {
                                                errMessage += array.getString(i) + "\n";
                                            }
                                        }
                                    } else {
                                        errMessage = "Error occurs";
                                    }
                                    Toast.makeText(getActivity(), errMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                            ProgressDialogClass.DialogEnd();
                            Toast.makeText(getActivity(), "Error occurs", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures are shown with an error code that ends in other, so a
                        // save that fails after one submit ends in 2.
                        ProgressDialogClass.exceptionProcessWithErrorCode(getActivity(), error, "VND-PROFOTHER-SE" + other);
                        ProgressDialogClass.DialogEnd();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return oHttpadmClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }

        };
        // The queue is obtained for this URL with the client's certificate. The value 50000 passed
        // to AppData.geRetryPolicy is ten times the value the zone request uses.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the zone list and opens the picker. On success the data.zones array is stored for
     * the picker, and MultiselectActivity is started with request code 5, way "one" and the
     * current comma-separated accepted ids in dataaccept; onActivityResult handles code 5. If
     * success is false, the server message is shown, and parse errors are reported to Sentry.
     */
    private void volleyRequestZone(final String uri, int method) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        final String url = oHttpEIClient.getHostUrl(method, uri);
        stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getString("success").equalsIgnoreCase("true")) {
                                JSONArray jsonArray = result.getJSONObject("data").getJSONArray("zones");
                                // The accepted zone list is kept globally in AppData and replaced
                                // on every successful fetch. The loaded id and name lists are kept
                                // as they are until the picker returns data.
                                if (AppData.ZonelistAccepted != null && AppData.ZonelistAccepted.length() > 0) {
                                    AppData.ZonelistAccepted = null;
                                }
                                AppData.ZonelistAccepted = jsonArray;

                                ProgressDialogClass.DialogEnd();
                                Intent intent = new Intent(getActivity(), MultiselectActivity.class);
                                intent.putExtra("way", "one");
                                intent.putExtra("data", dataaccept);
                                startActivityForResult(intent, 5);
                            } else {
                                ProgressDialogClass.DialogEnd();
                                String message = result.getString("message");
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            ProgressDialogClass.DialogEnd();
                            // Network failures close the spinner and show an alert with the code
                            // suffix held in other.
                            ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-PROFOTHER-SE" + other);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return oHttpadmClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }

        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    /**
     * Takes the picker's selection for request code 5 whatever the result code, and a null intent
     * changes nothing. Both lists are cleared and refilled from the "hashmap" extra, which maps id
     * to name, in a single pass so ids and names stay aligned by position. For example, {3: A, 7:
     * B} gives ids [3, 7], dataaccept "3,7" and the text "A,B", joined without spaces, unlike the
     * ", " used on load.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5) {
            if (data != null) {
                try {
                    zonearrlist.clear();
                    zonearridlist.clear();

                    HashMap<Integer, String> hashMap = (HashMap<Integer, String>) data.getSerializableExtra("hashmap");
                    for (Integer key : hashMap.keySet()) {
                        System.out.println("id=" + key + " Country=" + hashMap.get(key));
                        zonearridlist.add(key);
                        zonearrlist.add(hashMap.get(key));
                    }
                    // An empty selection empties the lists and the text but leaves dataaccept at
                    // its earlier ids. Submit then omits vnd_accepted_zone because the id list is
                    // empty.
                    if (zonearridlist.size() > 0) {
                        dataaccept = zonearridlist.toString().replaceAll("\\[", "")
                                .replaceAll("\\]", "").replaceAll("\\s", "");
                    }
                    StringBuilder str = new StringBuilder();
                    for (int i = 0; i < zonearrlist.size(); i++) {
                        str.append(zonearrlist.get(i));
                        if (i != zonearrlist.size() - 1) {
                            str.append(",");
                        }
                    }
                    System.out.println(str.toString());
                    tvzone.setText(str.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }
    }
}
