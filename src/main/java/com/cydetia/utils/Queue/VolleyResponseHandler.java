/*
 * Counts a fixed number of upload responses taken from a queue. Each successful response advances
 * a progress dialog, and once every expected response has succeeded the list screen chosen by
 * typeActivity opens. run() blocks on the queue and hands each item to consumeResponse() until the
 * thread is interrupted. A failed or unreadable response only closes the dialog.
 */
package com.cydetia.utils.Queue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.cydetia.driver.activity.DriverListActivity;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.vehicle.activity.VehicleListActivity;

import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

public class VolleyResponseHandler implements Runnable {
    private final BlockingQueue queue;
    boolean isRunning = true;
    private final String POISON_PILL = new String("POISON_PILL");
    private int i = 0;
    private int total =0;
    private ProgressDialog dialog;
    Context con;
    String typeActivity;

    public VolleyResponseHandler(BlockingQueue q,Context context,int count,String typeAct) {
        queue = q;
        // Number of successful responses expected. It is also the divisor for the percentage, so a
        // count of 0 throws ArithmeticException, which the catch in consumeResponse turns into
        // closeDialog.
        total = count;
        con = context;
        typeActivity = typeAct;
        dialog = new ProgressDialog(context);
        dialog.setMessage("Uploading Data");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.setProgress(0);
        dialog.show();
    }

    /**
     * There is no other exit; the loop ends only when take() throws InterruptedException.
     */
    public void run() {
        try {
            while (true) {
                Object ob = queue.take();
                consumeResponse(ob);
            }
        } catch (InterruptedException ex) {
        }
    }

    void consumeResponse(Object o) {

        try {
            String json = (String) o;
            JSONObject oJsonObject = new JSONObject(json);
            String success = oJsonObject.getString("success");
            // Failed responses do not advance the progress; they close the dialog instead.
            if(success.equalsIgnoreCase("true"))
            {
                i++;
                // Integer percentage, e.g. total 4 gives 25, 50, 75, 100.
                int percentage=i*100/total;
                dialog.setProgress(percentage);
                try{
                    Thread.sleep(500);
                }catch(Exception ef)
                {
                }
                if(i==total)
                {
                    Thread.sleep(1000);
                    if(dialog.isShowing())
                    {
                        dialog.dismiss();
                        ProgressDialogClass.DialogEnd();
                        Intent intent=null;
                        // Only "cab" and "driver", in any letter case, choose a target screen.
                        if(typeActivity.equalsIgnoreCase("cab"))
                            intent = new Intent(con, VehicleListActivity.class);
                        else if(typeActivity.equalsIgnoreCase("driver"))
                            intent = new Intent(con, DriverListActivity.class);
                        con.startActivity(intent);
                    }
                }
            }
            else
            {
                closeDialog();
            }
        }catch(Exception e){
            // Non-JSON items or a missing "success" key also end up here and close the dialog.
            closeDialog();
        }
    }

    /**
     * Dismisses only when the dialog is showing, so repeated failures do not call DialogEnd twice.
     */
    private void closeDialog() {
        if(dialog.isShowing())
        {
            dialog.dismiss();
            ProgressDialogClass.DialogEnd();
        }
    }
}
