/*
 * Shows and edits a vendor's business profile: home zone, accepted zones, vehicle counts, bank and
 * identity details, licence expiry, issuing state and the service options offered. onCreateView
 * fills the widgets from the shared ProfileActivityNew.vendormodel and then locks them. The edit
 * control unlocks them, and cancel or a successful save locks them again, with isReadOnly tracking
 * the mode. Click listeners keep the local and outstation parent checkboxes in step with their
 * child options. Accepted zones are chosen in MultiselectActivity after a zone-list request and
 * come back through onActivityResult, while save posts a JSON payload with Volley and, on success,
 * records the service selections that cancel restores.
 */
package com.cydetia.activity.user.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.user.MultiselectActivity;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.model.SessionManager;
import com.cydetia.model.StateModel;
import com.cydetia.model.VendorModel;
import com.cydetia.model.Zone;
import com.cydetia.utils.AppCalendar;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.ZoneJsonParser;
import com.cydetia.utils.http.volley.VolleyVendorClient;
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
 * Reads ProfileActivityNew.vendormodel and AppData.zone_list while the view is created, and writes
 * AppData.ZonelistAccepted before it opens the zone picker. Its widgets, lists and flags are
 * fields, so every listener set up in onCreateView works on the same shared state.
 */
public class OthersFragment extends BaseFragment
{
    /**
     * RbSaving maps to ac_type "0" and RbCurr to "1". The group listener registered after the main
     * try in onCreateView keeps ac_type in step with whichever button is checked.
     */
    private RadioButton RbSaving, RbCurr;
    private RadioGroup reg_Act;
    /**
     * Sent as vnd_account_type on save. It starts at "0", which matches the button chosen when the
     * profile holds "0" or any value other than "1".
     */
    private String ac_type = "0";

    /**
     * btnSubmit_cabs sends the edit request. btnCancel leaves edit mode without sending anything.
     */
    private Button btnSubmit_cabs, btnCancel;
    /**
     * Shows the home zone. Picking a suggestion replaces zone_id with the adapter's row id.
     */
    private AutoCompleteTextView autoHomeZone;

    private EditText etSedanCount, etSedanRate, etConpactCount, etCompactRate, etSuvCount, etSuvRate;

    private EditText etBnkName, etBnkBranch, etAccountNo, etCode, etBname, etnotes, etPAN, etAadhar, etVoter, etDriverLicence, etExpireDate;

    /**
     * Lists state names with a "select state" placeholder at position 0, filled by loadStateData.
     */
    private Spinner driverSelectionState;
    /**
     * zone_id is sent as vnd_home_zone and as zon_id when fetching zones. It comes from the
     * profile at load and changes when a home-zone suggestion is picked. vnd_id comes from the
     * session, and save logs the user out when it is null.
     */
    private String zone_id, vnd_id;
    /**
     * The view is held in a field, so one inflated by an earlier call can still be attached to a
     * parent when this method runs again.
     */
    private View view;

    /**
     * ll_button holds the save and cancel controls and shows only in edit mode. ll_edit_profile is
     * the control that enters edit mode and is hidden while editing.
     */
    private LinearLayout ll_button, ll_edit_profile;

    private SessionManager userSession;
    private String vnd_name;

    /**
     * Zone objects parsed from AppData.zone_list. Accepted-zone ids are resolved to names by
     * matching against their ids, so when the list is empty no names can be found.
     */
    private ArrayList<Zone> Zonelist = new ArrayList<Zone>();
    /**
     * zonearrlist holds names and zonearridlist holds ids at matching positions. When the profile
     * has accepted zones, these two fields point at the same list objects as the two "new" lists,
     * so clearing one pair in onActivityResult also clears the other.
     */
    private ArrayList<String> zonearrlist = new ArrayList<String>();
    private ArrayList<Integer> zonearridlist = new ArrayList<Integer>();
    private ArrayList<String> zonearrlistnew = new ArrayList<String>();
    private ArrayList<Integer> zonearridlistnew = new ArrayList<Integer>();
    /**
     * Comma-separated accepted zone ids passed to the picker as "data". It is taken from the
     * profile at load and rebuilt from each non-empty picker result, for example [3, 7] becomes
     * "3,7".
     */
    private String dataaccept;
    /**
     * True while the fields are locked. The edit, cancel and save handlers pass its current value
     * to setEnabled and only then flip it. This works only if edit runs while it is true and
     * cancel or save runs while it is false.
     */
    private boolean isReadOnly = true;
    private TextView tvzone, tvzoneReturn, new_option1, new_option2, new_option3, new_option4;
    /**
     * oHttpadmClient holds the params and headers each request sends. oHttpEIClient is fetched
     * from it just before each request and supplies the host url and the queue. stringRequest and
     * requestQueue hold only the latest request.
     */
    private HttpEIClient oHttpEIClient = null;
    private VolleyVendorClient oHttpadmClient = null;
    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;

    private ZoneJsonParser zoneparse;

    /**
     * The date picker's starting value and lower bound: today at creation, then the last date
     * picked. month is zero-based, as Calendar and DatePicker give it.
     */
    Calendar calendar;
    private int year;
    private int month;
    private int day;
    /**
     * Dialog id that onCreateDialog answers with the date picker. Any other id gets null.
     */
    private static final int DIALOG_DATE = 999;
    /**
     * sourceDate is the unpadded day-month-year text, for example day 5 of month index 0 gives
     * "5-1-" followed by the year. serverFormatDate is the same date as yyyy-MM-dd, and until a
     * date is picked it is today.
     */
    private StringBuilder sourceDate;
    private String serverFormatDate = "";

    /**
     * hashmapstate maps a state id to its name. loadStateData fills it, getSpinnerIndex reads it
     * to preselect the stored state, and save reads it to turn the chosen name back into an id.
     */
    StateModel statemodel;
    HashMap<String, String> hashmapstate = new HashMap<>();
    /**
     * Final character of the error code shown when a request fails. Save sets it to 2 just before
     * the edit request is queued.
     */
    int errorCodeSuffix = 1;

