/*
 * Shows inbox notifications from the local database as swipeable pages, opening on the one whose
 * id came in the intent. On creation it marks that notification read, locally and on the server,
 * then joins three database queries into one list for the ViewPager2 adapter. Deleting from a page
 * removes the row locally and asks the server to delete it; on success, as with the back key, it
 * returns to InboxActivity with a "back" extra. Server replies arrive in the public handlers named
 * by string in the controller calls.
 */
package com.cydetia.activity.notification.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.notification.Adapter.ViewPagerAdapter;
import com.cydetia.activity.notification.interfaces.ItemdeleteClickListener;
import com.cydetia.controller.gozonow.notification.NotificationInboxController;
import com.cydetia.controller.gozonow.notification.NotificationInboxdelete;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.db.asyncTask.InboxService;
import com.cydetia.utils.db.entity.InboxTb;
import com.cydetia.vendor.R;

import gozo.com.common.Notificationitemdelrequest;
import gozo.com.common.Notificationreadrequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewPagerActivity extends AppCompatActivity {
    public static final String TAG = "ViewPager";
    ViewPager2 viewpage;
    Context mContext;
    private List<InboxTb> currentlist = new ArrayList<>();
    private View view=null;
    /**
     * Taken from the "IncrementId" and "Id" extras, defaulting to 0. increamentId is passed to the
     * previous and new queries, and Id selects the current notification and the one marked read.
     */
    int increamentId,Id;
    private InboxService mServices;
    ItemdeleteClickListener itemdeleteClickListener;
    List<InboxTb> oldlist =new ArrayList<>();
    List<InboxTb> newlist =new ArrayList<>();
    /**
     * Count of rows from getPreviousData, which is also the page index of the first current row.
     */
    int oldlistsize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        mContext = this;
        viewpage = findViewById(R.id.viewpage);
        increamentId = getIntent().getIntExtra("IncrementId",0);
        Id = getIntent().getIntExtra("Id",0);
        mServices = new InboxService(mContext);
        GLogger.init(mContext);
        // When offline, the notification is not marked read locally or on the server; only a toast
        // appears.
        if (AppUtils.isConnected(mContext)){
            mServices.UpdatenotificationreadStatus(1,Id);
            Notificationreadrequest notificationreadrequest = new Notificationreadrequest();
            notificationreadrequest.setId(Id);
            notificationreadrequest.setIsRead(1);

            NotificationInboxController.getInstance(this, NotificationInboxController.class).Notificationread(ViewPagerActivity.this, "handleReadResponse",notificationreadrequest);
        }
        else{
            Toast.makeText(this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
        }

        // pos is not used: the delete targets the notification of the page shown. The local row is
        // removed before the server request is sent.
        itemdeleteClickListener = new ItemdeleteClickListener() {
            @Override
            public void onClick(int pos) {
                if (AppUtils.isConnected(mContext)){
                    // Reads the oldlist field at click time, which by then holds the merged list
                    // given to the adapter, so the current page index maps to its row.
                    int shownId = oldlist.get(viewpage.getCurrentItem()).getInboxId();
                    Notificationitemdelrequest notificationitemdelrequest = new Notificationitemdelrequest();
                    notificationitemdelrequest.setId(shownId);
                    mServices.deleteNotification(shownId);
                    NotificationInboxdelete.getInstance(mContext, NotificationInboxdelete.class).notificationRequest(ViewPagerActivity.this, "processFinishNotificationHisdelete", notificationitemdelrequest);

                }
                else{
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(mContext, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }
            }
        };


        try {
            System.out.println("viewpagerincreamentId = "+increamentId);

            // Rows are appended in the order previous, current, new. With 3 previous rows, 1
            // current row and 2 new rows, the adapter gets 6 pages and setCurrentItem(3) opens the
            // current notification.
            if(oldlist.size()>0){
                oldlist.clear();
            }
            oldlist = mServices.getPreviousData(increamentId);
            oldlistsize = oldlist.size();

            Gson gson = new Gson();
            String myjson = gson.toJson(oldlist);
            System.out.println("viewpagerPreviours List = " +myjson);

            if (currentlist.size() > 0){
                currentlist.clear();
            }
            currentlist = mServices.getCurrentData(Id);
            oldlist.addAll(currentlist);


            Gson gson1 = new Gson();
            String myjson1 = gson1.toJson(currentlist);
            System.out.println("viewpagerCurrent List = " +myjson1);

            if (newlist.size() >0){
                   newlist.clear();
               }
               newlist = mServices.getNewData(increamentId);
               oldlist.addAll(newlist);

            Gson gson2 = new Gson();
            String myjson2 = gson2.toJson(oldlist);
            System.out.println("viewpagerNewData List = " +myjson2);

            // The adapter is given oldlist, the same list that the delete listener indexes by
            // page.
            ViewPagerAdapter adapter = new ViewPagerAdapter(ViewPagerActivity.this,oldlist,viewpage,itemdeleteClickListener);

            viewpage.setAdapter(adapter);
            viewpage.setCurrentItem(oldlistsize);
        }
        catch (Exception e){
            // Any failure while loading or binding is only logged, and the activity stays open.
            GLogger.error(e);
        }
    }


    /**
     * A false success flag only dismisses the dialog, and a body that is not JSON shows the
     * VND-NOTI-NW002 alert. The local read status was set before the request, so a failed reply
     * does not undo it.
     */
    public void handleReadResponse(String response) {
        if (response != null) {
            ProgressDialogClass.DialogEnd();
            try {
                JSONObject object = new JSONObject(response);
                object.optString("message");
                boolean status = object.optBoolean("success");
                if (!status) {
                    ProgressDialogClass.DialogEnd();
                }
            } catch (Exception e) {
                ProgressDialogClass.DialogEnd();
                GLogger.error(e);
                ProgressDialogClass.getAlertErrorCode(ViewPagerActivity.this, "Error", "VND-NOTI-NW002");

            }
        }
    }





    /**
     * On success, shows the server message and reopens InboxActivity with back set to "inbox",
     * which makes it show InboxAllFragment. A false flag shows a toast and stays on this page. The
     * local row was deleted before the request in either case.
     */
    public void processFinishNotificationHisdelete(String response) {
        System.out.println("response = " + response);
        if (response != null) {
            ProgressDialogClass.DialogEnd();
            try {
                JSONObject object = new JSONObject(response);
                String message = object.optString("message");
                boolean status = object.optBoolean("success");
                if (status) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    Intent pro = new Intent(mContext, InboxActivity.class);
                    pro.putExtra("back", "inbox");
                    startActivity(pro);
                    finish();
                } else {
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ProgressDialogClass.DialogEnd();
                GLogger.error(e);
                ProgressDialogClass.getAlertErrorCode(ViewPagerActivity.this, "Error", "VND-NOTI-NW002");

            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the same extra as a successful delete, so InboxActivity opens on InboxAllFragment.
        Intent pro = new Intent(mContext, InboxActivity.class);
        pro.putExtra("back", "inbox");
        startActivity(pro);
        finish();

    }


}
