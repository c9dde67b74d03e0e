/*
 * Uploads the pending agreement images to the server two files per request, then reports progress
 * and the result in dialogs. The constructor shows a horizontal progress dialog and computes
 * imgLoop, the number of pair requests expected. It then starts one AgreementResponseProducer
 * thread per pair, and every producer shares the same queue. run() takes each response string from
 * that queue, flags the image numbers the server reports, calls nextImgs() after a success to send
 * whatever ImageTable still returns, and then hands the response to consumeResponse().
 * consumeResponse() either ends with a success alert or offers a retry, which builds a new handler
 * with a new queue.
 */
package com.cydetia.utils.Queue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.vendor.DTL.AgreementImageDTL;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

public class AgreementResponseHandler implements Runnable {
    /**
     * Shared with every producer started by this handler; each item is one response string per
     * finished request, either the server body or the producers' fixed failure JSON.
     */
    private final BlockingQueue queue;
    /**
     * Form fields sent with every request; also handed to the new handler built when the user taps
     * Retry.
     */
    private Hashtable<String,String> oDriverTable = null;
    /**
     * Count of successful responses seen by consumeResponse, compared against imgLoop to decide
     * when the upload is finished.
     */
    private int i = 0;
    private int total =0;
    private ProgressDialog dialog;
    Context con;
    AgreementImageDTL imgDTL;
    private Hashtable<String, File> oDriverFileTable = null;
    private Hashtable<String,Hashtable<String,String>> pData = null;
    int imgLoop=1;
    /**
     * Calls dialog.show() and starts network threads, so it must be built on a thread that can
     * show a dialog, normally the UI thread.
     */
    public AgreementResponseHandler(Hashtable<String,String> pramData,BlockingQueue q,Context context) {
        queue = q;
        oDriverTable = pramData;
        con = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage("Uploading Data");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.setProgress(0);
        dialog.show();
        imgDTL= new AgreementImageDTL(con);
        total = imgDTL.totalcount();
        // Images are uploaded two per request
        imgLoop=total/2;
        // Rounds up, e.g. total 5 gives 5/2 = 2 plus 1 for the remainder, so imgLoop is 3; total 4
        // gives exactly 2.
        if(total%2>0)
        {
            imgLoop++;
        }
        oDriverFileTable= imgDTL.ImageTable();
        int size = oDriverFileTable.size();
        Enumeration e = oDriverFileTable.keys();
        // Each pass consumes one key, plus a second if one is left. With an odd count the last
        // request carries oFile2 and fileKey2 as null and a one-element list. Pairing follows the
        // Hashtable's enumeration order, not insertion order.
        while(e.hasMoreElements())
        {
            ArrayList<File>list=new ArrayList<File>();
            String fileKey =(String)e.nextElement();
            File oFile1 = oDriverFileTable.get(fileKey);
            list.add(oFile1);
            String fileKey2 =null;
            File oFile2=null;
            if(e.hasMoreElements()) {
                fileKey2 = (String) e.nextElement();
                 oFile2 = oDriverFileTable.get(fileKey2);
                list.add(oFile2);
            }
            // Request method code 1 and the relative path are resolved to a URL by the producer;
            // the two keys travel as file1_img_no and file2_img_no so the response can name which
            // images were stored.
            AgreementResponseProducer prod = new AgreementResponseProducer(pramData,queue,context,1,"vendor/users/edit_new",oFile1,oFile2,fileKey,fileKey2,list);
            new Thread(prod).start();
        }
    }
 /**
  * Counts images the server confirmed; a pair request can add 0, 1 or 2.
  */
 int noOfFileUploaed=0;
 /**
  * Counts failed requests. It is only ever incremented, so once it is above 0 any later failure in
  * this handler triggers the retry path.
  */
 int noOfFilenotUploaed=0;
    /**
     * Loops until the thread is interrupted or an exception escapes the outer try. Each response
     * is first used to flag images and, after a success, start the next pending pair (ImageTable
     * returns two at a time), then passed to consumeResponse for progress and dialogs.
     */
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Object ob = queue.take();
                try {
                    // A non-JSON item, or a missing key in getString, throws into the inner catch.
                    // The item is still passed to consumeResponse below, but no images are flagged
                    // and nextImgs is not called.
                    JSONObject oJsonObject = new JSONObject((String) ob);
                    String success = oJsonObject.getString("success");
                    if (success.equalsIgnoreCase("true"))
                    {
                        String file1ImgNo=oJsonObject.getString("file1_img_no");
                        String file2ImgNo=oJsonObject.getString("file2_img_no");
                        // The text "null" is treated like an absent number, so only image numbers
                        // the server really returned are flagged.
                        if(file1ImgNo!= null && !file1ImgNo.equalsIgnoreCase("null")) {
                            imgDTL.updateFlagServer(file1ImgNo);
                            noOfFileUploaed++;
                        }
                        if(file2ImgNo!= null && !file2ImgNo.equalsIgnoreCase("null")) {
                            imgDTL.updateFlagServer(file2ImgNo);
                            noOfFileUploaed++;
                        }
                        // Called after every successful response, so each success re-reads the
                        // pending table and may start more producer threads.
                        nextImgs();
                    }
                    else
                    {
                        // Any success value other than "true" (ignoring case) counts as one failed
                        // request, which consumeResponse turns into the retry prompt.
                        noOfFilenotUploaed++;
                    }
                }catch(Exception ef)
                {
                    GLogger.error(ef);
                }