    /**
     * Runs when a date is confirmed. The picked date becomes the new lower bound used by
     * onDateChanged, and the expiry field shows it as yyyy-MM-dd.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Ignores the callback unless the picker's view is on screen, so the fields and the
            // text stay unchanged in that case.
            if (view.isShown()) {
                day = selectedDay;
                year = selectedYear;
                month = selectedMonth;
                // month + 1 because DatePicker months are zero-based, so index 0 is written as 1.
                sourceDate = new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year);
                // Converts to yyyy-MM-dd, the form the stored expiry is compared in and the form
                // sent on save.
                serverFormatDate = AppCalendar.format(sourceDate.toString(), "dd-MM-yyyy", "yyyy-MM-dd");

                etExpireDate.setText(serverFormatDate);
            }
        }
    };


    /**
     * cb_local is the parent of cb_airport_transfer and cb_daily_rental. cb_outstation is the
     * parent of cb_one_way, cb_round_trip and cb_package. cb_last_mnt_bkg and cb_tempo stand
     * alone.
     */
    CheckBox cb_airport_transfer, cb_daily_rental, cb_one_way, cb_round_trip, cb_package, cb_last_mnt_bkg, cb_tempo, cb_local, cb_outstation;
    /**
     * Values sent on save for each ticked box. TEMPO_TRAVELLER goes into its own cabType array, so
     * its 4 is read apart from AIRPORT_TRANSFER's 4, which goes into serviceType.
     */
    int AIRPORT_TRANSFER = 4;
    int DAILY_RENTAL = 9;
    int ONE_WAY = 1;
    int ROUND_TRIP = 2;
    int PACKAGES = 5;
    int LAST_MINUTE = 0;
    int TEMPO_TRAVELLER = 4;

    /**
     * A snapshot of the service selections as loaded from the profile or last saved. Cancel
     * restores the checkboxes from these.
     */
    boolean isAirportTransSelected = false, isDailyRentalSelected = false, isOneWaySelected = false, isRoundTripSelected = false, isPckgSelected = false,
            isLastMntSelected = false, isLocalBsnsSelected = false, isOutBsnsSelected = false, isTempoTravellerSelected = false;
    /**
     * Quoted service label that each checkbox listener passes to the alert dialogs, for example
     * "\"One Way\"".
     */
    String text = "";

    public OthersFragment() {
        // Required empty public constructor
    }

