/*
 * Shows the vendor profile screen by placing the layout inside a menu drawer, adding a header and
 * choosing which profile fragment fills R.id.fragment_profile. When the launching intent carries
 * "approve_first_flag" or "approve_memo", the screen first fetches the vendor record through
 * VolleyClient. That result arrives in processFinishWithAsync, which stores it in the static
 * vendormodel and then sends a Volley request for the zone list; only after the zone list loads
 * does OthersFragment or DocumentsFragment appear. Without those extras, the fragment is picked at
 * once from the "page" extra, and selectFrag switches fragments by the clicked view.
 */
package com.cydetia.activity.user.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.image.spectrum.ImageUtil;
import com.cydetia.activity.BaseFragmentActivity;
import com.cydetia.activity.notification.interfaces.FragmentCommunicator;
import com.cydetia.activity.user.FirstApprovalActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivityNew extends BaseFragmentActivity implements AsynResponse {
    /**
     * Set in processFinishWithAsync to the freshly filled vmodel; because it is public static,
     * code without a reference to this activity can reach it, and it lives beyond this activity.
     */
    public static VendorModel vendormodel;
    VendorModel vmodel;
    SessionManager userSession;
    private BlockingQueue queue;
    //Initialize Http Client
    VolleyVendorClient oHttpadmClient = null;
    public RadioButton personal,documents, others;
    public FragmentCommunicator fragmentCommunicator ;
    /**
     * approve_first_flag holds the value of whichever approval extra started the screen, and
     * volleyRequest compares it with "is_doc" or "approve_memo". It stays null on the "page" and
     * default paths, which never start the editinfo request that leads to that comparison.
     */
    private String approve_first_flag,vnd_id;
    String page;
    TextView header_tv_title;
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private ImageUtil oImageUtil = null;
    Fragment fr;
    private String videoLink="https://www.youtube.com/watch?v=6P2jcZNrWDk";

    private MovableFloatingActionButton btnProfilePlayVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_personal_new);

        GLogger.init(this);
        //menu drawer configuration
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mMenuDrawer = MenuDrawer.attach(this);
        // The same layout is handed to the drawer as its content, with activity_menu as the side
        // menu; every findViewById below runs after this.
        mMenuDrawer.setContentView(R.layout.activity_vendor_personal_new);//content view
        mMenuDrawer.setMenuView(R.layout.activity_menu);//menu view

        //open header layout
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub);
        // A ViewStub needs its layout resource before inflate, and inflate replaces the stub, so
        // this can run only once per layout.
        stub.setLayoutResource(R.layout.header);
        stub.inflate();

        userSession = new SessionManager(ProfileActivityNew.this);
        oHttpadmClient = new VolleyVendorClient(this);
        vmodel = new VendorModel();

        initBase(ProfileActivityNew.this);

        personal = (RadioButton) findViewById(R.id.personal);
        documents = (RadioButton) findViewById(R.id.documents);
        others = (RadioButton) findViewById(R.id.others);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.profile));
        btnProfilePlayVideo = (MovableFloatingActionButton) findViewById(R.id.btnProfilePlayVideo);

        try {
            // The extras are tested in order: approve_first_flag, then approve_memo, then page,
            // and the first key found wins. Both approval keys start the editinfo fetch and leave
            // the fragment container empty until the zone list has loaded.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
                approve_first_flag = getIntent().getExtras().getString("approve_first_flag");
                vnd_id = String.valueOf(userSession.getVnd_id());
                // When there is no connection, no request is sent and no fragment is placed on
                // this path.
                if (oHttpadmClient.isConnected()) {
                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                    try {
                        VolleyClient rw = new VolleyClient(ProfileActivityNew.this, "vendor/users/editinfo", 0);
                        // Setting delegate before execute is what routes the response back into
                        // processFinishWithAsync.
                        rw.delegate = this;
                        rw.execute(oHttpadmClient);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                }
            } else if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("approve_memo")){
                // The value of the approve_memo extra goes into approve_first_flag, so
                // volleyRequest shows DocumentsFragment only when that value equals
                // "approve_memo", ignoring case.
                approve_first_flag = getIntent().getExtras().getString("approve_memo");
                vnd_id = String.valueOf(userSession.getVnd_id());
                if (oHttpadmClient.isConnected()) {
                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                    try {
                        VolleyClient rw = new VolleyClient(ProfileActivityNew.this, "vendor/users/editinfo", 0);
                        rw.delegate = this;
                        rw.execute(oHttpadmClient);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                }
            } else if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("page")){
                page = getIntent().getExtras().getString("page");
                // A null page shows no fragment; "fullpage" in any letter case gives
                // DocumentsFragment, and any other value gives ProfileInfoFragment.
                if(page!=null){
                    if(page.equalsIgnoreCase("fullpage")){
                        fr = new DocumentsFragment();

                    } else {
                        fr = new ProfileInfoFragment();
                    }
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_profile, fr);
                    fragmentTransaction.commit();
                }
            } else {
                // With no extras at all, or none of the three keys, the personal info fragment is
                // shown.
                fr = new ProfileInfoFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_profile, fr);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

        // *** header code goes here ***
        super.menubar = (ImageButton) findViewById(R.id.menubar_button);
        // The listener runs for every touch event, not only a click, so openMenu is called on down
        // and on up. Returning true consumes the events, so no click handling on the button runs.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using the root view's window token, so the focused
                    // field does not matter.
                    imm.hideSoftInputFromWindow(ProfileActivityNew.this.getWindow().getDecorView().getRootView().getWindowToken(), 0);
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });


        btnProfilePlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no installed app can view the link, startActivity throws; the exception
                    // is caught and logged, and the screen stays as it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink));
                    startActivity(intent);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        // *** header code ends here ***
    }//oncreate Ends

    /**
     * The view is compared by identity with the personal and others buttons. Any other view,
     * including documents, gives DocumentsFragment. Plain commit throws if called after the
     * activity has saved its state.
     */
    public void selectFrag(View view)
    {
        BaseFragment fr;

        if(view == findViewById(R.id.personal))
        {
            fr = new ProfileInfoFragment();
        }
        else if(view == findViewById(R.id.others))
        {
            fr = new OthersFragment();
        }
        else
        {
            fr = new DocumentsFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_profile, fr);
        fragmentTransaction.commit();
    }
    /**
     * super.onBackPressed runs first, and then a new screen is started explicitly. Only launches
     * with approve_first_flag return to FirstApprovalActivity; approve_memo, page and default
     * launches close the drawer and go to HomeActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
            Intent i = new Intent(ProfileActivityNew.this, FirstApprovalActivity.class);
            startActivity(i);
            this.finish();
        } else {
            this.mMenuDrawer.closeMenu();
            Intent i = new Intent(ProfileActivityNew.this, HomeActivity.class);
            startActivity(i);
            this.finish();
        }
    }

    /**
     * Both branches do the same work, whether "success" is "true" or not. Each loads "data" into
     * vmodel, publishes it as vendormodel, refreshes oHttpEIClient and requests the zone list with
     * 1, which is Volley's Request.Method.POST. If output is not JSON or lacks "success" or
     * "data", the exception is logged and no zone request or fragment follows.
     */
    @Override
    public void processFinishWithAsync(String output) {
        try {
            JSONObject jobj = new JSONObject(output);
            if (jobj.getString("success").equalsIgnoreCase("true")) {
                JSONObject dataObj;
                dataObj = jobj.getJSONObject("data");
                vmodel.setJsonToVModel(dataObj);
                vendormodel = vmodel;
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                try {
                    volleyRequest("vendor/vehicletype/zone_list", 1);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            } else {
                JSONObject dataObj;
                dataObj = jobj.getJSONObject("data");
                vmodel.setJsonToVModel(dataObj);
                vendormodel = vmodel;
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                try {
                    volleyRequest("vendor/vehicletype/zone_list", 1);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    /**
     * The spinner is shown before the request and ended on each listener path: success, server
     * failure with a toast, JSON error, and network error. On success, the fragment swap uses
     * commitAllowingStateLoss because the response may arrive after the activity has saved its
     * state, when plain commit would throw.
     */
    private void volleyRequest(final String _uri, int requestMethod) {

        ProgressDialogClass.DialogShow_Spin(ProfileActivityNew.this, "Loading...");
        String MY_URL = oHttpEIClient.getHostUrl(requestMethod, _uri);

        stringRequest = new StringRequest(requestMethod, MY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        JSONObject dataObject = jobj.getJSONObject("data");
                        JSONArray jarray = dataObject.getJSONArray("zones");
                        // The old array is dropped and replaced wholesale, so AppData.zone_list
                        // holds the zones from the latest successful response. If
                        // approve_first_flag matches neither value, the zones are stored but no
                        // fragment is shown.
                        if ((AppData.zone_list != null) && (AppData.zone_list.length() > 0)) {
                            AppData.zone_list = null;
                        }
                        AppData.zone_list = jarray;
                        ProgressDialogClass.DialogEnd();
                        if (approve_first_flag.equalsIgnoreCase("is_doc")) {
                            fr = new OthersFragment();
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_profile, fr);
                            fragmentTransaction.commitAllowingStateLoss();
                        } else if(approve_first_flag.equalsIgnoreCase("approve_memo")){
                            fr = new DocumentsFragment();
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_profile, fr);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    } else {
                        ProgressDialogClass.DialogEnd();
                        String message = jobj.getString("message");
                        Toast.makeText(ProfileActivityNew.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    ProgressDialogClass.DialogEnd();
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() { //Create listener
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // The fixed code string goes to the shared error handler together with the Volley
                // error, so this screen's failures can be told apart.
                ProgressDialogClass.exceptionProcessWithErrorCode(ProfileActivityNew.this, error, "VND-PROF-SE-01");


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Body parameters and headers are read from oHttpadmClient when Volley builds the
                // request, not when volleyRequest is called.
                Map<String, String> MyData = oHttpadmClient.getParam();
                return MyData;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = oHttpadmClient.getHeader();
                return params;
            }
        };
        // The queue is taken per URL together with the client certificate, and the retry policy is
        // set before add so the queued request uses it.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), MY_URL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));// time out set
        requestQueue.add(stringRequest);
    }

    /**
     * passVal must have been called first; with no communicator registered, this call throws
     * NullPointerException.
     */
    public void handleServerImageResponse(String strResponse) {

        fragmentCommunicator.passData(strResponse);

    }

    /**
     * Fragments register here to receive the strings that handleServerImageResponse forwards, and
     * a later call replaces the earlier communicator.
     */
    public void passVal(FragmentCommunicator fragmentCommunicator)
    {
        this.fragmentCommunicator = fragmentCommunicator;
    }

}
