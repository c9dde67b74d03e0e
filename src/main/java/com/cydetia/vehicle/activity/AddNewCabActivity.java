/*
 * Collects a vehicle registration number, reformats it into spaced groups as the user types, and
 * checks that number with the vendor server before moving on to the vehicle form. onCreate builds
 * the views through initializeView, then wires the back arrow, the continue button and a
 * TextWatcher on the number field. The continue button stores a serialised Cab holding the number
 * as oHttpVendorClient's raw data and then calls volleyHandler. The request built there reads its
 * body, headers and params back from that same client, so the raw data must be set first. The
 * server's reply decides whether AddVehicleFragmentActivity opens with the raw response or with
 * the newCab flag and the typed number; a network error opens EditVehicleActivityNew instead.
 */
package com.cydetia.vehicle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.activity.user.FirstApprovalActivity;
import com.cydetia.asyncTask.VehicleTypeList;
import com.cydetia.model.AssignedButUnapprovedCabAndDriverData;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VehicleType;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vendor.R;

import gozo.com.cab.Cab;
import gozo.com.util.DataParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class AddNewCabActivity extends BaseActivity {

    private TextView header_tv_title;
    LinearLayout llmenu;
    EditText etCarNumber, etCarDescription;
    AutoCompleteTextView autotv_year, autotv_model;
    ArrayList<String> yearlist;
    ImageView iv_back, iv_info;
    Button btncontine;
    LinearLayout ll_cardescrption, ll_carnumber, ll_cardet;
    ArrayList<VehicleType> cabmodellist;
    VehicleTypeDTL cabdtl;
    ImageView imageView1;
    Button btnSubmit_cabs;
    boolean isValidationSuccess;
    private int imgType;
    private Bitmap bitMap;
    private VehicleTypeList cabtypelistTask;
    private String savedImagePath, vhc_id, vhc_number, bkg_id, cab_type_id, add_cab;
    private Uri uriSavedImage;
    private ImageView imageView;
    // vendor request queue
    private RequestQueue requestQueue = null;
    // Volley Http helper
    private JsonObjectRequest jsonObjectRequest;
    /**
     * Stays null until the continue button finds the vendor client connected; volleyHandler reads
     * it for the host URL and the request queue, so it must be assigned before any request is
     * built.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Created at the end of initializeView and shared by every request: the continue button writes
     * the raw body into it, and volleyHandler's request reads the body, headers, params and
     * certificate from it when it is sent.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Filled in onCreate from the SessionManager's vendor id, turned into a String.
     */
    private String bkg_vendor_id;
    private ArrayList<AssignedButUnapprovedCabAndDriverData> assignedButUnapprovedCabArrayList = null;
    private ArrayList<AssignedButUnapprovedCabAndDriverData> assignedUnparroveDocArrayList = null;

    /**
     * Set to 1 just before each duplicate-number request.
     */
    int addcab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen first opens, even though the number field
        // can take focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().hide();
        GLogger.init(this);
        // initializeView inflates the layout into the drawer and assigns every view, including the
        // inherited menubar, so those views exist before initBase(this) runs and before any
        // listener below is attached.
        initializeView();
        initBase(this);

        SessionManager sessionManager = new SessionManager(this);
        bkg_vendor_id = String.valueOf(sessionManager.getVnd_id());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow always returns to AssignActivity, unlike the system
                // back button, whose target in onBackPressed depends on the intent extras.
                Intent intent = new Intent(AddNewCabActivity.this, AssignActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();

            }
        });
        btncontine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The TextWatcher rebuilds the field from its non-space characters only, so a
                // field typed as spaces has already been emptied and this equality check also
                // catches blank input.
                if (etCarNumber.getText().toString().equals("")) {
                    etCarNumber.requestFocus();
                    etCarNumber.setError("Please provide car number");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        Cab cabEntity = new Cab();
                        // The number is sent as the field shows it, upper-cased with the English
                        // locale, so it carries the spaces the watcher inserted, e.g. "MH 12 AB
                        // 1234".
                        cabEntity.setNumber(etCarNumber.getText().toString().trim().toUpperCase(Locale.ENGLISH));
                        Gson gson = new Gson();
                        String stringifiedJson = gson.toJson(cabEntity);
                        // With no connection, no request is made and no message is shown.
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            // The raw data must be set before volleyHandler, because the request's
                            // getBody reads it from oHttpVendorClient when the request is sent.
                            oHttpVendorClient.setRawData(stringifiedJson);
                            addcab = 1;
                            volleyHandler("vendor/vehicle/checkDuplicateVehicle_v1", Request.Method.POST);
                        }
                    } catch (Exception e) {
                        // Any failure while building or queueing the request is only logged; the
                        // user sees no message.
                        GLogger.error(e);
                    }
                }
            }
        });

        // Splits the typed car number into its groups (state, district, series, number) separated by spaces
        etCarNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String text = etCarNumber.getText().toString().toUpperCase(Locale.getDefault());
                String  temp = "";
                int current_index = 0;
                String typed_string = editable.toString();
                // Spaces are dropped first, so text that is already formatted is parsed again from
                // scratch on each change and comes out the same.
                String type_without_space = typed_string.replace(" ", "");
                String elements[] = "[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{0,3} [0-9]{4}".split(" ");

                // Each group's pattern: exactly two letters, one or two digits, zero to three
                // letters, exactly four digits.
                elements[0]="[a-zA-Z]{2}";
                elements[1]="[0-9]{1,2}";
                elements[2]="[a-zA-Z]{0,3}";
                elements[3]="[0-9]{4}";
                // Only slot 0 starts as false; each later slot is assigned when current_index
                // first moves to it, before it is read.
                Boolean element_matched[] = new Boolean[elements.length];
                // Holds the text of each group: a complete group ends with a space and a partial
                // group has none, while a null slot is a group never reached or skipped, and the
                // join below leaves it out.
                String temp_array[] = new String[elements.length];
                element_matched[0] = false;

                // temp grows one character at a time; a full match records the group with a
                // trailing space, a valid prefix of a group that has not yet matched is kept
                // without one, and a character that can never fit ends the loop and drops the
                // rest. Example: a digit typed first fails the two-letter pattern before reaching
                // the end, so the loop breaks and the field is cleared.
                for(int i=0 ; i<type_without_space.length() ; i++)
                {
                    char check_with_just_match_with = type_without_space.charAt(i);
                    temp = temp + check_with_just_match_with;

                    if (Pattern.matches(elements[current_index],temp)==true)
                    {
                        element_matched[current_index] = true;
                        temp_array[current_index] = temp + " ";

                    } else if (element_matched[current_index] == false) {
                        Pattern p = Pattern.compile(elements[current_index]);
                        Matcher m = p.matcher("");
                        m.reset(temp);
                        if (m.matches() == true) {
                            continue;
                        } else if (m.hitEnd()) {
                            element_matched[current_index] = false;
                            temp_array[current_index] = temp;
                        } else {
                            break;
                        }

                    }

                    else {


                        // The current group was complete and this character would break it, so the
                        // character starts the next group. Example: "MH1" fails the letters
                        // pattern after "MH" matched, so "1" becomes the district group.
                        current_index++;
                        // After the fourth group, more characters are dropped: typing
                        // "MH12AB12345" leaves "MH 12 AB 1234".
                        if (current_index == (elements.length))
                        {
                            break;
                        }
                        temp = String.valueOf(type_without_space.charAt(i));

                        // Only the series group (index 2) may be skipped: if the character that
                        // opens it is a digit, it starts the four-digit number instead. Example:
                        // "MH121234" becomes "MH 12 1234" with slot 2 left null.
                        if(current_index>=2 && current_index<3)
                        {
                            try
                            {
                                // parseInt on a single character succeeds only for a digit; a
                                // letter throws, and the catch below tests the character against
                                // the series pattern instead.
                                int number = Integer.parseInt(temp);
                                current_index++;

                                if (Pattern.matches(elements[current_index],temp)==true)
                                {
                                    element_matched[current_index] = true;
                                    temp_array[current_index] = temp + " ";

                                } else {
                                    Pattern p = Pattern.compile(elements[current_index]);
                                    Matcher m = p.matcher("");
                                    m.reset(temp);
                                    if (m.matches() == true) {
                                        continue;

                                    } else if (m.hitEnd()) {
                                        element_matched[current_index] = false;
                                        temp_array[current_index] = temp;
                                    } else {
                                        break;
                                    }

                                }

                            }
                            catch (Exception e)
                            {
                                // A non-digit keeps current_index at the series group. Example:
                                // after "MH12", "A" starts the series, so "MH12AB" becomes "MH 12
                                // AB".
                                if (Pattern.matches(elements[current_index],temp)==true)
                                {
                                    element_matched[current_index] = true;
                                    temp_array[current_index] = temp + " ";

                                } else {
                                    Pattern p = Pattern.compile(elements[current_index]);
                                    Matcher m = p.matcher("");
                                    m.reset(temp);
                                    if (m.matches() == true) {
                                        continue;

                                    } else if (m.hitEnd()) {
                                        element_matched[current_index] = false;
                                        temp_array[current_index] = temp;
                                    } else {
                                        GLogger.error(e);
                                        break;
                                    }

                                }

                            }

                        }

                        else{

                            // Reached for the district and the number groups. Example: after the
                            // series "AB", the digit "1" is a prefix of the four-digit pattern, so
                            // it is kept without a trailing space until "1234" is complete.
                            if (Pattern.matches(elements[current_index],temp)==true)
                            {
                                element_matched[current_index] = true;
                                temp_array[current_index] = temp + " ";

                            } else {
                                Pattern p = Pattern.compile(elements[current_index]);
                                Matcher m = p.matcher("");
                                m.reset(temp);
                                if (m.matches() == true) {
                                    continue;

                                } else if (m.hitEnd()) {
                                    element_matched[current_index] = false;
                                    temp_array[current_index] = temp;
                                } else {
                                    break;
                                }

                            }
                        }

                    }

                }

                // The watcher is detached while the text is replaced, otherwise setText would call
                // afterTextChanged again from inside itself; it is attached again at the end.
                etCarNumber.removeTextChangedListener(this);
                List<String> words = new ArrayList<>();
                for (int i = 0; i < elements.length; i++) {
                    String word = temp_array[i];
                    if (word == null || word.trim().length() == 0) continue;
                    words.add(word);
                }
                String[] elementsWithoutEmptyWords = words.toArray(new String[words.size()]);
                // Joining the groups gives single spaces between them, and trim removes the space
                // after the last complete group.
                etCarNumber.setText(TextUtils.join("", elementsWithoutEmptyWords).trim().toUpperCase(Locale.ENGLISH));
                // Places the cursor after the last character, so typing continues at the end after
                // the text has been rebuilt.
                etCarNumber.setSelection(etCarNumber.getText().length());
                etCarNumber.addTextChangedListener(this);


            }

        });
    }

    /**
     * The extras are checked in this order, and only the first key present decides what follows.
     * super.onBackPressed() runs in every branch except isLinked, which keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
            super.onBackPressed();
            startActivity(new Intent(AddNewCabActivity.this, FirstApprovalActivity.class));
            finish();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isLinked")) {
            Toast.makeText(AddNewCabActivity.this, "Kindly add document", Toast.LENGTH_LONG).show();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("add_cab")) {
            super.onBackPressed();
            add_cab = getIntent().getExtras().getString("add_cab");
            finish();
        } else {
            super.onBackPressed();
            startActivity(new Intent(AddNewCabActivity.this, AssignActivity.class));
            finish();
        }
    }

    /**
     * Sends one request to endPoint on the host given by oHttpEIClient, so that field must already
     * be set; the body, headers and params are read from oHttpVendorClient when the request goes
     * out. The spinner shown first is closed in both the success and the error listener.
     */
    void volleyHandler(String endPoint, int method) {
        ProgressDialogClass.DialogShow_Spin(AddNewCabActivity.this, getResources().getString(R.string.loading));

        String url = oHttpEIClient.getHostUrl(method, endPoint);
        // No JSONObject body is passed here, because the body comes from the getBody override
        // below.
        jsonObjectRequest = new JsonObjectRequest(method, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic argument, so Gson builds a DataParser of
                        // Cab instead of an untyped object.
                        Type type = new TypeToken<DataParser<Cab>>() {
                        }.getType();
                        DataParser<Cab> vendorBasicInfoDataParser = gson.fromJson(response.toString(), type);
                        if (vendorBasicInfoDataParser != null) {
                            // On success the whole raw response is passed on as the "response"
                            // extra for the next screen.
                            if (vendorBasicInfoDataParser.isSuccess()) {
                                Intent intent = new Intent(AddNewCabActivity.this, AddVehicleFragmentActivity.class);
                                intent.putExtra("response", response.toString());

                                startActivity(intent);
                            } else {
                                // On failure the newCab extra makes AddVehicleFragmentActivity
                                // hide its tabs and show the "Cab Info" header; vhc_number is the
                                // field text as currently formatted.
                                Intent intent = new Intent(AddNewCabActivity.this, AddVehicleFragmentActivity.class);
                                intent.putExtra("newCab", "newCab");
                                intent.putExtra("vhc_number", etCarNumber.getText().toString().toUpperCase(Locale.ENGLISH));
                                startActivity(intent);

                            }
                        } else {
                            // A reply that parses to null shows error code VND-ADDCAB-001 and
                            // opens no screen.
                            ProgressDialogClass.getAlertErrorCode(AddNewCabActivity.this, "Error", "VND-ADDCAB-001");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // A network or server error shows code VND-ADDCAB-SE1 and then opens
                    // EditVehicleActivityNew.
                    ProgressDialogClass.getAlertErrorCode(AddNewCabActivity.this, "Error", "VND-ADDCAB-SE1");

                    Intent intent = new Intent(AddNewCabActivity.this, EditVehicleActivityNew.class);
                    startActivity(intent);

                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = oHttpVendorClient.getParam();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }

            @Override
            public byte[] getBody() {

                return oHttpVendorClient.getRawData();
            }
        };
        // The queue is obtained from oHttpEIClient using the vendor client's certificate and this
        // request's URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Expects a JSON string with "success", "isExist" and "errors" keys: success with isExist
     * false opens AddVehicleFragmentActivity with the add_cab extra, success with isExist true
     * does nothing, and a failure shows the errors text as a toast. Invalid JSON or a missing key
     * throws a JSONException, which is only logged.
     */
    private void processFinish(String output) {
        try {
            JSONObject jsonObject = new JSONObject(output);
            if (jsonObject.getBoolean("success")) {
                if (!jsonObject.getBoolean("isExist")) {
                    Intent i = new Intent(AddNewCabActivity.this, AddVehicleFragmentActivity.class);

                    i.putExtra("add_cab", "add_cab");
                    startActivity(i);

                }
            } else {
                Toast.makeText(AddNewCabActivity.this, jsonObject.getString("errors"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    private void initializeView() {
        // The layout is inflated into the drawer, so the drawer must be attached and its content
        // set before any findViewById call below.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_add_new_cabs);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        iv_back = (ImageView) findViewById(R.id.menubar_button_back);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(" Add Cab ");
        llmenu = (LinearLayout) findViewById(R.id.llmenu);

        autotv_year = (AutoCompleteTextView) findViewById(R.id.autotv_year);
        autotv_model = (AutoCompleteTextView) findViewById(R.id.autotv_model);
        btnSubmit_cabs = (Button) findViewById(R.id.btnSubmit_cabs);
        btnSubmit_cabs.setVisibility(View.GONE);
        etCarNumber = (EditText) findViewById(R.id.etCarNumber);
        // The visible-password variation shows the characters plainly and on most keyboards turns
        // off word suggestions, which keeps the keyboard from changing text that the watcher
        // rewrites on every change.
        etCarNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etCarNumber.setAllCaps(true);
        assignedUnparroveDocArrayList = new ArrayList<AssignedButUnapprovedCabAndDriverData>();
        assignedButUnapprovedCabArrayList = new ArrayList<AssignedButUnapprovedCabAndDriverData>();
        btncontine = (Button) findViewById(R.id.btncontine);
        ll_cardescrption = (LinearLayout) findViewById(R.id.ll_cardescrption);
        ll_cardescrption.setVisibility(View.GONE);
        ll_carnumber = (LinearLayout) findViewById(R.id.ll_carnumber);
        ll_cardet = (LinearLayout) findViewById(R.id.ll_cardet);
        ll_cardet.setVisibility(View.GONE);
        etCarDescription = (EditText) findViewById(R.id.etCarDescription);

        yearlist = new ArrayList<>();
        cabdtl = new VehicleTypeDTL(this);
        cabmodellist = cabdtl.getCabModel();
        // Must exist before the continue button can be tapped, because its listener calls
        // isConnected on this client.
        oHttpVendorClient = new VolleyVendorClient(this);

    }

    /**
     * Same check as the continue button, but it clears any earlier error first and also keeps the
     * result in isValidationSuccess.
     */
    private boolean isValid() {
        isValidationSuccess = true;
        etCarNumber.setError(null);
        if (etCarNumber.getText().toString().equals("")) {
            isValidationSuccess = false;
            etCarNumber.requestFocus();
            etCarNumber.setError("Please provide car number");
        }

        return isValidationSuccess;
    }
}
