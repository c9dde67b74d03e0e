/*
 * Lets the vendor photograph an operator agreement, either with the camera or from the gallery,
 * and upload the photos. Each photo is compressed to the capture layout's save path, added to its
 * grid and stored through AgreementImageDTL with a running number. Upload builds one JSON request
 * naming the vendor, the stored image count and a per-screen request id. It hands the request to
 * an AgreementResponseHandler on a new thread. Skip goes to the home screen. Back returns to the
 * profile when opened with a "profile" extra; otherwise it needs a second press within two seconds
 * to exit.
 */
package com.cydetia.agreement.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavan.lib.ImageCaptureLayout;
import com.velvavan.lib.ImageCompress;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.AgreementImage;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.Queue.AgreementResponseHandler;
import com.cydetia.utils.appUtils.GenerateRandomString;
import com.cydetia.vendor.DTL.AgreementImageDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendorProfile.activity.ProfileActivityNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public class AgreementActivity extends Activity {
    ImageCaptureLayout icAgreement;
    Button btn_Upload,btn_Skip;
    private String vnd_id;
    private SessionManager userSession;
    private String strnumber;
    private Uri uriSavedImage;
    AgreementImageDTL imgdtl;
    private ImageView menubar_button_back,imageView1,menubar,iv_callCustomer,iv_info;
    private final int PICK_IMAGE_MULTIPLE = 1;
    HashMap<Integer, ArrayList<String>> qImageList = new HashMap<>();
    private ImageButton add_img = null;
    GridView gridView = null;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press within that
     * window exits.
     */
    private boolean double_back_pressed = false;
    /**
     * Running number for stored images. It starts at 0 and is incremented before each save, so the
     * first photo is saved as "1", the second as "2".
     */
    int count = 0;
    Hashtable<String, Hashtable<String, String>> pData = new Hashtable<>();
    /**
     * Created anew for each upload and shared between imgProcess and the handler thread it starts.
     */
    private ArrayBlockingQueue<Object> queue;
    int countImage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_image);
        menubar_button_back = (ImageView)findViewById(R.id.menubar_button_back);
        menubar_button_back.setVisibility(View.VISIBLE);
        imageView1 = (ImageView)findViewById(R.id.imageView1);
        imageView1.setVisibility(View.GONE);
        menubar = (ImageButton)findViewById(R.id.menubar_button);
        menubar.setVisibility(View.GONE);
        imgdtl = new AgreementImageDTL(this);
        iv_callCustomer = (ImageView)findViewById(R.id.iv_callCustomer);
        iv_callCustomer.setVisibility(View.GONE);
        iv_info = (ImageView)findViewById(R.id.iv_info);
        iv_info.setVisibility(View.GONE);
        add_img = (ImageButton) findViewById(R.id.add_img);
        userSession = new SessionManager(this);
        vnd_id = String.valueOf(userSession.getVnd_id());
        // Six-character alphanumeric id made once per activity creation. Every upload from this
        // screen instance sends it as req_id.
        strnumber = GenerateRandomString.getAlphaNumeric(6);
        System.out.println("Generated random String is :" + GenerateRandomString.getAlphaNumeric(6));
        gridView = (GridView)findViewById(R.id.grid_view);
        btn_Upload = (Button)findViewById(R.id.btn_Upload);
        btn_Skip = (Button)findViewById(R.id.btn_Skip);
        icAgreement=(ImageCaptureLayout)findViewById(R.id.icAgreement);
        if(qImageList.containsKey(14))
            icAgreement.addImages(qImageList.get(14));
        // Shown on every creation. The call on the shown dialog stops a tap outside from
        // dismissing it, so OK is the usual way out.
        new AlertDialog.Builder(AgreementActivity.this)
                .setTitle("Message")
                .setMessage("Kindly take photo of operator agreement and click upload.")
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show().setCanceledOnTouchOutside(false);
        btn_Upload.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload starts only when the grid adapter reports more than one item; with 0 or 1
                // the toast asks for a photo instead.
                if(icAgreement.imageAdapter.getCount()>1) {
                    imgProcess();
                }
                else
                {
                    Toast.makeText(AgreementActivity.this,"Take Photo by click on camera icon!",Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_Skip.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so back from home does not return here.
                Intent intent = new Intent(AgreementActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        menubar_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When opened with a "profile" extra, back returns to ProfileActivityNew instead
                // of using the double-press exit.
                if (getIntent().getExtras() != null
                        && getIntent().getExtras().containsKey("profile")) {
                    Intent n = new Intent(AgreementActivity.this, ProfileActivityNew.class);
                    startActivity(n);
                    finish();
                }

                else{
                    // A second press within two seconds leaves to the home screen
                    if (double_back_pressed)
                    {
                        // Starting the HOME category intent moves the app to the background, and
                        // finish() then closes this screen.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {

                        AgreementActivity.this.double_back_pressed = true;
                        Toast.makeText(AgreementActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                    }
                    // Posted on every non-profile back press. Example: a press at 0 s sets the
                    // flag, a press at 1.5 s exits, but a press at 2.5 s finds it reset and only
                    // shows the toast again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            AgreementActivity.this.double_back_pressed = false;
                        }
                    }, 2000L);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so count and the stored images change only on
        // RESULT_OK.
        if (resultCode == RESULT_OK) {

            // Camera branch: the shot at the layout's uriSavedImage is compressed into
            // saveImgPath, and that compressed path is both shown in the grid and stored.
            if (requestCode == icAgreement.requestCode && resultCode == RESULT_OK) {
                try {
                    ImageCompress icompress = new ImageCompress(this);//Constructor call
                    icompress.compressImageNew(icAgreement.uriSavedImage, icAgreement.saveImgPath);
                    icAgreement.images.add(icAgreement.saveImgPath);
                    icAgreement.addImage(icAgreement.saveImgPath);
                    File destination = new File(icAgreement.saveImgPath);
                    count++;
                    icAgreement.imageAdapter.notifyDataSetChanged();
                    // Stored with the running number as its id, the compressed file's absolute
                    // path and "0".
                    imgdtl.saveImage(new AgreementImage(""+count, destination.getAbsolutePath(), 0+""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Gallery branch: the picked Uri comes from the result Intent. The grid shows the
            // source file path, while the compressed copy's path is what gets stored.
            if(requestCode == icAgreement.requestCodeGal) {

                try {
                    uriSavedImage = data.getData();
                    final String path = icAgreement.getRealPathFromURI(uriSavedImage);
                    ImageCompress icompress = new ImageCompress(this);//Constructor call
                    icompress.compressImageNew(uriSavedImage, icAgreement.saveImgPath);
                    File destination = new File(icAgreement.saveImgPath);
                    // The image is shown and stored only when compression left a file at
                    // saveImgPath; otherwise the pick is dropped without a message.
                    if (destination.exists()) {
                        icAgreement.images.add(path);
                        icAgreement.addImage(path);
                        count++;
                        icAgreement.imageAdapter.notifyDataSetChanged();
                        imgdtl.saveImage(new AgreementImage("" + count, destination.getAbsolutePath(), 0 + ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void imgProcess(){
        // Capacity of 9 for the queue handed to the handler.
        queue = new ArrayBlockingQueue<>(9);
        try {
            // The total sent is whatever AgreementImageDTL reports as stored, not the grid's
            // count.
            int totcount = imgdtl.totalcount();
            JSONObject veDatapass = new JSONObject();
            veDatapass.put("vnd_id", vnd_id);
            JSONObject vebookingDatum = new JSONObject();
            vebookingDatum.put("data", veDatapass);
            vebookingDatum.put("total_img_no", totcount + "");
            vebookingDatum.put("vendorPic", "1");
            // With vnd_id "42" and two stored images the payload is
            // {"data":{"vnd_id":"42"},"total_img_no":"2","vendorPic":"1","req_id":strnumber}, with
            // numbers sent as strings.
            vebookingDatum.put("req_id", strnumber);
            Hashtable<String, String> param = new Hashtable<String, String>();
            // The whole JSON is passed as one string under the key "data".
            param.put("data", vebookingDatum.toString());
            AgreementResponseHandler sData = new AgreementResponseHandler(param, queue,AgreementActivity.this);
            // The handler runs on its own thread, so imgProcess returns at once to the UI thread.
            // The handler also receives this activity.
            Thread thread = new Thread(sData);
            thread.start();
        } catch (Exception e) {
            // Reached if building the JSON or starting the thread throws; the user only sees a
            // generic toast and no upload starts.
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}
