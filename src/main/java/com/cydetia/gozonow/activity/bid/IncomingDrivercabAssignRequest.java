/*
 * Shows a full-screen alert for an incoming trip assignment, wakes the device and rings until a
 * timer silences the tone. onCreate calls initView, which saves the device audio mode and
 * speakerphone state, switches to speakerphone and binds the views. onCreate then reads the trip
 * extras, starts a looping tone and parses the JSON trip payload to fill in the route, the cab
 * category and a pickup display. The pickup display is either a minute count or a calendar date.
 * The assign button opens AcceptDetailsActivity for the trip and closes this screen. onDestroy
 * cancels the timer, releases the player and puts back the saved audio state.
 */
package com.cydetia.gozonow.activity.bid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvavan.lib.EIDateFormat;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.assigned.AcceptDetailsActivity;
import com.cydetia.utils.AppData;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Reason;
import gozo.com.place.Route;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are written by initView and onCreate and read again in onDestroy, so the player,
 * timer and saved audio values live for the whole activity.
 */
public class IncomingDrivercabAssignRequest extends Activity {

    private Integer tripId;
    private Integer isGozoNow;
    private String title;
    private String data;
    /**
     * Minutes to pickup from AppData.calculateMinutesDifference. It picks which pickup panel is
     * shown.
     */
    private Integer min;
    /**
     * Only one of notificationId and batchId is filled from the extras, depending on whether a
     * positive notificationId arrived.
     */
    private Integer notificationId;
    private Button btn_assign;
    private TextView lbltitle;
    private TextView tvtripid;
    private TextView tv_routename;
    private TextView lblCabType;
    private TextView tvmin;
    private String batchId;
    private String reasonId;
    private String snoozeTime;
    private String snoozeTimemin;
    View callayout;
    LinearLayout ll_spinner;
    Spinner spinner_min;
    AutoCompleteTextView autoTvtext;
    Dialog dialogreason;
    VolleyVendorClient oHttpVendorClient   = null;
    List<Route> listroutes = new ArrayList<>();
    List<Reason> denyReasonlist = new ArrayList<>();
    private Timer mTimer;
    /**
     * In milliseconds; the timer task fires once after this delay.
     */
    private long ringDelay = 6000;
    private AudioManager audioManager;
    /**
     * Both saved values come from initView and are written back to the AudioManager in onDestroy.
     */
    private int previousAudioMode;
    private boolean previousSpeakerphoneOn;
    private TextView tv_pickup_gnow;
    private TextView tv_pickup_gnow_loc;
    private TextView tv_drop_gnow;
    TextView tvParentNumber;
    TextView adapter_tvpickMonthParent;
    TextView adapter_tvpickYearParent;
    TextView tvpickDayParent;
    TextView new_adapter_tvpickTime;
    FrameLayout fl_min;

