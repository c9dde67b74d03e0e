/*
 * Runs the vendor dashboard: onCreate attaches a menu drawer and, for a logged-in session, applies
 * the saved language, wires tiles and binds a push listener, else it hands off to the splash
 * screen. Every onResume posts a status-details request whose JSON reply, in processFinish, may
 * open social linking, profile update or first-approval screens and may prompt for the isGozoNow
 * flag or an outstanding payment. The payment prompt leads through an amount dialog, a Razorpay
 * checkout and a summary request. A document chain walks
 * assignedButUnapprovedCabAndDriverArrayList one entry per dialog, sharing bitMap, savedImagePath
 * and imageView with onActivityResult and the multipart upload.
 */
package com.cydetia.activity.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ImageCaptureLayout;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.galrarel.lib.components.ReturnSet;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.SplashScreenActivity;
import com.cydetia.activity.UnderMaintenanceActivity;
import com.cydetia.activity.booking.DestinationNotes.AddDestinationNotesActivity;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.completed.CompletedListActivity;
import com.cydetia.activity.booking.newtrips.NewAllTripActivity;
import com.cydetia.activity.booking.preferredRoute.PrefRoutesActivity;
import com.cydetia.activity.booking.registerfreecab.MeterDownActivity;
import com.cydetia.activity.booking.transaction.AccountLedgerActivity;
import com.cydetia.activity.booking.transaction.TransactionInitialization;
import com.cydetia.activity.boost.ActivateBoostActivity;
import com.cydetia.activity.boost.ActivityPackageReceived;
import com.cydetia.activity.notification.GozoFirebaseMessagingService;
import com.cydetia.activity.notification.StaticNotificationUtils;
import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.activity.user.linkingAndLogin.SocialLinkingActivity;
import com.cydetia.activity.user.profile.ProfileActivityNew;
import com.cydetia.controller.gozonow.GozonowStatusController;
import com.cydetia.controller.payment.PaymentrequestController;
import com.cydetia.driver.activity.AddNewDriverActivity;
import com.cydetia.driver.activity.DriverListActivity;
import com.cydetia.gozonow.activity.notification.IncomingBidRequestlActivity;
import com.cydetia.model.AssignedButUnapprovedCabAndDriverData;
import com.cydetia.model.SessionManager;
import com.cydetia.model.SliderModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.IncomingCallListener;
import com.cydetia.vehicle.activity.AddNewCabActivity;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.SliderAdapter;
import com.razorpay.Checkout;

