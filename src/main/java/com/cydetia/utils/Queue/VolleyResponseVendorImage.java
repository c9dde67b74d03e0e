/*
 * Uploads a series of vendor records, each with an optional file, one at a time, and shows their
 * progress in a horizontal dialog. The constructor shows the dialog and starts a
 * VolleyResponseProducer for the first record. run() is meant for its own thread: it takes each
 * JSON response from the shared queue and, on success, starts the producer for the next record.
 * consumeResponse() counts the uploads that were confirmed, moves the progress bar and closes the
 * dialog after the last one. Any response whose "success" is not "true" stops the chain and closes
 * the dialog.
 */
package com.cydetia.utils.Queue;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.ProgressDialogClass;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

public class VolleyResponseVendorImage implements  Runnable{

    /**
     * Every producer started here receives this same queue, and run() takes each response from it
     * as a JSON string.
     */
    private final BlockingQueue queue;
    boolean isRunning = true;
    private final String POISON_PILL = new String("POISON_PILL");
    private int i = 0;
    private int total;
    private Hashtable<String, String> oDriverTable = new Hashtable<>();
    private Hashtable<String, Hashtable<String, String>> pData = null;
    int countImage=0;
    private final String prevpage;
    private Hashtable<String, File> oDriverFileTable = null;
    Context con;
    private ProgressDialog dialog;

    public VolleyResponseVendorImage(BlockingQueue q, Context context,
                                     Hashtable<String, Hashtable<String, String>> pData, Hashtable<String, File> oDriverFileTable,String prevpage) {
        this.queue = q;
        // Fixed when the object is built, so records added to pData later are never uploaded.
        this.total = pData.size();
        this.pData = pData;
        this.oDriverFileTable = oDriverFileTable;
        this.prevpage = prevpage;

        con = context;

        dialog = new ProgressDialog(context);
        dialog.setMessage("Uploading Data");

        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.setProgress(0);
        dialog.show();

        // Start the first upload; each successful response triggers the next one
        if(countImage==0 && pData.size()>0){
            // Records must be keyed by the decimal strings "0", "1", … up to total-1, and each
            // record's "key" value selects its file in oDriverFileTable.
            Hashtable<String, String> oData = pData.get(""+countImage);
            File oCurrentFile = oDriverFileTable.get(oData.get("key"));
            // Only this first upload goes to "vendor/users/edit_new"; the uploads started from
            // run() go to "vendor/users/edit".
            VolleyResponseProducer v = new VolleyResponseProducer(oData, q, context,1,"vendor/users/edit_new", oCurrentFile,oData.get("key"));
            new Thread(v).start();
        }
    }

    public void run() {
        try {
            // The loop ends after a failed response, or once consumeResponse has counted total
            // successes. A response that cannot be parsed is only logged, and the loop waits for
            // the next one.
            while(isRunning) {
                String response = (String) queue.take();
                try {

                    JSONObject responseobj=new JSONObject(response);
                    String isSuccess = responseobj.getString("success");
                    if(isSuccess.equalsIgnoreCase("true")){
                        // With total 3, the response for record "0" makes countImage 1 and starts
                        // record "1". The response for "2" makes it 3, so nothing more is started.
                        countImage++;
                        if(countImage<total  && pData.size()>0){
                            Hashtable<String, String> oData = pData.get(""+countImage);
                            File oCurrentFile = oDriverFileTable.get(oData.get("key"));
                            VolleyResponseProducer v = new VolleyResponseProducer(oData, queue, con,1,"vendor/users/edit", oCurrentFile,oData.get("key"));
                            new Thread(v).start();
                        }


                    }
                    else{
                        // On failure no further producer is started, so any later records are left
                        // unsent.
                        Log.e("Queue Handler : ",responseobj.toString());
                        isRunning = false;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            ProgressDialogClass.DialogEnd();
                        }

                    }
                }catch (Exception ex)
                {
                    GLogger.error(ex);
                }
                // Runs for every response, failed ones included, and a failed response leaves i
                // unchanged.
                consumeResponse(response);
                if (i == total) {
                    isRunning = false;
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void consumeResponse(Object response){
        Log.e("Queue Handler : ",response.toString());
        try {

            JSONObject responseobj=new JSONObject((String)response);
            String isSuccess = responseobj.getString("success");
            if(isSuccess.equalsIgnoreCase("true")){
                // getString throws when "vnd_id" is missing, and the catch below then skips the
                // increment, so that response never counts toward total.
                responseobj.getString("vnd_id");
                i++;
                Log.e("Queue Handler :  " ,i+" file uploaded... , Total : "+total);
                // Integer division: with 2 of 3 uploads done, 200 / 3 gives 66.
                int percentComplete = (i * 100) / total;
                dialog.setProgress(percentComplete);
                try {

                    Thread.sleep(500);
                }
                catch (Exception ex)
                {
                    Log.e("Queue Handler :  " ,"Exception 1");
                }


                Log.e("Queue Handler :  " ,i+" file uploaded... , Total : "+total);
                if(i==total){

                    // The final pause keeps the full bar on screen before the dialog is dismissed.
                    Thread.sleep(1000);
                    if (dialog.isShowing()) {
                        Log.e("Queue Handler :  " ,"dialog.isShowing()2");
                        dialog.dismiss();
                        ProgressDialogClass.DialogEnd();
                    }
                }
            }


        }catch (Exception ex)
        {
            GLogger.error(ex);
        }

    }
}
