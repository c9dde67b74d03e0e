package com.cydetia.gozonow.activity.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavan.lib.EIDateFormat;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.newtrips.PendingDetailsLisingActivity;
import com.cydetia.controller.booking.DeclineBookingController;
import com.cydetia.controller.gozonow.GozonowStatusController;
import com.cydetia.gozonow.activity.trip.DetailsActivity;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.NotificationReceivedThread;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.DenyReasonAdapter;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Trip;
import gozo.com.common.Notificationreadrequest;
import gozo.com.common.Reason;
import gozo.com.place.Route;
import gozo.com.util.DataParser;
import gozo.com.util.JSONData;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

public class IncomingBidRequestlActivity extends Activity {
    VolleyVendorClient oHttpVendorClient = null;
    private Button btn_accept_notify, img_btn_reject;
    private TextView tv_details, lblCabType, tvmin;
    private HorizontalPicker picker;
    private PickerLayoutManager pickerLayoutManager;
    private Timer mTimer;
    private Integer tripId;
    private String snoozeTime,snoozeTimemin;
    private String reasonId;
    private String data;
    Dialog dialogreason;
    private MediaPlayer player;
    AudioManager audioManager;
    private int previousAudioMode;
    private boolean previousSpeakerphoneOn;
    private String batchId;
    private long ringDelay = 6000;
    List<Reason> denyReasonlist = new ArrayList<>();
    AutoCompleteTextView autoTvtext;
    private TextView tv_pickup_gnow_loc, tv_pickup_gnow, tv_drop_gnow;
    List<Route> listroutes = new ArrayList<>();
    private Integer isGozoNow, min;
    View callayout;
    FrameLayout fl_min;
    TextView tvParentNumber, adapter_tvpickMonthParent, adapter_tvpickYearParent, tvpickDayParent, new_adapter_tvpickTime;
    private TextView tvsnooze, tvtripid;
    private Integer notificationId;
    Spinner spinner_min;
    LinearLayout ll_spinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.incoming_request_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        GLogger.init(IncomingBidRequestlActivity.this);
        oHttpVendorClient = new VolleyVendorClient(IncomingBidRequestlActivity.this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        previousAudioMode = audioManager.getMode();
        previousSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);

        initView();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId")) {
            Bundle bn = getIntent().getExtras();
            tripId = bn.getInt("tripId");
            isGozoNow = bn.getInt("isGozoNow");
            int intNotificationId = bn.getInt("notificationId");
            if (intNotificationId > 0) {
                notificationId = bn.getInt("notificationId");
            } else {
                batchId = bn.getString("batchId");
            }
            data = bn.getString("data");
            //Sets an attribute describing what this media player is used for.Establish the type of audio the player handles.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            player = MediaPlayer.create(this, R.raw.gozo_now_incoming, audioAttributes, audioManager.generateAudioSessionId());
            tvtripid.setText(String.valueOf(tripId));


            try {
                if (player != null) {
                    player.setLooping(true);
                    player.start();
                }
            } catch (Exception e) {
                GLogger.error(e);
            }


