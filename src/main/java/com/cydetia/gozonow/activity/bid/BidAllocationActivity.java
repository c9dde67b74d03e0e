/*
 * Shows a full-screen alert, even over the lock screen, for a bid allocated on a trip. When the
 * intent carries "tripId", it plays a one-time alarm sound and fills trip id, title, cab type,
 * pickup place, arrival minutes and pickup time from a JSON string extra "data". initView saves
 * the audio mode and speakerphone state and switches them, and onDestroy restores both and
 * releases the player. Both buttons send an AssignBooking holding only tripId through
 * AllocationBidController, and each shows a spinner that its named handler closes. The details
 * link opens AllocatedBidDetailsActivity and closes this screen.
 */
package com.cydetia.gozonow.activity.bid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velvavan.lib.EIDateFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.controller.gozonow.AllocationBidController;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.AssignBooking;
import gozo.com.common.CallMeBack;
import gozo.com.place.Route;
import gozo.com.util.DataParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidAllocationActivity extends Activity {
    private AudioManager audioManager;
    private TextView tv_pickup_gnow,tv_pickup_gnow_loc,tv_picup_date_time,tvtripid,lblCabType,tvmin;
    private Button bt_readytogo,bt_cancel_offer;
    TextView tv_biddetails;
    private Integer tripId,min;
    private String data,title;
    VolleyVendorClient oHttpVendorClient = null;
    List<Route> listroutes = new ArrayList<>();
    TextView txt_allocation;
    private MediaPlayer player;
    /**
     * Audio state captured in initView before it is changed, so onDestroy can put it back.
     */
    private int previousAudioMode;
    private boolean previousSpeakerphoneOn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before and after the content view; the added flags wake the screen,
        // show it over the keyguard and keep it on while this screen is up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_bid_allocation_v1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        oHttpVendorClient = new VolleyVendorClient(this);
        initView();

        // All extras, sound and labels are handled only when "tripId" is present; otherwise the
        // labels keep their layout text and no sound plays, though the buttons are still wired.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("tripId")) {
                Bundle b = getIntent().getExtras();
                tripId = b.getInt("tripId");
                data = b.getString("data");
                title=b.getString("title");

                // create returns null if the sound cannot be prepared, hence the check below.
                // Alarm usage sends the sound to the alarm stream; it is set before create
                // prepares the player, as later it takes no effect.
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                // audioManager comes from initView, which therefore has to run before this line; a
                // fresh audio session id is generated for the player.
                player = MediaPlayer.create(this, R.raw.gozo_now_bidallocation, audioAttributes, audioManager.generateAudioSessionId());

                tvtripid.setText(String.valueOf(tripId));
                    txt_allocation.setText(title);

                    if (player != null) {
                    // It plays once without looping.
                    player.setLooping(false);
                    player.start();

                }
                try {
                    // The JSON must have routeName, a routes array, cabRate.cab.cabCategory,
                    // reachInMinutes, startDate and startTime. A missing required key throws
                    // JSONException, which is logged; labels set before that point keep their
                    // text.
                    JSONObject Objects=new JSONObject(data);
                    String routesName = Objects.getString("routeName");
                    Gson googleJson = new Gson();
                    JSONArray arrayroutes=Objects.getJSONArray("routes");
                    Type typeroutes=new TypeToken<List<Route>>(){}.getType();
                    // The routes array is turned back into JSON text and parsed by Gson into Route
                    // objects.
                    List<Route> routeList=googleJson.fromJson(String.valueOf(arrayroutes),typeroutes);

                    JSONObject cabRate=Objects.getJSONObject("cabRate");
                    JSONObject cabjson=cabRate.getJSONObject("cab");
                    JSONObject category=cabjson.getJSONObject("cabCategory");
                    // optString gives an empty string for a missing key, so a missing class or
                    // type leaves a gap in the label instead of failing.
                    String serviceClass = category.optString("catClass");
                    String typecar=category.optString("type");

                    lblCabType.setText(typecar+" ( "+serviceClass+" ) Assigned");
                    if(routeList!=null) {
                        // Pickup address and name come from the source of the first route.
                        tv_pickup_gnow_loc.setText(routeList.get(0).getSource().getAddress());
                        tv_pickup_gnow.setText("Pickup at " + routeList.get(0).getSource().getName());
                    }

                    String minuts  = Objects.getString("reachInMinutes");
                        tvmin.setText(minuts);

                    // Date and time are joined with a space to fit the yyyy-MM-dd HH:mm:ss
                    // pattern. The date is then shown as dd-MM-yyyy, and the time comes from
                    // SQLtoTime12.
                    String time=Objects.getString("startDate") +" "+Objects.getString("startTime");
                    String outputFormat = "yyyy-MM-dd HH:mm:ss";
                        String date = EIDateFormat.format(time,outputFormat,"dd-MM-yyyy");
                        String time12 = EIDateFormat.SQLtoTime12(time);
                        tv_picup_date_time.setText("Cab will arrive on "  + date + " at " + time12);


                } catch (JSONException e) {
                    GLogger.error(e);
                }

            }
        }

        // Ready-to-go sends the trip id to the controller; offline, only a toast appears.
        bt_readytogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oHttpVendorClient.isConnected()) {
                    AssignBooking oBooking = new AssignBooking();
                    oBooking.setTripId(tripId);
                    AllocationBidController allocationBidController = AllocationBidController.getInstance(BidAllocationActivity.this, AllocationBidController.class);
                    allocationBidController.BidReadyToGoRequest(BidAllocationActivity.this, "handleReadytoGoResponse", oBooking);

                    ProgressDialogClass.DialogShow_Spin(BidAllocationActivity.this, "Loading...");
                } else {
                    Toast.makeText(BidAllocationActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The cancel button sends a call-back request for the trip, answered in
        // handleCBRBidResponse.
        bt_cancel_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oHttpVendorClient.isConnected()) {

                    AssignBooking oBooking = new AssignBooking();
                    oBooking.setTripId(tripId);
                    AllocationBidController allocationBidController = AllocationBidController.getInstance(BidAllocationActivity.this, AllocationBidController.class);
                    allocationBidController.CBRreuestforbidAllocation(BidAllocationActivity.this, "handleCBRBidResponse", oBooking);

                    ProgressDialogClass.DialogShow_Spin(BidAllocationActivity.this, "Loading...");
                } else {
                    Toast.makeText(BidAllocationActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // finish() right after starting the details screen takes this one off the back stack; its
        // onDestroy then restores audio.
        tv_biddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BidAllocationActivity.this,AllocatedBidDetailsActivity.class);
                intent.putExtra("tripId",tripId);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Switches audio to communication mode with speakerphone on for as long as this screen lives;
     * the saved values are restored in onDestroy.
     */
    private void initView() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        previousAudioMode = audioManager.getMode();
        previousSpeakerphoneOn = audioManager.isSpeakerphoneOn();

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        bt_readytogo=(Button)findViewById(R.id.bt_readytogo);
        bt_cancel_offer=(Button)findViewById(R.id.bt_cancel_offer);
        tv_biddetails=(TextView)findViewById(R.id.tv_biddetails);
        txt_allocation=(TextView)findViewById(R.id.txt_allocation);
        tvtripid=(TextView)findViewById(R.id.tv_trip_id);
        lblCabType=(TextView)findViewById(R.id.tv_car_type);
        tvmin=(TextView)findViewById(R.id.tv_min1);
        tv_picup_date_time = (TextView) findViewById(R.id.tv_picup_date_time);
        tv_pickup_gnow = (TextView) findViewById(R.id.tv_picup);
        tv_pickup_gnow_loc = (TextView) findViewById(R.id.tv_pickup_addess);
    }

    public void handleReadytoGoResponse (String output) {
        // The spinner is closed before parsing, so a bad response never leaves it up; parse errors
        // are logged and reported, and the screen stays open.
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson = new Gson();
            DataParser<AssignBooking> oAssignParser = gson.fromJson(output,new TypeToken<DataParser<AssignBooking>>(){}.getType());

            // Gson returns null for empty input, in which case nothing happens beyond closing the
            // spinner.
            if (oAssignParser != null) {
                if (oAssignParser.isSuccess()) {
                    ProgressDialogClass.getAlert(BidAllocationActivity.this, "Success!", oAssignParser.getMessage());

                    Toast.makeText(this, "" + oAssignParser.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    ProgressDialogClass.getErrors(BidAllocationActivity.this, "Errors!", oAssignParser.getErrors());
                }
            }
        } catch(Exception e) {
            GLogger.error(e);
            Toast.makeText(this, "Unable to read the response.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same pattern as ready-to-go, but success keeps the screen open and shows the returned
     * CallMeBack details in a dialog.
     */
    public void handleCBRBidResponse (String output) {
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson = new Gson();
            DataParser<CallMeBack> oCbrParser = gson.fromJson(output,new TypeToken<DataParser<CallMeBack>>(){}.getType());
            if (oCbrParser != null) {
                if (oCbrParser.isSuccess()) {
                    CallMeBack oCallbck = oCbrParser.getData();
                    showCustomDialogOnSuccessCallMeBack(oCbrParser.getMessage(),oCallbck);

                } else {
                    ProgressDialogClass.getErrors(BidAllocationActivity.this, "Errors!", oCbrParser.getErrors());
                }
            }
        } catch(Exception e) {
            GLogger.error(e);
            Toast.makeText(this, "Unable to read the response.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a fixed title, the follow-up id and wait time from the server data, and the server
     * message, with the link text hidden. Back closes the dialog but leaves this screen open; only
     * the cross icon also finishes the activity.
     */
    private void showCustomDialogOnSuccessCallMeBack(String message,CallMeBack callbck) {
        final ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // The content view is passed as parent only for layout params; attachToRoot is false
        // because the dialog holds the view.
        final View dialogView = LayoutInflater.from(BidAllocationActivity.this).inflate(R.layout.call_back_success_dialog, viewGroup, false);
        final ImageView cross_icon = (ImageView) dialogView.findViewById(R.id.ivCross);
        final TextView txttile=(TextView)dialogView.findViewById(R.id.txttitle) ;
        final TextView txtlink=(TextView)dialogView.findViewById(R.id.txt_Link) ;
        final TextView txt_waittime=(TextView)dialogView.findViewById(R.id.txt_waittime) ;
        final TextView txtrefid=(TextView)dialogView.findViewById(R.id.txt_refid) ;
        final TextView txtmessage= (TextView)dialogView.findViewById(R.id.txt_Message);

        txttile.setText("Some Problem Requested!");
        txtrefid.setText("Followup Id : "+callbck.getFollowupId());
        txt_waittime.setText("Waiting Time : "+callbck.getWaitTime()+" min");
        txtmessage.setText(message);

        final AlertDialog.Builder builder = new AlertDialog.Builder(BidAllocationActivity.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        txtlink.setVisibility(View.GONE);


        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                finish();

            }
        });

        alertDialog.show();
    }

    /**
     * Releases the player and restores the audio mode and speakerphone state saved in initView, so
     * leaving the screen by any path undoes its audio changes.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (audioManager != null) {
            audioManager.setMode(previousAudioMode);
            audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
        }
        super.onDestroy();
    }

}