                // Runs for every queued item, including ones whose parsing failed above, so
                // progress and dialogs see the same stream of responses.
                consumeResponse(ob);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the constructor's pairing loop using the stored oDriverTable and con. If ImageTable
     * is empty, no thread starts.
     */
    private void nextImgs() {
        oDriverFileTable= imgDTL.ImageTable();
        int size = oDriverFileTable.size();
        Enumeration e = oDriverFileTable.keys();
        while(e.hasMoreElements())
        {
            ArrayList<File>list=new ArrayList<File>();
            String fileKey =(String)e.nextElement();
            File oFile1 = oDriverFileTable.get(fileKey);
            list.add(oFile1);
            String fileKey2 = null;
            File oFile2=null;
            if(e.hasMoreElements())
            {
                fileKey2 = (String)e.nextElement();
                oFile2 = oDriverFileTable.get(fileKey2);
                list.add(oFile2);
            }
            AgreementResponseProducer prod = new AgreementResponseProducer(oDriverTable,queue,con,1,"vendor/users/edit_new",oFile1,oFile2,fileKey,fileKey2,list);
            new Thread(prod).start();
        }
    }

    /**
     * Parses the response again, waits one second, then either advances the progress or handles a
     * failure. Any exception, such as a missing "vnd_id" or non-JSON input, is logged by the outer
     * catch and changes nothing else.
     */
    private void consumeResponse(Object o) {

        try {
            String json = (String) o;
            Log.e("Queue Handler : ", json);
            JSONObject oJsonObject = new JSONObject(json);
            String success = oJsonObject.getString("success");
            try{
                Thread.sleep(1000);
            }catch(Exception ef)
            {
                Log.e("Queue Handler :  ","Exception 1");
            }
            if(success.equalsIgnoreCase("true"))
            {

                // getString throws when "vnd_id" is absent, which jumps to the outer catch before
                // i is incremented, so such a response does not count toward progress.
                String vhcId=oJsonObject.getString("vnd_id");

                i++;
                Log.e("Queue Handler :  ", i + " file uploaded... , Total : " + total);
                // Integer percentage of expected pair requests, e.g. imgLoop 3 gives 33, 66 and
                // then 100 as i goes 1, 2, 3.
                int percentage=i*100/imgLoop;
                dialog.setProgress(percentage);
                try{
                    Thread.sleep(500);
                }catch(Exception ef)
                {
                    Log.e("Queue Handler :  ","Exception 1");
                }
                Log.e("Queue Handler :  ", i + " file uploaded... , Total : " + total);
                // The success message appears when successes reach imgLoop or no pending image is
                // left (a retry round sends fewer than imgLoop requests), and the progress dialog is
                // still showing.
                if(i== imgLoop || imgDTL.ImageTable().isEmpty())
                {
                    if(dialog.isShowing())
                    {
                        Log.e("Queue Handler :  ","dialog.isShowing()2");
                        dialog.dismiss();
                        ProgressDialogClass.DialogEnd();
                        ((Activity)con).runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(con).
                                        setTitle("Message").setMessage("Your agreement copy uploaded successfully." +
                                        "It is sent to the administrator for the approval.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        try {
                                            arg0.dismiss();
                                            // Only after the user confirms are all image records
                                            // deleted; HomeActivity is then opened and the current
                                            // activity finished.
                                            imgDTL.deleteallrecord();
                                            Intent intent =new Intent(con, HomeActivity.class);
                                            con.startActivity(intent);
                                            ((Activity)con).finish();
                                        }catch(Exception e)
                                        {
                                            GLogger.error(e);
                                        }
                                    }
                                }).show().setCanceledOnTouchOutside(false);
                            }
                        });
                    }
                    // Sets the interrupt flag on the handler thread, so run's while check stops
                    // the loop. If it does not stop there, the next queue.take throws and the
                    // outer catch ends it.
                    Thread.currentThread().interrupt();
                }
            }
            // Checked on every response after the success branch. Inside, only a response that
            // itself failed shows the prompt.
            if(noOfFilenotUploaed > 0)
            {
                // A failed request ends the round: nothing more is sent after it, so the retry
                // dialog is shown at once.
                if(!success.equalsIgnoreCase("true")) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        ProgressDialogClass.DialogEnd();
                    }
                    // Stops this handler's loop after the current item; the responses of any pairs
                    // still running are never consumed by it.
                    Thread.currentThread().interrupt();
                    if (noOfFilenotUploaed > 0) {
                        ((Activity)con).runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(con).
                                        setTitle("Warning!").setMessage("Kindly try again!").
                                        setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                try {
                                                    // onClick runs on the UI thread, which the new
                                                    // handler's constructor needs to show its dialog.
                                                    // The new handler re-reads the pending images and
                                                    // sends them again, with its own queue holding up to
                                                    // 30 responses.
                                                    BlockingQueue queue = new ArrayBlockingQueue(30);
                                                    AgreementResponseHandler rh = new AgreementResponseHandler(oDriverTable, queue, con);
                                                    new Thread(rh).start();

                                                    arg0.dismiss();
                                                } catch (Exception e) {
                                                    GLogger.error(e);
                                                }
                                            }
                                        }).show().setCanceledOnTouchOutside(false);
                            }
                        });
                    }
                }
    }}catch(Exception e)
        {
            GLogger.error(e);
        }
    }
}
