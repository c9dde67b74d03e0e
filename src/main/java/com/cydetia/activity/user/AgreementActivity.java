/*
 * Collects photos of an operator agreement, taken with the camera or picked from the gallery
 * through an ImageCaptureLayout, and passes an upload request to a background handler. Each result
 * in onActivityResult is compressed into the layout's save path, shown in the grid and recorded in
 * AgreementImageDTL under a running count. Upload reads the image total from that store and wraps
 * it in JSON with the vendor id and the request id made in onCreate. It then starts
 * AgreementResponseHandler on a new thread with a fresh bounded queue. Skip opens HomeActivity,
 * and the back button either returns to the profile or needs two presses to leave.
 */
package com.cydetia.activity.user;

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
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.user.profile.ProfileActivityNew;
import com.cydetia.model.AgreementImage;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.GenerateRandomString;
import com.cydetia.utils.Queue.AgreementResponseHandler;
import com.cydetia.vendor.DTL.AgreementImageDTL;
import com.cydetia.vendor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public class AgreementActivity extends Activity {
    ImageCaptureLayout icAgreement;
    Button btn_Upload,btn_Skip;
    AgreementImageDTL imgdtl;
    private ImageView iv_info, iv_callCustomer,imageView1;
    private final int PICK_IMAGE_MULTIPLE = 1;
    private Uri uriSavedImage;
    /**
     * Replaced by a new queue with capacity 9 on every upload, so each handler gets its own queue
     * rather than one left from an earlier upload.
     */
    private ArrayBlockingQueue<Object> queue;
    HashMap<Integer, ArrayList<String>> qImageList = new HashMap<Integer, ArrayList<String>>();
    private ImageButton add_img = null;
    GridView gridView = null;
    private ImageView menubar,menubar_button_back;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable; a second press
     * while it is true sends the user to the home screen.
     */
    private boolean double_back_pressed = false;
    /**
     * Running image number; each saved record takes the incremented value as its id, so the first
     * photo is "1" and the second "2". It rises only when compression returned without throwing.
     */
    int count = 0;
    private String vnd_id;
    private SessionManager userSession;
    Hashtable<String, Hashtable<String, String>> pData = new Hashtable<String, Hashtable<String, String>>();
    private String strnumber;
    int  countImage=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_image);

        // init logger
        GLogger.init(AgreementActivity.this);


        menubar_button_back = (ImageView)findViewById(
                R.id.menubar_button_back);
        menubar_button_back.setVisibility(View.VISIBLE);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setVisibility(View.GONE);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        menubar.setVisibility(View.GONE);

        imgdtl = new AgreementImageDTL(AgreementActivity.this);

        iv_callCustomer = (ImageView)findViewById(R.id.iv_callCustomer);
        iv_callCustomer.setVisibility(View.GONE);

        iv_info = (ImageView)findViewById(R.id.iv_info);
        iv_info.setVisibility(View.GONE);

        add_img = (ImageButton) findViewById(R.id.add_img);

        userSession = new SessionManager(AgreementActivity.this);
        vnd_id = String.valueOf(userSession.getVnd_id());

        // Made once per activity instance, so every upload started from this screen sends the same
        // six-character req_id.
        strnumber= GenerateRandomString.getAlphaNumeric(6);
        System.out.println("Generated random String is :" + GenerateRandomString.getAlphaNumeric(6));
        gridView = (GridView) findViewById(R.id.grid_view);

        btn_Upload = (Button) findViewById(R.id.btn_Upload);
        btn_Skip = (Button)findViewById(R.id.btn_Skip);

        icAgreement = (ImageCaptureLayout) findViewById(R.id.icAgreement);
        if (qImageList.containsKey(14)) {
            icAgreement.addImages(qImageList.get(14));
        }


        AlertDialog alertDialog = new AlertDialog.Builder(AgreementActivity.this)
                .setTitle("Message")
                .setMessage("Kindly take photo of operator agreement and click upload.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }).show();
        // Set after show, this stops taps outside the dialog from closing it; the back key can
        // still cancel it.
        alertDialog.setCanceledOnTouchOutside(false);


        btn_Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload needs more than one adapter item; with 0 or 1 items only the toast shows
                // and nothing is sent.
                if (icAgreement.imageAdapter.getCount()>1){
                    imgProcess();
                }
                else {
                    Toast.makeText(AgreementActivity.this,"Take Photo by click on camera icon!",Toast.LENGTH_LONG).show();
                }

            }
        });

        btn_Skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(AgreementActivity.this, HomeActivity.class);
                startActivity(in);
                finish();
            }
        });

        menubar_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the launching intent carried a "profile" key, back goes straight to
                // ProfileActivityNew without the double-press check.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("profile")) {
                    Intent intent = new Intent(AgreementActivity.this, ProfileActivityNew.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (double_back_pressed) {
                        // ACTION_MAIN with CATEGORY_HOME starts the launcher;
                        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                        // FLAG_ACTIVITY_NEW_TASK, which is why both are set.
                        Intent startHomescreenActivity = new Intent(Intent.ACTION_MAIN);
                        startHomescreenActivity.addCategory(Intent.CATEGORY_HOME);
                        startHomescreenActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startHomescreenActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startHomescreenActivity);

                        finish();
                    } else {
                        double_back_pressed = true;
                        Toast.makeText(AgreementActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                    }
                    // A reset is scheduled on every press, including the one that exits. Example:
                    // a press at 0 s sets the flag and a press at 1.5 s exits, while a second
                    // press at 2.5 s only sets the flag again. The Handler runs on the main looper
                    // because it is created on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            double_back_pressed = false;
                        }
                    }, 2000);
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; the layout's two request codes separate camera results from
        // gallery results.
        if (resultCode == RESULT_OK) {
            if (requestCode == icAgreement.requestCode && resultCode == RESULT_OK) {
                try {
                    ImageCompress imageCompress = new ImageCompress(AgreementActivity.this);
                    // The camera image at the layout's uriSavedImage is compressed to saveImgPath,
                    // and that compressed path is the one shown and recorded.
                    imageCompress.compressImageNew(icAgreement.uriSavedImage, icAgreement.saveImgPath);
                    icAgreement.images.add(icAgreement.saveImgPath);
                    icAgreement.addImage(icAgreement.saveImgPath);
                    File saveFileCamera = new File(icAgreement.saveImgPath);
                    count = count + 1;
                    icAgreement.imageAdapter.notifyDataSetChanged();

                    // The record takes the count as a string id, the compressed file's absolute
                    // path and "0".
                    imgdtl.saveImage(new AgreementImage("" + count, saveFileCamera.getAbsolutePath(), "0"));
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }

            if (requestCode == icAgreement.requestCodeGal) {

                try {
                    // The gallery URI comes from the result intent; a null data intent throws here
                    // and is only logged.
                    Uri uri = data.getData();
                    uriSavedImage = uri;

                    String imageSource = icAgreement.getRealPathFromURI(uri);
                    ImageCompress imageCompress = new ImageCompress(AgreementActivity.this);
                    imageCompress.compressImageNew(uriSavedImage, icAgreement.saveImgPath);

                    File saveFileGal = new File(icAgreement.saveImgPath);
                    if (saveFileGal.exists()) {
                        // Unlike the camera branch, the grid gets the gallery source path, while
                        // the stored record below uses the compressed file at saveImgPath.
                        icAgreement.images.add(imageSource);
                        icAgreement.addImage(imageSource);
                        count = count + 1;
                        icAgreement.imageAdapter.notifyDataSetChanged();

                        // The record is saved only when the compressed file exists.
                        imgdtl.saveImage(new AgreementImage("" + count, saveFileGal.getAbsolutePath(), "0"));
                    }


                } catch (Exception e) {
                    GLogger.error(e);
                }

            }
        }

    }

    private void imgProcess() {
        queue = new ArrayBlockingQueue<Object>(9);
        try {
            // The image total comes from the local store, not from the count field.
            int totalcount = imgdtl.totalcount();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vnd_id", vnd_id);
            JSONObject jsonObject1 = new JSONObject();
            // Resulting payload:
            // {"data":{"vnd_id":...},"total_img_no":"N","vendorPic":"1","req_id":...}, with every
            // value sent as a string; the whole object is then serialized into the single "data"
            // entry of the hashtable.
            jsonObject1.put("data",jsonObject);
            jsonObject1.put("total_img_no", "" + totalcount);
            jsonObject1.put("vendorPic","1");
            jsonObject1.put("req_id", strnumber);
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("data", jsonObject1.toString());
            AgreementResponseHandler agreementResponseHandler = new AgreementResponseHandler(hashtable, queue, AgreementActivity.this);
            // Running the handler on its own thread keeps its work off the UI thread; this method
            // returns at once and reports no result itself.
            new Thread(agreementResponseHandler).start();

        } catch (Exception e) {
            // A failure while reading the total or building the payload is logged and reported
            // with a toast, and no thread is started.
            GLogger.error(e);
            GLogger.error(e);
            Toast.makeText(AgreementActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }

    }
}
