/*
 * Lets a vendor attach photos of trip slips to a booking in five groups, logging each locally and
 * then sending it to the server in two steps. Tapping the first cell of a group's grid opens the
 * capture flow. onActivityResult compresses the image and passes a path and a type code to
 * imgUpload, which saves an Event row and posts it as JSON. processFinish then shows the thumbnail
 * and sends the file bytes as a multipart request. Long-pressing a thumbnail posts its logged row
 * to a remove endpoint. A shared VolleyVendorClient carries body, params, headers and file parts,
 * so each setter must run before its request is queued.
 */
package com.cydetia.activity.booking.ongoingtrips;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.GPSTracker;
import com.velvavan.lib.ImageAdapter;
import com.velvavan.lib.ImageCaptureLayout;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.DTL.VoucherTrackingLogDTL;
import com.cydetia.vendor.R;

import gozo.com.booking.Event;
import gozo.com.common.Document;
import gozo.com.place.Coordinate;
import gozo.com.util.JSONArrayParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the trip identifiers taken from the launching Intent, five image capture
 * layouts, and the state that the upload and delete callbacks share across their asynchronous
 * Volley responses.
 */
public class VoucherUploadActivity extends AppCompatActivity {

    /**
     * Booking id, trip id and trip type arrive as strings in the Intent extras and are parsed with
     * Integer.parseInt in imgUpload; a missing or non-numeric extra makes parseInt throw there,
     * which imgUpload's catch turns into a log entry and a toast.
     */
    String bkg_id;
    String trip_bcb_id;
    String trip_type;
    /**
     * Each layout owns its grid, camera and gallery request codes, save path and image list;
     * onActivityResult and imgUpload_Request link them to type codes: toll "2", state "1", park
     * "3", others "4", duty "5".
     */
    ImageCaptureLayout icToll, icState, icPark, icDuty, icOthers;
    private TextView tvTitle;
    /**
     * Holds the URI returned by the most recent gallery pick; it is overwritten on each pick and
     * is the source that gets compressed into the matching layout's save path.
     */
    private Uri uriSavedImage;
    private SessionManager userSession;
    private RadioGroup radioGroup;
    private ImageView menubar_button, iv_info, imageView1, iv_callCustomer,menubar;
    /**
     * Vendor id from the session, kept as a string because saveEventLog takes it in that form.
     */
    private String drv_id;
    /**
     * Read from the Intent; together with isDuringMarkComplete it decides which label the skip
     * button starts with.
     */
    private Boolean isDutySlipRequired = false;
    /**
     * Set to true only by imgUpload_Request, which runs after the server confirms an uploaded row;
     * while the button reads "next", leaving is blocked until this is true.
     */
    private Boolean isAnySlipUploaded = false;
    /**
     * When true, both exit paths of the skip button open AcceptedActivity before finishing,
     * instead of just returning to the caller.
     */
    private Boolean isDuringMarkComplete = false;

    private final int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Keyed by the integers 15 to 19, each key feeding one layout at the end of onCreate; a key
     * that is absent leaves that layout without preloaded images.
     */
    HashMap<Integer, ArrayList<String>> qImageList = new HashMap<Integer, ArrayList<String>>();
    HashMap<Integer, ArrayList<String>> qImageListstate = new HashMap<Integer, ArrayList<String>>();
    private ImageButton add_img = null;
    GridView gridView = null;
    private boolean double_back_pressed = false;
    /**
     * Event built by the latest imgUpload call; it is passed down the request chain as tripevent
     * so later steps know which file and checksum to use.
     */
    private Event oTripnew = null;
    /**
     * Local log store created in onCreate; imgUpload saves rows through it, and the remove
     * callback deletes rows through it by checksum.
     */
    private VoucherTrackingLogDTL voucherTrackingLogDTL = null;
    private GPSTracker gps;
    /**
     * Start at 0.0 and change only when getCurrentLocation's checks all pass, so a failed fix
     * keeps the previous values (0.0 before the first good fix) in the uploaded coordinate.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private Geocoder geocoder;
    private String strLoc;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Assigned from getHttpInstance only after a connectivity check; every request builder calls
     * getHostUrl and getRequestQueue on it, so those builders must not run before this assignment.
     */
    HttpEIClient oHttpEIClient = null;
    /**
     * Shared client whose raw body, params, headers and data parts are read back by the request
     * overrides at send time, so one call's setters must come before the matching request is
     * queued.
     */
    VolleyVendorClient oHttpGozoClient;
    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;
    private ArrayBlockingQueue<Object> queue;

    /**
     * imgUpload_Request replaces htvouche1 with a shallow clone of htvoucherPair after each
     * confirmed upload; the Others delete handler looks up htvoucherPair by thumbnail path.
     */
    Hashtable<String, String> htvoucherPair = new Hashtable<String, String>();
    Hashtable<String, String> htvouche1 = new Hashtable<String, String>();
    /**
     * Increases by one for each call to imgUpload_Request, that is, once per event the server
     * reports with a true status.
     */
    int count = 0;