    /**
     * Stays null if MediaPlayer.create fails, which is why every use checks for null.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 1024);
        setContentView(R.layout.incoming_cabdriver_request);

        // Wake the device and show over the lock screen
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        GLogger.init(this);
        oHttpVendorClient = new VolleyVendorClient(this);
        // Must run after setContentView so findViewById finds the views, and before the extras
        // block, which writes into those views and uses audioManager at the MediaPlayer.create
        // call.
        initView();
        if (getIntent().getExtras() != null) {
            // Without a tripId extra nothing is filled in and no tone or timer starts; only the
            // assign button is wired.
            if (getIntent().getExtras().containsKey("tripId")) {
                Bundle b = getIntent().getExtras();
                tripId = b.getInt("tripId");
                isGozoNow = b.getInt("isGozoNow");
                title = b.getString("title");
                // Bundle.getInt returns 0 for a missing key, so an absent notificationId leads to
                // reading batchId instead.
                if (b.getInt("notificationId") > 0) {
                    notificationId = b.getInt("notificationId");
                } else {
                    batchId = b.getString("batchId");
                }
                data = b.getString("data");
                // Marks the tone as alarm audio, with the ring stream for legacy volume handling.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                player = MediaPlayer.create(IncomingDrivercabAssignRequest.this, R.raw.gozo_now_incoming,
                        audioAttributes, audioManager.generateAudioSessionId());
                tvtripid.setText(String.valueOf(tripId));
                lbltitle.setText(title);
                try {
                    if (player != null) {
                        // Looping keeps the tone repeating until the timer task or onDestroy stops
                        // it.
                        player.setLooping(true);
                        player.start();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }

                // Stop ringing after ringDelay
                TimerTask t = new TimerTask()
                {
                    @Override
                    public void run()
                    {

                        // The isPlaying check skips the stop when the tone is already stopped.
                        if (player != null && player.isPlaying()) {
                            player.stop();
                        }
                    }
                };
                // This is a one-shot timer: 6000 ms means ringing stops after 6 seconds. It runs
                // on the timer's own thread and is cancelled in onDestroy.
                mTimer = new Timer();
                mTimer.schedule(t, ringDelay);

                try {
                    // Any missing required key throws JSONException and skips the rest of this
                    // block, so a payload with routeName but no cabRate shows the route but no cab
                    // type or pickup panel.
                    JSONObject jsonObject = new JSONObject(data);
                    String routeName = jsonObject.getString("routeName");
                    jsonObject.getInt("id");
                    tv_routename.setText(routeName);

                    JSONObject CabRate = jsonObject.getJSONObject("cabRate");
                    JSONObject Cab = CabRate.getJSONObject("cab");
                    JSONObject CabCategory = Cab.getJSONObject("cabCategory");

                    // optString gives an empty string for a missing key, so type "Sedan" and
                    // catClass "Value" read "Sedan (Value) Required".
                    lblCabType.setText(CabCategory.optString("type") + " (" + CabCategory.optString("catClass") + ") " + "Required");
                    // Joined with a space so it matches the "yyyy-MM-dd HH:mm:ss" pattern used to
                    // parse it below.
                    String pickUpTime = jsonObject.getString("startDate") + " " + jsonObject.getString("startTime");

                    if (!pickUpTime.equalsIgnoreCase("")) {

                        // The current time is turned into a string and parsed with the same
                        // pattern as the pickup time, so both Dates come from the same format.
                        String currentdate = EIDateFormat.DateToSQL(new Date());

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        try {
                            Date Date1 = dateFormat.parse(currentdate);
                            Date Date2 = dateFormat.parse(pickUpTime);
                            min = AppData.calculateMinutesDifference(Date2, Date1);

                            // 121 or more minutes shows the calendar date panel; 120 or fewer
                            // shows the minute count. For example, 150 shows the date, and 45
                            // shows "45" over "MINUTES".
                            if (!(min < 121)) {

                                callayout.setVisibility(View.VISIBLE);
                                fl_min.setVisibility(View.GONE);


                                // Each field is cut from the same pickup string: day of month,
                                // year, short month name, weekday name and 12-hour time.
                                String date = EIDateFormat.format(pickUpTime, "yyyy-MM-dd HH:mm:ss", "dd");
                                tvParentNumber.setText(date);

                                String year = EIDateFormat.format(pickUpTime, "yyyy-MM-dd HH:mm:ss", "yyyy");
                                adapter_tvpickYearParent.setText(year);
                                Log.e("adapet year",year);

                                String month = EIDateFormat.format(pickUpTime, "yyyy-MM-dd HH:mm:ss", "MMM");
                                adapter_tvpickMonthParent.setText(month);
                                String day = EIDateFormat.format(pickUpTime, "yyyy-MM-dd HH:mm:ss", "EEEE");
                                tvpickDayParent.setText(day);
                                String time = EIDateFormat.format(pickUpTime, "yyyy-MM-dd HH:mm:SS", "hh:mm a");
                                new_adapter_tvpickTime.setText(time);
                            } else {

                                // Dimension resources are turned into pixel sizes, which is what
                                // AbsoluteSizeSpan expects here.
                                int textSizeMin = getResources().getDimensionPixelSize(R.dimen.font_size_22);
                                int textSizeMins = getResources().getDimensionPixelSize(R.dimen.font_size_10);

                                callayout.setVisibility(View.GONE);
                                fl_min.setVisibility(View.VISIBLE);

                                // Large minute count above a small "MINUTES" label
                                SpannableString spannableTitleMin = new SpannableString(String.valueOf(min));
                                // The span covers every digit, so for min = 45 it runs from 0 to
                                // 2.
                                spannableTitleMin.setSpan(new AbsoluteSizeSpan(textSizeMin), 0, String.valueOf(min).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                                SpannableString spannableTitleMins = new SpannableString("MINUTES");
                                // 7 is the length of "MINUTES", so the small size covers the whole
                                // word.
                                spannableTitleMins.setSpan(new AbsoluteSizeSpan(textSizeMins), 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                // TextUtils.concat keeps the spans of both parts, which a plain
                                // String join would lose.
                                CharSequence finalText = TextUtils.concat(spannableTitleMin, "\n", spannableTitleMins);

                                tvmin.setText(finalText);
                            }

                        } catch (Exception e) {
                            // A parse failure leaves both panels at their layout defaults, because
                            // visibility is set only after min is computed.
                            GLogger.error(e);
                        }
                    }
                } catch (JSONException e) {
                    GLogger.error(e);

                }

            }

        }
        btn_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trip id goes as a string under "bcb_id". finish() closes this alert and
                // leads to onDestroy, which stops the tone and restores audio.
                Intent intent = new Intent(IncomingDrivercabAssignRequest.this, AcceptDetailsActivity.class);
                intent.putExtra("bcb_id",""+ tripId);
                startActivity(intent);
                finish();
            }
        });

    }

    private void initView() {
        // Besides binding views, this changes device-wide audio state, which onDestroy undoes.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio mode and speakerphone are device-wide settings, so their previous values are
        // saved here and restored in onDestroy.
        previousAudioMode = audioManager.getMode();
        previousSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        // Communication mode with the speakerphone on routes the alert audio to the loudspeaker
        // while the screen is open.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        btn_assign = (Button) findViewById(R.id.btn_assign);
        lbltitle = (TextView) findViewById(R.id.lbltitle);
        tvtripid = (TextView) findViewById(R.id.tvtripid);
        tv_routename = (TextView) findViewById(R.id.tv_routename);
        lblCabType = (TextView) findViewById(R.id.lblCabType);
        tvmin = (TextView) findViewById(R.id.tvmin);
        tv_pickup_gnow = (TextView) findViewById(R.id.tv_pickup_gnow);
        tv_pickup_gnow_loc = (TextView) findViewById(R.id.tv_pickup_gnow_loc);
        tv_drop_gnow = (TextView) findViewById(R.id.tv_drop_gnow);


        tvParentNumber = (TextView) findViewById(R.id.adapter_tvdatenumber);
        adapter_tvpickMonthParent = (TextView) findViewById(R.id.adapter_tvpickMonth);
        adapter_tvpickYearParent = (TextView) findViewById(R.id.adapter_tvpickYearv1);
        tvpickDayParent = (TextView) findViewById(R.id.adapter_tvpickDay);
        new_adapter_tvpickTime = (TextView) findViewById(R.id.new_adapter_tvpickTime);

        // callayout and fl_min are the two alternative pickup panels, and only one is made visible
        // in onCreate.
        callayout=(View)findViewById(R.id.callayout) ;
        fl_min = (FrameLayout) findViewById(R.id.fl_min);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled first so the pending stop task cannot run against the player that is released
        // below.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if(player !=null && player.isPlaying()) {
          player.stop();
        }
        // After release the player cannot be reused, so the field is cleared to make the null
        // checks skip it.
        if (player != null) {
            player.release();
            player = null;
        }
        // Puts back the mode and speakerphone state saved in initView, so other apps' audio is no
        // longer in communication mode.
        if (audioManager != null) {
            audioManager.setMode(previousAudioMode);
            audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
        }
    }

}
