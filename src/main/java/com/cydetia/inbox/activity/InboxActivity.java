/*
 * Lists notifications stored through InboxDTL in a RecyclerView. Tapping one opens a dialog whose
 * OK button marks it read. Removing one, by confirm dialog or by swipe, deletes it from the store.
 * After each update or dialog removal the list is reloaded from a fresh InboxDTL and given to the
 * adapter, and refresh() restarts the activity when a dialog removal leaves no items or an update
 * leaves no unread ones. The eventArrayList field is replaced on each reload, and item clicks
 * index into it.
 */
package com.cydetia.inbox.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.NotificationModel;
import com.cydetia.utils.appUtils.SwipeToDeleteCallback;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.InboxAdapter;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Receives item clicks and remove-button clicks from InboxAdapter as list positions.
 */
public class InboxActivity extends BaseActivity implements InboxAdapter.onNotificationItemClickListener, InboxAdapter.onRemoveButtonClickListener {
    private ImageView image_unreadmsg;
    RecyclerView rv_inbx;
    private TextView header_tv_title;
    private InboxAdapter inbxadapter;
    private CoordinatorLayout coordinatorLayout;
    private TextView tvErrorMessage;
    /**
     * Created in initializeView and used for deletes, status updates and the unread check, while
     * reloads read through new InboxDTL instances.
     */
    private InboxDTL inboxdtl = null;
    private SwipeRefreshLayout swipe;
    /**
     * Starts as the empty list given to the adapter constructor, then is replaced by each reload;
     * click handlers look items up here by adapter position.
     */
    ArrayList<NotificationModel> eventArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // MenuDrawer wraps the inbox layout, so views can only be found after setContentView here.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.inbox);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        // Drops DEBUG-level Sentry events and sends all others unchanged.
        SentryAndroid.init(this, options -> options.setBeforeSend((event, hint) -> {
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    } else {
                        return event;
                    }
                })
        );
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        image_unreadmsg = (ImageView) findViewById(R.id.image_unreadmsg);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.inbox);
        getSupportActionBar().hide();
        // Must run before the RecyclerView setup below, since it assigns rv_inbx, swipe and
        // tvErrorMessage.
        initializeView();
        initBase(InboxActivity.this);
        eventArrayList = new ArrayList<NotificationModel>();
        inbxadapter = new InboxAdapter(this, eventArrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_inbx.setLayoutManager(mLayoutManager);
        rv_inbx.setHasFixedSize(true);
        rv_inbx.setAdapter(inbxadapter);
        // Replaces the empty starting list with stored notifications; when there are none, the
        // error text is shown instead of items.
        eventArrayList = new InboxDTL(this).getInboxData();
        if (eventArrayList.size() > 0) {
            inbxadapter.setEventArrayList(eventArrayList);
        } else {
            tvErrorMessage.setVisibility(View.VISIBLE);
            swipe.setRefreshing(false);
        }
        enableSwipeToDeleteAndUndo();
        // Any touch event opens the drawer and hides the keyboard. getCurrentFocus can return
        // null, and the resulting exception is caught. Returning true consumes the event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only redraws the adapter's current data; it does not reload from
                // InboxDTL.
                inbxadapter.notifyDataSetChanged();
                swipe.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always returns to HomeActivity and closes the inbox.
        Intent bookingIntent = new Intent(InboxActivity.this, HomeActivity.class);
        startActivity(bookingIntent);
        finish();
    }

    private void initializeView() {
        rv_inbx = (RecyclerView) findViewById(R.id.rv_inbx);
        inboxdtl = new InboxDTL(this);
        swipe = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
        tvErrorMessage.setVisibility(View.GONE);
    }

    /**
     * This Method Swipe to delete data inside InboxAdapter.
     */
    private void enableSwipeToDeleteAndUndo() {
        // The swiped item is read from the adapter's own data before it is removed, so its id is
        // still available for the store delete that follows.
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int position) {
                try {
                    final int position2 = viewHolder.getAdapterPosition();
                    // NO_POSITION (-1) means the holder is no longer bound, in which case nothing
                    // is removed or deleted.
                    final NotificationModel item = position2 != RecyclerView.NO_POSITION ?
                            inbxadapter.getData().get(position2) : null;

                    if (position2 != RecyclerView.NO_POSITION)
                        inbxadapter.removeItem(position2);

                    // Items with id 0 are removed from the list but not deleted from the store.
                    if (item != null && (item.getId() != 0)) {
                        inboxdtl.deletedata(item.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
                // The notice is shown even when removal threw, since it sits outside the try
                // block.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Item was removed from the list.", Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();


            }
        };
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(rv_inbx);
    }

    /**
     * This Method is used to show the Notification.
     */
    @Override
    public void onItemClick(int pos) {
        // pos comes from the adapter, so this relies on eventArrayList being in the adapter's
        // order.
        getNotificationAlert(eventArrayList.get(pos));

    }

    private void getNotificationAlert(final NotificationModel notifymodel) {
        View v1 = LayoutInflater.from(this).inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notifyDialog = new android.app.AlertDialog.Builder(this).create();
        notifyDialog.setView(v1);
        TextView txt_Title = (TextView) v1.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) v1.findViewById(R.id.txt_Message);
        TextView txt_Link = (TextView) v1.findViewById(R.id.txt_Link);
        txt_Title.setText(notifymodel.getTitle());
        txt_Message.setText(notifymodel.getMessage());
        // The message is linkified twice, first for web URLs and then with every Linkify pattern.
        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);
        // OK dismisses the dialog and then marks the notification read, which reloads the list.
        v1.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                updatenotify(notifymodel);
            }
        });
        notifyDialog.show();
    }

    /**
     * This method is for Removing the Notification.
     */
    @Override
    public void onRemoveButtonClick(final int position) {
        // Ignores the click when the list is empty, avoiding an index error on get.
        if (eventArrayList.size() > 0) {
            final NotificationModel notifymod = eventArrayList.get(position);
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Are you sure?")
                    .setMessage("Remove this item?")
                    .setPositiveButton("Yes,Remove it!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                final Integer id = notifymod.getId();
                                // Only a non-null id leads to a store delete and reload.
                                if (id != null) {
                                    removeFromList(id);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("No,Cancel!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
        }


    }

    /**
     * Deletes by id and reloads. An empty result shows the error text and restarts the activity
     * through refresh().
     */
    private void removeFromList(int notifyObj) {
        try {
            inboxdtl.deletedata(notifyObj);
            eventArrayList = new InboxDTL(this).getInboxData();
            if (eventArrayList.size() > 0) {
                inbxadapter.setEventArrayList(eventArrayList);
            } else {
                tvErrorMessage.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Marks the notification read and reloads. When items remain but none are unread, the activity
     * is restarted; an empty reload leaves the screen as it is.
     */
    private void updatenotify(NotificationModel notify) {
        try {
            inboxdtl.updateStatus(notify.getId());
            eventArrayList = new InboxDTL(this).getInboxData();
            if (eventArrayList.size() > 0) {
                inbxadapter.setEventArrayList(eventArrayList);
                InboxActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (inboxdtl != null &&
                                inboxdtl.noUnreadMsgInTable()) {
                            refresh();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts this activity with its own intent. Animations are suppressed by
     * overridePendingTransition(0, 0) around finish and by the no-animation flag.
     */
    public void refresh() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}
