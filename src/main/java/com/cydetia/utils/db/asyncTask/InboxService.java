/*
 * Gives callers access to inbox notification rows through the notification DAO of the shared
 * VendorDBClient. Each query method runs a private AsyncTask and blocks on get() until its list
 * comes back, and returns null if the wait is interrupted or the task fails. Delete and
 * read-status updates are started in the background and not waited on. Because execute() uses
 * AsyncTask's default serial executor, a query issued after such a write runs after it. getcount
 * is the exception: it queries directly on the caller's thread.
 */
package com.cydetia.utils.db.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.db.entity.InboxTb;
import com.cydetia.utils.db.vendorroomDB.VendorDBClient;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class InboxService {

    private final VendorDBClient dbclient;
    private LiveData<Integer> mCountUnread;
    private Context context;

    public InboxService(Context context) {
        // All of the tasks below share this client through the outer instance.
        dbclient = VendorDBClient.getInstance(context);
        GLogger.init(context);
    }

    public List<InboxTb> getAllNotifications() {
        try {
            // get() holds the calling thread until doInBackground finishes, so the method returns
            // the rows rather than a pending task.
            return new GetUsersAsyncTask().execute().get();
        } catch (ExecutionException e) {
            GLogger.error(e);
        } catch (InterruptedException e) {
            GLogger.error(e);
        }
        // Reached only after an exception has been logged, so callers must be ready for null
        // rather than an empty list.
        return null;
    }

    public void deleteNotification(int notifyid) {
        try {
            // Returns at once, so the row may still be present if it is read straight after this
            // call.
            new DeleteCourseAsyncTask(notifyid).execute();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    public List<InboxTb> getCurrentData(int id) {
        try {
            // Rows of this vendor dated from midnight three days back onward.
            return new GetDataidwiseAsyncTask(id).execute().get();
        } catch (ExecutionException e) {
            GLogger.error(e);
        } catch (InterruptedException e) {
            GLogger.error(e);
        }
        return null;
    }

    public void UpdatenotificationreadStatus(int isread, int id) {
        try {
            new NotificationReadStatusAsyncTask(isread, id).execute();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    public List<InboxTb> getPreviousData(int id) {
        try {
            // Rows of this vendor older than midnight six days back.
            return new GetPreviousDataAsyncTask(id).execute().get();
        } catch (ExecutionException e) {
            GLogger.error(e);
        } catch (InterruptedException e) {
            GLogger.error(e);
        }
        return null;
    }

    public List<InboxTb> getNewData(int id) {
        try {
            // Rows of this vendor from the band between six and three days back.
            return new GetNewDataAsyncTask(id).execute().get();
        } catch (ExecutionException e) {
            GLogger.error(e);
        } catch (InterruptedException e) {
            GLogger.error(e);
        }
        return null;
    }

    public int getcount(int id) {
        try {
            // Not wrapped in an AsyncTask, so the query runs on the caller's thread; any exception
            // gives 0, which looks the same as having no unread rows.
            return dbclient.getNotificationDao().getUnreadCount(id);
        } catch (Exception e) {
            GLogger.error(e);
        }
        return 0;
    }

    /**
     * Writes the given read flag to the one row whose ID matches; the varargs passed to execute()
     * are ignored.
     */
    private class NotificationReadStatusAsyncTask extends AsyncTask<Integer, Void, Void> {
        private final int isread;
        private final int id;

        public NotificationReadStatusAsyncTask(int isread, int id) {
            this.isread = isread;
            this.id = id;
        }

        @Override
        protected Void doInBackground(Integer... models) {
            dbclient.getNotificationDao().updatenotificationreadStatus(isread, id);
            return null;
        }
    }

    private class GetUsersAsyncTask extends AsyncTask<Void, Void, List<InboxTb>> {

        @Override
        protected List<InboxTb> doInBackground(Void... url) {
            return dbclient.getNotificationDao().getAllNotifications();
        }
    }

    private class GetPreviousDataAsyncTask extends AsyncTask<Void, Void, List<InboxTb>> {

        final int ID;
        public GetPreviousDataAsyncTask(int id) {
            ID = id;
        }

        @Override
        protected List<InboxTb> doInBackground(Void... url) {
            return dbclient.getNotificationDao().getPreviousList(ID);
        }
    }

    private class GetNewDataAsyncTask extends AsyncTask<Void, Void, List<InboxTb>> {

        final int ID;
        public GetNewDataAsyncTask(int id) {
            ID = id;
        }

        @Override
        protected List<InboxTb> doInBackground(Void... url) {
            return dbclient.getNotificationDao().getNewList(ID);
        }
    }

    private class GetDataidwiseAsyncTask extends AsyncTask<Void, Void, List<InboxTb>> {
        final int ID;

        public GetDataidwiseAsyncTask(int id) {
            ID = id;
        }

        @Override
        protected List<InboxTb> doInBackground(Void... voids) {
            return dbclient.getNotificationDao().getCurrentList(ID);
        }
    }

    /**
     * Removes the notification whose Id equals the constructor argument; the varargs passed to
     * execute() are not used.
     */
    private class DeleteCourseAsyncTask extends AsyncTask<Integer, Void, Void> {
        private final int notifiObj;

        public DeleteCourseAsyncTask(int notify) {
            this.notifiObj = notify;
        }

        @Override
        protected Void doInBackground(Integer... models) {
            dbclient.getNotificationDao().deleteById(notifiObj);
            return null;
        }
    }
}