    /**
     * Reads the Intent extras, sets up the header and skip button, registers tap and long-press
     * handlers on all five grids, and finally preloads any images held in qImageList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_upload);
        GLogger.init(this);
        // The tracker is created and asked to check permissions here, before getCurrentLocation
        // ever reads a fix from it.
        gps = new GPSTracker(this);
        gps.checkAllPermission(this);
        voucherTrackingLogDTL = new VoucherTrackingLogDTL(this);
        // Created before any handler is registered, because every upload, file and remove path
        // reads its body, params and headers from this client.
        oHttpGozoClient = new VolleyVendorClient(this);
        // Each extra is read only when the bundle holds its key, so absent keys leave the strings
        // null and the flags at their false defaults.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bkg_id")) {
            bkg_id = getIntent().getExtras().getString("bkg_id");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("trip_bcb_id")) {
            trip_bcb_id = getIntent().getExtras().getString("trip_bcb_id");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("trip_type")) {
            trip_type = getIntent().getExtras().getString("trip_type");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isDutySlipRequired")) {
            isDutySlipRequired =  getIntent().getExtras().getBoolean("isDutySlipRequired");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isDuringMarkComplete")) {
            isDuringMarkComplete =  getIntent().getExtras().getBoolean("isDuringMarkComplete");
        }
        // menubar and menubar_button are found by the same id, so these later calls decide the
        // view's final state: visible, but neither enabled nor clickable.
        menubar = (ImageView) findViewById(R.id.menubar_button);
        menubar.setVisibility(View.GONE);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        iv_info.setVisibility(View.GONE);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setVisibility(View.GONE);
        iv_callCustomer = (ImageView) findViewById(R.id.iv_callCustomer);
        iv_callCustomer.setVisibility(View.GONE);
        menubar_button = (ImageView) findViewById(R.id.menubar_button);
        menubar_button.setVisibility(View.VISIBLE);
        menubar_button.setEnabled(false);
        menubar_button.setClickable(false);


        // The starting label depends on the flags. For example, isDuringMarkComplete true with
        // isDutySlipRequired true gives "next", so a tap before any confirmed upload only shows a
        // toast. With isDutySlipRequired false it gives "skip and next", which lets the user leave
        // at once. Outside mark-complete the layout's own text is kept.
        btn_Skip = (Button) findViewById(R.id.btn_skip);
        if (isDuringMarkComplete) {
            if (isDutySlipRequired) {
                btn_Skip.setText(getApplicationContext().getResources().getString(R.string.next));
                btn_Skip.setVisibility(View.VISIBLE);
            } else {
                btn_Skip.setText(getApplicationContext().getResources().getString(R.string.skip_and_next));
                btn_Skip.setVisibility(View.VISIBLE);
            }
        }else
        {
            btn_Skip.setVisibility(View.VISIBLE);
        }

        GLogger.init(this);
        // The handler compares the button's current text, ignoring case, with the two string
        // resources; text matching neither resource does nothing, which is why imgUpload keeps the
        // label set to one of them.
        btn_Skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_Skip.getText().toString().equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.next))) {
                    // With the "next" label the user may leave only after at least one
                    // server-confirmed upload in this screen.
                    if (isAnySlipUploaded) {
                        if (isDuringMarkComplete) {
                            // The "assignedrq" extra goes to AcceptedActivity; finishing this
                            // screen afterwards keeps it off the back stack.
                            startActivity(new Intent(VoucherUploadActivity.this, AcceptedActivity.class).putExtra("assignedrq", "assignedrq") );
                            finish();
                        } else {
                            finish();
                        }

                    } else {
                        Toast.makeText(VoucherUploadActivity.this, "At least one document is required!", Toast.LENGTH_SHORT).show();
                    }

                } else if (btn_Skip.getText().toString().equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.skip_and_next))) {
                    // "Skip and next" needs no upload and takes the same two exits as "next".
                    if (isDuringMarkComplete) {
                        startActivity(new Intent(VoucherUploadActivity.this, AcceptedActivity.class).putExtra("assignedrq", "assignedrq") );
                        finish();
                    } else {
                        finish();
                    }

                }
            }
        });
        tvTitle = (TextView) findViewById(R.id.header_tv_title);
        tvTitle.setText("Upload Duty Slips");
        tvTitle.setVisibility(View.VISIBLE);

        // The session's vendor id is turned into a string once here and reused for every log row
        // saved by imgUpload.
        userSession = new SessionManager(this);
        drv_id = String.valueOf(userSession.getVnd_id());

        icToll = (ImageCaptureLayout) findViewById(R.id.ic_toll);
        icState = (ImageCaptureLayout) findViewById(R.id.ic_state);
        icPark = (ImageCaptureLayout) findViewById(R.id.ic_park);
        icDuty = (ImageCaptureLayout) findViewById(R.id.ic_duty);
        icOthers = (ImageCaptureLayout) findViewById(R.id.ic_others);
        // Only position 0 of each grid starts a capture through iclCameraClick; taps on later
        // positions, the thumbnails, do nothing, and deletion goes through the long-press handlers
        // below.
        icToll.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                {
                    icToll.iclCameraClick(view);
                }
            }
        });
        icState.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                {
                    icState.iclCameraClick(view);
                }

            }
        });
        icPark.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                {
                    icPark.iclCameraClick(view);
                }
            }
        });
        icDuty.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                {
                    icDuty.iclCameraClick(view);
                }
            }
        });
        icOthers.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                {
                    icOthers.iclCameraClick(view);
                }
            }
        });

        // Long press on a toll thumbnail: read the path at that grid position from the adapter,
        // hash the file, and look up log rows with that checksum. Confirming Delete posts the
        // first matching row to the remove endpoint, typed as TOLL_TAX, with the path and checksum
        // needed to clean up after the response.
        icToll.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int arg2, long arg3) {
                final String itempath=((ImageAdapter)parent.getAdapter()).mThumbIds.get(arg2);
                try {
                    final String cheksum = AppData.getFileChecksum(new File(itempath));
                    VoucherTrackingLogDTL voucherTrackingLogDTL=new VoucherTrackingLogDTL(VoucherUploadActivity.this);
                    // The lookup runs before the dialog is shown, so the rows used on confirm are
                    // the ones logged at long-press time.
                    final ArrayList<Event> eventArrayList = voucherTrackingLogDTL.getVoucherData(cheksum);
                    // An entry whose path equals "drawable", ignoring case, gets no dialog.
                    if(!itempath.equalsIgnoreCase("drawable")) {
                        new AlertDialog.Builder(VoucherUploadActivity.this).setTitle("Warning").setMessage("Do you want to delete the file?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                            try {
                                                // Connectivity is checked when Delete is confirmed,
                                                // not when the long press happens, so going offline
                                                // while the dialog is open shows the toast.
                                                if (oHttpGozoClient.isConnected()) {
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    // When no logged row has this checksum, nothing is
                                                    // sent and no message is shown; the dialog just
                                                    // closes.
                                                    if (eventArrayList.size() > 0) {
                                                        Event event = eventArrayList.get(0);
                                                        Gson g = new Gson();
                                                        // Only the first matching row is serialized; the
                                                        // remove request's getBody returns this raw data, so
                                                        // setRawData must run before
                                                        // volleyRequestForRemovevoucher queues the request.
                                                        String raw = g.toJson(event);
                                                        oHttpGozoClient.setRawData(raw);
                                                        // This spinner is closed by the remove request's
                                                        // response listener or error listener, not here.
                                                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this, "Removing...");
                                                        String AppEp = "vendor/booking/removeVoucher";
                                                        volleyRequestForRemovevoucher(AppEp, Request.Method.POST,itempath,AppData.TOLL_TAX,cheksum);
                                                    }
                                                } else {
                                                    AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                }
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                                GLogger
                                                        .error(e);
                                            }
                                        } catch (Exception e) {
                                            GLogger.error(e);
                                            GLogger
                                                    .error(e);
                                        }


                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    GLogger.error(e);
                                    GLogger
                                            .error(e);
                                }
                            }
                        }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                } catch (NoSuchAlgorithmException e) {
                    GLogger.error(e);
                }
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });

        // Same delete flow for the state grid; the voucher type sent on to the remove step is
        // AppData.STATE_TAX.
        icState.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int arg2, long arg3) {
                final String itempath=((ImageAdapter)parent.getAdapter()).mThumbIds.get(arg2);
                try {
                    final String cheksum = AppData.getFileChecksum(new File(itempath));
                    VoucherTrackingLogDTL voucherTrackingLogDTL=new VoucherTrackingLogDTL(VoucherUploadActivity.this);
                    final ArrayList<Event> eventArrayList = voucherTrackingLogDTL.getVoucherData(cheksum);
                    if(!itempath.equalsIgnoreCase("drawable")) {
                        new AlertDialog.Builder(VoucherUploadActivity.this).setTitle("Warning").setMessage("Do you want to delete the file?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                            try {
                                                if (oHttpGozoClient.isConnected()) {
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    if (eventArrayList.size() > 0) {
                                                        Event event = eventArrayList.get(0);
                                                        Gson g = new Gson();
                                                        String raw = g.toJson(event);
                                                        oHttpGozoClient.setRawData(raw);
                                                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this, "Removing...");
                                                        String AppEp = "vendor/booking/removeVoucher";
                                                        volleyRequestForRemovevoucher(AppEp, Request.Method.POST,itempath,AppData.STATE_TAX,cheksum);
                                                    }
                                                } else {
                                                    AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                }
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                                GLogger
                                                        .error(e);
                                            }
                                        } catch (Exception e) {
                                            GLogger.error(e);
                                            GLogger
                                                    .error(e);
                                        }


                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    GLogger.error(e);
                                    GLogger
                                            .error(e);
                                }
                            }
                        }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                } catch (NoSuchAlgorithmException e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
                return false;
            }
        });

        // Same delete flow for the parking grid, passing AppData.PARKING_CHARGE so
        // imgDelete_Request can pick the layout.
        icPark.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int arg2, long arg3) {
                final String itempath=((ImageAdapter)parent.getAdapter()).mThumbIds.get(arg2);
                try {
                    final String cheksum = AppData.getFileChecksum(new File(itempath));
                    VoucherTrackingLogDTL voucherTrackingLogDTL=new VoucherTrackingLogDTL(VoucherUploadActivity.this);
                    final ArrayList<Event> eventArrayList = voucherTrackingLogDTL.getVoucherData(cheksum);
                    if(!itempath.equalsIgnoreCase("drawable")) {
                        new AlertDialog.Builder(VoucherUploadActivity.this).setTitle("Warning").setMessage("Do you want to delete the file?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                            try {
                                                if (oHttpGozoClient.isConnected()) {
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    if (eventArrayList.size() > 0) {
                                                        Event event = eventArrayList.get(0);
                                                        Gson g = new Gson();
                                                        String raw = g.toJson(event);
                                                        oHttpGozoClient.setRawData(raw);
                                                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this, "Removing...");
                                                        String AppEp = "vendor/booking/removeVoucher";
                                                        volleyRequestForRemovevoucher(AppEp, Request.Method.POST,itempath,AppData.PARKING_CHARGE,cheksum);
                                                    }
                                                } else {
                                                    AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                }
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                                GLogger
                                                        .error(e);
                                            }
                                        } catch (Exception e) {
                                            GLogger.error(e);
                                            GLogger
                                                    .error(e);
                                        }


                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    GLogger.error(e);
                                    GLogger
                                            .error(e);
                                }
                            }
                        }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                } catch (NoSuchAlgorithmException e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
                return false;
            }
        });

        // Same delete flow for the duty grid, passing AppData.DUTY_SLIP.
        icDuty.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int arg2, long arg3) {
                final String itempath=((ImageAdapter)parent.getAdapter()).mThumbIds.get(arg2);
                try {
                    final String cheksum = AppData.getFileChecksum(new File(itempath));
                    VoucherTrackingLogDTL voucherTrackingLogDTL=new VoucherTrackingLogDTL(VoucherUploadActivity.this);
                    final ArrayList<Event> eventArrayList = voucherTrackingLogDTL.getVoucherData(cheksum);
                    if(!itempath.equalsIgnoreCase("drawable")) {
                        new AlertDialog.Builder(VoucherUploadActivity.this).setTitle("Warning").setMessage("Do you want to delete the file?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                            try {
                                                if (oHttpGozoClient.isConnected()) {
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    if (eventArrayList.size() > 0) {
                                                        Event event = eventArrayList.get(0);
                                                        Gson g = new Gson();
                                                        String raw = g.toJson(event);
                                                        oHttpGozoClient.setRawData(raw);
                                                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this, "Removing...");
                                                        String AppEp = "vendor/booking/removeVoucher";
                                                        volleyRequestForRemovevoucher(AppEp, Request.Method.POST,itempath,AppData.DUTY_SLIP,cheksum);
                                                    }
                                                } else {
                                                    AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                }
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                                GLogger
                                                        .error(e);
                                            }
                                        } catch (Exception e) {
                                            GLogger.error(e);
                                            GLogger
                                                    .error(e);
                                        }


                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    GLogger.error(e);
                                }
                            }
                        }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                } catch (NoSuchAlgorithmException e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
                return false;
            }
        });

        // Same delete flow for the others grid, passing AppData.OTHER_SLIP; it also looks up the
        // path in htvoucherPair before the connectivity check.
        icOthers.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int arg2, long arg3) {
                final String itempath=((ImageAdapter)parent.getAdapter()).mThumbIds.get(arg2);
                try {
                    final String cheksum = AppData.getFileChecksum(new File(itempath));
                    VoucherTrackingLogDTL voucherTrackingLogDTL=new VoucherTrackingLogDTL(VoucherUploadActivity.this);
                    final ArrayList<Event> eventArrayList = voucherTrackingLogDTL.getVoucherData(cheksum);
                    if(!itempath.equalsIgnoreCase("drawable")) {
                    new AlertDialog.Builder(VoucherUploadActivity.this).setTitle("Warning").setMessage("Do you want to delete the file?")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        try {
                                            String path = htvoucherPair.get(itempath);
                                            if (oHttpGozoClient.isConnected()) {
                                                oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                if (eventArrayList.size() > 0) {
                                                    Event event = eventArrayList.get(0);
                                                    Gson g = new Gson();
                                                    String raw = g.toJson(event);
                                                    oHttpGozoClient.setRawData(raw);
                                                    ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this, "Removing...");
                                                    String AppEp = "vendor/booking/removeVoucher";
                                                    volleyRequestForRemovevoucher(AppEp, Request.Method.POST,itempath,AppData.OTHER_SLIP,cheksum);
                                                }
                                            } else {
                                                AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                            }
                                        } catch (Exception e) {
                                            GLogger.error(e);
                                            GLogger
                                                    .error(e);
                                        }
                                    } catch (Exception e) {
                                        GLogger.error(e);
                                        GLogger
                                                .error(e);
                                    }


                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                GLogger.error(e);
                                GLogger
                                        .error(e);
                            }
                        }
                    }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                } catch (NoSuchAlgorithmException e) {
                    GLogger.error(e);
                }
                return false;
            }
        });

        // Keys 15, 16, 17, 18 and 19 feed the toll, state, park, others and duty layouts in that
        // order; each is added only when present.
        if (qImageList.containsKey(15)) {
            icToll.addImages(qImageList.get(15));
        }
        if (qImageList.containsKey(16)) {
            icState.addImages(qImageList.get(16));
        }

        if (qImageList.containsKey(17)) {
            icPark.addImages(qImageList.get(17));

        }
        if (qImageList.containsKey(18)) {
            icOthers.addImages(qImageList.get(18));
        }
        if (qImageList.containsKey(19)) {
            icDuty.addImages(qImageList.get(19));
        }


    }


    /**
     * The default back handling runs first, so the reminder toast appears as the screen closes
     * rather than keeping the user here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Toast.makeText(this, "Please upload duty-slip of this booking!", Toast.LENGTH_LONG).show();

    }


    /**
     * Posts to the given endpoint as a StringRequest and reacts to a "success" field. "true" shows
     * a toast, opens AcceptedActivity and finishes; any other value shows a retry toast. It uses
     * oHttpEIClient, so that field must already be set.
     */
    private void volleyRequestForTripComplete(final String _uri, final int methodName) {
        // request type is POST or GET
        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this, "Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName,
                hostUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            ProgressDialogClass.DialogEnd();
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when the key is missing; the catch
                            // below then logs it and closes the spinner.
                            String strResponse = jsonObject.getString("success");

                            // The value is compared as text ignoring case, so both a JSON boolean
                            // true and the string "true" count as success.
                            if (strResponse.equalsIgnoreCase("true")) {
                                Toast.makeText(VoucherUploadActivity.this, "Trip completed successfully!", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(VoucherUploadActivity.this, AcceptedActivity.class).putExtra("assignedrq", "assignedrq") );
                                finish();

                            } else {

                                AppUtils.showToast(VoucherUploadActivity.this, "Something went wrong please try again.");
                            }

                        } catch (Exception e) {
                            GLogger.error(e);
                            ProgressDialogClass.DialogEnd();
                            GLogger.error(e);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            ProgressDialogClass.DialogEnd();
                            // On a network or server error the VolleyError's text is shown to the
                            // user in a long toast.
                            Toast.makeText(VoucherUploadActivity.this, error.toString(), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            GLogger.error(e);
                            GLogger
                                    .error(e);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // parameters
                return oHttpGozoClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpGozoClient.getHeader();
            }

        };

