/*
 * Hosts the vendor inbox screen: on creation it asks the server for notifications, writes the
 * returned list into the local database on a background task, and shows one of two inbox fragments
 * in R.id.fragment_profile. Server replies come back through public handler methods whose names
 * are passed as strings to the notification controller. The read, bid and delete handlers forward
 * the raw reply to fragments that must first register through passReadvalue or passVal. The unread
 * badge is recounted from the local database after each read reply, and the back key leads to
 * HomeActivity.
 */
package com.cydetia.activity.notification.acitivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseFragmentActivity;
import com.cydetia.activity.notification.fragments.InboxAllFragment;
import com.cydetia.activity.notification.fragments.InboxGozonowFragment;
import com.cydetia.activity.notification.interfaces.FragmentCommunicator;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.controller.gozonow.notification.NotificationInboxController;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.db.asyncTask.InboxService;
import com.cydetia.utils.db.entity.InboxTb;
import com.cydetia.utils.db.vendorroomDB.VendorDBClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Notification;
import gozo.com.common.NotificationInboxRequest;
import gozo.com.util.JSONData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import net.simonvt.menudrawer.MenuDrawer;

public class InboxActivity extends BaseFragmentActivity {
    public RadioButton rbnotification,rbbid;
    VendorModel vmodel;
    public static int tripId = 0;
    VolleyVendorClient oHttpadmClient = null;
    private Context mContext;
    private TextView header_tv_title;
    SessionManager userSession;
    public static VendorModel vendormodel;
    private FragmentManager manager;
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private String approve_first_flag;
    private Fragment fr;
    /**
     * fragmentCommunicator is set by passVal and receives bid and delete replies;
     * fragmentCommunicator2 is set by passReadvalue and receives read replies. Both are null until
     * the matching register method runs, so a fragment must register before a reply that uses it
     * arrives.
     */
    public FragmentCommunicator fragmentCommunicator,fragmentCommunicator2;
    private int flagType;
    /**
     * Taken from the "isNew" intent extra and handed on to InboxGozonowFragment under the same
     * key; stays 0 when the extra is absent.
     */
    public int isNew=0;
    private TextView tv_unreadmsg;
    InboxService mService;
    private VendorDBClient dbclient;
    private BlockingQueue queue;
    private List<Notification> notificationList = new ArrayList<>();
    private String page;
    private String vnd_id;
    private String back = "";
    /**
     * Used both as the intent extra key read in onCreate and as the argument key given to
     * InboxGozonowFragment.
     */
    private final String GOZO_NEW_STATUS_KEY = "isNew";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_notification_layout);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        ViewStub stub = findViewById(R.id.viewstub);
        stub.setLayoutResource(R.layout.header);
        stub.inflate();

            mContext = this;
            GLogger.init(getApplicationContext());
            userSession = new SessionManager(InboxActivity.this);
            oHttpadmClient = new VolleyVendorClient(InboxActivity.this);
            dbclient = VendorDBClient.getInstance(InboxActivity.this);

            initBase(this);
            initinboxBase(this);
            mContext = InboxActivity.this;
            // Requests notifications with id 0 and type 1 once the base is initialised; the reply
            // is delivered to handleServerNotificationResponse.
            doApiCall(0,1);

             rbnotification = findViewById(R.id.rbnotification);
            rbbid = findViewById(R.id.rbbid);
            header_tv_title = findViewById(R.id.header_tv_title);
            header_tv_title.setVisibility(View.VISIBLE);
            header_tv_title.setText(getResources().getString(R.string.inbox));
            mService = new InboxService(InboxActivity.this);
            tv_unreadmsg = findViewById(R.id.tv_unreadmsg);
            menubar = findViewById(R.id.menubar_button);
            // Runs for every touch event on the menu button, down and up alike, opening the drawer
            // and hiding the soft keyboard when a view has focus; returning true consumes the
            // touch, so the button's own click handling is not reached.
            menubar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent motionEvent) {
                    mMenuDrawer.openMenu();
                    try {
                        InputMethodManager inputManager = (InputMethodManager) InboxActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        View currentFocusedView = InboxActivity.this.getCurrentFocus();
                        if (currentFocusedView != null) {
                            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    catch (Exception e){
                        GLogger.error(e);
                    }
                    return true;
                }
            });
        // A "back" extra, as sent by ViewPagerActivity, selects InboxAllFragment; otherwise
        // InboxGozonowFragment is shown with isNew as its argument. Both branches only build the
        // transaction, and the single commit below applies whichever one was chosen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(GOZO_NEW_STATUS_KEY)) {
            isNew = bundle.getInt(GOZO_NEW_STATUS_KEY);
        }
        if (bundle != null && bundle.containsKey("back")) {
            fr = new InboxAllFragment();
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_profile, fr);
            transaction.detach(fr);
            transaction.attach(fr); }else{
            Bundle bundle1 = new Bundle();
            bundle1.putInt(GOZO_NEW_STATUS_KEY,isNew);
            fr = new InboxGozonowFragment();
            fr.setArguments(bundle1);
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_profile, fr);
        }
        transaction.commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Shared by onCreate and selectFrag; each begins a fresh transaction before committing, since
     * a committed FragmentTransaction cannot be committed again.
     */
    FragmentTransaction transaction;
    /**
     * Chooses the fragment by comparing the tapped view with the radio buttons by identity:
     * rbnotification gives InboxAllFragment, rbbid gives InboxGozonowFragment with the current
     * isNew. Any other view leaves fr as the fragment from the last selection, and that one is
     * placed in the container again.
     */
    public void selectFrag(View view) {
        if(view == findViewById(R.id.rbnotification)) {
            fr = new InboxAllFragment();
        }
        else if(view == findViewById(R.id.rbbid)) {
            Bundle bundle = new Bundle();
            bundle.putInt(GOZO_NEW_STATUS_KEY,isNew);
            fr = new InboxGozonowFragment();
            fr.setArguments(bundle);
        }
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_profile, fr);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Besides the default back handling, the drawer is closed and HomeActivity is started, so
        // leaving the inbox lands on the home screen.
        mMenuDrawer.closeMenu();
        Intent pro = new Intent(InboxActivity.this, HomeActivity.class);
        startActivity(pro);
        finish();
    }

    /**
     * Builds the request with id seq and type, and records type in flagType. The controller
     * receives this activity and the handler's name as a string, so that string has to stay equal
     * to handleServerNotificationResponse. When offline, no request is sent and only the progress
     * dialog is dismissed.
     */
    private void doApiCall(int seq, int type ) {
        if (AppUtils.isConnected(mContext)) {
            flagType = type;
            NotificationInboxRequest notificationInboxRequest = new NotificationInboxRequest();
            notificationInboxRequest.setId(seq);
            notificationInboxRequest.setType(type);
            NotificationInboxController.getInstance(mContext, NotificationInboxController.class).notificationRequest(InboxActivity.this, "handleServerNotificationResponse", notificationInboxRequest);
        }
        else {
            ProgressDialogClass.DialogEnd();
        }
    }
    /**
     * Parses the reply with Gson as JSONData<Notification>. On success, the data list replaces
     * notificationList and InsertTask copies it into the local database. An unsuccessful reply
     * does nothing beyond dismissing the progress dialog.
     */
    public void handleServerNotificationResponse(String response) {
            ProgressDialogClass.DialogEnd();
            Log.e("response:", response);
            Gson gson = new Gson();
            JSONData<Notification> model = gson.fromJson(response, new TypeToken<JSONData<Notification>>() {}.getType());
            if (model.isSuccess()) {
              ProgressDialogClass.DialogEnd();
              notificationList = model.getData().getDataList();
                InsertTask insertTask = new InsertTask(InboxActivity.this, notificationList);
                insertTask.execute();
            }

    }

    /**
     * Forwards the read reply to the fragment registered through passReadvalue, then recounts on
     * the UI thread. A positive getcount(0) is shown in tv_unreadmsg, and a count of 0 or less
     * hides the badge.
     */
    public void handleReadResponse(String response){

        ProgressDialogClass.DialogEnd();
        Log.e("response handleRead", response);
        fragmentCommunicator2.passData(response);
        InboxActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = mService.getcount(0);
                if (count > 0) {

                    tv_unreadmsg.setText("" + count);
                    tv_unreadmsg.setVisibility(View.VISIBLE);
                    Log.i("userscount", "Data available: " + count);

                } else {
                    tv_unreadmsg.setVisibility(View.GONE);
                    Log.i("userscount", "No Data available: " + count);
                }
            }
        });

    }
    public void handleBidResponse(String response){

        ProgressDialogClass.DialogEnd();
        Log.e("response bidstatus", response);
        // Goes to the same receiver that delete replies use.
        fragmentCommunicator.passData(response);
    }

    public void handleServerNotificationDeleteResponse(String response) {
        fragmentCommunicator.passData(response);
    }

    /**
     * Copies server notifications into the local notification table. It holds its own reference to
     * the database client, taken in the constructor, so the insert loop reads nothing through the
     * activity.
     */
    private static class InsertTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<InboxActivity> activityReference;
        private List<Notification> notificationlist;
        private InboxTb notify;
        private VendorDBClient dbclient;

        // only retain a weak reference to the activity
        InsertTask(InboxActivity context, List<Notification> notification) {
            activityReference = new WeakReference<>(context);
            dbclient = context.dbclient;
            notificationlist = notification;
            // This single InboxTb is refilled with each notification's fields before every insert
            // call.
            notify = new InboxTb();
        }

        // doInBackground methods runs on a worker thread
        @Override
        protected Boolean doInBackground(Void... objs) {

            for (Notification not : notificationlist) {
                notify.setInboxId(not.getId());
                notify.setTitle(not.getTitle());
                notify.setMessage(not.getMessage());
                notify.setIsRead(not.getIsRead());
                notify.setCreateDate(not.getCreateDate());
                notify.setEventCode(not.getEventCode());
                // The payload is stored as its Gson JSON text.
                notify.setPayload(new Gson().toJson(not.getPayload()));
                dbclient.getNotificationDao().insert(notify);
                Log.e("insert", "insert");
            }
            return true;
        }

        // onPostExecute runs on the UI thread after doInBackground
        @Override
        protected void onPostExecute(Boolean bool) {
        }
    }

    /**
     * Registers the receiver for bid and delete replies; a later call replaces the earlier one.
     */
    public void passVal( FragmentCommunicator fragmentCommunicator){
        this.fragmentCommunicator=fragmentCommunicator;

    }
    /**
     * Registers the receiver for read replies; a later call replaces the earlier one.
     */
    public void passReadvalue( FragmentCommunicator fragmentCommunicator){
        this.fragmentCommunicator2=fragmentCommunicator;

    }
}