    /**
     * Works in order: bind widgets and checkbox listeners, load zones, fill from the profile and
     * lock, attach the date, cancel and edit handlers, then the account, zone, autocomplete and
     * save handlers, and finally make the service checkboxes unclickable. Exceptions in the main
     * try are logged and the method continues with the steps after it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        try {

            // Inflated with attachToRoot false because the fragment's container attaches the
            // returned view itself.
            view = inflater.inflate(R.layout.fragment_inventery_info, container, false);
            // Fixes the host activity to portrait while this fragment creates its view.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            GLogger.init(getActivity());

            userSession = new SessionManager(getActivity());
            // The vendor id that save sends as vnd_id.
            vnd_id = String.valueOf(userSession.getVnd_id());
// Get Current Date
            calendar = Calendar.getInstance();
            // Today's date, used for the default expiry and as the picker's first lower bound.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            cb_airport_transfer = (CheckBox) view.findViewById(R.id.cb_airport_transfer);
            cb_daily_rental = (CheckBox) view.findViewById(R.id.cb_daily_rental);
            cb_local = (CheckBox) view.findViewById(R.id.cb_local);
            // Ticking the parent ticks both local children, and unticking it clears both.
            // setChecked does not fire OnClickListener, so these updates run no child handler and
            // show no further dialog.
            cb_local.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_local.isChecked()) {
                        text = "\"Local Business\"";
                        alertForStartService(text);
                        cb_airport_transfer.setChecked(true);
                        cb_daily_rental.setChecked(true);
                    } else {
                        text = "\"Local Business\"";
                        alertForStopService(text);
                        cb_airport_transfer.setChecked(false);
                        cb_daily_rental.setChecked(false);
                    }
                }
            });
            // A local child. Ticking it also ticks cb_local. Unticking clears cb_local only when
            // airport transfer is off too, so the parent stays ticked while any child is.
            cb_daily_rental.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_daily_rental.isChecked()) {
                        text = "\"Daily Rentals\"";
                        alertForStartService(text);
                        cb_local.setChecked(true);
                    } else {
                        text = "\"Daily Rentals\"";
                        alertForStopService(text);
                        if (!cb_airport_transfer.isChecked()) {
                            cb_local.setChecked(false);
                        }
                    }
                }
            });
            // Mirrors the daily-rental handler: cb_local is cleared only when both local children
            // are off.
            cb_airport_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_airport_transfer.isChecked()) {
                        text = "\"Airport Transfer\"";
                        alertForStartService(text);
                        cb_local.setChecked(true);
                    } else {
                        text = "\"Airport Transfer\"";
                        alertForStopService(text);
                        if (!cb_daily_rental.isChecked()) {
                            cb_local.setChecked(false);
                        }
                    }
                }
            });
            cb_one_way = (CheckBox) view.findViewById(R.id.cb_one_way);
            cb_round_trip = (CheckBox) view.findViewById(R.id.cb_round_trip);
            cb_package = (CheckBox) view.findViewById(R.id.cb_package);
            cb_outstation = (CheckBox) view.findViewById(R.id.cb_outstation);
            // Ticking the parent ticks all three outstation children, and unticking it clears all
            // three, without firing their handlers.
            cb_outstation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_outstation.isChecked()) {
                        text = "\"OutStation Business\"";
                        alertForStartService(text);
                        cb_one_way.setChecked(true);
                        cb_round_trip.setChecked(true);
                        cb_package.setChecked(true);
                    } else {
                        text = "\"OutStation Business\"";
                        alertForStopService(text);
                        cb_one_way.setChecked(false);
                        cb_round_trip.setChecked(false);
                        cb_package.setChecked(false);
                    }
                }
            });
            // An outstation child. Unticking it clears cb_outstation only when round trip and
            // packages are both off. For example, with one way and packages ticked, unticking one
            // way leaves the parent ticked.
            cb_one_way.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (cb_one_way.isChecked()) {
                        text = "\"One Way\"";
                        alertForStartService(text);
                        cb_outstation.setChecked(true);
                    } else {
                        text = "\"One Way\"";
                        alertForStopService(text);
                        if (!cb_round_trip.isChecked() && !cb_package.isChecked()) {
                            cb_outstation.setChecked(false);
                        }
                    }
                }
            });
            // Same rule as one way: the parent is cleared only when neither one way nor packages
            // stays ticked.
            cb_round_trip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_round_trip.isChecked()) {
                        text = "\"Round Trip\"";
                        alertForStartService(text);
                        cb_outstation.setChecked(true);
                    } else {
                        text = "\"Round Trip\"";
                        alertForStopService(text);

                        if (!cb_one_way.isChecked() && !cb_package.isChecked()) {
                            cb_outstation.setChecked(false);
                        }
                    }
                }
            });
            // Same rule: the parent is cleared only when neither one way nor round trip stays
            // ticked.
            cb_package.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_package.isChecked()) {
                        text = "\"Packages\"";
                        alertForStartService(text);
                        cb_outstation.setChecked(true);
                    } else {
                        text = "\"Packages\"";
                        alertForStopService(text);

                        if (!cb_one_way.isChecked() && !cb_round_trip.isChecked()) {
                            cb_outstation.setChecked(false);
                        }
                    }
                }
            });
            cb_last_mnt_bkg = (CheckBox) view.findViewById(R.id.cb_last_mnt_bkg);
            // Short-notice bookings has no parent box. Its selection flag changes only on load and save.
            cb_last_mnt_bkg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap has already toggled the box before this runs, so the dialog only
                    // informs and does not decide the new state.
                    if (cb_last_mnt_bkg.isChecked()) {
                        text = "\"Short notice bookings\"";
                        alertForStartService(text);
                        cb_last_mnt_bkg.setChecked(true);
                    } else {
                        text = "\"Short notice bookings\"";
                        alertForStopService(text);
                        cb_last_mnt_bkg.setChecked(false);
                    }
                }
            });
            cb_tempo = (CheckBox) view.findViewById(R.id.cb_tempo);

            // The layout's btnAdd is the save button that posts the profile edit.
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
            // Today's date as yyyy-MM-dd, compared below with the stored expiry.
            sourceDate = new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year);
            serverFormatDate = AppCalendar.format(sourceDate.toString(), "dd-MM-yyyy", "yyyy-MM-dd");
            driverSelectionState = (Spinner) view.findViewById(R.id.spDriverState);
            ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
            ll_edit_profile = (LinearLayout) view.findViewById(R.id.ll_edit_profile);
            btnCancel = (Button) view.findViewById(R.id.btn_Cancel);

            reg_Act = (RadioGroup) view.findViewById(R.id.reg_Act);
// Register the radio buttons
            RbSaving = (RadioButton) view.findViewById(R.id.RbSaving);
            RbCurr = (RadioButton) view.findViewById(R.id.RbCurr);

            tvzone = (TextView) view.findViewById(R.id.tvZone);

            tvzoneReturn = (TextView) view.findViewById(R.id.tvzoneReturn);

            oHttpadmClient = new VolleyVendorClient(getActivity());
            zoneparse = new ZoneJsonParser(getActivity());
            // The spinner covers the zone parse, which runs on this thread, and DialogEnd closes
            // it right afterwards.
            ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
            // When AppData.zone_list is null, Zonelist stays empty and the autocomplete gets no
            // adapter.
            if (AppData.zone_list != null) {
                Zonelist = zoneparse.zoneList(AppData.zone_list);
                AutocomZoneAdapter autoadpt = new AutocomZoneAdapter(getActivity(), R.layout.activity_inventery_info, R.id.spin_item, Zonelist);
                // Suggestions appear after a single typed character.
                autoHomeZone.setThreshold(1);
                autoHomeZone.setAdapter(autoadpt);
            }
            ProgressDialogClass.DialogEnd();

            // The main branch: the shared vendor model is present when the view is created.
            if (ProfileActivityNew.vendormodel != null) {
                VendorModel vendormodel = ProfileActivityNew.vendormodel;

                try {
                    {
                        // The stored home zone is both shown in the box and kept as zone_id, so a
                        // save that picks no new zone resends the stored value.
                        String stringnew = filterNullValue(vendormodel.getVnd_home_zone());
                        if ((!stringnew.isEmpty()) && (stringnew != null)) {
                            if (!stringnew.equalsIgnoreCase("")) {
                                zone_id = stringnew;
                            }
                            try {
                                autoHomeZone.setText(zone_id);
                            } catch (Exception e) {
                                GLogger.error(e);
                                autoHomeZone.setText("");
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
                        // A service counts as on only when its profile flag is "1"; any other
                        // value leaves the box unticked. The matching is*Selected flag records the
                        // loaded state for cancel to restore.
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
                        // Parents are derived from their children instead of read from the
                        // profile, so after load a parent is ticked exactly when at least one of
                        // its children is.
                        if (cb_airport_transfer.isChecked() || cb_daily_rental.isChecked()) {
                            cb_local.setChecked(true);
                            isLocalBsnsSelected = true;
                        }
                        if (cb_one_way.isChecked() || cb_round_trip.isChecked() || cb_package.isChecked()) {
                            cb_outstation.setChecked(true);
                            isOutBsnsSelected = true;
                        }

                        // Shows the later of today and the stored expiry. A stored expiry before
                        // today shows today, and one after today is shown unchanged.
                        Date new_date_string = AppCalendar.StringToDate(serverFormatDate, "yyyy-MM-dd");
                        // An empty stored expiry falls through to today's date.
                        if ((!vendormodel.getVnd_license_exp_date().equalsIgnoreCase(""))) {
                            Date old_date_string = AppCalendar.StringToDate(vendormodel.getVnd_license_exp_date(), "yyyy-MM-dd");
                            if (new_date_string.after(old_date_string)) {
                                etExpireDate.setText(AppCalendar.DateToString(new_date_string, "yyyy-MM-dd"));
                            } else {
                                etExpireDate.setText(AppCalendar.DateToString(old_date_string, "yyyy-MM-dd"));
                            }
                        } else {
                            etExpireDate.setText(AppCalendar.DateToString(new_date_string, "yyyy-MM-dd"));
                        }


                        // "0" and any unknown value check RbSaving, and "1" checks RbCurr.
                        if (vendormodel.getVnd_account_type().equalsIgnoreCase("0")) {
                            RbSaving.setChecked(true);
                        } else if (vendormodel.getVnd_account_type().equalsIgnoreCase("1")) {
                            RbCurr.setChecked(true);
                            // The group's checked-change listener is attached only after this
                            // block, so ac_type is set here to match RbCurr.
                            ac_type = "1";
                        } else {
                            RbSaving.setChecked(true);
                        }

                        // The stored accepted zones are comma-separated ids, for example "3,
                        // 7,12", which processLine turns into [3, 7, 12].
                        final String s = vendormodel.getVnd_accepted_zone().trim();
                        if ((s != null) && (!s.isEmpty())) {
                            dataaccept = s;
                            zonearridlistnew = processLine(Arrays.asList(s.trim().split(",")));
                            // Looks up each id among the zone objects. The Integer unboxes, so ==
                            // compares values. An id with no match adds no name, so [3, 7] with
                            // only zone 3 known gives one name and two ids.
                            for (int i = 0; i < zonearridlistnew.size(); i++) {
                                for (int j = 0; j < Zonelist.size(); j++) {
                                    if (zonearridlistnew.get(i) == Integer.parseInt(Zonelist.get(j).getId())) {
                                        zonearrlistnew.add(Zonelist.get(j).getname());
                                        break;
                                    }
                                }
                            }
                            // Shows the names without List.toString's brackets, for example [A, B]
                            // becomes "A, B".
                            tvzone.setText(zonearrlistnew.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                            // Makes the working lists the same objects as the loaded ones, so
                            // later changes to either pair show in both.
                            zonearridlist = zonearridlistnew;
                            zonearrlist = zonearrlistnew;
                        }
                        // Locks every profile field and clears its background. The edit handler
                        // enables them again and sets a gray background. The state spinner is only
                        // made unclickable.
                        autoHomeZone.setEnabled(false);
                        autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        etSedanCount.setEnabled(false);
                        etSedanCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etConpactCount.setEnabled(false);
                        etConpactCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etSuvCount.setEnabled(false);
                        etSuvCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etBnkName.setEnabled(false);
                        etBnkName.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etBnkBranch.setEnabled(false);
                        etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etAccountNo.setEnabled(false);
                        etAccountNo.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etCode.setEnabled(false);
                        etCode.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etBname.setEnabled(false);
                        etBname.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        etnotes.setEnabled(false);
                        etnotes.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                        etPAN.setEnabled(false);
                        etPAN.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                        etAadhar.setEnabled(false);
                        etAadhar.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                        etDriverLicence.setEnabled(false);
                        etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                        etExpireDate.setEnabled(false);
                        etExpireDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                        etVoter.setEnabled(false);
                        etVoter.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                        // Setting enabled on a RadioGroup does not pass to its buttons, so both
                        // buttons are disabled separately.
                        driverSelectionState.setClickable(false);
                        reg_Act.setEnabled(false);
                        RbSaving.setEnabled(false);
                        RbCurr.setEnabled(false);
                        tvzoneReturn.setEnabled(false);
                        tvzoneReturn.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    }


                    // Fills the state spinner and preselects the stored issuing authority, given
                    // as a state id.
                    loadStateData(vendormodel.getDrv_issue_auth());
                } catch (Exception e) {
                    GLogger.error(e);
                }


            } else {
                // Same fill and lock as the branch above, with extra null tests on the home zone
                // and the vehicle counts. The service checkboxes and their flags stay at their
                // defaults here.
                try {
                    VendorModel vendormodel = ProfileActivityNew.vendormodel;
                    if (vendormodel != null) {

                        String stringnew = filterNullValue(vendormodel.getVnd_home_zone());
                        if (!stringnew.equalsIgnoreCase("")) {
                            zone_id = stringnew;
                            try {
                                autoHomeZone.setText(stringnew);
                            } catch (Exception e) {
                                GLogger.error(e);
                                autoHomeZone.setText("");
                            }
                        }
                    }


                    if (vendormodel.getVnd_sedan_count() != null) {
                        etSedanCount.setText(vendormodel.getVnd_sedan_count());
                    }

                    if (vendormodel.getVnd_suv_count() != null) {
                        etSuvCount.setText(vendormodel.getVnd_suv_count());
                    }
                    if (vendormodel.getVnd_compact_count() != null) {
                        etConpactCount.setText(vendormodel.getVnd_compact_count());
                    }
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
                    Date new_date_string = AppCalendar.StringToDate(serverFormatDate, "yyyy-MM-dd");
                    if ((!vendormodel.getVnd_license_exp_date().equalsIgnoreCase(""))) {
                        Date old_date_string = AppCalendar.StringToDate(vendormodel.getVnd_license_exp_date(), "yyyy-MM-dd");
                        if (new_date_string.after(old_date_string)) {
                            etExpireDate.setText(AppCalendar.DateToString(new_date_string, "yyyy-MM-dd"));
                        } else {
                            etExpireDate.setText(AppCalendar.DateToString(old_date_string, "yyyy-MM-dd"));
                        }
                    } else {
                        etExpireDate.setText(AppCalendar.DateToString(new_date_string, "yyyy-MM-dd"));
                    }

                    if (vendormodel.getVnd_account_type().equalsIgnoreCase("0")) {
                        RbSaving.setChecked(true);
                    } else if (vendormodel.getVnd_account_type().equalsIgnoreCase("1")) {
                        RbCurr.setChecked(true);
                    } else {
                        RbSaving.setChecked(true);
                    }
                    final String s = vendormodel.getVnd_accepted_zone().trim();
                    if ((s != null) && (!s.isEmpty())) {
                        dataaccept = s;
                        zonearridlistnew = processLine(Arrays.asList(s.trim().split(",")));
                        for (int i = 0; i < zonearridlistnew.size(); i++) {
                            for (int j = 0; j < Zonelist.size(); j++) {
                                if (zonearridlistnew.get(i) == Integer.parseInt(Zonelist.get(j).getId())) {
                                    zonearrlistnew.add(Zonelist.get(j).getname());
                                    break;
                                }
                            }
                        }
                        tvzone.setText(zonearrlistnew.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                        zonearridlist = zonearridlistnew;
                        zonearrlist = zonearrlistnew;
                    }
                    autoHomeZone.setEnabled(false);
                    autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    etSedanCount.setEnabled(false);
                    etSedanCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    etConpactCount.setEnabled(false);
                    etConpactCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    etSuvCount.setEnabled(false);
                    etSuvCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    etBnkName.setEnabled(false);
                    etBnkName.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    etBnkBranch.setEnabled(false);
                    etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    etAccountNo.setEnabled(false);
                    etAccountNo.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    etCode.setEnabled(false);
                    etCode.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    etBname.setEnabled(false);
                    etBname.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    etnotes.setEnabled(false);
                    etnotes.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                    etPAN.setEnabled(false);
                    etPAN.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                    etAadhar.setEnabled(false);
                    etAadhar.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                    etDriverLicence.setEnabled(false);
                    etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                    etExpireDate.setEnabled(false);
                    etExpireDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                    etVoter.setEnabled(false);
                    etVoter.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                    driverSelectionState.setClickable(false);
                    reg_Act.setEnabled(false);
                    RbSaving.setEnabled(false);
                    RbCurr.setEnabled(false);
                    tvzoneReturn.setEnabled(false);
                    tvzoneReturn.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    loadStateData(vendormodel.getDrv_issue_auth());
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
            try {
                // A disabled view takes no clicks, so the picker opens only after edit mode has
                // enabled the field.
                etExpireDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog(DIALOG_DATE);
                    }
                });
                // Leaves edit mode. The checkboxes are put back from the flags captured at load
                // or last save. Text typed into the fields is left as it is. isReadOnly is false here, so
                // every setEnabled call disables its field before the flag returns to true.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnSubmit_cabs.setEnabled(isReadOnly);
                        // setChecked here fires none of the checkbox click listeners, so restoring
                        // the state shows no start or stop dialogs.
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
                        // Locks the restored service boxes against taps until edit mode is entered
                        // again.
                        changeServiceOptionCheckBoxes(false);

                        autoHomeZone.setEnabled(isReadOnly);
                        autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        etSedanCount.setEnabled(isReadOnly);
                        etSedanCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etConpactCount.setEnabled(isReadOnly);
                        etConpactCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etSuvCount.setEnabled(isReadOnly);
                        etSuvCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etBnkName.setEnabled(isReadOnly);
                        etBnkName.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etBnkBranch.setEnabled(isReadOnly);
                        etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etAccountNo.setEnabled(isReadOnly);
                        etAccountNo.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etCode.setEnabled(isReadOnly);
                        etCode.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));


                        etBname.setEnabled(isReadOnly);
                        etBname.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etnotes.setEnabled(isReadOnly);
                        etnotes.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etPAN.setEnabled(isReadOnly);
                        etPAN.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etAadhar.setEnabled(isReadOnly);
                        etAadhar.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etVoter.setEnabled(isReadOnly);
                        etVoter.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etDriverLicence.setEnabled(isReadOnly);
                        etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        etExpireDate.setEnabled(isReadOnly);
                        etExpireDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                        driverSelectionState.setClickable(isReadOnly);
                        reg_Act.setEnabled(isReadOnly);
                        RbSaving.setEnabled(isReadOnly);
                        RbCurr.setEnabled(isReadOnly);
                        tvzone.setEnabled(isReadOnly);
                        tvzone.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                        tvzoneReturn.setEnabled(isReadOnly);

                        isReadOnly = true;
                        ll_button.setVisibility(View.GONE);
                        ll_edit_profile.setVisibility(View.VISIBLE);
                    }
                });


                // Meant to run while isReadOnly is true. It unlocks the service boxes, asks for
                // the keyboard on the notes field, enables each field with a gray background, then
                // switches to edit mode and swaps the button rows.
                ll_edit_profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeServiceOptionCheckBoxes(true);
                        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(etnotes, InputMethodManager.SHOW_IMPLICIT);
                        // isReadOnly is still true here, so this call and the ones below enable
                        // their views before the flag flips.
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

                        // Flipped only after every setEnabled above has used the old true value.
                        isReadOnly = false;
                        ll_button.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the control's space in the layout, whereas cancel and
                        // save use GONE for the button row.
                        ll_edit_profile.setVisibility(View.INVISIBLE);
                    }
                });

            } catch (Exception e) {
                GLogger.error(e);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

        // Tracks the checked button so save sends "0" or "1". A change to neither button leaves
        // ac_type as it was.
        reg_Act.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (RbSaving.isChecked()) {
                    ac_type = "0";
                } else if (RbCurr.isChecked()) {
                    ac_type = "1";
                }
            }
        });

        // Fetches the zones for the current home zone before opening the picker. When the client
        // reports no connection, nothing happens.
        tvzone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (oHttpadmClient.isConnected()) {
                        oHttpEIClient = oHttpadmClient.getHttpInstance();
                        JSONObject object = new JSONObject();
                        // org.json drops a key whose value is null, so with no home zone the data
                        // sent is an empty object.
                        object.put("zon_id", zone_id);
                        oHttpadmClient.setParam("data", object.toString());
                        volleyRequestZone("vendor/vehicletype/zone_list", Request.Method.POST);
                    }

                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        // Takes the text the adapter placed in the box and the row id it reports for the picked
        // item. That id becomes the zone_id that save sends as vnd_home_zone.
        autoHomeZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vnd_name = autoHomeZone.getText().toString().trim();
                zone_id = String.valueOf(id);
                try {
                    autoHomeZone.setText(vnd_name);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        // Gathers every field into one JSON object and posts it only when vnd_id is set, at least
        // one business parent is ticked and the client reports a connection.
        btnSubmit_cabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (vnd_id != null) {
                        // Ticking any child also ticks its parent, so this passes once any local
                        // or outstation service is ticked. Short-notice or tempo alone does not
                        // pass.
                        if (cb_local.isChecked() || cb_outstation.isChecked()) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("vnd_id", vnd_id);
                                // Ids are joined with brackets and spaces removed, for example [3,
                                // 7, 12] becomes "3,7,12". An empty list sends no accepted-zone
                                // key.
                                if ((zonearridlist != null) && (zonearridlist.size() > 0))
                                    object.put("vnd_accepted_zone", zonearridlist.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s", "").trim());
                                if (zone_id != null) {
                                    object.put("vnd_home_zone", zone_id);
                                }
                                // Notes are sent trimmed and only when the field is not empty.
                                if (!etnotes.getText().toString().equalsIgnoreCase("")) {
                                    object.put("vnd_notes", etnotes.getText().toString().trim());
                                }
                                // The sedan count is always sent trimmed, the SUV count always as
                                // typed, and the compact count only when it is not blank.
                                object.put("vnd_sedan_count", etSedanCount.getText().toString().trim());

                                if ((etConpactCount.getText().toString() != null) && (!etConpactCount.getText().toString().trim().equals("")))
                                    object.put("vnd_compact_count", etConpactCount.getText().toString());
                                object.put("vnd_suv_count", etSuvCount.getText().toString());
                                // Bank name, branch and account number are sent as typed, and only
                                // when not blank.
                                if ((etBnkName.getText().toString() != null) && (!etBnkName.getText().toString().trim().equals("")))
                                    object.put("vnd_bank_name", etBnkName.getText().toString());
                                if ((etBnkBranch.getText().toString() != null) && (!etBnkBranch.getText().toString().trim().equals("")))
                                    object.put("vnd_bank_branch", etBnkBranch.getText().toString());
                                if ((etAccountNo.getText().toString() != null) && (!etAccountNo.getText().toString().trim().equals("")))
                                    object.put("vnd_bank_account_no", etAccountNo.getText().toString());
                                if (ac_type != null) {
                                    object.put("vnd_account_type", ac_type);
                                }
                                // These fields are sent as typed, empty text included.
                                if (etCode.getText().toString() != null) {
                                    object.put("vnd_bank_ifsc", etCode.getText().toString());
                                }
                                if (etBname.getText().toString() != null) {
                                    object.put("vnd_beneficiary_name", etBname.getText().toString());
                                }
                                if (etPAN.getText().toString() != null) {
                                    object.put("vnd_pan_no", etPAN.getText().toString());
                                }
                                if (etAadhar.getText().toString() != null) {
                                    object.put("vnd_aadhaar_no", etAadhar.getText().toString());
                                }
                                if (etVoter.getText().toString() != null) {
                                    object.put("vnd_voter_no", etVoter.getText().toString());
                                }
                                if (etDriverLicence.getText().toString() != null) {
                                    object.put("vnd_license_no", etDriverLicence.getText().toString());
                                }
                                try {
                                    if (etExpireDate.getText().toString() != null) {
                                        object.put("vnd_license_exp_date", etExpireDate.getText().toString());
                                    }
                                } catch (Exception e) {
                                    GLogger.error(e);
                                }
                                try {
                                // The spinner's first item is "select state", which
                                // equalsIgnoreCase("Select State") matches, so the placeholder
                                // sends no key. Any other name is turned back into its id through
                                // hashmapstate.
                                if (driverSelectionState != null && driverSelectionState.getSelectedItem() != null && !driverSelectionState.getSelectedItem().toString().equalsIgnoreCase("Select State")) {
                                    object.put("vnd_license_issue_auth", getStateIdFromValue(hashmapstate, driverSelectionState.getSelectedItem().toString()));
                                }

                                }catch (Exception e){GLogger.error(e);}

                                // Ticked services are added in the order of these checks, for
                                // example airport transfer with one way gives [4,1].
                                JSONArray jsonArray = new JSONArray();
                                if (cb_airport_transfer.isChecked())
                                    jsonArray.put(AIRPORT_TRANSFER);


                                if (cb_daily_rental.isChecked())
                                    jsonArray.put(DAILY_RENTAL);
                                if (cb_one_way.isChecked())
                                    jsonArray.put(ONE_WAY);


                                if (cb_round_trip.isChecked())
                                    jsonArray.put(ROUND_TRIP);

                                if (cb_package.isChecked())
                                    jsonArray.put(PACKAGES);

                                if (cb_last_mnt_bkg.isChecked())
                                    jsonArray.put(LAST_MINUTE);

                                // The array goes in as its string form, so serviceType is a string
                                // that holds JSON.
                                object.put("serviceType", String.valueOf(jsonArray));
                                JSONArray jsonArray1 = new JSONArray();
                                if (cb_tempo.isChecked())
                                    jsonArray1.put(TEMPO_TRAVELLER);

                                // cabType is "[4]" when tempo is ticked and "[]" otherwise.
                                object.put("cabType", String.valueOf(jsonArray1));

                                String _sjson = object.toString();
                                // The payload is nested as a string inside a wrapper with
                                // vendorPic "0", and the wrapper's text becomes the "data" param.
                                // Without a connection no request is queued and nothing is shown.
                                if (oHttpadmClient.isConnected()) {
                                    errorCodeSuffix = 2;
                                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                                    JSONObject obj = new JSONObject();
                                    obj.put("data", _sjson);
                                    obj.put("vendorPic", "0");
                                    oHttpadmClient.setParam("data", obj.toString());
                                    volleyRequest("vendor/users/edit", Request.Method.POST);
                                }
                            } catch (JSONException e) {
                                GLogger.error(e);
                            }}else if(!cb_local.isChecked() && !cb_outstation.isChecked()){
                                Toast.makeText(getActivity(), "Please select atleast one business type (outstation or local).",Toast.LENGTH_SHORT).show();

                            }
                    } else {
                        // A missing vendor id logs the session out instead of saving.
                        userSession.logoutUser();
                    }


                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        new_option1 = (TextView) view.findViewById(R.id.new_option1);
        new_option2 = (TextView) view.findViewById(R.id.new_option2);
        new_option3 = (TextView) view.findViewById(R.id.new_option3);
        new_option4 = (TextView) view.findViewById(R.id.new_option4);
        // One blink animation instance drives all four labels.
        final Animation animationbg = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        new_option1.startAnimation(animationbg);
        new_option2.startAnimation(animationbg);
        new_option3.startAnimation(animationbg);
        new_option4.startAnimation(animationbg);

        // The service boxes start untappable, whatever the main try above managed to bind.
        changeServiceOptionCheckBoxes(false);
        return view;
    }

    /**
     * setClickable(false) stops taps from toggling the boxes, while code can still set their
     * checked state. Passing true lets taps toggle them again and run their handlers.
     */
    private void changeServiceOptionCheckBoxes(boolean b) {
        cb_local.setClickable(b);
        cb_airport_transfer.setClickable(b);
        cb_daily_rental.setClickable(b);
        cb_outstation.setClickable(b);
        cb_one_way.setClickable(b);
        cb_round_trip.setClickable(b);
        cb_package.setClickable(b);
        cb_last_mnt_bkg.setClickable(b);
        cb_tempo.setClickable(b);
    }