        // Add the request to the queue
        requestQueue = oHttpEIClient.getRequestQueue(oHttpGozoClient.getCertificate(), hostUrl);
        // Each request here uses AppData's retry policy built with 5000, the same argument the
        // other three request builders pass.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }


    /**
     * Non-OK results are ignored. Camera results compress the layout's own capture URI into its
     * save path and upload that save path. Gallery results take the URI from data, resolve a file
     * path, compress into the save path, and call imgUpload with the resolved path, but only if
     * the compressed file exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are tested in a fixed order and the first match handles the result; camera
        // codes for all five layouts come before any gallery code.
        if (resultCode == RESULT_OK) {
            if (requestCode == icToll.requestCode) {
                try {
                    icToll.setVisibility(View.VISIBLE);

                    ImageCompress imageCompress = new ImageCompress(this);
                    // Example: a toll photo from the camera is compressed from
                    // icToll.uriSavedImage into icToll.saveImgPath, and imgUpload receives that
                    // save path with type "2".
                    imageCompress.compressImageNew(icToll.uriSavedImage, icToll.saveImgPath);
                    String imagePath = icToll.saveImgPath;

                    imgUpload(imagePath,"2");

                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
            } else if (requestCode == icState.requestCode) {
                try {
                    icState.setVisibility(View.VISIBLE);

                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(icState.uriSavedImage, icState.saveImgPath);
                    String imagePath = icState.saveImgPath;
                    imgUpload(imagePath,"1");
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            } else if (requestCode == icPark.requestCode) {
                try {
                    icPark.setVisibility(View.VISIBLE);

                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(icPark.uriSavedImage, icPark.saveImgPath);
                    String imagePath = icPark.saveImgPath;
                    imgUpload(imagePath,"3");
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            }  else if (requestCode == icOthers.requestCode) {
                try {
                    icOthers.setVisibility(View.VISIBLE);

                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(icOthers.uriSavedImage, icOthers.saveImgPath);
                    String imagePath = icOthers.saveImgPath;
                    imgUpload(imagePath,"4");
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            } else if (requestCode == icDuty.requestCode) {
                try {
                    icDuty.setVisibility(View.VISIBLE);

                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(icDuty.uriSavedImage, icDuty.saveImgPath);
                    String imagePath = icDuty.saveImgPath;
                    imgUpload(imagePath,"5");
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            } else if (requestCode == icToll.requestCodeGal) {
                try {
                    icToll.setVisibility(View.VISIBLE);
                    // The gallery URI comes from the result Intent; a null Intent here throws, and
                    // the catch only logs it.
                    uriSavedImage = data.getData();
                    String imagePath = icToll.getRealPathFromURI(uriSavedImage);

                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(uriSavedImage, icToll.saveImgPath);
                    // The existence check is on the compressed save path, while imgUpload gets the
                    // path resolved from the picked URI, so the file that is hashed and later sent
                    // is the picked one.
                    if (new File(icToll.saveImgPath).exists()) {
                        imgUpload(imagePath,"2");
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            } else if (requestCode == icState.requestCodeGal) {
                try {
                    icState.setVisibility(View.VISIBLE);
                    uriSavedImage = data.getData();
                    String imagePath = icState.getRealPathFromURI(uriSavedImage);
                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(uriSavedImage, icState.saveImgPath);

                    if (new File(icState.saveImgPath).exists()) {
                        imgUpload(imagePath,"1");
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);

                    GLogger.error(e);
                }
            } else if (requestCode == icPark.requestCodeGal) {
                try {
                    icPark.setVisibility(View.VISIBLE);

                    uriSavedImage = data.getData();
                    String imagePath = icPark.getRealPathFromURI(uriSavedImage);
                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(uriSavedImage, icPark.saveImgPath);

                    if (new File(icPark.saveImgPath).exists()) {
                        imgUpload(imagePath,"3");
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            } else if (requestCode == icOthers.requestCodeGal) {
                try {
                    icOthers.setVisibility(View.VISIBLE);

                    uriSavedImage = data.getData();
                    String imagePath = icOthers.getRealPathFromURI(uriSavedImage);
                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(uriSavedImage, icOthers.saveImgPath);

                    if (new File(icOthers.saveImgPath).exists()) {
                        imgUpload(imagePath,"4");
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            } else if (requestCode == icDuty.requestCodeGal) {
                try {
                    icDuty.setVisibility(View.VISIBLE);

                    uriSavedImage = data.getData();
                    String imagePath = icDuty.getRealPathFromURI(uriSavedImage);
                    ImageCompress imageCompress = new ImageCompress(this);
                    imageCompress.compressImageNew(uriSavedImage, icDuty.saveImgPath);

                    if (new File(icDuty.saveImgPath).exists()) {
                        imgUpload(imagePath,"5");
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            }
        }
    }

    /**
     * Skip button referenced by the click handler and relabelled by imgUpload; btn_Upload is only
     * declared here.
     */
    Button btn_Upload,btn_Skip;
    /**
     * Builds an Event for one image, saves it in the local log, then sends the logged rows for
     * this booking and checksum to the upload endpoint. The server reply goes to processFinish
     * with the same path, type and event, and on a true status that method shows the thumbnail and
     * sends the file.
     */
    private void imgUpload(final String imagePath,final String vouchertyp){
        try {
            // Location is refreshed first so the coordinate holds the current fix when one is
            // available; the boolean result is not checked, so otherwise the last known values are
            // used.
            getCurrentLocation();
            // The checksum identifies this image from here on: it selects the rows to send,
            // deletes the row if the server rejects it, and matches the row again on a later long
            // press.
            String checksum = AppData.getFileChecksum(new File(imagePath));

            oTripnew = new Event();
            oTripnew.setBookingType(Integer.parseInt(trip_type));
            oTripnew.setBookingTripId(Integer.parseInt(trip_bcb_id));
            oTripnew.setBookingId(Integer.parseInt(bkg_id));

            Coordinate coordinate = new Coordinate();
            coordinate.setLatitude(latitude);
            coordinate.setLongitude(longitude);
            oTripnew.setCoordinate(coordinate);
            // The event type comes from the AppData.VOC_UPLOAD string, parsed like the ids above.
            oTripnew.setType(Integer.parseInt(AppData.VOC_UPLOAD));

            // The document holds the type code as refValue, the path and the checksum, and is
            // attached through setOdometer; later steps read the path and checksum back through
            // getOdometer.
            Document document = new Document();
            document.setRefValue(vouchertyp);
            document.setFrontPath(imagePath);
            document.setChecksum(checksum);
            oTripnew.setOdometer(document);

            Calendar c = Calendar.getInstance();
            // Minute-precision timestamp from the default time zone, formatted with the default
            // locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String formattedDate = df.format(c.getTime());
            oTripnew.setDateTime(formattedDate);

            // A positive result means the row was stored, so the label switches to "next" and
            // leaving now needs a confirmed upload. Otherwise it switches to "skip and next" and
            // nothing is sent.
            int saveTrip = voucherTrackingLogDTL.saveEventLog(oTripnew, drv_id);
            if (saveTrip > 0) {
                btn_Skip.setText(getApplicationContext().getResources().getString(R.string.next));
                btn_Skip.setVisibility(View.VISIBLE);
                // Retrieving voucher logs from database...
                VoucherTrackingLogDTL eventLogDTL = new VoucherTrackingLogDTL(VoucherUploadActivity.this);
                // All logged rows for this booking with this checksum are fetched, so a file
                // picked twice sends every matching row in one JSON array.
                ArrayList<Event> eventDatalist = eventLogDTL.getbookingidFileLog(oTripnew.getBookingId(), oTripnew.getOdometer().getChecksum());

                // Check for internet connection...
                if (oHttpGozoClient.isConnected()) {
                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                    if (eventDatalist.size() > 0) {
                        // Sync data service call...
                        Gson g = new Gson();
                        String postData = g.toJson(eventDatalist);
                        oHttpGozoClient.setRawData(postData);
                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this, "Uploading...");
                        String AppEp = "vendor/booking/uploadVendorVoucher";
                        volleyRequestForSyncData(AppEp, Request.Method.POST,imagePath,vouchertyp,oTripnew);
                    } else {

                        AppUtils.showToast(this, "Slip image not available. Please try again!");
                    }

                } else {

                    AppUtils.showToast(this, "Internet not available!");
                }
            }else {
                btn_Skip.setText(getApplicationContext().getResources().getString(R.string.skip_and_next));
                btn_Skip.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
            AppUtils.showToast(this, "Internet not available!");
        }
    }


