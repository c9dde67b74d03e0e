/*
 * Uploads a vehicle's files one request at a time and reports progress in a dialog. pData maps the
 * keys "0", "1" and so on to field tables, and each table's "key" value names its file in
 * oVehicleFileTable. The constructor sends entry "0", and run() sends the next entry only after a
 * successful response, so at most one request from this chain is in flight and a failure stops the
 * chain. consumeResponse() updates the dialog on the UI thread, sends a local broadcast once every
 * entry has succeeded, and otherwise shows the server's "errors" text.
 */
package com.cydetia.utils.Queue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.ProgressDialogClass;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

public class VolleyResponseVehicle implements Runnable {
      private final BlockingQueue queue;
    private int i = 0;
    private int total;
    private ProgressDialog dialog;
    Context con;
    private Hashtable<String,Hashtable<String,String>> pData = null;
    /**
     * Index of the entry most recently sent. Lookups use ""+countImage, so pData must hold the
     * keys "0" to "total-1".
     */
    int countImage=0;
    String vhc_id;
    private Hashtable<String, File> oVehicleFileTable = null;
    private LocalBroadcastManager broadcastManager = null;
    private String errors;
    public VolleyResponseVehicle(String _vhc_id, BlockingQueue q, Context context,Hashtable<String,Hashtable<String,String>>pData,Hashtable<String, File>oVehiclFileTable) {
        queue = q;
        // One upload request per pData entry, and also the divisor for the percentage.
        total = pData.size();
        this.pData = pData;
        this.oVehicleFileTable = oVehiclFileTable;
        vhc_id = _vhc_id;
        con = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage("Uploading Data");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.setProgress(0);
        dialog.show();
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // countImage is still 0 here, so the test only checks that pData is non-empty. An empty
        // table sends nothing.
        if(countImage==0&&pData.size()>0)
        {
            Hashtable<String,String> ohastTable = pData.get(""+countImage);
            // The "key" value serves both to look up the file and as the producer's file key. If
            // it is absent from oVehicleFileTable, oFile is null and the request carries only the
            // fields.
            File oFile = oVehicleFileTable.get(ohastTable.get("key"));
            VolleyResponseProducer prod = new VolleyResponseProducer(ohastTable,q,context,1,"vendor/vehicle/uploadFiles",oFile,ohastTable.get("key"));
            new Thread(prod).start();
        }
    }

    public void run() {
        try {
            while (true) {
                Object ob = queue.take();
                try{
                    JSONObject oJsonObject = new JSONObject((String) ob);
                    String success = oJsonObject.getString("success");
                    if (success.equalsIgnoreCase("true"))
                    {
                        countImage++;
                        // For example, with total 3 the first two successes send entries "1" and
                        // "2", and the third sets countImage to 3, so nothing more is sent.
                        if(countImage<total &&pData.size()>0)
                        {
                            Hashtable<String,String> ohastTable = pData.get(""+countImage);
                            File oFile = oVehicleFileTable.get(ohastTable.get("key"));
                            VolleyResponseProducer prod = new VolleyResponseProducer(ohastTable,queue,con,1,"vendor/vehicle/uploadFiles",oFile,ohastTable.get("key"));
                            new Thread(prod).start();
                        }
                    }
                }catch(Exception ef)
                {
                    GLogger.error(ef);
                }

                // Runs for every item, even when the chaining step above threw, so progress and
                // errors are handled once per response.
                consumeResponse(ob);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    void consumeResponse(Object o) {

        try {
            String json = (String) o;
            // A non-JSON response, such as the producer's error text, fails here; it is logged
            // and the dialog is closed.
            JSONObject oJsonObject = new JSONObject(json);
            // optBoolean yields false when "success" is missing or not true, which sends the
            // response to the error branch.
            boolean success = oJsonObject.optBoolean("success");
            if(success)
            {
                i++;
                // Integer percentage, e.g. total 4 gives 25, 50, 75, 100. The values are copied
                // into finals for the posted Runnable.
                final int percentage=i*100/total;
                final int uploaded=i;
                ((Activity)con).runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.setMessage(uploaded + " Uploading...");
                        dialog.setProgress(percentage);
                    }
                });
                try{
                    Thread.sleep(500);
                }catch(Exception ef)
                {
                    GLogger.error(ef);
                }

                if(i==total)
                {
                    Thread.sleep(1000);
                    if(dialog.isShowing())
                    {
                        dialog.dismiss();
                        ProgressDialogClass.DialogEnd();

                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // app for this action are told the uploads finished.
                        Intent intent = new Intent("com.cydetia.vendor.cab.update.doc.upload.success");
                        broadcastManager.sendBroadcast(intent);
                    }
                }
            }
            else
            {
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                    ProgressDialogClass.DialogEnd();
                }
                // Stored in a field because the Runnable posted below reads it. getString throws
                // when "errors" is missing, sending control to the catch, where the dialog is
                // already closed.
                errors=oJsonObject.getString("errors");
                ((Activity)con).runOnUiThread(new Runnable() {
                    public void run() {
                new AlertDialog.Builder(con).
                        setTitle("Message").setMessage(errors).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            arg0.dismiss();

                        } catch (Exception e) {
                            GLogger.error(e);
                        }

                    }
                }).show();
                    }
                });
            }
        }catch(Exception e){
            // Also catches non-JSON items such as the producer's error text, and closes the dialog
            // if it is still showing.
            GLogger.error(e);
            if(dialog.isShowing())
            {
                dialog.dismiss();
                ProgressDialogClass.DialogEnd();
            }
        }
    }
}