            Notificationreadrequest notificationreadrequest = new Notificationreadrequest();
            if (notificationId != null && notificationId > 0) {
                notificationreadrequest.setId(notificationId);
            } else {
                notificationreadrequest.setBatchId(batchId);
            }
            notificationreadrequest.setIsRead(2);
            NotificationReceivedThread receivedThread = new NotificationReceivedThread(IncomingBidRequestlActivity.this, notificationreadrequest);
            Thread threadHttp = new Thread(receivedThread);
            threadHttp.start();
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {

                    if (player != null && player.isPlaying()) {
                        player.stop();
                    }
                }
            };

            mTimer = new Timer();
            mTimer.schedule(mTimerTask, ringDelay);


            try {
                JSONObject jsonObject = new JSONObject(data);
                String routeName = jsonObject.getString("routeName");
                Integer tripId = jsonObject.getInt("id");

                Gson gson = new Gson();
                JSONArray array = jsonObject.getJSONArray("routes");
                Type type = new TypeToken<List<Route>>() {
                }.getType();
                List<Route> lists = gson.fromJson(String.valueOf(array), type);

                JSONObject cabraterequired = jsonObject.getJSONObject("cabRate");
                JSONObject cabcategoryrequired = cabraterequired.getJSONObject("cab").getJSONObject("cabCategory");
                lblCabType.setText(cabcategoryrequired.optString("type") + " (" + cabcategoryrequired.optString("catClass")+ ")" + " Required");
                String startDateTime = jsonObject.getString("startDate") + " " + jsonObject.getString("startTime");

                if (lists != null) {
                    tv_pickup_gnow_loc.setText("" + lists.get(0).getSource().getAddress());
                    tv_drop_gnow.setText("DROP AT " + lists.get(0).getDestination().getName().toUpperCase());
                    tv_pickup_gnow.setText("PICKUP AT " + lists.get(0).getSource().getName().toUpperCase());
                }
                if(!startDateTime.equalsIgnoreCase("")){
                    String date = EIDateFormat.DateToSQL(new Date());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                    try {
                        Date date8 = formatter.parse(date);
                        Date date2 = formatter.parse(startDateTime);

                        min = AppData.calculateMinutesDifference(date2, date8);
                        // Trips starting soon show a minutes countdown instead of the calendar date
                        if (min < 121) {
                            int minFont = getResources().getDimensionPixelSize(R.dimen.font_size_22);
                            int headingFont = getResources().getDimensionPixelSize(R.dimen.font_size_10);

                            callayout.setVisibility(View.GONE);
                            fl_min.setVisibility(View.VISIBLE);

                            SpannableString minString = new SpannableString(String.valueOf(min));
                            minString.setSpan(new AbsoluteSizeSpan(minFont), 0, String.valueOf(min).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                            SpannableString ss2 = new SpannableString("MINUTES");
                            ss2.setSpan(new AbsoluteSizeSpan(headingFont), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            CharSequence finalText = TextUtils.concat(minString,"\n", ss2);
                            tvmin.setText(finalText);
                        } else {
                            callayout.setVisibility(View.VISIBLE);
                            fl_min.setVisibility(View.GONE);
                            String dateTime = EIDateFormat.format(startDateTime, "yyyy-MM-dd HH:mm:ss", "dd");
                            tvParentNumber.setText(dateTime);

                            String dateTime1 = EIDateFormat.format(startDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy");
                            adapter_tvpickYearParent.setText(dateTime1);
                            Log.e("adapet year",dateTime1);

                            String dateTime2 = EIDateFormat.format(startDateTime, "yyyy-MM-dd HH:mm:ss", "MMM");
                            adapter_tvpickMonthParent.setText(dateTime2);

                            String dateTime3 = EIDateFormat.format(startDateTime, "yyyy-MM-dd HH:mm:ss", "EEEE");
                            tvpickDayParent.setText(dateTime3);

                            String dateTime4 = EIDateFormat.format(startDateTime, "yyyy-MM-dd HH:mm:SS", "hh:mm a");
                            new_adapter_tvpickTime.setText(dateTime4);
                        }

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                }

            } catch (JSONException e) {
                GLogger.error(e);
            }
        }


        btn_accept_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (isGozoNow != null && isGozoNow == 1) {
                    intent = new Intent(IncomingBidRequestlActivity.this, DetailsActivity.class);
                    intent.putExtra("tripId", tripId);
                    intent.putExtra("minutes", min);
                } else {
                    intent = new Intent(IncomingBidRequestlActivity.this, PendingDetailsLisingActivity.class);
                    intent.putExtra("bcb_id", "" + tripId);
                }
                startActivity(intent);
                finish();

            }
        });

        img_btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isConnected(IncomingBidRequestlActivity.this)) {
                    DeclineBookingController.getInstance(IncomingBidRequestlActivity.this, DeclineBookingController.class).declineReasonRequest(IncomingBidRequestlActivity.this, "handleDeclineReasonResponse");
                    ProgressDialogClass.DialogShow_Spin(IncomingBidRequestlActivity.this, "Loading...");
                } else {
                    Toast.makeText(IncomingBidRequestlActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                if (isGozoNow != null && isGozoNow == 1) {
                    intent = new Intent(IncomingBidRequestlActivity.this, DetailsActivity.class);
                    intent.putExtra("tripId", tripId);
                    intent.putExtra("minutes", min);
                } else {
                    intent = new Intent(IncomingBidRequestlActivity.this, PendingDetailsLisingActivity.class);
                    intent.putExtra("bcb_id", "" + tripId);
                }
                startActivity(intent);
                finish();


            }
        });

        tvsnooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oHttpVendorClient.isConnected()) {
                    Trip snoozeTrip = new Trip();
                    snoozeTrip.setTripId(tripId);
                    snoozeTrip.setSnoozeTime(Integer.parseInt(snoozeTime));
                    GozonowStatusController.getInstance(IncomingBidRequestlActivity.this, GozonowStatusController.class).gozonowSnoozeRequest(IncomingBidRequestlActivity.this, "gozoSnoozeResponse", snoozeTrip);
                    ProgressDialogClass.DialogShow_Spin(IncomingBidRequestlActivity.this, "Loading...");
                }

            }
        });

        ll_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_min.performClick();
            }
        });
    }

    public void dialogReason(Context context, List<Reason> denyReasonlist) {
        dialogreason = new Dialog(context);
        dialogreason.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogreason.setContentView(R.layout.custom_dialog_deny);
        dialogreason.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogreason.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogreason.getWindow().setAttributes(layoutParams);
        autoTvtext = dialogreason.findViewById(R.id.tv_autocompleteTextreason);
        Button btnYes = dialogreason.findViewById(R.id.btnYes);
        Button btnNo = dialogreason.findViewById(R.id.btnNo);
        DenyReasonAdapter denyReasonAdapter = new DenyReasonAdapter(IncomingBidRequestlActivity.this, R.layout.incoming_request_layout, R.id.spin_item, denyReasonlist);
        autoTvtext.setThreshold(1);
        autoTvtext.setAdapter(denyReasonAdapter);
        Log.e("denyreson", "" + denyReasonlist.size());
        autoTvtext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoTvtext.showDropDown();
                return true;
            }


        });
        autoTvtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                reasonId = String.valueOf(l);
            }
        });


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!autoTvtext.getText().toString().trim().equalsIgnoreCase("") && reasonId != null) {
                    if (oHttpVendorClient.isConnected()) {
                        AssignBooking trip = new AssignBooking();
                        trip.setTripId(tripId);
                        trip.setReasonId(Integer.parseInt(reasonId));
                        DeclineBookingController.getInstance(IncomingBidRequestlActivity.this, DeclineBookingController.class).DeclineControllerRequest(IncomingBidRequestlActivity.this, "handleDeclineGnowResponse", trip);
                        ProgressDialogClass.DialogShow_Spin(IncomingBidRequestlActivity.this, "Loading...");
                    }

                } else {
                    Toast.makeText(IncomingBidRequestlActivity.this, "Kindly choose reason", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogreason.dismiss();
            }
        });
        dialogreason.show();

    }

    public void handleDeclineReasonResponse(String response) {
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson = new Gson();
            JSONData<Reason> responseData = gson.fromJson(response, new TypeToken<JSONData<Reason>>() {
            }.getType());
            if (responseData != null) {
                if (responseData.isSuccess()) {
                    if (denyReasonlist.size() > 0) {
                        denyReasonlist.clear();
                    }
                    denyReasonlist = responseData.getData().getDataList();
                    dialogReason(IncomingBidRequestlActivity.this, denyReasonlist);

                } else {
                    removeDialog();

                }

            }

        } catch (Exception e) {
            GLogger.error(e);
        }
    }


    private void removeDialog() {
        if (dialogreason != null && dialogreason.isShowing()) {
            dialogreason.dismiss();
        }
    }

    private void initView() {
        btn_accept_notify = findViewById(R.id.btn_accept_notify);
        img_btn_reject = findViewById(R.id.img_btn_reject);
        tv_details = findViewById(R.id.tv_details);
        tvtripid = findViewById(R.id.tvtrip_id);
        lblCabType = findViewById(R.id.lblCabType);
        tvmin = findViewById(R.id.tvmin);

        tv_pickup_gnow = findViewById(R.id.tv_pickup_gnow);
        tv_pickup_gnow_loc = findViewById(R.id.tv_pickup_gnow_loc);
        tv_drop_gnow = findViewById(R.id.tv_drop_gnow);

        tvParentNumber = findViewById(R.id.adapter_tvdatenumber);
        adapter_tvpickMonthParent = findViewById(R.id.adapter_tvpickMonth);
        adapter_tvpickYearParent = findViewById(R.id.adapter_tvpickYearv1);
        tvpickDayParent = findViewById(R.id.adapter_tvpickDay);
        new_adapter_tvpickTime = findViewById(R.id.new_adapter_tvpickTime);
        callayout = findViewById(R.id.callayout);

        fl_min = findViewById(R.id.fl_min);
        spinner_min = findViewById(R.id.spinner_min);
        tvsnooze = findViewById(R.id.tvsnooze);
        ll_spinner = findViewById(R.id.ll_spinner);

        if (AppData.cabmodel != null) {
            AppData.cabmodel = null;
        }
        ArrayAdapter adapter = new ArrayAdapter(IncomingBidRequestlActivity.this, R.layout.spinner_items,
                getResources().getStringArray(R.array.mins_arrays));
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_min.setAdapter(adapter);
        spinner_min.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                snoozeTimemin = spinner_min.getSelectedItem().toString();
                snoozeTime = snoozeTimemin.replaceAll("[^0-9]", "");
                Log.e("snoozetime",snoozeTime);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void gozoSnoozeResponse(String response) {
        DataParser<AssignBooking> responseData;
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson = new Gson();
            responseData = gson.fromJson(response, new TypeToken<DataParser<AssignBooking>>() {
            }.getType());

            if (responseData != null) {
                if (responseData.isSuccess()) {
                    Toast.makeText(IncomingBidRequestlActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ProgressDialogClass.getErrors(IncomingBidRequestlActivity.this, "Errors!", responseData.getErrors());
                }
            }

        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    public void handleDeclineGnowResponse(String response) {
        DataParser<AssignBooking> responseData;
        ProgressDialogClass.DialogEnd();
        removeDialog();
        try {
            Gson gson = new Gson();
            responseData = gson.fromJson(response, new TypeToken<DataParser<AssignBooking>>() {
            }.getType());

            if (responseData != null) {
                if (responseData.isSuccess()) {
                    Toast.makeText(this, "Booking has been rejected!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ProgressDialogClass.getErrors(this, "Errors!", responseData.getErrors());
                }
            }

        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        audioManager.setMode(previousAudioMode);
        audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