    /**
     * Linear search that returns the key of the first entry whose value equals the given one,
     * using Objects.equals so nulls compare safely. With no match it returns null. If two keys
     * share a value, the one returned depends on HashMap iteration order.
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
     * Returns the position of the item equal to the name that hashmapstate gives for the id
     * typeRef. The last match wins. An unknown or null id returns 0, the placeholder.
     */
    private int getSpinnerIndex(Spinner spinner, String typeRef) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(hashmapstate.get(typeRef))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Rebuilds hashmapstate from StateModel, lists the names sorted alphabetically after the
     * "select state" placeholder, sets the spinner adapter and selects the state whose id was
     * passed in.
     */
    private void loadStateData(final String vnd_license_issue_auth) {
        List<String> statelist;

        statemodel = new StateModel();
        hashmapstate = statemodel.getStateList();
        Set<Map.Entry<String, String>> entries = hashmapstate.entrySet();
        List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(entries);
        // Sorts by state name and not by id, so the spinner shows the names alphabetically.
        Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {
                return obj1.getValue().compareTo(obj2.getValue());
            }
        });

        statelist = new LinkedList<String>();
        // The placeholder sits at position 0, so the fallback index 0 from getSpinnerIndex shows
        // it.
        statelist.add(0, "select state");
        for (Map.Entry<String, String> entry : entryList) {
            statelist.add(entry.getValue());
        }

        if (statelist.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.driver_state_spinner_layout, statelist);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            driverSelectionState.setAdapter(dataAdapter);
        }

        driverSelectionState.setSelection(getSpinnerIndex(driverSelectionState, vnd_license_issue_auth));

    }

    /**
     * Builds the expiry picker for DIALOG_DATE, opened on the stored year, month and day. Any
     * other id, or a failure while building, returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog datedialog = null;
        switch (id) {
            case DIALOG_DATE:
                try {
                    datedialog = new DatePickerDialog(getActivity(), datePickerListener, year, month, day) {
                        // Keeps the picker from moving before the stored date
                        @Override
                        public void onDateChanged(DatePicker view, int chyear, int monthOfYear, int dayOfMonth) {
                            // Snaps back to the stored date when the picked date moves earlier.
                            // With the bound at month index 5 day 10, choosing month 4, or month 5
                            // day 9, of the same year resets it, while any later year is accepted.
                            if (chyear < year) {
                                view.updateDate(year, month, day);
                            }
                            if (monthOfYear < month && chyear == year) {
                                view.updateDate(year, month, day);
                            }
                            if (dayOfMonth < day && chyear == year && monthOfYear == month) {
                                view.updateDate(year, month, day);
                            }
                        }
                    };
                    return datedialog;
                } catch (Exception e) {
                    // The failure is printed and sent to Sentry, and the method then returns null.
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
        }
        return datedialog;
    }

    /**
     * Parses each trimmed piece as an int, for example [" 3", "7 "] gives [3, 7]. A piece that is
     * not a number, an empty one from "3,,7" included, raises IllegalArgumentException. The catch
     * around the profile fill in onCreateView then skips the rest of that block.
     */
    private ArrayList<Integer> processLine(List<String> grupa) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (String str : grupa) {
            try {
                str = str.trim();
                list.add(Integer.parseInt(str));
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("Not a number: " + str + " at index 0", nfe);
            } catch (Exception e) {

            }
        }
        return list;
    }

    /**
     * Sends one request with the params and headers held by oHttpadmClient and shows a spinner
     * until a response or error arrives. Its listener acts only on the "vendor/users/edit"
     * response.
     */
    private void volleyRequest(final String _uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        final String url = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Responses are matched on the uri, and save is the only caller and passes exactly
                // this one.
                if ("vendor/users/edit".equals(_uri)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String res = jsonObject.getString("success");
                        // getString renders a boolean true as "true", so both a JSON boolean and a
                        // string value pass this test.
                        if (res.equalsIgnoreCase("true")) {
                            ProgressDialogClass.DialogEnd();

                            // isReadOnly is false after edit mode, so every setEnabled below
                            // disables its view, the rate fields included, before the flag returns
                            // to true.
                            btnSubmit_cabs.setEnabled(isReadOnly);
                            autoHomeZone.setEnabled(isReadOnly);
                            autoHomeZone.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etSedanCount.setEnabled(isReadOnly);
                            etSedanCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etSedanRate.setEnabled(isReadOnly);
                            etSedanRate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etConpactCount.setEnabled(isReadOnly);
                            etConpactCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etCompactRate.setEnabled(isReadOnly);
                            etCompactRate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etSuvCount.setEnabled(isReadOnly);
                            etSuvCount.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etSuvRate.setEnabled(isReadOnly);
                            etSuvRate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etBnkName.setEnabled(isReadOnly);
                            etBnkName.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etBnkBranch.setEnabled(isReadOnly);
                            etBnkBranch.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etAccountNo.setEnabled(isReadOnly);
                            etAccountNo.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etCode.setEnabled(isReadOnly);
                            etCode.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etBname.setEnabled(isReadOnly);
                            etBname.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etnotes.setEnabled(isReadOnly);
                            etnotes.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etPAN.setEnabled(isReadOnly);
                            etPAN.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etAadhar.setEnabled(isReadOnly);
                            etAadhar.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etVoter.setEnabled(isReadOnly);
                            etVoter.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etDriverLicence.setEnabled(isReadOnly);
                            etDriverLicence.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            etExpireDate.setEnabled(isReadOnly);
                            etExpireDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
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
                            // Records the saved service state, so a later cancel restores what was
                            // saved and not what was loaded.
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
                            // getString throws when the response has no "errors" key. The catch
                            // below then logs it and shows "Error occurs".
                            String msg = jsonObject.getString("errors");
                            String data = "";
                            if (msg != null && !msg.equals("")) {
                                // "errors" must be an object of arrays. Any other shape throws and
                                // ends in the "Error occurs" toast below.
                                JSONObject jsonobj = jsonObject.getJSONObject("errors");
                                // Joins every message under every key, one per line. For example
                                // {"a":["x","y"]} gives "x\ny\n".
                                for (Iterator<String> iter = jsonobj.keys(); iter.hasNext(); ) {
                                    String key = iter.next();
                                    JSONArray jsonArray1 = jsonobj.getJSONArray(key);
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        data += jsonArray1.getString(j) + "\n";
                                    }
                                }
                            } else {
                                data = "Error occurs";
                            }
                            Toast.makeText(getActivity(), data, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        GLogger.error(e);
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(getActivity(), "Error occurs", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error code ends in errorCodeSuffix, for example "VND-PROFOTHER-SE2" once
                // a profile edit has been sent.
                ProgressDialogClass.exceptionProcessWithErrorCode(getActivity(), error, "VND-PROFOTHER-SE" + errorCodeSuffix);
                ProgressDialogClass.DialogEnd();
            }
        }) {
            // Volley reads these when it builds the body, so they are whatever the shared client
            // holds then, set just before the call.
            @Override
            protected Map<String, String> getParams() {
                return oHttpadmClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };
        // The queue comes from oHttpEIClient with the shared client's certificate and the target
        // url.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), url);
        // The edit request gets 50000 for its retry policy, and the zone request below gets 5000.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Same shape as volleyRequest, for the zone list. On success it opens the picker; on failure
     * it shows the server's message.
     */
    private void volleyRequestZone(final String _uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        final String url = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("success");
                    if (msg.equalsIgnoreCase("true")) {
                        JSONObject object3 = jsonObject.getJSONObject("data");
                        JSONArray data = object3.getJSONArray("zones");
                        // Replaces the shared accepted-zone array with the returned zones before
                        // the picker starts.
                        if ((AppData.ZonelistAccepted != null) && (AppData.ZonelistAccepted.length() > 0)) {
                            AppData.ZonelistAccepted = null;
                        }
                        AppData.ZonelistAccepted = data;

                        // The loaded id and name lists are kept as they are until the picker
                        // returns data.
                        ProgressDialogClass.DialogEnd();

                        // Request code 5 is the one onActivityResult matches. "data" carries the
                        // current comma-separated accepted ids.
                        Intent in = new Intent(getActivity(), MultiselectActivity.class);
                        in.putExtra("way", "one");
                        in.putExtra("data", dataaccept);
                        startActivityForResult(in, 5);
                    } else {
                        ProgressDialogClass.DialogEnd();
                        String mgs = jsonObject.getString("message");
                        Toast.makeText(getActivity(), mgs, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    GLogger.error(e);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ProgressDialogClass.DialogEnd();
                } catch (Exception e) {
                    GLogger.error(e);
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
     * Takes the picker's result for request code 5 and rebuilds the accepted-zone ids, names and
     * dataaccept. Any result with no Intent is ignored, so the current lists stay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 5) {
            if (data != null) {
                try {
                    zonearrlist.clear();
                    zonearridlist.clear();
                    // Ids and names are added in the same loop, so their positions match. Their
                    // order follows the HashMap's key iteration and not the order of picking.
                    HashMap<Integer, String> retlist = (HashMap<Integer, String>) data.getSerializableExtra("hashmap");
                    for (Integer key : retlist.keySet()) {
                        System.out.println("id=" + key + " Country=" + retlist.get(key));
                        zonearridlist.add(key);
                        zonearrlist.add(retlist.get(key));
                    }
                    // An empty result clears both lists and the label, but dataaccept keeps its
                    // previous value.
                    if ((zonearridlist != null) && (zonearridlist.size() > 0))
                        dataaccept = zonearridlist.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s", "");


                    // Joins the names with "," and no space, for example "A,B", unlike the ", "
                    // used at load.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < zonearrlist.size(); i++) {
                        sb.append(zonearrlist.get(i));
                        if (i != zonearrlist.size() - 1) {
                            sb.append(",");
                        }
                    }
                    System.out.println(sb.toString());


                    tvzone.setText(sb.toString());
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }
    }

    /**
     * Informs only: the tap has already unticked the box, and the single OK button just dismisses
     * the dialog.
     */
    private void alertForStopService(String text) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle("");
        builder1.setMessage(
                "Are you sure you want to stop serving " + text + "? If you change your mind, you will need to get approval from Acme to re-enable this service.");

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Informs only: the box is already ticked when this shows, and OK just dismisses the dialog.
     */
    private void alertForStartService(String text) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle("");
        builder1.setMessage(
                "Are you sure you want to start serving " + text + "? We will create a service ticket asking Acme to approve you for this service.");

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

}
