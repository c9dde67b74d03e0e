/*
 * Lets the user photograph or pick slip images for one booking in five sections (toll, state,
 * parking, others, duty) and keeps each image in step with a local log and the server.
 * onActivityResult compresses each new image and passes it to imgUpload, which saves an Event to
 * the local log and posts it as JSON. processFinish then shows the thumbnail and calls syncFiles
 * to send the image bytes as multipart, and processFinishFile records the file result in the log.
 * A long press on a thumbnail sends the logged Event to the remove endpoint and, when the server
 * answers, deletes the log row and the thumbnail. Every request reads its body, parts, params and
 * headers back from the shared oHttpGozoClient, and the skip button's text serves as state:
 * imgUpload rewrites it and its click handler branches on it.
 */
package com.cydetia.booking.activity.ongoingtrips;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.booking.activity.assigned.AcceptedActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.AppUtils;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.httpUtils.VolleyMultipartRequest;
import com.cydetia.utils.httpUtils.VolleySingleton;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.DTL.VoucherTrackingLogDTL;
import com.cydetia.vendor.R;

import gozo.com.booking.Event;
import gozo.com.common.Document;
import gozo.com.place.Coordinate;
import gozo.com.util.JSONArrayParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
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

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherUploadActivity extends AppCompatActivity {

    /**
     * Shared request builder. Callers set raw data or data parts on it just before queueing, and
     * the anonymous requests read them back in getBody, getByteData, getParams and getHeaders.
     * What it holds when Volley performs the request is what goes out.
     */
    VolleyVendorClient oHttpGozoClient;
    private GPSTracker gps;
    Button btn_Upload, btn_Skip;
    /**
     * Filled from intent extras in onCreate. imgUpload parses all three with Integer.parseInt, so
     * a missing (null) or non-numeric value throws there and lands in imgUpload's catch, which
     * shows the "Internet not available!" toast and uploads nothing.
     */
    String bkg_id, trip_bcb_id, trip_type;
    private ImageView menubar,iv_info,imageView1,iv_callCustomer,menubar_button;
    private String strLoc, drv_id;
    private SessionManager userSession;
    private Geocoder geocoder;
    private TextView tvTitle;
    private RadioGroup radioGroup;
    private ArrayBlockingQueue<Object> queue;

    ImageCaptureLayout icToll, icState, icPark, icOthers, icDuty;
    private Uri uriSavedImage;
    private File savedFile;
    /**
     * isDutySlipRequired and isDuringMarkComplete are read once from extras and pick the skip
     * button's first label. isAnySlipUploaded turns true only in imgUpload_Request, after the
     * server has accepted an image's data, and it is the only gate on the "next" label's click.
     */
    private Boolean isDutySlipRequired=false, isAnySlipUploaded=false, isDuringMarkComplete=false;

    private final int PICK_IMAGE_MULTIPLE = 1;
    HashMap<Integer, ArrayList<String>> qImageList = new HashMap<>();
    HashMap<Integer, ArrayList<String>> qImageListstate = new HashMap<>();
    private ImageButton add_img=null;
    GridView gridView = null;

    private boolean double_back_pressed=false;

    /**
     * Rebuilt on every imgUpload call and handed down the request chain as tripEvent, so each
     * callback works on the Event of its own upload.
     */
    private Event oTripnew=null;
    private VoucherTrackingLogDTL voucherTrackingLogDTL = null;

    /**
     * Stay at 0,0 until getCurrentLocation succeeds; when it fails later, imgUpload sends whatever
     * values the last success left here.
     */
    private double latitude=0,longitude=0;
    private JsonObjectRequest jsonObjectRequest=null;
    /**
     * Assigned from oHttpGozoClient.getHttpInstance() in imgUpload and in the Delete handlers. The
     * volley helpers call getHostUrl and getRequestQueue on it, so they must run after one of
     * those assignments.
     */
    HttpEIClient oHttpEIClient =null;
    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;

    Hashtable<String, String> htvoucherPair = new Hashtable<>();
    Hashtable<String, String> htvouche1 = new Hashtable<>();
    /**
     * Incremented once per image the server accepts in imgUpload_Request.
     */
    int count = 0;
    /**
     * Reads the booking extras, sets the skip button label, and wires tap and long-press handlers
     * on each of the five image sections. Images are added to the sections only after a server
     * response, in imgUpload_Request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_upload);

        gps = new GPSTracker(this);
        gps.checkAllPermission(this);

        voucherTrackingLogDTL = new VoucherTrackingLogDTL(this);
        oHttpGozoClient = new VolleyVendorClient(this);

        // Each extra is guarded by getExtras() != null and containsKey. A missing extra leaves the
        // field at its default: null for the ids, false for the flags.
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
            isDutySlipRequired = getIntent().getExtras().getBoolean("isDutySlipRequired");
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isDuringMarkComplete")) {
            isDuringMarkComplete = getIntent().getExtras().getBoolean("isDuringMarkComplete");
        }

        // menubar and menubar_button look up the same view id, so the view hidden here is shown
        // again further down and both fields refer to one view.
        menubar = (ImageView) findViewById(R.id.menubar_button);
        menubar.setVisibility(View.GONE);

        iv_info = (ImageView)findViewById(R.id.iv_info);
        iv_info.setVisibility(View.GONE);

        imageView1=(ImageView)findViewById(R.id.imageView1);
        imageView1.setVisibility(View.GONE);

        iv_callCustomer=(ImageView)findViewById(R.id.iv_callCustomer);
        iv_callCustomer.setVisibility(View.GONE);

        menubar_button = (ImageView) findViewById(R.id.menubar_button);
        menubar_button.setVisibility(View.VISIBLE);


        // The header button stays visible but does not respond to taps.
        menubar_button.setEnabled(false);
        menubar_button.setClickable(false);

        btn_Skip = (Button) findViewById(R.id.btn_skip);
        // Picks the first label. During mark-complete with a required duty slip, the label is
        // "next", which demands at least one accepted upload. Without a required duty slip, it is
        // "skip and next", which lets the user leave at once.
        if (isDuringMarkComplete) {
            if (isDutySlipRequired) {
                // The "next" string comes from a different R class than skip_and_next. The click
                // handler and imgUpload read it from that same class, so the text comparisons stay
                // consistent.
                btn_Skip.setText(getApplicationContext().getResources().getString(com.cydetia.spot.R.string.next));
                btn_Skip.setVisibility(View.VISIBLE);
            } else {
                btn_Skip.setText(getApplicationContext().getResources().getString(R.string.skip_and_next));
                btn_Skip.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside mark-complete the existing text is kept. A click then reaches neither branch
            // unless that text equals one of the two labels or imgUpload has set one.
            btn_Skip.setVisibility(View.VISIBLE);
        }


        // Branches on the button's displayed text, compared without case against the two string
        // resources, not on the flags. Example: duty slip required, nothing accepted yet; the
        // label reads "next", isAnySlipUploaded is false, so the click only shows the "At least
        // one document is required!" toast.
        btn_Skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_Skip.getText().toString().equalsIgnoreCase(getApplicationContext().getResources().getString(com.cydetia.spot.R.string.next))) {
                    if (isAnySlipUploaded) {
                        if (isDuringMarkComplete) {
                            // In the mark-complete flow the user is sent on to AcceptedActivity
                            // with the "assignedrq" extra. Otherwise finish() returns to whichever
                            // screen started this one.
                            startActivity(new Intent(VoucherUploadActivity.this, AcceptedActivity.class).putExtra("assignedrq", "assignedrq"));
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(VoucherUploadActivity.this, "At least one document is required!", Toast.LENGTH_SHORT).show();
                    }
                } else if (btn_Skip.getText().toString().equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.skip_and_next))) {
                    if (isDuringMarkComplete) {
                        startActivity(new Intent(VoucherUploadActivity.this, AcceptedActivity.class).putExtra("assignedrq", "assignedrq"));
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


        userSession = new SessionManager(this);
        // The session's vendor id as text; imgUpload passes it to saveEventLog with every logged
        // Event.
        drv_id = String.valueOf(userSession.getVnd_id());

        icToll = (ImageCaptureLayout) findViewById(R.id.ic_toll);
        icState = (ImageCaptureLayout) findViewById(R.id.ic_state);
        icPark = (ImageCaptureLayout) findViewById(R.id.ic_park);
        icDuty = (ImageCaptureLayout) findViewById(R.id.ic_duty);
        icOthers = (ImageCaptureLayout) findViewById(R.id.ic_others);

        // Only position 0 in each grid starts a capture through iclCameraClick. Taps on every
        // other position do nothing. The result comes back through onActivityResult with that
        // section's request code.
        icToll.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0)
                    icToll.iclCameraClick(view);
            }
        });
        icState.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0)
                    icState.iclCameraClick(view);
            }
        });
        icPark.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0)
                    icPark.iclCameraClick(view);
            }
        });
        icDuty.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0)
                    icDuty.iclCameraClick(view);
            }
        });
        icOthers.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0)
                    icOthers.iclCameraClick(view);
            }
        });

        // Long press on a toll thumbnail. The path comes from the adapter's mThumbIds at the
        // pressed position, its file checksum is the lookup key for the locally logged Event, and
        // the literal entry "drawable" is never offered for deletion. Both values are computed
        // before the dialog opens and captured for its Delete button.
        icToll.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                final String itempath=((ImageAdapter) parent.getAdapter()).mThumbIds.get(position);
                try {

                // Any IOException or NoSuchAlgorithmException from the checksum skips straight to
                // the outer catch, so no dialog appears.
                String checksum=AppData.getFileChecksum(new File(itempath));//Custom method to get checksum value
                final ArrayList<Event> eventArrayList = new VoucherTrackingLogDTL(VoucherUploadActivity.this).getVoucherData(checksum);
                        if(!itempath.equalsIgnoreCase("drawable")){
                            new AlertDialog.Builder(VoucherUploadActivity.this)
                                    .setTitle("Warning")
                                    .setMessage("Do you want to delete the file?")
                                    .setPositiveButton("Delete",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        try {
                                            dialog.dismiss();

                                            try {

                                                    // Delete sends the first logged Event for this
                                                    // checksum as the raw JSON body. If no Event is
                                                    // logged, nothing is sent and no message is shown.
                                                    // The spinner opened here is closed by
                                                    // volleyRequestForRemovevoucher's callbacks.
                                                    if (oHttpGozoClient.isConnected()) {
                                                        oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                        if (eventArrayList.size() > 0) {
                                                                Event event=eventArrayList.get(0);
                                                            oHttpGozoClient.setRawData(new Gson().toJson(event));
                                                            ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this,"Removing...");
                                                            // AppData.TOLL_TAX is handed through as the voucher
                                                            // type. After a successful removal,
                                                            // imgDelete_Request compares it with "1" to "5" to
                                                            // choose which grid drops the thumbnail.
                                                            volleyRequestForRemovevoucher("vendor/booking/removeVoucher", Request.Method.POST,itempath,AppData.TOLL_TAX,checksum);
                                                        } }
                                                    else {
                                                        AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                    }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    }).show().setCanceledOnTouchOutside(false);
                        }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // Same flow as the toll long press, but with AppData.STATE_TAX as the voucher type passed
        // to the removal.
        icState.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String itempath=((ImageAdapter) adapterView.getAdapter()).mThumbIds.get(i);
                try {
                    String checksum=AppData.getFileChecksum(new File(itempath));//Custom method to get checksum value
                    final ArrayList<Event> eventArrayList = new VoucherTrackingLogDTL(VoucherUploadActivity.this).getVoucherData(checksum);
                    if(!itempath.equalsIgnoreCase("drawable")){
                        new AlertDialog.Builder(VoucherUploadActivity.this)
                                .setTitle("Warning")
                                .setMessage("Do you want to delete the file?")
                                .setPositiveButton("Delete",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        try {
                                            dialog.dismiss();

                                            try {

                                                // With no connection the toast is shown and nothing
                                                // is queued; the local log row and the thumbnail
                                                // stay as they are.
                                                if (oHttpGozoClient.isConnected()) {
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    if (eventArrayList.size() > 0) {
                                                        Event event=eventArrayList.get(0);
                                                        oHttpGozoClient.setRawData(new Gson().toJson(event));
                                                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this,"Removing...");
                                                        volleyRequestForRemovevoucher("vendor/booking/removeVoucher", Request.Method.POST,itempath, AppData.STATE_TAX ,checksum);
                                                    } }
                                                else {
                                                    AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Same flow as the toll long press, for the parking section, with AppData.PARKING_CHARGE
        // as the voucher type.
        icPark.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String itempath=((ImageAdapter) adapterView.getAdapter()).mThumbIds.get(i);
                try {

                    String checksum=AppData.getFileChecksum(new File(itempath));//Custom method to get checksum value
                    final ArrayList<Event> eventArrayList = new VoucherTrackingLogDTL(VoucherUploadActivity.this).getVoucherData(checksum);
                    if(!itempath.equalsIgnoreCase("drawable")){
                        new AlertDialog.Builder(VoucherUploadActivity.this)
                                .setTitle("Warning")
                                .setMessage("Do you want to delete the file?")
                                .setPositiveButton("Delete",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        try {
                                            dialog.dismiss();

                                            try {

                                                if (oHttpGozoClient.isConnected()) {
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    if (eventArrayList.size() > 0) {
                                                        Event event=eventArrayList.get(0);
                                                        oHttpGozoClient.setRawData(new Gson().toJson(event));
                                                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this,"Removing...");
                                                        volleyRequestForRemovevoucher("vendor/booking/removeVoucher", Request.Method.POST,itempath,AppData.PARKING_CHARGE,checksum);
                                                    } }
                                                else {
                                                    AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Same flow as the toll long press, for the duty section, with AppData.DUTY_SLIP as the
        // voucher type.
        icDuty.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String itempath=((ImageAdapter) adapterView.getAdapter()).mThumbIds.get(i);
                try {

                    String checksum=AppData.getFileChecksum(new File(itempath));//Custom method to get checksum value
                    final ArrayList<Event> eventArrayList = new VoucherTrackingLogDTL(VoucherUploadActivity.this).getVoucherData(checksum);
                    if(!itempath.equalsIgnoreCase("drawable")){
                        new AlertDialog.Builder(VoucherUploadActivity.this)
                                .setTitle("Warning")
                                .setMessage("Do you want to delete the file?")
                                .setPositiveButton("Delete",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        try {
                                            dialog.dismiss();

                                            try {

                                                if (oHttpGozoClient.isConnected()) {
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    if (eventArrayList.size() > 0) {
                                                        Event event=eventArrayList.get(0);
                                                        oHttpGozoClient.setRawData(new Gson().toJson(event));
                                                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this,"Removing...");
                                                        volleyRequestForRemovevoucher("vendor/booking/removeVoucher", Request.Method.POST,itempath,AppData.DUTY_SLIP,checksum);
                                                    } }
                                                else {
                                                    AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Same flow as the toll long press, for the others section, with AppData.OTHER_SLIP as the
        // voucher type.
        icOthers.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String itempath=((ImageAdapter) adapterView.getAdapter()).mThumbIds.get(i);
                try {

                    String checksum=AppData.getFileChecksum(new File(itempath));//Custom method to get checksum value
                    final ArrayList<Event> eventArrayList = new VoucherTrackingLogDTL(VoucherUploadActivity.this).getVoucherData(checksum);

                    if(!itempath.equalsIgnoreCase("drawable")){
                        new AlertDialog.Builder(VoucherUploadActivity.this)
                                .setTitle("Warning")
                                .setMessage("Do you want to delete the file?")
                                .setPositiveButton("Delete",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            dialog.dismiss();
                                            try {
                                                String id=htvoucherPair.get(itempath);

                                                if (oHttpGozoClient.isConnected()) {
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                                                    if (eventArrayList.size() > 0) {
                                                        Event event=eventArrayList.get(0);
                                                        oHttpGozoClient.setRawData(new Gson().toJson(event));
                                                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this,"Removing...");
                                                        volleyRequestForRemovevoucher("vendor/booking/removeVoucher", Request.Method.POST,itempath,AppData.OTHER_SLIP,checksum);
                                                    } }
                                                else {
                                                    AppUtils.showToast(VoucherUploadActivity.this, "Internet not available!");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                     }
                                    }

                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }).show().setCanceledOnTouchOutside(false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        if (qImageList.containsKey(15))
            icToll.addImages(qImageList.get(15));

        if (qImageList.containsKey(16))
            icState.addImages(qImageList.get(16));

        if (qImageList.containsKey(17))
            icPark.addImages(qImageList.get(17));

        if (qImageList.containsKey(18))
            icOthers.addImages(qImageList.get(18));

        if (qImageList.containsKey(19))
            icDuty.addImages(qImageList.get(19));
    }

    /**
     * Runs the default back handling first, so the activity is left, and then shows the reminder
     * toast.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Toast.makeText(this, "Please upload duty-slip of this booking!", Toast.LENGTH_LONG).show();
    }


    private void volleyRequestForTripComplete(String endpoint, int verb) {

        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this, "Loading...");
        String url = oHttpEIClient.getHostUrl(verb, endpoint);

        stringRequest = new StringRequest(verb,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jobj) {
                        try {
                            ProgressDialogClass.DialogEnd();

                            JSONObject jsnobject = new JSONObject(jobj);

                            String status = jsnobject.getString("success");

                            if (status.equalsIgnoreCase("true")) {
                                Toast.makeText(VoucherUploadActivity.this,"Trip completed successfully!", Toast.LENGTH_SHORT ).show();
                                startActivity(new Intent(VoucherUploadActivity.this, AcceptedActivity.class).putExtra("assignedrq", "assignedrq"));
                                finish();
                            } else {
                                AppUtils.showToast(VoucherUploadActivity.this, "Something went wrong please try again.");
                            }
                        } catch (Exception e) {
                            ProgressDialogClass.DialogEnd();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            ProgressDialogClass.DialogEnd();
                            Toast.makeText(VoucherUploadActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                return oHttpGozoClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpGozoClient.getHeader();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpGozoClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(stringRequest);

    }



    /**
     * Only RESULT_OK results are handled. Each camera or gallery request code maps to one section
     * and a fixed voucher code passed to imgUpload: toll "2", state "1", parking "3", others "4",
     * duty "5". The first matching branch of the chain wins. Exceptions in any branch are printed
     * and the image is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == icToll.requestCode) {
                try {
                    icToll.setVisibility(View.VISIBLE);
                    // Camera branch: the image captured at the section's uriSavedImage is
                    // compressed into its saveImgPath, and that compressed file is what is
                    // checksummed, logged and uploaded.
                    new ImageCompress(this).compressImageNew(icToll.uriSavedImage, icToll.saveImgPath);
                    imgUpload(icToll.saveImgPath, "2");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == icState.requestCode) {
                try {
                    icState.setVisibility(View.VISIBLE);
                    new ImageCompress(this).compressImageNew(icState.uriSavedImage, icState.saveImgPath);
                    imgUpload(icState.saveImgPath, "1");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == icPark.requestCode) {
                try {
                    icPark.setVisibility(View.VISIBLE);
                    new ImageCompress(this).compressImageNew(icPark.uriSavedImage, icPark.saveImgPath);
                    imgUpload(icPark.saveImgPath, "3");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == icOthers.requestCode) {
                try {
                    icOthers.setVisibility(View.VISIBLE);
                    new ImageCompress(this).compressImageNew(icOthers.uriSavedImage, icOthers.saveImgPath);
                    imgUpload(icOthers.saveImgPath, "4");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == icDuty.requestCode) {
                try {
                    icDuty.setVisibility(View.VISIBLE);
                    new ImageCompress(this).compressImageNew(icDuty.uriSavedImage, icDuty.saveImgPath);
                    imgUpload(icDuty.saveImgPath, "5");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (requestCode == icToll.requestCodeGal) {
                try {
                    icToll.setVisibility(View.VISIBLE);
                    // Gallery branch: the picked content URI is compressed into the section's
                    // saveImgPath. The upload happens only if that output file exists afterwards,
                    // so a failed compression uploads nothing.
                    uriSavedImage = data.getData();
                    final String imgpath=icToll.getRealPathFromURI( uriSavedImage);
                    new ImageCompress(this).compressImageNew(uriSavedImage, icToll.saveImgPath);

                    File imgFile = new  File(icToll.saveImgPath);

                    if(imgFile.exists()){
                        imgUpload(icToll.saveImgPath,"2");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == icState.requestCodeGal) {
                try {
                    icState.setVisibility(View.VISIBLE);
                    uriSavedImage = data.getData();
                    final String imgpath=icState.getRealPathFromURI( uriSavedImage);
                    new ImageCompress(this).compressImageNew(uriSavedImage, icState.saveImgPath);

                    File imgFile = new  File(icState.saveImgPath);

                    if(imgFile.exists()){
                        imgUpload(icState.saveImgPath,"1");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == icPark.requestCodeGal) {
                try {
                    icPark.setVisibility(View.VISIBLE);
                    uriSavedImage = data.getData();
                    final String imgpath=icPark.getRealPathFromURI( uriSavedImage);
                    new ImageCompress(this).compressImageNew(uriSavedImage, icPark.saveImgPath);

                    File imgFile = new  File(icPark.saveImgPath);

                    if(imgFile.exists()){
                        imgUpload(icPark.saveImgPath,"3");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == icOthers.requestCodeGal) {
                try {
                    icOthers.setVisibility(View.VISIBLE);
                    uriSavedImage = data.getData();
                    final String imgpath=icOthers.getRealPathFromURI( uriSavedImage);
                    new ImageCompress(this).compressImageNew(uriSavedImage, icOthers.saveImgPath);

                    File imgFile = new  File(icOthers.saveImgPath);

                    if(imgFile.exists()){
                        imgUpload(icOthers.saveImgPath,"4");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == icDuty.requestCodeGal) {
                try {
                    icDuty.setVisibility(View.VISIBLE);
                    uriSavedImage = data.getData();
                    final String imgpath=icDuty.getRealPathFromURI( uriSavedImage);
                    new ImageCompress(this).compressImageNew(uriSavedImage, icDuty.saveImgPath);

                    File imgFile = new  File(icDuty.saveImgPath);

                    if(imgFile.exists()){
                        imgUpload(icDuty.saveImgPath,"5");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Logs one image locally and starts its upload. It builds an Event carrying the booking ids,
     * current coordinates, the VOC_UPLOAD type and a Document with the voucher code, path and
     * checksum. It saves that Event through voucherTrackingLogDTL, reads the logged rows back by
     * booking id and checksum, and posts them as a JSON array. The "Uploading..." spinner it opens
     * is closed by processFinish or by the later file request.
     */
    private void imgUpload(String filepath,final String refVal) {
        try {

            // Called only to refresh latitude and longitude; its boolean result is not used here.
            getCurrentLocation();
            // The checksum of the compressed file identifies the image from here on: the log
            // lookup, the server's delete on failure, and the long-press removal all key on it.
            String checksum=AppData.getFileChecksum(new File(filepath));//Custom method to get checksum value

            oTripnew = new Event();
            oTripnew.setBookingType(Integer.parseInt(trip_type));
            oTripnew.setBookingTripId(Integer.parseInt(trip_bcb_id));
            oTripnew.setBookingId(Integer.parseInt(bkg_id));
            Coordinate coordinate=new Coordinate();
            coordinate.setLatitude(latitude);
            coordinate.setLongitude(longitude);
            oTripnew.setCoordinate(coordinate);
            // The image travels in the Event's odometer Document; later steps read it back through
            // getOdometer().
            oTripnew.setType(Integer.parseInt(AppData.VOC_UPLOAD));

            Document doc= new Document();
            doc.setRefValue(refVal);
            doc.setFrontPath(filepath);
            doc.setChecksum(checksum);
            oTripnew.setOdometer(doc);

            Calendar cal = Calendar.getInstance();
            // Minute precision, local time zone, for example a value shaped like yyyy-MM-dd HH:mm
            // with no seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String currentDateandTime = sdf.format(cal.getTime());
            oTripnew.setDateTime(currentDateandTime);


            // A positive count from saveEventLog means the row was stored. The label switches to
            // "next" before the server replies, but that label still refuses to leave until
            // imgUpload_Request sets isAnySlipUploaded. A failed save switches the label to "skip
            // and next" and sends nothing.
            if (voucherTrackingLogDTL.saveEventLog(oTripnew,drv_id) > 0) {
                btn_Skip.setText(getApplicationContext().getResources().getString(com.cydetia.spot.R.string.next));
                btn_Skip.setVisibility(View.VISIBLE);
                ArrayList<Event> eventArrayList = new VoucherTrackingLogDTL(VoucherUploadActivity.this).getbookingidFileLog(oTripnew.getBookingId(),oTripnew.getOdometer().getChecksum());
                if (oHttpGozoClient.isConnected()) {
                    oHttpEIClient = oHttpGozoClient.getHttpInstance();
                    // An empty read-back means the saved row could not be found by booking id and
                    // checksum, so the upload is abandoned with a toast and no spinner is opened.
                    if (eventArrayList.size() > 0) {
                        oHttpGozoClient.setRawData(new Gson().toJson(eventArrayList));
                        ProgressDialogClass.DialogShow_Spin(VoucherUploadActivity.this,"Uploading...");
                        volleyRequestForSyncData("vendor/booking/uploadVendorVoucher",Request.Method.POST,filepath,refVal,oTripnew);
                    } else {

                        AppUtils.showToast(this,"Slip image not available. Please try again!");
                    }

                } else {
                    AppUtils.showToast(this, "Internet not available!");
                }
            } else {
                btn_Skip.setText(getApplicationContext().getResources().getString(R.string.skip_and_next));
                btn_Skip.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Every exception in this method, including a NumberFormatException from a missing id
            // extra, ends here with the internet toast.
            e.printStackTrace();
            AppUtils.showToast(this, "Internet not available!");
        }
    }


    /**
     * Returns false and leaves latitude and longitude untouched unless the tracker can get a
     * location, GPS and network are both enabled, and airplane mode is off. On success it copies
     * the tracker's coordinates and reverse-geocodes them into strLoc. Geocoder failures are
     * caught, and the method still returns true.
     */
    public boolean getCurrentLocation() {
        if (gps.canGetLocation() && gps.isGpsEnabled()&&gps.isNetworkEnabled() &&!gps.isAirplaneModeOn(VoucherUploadActivity.this)) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            geocoder = new Geocoder(this, Locale.getDefault());
            try {
                    // Asks for at most one address. The first three address lines are joined with
                    // no separator. getAddressLine returns null for a missing line, which string
                    // concatenation writes as the text "null".
                    List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (listAddresses != null && listAddresses.size() > 0) {
                        strLoc = (listAddresses.get(0).getAddressLine(0)) + ""
                                + (listAddresses.get(0).getAddressLine(1)) + ""
                                + (listAddresses.get(0).getAddressLine(2));
                    }

                Log.e("latitude", String.valueOf(latitude));
                Log.e("longitude",String.valueOf(longitude));


            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }


        } else {
            // can't get location
            // GPS or Network is not enabled
            return false;
        }
        return true;
    }

    /**
     * Posts the raw JSON set on oHttpGozoClient by imgUpload. The null passed as the request's
     * JSON body is overridden by getBody. A parsed JSON response goes to processFinish along with
     * the file path, voucher code and Event, so the callbacks know which image they belong to.
     */
    private void volleyRequestForSyncData(String endPoint, int verb, final String filepath, final String refValue, final Event tripEvent) {

        String url = oHttpEIClient.getHostUrl(verb, endPoint);
        jsonObjectRequest = new JsonObjectRequest(
                verb,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObject) {
                        processFinish(jObject.toString(),filepath,refValue,tripEvent);
                    }
                },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // On a transport or HTTP error, the local log row stays, no thumbnail is
                        // added, and only the spinner is closed after exceptionProcess handles the
                        // error.
                        oHttpGozoClient.exceptionProcess(error);
                        ProgressDialogClass.DialogEnd();
                    } catch (Exception e) {
                    e.printStackTrace();
                }

                }
            }
    )
    {
        @Override
        protected Map<String, String> getParams() {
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
        // The queue comes from oHttpEIClient for the client's certificate and this URL, unlike the
        // file upload, which goes through VolleySingleton's queue.
        requestQueue =oHttpEIClient.getRequestQueue(oHttpGozoClient.getCertificate(),url);
        // 5 * 1000 = 5000 is the value passed to AppData.geRetryPolicy.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5*1000));
        requestQueue.add(jsonObjectRequest);

}

    /**
     * Handles the server's answer to the image data. The TypeToken keeps the generic Event type so
     * Gson fills getData().getDataList() with Event objects. Each returned item is handled on its
     * own. When the overall flag or the list is missing, the spinner is closed and the local log
     * row is kept for a later attempt.
     */
    private void processFinish(String output,final String filepath,final String refValue, final Event tripEvent) {

        JSONArrayParser<Event> oEventJSONArrayParser = new Gson().fromJson(output, new TypeToken<JSONArrayParser<Event>>() {
        }.getType());

        if (oEventJSONArrayParser.isSuccess()) {

            VoucherTrackingLogDTL oEventTrackingLogDTL = new VoucherTrackingLogDTL(VoucherUploadActivity.this);
            List<Event> receivedData = oEventJSONArrayParser.getData().getDataList();

            if (receivedData != null) {
                for (Event rData : receivedData) {
                    // Accepted item: the thumbnail is added and the upload counted first, then the
                    // file bytes are queued, then the log row is stamped. syncFiles only queues
                    // the request, so updateTripLogForData runs before the file response arrives.
                    // This runs once for each item the server returns with status true.
                    if (rData.isStatus()) {
                        imgUpload_Request(refValue,filepath);
                        Calendar cal = Calendar.getInstance();
                        // java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d, which is why the date
                        // is formatted with this pattern before conversion.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String currentDate = sdf.format(cal.getTime());

                        try{
                            // If the file cannot be read, this catch is the only place that closes
                            // the spinner opened in imgUpload.
                            syncFiles(tripEvent);
                        }catch (Exception e){
                            e.printStackTrace();
                            ProgressDialogClass.DialogEnd();
                        }

                        oEventTrackingLogDTL.updateTripLogForData(rData, java.sql.Date.valueOf(currentDate));

                    } else {
                        // Rejected item: the local row is deleted by checksum so the same image
                        // can be retried as a fresh entry, and the server's top-level message is
                        // shown.
                        try{
                            ProgressDialogClass.DialogEnd();
                            oEventTrackingLogDTL.deleteVoucherdata(tripEvent.getOdometer().getChecksum());
                            Toast.makeText(this, oEventJSONArrayParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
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
     * Called only after the server accepts an image's data. It adds the path to the matching
     * section's images list and adapter and refreshes the grid. Codes outside "1" to "5" change no
     * grid but still count as an upload, set isAnySlipUploaded and show the success toast.
     */
    private void imgUpload_Request(String voucherType,String filepath) {
        count++;
        if (voucherType.equals("2")) {
            icToll.images.add(filepath);
            icToll.addImage(filepath);
            icToll.imageAdapter.notifyDataSetChanged();
        } else if (voucherType.equals("1")) {
            icState.images.add(filepath);
            icState.addImage(filepath);
            icState.imageAdapter.notifyDataSetChanged();
        } else if (voucherType.equals("3")) {
            icPark.images.add(filepath);
            icPark.addImage(filepath);
            icPark.imageAdapter.notifyDataSetChanged();
        } else if (voucherType.equals("4")) {
            icOthers.images.add(filepath);
            icOthers.addImage(filepath);
            icOthers.imageAdapter.notifyDataSetChanged();
        } else if (voucherType.equals("5")) {
            icDuty.images.add(filepath);
            icDuty.addImage(filepath);
            icDuty.imageAdapter.notifyDataSetChanged();
        }
        // htvouche1 receives a shallow copy of htvoucherPair taken after this upload.
        htvouche1 = (Hashtable<String, String>) htvoucherPair.clone();
        isAnySlipUploaded = true;
        Toast.makeText(this, "Uploaded Successfully" , Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the whole image into memory and attaches it as the multipart part "img1", named after
     * the file and typed image/jpeg, then queues the file request. The spinner opened for the data
     * upload is closed by this request's response or error, or by processFinish if the file can't be read.
     */
    private void syncFiles(Event detailsmsg) throws IOException {
        if(detailsmsg!=null){
        // The path is the compressed file written in onActivityResult and logged by imgUpload. If
        // the file is gone, the FileNotFoundException is thrown before the try block and goes back
        // to processFinish.
        FileInputStream mBitmapInputStream = new FileInputStream(new File(detailsmsg.getOdometer().getFrontPath()));
                try {
                final WeakReference<FileInputStream> mInputStaream = new WeakReference<>(mBitmapInputStream);
                byte[] inputData = IOUtils.toByteArray(mInputStaream.get());
                // The part key is "img" + (1), that is "img1", and it is stored on the shared
                // client, where getByteData in the file request reads it.
                oHttpGozoClient.setDataPart("img" + (1), new DataPart(new File(detailsmsg.getOdometer().getFrontPath()).getName(), inputData, "image/jpeg"));
                } finally {
                    mBitmapInputStream.close();
                }
            }
        // Queued even when detailsmsg is null, in which case the request carries whatever data
        // parts the client already holds.
        volleyRequestForSyncFiles("vendor/booking/saveVendorVoucherFile", Request.Method.POST);
    }

    /**
     * The verb only selects the host URL from oHttpEIClient; the multipart request itself is
     * always built as POST. It goes through VolleySingleton's queue with the client's params,
     * headers and byte parts.
     */
    private  void volleyRequestForSyncFiles(String endPoint, int verb) {
        String url = oHttpEIClient.getHostUrl(verb, endPoint);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // The spinner is closed before parsing, so a parse failure in
                            // processFinishFile is swallowed by the empty catch with nothing
                            // shown.
                            ProgressDialogClass.DialogEnd();
                            // Decodes the response bytes with the platform default charset.
                            String res = new String(response.data);
                            processFinishFile(res);
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        oHttpGozoClient.exceptionProcess(error);
                        error.printStackTrace();
                        ProgressDialogClass.DialogEnd();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpGozoClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return oHttpGozoClient.get_byteDataPart();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpGozoClient.getHeader();
            }
        };

        volleyMultipartRequest.setRetryPolicy(AppData.geRetryPolicy(5*1000));
        VolleySingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest);

    }
    /**
     * Records the server's verdict on the file. Each item with status true stamps its log row
     * through updateTripLogForFile with today's date; each rejected item shows a retry toast. When
     * the overall flag or the list is missing, nothing is recorded or shown, and the thumbnail
     * added earlier stays in its grid.
     */
    private void processFinishFile(String output) {
        JSONArrayParser<Event> oEventJSONArrayParser = new Gson().fromJson(output, new TypeToken<JSONArrayParser<Event>>() {
        }.getType());

        if (oEventJSONArrayParser.isSuccess()) {

            VoucherTrackingLogDTL oEventTrackingLogDTL = new VoucherTrackingLogDTL(VoucherUploadActivity.this);
            List<Event> receivedData = oEventJSONArrayParser.getData().getDataList();

            if (receivedData != null) {

                for (Event rData : receivedData) {
                    if (rData.isStatus()) {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String currentDate = sdf.format(cal.getTime());
                        oEventTrackingLogDTL.updateTripLogForFile(rData, java.sql.Date.valueOf(currentDate));

                    } else {

                        Toast.makeText(this, "File not uploaded.Please try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Maps the voucher code to its section, using the same "1" to "5" mapping as
     * imgUpload_Request, and removes the path from that grid. Any other code removes nothing.
     */
    private void imgDelete_Request(String filepath,String voucherType) {

        if (voucherType.equals("2")) {
            icToll.removeImagespath(filepath);}

        else if (voucherType.equals("1")) {
            icState.removeImagespath(filepath);}

        else if (voucherType.equals("3")) {
            icPark.removeImagespath(filepath);}

        else if (voucherType.equals("4")) {
            icOthers.removeImagespath(filepath);}

        else if (voucherType.equals("5")) {
            icDuty.removeImagespath(filepath);}
    }

    /**
     * Posts the single logged Event that the long-press handler set as raw data. The response
     * handler deletes the local row and the thumbnail. The filepath, voucher type and checksum are
     * captured so the response can find the right row and grid.
     */
    private void volleyRequestForRemovevoucher(String endPoint, int verb, final String filepath, final String voucherType, final String checksumval) {

        String url = oHttpEIClient.getHostUrl(verb, endPoint);
        jsonObjectRequest = new JsonObjectRequest(
                verb,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObject) {

                        try {
                            // Re-parses the response through its string form. getString throws
                            // JSONException when "success" is absent, and that path only closes
                            // the spinner, keeping both the log row and the thumbnail.
                            JSONObject jsnobject = new JSONObject(String.valueOf(jObject));
                            // The local record is removed whatever the reported status is
                            jsnobject.getString("success");
                            ProgressDialogClass.DialogEnd();
                            // The thumbnail is removed only when the log delete reports at least
                            // one row, so the grid never drops an image whose log row still
                            // exists.
                            if(voucherTrackingLogDTL.deleteVoucherdata(checksumval)>0){
                                imgDelete_Request(filepath,voucherType);
                            }

                        } catch (JSONException e) {
                            ProgressDialogClass.DialogEnd();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // On a request error, only the spinner is closed after
                            // exceptionProcess; the local row and the thumbnail remain so the user
                            // can try again.
                            oHttpGozoClient.exceptionProcess(error);
                            ProgressDialogClass.DialogEnd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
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

        requestQueue =oHttpEIClient.getRequestQueue(oHttpGozoClient.getCertificate(),url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5*1000));
        requestQueue.add(jsonObjectRequest);

    }




}