    /**
     * Updates latitude, longitude and strLoc only when a location can be read, GPS and network are
     * both enabled and airplane mode is off. It returns true in that case even if reverse
     * geocoding fails, and false otherwise with the fields untouched.
     */
    public boolean getCurrentLocation() {


        if (gps.canGetLocation() && gps.isGpsEnabled() && gps.isNetworkEnabled() && !gps.isAirplaneModeOn(this)) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            geocoder = new Geocoder(this, Locale.getDefault());
            try {
                // Geocoder.getFromLocation runs on the calling thread and can throw IOException
                // when the geocoding service is unavailable; that case is logged and the
                // coordinates already read are kept.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    // The first three address lines are joined with no separator.
                    strLoc = addresses.get(0).getAddressLine(0) + addresses.get(0).getAddressLine(1) + addresses.get(0).getAddressLine(2);
                }
                // Coordinates are written to the log at error level every time a fix is read.
                Log.e("latitude", String.valueOf(latitude));
                Log.e("longitude", String.valueOf(longitude));
            } catch (IOException e) {
                GLogger.error(e);
                GLogger
                        .error(e);
            } catch (Exception e) {
                GLogger.error(e);
                GLogger
                        .error(e);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the rows prepared by imgUpload. The JSON request object is null, and getBody instead
     * returns the raw data set on the shared client. A reply goes to processFinish with the image
     * path, type and event; a failure goes to the client's exceptionProcess and closes the
     * spinner.
     */
    private void volleyRequestForSyncData(String URI, int reqMethod,final String imagePath,final String vouchertyp,final Event tripevent) {
        // Build request
        String hostUrl = oHttpEIClient.getHostUrl(reqMethod, URI);
        jsonObjectRequest = new JsonObjectRequest(reqMethod, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner opened by imgUpload is not closed here; processFinish closes it in
                // its failure branches, and on success it stays up until the file request
                // finishes.
                processFinish(response.toString(),imagePath,vouchertyp,tripevent);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    oHttpGozoClient.exceptionProcess(error);
                    ProgressDialogClass.DialogEnd();
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // parameters
                return oHttpGozoClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpGozoClient.getHeader();
            }

            @Override
            public byte[] getBody() {
                return oHttpGozoClient.getRawData();
            }

        };

        // Add the request to the queue
        requestQueue = oHttpEIClient.getRequestQueue(oHttpGozoClient.getCertificate(), hostUrl);
        // Retry policy as in the other builders, applied before the request joins the queue
        // returned for this host and certificate.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses the reply with Gson into JSONArrayParser<Event>. For each returned event with a true
     * status it adds the thumbnail, sends the file and marks the row with today's date. For a
     * false status it closes the spinner, deletes the local row by checksum and shows the server
     * message. An unsuccessful reply or an empty data list only closes the spinner.
     */
    private void processFinish(String output,final String imagePath,final String vouchertyp,final Event tripevent) {

        Gson g = new Gson();
        // The anonymous TypeToken subclass keeps the generic Event type at run time, so Gson
        // builds Event objects in the list.
        Type listType = new TypeToken<JSONArrayParser<Event>>() {
        }.getType();
        JSONArrayParser<Event> objResponse = g.fromJson(output, listType);

        if (objResponse.isSuccess()) {
            VoucherTrackingLogDTL eventLogDTL = new VoucherTrackingLogDTL(VoucherUploadActivity.this);
            List<Event> odometerList = objResponse.getData().getDataList();
            if (odometerList != null) {
                for (Event e : odometerList) {
                    if (e.isStatus()) {
                        // This runs once per true-status event, so a reply listing two such events
                        // adds the thumbnail twice and raises count by 2.
                        imgUpload_Request(vouchertyp,imagePath);
                        Calendar c = Calendar.getInstance();
                        String sDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                        // Sync image...
                        try {
                            // If reading or queuing the file fails, the error is logged and the
                            // spinner closed, but the data row below is still marked.
                            syncFiles(tripevent);
                        } catch (Exception ex) {
                            GLogger.error(ex);
                            GLogger
                                    .error(ex);
                            ProgressDialogClass.DialogEnd();
                        }
                        // Date.valueOf parses the "yyyy-MM-dd" text into a java.sql.Date, so only
                        // the day is recorded, not the time.
                        eventLogDTL.updateTripLogForData(e,Date.valueOf(sDate));
                    } else {
                        try{
                            ProgressDialogClass.DialogEnd();
                            // The row removed is the one whose checksum matches the event passed
                            // down from imgUpload, not the event the server returned.
                            eventLogDTL.deleteVoucherdata(tripevent.getOdometer().getChecksum());
                            Toast.makeText(this, objResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            GLogger.error(ex);
                            GLogger
                                    .error(ex);
                            ProgressDialogClass.DialogEnd();
                        }
                    }
                }
            } else {
                ProgressDialogClass.DialogEnd();
            }
        } else {
            ProgressDialogClass.DialogEnd();
        }
    }

    /**
     * Adds a confirmed image to the layout picked by the type code, updates its adapter, flags
     * that a slip was uploaded and shows a toast. An unknown code changes no layout but still sets
     * the flag and shows the toast.
     */
    private void imgUpload_Request(final String type,final String imagePath)
    {
        count=count+1;
        if(type.equals("2"))
        {
            icToll.images.add(imagePath);
            // The path goes into the layout's images list and through addImage, and
            // notifyDataSetChanged then refreshes the grid.
            icToll.addImage(imagePath);
            icToll.imageAdapter.notifyDataSetChanged();
        }
        else if(type.equals("1"))  {
            icState.images.add(imagePath);
            icState.addImage(imagePath);
            icState.imageAdapter.notifyDataSetChanged();
        }
        else if(type.equals("3"))  {
            icPark.images.add(imagePath);
            icPark.addImage(imagePath);
            icPark.imageAdapter.notifyDataSetChanged();

        }
        else if(type.equals("4"))  {
            icOthers.images.add(imagePath);
            icOthers.addImage(imagePath);

            icOthers.imageAdapter.notifyDataSetChanged();

        }
        else if(type.equals("5"))  {
            icDuty.images.add(imagePath);
            icDuty.addImage(imagePath);

            icDuty.imageAdapter.notifyDataSetChanged();
        }

        // htvouche1 becomes a shallow copy of htvoucherPair at this moment; later changes to
        // either table do not reach the other.
        htvouche1 =(Hashtable) htvoucherPair.clone();
        isAnySlipUploaded = true;
        Toast.makeText(this, "Uploaded Successfully", Toast.LENGTH_LONG).show();
    }
    /**
     * Removes a thumbnail path from the layout picked by the type code; a code matching none of
     * the literals does nothing. The long-press handlers pass AppData constants here, so a layout
     * changes only when the constant equals one of these literals.
     */
    private void imgDelete_Request(final String itempath,final String voucherType)
    {
        if(voucherType.equals("2"))
        {
            icToll.removeImagespath(itempath);
        }
        else if(voucherType.equals("1"))  {
            icState.removeImagespath(itempath);
        }
        else if(voucherType.equals("3"))  {
            icPark.removeImagespath(itempath);

        }
        else if(voucherType.equals("4"))  {
            icOthers.removeImagespath(itempath);

        }
        else if(voucherType.equals("5"))  {
            icDuty.removeImagespath(itempath);

        }
    }



    /**
     * Reads the whole file at the event's front path into memory and stores it on the shared
     * client as part "img1", with the file name and type image/jpeg, then posts the multipart
     * request. With a null event the request is still sent with whatever parts the client already
     * holds.
     */
    private void syncFiles(Event tripevent) throws IOException {
        if(tripevent!=null)
        {
            // A missing file throws FileNotFoundException before anything is queued; processFinish
            // catches it, logs it and closes the spinner.
            InputStream inputStream = new FileInputStream(new File(tripevent.getOdometer().getFrontPath()));
            byte[] bytes;
            try {
                // The WeakReference is read at once while the local variable still refers to the
                // stream, so get returns the same stream and IOUtils reads all of its bytes.
                bytes = IOUtils.toByteArray(new WeakReference<InputStream>(inputStream).get());
            } finally {
                // The stream is closed in finally, so it is released even when reading fails.
                inputStream.close();
            }
            oHttpGozoClient.setDataPart("img1", new DataPart(new File(tripevent.getOdometer().getFrontPath()).getName(), bytes, "image/jpeg"));

        }

        String AppEp = "vendor/booking/saveVendorVoucherFile";
        volleyRequestForSyncFiles(AppEp, Request.Method.POST);
    }

    /**
     * Sends the file parts as multipart. The host URL is built with requestMethod, but the request
     * itself is always POST. It goes through the VolleySingleton queue, unlike the JSON requests,
     * which use the queue from the HTTP instance.
     */
    private void volleyRequestForSyncFiles(String uri, int requestMethod) {
        String hostUrl = oHttpEIClient.getHostUrl(requestMethod, uri);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, hostUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The spinner is closed before the body is parsed, so a parse failure, which
                    // is caught and logged, still leaves the screen usable.
                    ProgressDialogClass.DialogEnd();
                    // The response bytes are decoded with the platform default charset before JSON
                    // parsing.
                    String resultResponse = new String(response.data);
                    processFinishFile(resultResponse);
                } catch (Exception  e) {
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                oHttpGozoClient.exceptionProcess(error);
                error.printStackTrace();
                ProgressDialogClass.DialogEnd();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpGozoClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // The file parts come from the client when the request body is built, so
                // setDataPart in syncFiles must run first, as it does.
                return oHttpGozoClient.get_byteDataPart();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpGozoClient.getHeader();
            }
        };

        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        VolleySingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Marks each returned event that has a true status as having its file sent, dated today, and
     * shows a retry toast for each one with a false status. An unsuccessful reply or a null list
     * changes nothing and shows nothing.
     */
    private void processFinishFile(String output) {
        Gson g = new Gson();
        Type listType = new TypeToken<JSONArrayParser<Event>>() {
        }.getType();
        JSONArrayParser<Event> objResponse = g.fromJson(output, listType);

        if (objResponse.isSuccess()) {
            VoucherTrackingLogDTL eventLogDTL = new VoucherTrackingLogDTL(this);
            List<Event> odometerList = objResponse.getData().getDataList();
            if (odometerList != null) {
                for (Event e : odometerList) {
                    if (e.isStatus()) {
                        Calendar c = Calendar.getInstance();
                        String sDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                        eventLogDTL.updateTripLogForFile(e, Date.valueOf(sDate));
                    } else {
                        Toast.makeText(this, "File not uploaded.Please try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    /**
     * Posts the row the long-press handler placed in the client's raw data. The reply only has to
     * carry a "success" key, whatever its value; the local rows with this checksum are then
     * deleted, and the thumbnail is removed when at least one row went.
     */
    private void volleyRequestForRemovevoucher(String URI, int reqMethod,final String itempath,final String vouchertyp,final String checksum ) {
        // Build request
        String hostUrl = oHttpEIClient.getHostUrl(reqMethod, URI);
        jsonObjectRequest = new JsonObjectRequest(reqMethod, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // response
                try {
                    // The reply is turned back into text and parsed again; a missing "success" key
                    // throws JSONException, and the catch only closes the spinner, so the local
                    // row and thumbnail remain.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    jsonObject.getString("success");
                    ProgressDialogClass.DialogEnd();
                    // deleteVoucherdata returns how many rows were deleted; 0 leaves the thumbnail
                    // on screen.
                    int result =voucherTrackingLogDTL.deleteVoucherdata(checksum);
                    if(result >0) {
                      imgDelete_Request(itempath,vouchertyp);
                    }

                } catch (JSONException e) {
                    ProgressDialogClass.DialogEnd();
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error

                try {
                    // Errors go to the shared client's exceptionProcess, and the spinner from the
                    // long-press handler is closed.
                    oHttpGozoClient.exceptionProcess(error);
                    ProgressDialogClass.DialogEnd();
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger
                            .error(e);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // parameters
                return oHttpGozoClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpGozoClient.getHeader();
            }

            @Override
            public byte[] getBody() {
                // The body is read at send time, so it is the raw data set most recently on the
                // shared client.
                return oHttpGozoClient.getRawData();
            }

        };

        // Add the request to the queue
        requestQueue = oHttpEIClient.getRequestQueue(oHttpGozoClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

}