import gozo.com.booking.AssignBooking;
import gozo.com.cab.Cab;
import gozo.com.common.RazorPay;
import gozo.com.common.TransactionSummary;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;
import gozo.com.util.JSONData;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener{

    public static boolean IS_LOU_REQUIRED =true;
    public MenuDrawer mMenuDrawer;
    /**
     * Builder for the outstanding-payment alert, rebuilt on each showAlertPayment call.
     */
    AlertDialog.Builder  alertDialogPayment;
     /**
      * Holds the outstanding-payment alert once either of its buttons is tapped, so the amount
      * dialog's submit can close it after validation passes.
      */
     DialogInterface dialogPaymsgAlert;
    /**
     * Amount-entry dialog, created only by openDialogPayment; getSummary calls isShowing on it, so
     * it expects openDialogPayment to have run before any payment result arrives.
     */
    private  Dialog dialogpayment;
    /**
     * Trimmed amount text that passed validation, parsed again for initPayment.
     */
    private String edittextAmount;

    /**
     * Last isGozoNow value read from the status reply, or 1 once the user taps Turn on.
     */
    private int isGozoNow;

    /**
     * Image chosen for the open document dialog. Each dialog resets it to null, so Submit passes
     * only after a new pick in onActivityResult; it feeds the preview and the Submit check, while
     * the upload itself reads the file at savedImagePath.
     */
    private Bitmap bitMap;
    /**
     * 0 after a gallery pick, 1 after a camera capture, matching the request codes used by the
     * chooser.
     */
    private int imgType;
    /**
     * Absolute path of the file prepared by getGalleryIntent or getCameraIntent; the camera writes
     * there, the gallery branch compresses into it, and imgUpload sends that file.
     */
    private String savedImagePath;
    private Uri uriSavedImage;
    /**
     * Preview target for the next picked image, set by whichever image tap opened the chooser.
     */
    private ImageView imageView;
    private RadioGroup radioGroup;
    /**
     * Cabs and drivers still awaiting documents, walked by position through the upload dialog
     * chain; an entry's cabDocType is rewritten to 2 once its insurance step is done or skipped.
     */
    private ArrayList<AssignedButUnapprovedCabAndDriverData> assignedButUnapprovedCabAndDriverArrayList;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    /**
     * Vendor client holding the shared request params and headers; created in initializeView and
     * read again by onResume, so onResume depends on that setup having run.
     */
    VolleyVendorClient        oHttpVendorClient                          = null;
    private StringRequest stringRequest = null;
    /**
     * LOU dialog currently on screen, kept so the next call can dismiss it before showing the next
     * cab.
     */
    Dialog mDialog = null;
    /**
     * Cabs parsed by processCabListResponse; showDialogForLouUnsignedCab reads this field by
     * position.
     */
    List<Cab> cabList;
    RadioButton radio_All, radio_Manage, radio_Other;
    FrameLayout fram_One, fram_Two, fram_Three;
    ArrayList<SliderModel> sliderModels;
    Animation blink_anim;
    /**
     * Timer state: seconds counts ticks, running decides whether each tick shows the count or
     * blank text, and timerHandler owns the repeating runnable.
     */
    private int seconds = 0;
    private boolean running = true;
    private boolean wasRunning;
    private final Handler timerHandler = new Handler();
    private TextView time_view;
    private GDialog gDialog;
    /**
     * Opened in the browser both by payment_request_ticket and by the ll_request tile.
     */
    public String payment_url = "http://support.cydetia.com/open.php?topicId=16";
    /**
     * Video links opened by the four options of the training dialog.
     */
    public String fullfuntionality = "https://www.youtube.com/watch?v=etKRxPYYjLw";
    public String url_addcabwithdoc = "https://www.youtube.com/watch?v=4630FwpTMsE&amp;list=PLtO3n8NwlGMQsJ_KDX9hyHOZqqlX0uo-5&amp;index=2&amp;t=0s";
    public String url_adddriver = "https://youtu.be/n8olhRoIUQg";
    public String payment_release_url = "https://www.youtube.com/watch?v=L2TPIin1W8I";
    /**
     * Language label to playlist link, filled in initializeView and passed to
     * openBottomSheetDialog.
     */
    private HashMap<String, String> tripTrack = new HashMap<>();
    /**
     * Only ever cleared in this class, so the setLocal call in onCreate applies the locale without
     * restarting the screen.
     */
    private boolean shouldRefresh = false;

    /**
     * onActivityResult skips its error alert when a result with this code comes back cancelled.
     */
    public static int REQUEST_CODE_FOR_LANG_UPDATE = 1000;

    /**
     * Set true after each status reply reaches processFinish.
     */
    Boolean isgetAllNotification = false;
    private TextView header_tv_title;
    /**
     * Appended to error codes, so a status failure shows VND-HOME-SE1 while both stay 1; fnhome is
     * reset to 1 on every activity result.
     */
    private int home = 1;
    private int fnhome = 1;

    /**
     * Armed by the first back press and cleared by a delayed runnable 2000 ms later.
     */
    Boolean double_back_pressed = false;


    LinearLayout ll_request;
    LinearLayout linear_Binding,linear_Service_zone;
    LinearLayout ll_driverList;
    LinearLayout ll_PendingRequest,ll_booking_history;
    ImageButton menubar;
    TextView new_option2,new_option1;
    LinearLayout ll_gozobooking;

    LinearLayout ll_acceptrequest;
    LinearLayout ll_profile;
    LinearLayout ll_pref;
    LinearLayout  ll_account ;
    LinearLayout ll_boost;
    LinearLayout  ll_drive ;


    LinearLayout ll_Chat;

    /**
     * Values from the status reply's outstandingFlag and outstandingMsg; the message is read only
     * when a payment alert is due.
     */
    Integer outstandingFlag;
    String outstandingMsg;

    TextView tv_accountv,  tv_accountFlag;

    LinearLayout linear_boost_packaging,linear_boost_activate,ll_training;
    /**
     * Created in initializeView; initPayment uses it to open an order and build the checkout
     * options.
     */
    private TransactionInitialization transInitialize;
    private String vnd_id;

    /**
     * Order id saved by initPayment and read by the payment callbacks, which arrive after the
     * checkout closes.
     */
    private String ORDER_ID;
    SessionManager userSession;

    /**
     * Package launched by my_drive and used in its store links.
     */
    private String  driverAppId = "com.cydetia.driver";


    /**
     * Alert whose Turn on was tapped, kept so handleGozoNowResponse can dismiss it after a
     * successful reply.
     */
    private DialogInterface dialog1;


    @Override
    public void initBase(Context baseContext) {
        super.initBase(baseContext);

    }

    /**
     * Click handler taking the tapped view; the extra's key and value are both add_cab.
     */
    public void add_cab(View view) {
        Intent intent = new Intent(HomeActivity.this, AddNewCabActivity.class);
        intent.putExtra("add_cab", "add_cab");
        startActivity(intent);
    }

    /**
     * Same pattern as add_cab, with add_driver as both the extra key and value.
     */
    public void add_driver(View view) {
        Intent intent = new Intent(HomeActivity.this, AddNewDriverActivity.class);
        intent.putExtra("add_driver", "add_driver");
        startActivity(intent);
    }

    public void cab_free(View view) {
        startActivity(new Intent(HomeActivity.this,MeterDownActivity.class));
    }

    public void my_account(View view) {
        startActivity(new Intent(HomeActivity.this, AccountLedgerActivity.class));
    }


    public void my_drivers(View view) {
        startActivity(new Intent(HomeActivity.this, DriverListActivity.class));
    }

    public void my_cabs(View view) {
        startActivity(new Intent(HomeActivity.this, VehicleListActivity.class));
    }

    /**
     * startNewActivity already falls back to a market: store intent when the package has no launch
     * intent, so this catch runs when starting either intent throws, for example when nothing
     * handles the store URI; the dialog then offers an https store link, and outside taps do not
     * close it.
     */
    public void my_drive(View view) {
        try {
            startNewActivity(HomeActivity.this, driverAppId);
        }catch (Exception e){
            new AlertDialog.Builder(HomeActivity.this)
                    .setTitle("Gozo Driver app")
                    .setMessage("Gozo Driver app not installed. Please Install First.")
                    .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                dialog.dismiss();
                                finish();
                                // finish() runs before the store page starts; if that start throws
                                // ActivityNotFoundException the same intent is tried once more and
                                // a toast is the last fallback.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + driverAppId)));
                            } catch (ActivityNotFoundException anfe) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + driverAppId)));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(HomeActivity.this, "No app found to open the store link.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
                    .setCanceledOnTouchOutside(false);
        }
    }


    /**
     * Opens payment_url in whatever handles ACTION_VIEW, with the slide-in transition used by the
     * other screen changes here.
     */
    @Override
    public void payment_request_ticket(View view) {
        Uri uri_url = Uri.parse(payment_url);
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW, uri_url);
        startActivity(websiteIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void settings(View view) {
        // Scans the packages allowed to listen to notifications; the loop sets the flag on a match
        // and keeps scanning to the end.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        boolean grantedState = false;
        for (String packageName : packageNames) {
            if (packageName.equals(getPackageName())) {
                grantedState = true;
            }
        }
        // Settings are opened only when this app is missing from that set, passing its package
        // name and uid as extras.
        if (!grantedState) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        }
    }

    /**
     * Looks up the dashboard views and sets up shared helpers. It must run after the drawer's
     * content view is set and after userSession exists, since it reads the vendor id and doc flag,
     * and it creates oHttpVendorClient, which onCreate and onResume use next.
     */
    private void initializeView() {
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.dashboard));

        time_view = findViewById(R.id.time_view);
        new_option2 = findViewById(R.id.new_option2);
        // The new-option label blinks from the start.
        Animation optionAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        new_option2.startAnimation(optionAnimation);

        ll_pref = findViewById(R.id.ll_pref);
        ll_pref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, PrefRoutesActivity.class));
            }
        });
        transInitialize = new TransactionInitialization(this);

        menubar = findViewById(R.id.menubar_button);
        ll_profile = findViewById(R.id.ll_profile);

        ll_acceptrequest = findViewById(R.id.ll_acceptrequest);

        ll_PendingRequest = findViewById(R.id.ll_PendingRequest);

        ll_account = findViewById(R.id.ll_account);
        tv_accountv = findViewById(R.id.tv_accountv);
        ll_training = findViewById(R.id.ll_training);
        ll_booking_history = findViewById(R.id.ll_booking_history);

        ll_Chat = findViewById(R.id.ll_Chat);

        ll_request = findViewById(R.id.ll_request);
        ll_drive = findViewById(R.id.ll_drive);


        ll_gozobooking = findViewById(R.id.ll_gozobooking);
        // Loaded here but started only in the docFlag "0" branch below.
        Animation accountAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);


        linear_boost_packaging = findViewById(R.id.linear_boost_packaging);
        linear_boost_activate = findViewById(R.id.linear_boost_activate);

        // Must exist before onCreate asks it for the HTTP instance right after this method
        // returns.
        oHttpVendorClient = new VolleyVendorClient(this);
        gDialog = new GDialog(HomeActivity.this);

        linear_Binding = findViewById(R.id.linear_Binding);
        linear_Binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, AddDestinationNotesActivity.class);
                startActivity(intent);
            }
        });
        linear_Service_zone = findViewById(R.id.linear_Service_zone);
        linear_Service_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ZoneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Preloads the Razorpay checkout so its later open in initPayment has resources ready.
        Checkout.preload(getApplicationContext());

        linear_boost_packaging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ActivityPackageReceived.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        linear_boost_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ActivateBoostActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        StaticNotificationUtils alertLoader = new StaticNotificationUtils(getApplicationContext());
        alertLoader.sendTotBookingToActivity();

        // Vendor id kept as text.
        vnd_id=String.valueOf(userSession.getVnd_id());

        tripTrack.put("Hindi", "https:\\/\\/www.youtube.com\\/playlist?list=PLtO3n8NwlGMQ3tUd4Dj_dpbdtgEz8yfUw&app=desktop");
        tripTrack.put("Endlish", "https:\\/\\/www.youtube.com\\/playlist?list=PLtO3n8NwlGMSl5c0NTck6az_B0q8PP5Sx&app=desktop");

        // docFlag "0" shows tv_accountv and "1" hides it; null or any other value leaves the
        // layout default. Errors are only logged so the rest of the setup still runs.
        try {
            String docFlag=userSession.getDocFlag();
            if (docFlag!=null){
                if (docFlag.equalsIgnoreCase("0")){
                    if (tv_accountFlag != null) {
                        tv_accountFlag.setVisibility(View.GONE);
                        tv_accountFlag.startAnimation(accountAnimation);
                    }
                    tv_accountv.setVisibility(View.VISIBLE);
                }else if (docFlag.equalsIgnoreCase("1")){
                    if (tv_accountFlag != null)
                        tv_accountFlag.setVisibility(View.GONE);
                    tv_accountv.setVisibility(View.GONE);
                }
            }


        }catch (Exception e){
            GLogger.error(e);
        }

        // Horizontal strip of three fixed banner drawables, shown in the order added.
        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        sliderModels=new ArrayList<SliderModel>();

        LinearLayoutManager layoutManager1=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager1);

        SliderModel model = new SliderModel();
        model.setImage(getResources().getDrawable(R.drawable.ic_gozo_now_banner));
        sliderModels.add(model);

        SliderModel model2 = new SliderModel();
        model2.setImage(getResources().getDrawable(R.drawable.partition));
        sliderModels.add(model2);

        SliderModel model3 = new SliderModel();
        model3.setImage(getResources().getDrawable(R.drawable.booostbanner));
        sliderModels.add(model3);

        SliderAdapter sliderAdapter=new SliderAdapter(HomeActivity.this,sliderModels);
        recyclerView.setAdapter(sliderAdapter);


        // The three tab buttons share onClick below; radio_All starts highlighted with fram_One
        // visible, matching its tab case.
        View radio_group = (View) findViewById(R.id.radio_Group);
        radio_All = radio_group.findViewById(R.id.radio_All);
        radio_Manage = radio_group.findViewById(R.id.radio_Manage);
        radio_Other = radio_group.findViewById(R.id.radio_Other);
        radio_All.setOnClickListener(this);
        radio_Manage.setOnClickListener(this);
        radio_Other.setOnClickListener(this);
        radio_All.setBackgroundColor(getResources().getColor(R.color.text_color));
        radio_All.setTextColor(getResources().getColor(R.color.product_text_color));

        fram_One = findViewById(R.id.fram_ONe);
        fram_Two = findViewById(R.id.fram_Two);
        fram_Three = findViewById(R.id.fram_Three);
        fram_One.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // First press arms double_back_pressed and shows a toast; a second press while armed calls
        // super and then starts the home screen. Each press posts its own reset 2000 ms later, so
        // presses at 0 s and 1.5 s exit, while a press at 2.5 s only re-arms.
        if (double_back_pressed) {
            super.onBackPressed();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            this.double_back_pressed = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        }

        // Posted on every press, including the exiting one; the runnable only clears the flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                double_back_pressed = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden; the title is set on header_tv_title from the content layout
        // instead.
        getSupportActionBar().hide();

        // MenuDrawer.attach wraps this activity, so content and menu layouts are set through the
        // drawer; findViewById in initializeView depends on this order.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.new_vendor_dashboard);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        initBase(HomeActivity.this);

        // Created before the login check and before initializeView, which reads from it.
        userSession = new SessionManager(this);
        if(userSession.isLogin()) {
            if (userSession.getAppLanguage() != null) {
                // Applied after the content view was inflated, so texts read later, such as the
                // dashboard title, follow the saved language, while texts inflated earlier keep
                // the previous locale unless needRefresh restarts the screen.
                setLocal(userSession.getAppLanguage(), shouldRefresh);
                if (shouldRefresh)
                    shouldRefresh = false;
            }
            initializeView();
            // The HTTP instance comes from the client initializeView just created.
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            menubar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMenuDrawer.openMenu();
                }
            });
            // AppData.oBcbData.cleardata runs on this thread before the new screen's onCreate, so
            // the list screens open with that shared data cleared whether the call comes before or
            // after startActivity.
            ll_PendingRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, NewAllTripActivity.class);
                    startActivity(intent);
                    AppData.oBcbData.cleardata();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            ll_acceptrequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, AcceptedActivity.class);
                    intent.putExtra("acceptedrq", "acceptedrq");
                    AppData.oBcbData.cleardata();
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            // Only tells the user where chat starts; the OK handler adds nothing to the default
            // dismiss.
            ll_Chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage("Please select Active/Completed trips for start chatting.")
                            .setTitle("Gozo Chat").setIcon(R.drawable.chat_three);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            ll_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, ProfileActivityNew.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            ll_booking_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, CompletedListActivity.class);
                    startActivity(intent);
                    AppData.oBcbData.cleardata();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            ll_training.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBottomSheetDialog(HomeActivity.this, tripTrack);
                }
            });
            ll_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri url = Uri.parse(payment_url);
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(websiteIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            // This screen finishes here, so it leaves the back stack behind the inbox.
            ll_gozobooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, InboxActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }else{
            // Without a login the user goes to the splash screen and this one finishes; the push
            // listener below is still bound.
            startActivity(new Intent(HomeActivity.this,SplashScreenActivity.class));
            finish();
        }

        // A message opens the incoming bid screen only when its data has a message value: a
        // missing value makes trim throw, and the catch just logs. The start is posted through
        // runOnUiThread.
        GozoFirebaseMessagingService.bindCallListener(new IncomingCallListener() {
            @Override
            public void msgReceived(RemoteMessage message) {
                try {
                    message.getData().get("message").trim();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent incomingCallIntent = new Intent(HomeActivity.this, IncomingBidRequestlActivity.class);
                            incomingCallIntent.putExtra("FLAG_ON_INCOMING", true);
                            startActivity(incomingCallIntent);
                        }
                    });
                }catch (Exception e){
                    GLogger.error(e);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The elapsed-time display runs only while the client reports a connection; the status
        // request is sent either way.
        if(oHttpVendorClient.isConnected()){
            running = true;
            runTimer();
        }
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        // The request body is stored as the data param, which getParams returns when Volley asks
        // for it.
        String reqStatusDetails = AppData.requestofStatusDetails(this);
        oHttpVendorClient.setParam("data",reqStatusDetails);
        volleyRequest("vendor/users/status_details", 0);

    }

    /**
     * Sends the status request. _method is a Volley method constant, 0 being GET from onResume,
     * and the spinner is skipped once the activity is finishing.
     */
    private void volleyRequest(final String _uri, int _method) {
        if(!isFinishing())
            ProgressDialogClass.DialogShow_Spin(this,"User status...");

        String url = oHttpEIClient.getHostUrl(_method, _uri);

        stringRequest = new StringRequest(_method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner ends and the timer resets before parsing, so a parse error
                        // alert appears over a stopped timer.
                        ProgressDialogClass.DialogEnd();
                        onClickReset();
                        processFinish(response);
                        isgetAllNotification = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                oHttpVendorClient.exceptionProcess(error);
                // A 503 opens the maintenance screen and finishes this one. Other errors end the
                // spinner, reset the timer and show VND-HOME-SE1; if that path throws,
                // VND-HOME-FN1 is shown instead.
                if (error.networkResponse != null && error.networkResponse.statusCode == 503) {
                    Intent intent = new Intent(HomeActivity.this, UnderMaintenanceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    try {
                        ProgressDialogClass.DialogEnd();
                        onClickReset();
                        ProgressDialogClass.exceptionProcessWithErrorCode(HomeActivity.this, error, "VND-HOME-SE"+home);
                    } catch (Exception e) {
                        GLogger.error(e);
                        ProgressDialogClass.exceptionProcessWithErrorCode(HomeActivity.this, error, "VND-HOME-FN"+home);
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

        };

        // The queue comes from the HTTP instance with the client's certificate for this URL; 5000
        // ms is passed to AppData.geRetryPolicy.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    /**
     * Locale last applied by setLocal.
     */
    private Locale myLocale;


    public void setLocal(String lang, boolean needRefresh) {
        // A null language falls back to en.
        if (lang != null) {
            myLocale = new Locale(lang);
        } else {
            myLocale = new Locale("en");
        }
        // Sets the JVM default and the base context's resource configuration, so later getString
        // calls use the new locale.
        Locale.setDefault(myLocale);
        Configuration config = getResources().getConfiguration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        // needRefresh restarts this screen so every view inflates again under the new locale.
        if (needRefresh) {
            startActivity(new Intent(HomeActivity.this, HomeActivity.class));
            finish();
        }
    }


    public void openBottomSheetDialog(Context con, HashMap<String, String> trp) {
        // Builds a title-less dialog from custom_training that opens one video link per option.
        Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_training);

        radioGroup = dialog.findViewById(R.id.rg_lang);
        radioGroup.setVisibility(View.VISIBLE);
        // The check is cleared before the listener is attached, so setup triggers no link.
        radioGroup.clearCheck();

        final RadioButton rb_adddriver = dialog.findViewById(R.id.rb_adddriver);
        final RadioButton rb_addcab = dialog.findViewById(R.id.rb_addcab);
        final RadioButton rb_fullfunctionality = dialog.findViewById(R.id.rb_fullfunctionality);
        final RadioButton rb_addpaymentSchedule = dialog.findViewById(R.id.rb_addpaymentSchedule);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each check opens the matching link through ACTION_VIEW and dismisses; a checked
                // id outside these four buttons does nothing.
                if (rb_fullfunctionality.isChecked()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullfuntionality)));
                    dialog.dismiss();
                } else if (rb_adddriver.isChecked()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_adddriver)));
                    dialog.dismiss();
                } else if (rb_addcab.isChecked()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_addcabwithdoc)));
                    dialog.dismiss();
                } else if (rb_addpaymentSchedule.isChecked()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payment_release_url)));
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    /**
     * Reads the status reply; when success is false nothing happens. A missing key makes
     * getBoolean, getInt or getString throw into the catch, which shows VND-HOME-FN03, possibly on
     * top of dialogs opened by earlier steps.
     */
    private void processFinish(String result) {

        try {
            JSONObject jsonObjectRespond = new JSONObject(result);
            if (jsonObjectRespond.getBoolean("success")) {

                JSONObject jsonObject = jsonObjectRespond.getJSONObject("message");
                // Linking comes first: only when the social link is absent and linking is required
                // does the linking screen open, and nothing else in the reply is checked.
                if (!jsonObject.getBoolean("vnd_social_link") && jsonObject.getBoolean("linking_required")) {
                    startActivity(new Intent(HomeActivity.this, SocialLinkingActivity.class));
                } else {
                    // A false isServiceType only shows the profile-update alert and skips every
                    // check below.
                    if (!jsonObject.getBoolean("isServiceType")) {
                        showAlert();
                    } else {
                        // Stores isGozoNow; 1 clears the permanent-off flag. For 0 the prompt
                        // shows when the stored reminder time is 0, or when the hours since Remind
                        // me later exceed AppData.gnowReminder.
                        if (jsonObject.has("isGozoNow")) {
                            isGozoNow = jsonObject.getInt("isGozoNow");
                            userSession.setisGozoNow(isGozoNow);
                            if (userSession.getisGozoNow() == 1)
                                userSession.setisGozonowParmentOff(false);
                            userSession.apply();

                            if(userSession.getisGozoNow()==0){

                                if (userSession.getgozonowOffReminder_date() != 0) {

                                    try {

                                        long timeInMillis1 = userSession.getgozonowOffReminder_date();
                                        long timeInMillis2 = System.currentTimeMillis();
                                        long diff = timeInMillis2 - timeInMillis1;
                                        // Integer division truncates: a diff of 7,199,999 ms gives
                                        // 1 hour, so the prompt would show only if gnowReminder is
                                        // below 1.
                                        long hours= diff/3600000;
                                        if (hours>AppData.gnowReminder)
                                            showAlertGozoNowParmanent();

                                    }catch (Exception e){

                                    }
                                }else{
                                    showAlertGozoNowParmanent();
                                }

                            }

                        }

                        // Hours since the stored payment time decide the payment alert; Remind me
                        // later and an accepted amount both refresh that time. The alert needs
                        // outstandingFlag 1 and more than AppData.PAYMENTReminder hours.
                        if (jsonObject.has("outstandingFlag")) {

                            outstandingFlag = jsonObject.getInt("outstandingFlag");

                            if (outstandingFlag != null) {
                                long hours = GUtil.getTimeDiffHours(userSession.getPaymentTime(), System.currentTimeMillis());

                                if (outstandingFlag == 1) {
                                    if (hours > AppData.PAYMENTReminder) {
                                        outstandingMsg = jsonObject.getString("outstandingMsg");
                                        showAlertPayment(outstandingMsg);
                                    }
                                }
                            }
                        }

                        // All five flags must equal "1", case-insensitively; any other value, such
                        // as is_car "0", opens the first-approval screen, even if a reminder
                        // dialog above is already showing.
                        String is_agmt, is_doc, is_car, is_driver, is_memo_licence;

                        is_agmt = jsonObject.getString("is_agmt");
                        is_doc = jsonObject.getString("is_doc");
                        is_car = jsonObject.getString("is_car");
                        is_driver = jsonObject.getString("is_driver");
                        is_memo_licence = jsonObject.getString("is_memo_licence");

                        if (!is_agmt.equalsIgnoreCase("1") || !is_doc.equalsIgnoreCase("1")
                                || !is_car.equalsIgnoreCase("1") || !is_driver.equalsIgnoreCase("1")
                                || !is_memo_licence.equalsIgnoreCase("1")) {
                            startActivity(new Intent(HomeActivity.this, FirstApprovalActivity.class));
                        }

                    }
                }


            }
        } catch (Exception e) {
            GLogger.error(e);
            ProgressDialogClass.getAlertErrorCode(this, "Status details response parsing error in home page", "VND-HOME-FN03");
        }


    }

    /**
     * Parses a cab list with Gson. A success with a list starts the LOU dialogs, a success without
     * one shows VND-HOME-FN04, and any exception, including a null parse result, shows
     * VND-HOME-FN05; an unsuccessful reply shows nothing.
     */
    private void processCabListResponse(String _output) {

        try {
            Gson gson = new Gson();
            JSONArrayParser VehicleList = null;
            VehicleList = gson.fromJson(_output, new TypeToken<JSONArrayParser<Cab>>() {
            }.getType());
            if (VehicleList.isSuccess()) {
                cabList = VehicleList.getData().getDataList();
                if (cabList != null) {
                    showPopUp(cabList);
                } else {
                    ProgressDialogClass.getAlertErrorCode(HomeActivity.this, "Server Error in LOU cab list", "VND-HOME-FN04");
                }
            }

        } catch (Exception e) {
            GLogger.error(e);
            ProgressDialogClass.getAlertErrorCode(HomeActivity.this, "Exception occured in LOU cab list", "VND-HOME-FN05");
        }
    }


    private void showPopUp(List<Cab> cabList) {
        // An empty list shows nothing.
        if (cabList.size() > 0) {
            showDialogForLouUnsignedCab(0, cabList.size());
        }
    }

    private void showDialogForLouUnsignedCab(final int position, int cabListsize) {
        // The alert time is stored on every call, including the last one past the end of the list.
        userSession.setDocAlertTime(System.currentTimeMillis());
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        // A position at or beyond the size ends the chain.
        if (position < cabListsize) {
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.alert_lou_layout, null);
            final Button btnSignLou = (Button) dialogLayout.findViewById(R.id.btn_sign_lou);
            final Button btnRemoveCab = (Button) dialogLayout.findViewById(R.id.btn_remove_cab);
            final TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.tvmessage);
            final ImageView ivcanceLou = (ImageView) dialogLayout.findViewById(R.id.iv_cancel_lou);


            // Not cancelable, so the user leaves through the sign button or the close image.
            mDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(dialogLayout)
                    .show();
            // Formats R.string.msgalert with this cab's number, read from the cabList field, which
            // is the same list showPopUp received.
            tvMessage.setText(getResources().getString(R.string.msgalert, cabList.get(position).getNumber()));

            btnSignLou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, UpdateVehicleAgreementActivity.class);
                    // The vehicle id is passed as text under vhc_id.
                    intent.putExtra("vhc_id", String.valueOf(cabList.get(position).getId()));
                    startActivity(intent);
                    mDialog.dismiss();

                }
            });


            ivcanceLou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // indexOf returns the first equal element's index, which is position when
                    // entries are distinct; the next cab is then shown.
                    int i = cabList.indexOf(cabList.get(position));
                    mDialog.dismiss();
                    showDialogForLouUnsignedCab(++i, cabList.size());
                }
            });


        }
    }

    private void showAlert() {
        // Non-cancelable prompt whose only button opens the profile screen.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.please_update));
        alertDialogBuilder.setMessage(getResources().getString(R.string.alert_msg_new_option_service_type));
        alertDialogBuilder.setPositiveButton("Go", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(HomeActivity.this, ProfileActivityNew.class);
                startActivity(intent);
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    // Entity type 1 is a cab, 2 is a driver
    private void checkNextCabOrDriverDocList(int position, int size) {
        // Drives the document dialogs. Buttons call back here with the same position to reopen the
        // entry or position + 1 to advance; a position at or past size, or an entity type other
        // than 1 or 2, ends the chain.
        if (position < size) {
            if (assignedButUnapprovedCabAndDriverArrayList.get(position).getEntity_type() == 1) {
                openAlertDialogUploadCabDoc(assignedButUnapprovedCabAndDriverArrayList.get(position).getEntity_id() + "", position, size, assignedButUnapprovedCabAndDriverArrayList.get(position).getCabDocType());
            } else if (assignedButUnapprovedCabAndDriverArrayList.get(position).getEntity_type() == 2) {
                openAlertDialogUploadDriverDoc(assignedButUnapprovedCabAndDriverArrayList.get(position).getEntity_id() + "", position, size);
            }
        }
    }

    // Cab document type 1 is insurance, 2 is RC, 3 is insurance followed by RC
    private void openAlertDialogUploadCabDoc(final String entityId, final int position, final int sizeOfList, final int docType) {
        // Cleared so a pick from an earlier dialog cannot satisfy this Submit.
        bitMap = null;
        View view2 = getLayoutInflater().inflate(R.layout.dialog_upload_cab_doc, null);

        final RelativeLayout rlRcBook = (RelativeLayout) view2.findViewById(R.id.rl_layout_rc_book);
        final RelativeLayout rlInsurance = (RelativeLayout) view2.findViewById(R.id.rl_layout_insurance);

        final ImageView imgInsurance = (ImageView) view2.findViewById(R.id.img_insurance);
        LinearLayout ll_model = view2.findViewById(R.id.ll_model);

        ll_model.setVisibility(View.VISIBLE);

        // Each image tap points imageView at itself before opening the chooser, so
        // onActivityResult fills the tapped preview.
        imgInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView = imgInsurance;
                openCameraOrGalleryChooseDialog();
            }
        });
        final ImageView imgRcBook = (ImageView) view2.findViewById(R.id.img_rc_book);
        imgRcBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView = imgRcBook;
                openCameraOrGalleryChooseDialog();
            }
        });
        final TextView tvDateOfExpiry = view2.findViewById(R.id.tv_date_of_expiry);
        tvDateOfExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(tvDateOfExpiry);
            }
        });
        final TextView tvPurchaseDate = view2.findViewById(R.id.tv_purchase_date);
        tvPurchaseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(tvPurchaseDate);
            }
        });
        final TextView tvRegistrationExpiryDate = view2.findViewById(R.id.tv_registration_expiry_date);
        tvRegistrationExpiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(tvRegistrationExpiryDate);
            }
        });

        final TextView tvHeader = view2.findViewById(R.id.tv_header);
        final TextView tvCabType = view2.findViewById(R.id.tv_cab_type);
        final TextView tvCabModel = view2.findViewById(R.id.tv_cab_model);
        final TextView tvCabNumber = view2.findViewById(R.id.tv_cab_number);

        // Type text appears only when both car_type and vht_model are set; car_type must be
        // numeric text for parseInt, so "3" shows Sedan.
        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getCar_type() != null && assignedButUnapprovedCabAndDriverArrayList.get(position).getVht_model() != null) {
            tvCabType.setText(getCabType(Integer.parseInt(assignedButUnapprovedCabAndDriverArrayList.get(position).getCar_type())));
        } else {
            tvCabType.setText("NA");
        }

        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getCar_type() != null && assignedButUnapprovedCabAndDriverArrayList.get(position).getVht_model() != null) {
            tvCabModel.setText(assignedButUnapprovedCabAndDriverArrayList.get(position).getVht_model());
        } else {
            tvCabModel.setText("NA");
        }

        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_number() != null) {
            tvCabNumber.setText(assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_number());
        } else {
            tvCabNumber.setText("NA");
        }

        // Types 1 and 3 show the insurance section, type 2 the RC section. Stored dates are
        // prefilled when present and not the text "null", converted from yyyy-MM-dd to dd-MM-yyyy.
        if (docType == 1 || docType == 3) {
            tvHeader.setText("Cab :  Insurance Paper");
            rlRcBook.setVisibility(View.GONE);
            if (assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_insurance_exp_date() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_insurance_exp_date().equalsIgnoreCase("null"))
                tvDateOfExpiry.setText(parseDateToddMMyyyy(assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_insurance_exp_date()));
        } else if (docType == 2) {
            rlInsurance.setVisibility(View.GONE);
            tvHeader.setText("Cab :  RC Paper");
            if (assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_reg_exp_date() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_reg_exp_date().equalsIgnoreCase("null"))
                tvRegistrationExpiryDate.setText(parseDateToddMMyyyy(assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_reg_exp_date()));
        }

        // AlertDialog closes on any button, so a failed check reopens the same entry through
        // checkNextCabOrDriverDocList together with a toast.
        new AlertDialog.Builder(this).setCancelable(false).setView(view2)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (docType == 1 || docType == 3) {
                            if (bitMap != null && entityId != null && !tvDateOfExpiry.getText().toString().trim().equalsIgnoreCase("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("vhc_id", entityId);
                                    jsonObject.put("vhc_insurance_exp_date", parseDateToyyyyMMdd(tvDateOfExpiry.getText().toString().trim()));

                                    // Type 3 uploads with isMultipleImageInEntity true, so a
                                    // successful reply reopens this entry for its RC paper.
                                    if (docType == 3)
                                        imgUpload(1, jsonObject.toString(), position, sizeOfList, true);
                                    else
                                        imgUpload(1, jsonObject.toString(), position, sizeOfList, false);
                                } catch (JSONException e) {
                                    GLogger.error(e);
                                }
                            } else {
                                checkNextCabOrDriverDocList(position, sizeOfList);
                                Toast.makeText(HomeActivity.this, "Image and date field are mandatory!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (docType == 2) {
                            // RC needs both the purchase and registration-expiry dates as well as
                            // an image.
                            if (bitMap != null && entityId != null && !tvPurchaseDate.getText().toString().trim().equalsIgnoreCase("") && !tvRegistrationExpiryDate.getText().toString().trim().equalsIgnoreCase("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("vhc_id", entityId);
                                    jsonObject.put("vhc_dop", parseDateToyyyyMMdd(tvPurchaseDate.getText().toString().trim()));
                                    jsonObject.put("vhc_reg_exp_date", parseDateToyyyyMMdd(tvRegistrationExpiryDate.getText().toString().trim()));

                                    imgUpload(2, jsonObject.toString(), position, sizeOfList, false);
                                } catch (JSONException e) {
                                    GLogger.error(e);
                                }
                            } else {
                                checkNextCabOrDriverDocList(position, sizeOfList);
                                Toast.makeText(HomeActivity.this, "Image and date fields are mandatory!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setNeutralButton("Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (docType == 3) {
                    assignedButUnapprovedCabAndDriverArrayList.get(position).setCabDocType(2);
                    checkNextCabOrDriverDocList(position, sizeOfList);
                } else if (docType == 1 || docType == 2) {
                    checkNextCabOrDriverDocList(position + 1, sizeOfList);
                }

            }
        }).show();
    }

    private void openAlertDialogUploadDriverDoc(final String entityId, final int position, final int sizeOfList) {
        // Same pattern as the cab dialog, for a driver's licence: one image, an expiry date and a
        // licence number.
        bitMap = null;
        View view2 = getLayoutInflater().inflate(R.layout.dialog_upload_driver_doc, null);
        final EditText edt_license_number = (EditText) view2.findViewById(R.id.edt_license_number);

        final ImageView imgInsurance = (ImageView) view2.findViewById(R.id.img_license);
        imgInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView = imgInsurance;
                openCameraOrGalleryChooseDialog();
            }
        });

        final TextView tvDateOfLicenseExpiry = view2.findViewById(R.id.tv_date_of_license_expiry);
        tvDateOfLicenseExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(tvDateOfLicenseExpiry);
            }
        });


        final TextView tvHeader = view2.findViewById(R.id.tv_header);
        final TextView tvDriverName = view2.findViewById(R.id.tv_driver_name);
        final TextView tvDriverNumber = view2.findViewById(R.id.tv_driver_number);

        tvHeader.setText("Driver :  Licence");

        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_name() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_name().equalsIgnoreCase("null"))
            tvDriverName.setText(assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_name());
        else
            tvDriverName.setText("NA");

        // The phone is shown with a +91 prefix.
        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_phone() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_phone().equalsIgnoreCase("null"))
            tvDriverNumber.setText("+91 " + assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_phone());
        else
            tvDriverNumber.setText("NA");

        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_lic_exp_date() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_lic_exp_date().equalsIgnoreCase("null"))
            tvDateOfLicenseExpiry.setText(parseDateToddMMyyyy(assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_lic_exp_date()));


        new AlertDialog.Builder(this).setCancelable(false).setView(view2)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Submit needs the image, the expiry date and non-empty licence text; the
                        // number is trimmed when put into the JSON.
                        if (bitMap != null && entityId != null && !tvDateOfLicenseExpiry.getText().toString().trim().equalsIgnoreCase("") && !edt_license_number.getText().toString().equalsIgnoreCase("")) {

                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("drv_id", entityId);
                                jsonObject.put("drv_lic_exp_date", parseDateToyyyyMMdd(tvDateOfLicenseExpiry.getText().toString().trim()));
                                jsonObject.put("drv_lic_number", edt_license_number.getText().toString().trim());
                                imgUpload(3, jsonObject.toString(), position, sizeOfList, false);
                            } catch (JSONException e) {
                                GLogger.error(e);
                            }
                        } else {
                            checkNextCabOrDriverDocList(position, sizeOfList);
                            Toast.makeText(HomeActivity.this, "Image and all fields are mandatory!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNeutralButton("Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Skip always advances to the next entry.
                checkNextCabOrDriverDocList(position + 1, sizeOfList);
            }
        }).show();
    }

    private void openDatePicker(final TextView txtDate) {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(HomeActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based and nothing is zero-padded: day 5 of March is
                        // written as 5-3- followed by the year, which parseDateToyyyyMMdd still
                        // parses.
                        txtDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void openCameraOrGalleryChooseDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Choose Image Source");
        alertDialogBuilder.setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item index becomes the request code, 0 for gallery and 1 for camera, which
                // onActivityResult branches on.
                switch (which) {
                    case 0:
                        getGalleryIntent(0);
                        break;
                    case 1:
                        getCameraIntent(1);
                        break;
                }
            }
        });
        alertDialogBuilder.show();
    }

    private void getGalleryIntent(int requestCode) {
        // Without permission it only requests it; nothing resumes after a grant, so the user taps
        // again.
        if(AppData.checkPermission(this)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            // Creates the image folder under external storage if needed, then names the target
            // from getTodaysDate, getCurrentTime and a random double to keep names apart.
            File f = new File(Environment.getExternalStorageDirectory(), "gozo_Admin/cydetia_image");
            f.mkdirs();

            String photoName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

            File file = new File(f, photoName + ".jpg");
            // The path is where the compressed gallery copy goes; the picker itself is not given
            // this file.
            savedImagePath = file.getAbsolutePath();
            uriSavedImage = Uri.fromFile(file);
            startActivityForResult(intent, requestCode);
        }else{
            requestPermission();
        }

    }

    private void getCameraIntent(int requestCode) {
        if(AppData.checkPermission(this)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File f = new File(Environment.getExternalStorageDirectory(), "gozo_Admin/cydetia_image");
            f.mkdirs();

            String photoName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

            File file = new File(f, photoName + ".jpg");
            savedImagePath = file.getAbsolutePath();
            // The camera receives a FileProvider content URI; the authority is the package name
            // plus .provider and must match the provider declared for the app.
            uriSavedImage = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

            startActivityForResult(takePictureIntent, requestCode);
        }else{
            requestPermission();
        }
    }

    private String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        int mm = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        // HHmmss as one number without a leading zero: 09:05:07 gives 9*10000 + 5*100 + 7 = 90507.
        return String.valueOf((hr * 10000) + (mm * 100) + sec);
    }

    private String getTodaysDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);

        // yyyyMMdd as one number: month 3, day 5 adds 305 to the year times 10000.
        return String.valueOf((year * 10000) + (month * 100) + date);
    }

    private String getRealPathFromURI(Uri contentUri) {
        // With no cursor the Uri's own path is returned, which for a parsed file path is that
        // path; otherwise the DATA column of the first row.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            return path;
        } finally {
            cursor.close();
        }
    }


    private boolean checkStoragePermission() {
        // API 33 and up check camera plus the three media permissions; up to API 29 storage read,
        // write and camera; API 30 to 32 storage read and camera. requestPermission asks for
        // matching sets under code 123, except that on API 33 and up it asks
        // GUtil.getMediaReadPermission() where this checks READ_MEDIA_IMAGES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readImagesPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            int readVideoPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
            int readAudioPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
            int readMediaPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO);

            return  readImagesPermission == PackageManager.PERMISSION_GRANTED &&
                    readVideoPermission == PackageManager.PERMISSION_GRANTED &&
                    readAudioPermission == PackageManager.PERMISSION_GRANTED &&
                    readMediaPermission == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            int readExtStoragePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExtStoragePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            return readExtStoragePerm == PackageManager.PERMISSION_GRANTED &&
                    writeExtStoragePerm == PackageManager.PERMISSION_GRANTED &&
                    cameraPermission == PackageManager.PERMISSION_GRANTED;
        } else {
            int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            int readExtStoragePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return readExtStoragePerm == PackageManager.PERMISSION_GRANTED &&
                    cameraPermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, GUtil.getMediaReadPermission(), Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, 123);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial is reported; a grant does not restart the pick.
        if (requestCode == 123 && !checkStoragePermission()) {
            Toast.makeText(this, "Please Grant All Permission !", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fnhome=1;
        // Any result other than RESULT_OK, including the user backing out of the picker, shows
        // "VND-HOME-F1", because fnhome is reset to 1 just above; a cancelled language result
        // shows nothing.
        if (resultCode == RESULT_OK) {
            // The gallery returns its pick in data; the camera branch reads savedImagePath
            // instead, where EXTRA_OUTPUT told the camera to write.
            Uri uri = null;
            if (data != null)
                try {
                    uri = data.getData();
                    getRealPathFromURI(uri);
                } catch (Exception e) {
                    GLogger.error(e);
                }

            if (requestCode == 0) {
                try {
                    // Compresses the picked image into savedImagePath and decodes the result for
                    // the preview and the Submit check.
                    ImageCompress imageCompress = new ImageCompress(this);
                    File compressFile = new File(imageCompress.compressImageNew(uri, savedImagePath));
                    String sourcePath = getRealPathFromURI(Uri.parse("" + compressFile));

                    bitMap = BitmapFactory.decodeFile(sourcePath);
                    imgType = 0;
                    imageView.setImageBitmap(bitMap);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            } else if (requestCode == 1) {
                try {
                    // Decodes a sampled bitmap from the captured file for the preview; the upload
                    // still sends the full file.
                    bitMap = ImageCaptureLayout.decodeSampledBitmapFromPath(savedImagePath, 100, 100);
                    imgType = 1;
                    imageView.setImageBitmap(bitMap);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        } else if (requestCode != REQUEST_CODE_FOR_LANG_UPDATE || resultCode != RESULT_CANCELED) {
            ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-HOME-F"+fnhome);
        }
    }

    // Upload type 1 is cab insurance, 2 is cab RC, 3 is driver licence
    private void imgUpload(int docType, String jsonDAta, int position, int sizeOfList, boolean isMultipleImageInEntity) {
        // Wraps the dialog's JSON text as a string under data with type fields, stores that as the
        // data param and uploads the file at savedImagePath under a part named insurance,
        // reg_certificate or license. Offline, the same entry reopens with a toast.
        try {
            File saveUploadFile = new File(savedImagePath);
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                JSONObject obj = new JSONObject();
                if (docType == 1) {
                    obj.put("data", jsonDAta);
                    obj.put("vehiclePic", "2");
                    String reqdataInsurance = obj.toString();
                    oHttpVendorClient.setParam("data", reqdataInsurance);
                    volleyRequestImgUpload("vendor/vehicle/edit1", 1, saveUploadFile, "insurance", position,sizeOfList,isMultipleImageInEntity);
                } else if (docType == 2) {
                    obj.put("data", jsonDAta);
                    obj.put("vehiclePic", "2");
                    String reqdataCab = obj.toString();
                    oHttpVendorClient.setParam("data", reqdataCab);
                    volleyRequestImgUpload("vendor/vehicle/edit1", 1, saveUploadFile, "reg_certificate", position,sizeOfList,isMultipleImageInEntity);
                } else if (docType == 3) {
                    obj.put("data", jsonDAta);
                    obj.put("license_name", saveUploadFile.getName());
                    obj.put("doc_type", "5");
                    obj.put("doc_subtype", "license");
                    obj.put("driverPic", "2");
                    String reqParamLicense = obj.toString();
                    oHttpVendorClient.setParam("data", reqParamLicense);
                    volleyRequestImgUpload("vendor/driver/edit1", 1, saveUploadFile, "license", position,sizeOfList,isMultipleImageInEntity);
                }
            } else {
                checkNextCabOrDriverDocList(position, sizeOfList);
                Toast.makeText(HomeActivity.this, "Internet not available!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    private void volleyRequestImgUpload(final String _uri, int _method, final File saveUploadFile, final String docType, final int position, final int sizeOfList,final boolean isMultipleImageInEntity) {

        // Posts with method 1, Volley's POST constant.
        String url = oHttpEIClient.getHostUrl(_method, _uri);
        ProgressDialogClass.DialogShow_Spin(this, "Image upload...");
        VolleyMultipartRequest stringRequest = new VolleyMultipartRequest(1, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressDialogClass.DialogEnd();
                        // The body is decoded with the platform default charset.
                        String strResponse = new String(response.data);

                        try {
                            Log.d("TAG", "Image Upload Response : " + strResponse);
                            JSONObject jsonObject = new JSONObject(strResponse);
                            // A missing or false success reopens the same entry; success advances,
                            // or for a combined cab entry switches it to type 2 and reopens it for
                            // RC.
                            if (jsonObject.optBoolean("success")) {
                                Toast.makeText(HomeActivity.this, "Submitted Successfully.", Toast.LENGTH_SHORT).show();
                                if(isMultipleImageInEntity){
                                    assignedButUnapprovedCabAndDriverArrayList.get(position).setCabDocType(2);
                                    checkNextCabOrDriverDocList(position, sizeOfList);
                                }else
                                    checkNextCabOrDriverDocList(position + 1, sizeOfList);

                            } else {
                                checkNextCabOrDriverDocList(position, sizeOfList);
                                Toast.makeText(HomeActivity.this, "Image Upload Failed!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only toasts and ends the spinner; no dialog reopens, so
                        // the chain stops here.
                        try {
                            Toast.makeText(HomeActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            ProgressDialogClass.DialogEnd();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Reads the whole file into memory as one image/jpeg part; a read error is logged
                // and the request goes without a file part.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    if (saveUploadFile != null) {
                        try (FileInputStream fis = new FileInputStream(saveUploadFile)) {
                            byte[] bytes = IOUtils.toByteArray(fis);
                            params.put(docType, new DataPart(saveUploadFile.getName(), bytes, "image/jpeg"));
                        }
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        // 30000 ms is passed to the retry policy, against 5000 for the status call.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    // input yyyy-MM-dd
    // output dd-MM-yyyy
    public String parseDateToddMMyyyy(String time) {
        // Only ParseException is caught, returning null; callers check for null and the text
        // "null" before calling.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            GLogger.error(e);
        }
        return str;
    }

    // input dd-MM-yyyy
    // output yyyy-MM-dd
    public String parseDateToyyyyMMdd(String time) {
        // Reverses the picker text, so 5-3 followed by a year becomes the year followed by -03-05;
        // unparseable text gives null.
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            GLogger.error(e);
        }
        return str;
    }

    @Override
    public void onClick(View view) {
        // The chosen tab gets the filled color and its frame; the other two get the border
        // drawable and hide their frames.
        switch (view.getId()) {
            case R.id.radio_All:
                radio_All.setBackgroundColor(getResources().getColor(R.color.text_color));
                radio_All.setTextColor(getResources().getColor(R.color.product_text_color));
                radio_Manage.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border));
                radio_Manage.setTextColor(getResources().getColor(R.color.text_color));
                radio_Other.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border));
                radio_Other.setTextColor(getResources().getColor(R.color.text_color));

                fram_One.setVisibility(View.VISIBLE);
                fram_Two.setVisibility(View.GONE);
                fram_Three.setVisibility(View.GONE);
                break;
            case R.id.radio_Manage:
                radio_Manage.setBackgroundColor(getResources().getColor(R.color.text_color));
                radio_Manage.setTextColor(getResources().getColor(R.color.product_text_color));
                radio_All.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border));
                radio_All.setTextColor(getResources().getColor(R.color.text_color));
                radio_Other.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border));
                radio_Other.setTextColor(getResources().getColor(R.color.text_color));
                fram_One.setVisibility(View.GONE);
                fram_Two.setVisibility(View.VISIBLE);
                fram_Three.setVisibility(View.GONE);
                break;
            case R.id.radio_Other:
                radio_Other.setBackgroundColor(getResources().getColor(R.color.text_color));
                radio_Other.setTextColor(getResources().getColor(R.color.product_text_color));
                radio_All.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border));
                radio_All.setTextColor(getResources().getColor(R.color.text_color));
                radio_Manage.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border));
                radio_Manage.setTextColor(getResources().getColor(R.color.text_color));

                fram_One.setVisibility(View.GONE);
                fram_Two.setVisibility(View.GONE);
                fram_Three.setVisibility(View.VISIBLE);
                break;

            // Any other view only forces fram_One visible.
            default:
                fram_One.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void startNewActivity(Context context, String packageName) {
        // Uses the package's launch intent when installed; NEW_TASK lets a non-activity context
        // start it. Nothing catches here, so a missing handler throws to the caller.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // Not installed: open the store listing instead
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Shows elapsed seconds while the status call runs. The runnable reposts itself every 1000 ms
     * and is removed when the screen pauses. After onClickReset, each tick writes empty text.
     */
    private void runTimer() {
        final Handler handler = timerHandler;
        // Clears any earlier runnable so repeated onResume calls keep a single tick loop.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Splits the count: 3725 s gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 5 s,
                // shown as 1:02:05.
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                int hours = seconds / 3600;
                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);

                if (running) {
                    time_view.setText(time);
                    seconds++;
                } else {
                    time_view.setText("");
                }
                handler.postDelayed(this, 1000);

            }
        });
    }

    public void onClickReset() {
        // Called when the status request ends; the next onResume sets running again and counting
        // restarts from 0.
        running = false;
        seconds = 0;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tick loop while paused and closes any spinner, ignoring errors.
        timerHandler.removeCallbacksAndMessages(null);
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a spinner left open, ignoring errors.
        super.onDestroy();
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
        }
    }

    private void showAlertGozoNowParmanent() {
        // Offers turning on isGozoNow or a reminder; not cancelable.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(Html.fromHtml("<font color='#25A690'>Alert!</font>", Html.FROM_HTML_MODE_COMPACT));
        alertDialogBuilder.setMessage(getResources().getString(R.string.gozonowenable_msg));
        alertDialogBuilder.setPositiveButton("Turn on", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Turn on sends an AssignBooking with isGozoNow 1 as raw data and keeps this
                // dialog in dialog1. The callback is named by the string handleGozoNowResponse,
                // matching the public method below, so both must be renamed together.
                isGozoNow = 1;
                AssignBooking assignBooking = new AssignBooking();
                assignBooking.setIsGozoNow(isGozoNow);
                String reqData = new Gson().toJson(assignBooking);
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                oHttpVendorClient.setRawData(reqData);
                dialog1 = arg0;
                GozonowStatusController.getInstance(HomeActivity.this, GozonowStatusController.class)
                        .gozonowStatusRequest(HomeActivity.this, "handleGozoNowResponse", assignBooking);
                ProgressDialogClass.DialogShow_Spin(HomeActivity.this, "Screen overlay status checking...");

            }
        });
        alertDialogBuilder.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Remind me later stores isGozoNow 0, the permanent-off flag and the current time,
                // which processFinish compares with AppData.gnowReminder.
                userSession.setisGozoNow(0);
                userSession.setisGozonowParmentOff(true);
                try {
                    long timeInMillis = System.currentTimeMillis();
                    userSession.setgozonowOffReminder_date(timeInMillis);
                    userSession.apply();
                    dialog.dismiss();
                } catch (Exception e) {

                }

            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

    }

    private void showAlertPayment(String contact) {
         // Pay now keeps the alert and opens the amount dialog with 0 filled in; Remind me later
         // saves the current time, which processFinish compares with AppData.PAYMENTReminder.
         alertDialogPayment = new AlertDialog.Builder(this);
        alertDialogPayment.setTitle(Html.fromHtml("<font color='#25A690'>Alert!</font>", Html.FROM_HTML_MODE_COMPACT));
        alertDialogPayment.setMessage(contact);
        alertDialogPayment.setPositiveButton("Pay now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogpay, int arg1) {
                dialogPaymsgAlert = dialogpay;
                openDialogPayment(0);


            }
        });
        alertDialogPayment.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialogPaymsgAlert = dialog;
                    long timeInMillis = System.currentTimeMillis();
                    userSession.setPaymentTime(timeInMillis);
                    userSession.apply();
                    dialogPaymsgAlert.dismiss();
                } catch (Exception e) {

                }

            }
        });
        alertDialogPayment.setCancelable(false);
        alertDialogPayment.show();

    }


    public void handleGozoNowResponse(String respond) {
        try {
            // The spinner ends first so a parse error still clears it. On success the session
            // records isGozoNow 1, swh_btn is checked and the prompt closes; other replies leave
            // things unchanged.
            ProgressDialogClass.DialogEnd();
            Gson gson = new Gson();
            JSONData<AssignBooking> jsonData = gson.fromJson(respond, new TypeToken<JSONData<AssignBooking>>() {
            }.getType());
            if (jsonData.isSuccess()) {
                userSession.setisGozoNow(1);
                userSession.setisGozonowParmentOff(false);
                userSession.apply();

                swh_btn.setChecked(true);

                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }

        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    public void openDialogPayment(int amount) {
        // Amount dialog for the payment flow; its submit validates before initPayment.
        dialogpayment = new Dialog(this);
        dialogpayment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogpayment.setContentView(R.layout.amount_dialog);
        dialogpayment.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etamount = (EditText) dialogpayment.findViewById(R.id.etAmount);
        TextView textViewAmount = (TextView) dialogpayment.findViewById(R.id.tvAmount);
        textViewAmount.setText("Enter amount");
        TextView textViewRecommeded = (TextView) dialogpayment.findViewById(R.id.tvRecommend);
        textViewRecommeded.setVisibility(View.GONE);
        etamount.setText("" + amount);
        Button btnSubmit = (Button) dialogpayment.findViewById(R.id.btnsubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Empty text and values under 100 get field errors: 99 is refused, 100
                    // accepted. Non-numeric text throws in parseInt and is only logged. An
                    // accepted amount closes any held alert, refreshes the payment time and starts
                    // the payment.
                    if (etamount.getText().toString().equalsIgnoreCase("")) {
                        etamount.setError("Enter the amount");
                    } else if (!etamount.getText().toString().equalsIgnoreCase("") && Integer.parseInt(etamount.getText().toString()) < 100) {
                        etamount.setError("Amount should be greater that Rs. 100");
                    } else {
                        if(dialogPaymsgAlert!=null)
                            dialogPaymsgAlert.dismiss();
                        edittextAmount = etamount.getText().toString().trim();
                        long timeInMillis1 = System.currentTimeMillis();
                        userSession.setPaymentTime(timeInMillis1);
                        userSession.apply();
                        initPayment(Integer.parseInt(edittextAmount));
                    }

                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });

        dialogpayment.show();
    }



    private void initPayment( Integer amount) {
        try {

            // initializeTransaction returns its result directly; AppUtils.exceptionHandle
            // returning true means the error was already handled and nothing else happens.
            ReturnSet<retrofit2.Response<ReturnSet<JsonObject>>> objResponse = transInitialize.initializeTransaction(amount);

            if (!AppUtils.exceptionHandle(objResponse, this)) {

                Gson gson = new Gson();
                Type type = new TypeToken<ReturnSet<RazorPay>>() {
                }.getType();

                // The Retrofit body is turned back into JSON and parsed as ReturnSet<RazorPay> to
                // get the order id and key.
                ReturnSet<RazorPay> result = gson.fromJson(objResponse.getData().body().toJSON(), type);
                if (result.isSuccess() && result.getData() != null) {
                    RazorPay transaction = result.getData();

                    ORDER_ID = transaction.getOrderId();
                    final Checkout co = new Checkout();
                    co.setKeyID(transaction.getKey());
                    // The checkout opens with the options built by transInitialize.startPayment
                    // for this order.
                    JSONObject objResult = transInitialize.startPayment(transaction);
                    co.open(this, objResult);
                }
            }
        } catch (Exception ex) {
            GLogger.error(ex);
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // Both payment outcomes end in getSummary: success passes the payment id, errors pass null
        // so only the order id is sent.
        GLogger.warn("sucess" + paymentId, null);

        try {
            getSummary(ORDER_ID, paymentId);
        } catch (Exception e) {
            GLogger.warn(" error" + ORDER_ID + "==>" + e, null);
        }
    }

    @Override
    public void onPaymentError(int code, String message) {
        Log.e("error", message);
        GLogger.warn("payment error" + ORDER_ID + "==>" + message, null);
        getSummary(ORDER_ID, null);
    }

    private void getSummary(String orderID, String paymentID) {

        // Closes the amount dialog first.
        if (dialogpayment.isShowing()) {
            dialogpayment.dismiss();
        }
        try {
            TransactionSummary transactionSummary = new TransactionSummary();
            transactionSummary.setOrderId(orderID);
            if (paymentID != null) {
                transactionSummary.setPaymentId(paymentID);
            }
            // The summary request names requestSummaryResponse as its callback string; the
            // progress closed there opens only when the request is sent.
            if (AppUtils.isConnected(this)) {
                PaymentrequestController.getInstance(this, PaymentrequestController.class).paymentSummary(this, "requestSummaryResponse", transactionSummary);
                gDialog.showProgress("Loading...");
            } else {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            GLogger.error(e);

        }
    }

    public void requestSummaryResponse(String respond) {


        // Closes the progress opened by getSummary, then shows one dialog: status and payment id
        // when paymentStatus is true, status and description when false, or Transaction Failed
        // with the server message when success is false. A null reply or null data shows nothing.
        gDialog.close();
        try {
            Log.e("transaction status", respond.toString());
            Gson gson = new Gson();

            final Type type = new TypeToken<DataParser<TransactionSummary>>() {
            }.getType();
            final DataParser<TransactionSummary> transSummary = gson.fromJson(respond.toString(), type);
            if (transSummary != null) {

                if (transSummary.isSuccess()) {
                    if (transSummary.getData() != null) {
                        TransactionSummary transSummarydata = transSummary.getData();
                        if (transSummarydata.getPaymentStatus())
                        {
                            new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this)
                                    .setTitle(transSummarydata.getStatus())
                                    .setMessage("Payment id :" + transSummarydata.getPaymentId())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                            }
                                        }
                                    }).show();
                        } else {
                            new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this)
                                    .setTitle(transSummarydata.getStatus())
                                    .setMessage(transSummarydata.getStatusDesc())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                            }
                                        }
                                    }).show();
                        }
                    }
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this)
                            .setTitle("Transaction Failed")  //in case of transaction failure
                            .setMessage(transSummary.getMessage())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        dialog.dismiss();

                                    } catch (Exception e) {
                                        GLogger.error(e);
                                    }

                                }
                            }).show();

                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    private String getCabType(int cabType) {
        // Unknown codes, including 10, stay NA; for example 7 gives Tempo Traveller (9 Seater).
        String type = "NA";
        switch (cabType) {
            case 1:
                type = "Compact";
                break;
            case 2:
                type = "SUV";
                break;
            case 3:
                type = "Sedan";
                break;
            case 4:
                type = "Tempo Traveller";
                break;
            case 5:
                type = "Assured Dzire";
                break;
            case 6:
                type = "Assured Innova";
                break;
            case 7:
                type = "Tempo Traveller (9 Seater)";
                break;
            case 8:
                type = "Tempo Traveller (12 Seater)'";
                break;
            case 9:
                type = "Tempo Traveller (15 Seater)";
                break;
            case 11:
                type = "Flexxi Sedan";
                break;
        }
        return type;
    }
}
