/*
 * Handles the accept and reject buttons of a booking heads-up notification, and holds a
 * decline-reason flow driven by network callbacks. For either action, onReceive opens
 * DetailsActivity with the trip id and raw data extra, then cancels the notification.
 * handleDeclineReasonResponse parses a reason list and shows a dialog with an auto-complete field.
 * Picking a reason and pressing yes sends a decline request that names handleDeclineGnowResponse
 * as its callback. The context and tripId fields are set in onReceive and read by the later
 * handlers, so they rely on onReceive having run on the same instance.
 */
package com.cydetia.utils;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.controller.booking.DeclineBookingController;
import com.cydetia.gozonow.activity.trip.DetailsActivity;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.DenyReasonAdapter;

import gozo.com.booking.AssignBooking;
import gozo.com.common.Reason;
import gozo.com.util.DataParser;
import gozo.com.util.JSONData;

import java.util.ArrayList;
import java.util.List;

public class HeadsUpNotificationActionReceiver extends BroadcastReceiver {
    NotificationManager manager;
    Dialog dialogreason;
    Context context;
    List<Reason> denyReasonlist = new ArrayList<>();
    private int tripId;
    private AutoCompleteTextView autoTvtext;
    private String reasonId;
    private String whichAction;
    private String whichActionq1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is stored before the extras check, so later handlers on this instance have a
        // context even when the intent carries nothing.
        this.context = context;
        if (intent == null || intent.getExtras() == null)
            return;

        // Missing extras default to 0 for both ids, and the notification id is still passed to
        // cancel below.
        int notificationId = intent.getIntExtra("notificationId", 0);
        this.tripId = intent.getIntExtra("tripId", 0);
        String data = intent.getStringExtra("data");

        String action = intent.getAction();

        // Both actions open the same details screen with the same extras, so the accept or reject
        // choice is made there.
        if ("ACTION_REJECT".equals(action)) {
            try {
                Intent intent1 = new Intent(context, DetailsActivity.class);
                intent1.putExtra("tripId", tripId);
                intent1.putExtra("data", data);
                // NEW_TASK is needed because a receiver's context is not an activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } catch (Exception e) {
                GLogger.error(e);
            }
        } else if ("ACTION_ACCEPT".equals(action)) {
            try {
                Intent intent1 = new Intent(context, DetailsActivity.class);
                intent1.putExtra("tripId", tripId);
                intent1.putExtra("data", data);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } catch (Exception e) {
                GLogger.error(e);
            }
        }

        // This runs after either branch and for any other action, so the notification is dismissed
        // whichever button was pressed.
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    public void handleDeclineReasonResponse(String resultData) {
        // The spinner closes before parsing, so it ends even when the reply is null or cannot be
        // parsed.
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson = new Gson();
            JSONData<Reason> declineReasons = gson.fromJson(resultData, new TypeToken<JSONData<Reason>>() {
            }.getType());
            // A null parse result returns without showing a dialog.
            if (declineReasons == null)
                return;

            if (declineReasons.isSuccess()) {
                if (denyReasonlist.size() > 0)
                    denyReasonlist.clear();

                // The parsed list replaces the field rather than filling it, so the clear above
                // only empties the old list object.
                denyReasonlist = declineReasons.getData().getDataList();

                dialogReason(context, denyReasonlist);
            } else {
                // A failed reply closes any reason dialog that is still open.
                removeDialog();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    public void dialogReason(Context context, List<Reason> denyReasonlist) {
        dialogreason = new Dialog(context);
        dialogreason.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogreason.setContentView(R.layout.custom_dialog_deny);
        dialogreason.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogreason.getWindow()
                .getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The receiver's context has no window token; the dialog shows as an overlay instead.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        dialogreason.getWindow()
                .setAttributes(lp);


        autoTvtext = (AutoCompleteTextView) dialogreason.findViewById(R.id.tv_autocompleteTextreason);
        Button yesButton = (Button) dialogreason.findViewById(R.id.btnYes);
        Button noButton = (Button) dialogreason.findViewById(R.id.btnNo);

        DenyReasonAdapter denyReason = new DenyReasonAdapter(context, R.layout.incoming_request_layout, R.id.spin_item, denyReasonlist);
        // A threshold of 1 shows suggestions after a single typed character.
        autoTvtext.setThreshold(1);
        autoTvtext.setAdapter(denyReason);

        Log.e("denyreson", "" + denyReasonlist.size());
        // Every touch opens the full drop-down, and returning true consumes the event, so the
        // field does not get its normal touch handling.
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
                // The adapter's item id for the picked row is stored, not its position. It stays
                // set even if the text is edited afterwards.
                reasonId = String.valueOf(l);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text, or text without a picked reason, is rejected here.
                if (!autoTvtext.getText()
                        .toString()
                        .trim()
                        .equalsIgnoreCase("") && reasonId != null) {

                    // When offline, nothing is sent and no message is shown, and the dialog stays
                    // open.
                    if (AppUtils.isConnected(context)) {
                        AssignBooking assignBooking = new AssignBooking();
                        assignBooking.setTripId(tripId);
                        // reasonId holds the decimal text of the chosen row's item id, so it
                        // parses back to that number.
                        assignBooking.setReasonId(Integer.parseInt(reasonId));


                        // The callback is named by a string, so renaming handleDeclineGnowResponse
                        // requires changing this string as well.
                        DeclineBookingController.getInstance(context, DeclineBookingController.class).DeclineControllerRequest(context, "handleDeclineGnowResponse", assignBooking);

                        // The spinner opens after the request is issued and is closed in
                        // handleDeclineGnowResponse.
                        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
                    }
                } else {
                    Toast.makeText(context, "Kindly choose reason", Toast.LENGTH_LONG).show();
                }

            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogreason.dismiss();
            }
        });

        dialogreason.show();
    }

    private void removeDialog() {
        // The check is needed because the dialog only exists after dialogReason has run and may
        // already be dismissed.
        if (null != dialogreason && dialogreason.isShowing()) {
            dialogreason.dismiss();
        }
    }


    public void handleDeclineGnowResponse(String resultData) {
        // Both the spinner and the dialog close before parsing, so they go away whatever the reply
        // holds.
        ProgressDialogClass.DialogEnd();

        removeDialog();
        try {
            Gson gson = new Gson();
            DataParser<AssignBooking> declineReasons = gson.fromJson(resultData, new TypeToken<DataParser<AssignBooking>>() {
            }.getType());
            if (declineReasons == null)
                return;

            if (declineReasons.isSuccess()) {
                Toast.makeText(context, "Booking has been rejected!", Toast.LENGTH_SHORT).show();
            } else {
                // On failure, the error list from the reply is shown in an error dialog.
                ArrayList<String> errors = declineReasons.getErrors();
                ProgressDialogClass.getErrors(context, "Errors!", errors);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

}
