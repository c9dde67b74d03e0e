/*
 * Shows the locally stored notification inbox in a RecyclerView and lets the user mark entries
 * read or delete them by swiping. onCreateView inflates the layout and calls initview, which binds
 * the views and calls calldbMethod. calldbMethod reads every InboxTb row through InboxService,
 * turns each row into a Notification (its JSON payload parsed by Gson) and hands the list to
 * InboxAdapter. Two ItemTouchHelper callbacks are attached to the same list: one marks the item
 * read on the server and in the local table, the other asks for confirmation and then deletes the
 * item locally and on the server. Server replies come back as strings through FragmentCommunicator
 * callbacks registered with InboxActivity and are handled by the two processFinish methods.
 */
package com.cydetia.activity.notification.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.activity.notification.interfaces.FragmentCommunicator;
import com.cydetia.adapter.InboxAdapter;
import com.cydetia.controller.gozonow.notification.NotificationInboxController;
import com.cydetia.controller.gozonow.notification.NotificationInboxdelete;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.SwipeToDeleteCallback;
import com.cydetia.utils.db.asyncTask.InboxService;
import com.cydetia.utils.db.entity.InboxTb;
import com.cydetia.vendor.R;

import gozo.com.common.Notification;
import gozo.com.common.Notificationitemdelrequest;
import gozo.com.common.Notificationreadrequest;
import gozo.com.common.Payload;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class InboxAllFragment extends BaseFragment {
    public static final String TAG = "Inbox";
    Context mContext;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rv_notification_his;
    private LinearLayout ll_nodatafound, ll_main, ll_list;
    /**
     * Both are InboxService instances. nServices is built from getActivity() in initview and is
     * used to read and delete rows. mServices is built from mContext in calldbMethod and is used
     * only to update the read status.
     */
    private InboxService mServices, nServices;
    private Animation listViewAnimation;
    /**
     * One Paint is shared by every onChildDraw frame, and its color is set again before each fill.
     */
    private Paint p = new Paint();
    public MenuDrawer mMenuDrawer;
    private InboxAdapter madapter;
    private TextView header_tv_title;
    /**
     * maxIndex and flagType are written only by the scroll listener when the list reaches its
     * bottom.
     */
    private int maxIndex;
    private int flagType = 1;
    /**
     * Backing list handed to InboxAdapter; calldbMethod clears it and rebuilds it from the local
     * table.
     */
    private List<Notification> payloaderList = new ArrayList<>();
    private NotificationInboxController oInboxController = null;
    /**
     * Kept across calls to onCreateView so that an earlier view can be detached from its old
     * parent.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // If a view survives from an earlier onCreateView, it is removed from its parent before a
        // new one is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        GLogger.init(getActivity());
        try {
            view = inflater.inflate(R.layout.activity_notification_inbox, container, false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // This animation is played on the RecyclerView each time an adapter is set.
            listViewAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
            GLogger.init(mContext);
            // Later callbacks (connectivity checks, dialogs, the second InboxService) use this
            // context.
            mContext = getActivity();
            initview(view);
            ((InboxActivity) getActivity()).passVal(new FragmentCommunicator() {
                @Override
                public void passData(String rsponse) {
                    processFinishNotificationHisdelete(rsponse);
                }
            });
        } catch (Exception e) {
            // On any setup failure the error is logged and whatever view exists (possibly null) is
            // returned.
            GLogger.error(e);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Defaults to showing the list and hiding the empty-state layout, then loads the data.
     * nServices must be created before calldbMethod, because calldbMethod reads from it.
     */
    private void initview(View _view) {
        ll_nodatafound = _view.findViewById(R.id.ll_nodatafound);
        rv_notification_his = _view.findViewById(R.id.rv_notification_his);
        ll_list = _view.findViewById(R.id.ll_list);
        ll_main = _view.findViewById(R.id.ll_main);

        nServices = new InboxService(getActivity());
        ll_nodatafound.setVisibility(View.GONE);
        rv_notification_his.setVisibility(View.VISIBLE);

        calldbMethod();
    }

    /**
     * Configures the list, attaches both swipe handlers, then fills the list from the local table.
     * If the table is empty, ll_nodatafound is shown and the list is hidden.
     */
    private void calldbMethod() {
        ll_nodatafound.setVisibility(View.GONE);
        rv_notification_his.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rv_notification_his.setLayoutManager(manager);

        // Both helpers are attached to the same RecyclerView; the delete helper is attached first.
        enableSwipeToDeleteAndUndo();
        enableSwipe();

        mServices = new InboxService(mContext);
        try {
            payloaderList.clear();
            if (payloaderList != null && !payloaderList.isEmpty()) {
                madapter = new InboxAdapter(payloaderList, getActivity());
                rv_notification_his.startAnimation(listViewAnimation);
                rv_notification_his.setAdapter(madapter);
                ll_nodatafound.setVisibility(View.VISIBLE);
                rv_notification_his.setVisibility(View.GONE);
            } else {
                List<InboxTb> allUsers;
                // Returns every stored notification row; each row is copied field by field into a
                // Notification below.
                allUsers = nServices.getAllNotifications();
                if (allUsers.size() > 0) {
                    for (InboxTb userModel : allUsers) {
                        Notification payloader = new Notification();
                        // The server-side inbox id becomes the Notification id, which later swipe
                        // requests and local updates and deletes use. The local row id is kept
                        // separately as the auto-increment id.
                        payloader.setId(userModel.getInboxId());
                        payloader.setAutoIncrementId(userModel.getId());
                        payloader.setTitle(userModel.getTitle());
                        payloader.setMessage(userModel.getMessage());
                        payloader.setIsRead(userModel.getIsRead());
                        payloader.setCreateDate(userModel.getCreateDate());
                        payloader.setEventCode(userModel.getEventCode());

                        Log.e("payloader" , ""+ userModel.getPayload());
                        String payload = userModel.getPayload();
                        // The payload column holds a JSON string that Gson maps to Payload; a null
                        // string yields a null payload. A malformed string throws, and the catch
                        // below then abandons the whole load.
                        Payload payload1 = new Gson().fromJson(payload,
                                Payload.class);
                        payloader.setPayload(payload1);

                        Log.e("payloader next" , ""+ payloader.getPayload());
                        payloaderList.add(payloader);
                    }

                    Log.e("payloaderList" , ""+ new Gson().toJson(allUsers));

                    // The adapter is created only after every row has been added, so it receives
                    // the complete list at once.
                    madapter = new InboxAdapter(payloaderList, getActivity());
                    rv_notification_his.startAnimation(listViewAnimation);
                    rv_notification_his.setAdapter(madapter);
                } else {
                    ll_nodatafound.setVisibility(View.VISIBLE);
                    rv_notification_his.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A failure here is only logged, and the visibility of the list and the empty-state
            // layout is left as it was.
            GLogger.error(e);
        }

        // canScrollVertically(1) returning false means the list cannot scroll further down, that
        // is, the last row is visible.
        rv_notification_his.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // reached the bottom of the list
                if (!recyclerView.canScrollVertically(1)) {
                    flagType = 0;
                    maxIndex = payloaderList.size() - 1;
                    int maxId = payloaderList.get(maxIndex).getId();
                }
            }
        });

        ((InboxActivity) getActivity()).passReadvalue(new FragmentCommunicator() {
            @Override
            public void passData(String rsponse) {
                // Read-status replies from the server reach this fragment through the activity.
                processFinishNotificationRead(rsponse);
            }
        });
    }

    /**
     * Handles swipes to either side by marking the swiped notification read, and draws a colored
     * background with an icon while the row is being dragged.
     */
    private void enableSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false turns off drag-to-reorder; only swipes are handled.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition();

                Notification notification = madapter.getData()
                        .get(position);

                int id = notification.getId();
                // The adapter's item is marked read before the request is sent, so the row redraws
                // as read straight away.
                notification.setIsRead(1);

                Notificationreadrequest oNotificationreadrequest = new Notificationreadrequest();
                oNotificationreadrequest.setId(id);
                oNotificationreadrequest.setIsRead(1);
                NotificationInboxController inboxController = NotificationInboxController.getInstance(getActivity(), NotificationInboxController.class);
                // The handler name is passed as a string together with a request that carries the
                // server id and isRead = 1.
                inboxController.Notificationread(getActivity(), "handleReadResponse", oNotificationreadrequest);

                // The local table is updated at once without waiting for the server reply, so the
                // row stays read locally even if the request fails.
                mServices.UpdatenotificationreadStatus(1,id);
                madapter.updateSingleItem(position,notification);
                // The item is not removed, so redrawing it returns the swiped row to its place.
                madapter.notifyItemChanged(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height. For a 90 px row, width =
                    // 30, so the icon spans 30..60 px in from the swiped edge and top + 30 to
                    // bottom − 30.
                    float width = height / 3;

                    // A positive dX means a swipe to the right; the fill grows from the left edge
                    // as the row moves.
                    if (dX > 0) {
                        p.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.agreement);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    } else {
                        // For a swipe to the left, dX is negative, so getRight() + dX is the left
                        // edge of the uncovered strip.
                        p.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.agreement);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // The superclass call moves the row itself by dX; the background drawn above shows
                // through the space the row leaves.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rv_notification_his);

    }

    /**
     * Asks for confirmation before deleting. Yes deletes the item while online. Cancelling the
     * dialog puts the row back.
     */
    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(getActivity()) {

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {
                final int position = viewHolder.getAdapterPosition();
                int o_id = madapter.getData().get(position).getId();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Delete").setMessage("Are you sure?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // When offline, the swiped row is rebound and a toast is shown.
                                // The local row and the adapter item stay as they are.
                                if (AppUtils.isConnected(mContext)) {
                                    // The id is read again at click time, using the position
                                    // captured when the swipe happened.
                                    int id = madapter.getData().get(position).getId();
                                    int aId = madapter.getData().get(position).getAutoIncrementId();
                                    // Steps run in this order: local row, adapter item, server
                                    // request, then the spinner.
                                    // processFinishNotificationHisdelete closes the spinner when
                                    // the reply arrives.
                                    nServices.deleteNotification(id);

                                    madapter.removeItem(position);

                                    Notificationitemdelrequest oNotificationitemdelrequest = new Notificationitemdelrequest();
                                    oNotificationitemdelrequest.setId(id);
                                    NotificationInboxdelete oInboxdelete = NotificationInboxdelete.getInstance(mContext, NotificationInboxdelete.class);
                                    oInboxdelete.notificationRequest(getActivity(), "handleServerNotificationDeleteResponse", oNotificationitemdelrequest);
                                    ProgressDialogClass.DialogShow_Spin(mContext, "Loading...");
                                } else {
                                    ProgressDialogClass.DialogEnd();
                                    madapter.notifyItemChanged(position);
                                    Toast.makeText(getActivity(), R.string.netwok_check, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Cancelling (back press or a tap outside) redraws the row so that
                                // it slides back into view.
                                madapter.notifyItemChanged(position);
                            }
                        }).show();

            }
        };

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(rv_notification_his);
    }

    /**
     * A null reply is ignored, and the spinner stays up. optBoolean reads a missing "success" as
     * false. For example, {"success":true,"message":"Deleted"} shows a "Deleted" toast. Text that
     * is not JSON ends up in the catch, which shows an error alert.
     */
    public void processFinishNotificationHisdelete(String output) {
        JSONObject jobj = null;
        if (output != null) {
            ProgressDialogClass.DialogEnd();
            try {
                jobj = new JSONObject(output);
                String message = jobj.optString("message");
                boolean success = jobj.optBoolean("success");
                if (success) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                } else {
                    ProgressDialogClass.DialogEnd();
                    // On a reply that is not a success, the empty-state layout is hidden and a
                    // generic toast is shown.
                    ll_nodatafound.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                GLogger.error(e);
                ProgressDialogClass.DialogEnd();
                ll_nodatafound.setVisibility(View.VISIBLE);
                ProgressDialogClass.getAlertErrorCode(mContext, "Error", "VND-NOTI-NW002");
            }
        }
    }

    /**
     * Follows the same reply handling as the delete handler, but never changes the empty-state
     * layout.
     */
    public void processFinishNotificationRead(String output) {
        JSONObject jobj = null;
        if (output != null) {
            ProgressDialogClass.DialogEnd();
            try {
                jobj = new JSONObject(output);
                String message = jobj.optString("message");
                boolean success = jobj.optBoolean("success");
                if (success) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(getActivity(), "No data available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                GLogger.error(e);
                ProgressDialogClass.DialogEnd();
                // A reply that cannot be parsed produces an error alert carrying the fixed code
                // string.
                ProgressDialogClass.getAlertErrorCode(mContext, "Error", "VND-NOTI-NW002");
            }
        }
    }
}
