package com.cydetia.home.activity;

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
import android.util.Log;
import android.view.View;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ImageCaptureLayout;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.booking.activity.DestinationNotes.AddDestinationNotesActivity;
import com.cydetia.booking.activity.assigned.AcceptedActivity;
import com.cydetia.booking.activity.completed.CompletedListActivity;
import com.cydetia.booking.activity.newtrips.NewAllTripActivity;
import com.cydetia.booking.activity.preferredRoute.PrefRoutesActivity;
import com.cydetia.booking.activity.registerfreecab.MeterDownActivity;
import com.cydetia.driver.activity.AddNewDriverActivity;
import com.cydetia.driver.activity.DriverListActivity;
import com.cydetia.firsttimeregister.activity.FirstApprovalActivity;
import com.cydetia.gozoboost.activity.ActivateBoostActivity;
import com.cydetia.gozoboost.activity.ActivityPackageReceived;
import com.cydetia.model.AssignedButUnapprovedCabAndDriverData;
import com.cydetia.model.SessionManager;
import com.cydetia.model.SliderModel;
import com.cydetia.sell.SpotInformationActivity;
import com.cydetia.servicezone.activity.ZoneActivity;
import com.cydetia.spalshscreen.activity.SplashScreenActivity;
import com.cydetia.spot.activity.SpotHomePage;
import com.cydetia.transaction.activity.AccountLedgerActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.AppUtils;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.httpUtils.VolleyMultipartRequest;
import com.cydetia.utils.httpUtils.VolleySingleton;
import com.cydetia.utils.staticNotification.StaticNotificationUtils;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.activity.AddNewCabActivity;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.SliderAdapter;
import com.cydetia.vendor.linkingAndLogin.SocialLinkingActivity;
import com.cydetia.vendorProfile.activity.ProfileActivityNew;

import gozo.com.cab.Cab;
import gozo.com.util.JSONArrayParser;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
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

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers come from two sources: public methods that take a View and open a screen, and
 * listeners set in initializeView and onCreate; the radio buttons use this class's own onClick.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    public static int REQUEST_CODE_FOR_LANG_UPDATE = 1000;
    public MenuDrawer mMenuDrawer;
    /**
     * Static, so every instance shares it; processFinish reads it as the last gate before fetching
     * the list of cabs without a signed agreement.
     */
    public static boolean IS_LOU_REQUIRED = true;
    /**
     * Opened by both payment_request_ticket and the ll_request tile.
     */
    public String payment_url = "http://support.vendorapp.example/open.php?topicId=16";
    /**
     * This and the next two links are the targets of the three radio buttons in the training
     * dialog built by openBottomSheetDialog.
     */
    public String fullfuntionality = "https://www.youtube.com/watch?v=etKRxPYYjLw";
    public String url_addcabwithdoc = "https://www.youtube.com/watch?v=4630FwpTMsE&amp;list=PLtO3n8NwlGMQsJ_KDX9hyHOZqqlX0uo-5&amp;index=2&amp;t=0s";
    public String url_adddriver = "https://youtu.be/n8olhRoIUQg";
    /**
     * Set by the first back press and cleared by a Runnable posted two seconds after each press; a
     * second press while it is set leaves the app.
     */
    Boolean double_back_pressed = false;
    /**
     * Filled by processCabListResponse. The agreement dialogs index into it by position, so it has
     * to keep the same contents while that dialog chain runs; a successful unlink replaces it by
     * fetching the list again.
     */
    List<Cab> cabList;
    ImageButton menubar;
    /**
     * Taken from oHttpVendorClient in onCreate and fetched again before each follow-up request; it
     * builds host URLs and hands out the request queue for each call.
     */
    private HttpEIClient oHttpEIClient = null;
    private RequestQueue requestQueue = null;
    /**
     * Holds only the most recent string request, because each volley* method overwrites it before
     * queuing.
     */
    private StringRequest stringRequest = null;
    private TextView header_tv_title;
    private TextView time_view;
    Dialog mDialog = null;
    /**
     * Status flags copied from the status response; processFinish proceeds to the agreement check
     * only when all five equal "1", ignoring case.
     */
    private String is_agmt, is_doc, is_car, is_driver, is_memo_licence;
    private String vnd_id;
    /**
     * Built by proccedToCheckIncompletedDocs. The upload dialogs read entries by position and may
     * change an entry's cab document type while the chain runs.
     */
    private ArrayList<AssignedButUnapprovedCabAndDriverData> assignedButUnapprovedCabAndDriverArrayList;
    /**
     * Preview of the image picked for the open upload dialog. Each dialog resets it to null on
     * opening, so Submit needs a fresh pick; the upload itself reads the file at savedImagePath,
     * not this bitmap.
     */
    private Bitmap bitMap;
    /**
     * Path chosen just before the camera or gallery is launched. The camera writes the photo
     * there, the gallery branch compresses the pick into it, and imgUpload sends that file.
     */
    private String savedImagePath;
    private Uri uriSavedImage;
    /**
     * Seconds elapsed on the dashboard timer; runTimer formats and increments it once per tick
     * while running is true.
     */
    private int seconds = 0;
    private boolean wasRunning;
    private boolean running = true;
    /**
     * One shared Handler, so that runTimer and onStop can both clear the timer loop by removing
     * its callbacks.
     */
    private final Handler timerHandler = new Handler();
    LinearLayout ll_PendingRequest, ll_acceptrequest, ll_profile, ll_account, ll_booking_history, ll_spotbooking;
    SessionManager userSession;
    LinearLayout ll_request, ll_drive, linear_Binding, ll_Chat, ll_boost;
    LinearLayout ll_pref, linear_Service_zone, linear_boost_packaging, linear_boost_activate;
    /**
     * ImageView that receives the next picked image. The image tap in each upload dialog sets it
     * before opening the source chooser, and onActivityResult writes the bitmap into it.
     */
    private ImageView imageView;
    /**
     * Records the image source of the last pick: 1 after a camera result, 0 after a gallery
     * result.
     */
    private int imgType;
    private Locale myLocale;
    TextView tv_accountFlag, tv_accountv;
    private Breadcrumb breadcrumb;
    /**
     * Maps a language key to a playlist link; filled in initializeView and passed to
     * openBottomSheetDialog by the training tile.
     */
    private HashMap<String, String> tripTrack = new HashMap<String, String>();
    /**
     * Passed to setLocal in onCreate; while it is false, applying the saved language does not
     * restart the activity.
     */
    private boolean shouldRefresh = false;
    LinearLayout ll_training, ll_driverList;
    /**
     * Becomes true once a status-details response has been handled.
     */
    Boolean isgetAllNotification = false;
    RadioButton radio_All, radio_Manage, radio_Other;
    private String driverAppId = "com.cydetia.driver";
    private RadioGroup radioGroup;
    FrameLayout fram_One, fram_Two, fram_Three;
    Animation blink_anim;
    TextView new_option2;
    /**
     * Both values are appended to error codes. home becomes 2 once the agreement check starts, so
     * a later status error reads VND-HOME-SE2 instead of VND-HOME-SE1; fnhome is reset to 1 on
     * each activity result.
     */
    private int home = 1, fnhome = 1;
    /**
     * Created in initializeView and used for every request: it gives connectivity state, the HTTP
     * instance, form params, headers and the certificate that the request queue is built with.
     */
    VolleyVendorClient oHttpVendorClient;
    ArrayList<SliderModel> sliderModels;

    TextView new_option1;

    public HomeActivity() {
    }

    /**
     * Takes a View so it can act as a click handler; the add_cab extra tells the cab screen that
     * it was opened to add a cab.
     */
    public void add_cab(View v) {
        Intent intent = new Intent(HomeActivity.this, AddNewCabActivity.class);
        intent.putExtra("add_cab", "add_cab");
        startActivity(intent);
    }

    /**
     * Opens the driver form with an add_driver extra that marks the add entry point.
     */
    public void add_driver(View v) {
        Intent driver = new Intent(HomeActivity.this, AddNewDriverActivity.class);
        driver.putExtra("add_driver", "add_driver");
        startActivity(driver);
    }

    /**
     * This and the next three handlers each open one screen with no extras.
     */
    public void cab_free(View v) {
        Intent intent = new Intent(this, MeterDownActivity.class);
        startActivity(intent);
    }

    public void my_account(View v) {
        Intent intent = new Intent(this, AccountLedgerActivity.class);
        startActivity(intent);
    }

    public void my_drivers(View v) {
        Intent intent = new Intent(this, DriverListActivity.class);
        startActivity(intent);
    }

    public void my_cabs(View v) {
        Intent intent = new Intent(HomeActivity.this, VehicleListActivity.class);
        startActivity(intent);
    }

    /**
     * startNewActivity already falls back to a store link when the driver app has no launch
     * intent. This catch therefore runs only when even that intent fails, for example when no app
     * can handle the store URI, and then it offers install or close.
     */
    public void my_drive(View v) {
        try {
            startNewActivity(HomeActivity.this, driverAppId);
        } catch (Exception r) {
            AlertDialog dlg = new AlertDialog.Builder(HomeActivity.this).setTitle("Gozo Driver app").
                    setMessage("Gozo Driver app not installed. Please Install First.").
                    setPositiveButton("Install", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                dialog.dismiss();
                                // The dashboard finishes before the store page opens, so backing
                                // out of the store does not return to this instance.
                                finish();
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + driverAppId)));
                            } catch (ActivityNotFoundException anfe) {
                                // Second attempt with the same link; if it fails too, a message
                                // is shown.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + driverAppId)));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(HomeActivity.this, "No app found to open the store link.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
            // Outside taps no longer dismiss the dialog; only its two buttons or the back key
            // close it.
            dlg.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Overrides the base-class handler and opens payment_url in whatever app handles the link,
     * with the slide-left transition.
     */
    @Override
    public void payment_request_ticket(View v) {
        Uri uri = Uri.parse(payment_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Acts only on API 18 and above, and only when this package is missing from the enabled
     * notification-listener packages. API 21+ opens the app's notification settings with package
     * and uid extras, API 19–20 opens general settings, and API 18 does nothing.
     */
    public void settings(View v) {
        if (Build.VERSION.SDK_INT >= 18) {

            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
            if (!packageNames.contains(getPackageName())) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    Intent intent = new Intent();

                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);

                    startActivity(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    Intent intent = new Intent("android.settings.SETTINGS");
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);

                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Called from onCreate after initializeView; it only delegates to the base class.
     */
    @Override
    public void initBase(Context context) {
        super.initBase(context);
    }

    /**
     * Must run after userSession is created, because it reads the vendor id, and before onCreate
     * wires clicks or asks oHttpVendorClient for the HTTP instance, because it creates that client
     * and looks up every view used later.
     */
    private void initializeView() {
        // MenuDrawer takes over the window: the dashboard layout becomes its content and
        // activity_menu its sliding menu, which the menubar button opens.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.new_vendor_dashboard);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.dashboard));

        time_view = findViewById(R.id.time_view);

        new_option2 = findViewById(R.id.new_option2);
        // Starts the blink animation on the new_option2 label.
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.blink);
        new_option2.startAnimation(myFadeInAnimation);
        ll_pref = findViewById(R.id.ll_pref);
        ll_pref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, PrefRoutesActivity.class);
                startActivity(intent);
            }
        });
        ll_acceptrequest = findViewById(R.id.ll_acceptrequest);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        ll_profile = findViewById(R.id.ll_profile);
        ll_PendingRequest = findViewById(R.id.ll_PendingRequest);
        tv_accountv = findViewById(R.id.tv_accountv);
        ll_account = findViewById(R.id.ll_account);
        ll_training = findViewById(R.id.ll_training);
        ll_request = findViewById(R.id.ll_request);
        ll_drive = findViewById(R.id.ll_drive);
        ll_Chat = findViewById(R.id.ll_Chat);
        ll_spotbooking = findViewById(R.id.ll_spotbooking);
        // Kept for tv_accountFlag, which gets this blink only in the doc flag "0" branch below.
        Animation myFadeInAnimation1 = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.blink);
        ll_booking_history = findViewById(R.id.ll_booking_history);
        oHttpVendorClient = new VolleyVendorClient(this);

        //new Binding Layout
        linear_Binding = findViewById(R.id.linear_Binding);
        linear_Binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, AddDestinationNotesActivity.class));
            }
        });

        linear_Service_zone = findViewById(R.id.linear_Service_zone);
        linear_Service_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ZoneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        linear_boost_packaging = findViewById(R.id.linear_boost_packaging);
        linear_boost_packaging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ActivityPackageReceived.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        linear_boost_activate = findViewById(R.id.linear_boost_activate);
        linear_boost_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ActivateBoostActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        new StaticNotificationUtils(getApplicationContext()).sendTotBookingToActivity();

        // Stored as a string of the session's vendor id.
        vnd_id = String.valueOf(userSession.getVnd_id());

        // Two language-keyed playlist links; the keys stand as written.
        tripTrack.put("Hindi", "https:\\/\\/www.youtube.com\\/playlist?list=PLtO3n8NwlGMQ3tUd4Dj_dpbdtgEz8yfUw&app=desktop");
        tripTrack.put("Endlish", "https:\\/\\/www.youtube.com\\/playlist?list=PLtO3n8NwlGMSl5c0NTck6az_B0q8PP5Sx&app=desktop");

        // A doc flag of "0" shows tv_accountv and "1" hides it; null or any other value leaves
        // both labels as inflated. tv_accountFlag is touched only when it is non-null, and any
        // exception is logged to Sentry and does not stop the rest of the setup.
        try {
            String compare = userSession.getDocFlag();
            if (compare != null) {
                if (compare.equalsIgnoreCase("0")) {
                    if (tv_accountFlag != null) {
                        tv_accountFlag.setVisibility(View.GONE);
                        tv_accountFlag.startAnimation(myFadeInAnimation1);
                    }
                    tv_accountv.setVisibility(View.VISIBLE);

                } else if (compare.equalsIgnoreCase("1")) {
                    if (tv_accountFlag != null) {
                        tv_accountFlag.setVisibility(View.GONE);
                    }
                    tv_accountv.setVisibility(View.GONE);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            Sentry.captureException(exp);
        }

        // The horizontal banner strip holds three fixed slides in order; only the third carries
        // text, the COVID safety message from resources.
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        sliderModels = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        SliderModel sliderModel = new SliderModel();
        sliderModel.setImage(getResources().getDrawable(R.drawable.partition));
        sliderModels.add(sliderModel);

        SliderModel sliderModel1 = new SliderModel();
        sliderModel1.setImage(getResources().getDrawable(R.drawable.booostbanner));
        sliderModels.add(sliderModel1);

        SliderModel sliderModel2 = new SliderModel();
        String covidSafetyMessage = getString(R.string.covid_safety_warning);
        sliderModel2.setText(covidSafetyMessage);
        sliderModel2.setImage(getResources().getDrawable(R.drawable.app_banner));
        sliderModels.add(sliderModel2);

        recyclerView.setAdapter(new SliderAdapter(this, sliderModels));

        /*RadioGroup*/
        View radioButtonLayout = findViewById(R.id.radio_Group);
        radio_All = (RadioButton) radioButtonLayout.findViewById(R.id.radio_All);
        radio_Manage = (RadioButton) radioButtonLayout.findViewById(R.id.radio_Manage);
        radio_Other = (RadioButton) radioButtonLayout.findViewById(R.id.radio_Other);

        radio_All.setOnClickListener(this);
        radio_Manage.setOnClickListener(this);
        radio_Other.setOnClickListener(this);

        radio_All.setBackgroundColor(getResources().getColor(R.color.text_color));
        radio_All.setTextColor(getResources().getColor(R.color.product_text_color));

        fram_One = findViewById(R.id.fram_ONe);
        fram_Two = findViewById(R.id.fram_Two);
        fram_Three = findViewById(R.id.fram_Three);

        // initially only the first frame is visible
        fram_One.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (double_back_pressed) {
            super.onBackPressed();

            // After the default back handling, an ACTION_MAIN intent in the HOME category brings
            // the launcher forward.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        } else {
            this.double_back_pressed = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                double_back_pressed = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logged-out users are sent to the splash screen and this activity finishes; everything
        // else in this method runs only for a logged-in session.
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        userSession = new SessionManager(this);
        if (userSession.isLogin()) {
            if (userSession.getAppLanguage() != null) {
                // Applies the saved language before any layout is inflated, so resources load in
                // that locale; because shouldRefresh is false here, setLocal does not restart the
                // activity.
                setLocal(userSession.getAppLanguage(), shouldRefresh);
                if (shouldRefresh)
                    shouldRefresh = false;
            }

            // drop debug-level events before they are sent
            SentryAndroid.init(this,
               options -> {
                   options.setBeforeSend(
                           (event, hint) -> {
                               if (SentryLevel.DEBUG.equals(event.getLevel())) {
                                   return null;
                               } else {
                                   return event;
                               }
                           });
               }
            );

            // Order matters: initializeView creates oHttpVendorClient, which the next two lines
            // need, and it looks up the views whose listeners are set below.
            initializeView();

            initBase(this);
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            menubar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuDrawer.openMenu();
                }
            });

            // The trip, accepted and history tiles clear the shared booking data in
            // AppData.oBcbData as they open their screens; the accepted tile also passes an
            // acceptedrq extra.
            ll_PendingRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, NewAllTripActivity.class);
                    startActivity(intent);
                    AppData.oBcbData.cleardata();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            ll_acceptrequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, AcceptedActivity.class);
                    intent.putExtra("acceptedrq", "acceptedrq");
                    AppData.oBcbData.cleardata();
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            // The chat tile does not open a chat. It shows an OK-only dialog telling the user to
            // start chat from an active or completed trip.
            ll_Chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage("Please select Active/Completed trips for start chatting.")
                            .setTitle("Gozo Chat").setIcon(R.drawable.chat_three);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            ll_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, ProfileActivityNew.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            ll_booking_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, CompletedListActivity.class);
                    startActivity(intent);
                    AppData.oBcbData.cleardata();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            // Opens the training dialog with the language-to-playlist map built in initializeView.
            ll_training.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBottomSheetDialog(HomeActivity.this, tripTrack);
                }
            });

            // Same target as payment_request_ticket, the support link in payment_url.
            ll_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(payment_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            // isagent_promotion picks SpotHomePage or SpotInformationActivity; both get the same
            // extras, with the numeric vendor and user ids turned into strings by concatenation
            // with "".
            ll_spotbooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (userSession.isagent_promotion()) {
                        Intent intent = new Intent(HomeActivity.this, SpotHomePage.class);
                        intent.putExtra("user_type", "vendor");
                        intent.putExtra("entity_id", "" + userSession.getVnd_id());
                        intent.putExtra("user_id", "" + userSession.getuser_id());
                        intent.putExtra("email", userSession.getEmail());
                        intent.putExtra("phone", userSession.getPhone());
                        intent.putExtra("root_activity", "com.cydetia.vendor.activity.HomeActivity"); // To distinguish between actual spot and vendor spot
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(HomeActivity.this, SpotInformationActivity.class);
                        intent.putExtra("user_type", "vendor");
                        intent.putExtra("entity_id", "" + userSession.getVnd_id());
                        intent.putExtra("user_id", "" + userSession.getuser_id());
                        intent.putExtra("email", userSession.getEmail());
                        intent.putExtra("phone", userSession.getPhone());
                        intent.putExtra("root_activity", "com.cydetia.vendor.activity.HomeActivity"); // To distinguish between actual spot and vendor spot
                        startActivity(intent);

                    }
                }
            });

        } else {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();

        }
    }

    @Override
    protected void onResume() {
        // The timer restarts only when the client reports a connection. The status request is sent
        // on every resume either way, and both of its callbacks call onClickReset, so the label
        // counts how long the status call is outstanding.
        super.onResume();
        if (oHttpVendorClient.isConnected()) {
            running = true;
            runTimer();
        }
        volleyRequest("vendor/users/status_details", 0);
    }

    private void volleyRequest(String url, int method) {
        // Shows a spinner, sends the request with params and headers from oHttpVendorClient and a
        // 5000 retry-policy value. On success it leaves a Sentry breadcrumb with the raw body,
        // stops the timer and hands the body to processFinish. On failure it reports an error code
        // built from home, for example VND-HOME-SE1 before the agreement check starts.
        ProgressDialogClass.DialogShow_Spin(HomeActivity.this, "Loading...");

        String urlNew = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, urlNew, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                breadcrumb = new Breadcrumb();
                breadcrumb.setData("status details response", response);
                Sentry.addBreadcrumb(breadcrumb);
                ProgressDialogClass.DialogEnd();
                onClickReset();
                processFinish(response);
                isgetAllNotification = true;
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ProgressDialogClass.DialogEnd();
                    onClickReset();
                    ProgressDialogClass.exceptionProcessWithErrorCode(HomeActivity.this, error, "VND-HOME-SE" + home);
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogClass.exceptionProcessWithErrorCode(HomeActivity.this, error, "VND-HOME-FN" + home);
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

        // The queue comes from the HTTP instance for this URL and the client's certificate, so
        // each call fetches a queue instead of keeping one.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlNew);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    public void setLocal(String lang, boolean refreshActivity) {
        // A null language falls back to "en". The locale becomes the JVM default and is written
        // into the base context's resource configuration; with refreshActivity true, a fresh
        // HomeActivity starts and this one finishes so views inflate again in the new language.
        if (lang != null)
            myLocale = new Locale(lang);
        else
            myLocale = new Locale("en");

        Locale.setDefault(myLocale);
        Configuration config = getResources().getConfiguration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        if (refreshActivity) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    public void openBottomSheetDialog(Context cntxt, HashMap<String, String> openLang) {


        // Builds a title-less dialog from custom_training that offers three tutorial links as
        // radio buttons.
        final Dialog dialog = new Dialog(cntxt);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_training);
        radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_lang);
        radioGroup.setVisibility(View.VISIBLE);
        // The checked state is cleared before the listener is attached, so this reset does not
        // fire it.
        radioGroup.clearCheck();

        final RadioButton rb_adddriver = (RadioButton) dialog.findViewById(R.id.rb_adddriver);
        final RadioButton rb_addcab = (RadioButton) dialog.findViewById(R.id.rb_addcab);
        final RadioButton rb_fullfunctionality = (RadioButton) dialog.findViewById(R.id.rb_fullfunctionality);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener tests each button's checked state rather than checkedId. The first
                // checked button opens its link and closes the dialog; a change that leaves none
                // of the three checked does nothing.
                if (rb_fullfunctionality.isChecked()) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(fullfuntionality)));
                    dialog.dismiss();
                } else if (rb_adddriver.isChecked()) {

                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url_adddriver)));
                    dialog.dismiss();
                } else if (rb_addcab.isChecked()) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url_addcabwithdoc)));
                    dialog.dismiss();

                }
            }
        });
        dialog.show();
    }

    private void processFinish(String output) {
        // Does nothing when success is false. Otherwise the checks run in order: social linking
        // needed, then service type missing, then the five status flags, where any flag other than
        // "1" opens FirstApprovalActivity. A missing key or malformed body throws into the catch,
        // which reports VND-HOME-FN03.
        try {
            JSONObject jResult = new JSONObject(output);
            if (jResult.getBoolean("success")) {
                JSONObject object = jResult.getJSONObject("message");

                // Linking is checked first; the service-type prompt appears only when no linking
                // is required.
                if (object.getBoolean("vnd_social_link") == false && object.getBoolean("linking_required")) {
                    startActivity(new Intent(HomeActivity.this, SocialLinkingActivity.class));
                } else if (!object.getBoolean("isServiceType")) {

                    showAlert();

                } else {

                    is_agmt = object.getString("is_agmt");
                    is_doc = object.getString("is_doc");
                    is_car = object.getString("is_car");
                    is_driver = object.getString("is_driver");
                    is_memo_licence = object.getString("is_memo_licence");
                    // Only when all five flags are "1" is the agreement check considered; a single
                    // "0" goes to the first-approval screen instead.
                    if (is_agmt.equalsIgnoreCase("1") && is_doc.equalsIgnoreCase("1") && is_car.equalsIgnoreCase("1") && is_driver.equalsIgnoreCase("1") && is_memo_licence.equalsIgnoreCase("1")) {
                        long time = userSession.getDocAlertTime();
                        long milis = System.currentTimeMillis();
                        // Whole hours since the last recorded alert, rounded down by integer
                        // division. Trace: 2 h 59 min gives 10,740,000 ms, which becomes 2, and no
                        // check runs; a full 3 h gives 3, which is greater than 2, so at least
                        // three whole hours must pass.
                        long timediff = (milis - time) / 3600000;
                        // Also needs a "result" key at the top level of the response and the
                        // static IS_LOU_REQUIRED switch still true.
                        if (jResult.has("result") && timediff > 2 && IS_LOU_REQUIRED) {
                            proccedToCheckUnsignedCabs();
                        }
                    } else {
                        startActivity(new Intent(HomeActivity.this, FirstApprovalActivity.class));
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            Sentry.captureException(exp);
            ProgressDialogClass.getAlertErrorCode(this, "Status details response parsing error in home page", "VND-HOME-FN03");
        }
    }
    ///////////////////////////////////     LOU POP UP VERIFICATION     ///////////////////////////////////

    private void proccedToCheckUnsignedCabs() {
        // From here on, error codes built from home end in 2. The list is fetched only when
        // online; otherwise nothing happens and no dialog appears.
        home = 2;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestForLouUnsignedCabList("vendor/vehicle/louList?XDEBUG_SESSION_START=netbeans-xdebug", 0);
        }
    }

    private void volleyRequestForLouUnsignedCabList(String url, int method) {
        // Same request pattern as volleyRequest, but success goes to processCabListResponse and
        // the dashboard timer is not touched. Errors report VND-HOME-SE followed by home; if that
        // report throws, the fallback alert uses VND-HOME-FN03.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String urlNew = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, urlNew, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                breadcrumb = new Breadcrumb();
                breadcrumb.setData("lou list response", response);
                Sentry.addBreadcrumb(breadcrumb);
                ProgressDialogClass.DialogEnd();
                processCabListResponse(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ProgressDialogClass.DialogEnd();
                    ProgressDialogClass.exceptionProcessWithErrorCode(HomeActivity.this, error, "VND-HOME-SE" + home);
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogClass.DialogEnd();
                    Sentry.captureException(e);
                    ProgressDialogClass.getAlertErrorCode(HomeActivity.this, "Server Error in LOU cab list", "VND-HOME-FN03");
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

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlNew);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    private void processCabListResponse(String output) {
        try {
            // Parses the body with Gson into a JSONArrayParser of Cab. success false does nothing;
            // a null data list shows VND-HOME-FN04; any parsing exception shows VND-HOME-FN05. An
            // empty list reaches showPopUp, which shows nothing.
            JSONArrayParser<Cab> model = new Gson().fromJson(output, new TypeToken<JSONArrayParser<Cab>>() {
            }.getType());
            if (model.isSuccess()) {
                cabList = model.getData().getDataList();
                if (cabList != null) {
                    showPopUp(cabList);
                } else {
                    ProgressDialogClass.getAlertErrorCode(HomeActivity.this, "Server Error in LOU cab list", "VND-HOME-FN04");
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            Sentry.captureException(exp);
            ProgressDialogClass.getAlertErrorCode(HomeActivity.this, "Exception occured in LOU cab list", "VND-HOME-FN05");
        }
    }

    private void showPopUp(List<Cab> list) {
        // Starts the dialog chain at the first cab; an empty list opens no dialog.
        if (list.size() > 0) {
            showDialogForLouUnsignedCab(0, list.size());
        }
    }

    private void showDialogForLouUnsignedCab(int position, int lengthOfArrayList) {
        // Every call, including the one that runs past the end of the list, stamps the alert time,
        // so the next status response waits another three whole hours before checking again.
        userSession.setDocAlertTime(System.currentTimeMillis());
        // Closes the dialog from the previous step so that at most one agreement dialog is shown
        // at a time.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        // A position past the end ends the chain. Trace with three cabs where the user cancels
        // each one: positions 0, 1 and 2 show dialogs, and 3 stops.
        if (position < lengthOfArrayList) {
            View add_property_view = getLayoutInflater().inflate(R.layout.alert_lou_layout, null);
            Button btnSignLou = (Button) add_property_view.findViewById(R.id.btn_sign_lou);
            Button btnRemoveCab = (Button) add_property_view.findViewById(R.id.btn_remove_cab);
            TextView tvMessage = (TextView) add_property_view.findViewById(R.id.tvmessage);
            final ImageView ivCancelLou = (ImageView) add_property_view.findViewById(R.id.iv_cancel_lou);

            // Non-cancelable, so back and outside taps do nothing; one of the three controls must
            // be used.
            mDialog = new AlertDialog.Builder(HomeActivity.this).setCancelable(false).
                    setView(add_property_view)
                    .show();
            
            // The message resource is formatted with this cab's number.
            tvMessage.setText(getResources().getString(R.string.msgalert, cabList.get(position).getNumber()));

            // Signing opens the agreement screen for this cab's id and closes the dialog; the
            // chain does not continue after that.
            btnSignLou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, UpdateVehicleAgreementActivity.class);
                    intent.putExtra("vhc_id", String.valueOf(cabList.get(position).getId()));
                    startActivity(intent);
                    mDialog.dismiss();
                }
            });

            // Removing sends the unlink request. On success the list is fetched again and the
            // chain restarts from the first remaining cab.
            btnRemoveCab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCarFromList(String.valueOf(cabList.get(position).getId()));
                    mDialog.dismiss();
                }
            });
            ivCancelLou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel icon moves to the next cab, reading the bound from cabList's
                    // current size.
                    int index = cabList.indexOf(cabList.get(position));
                    mDialog.dismiss();
                    showDialogForLouUnsignedCab(index + 1, cabList.size());
                }
            });
        }

    }

    ///////////////////////////////////     DOCUMENT UPLOAD POP UP VERIFICATION     ///////////////////////////////////
    // entity type 1 = cab, 2 = driver; cab doc type 1 = insurance, 2 = RC, 3 = both
    private void proccedToCheckIncompletedDocs(JSONObject jResult, long time) throws JSONException {
        // Records the alert time only when the array has entries. Cabs get a document type from
        // the docs count: 2 means both papers (type 3), while 1 means insurance or RC depending on
        // which key is present. Drivers read a license value only when the count is 1. A missing
        // key throws JSONException out to the caller and no dialog opens.
        JSONArray jsonArray = jResult.getJSONArray("result");
        if (jsonArray.length() > 0) {
            userSession.setDocAlertTime(time);
            assignedButUnapprovedCabAndDriverArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ofObj = jsonArray.getJSONObject(i);
                AssignedButUnapprovedCabAndDriverData assignedButUnapprovedCabAndDriverData = new AssignedButUnapprovedCabAndDriverData();

                assignedButUnapprovedCabAndDriverData.setEntity_type(ofObj.getInt("entity_type"));
                assignedButUnapprovedCabAndDriverData.setEntity_id(ofObj.getInt("entity_id"));

                JSONObject objDocs = ofObj.getJSONObject("docs");
                JSONObject objDoc = objDocs.getJSONObject("doc");

                if (ofObj.getInt("entity_type") == 1) {
                    assignedButUnapprovedCabAndDriverData.setVhc_number(ofObj.getString("vhc_number"));
                    assignedButUnapprovedCabAndDriverData.setVht_model(ofObj.getString("vht_model"));
                    assignedButUnapprovedCabAndDriverData.setCar_type(ofObj.getString("car_type"));
                    assignedButUnapprovedCabAndDriverData.setExp_date(ofObj.getString("exp_date"));
                    assignedButUnapprovedCabAndDriverData.setVhc_insurance_exp_date(ofObj.getString("vhc_insurance_exp_date"));
                    assignedButUnapprovedCabAndDriverData.setVhc_reg_exp_date(ofObj.getString("vhc_reg_exp_date"));
                    assignedButUnapprovedCabAndDriverData.setCount(objDocs.getInt("count"));
                    // A count of 2 sets type 3, which makes the upload dialog ask for insurance
                    // first and RC afterwards for the same cab.
                    if (objDocs.getInt("count") == 2) {
                        assignedButUnapprovedCabAndDriverData.setCabDocType(3);
                        assignedButUnapprovedCabAndDriverData.setInsurance(objDoc.getInt("insurance"));
                        assignedButUnapprovedCabAndDriverData.setRc(objDoc.getInt("rc"));
                    } else if (objDocs.getInt("count") == 1) {
                        if (objDoc.has("insurance")) {
                            assignedButUnapprovedCabAndDriverData.setCabDocType(1);
                            assignedButUnapprovedCabAndDriverData.setInsurance(objDoc.getInt("insurance"));
                        } else if (objDoc.has("rc")) {
                            assignedButUnapprovedCabAndDriverData.setCabDocType(2);
                            assignedButUnapprovedCabAndDriverData.setRc(objDoc.getInt("rc"));
                        }
                    }
                } else if (ofObj.getInt("entity_type") == 2) {
                    assignedButUnapprovedCabAndDriverData.setDrv_name(ofObj.getString("drv_name"));
                    assignedButUnapprovedCabAndDriverData.setDrv_phone(ofObj.getString("drv_phone"));
                    assignedButUnapprovedCabAndDriverData.setDrv_lic_exp_date(ofObj.getString("drv_lic_exp_date"));
                    assignedButUnapprovedCabAndDriverData.setCount(objDocs.getInt("count"));
                    if (objDocs.getInt("count") == 1) {
                        assignedButUnapprovedCabAndDriverData.setLicense(objDoc.getInt("license"));
                    }
                }

                // Each entry is added in server order, and the upload dialogs visit them in that
                // order.
                assignedButUnapprovedCabAndDriverArrayList.add(assignedButUnapprovedCabAndDriverData);
            }

            if (assignedButUnapprovedCabAndDriverArrayList != null && assignedButUnapprovedCabAndDriverArrayList.size() > 0) {
                // Starts the upload chain at the first entry.
                checkNextCabOrDriverDocList(0, assignedButUnapprovedCabAndDriverArrayList.size());
            }
        }
    }

    private void showAlert() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(HomeActivity.this);
        dialog.setTitle(getResources().getString(R.string.please_update));
        dialog.setMessage(getResources().getString(R.string.alert_msg_new_option_service_type));
        dialog.setPositiveButton("Go", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent profile = new Intent(HomeActivity.this, ProfileActivityNew.class);
                startActivity(profile);
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    private void checkNextCabOrDriverDocList(int position, int lengthOfArrayList) {

        if (position < lengthOfArrayList) {
            if (assignedButUnapprovedCabAndDriverArrayList.get(position).getEntity_type() == 1) {
                openAlertDialogUploadCabDoc(assignedButUnapprovedCabAndDriverArrayList.get(position).getEntity_id() + "", position, lengthOfArrayList, assignedButUnapprovedCabAndDriverArrayList.get(position).getCabDocType());

            } else if (assignedButUnapprovedCabAndDriverArrayList.get(position).getEntity_type() == 2) {
                openAlertDialogUploadDriverDoc(assignedButUnapprovedCabAndDriverArrayList.get(position).getEntity_id() + "", position, lengthOfArrayList);
            }
        }
    }

    private void openAlertDialogUploadCabDoc(String entityId, int position, int lengthOfArrayList, int cabDocType) {
        // The layout holds both the insurance and RC sections, and the switch below hides one of
        // them. bitMap is cleared so a pick from an earlier dialog cannot satisfy this one's
        // Submit.
        bitMap = null;
        View add_property_view = getLayoutInflater().inflate(R.layout.dialog_upload_cab_doc, null);

        RelativeLayout rlLayoutRcBook = (RelativeLayout) add_property_view.findViewById(R.id.rl_layout_rc_book);
        RelativeLayout rlLayoutInsurance = (RelativeLayout) add_property_view.findViewById(R.id.rl_layout_insurance);

        final ImageView imgInsurance = (ImageView) add_property_view.findViewById(R.id.img_insurance);
        final LinearLayout ll_model=(LinearLayout) add_property_view.findViewById(R.id.ll_model);
        ll_model.setVisibility(View.VISIBLE);
        // Tapping either image records which ImageView the result should fill before the source
        // chooser opens.
        imgInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView = imgInsurance;
                openCameraOrGalleryChooseDialog();
            }
        });

        final ImageView imgRcBook = (ImageView) add_property_view.findViewById(R.id.img_rc_book);
        imgRcBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView = imgRcBook;
                openCameraOrGalleryChooseDialog();
            }
        });

        // Each date field opens a picker that writes its choice back into the same field.
        final TextView tvDateOfExpiry = (TextView) add_property_view.findViewById(R.id.tv_date_of_expiry);
        tvDateOfExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(tvDateOfExpiry);
            }
        });

        final TextView tvPurchaseDate = (TextView) add_property_view.findViewById(R.id.tv_purchase_date);
        tvPurchaseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(tvPurchaseDate);
            }
        });

        final TextView tvRegistrationExpiryDate = (TextView) add_property_view.findViewById(R.id.tv_registration_expiry_date);
        tvRegistrationExpiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(tvRegistrationExpiryDate);
            }
        });

        final TextView tvCabDoc = (TextView) add_property_view.findViewById(R.id.tv_header);
        final TextView tvCabType = (TextView) add_property_view.findViewById(R.id.tv_cab_type);
        final TextView tvCabModel = (TextView) add_property_view.findViewById(R.id.tv_cab_model);
        final TextView tvCabNumber = (TextView) add_property_view.findViewById(R.id.tv_cab_number);
        // Type and model are shown only when both are non-null; the numeric car type string is
        // turned into a label by getCabType.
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

        switch (cabDocType) {
            // Type 3 falls through to the insurance form. After insurance is submitted or skipped,
            // the entry's type is set to 2 and the same position reopens as the RC form.
            case 3:
            case 1:
                tvCabDoc.setText("Cab :  Insurance Paper");
                rlLayoutRcBook.setVisibility(View.GONE);
                // A null value or the literal text "null" leaves the field empty; otherwise the
                // server's yyyy-MM-dd value is shown as dd-MM-yyyy.
                if (assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_insurance_exp_date() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_insurance_exp_date().equalsIgnoreCase("null")) {
                    tvDateOfExpiry.setText(parseDateToddMMyyyy(assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_insurance_exp_date()));
                }
                break;

            case 2:
                rlLayoutInsurance.setVisibility(View.GONE);
                tvCabDoc.setText("Cab :  RC Paper");
                if (assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_reg_exp_date() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_reg_exp_date().equalsIgnoreCase("null")) {
                    tvRegistrationExpiryDate.setText(parseDateToddMMyyyy(assignedButUnapprovedCabAndDriverArrayList.get(position).getVhc_reg_exp_date()));
                }
                break;

            default:
                break;
        }

        // The positive button closes the dialog whatever happens in onClick. On a validation
        // failure the same position is opened again with a toast, so the user stays on this entry
        // until they submit or skip.
        new AlertDialog.Builder(HomeActivity.this)
                .setCancelable(false).setView(add_property_view)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        if (cabDocType == 3 ||
                                cabDocType == 1) {

                            // Insurance needs a picked image, an entity id and a non-blank expiry
                            // date.
                            if (bitMap != null && entityId != null && !tvDateOfExpiry.getText().toString().trim().equalsIgnoreCase("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("vhc_id", entityId);
                                    // The picker writes d-M-yyyy, and this call turns it into
                                    // yyyy-MM-dd for the server.
                                    jsonObject.put("vhc_insurance_exp_date", parseDateToyyyyMMdd(tvDateOfExpiry.getText().toString().trim()));

                                    // For type 3, true tells the upload callback to reopen this
                                    // entry as an RC form instead of moving on.
                                    if (cabDocType == 3) {
                                        imgUpload(1, jsonObject.toString(), position, lengthOfArrayList, true);
                                    } else {
                                        imgUpload(1, jsonObject.toString(), position, lengthOfArrayList, false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                checkNextCabOrDriverDocList(position, lengthOfArrayList);
                                Toast.makeText(HomeActivity.this, "Image and date field are mandatory!", Toast.LENGTH_SHORT).show();
                            }

                        } else if (cabDocType == 2) {
                            // RC needs a picked image plus both the purchase date and the
                            // registration expiry date.
                            if (bitMap != null && entityId != null && !tvPurchaseDate.getText().toString().trim().equalsIgnoreCase("") &&
                                    !tvRegistrationExpiryDate.getText().toString().trim().equalsIgnoreCase("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("vhc_id", entityId);
                                    jsonObject.put("vhc_dop", parseDateToyyyyMMdd(tvPurchaseDate.getText().toString().trim()));
                                    jsonObject.put("vhc_reg_exp_date", parseDateToyyyyMMdd(tvRegistrationExpiryDate.getText().toString().trim()));

                                    // Sends the image under the RC part name with vhc_dop and
                                    // vhc_reg_exp_date.
                                    imgUpload(2, jsonObject.toString(), position, lengthOfArrayList, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Sentry.captureException(e);
                                }
                            } else {
                                checkNextCabOrDriverDocList(position, lengthOfArrayList);
                                Toast.makeText(HomeActivity.this, "Image and date fields are mandatory!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNeutralButton("Skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Skipping the insurance half of type 3 still leaves RC to ask for, so the
                        // type changes to 2 and the same position reopens; skipping type 1 or 2
                        // moves to the next entry.
                        if (cabDocType == 3) {
                            assignedButUnapprovedCabAndDriverArrayList.get(position).setCabDocType(2);
                            checkNextCabOrDriverDocList(position, lengthOfArrayList);
                        } else if (cabDocType == 1 || cabDocType == 2) {
                            checkNextCabOrDriverDocList(position + 1, lengthOfArrayList);
                        }
                    }
                }).show();
    }

    private void openAlertDialogUploadDriverDoc(String entityId, int position, int lengthOfArrayList) {
        // Same flow as the cab dialog with one image, an expiry date and a typed licence number;
        // bitMap is cleared so a new pick is needed.
        bitMap = null;
        View add_property_view = getLayoutInflater().inflate(R.layout.dialog_upload_driver_doc, null);
        final EditText edt_license_number=(EditText) add_property_view.findViewById(R.id.edt_license_number);

        final ImageView imgInsurance = (ImageView) add_property_view.findViewById(R.id.img_license);
        imgInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView = imgInsurance;
                openCameraOrGalleryChooseDialog();
            }
        });

        final TextView tvDateOfLicenseExpiry = (TextView) add_property_view.findViewById(R.id.tv_date_of_license_expiry);
        tvDateOfLicenseExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(tvDateOfLicenseExpiry);
            }
        });

        final TextView tvDriverDoc = (TextView) add_property_view.findViewById(R.id.tv_header);
        final TextView tvDriverName = (TextView) add_property_view.findViewById(R.id.tv_driver_name);
        final TextView tvDriverNumber = (TextView) add_property_view.findViewById(R.id.tv_driver_number);

        tvDriverDoc.setText("Driver :  Licence");

        // Name and phone fall back to NA when null or the literal text "null"; the phone is shown
        // with a +91 prefix.
        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_name() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_name().equalsIgnoreCase("null")) {
            tvDriverName.setText(assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_name());
        } else {
            tvDriverName.setText("NA");
        }
        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_phone() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_phone().equalsIgnoreCase("null")) {
            tvDriverNumber.setText("+91 " + assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_phone());
        } else {
            tvDriverNumber.setText("NA");
        }
        if (assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_lic_exp_date() != null && !assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_lic_exp_date().equalsIgnoreCase("null")) {
            tvDateOfLicenseExpiry.setText(parseDateToddMMyyyy(assignedButUnapprovedCabAndDriverArrayList.get(position).getDrv_lic_exp_date()));
        }


        new AlertDialog.Builder(HomeActivity.this).
                setCancelable(false).setView(add_property_view).
                setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Needs the image, entity id, a non-blank expiry date and a non-empty
                        // licence number; the number is trimmed when it goes into the JSON.
                        if (bitMap != null && entityId != null && !tvDateOfLicenseExpiry.getText().toString().trim().equalsIgnoreCase("")&&
                                !edt_license_number.getText().toString().equalsIgnoreCase("")) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("drv_id", entityId);
                                jsonObject.put("drv_lic_exp_date", parseDateToyyyyMMdd(tvDateOfLicenseExpiry.getText().toString().trim()));
                                jsonObject.put("drv_lic_number", edt_license_number.getText().toString().trim());

                                // Driver uploads never carry a second image, so success always
                                // moves to the next entry.
                                imgUpload(3, jsonObject.toString(), position, lengthOfArrayList, false);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            checkNextCabOrDriverDocList(position, lengthOfArrayList);
                            Toast.makeText(HomeActivity.this, "Image and all fields are mandatory!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNeutralButton("Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Skip moves straight to the next entry.
                checkNextCabOrDriverDocList(position + 1, lengthOfArrayList);
            }
        }).show();
    }

    private void openDatePicker(final TextView txtDate) {
        // Opens on today's date and writes day-month-year without zero padding, adding 1 to the
        // zero-based month. Trace: day 5 with month index 2 writes 5-3- followed by the year,
        // which parseDateToyyyyMMdd still parses because the pattern's numeric fields accept
        // single digits.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker decoyDatePicker, int year, int month, int day) {
                txtDate.setText(day + "-" + (month + 1) + "-" + year);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    public void openCameraOrGalleryChooseDialog() {
        // The index of the tapped item is passed on as the request code, which onActivityResult
        // uses to tell the two sources apart.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // request code 0 = gallery, 1 = camera
                switch (position) {
                    case 0:
                        getGalleryIntent(0);

                        break;
                    case 1:
                        getCameraIntent(1);
                        break;
                }
            }
        });
        builder.show();
    }

    private void getGalleryIntent(int requestCode) {
        // Runs only when AppData.checkPermission passes; otherwise it asks for permissions and the
        // user has to pick again. A unique target path under the external storage directory is
        // recorded in savedImagePath before the picker starts, so the compression step in
        // onActivityResult has somewhere to write.
        if (AppData.checkPermission(HomeActivity.this)) {
            final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            String path = "gozo_Admin";
            File direct = new File(Environment.getExternalStorageDirectory(), path + "/cydetia_image");
            direct.mkdirs();

            // The name joins the date number, the time number and Math.random(). Trace: at
            // 14:05:09 the time part is 140509, so two picks in the same second differ only by the
            // random suffix.
            String currentTime = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File file = new File(direct, currentTime + ".jpg");

            savedImagePath = file.getAbsolutePath();
            uriSavedImage = Uri.fromFile(file);
            startActivityForResult(intent, requestCode);
        } else {
            requestPermission();
        }
    }

    private void getCameraIntent(int requestCode) {
        // Also needs permission first. The camera writes its full-size photo to the file given in
        // EXTRA_OUTPUT, which is why onActivityResult decodes savedImagePath rather than reading
        // the returned intent.
        if (AppData.checkPermission(HomeActivity.this)) {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            String path = "gozo_Admin";
            File direct = new File(Environment.getExternalStorageDirectory(), path + "/cydetia_image");
            direct.mkdirs();

            String currentTime = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File file = new File(direct, currentTime + ".jpg");
            savedImagePath = file.getAbsolutePath();
            // Before API 24 a file URI is passed. From API 24, a file URI shared with another app
            // raises FileUriExposedException, so a FileProvider content URI with authority package
            // name plus ".provider" is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uriSavedImage = Uri.fromFile(file);
            } else {

                uriSavedImage = FileProvider.getUriForFile(HomeActivity.this, getPackageName() + ".provider", file);
            }
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uriSavedImage);

            startActivityForResult(intent, requestCode);
        } else {
            requestPermission();
        }
    }

    private String getCurrentTime() {
        // Packs the time as hour, minute and second digits. Trace: 09:05:07 gives 9*10000 + 5*100
        // + 7 = 90507, with no leading zero.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        return String.valueOf(hour * 10000 + min * 100 + sec);
    }

    private String getTodaysDate() {
        // Packs year, month and day the same way. Calendar months start at 0, so 1 is added and
        // January contributes 100.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDate = calendar.get(Calendar.DATE);

        return String.valueOf(currentYear * 10000 + currentMonth * 100 + currentDate);
    }

    private String getRealPathFromURI(Uri contentUri) {
        // A null cursor falls back to the URI's own path. Otherwise it returns the DATA column of
        // the first row, and the cursor is closed in finally even when that lookup throws.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    private void requestPermission() {
        // Asks for camera, write storage and read storage together under request code 123, which
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,},
                123);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only shows a toast when the first two results in request order, camera and write
        // storage, are not both granted; the pick that triggered the request is not retried.
        switch (requestCode) {
            case 123:

                if (grantResults.length > 0) {
                    boolean ReadCameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadExternalStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!ReadCameraAccepted || !ReadExternalStorageAccepted) {
                        Toast.makeText(HomeActivity.this, "Please Grant All Permission !", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled pick, shows error code
        // VND-HOME-F1 because fnhome has just been reset to 1.
        super.onActivityResult(requestCode, resultCode, data);
        fnhome = 1;
        if (resultCode == RESULT_OK) {

            Uri returnedUri = null;
            // For a gallery pick, the returned intent carries the chosen image's URI; the camera
            // may return no data at all.
            if (data != null) {
                try {
                    returnedUri = data.getData();
                    getRealPathFromURI(returnedUri);
                } catch (Exception r) {
                    r.printStackTrace();
                    Sentry.captureException(r);
                }
            }

            Bitmap thumbnail = null;

            switch (requestCode) {
                case 1:
                    try {
                        // Decodes a subsampled preview of the photo at savedImagePath at about 100
                        // by 100. Setting bitMap is what lets the upload dialog's Submit pass its
                        // check.
                        thumbnail = ImageCaptureLayout.decodeSampledBitmapFromPath(savedImagePath, 100, 100);
                        bitMap = thumbnail;
                        imgType = 1;
                        imageView.setImageBitmap(thumbnail);

                    } catch (Exception exp) {
                        exp.printStackTrace();
                        Sentry.captureException(exp);
                    }

                    break;
                case 0:
                    try {

                        // Compresses the picked image into savedImagePath, so the upload sends the
                        // compressed file, and decodes that file for the preview.
                        ImageCompress imageCompress = new ImageCompress(HomeActivity.this);
                        String compressedImgPath = imageCompress.compressImageNew(returnedUri, savedImagePath);
                        Uri selectedImage = Uri.parse(new File(compressedImgPath).toString());
                        thumbnail = BitmapFactory.decodeFile(getRealPathFromURI(selectedImage));
                        bitMap = thumbnail;
                        imgType = 0;
                        imageView.setImageBitmap(thumbnail);

                    } catch (Exception exp) {
                        exp.printStackTrace();
                        Sentry.captureException(exp);
                    }
                    break;
                default:
                    break;
            }

        } else {
            ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-HOME-F" + fnhome);
        }
    }

    // apiType 1 = cab insurance, 2 = cab RC, 3 = driver licence
    private void imgUpload(int apiType, String jsonData, int position, int lengthOfArrayList, boolean isMultipleImageInEntity) {
        // Wraps jsonData as a string under "data" in an outer object, so the server gets the inner
        // JSON as escaped text, and stores the result as the shared "data" param that getParams
        // returns. Types 1 and 2 go to the vehicle edit endpoint and differ only in the file part
        // name; type 3 adds licence fields and goes to the driver edit endpoint.
        try {
            File saveUploadFile = new File(savedImagePath);

            // Offline, the same entry opens again with a toast so the user can retry or skip.
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();


                JSONObject obj = new JSONObject();
                if (apiType == 1) {
                    obj.put("data", jsonData);
                    obj.put("vehiclePic", "2");

                    String jsonString = obj.toString();
                    oHttpVendorClient.setParam("data", jsonString);

                    // Method 1 is Volley's POST code; the file goes under the part name
                    // "insurance".
                    volleyRequestImgUpload("vendor/vehicle/edit1?XDEBUG_SESSION_START=netbeans-xdebug", 1, saveUploadFile, "insurance", position, lengthOfArrayList, isMultipleImageInEntity);
                } else if (apiType == 2) {
                    obj.put("data", jsonData);
                    obj.put("vehiclePic", "2");

                    String jsonString = obj.toString();
                    oHttpVendorClient.setParam("data", jsonString);

                    volleyRequestImgUpload("vendor/vehicle/edit1?XDEBUG_SESSION_START=netbeans-xdebug", 1, saveUploadFile, "reg_certificate", position, lengthOfArrayList, isMultipleImageInEntity);
                } else if (apiType == 3) {
                    obj.put("data", jsonData);
                    obj.put("license_name", saveUploadFile.getName());
                    obj.put("doc_type", "5");
                    obj.put("doc_subtype", "license");
                    obj.put("driverPic", "2");

                    String jsonString = obj.toString();
                    oHttpVendorClient.setParam("data", jsonString);

                    // Driver licence upload with part name "license" and the file's own name also
                    // sent as license_name.
                    volleyRequestImgUpload("vendor/driver/edit1", 1, saveUploadFile, "license", position, lengthOfArrayList, isMultipleImageInEntity);
                }

            } else {
                checkNextCabOrDriverDocList(position, lengthOfArrayList);
                Toast.makeText(this, "Internet not available!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            Sentry.captureException(exp);
        }
    }

    // Sends the image as a multipart request together with the other params.
    private void volleyRequestImgUpload(String url, int method, final File saveUploadFile, final String imgName,
                                        int position, int lengthOfArrayList, boolean isMultipleImageInEntity) {

        // Success with "success": true shows a toast and then reopens this entry as RC or moves to
        // the next one, depending on isMultipleImageInEntity. A false flag reopens this entry. A
        // body that is not JSON, or a network error, only closes the spinner, and the chain stops
        // there.
        String urlImg = oHttpEIClient.getHostUrl(method, url);
        ProgressDialogClass.DialogShow_Spin(HomeActivity.this, "Loading...");
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, urlImg, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                ProgressDialogClass.DialogEnd();

                // The body bytes are decoded with the platform's default charset.
                String resultResponse = new String(response.data);
                try {
                    Log.d("TAG", "Image Upload Response : " + resultResponse);
                    JSONObject result = new JSONObject(resultResponse);

                    if (result.optBoolean("success") == true) {
                        Toast.makeText(HomeActivity.this, "Submitted Successfully.", Toast.LENGTH_SHORT).show();

                        if (isMultipleImageInEntity) {
                            assignedButUnapprovedCabAndDriverArrayList.get(position).setCabDocType(2);
                            checkNextCabOrDriverDocList(position, lengthOfArrayList);
                        } else {
                            checkNextCabOrDriverDocList(position + 1, lengthOfArrayList);
                        }

                    } else {
                        checkNextCabOrDriverDocList(position, lengthOfArrayList);
                        Toast.makeText(HomeActivity.this, "Image Upload Failed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    Sentry.captureException(exp);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    Toast.makeText(HomeActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    ProgressDialogClass.DialogEnd();
                } catch (Exception u) {
                    u.printStackTrace();
                    Sentry.captureException(u);
                }
            }
        }) {


            @Override
            protected Map<String, String> getParams() {

                return oHttpVendorClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Reads the whole file into memory as one image/jpeg part. If reading fails, the
                // map stays empty and the request goes out without the file.
                Map<String, DataPart> params = new HashMap<>();

                try {
                    if (saveUploadFile != null) {
                        try (FileInputStream fstrm = new FileInputStream(saveUploadFile)) {
                            byte[] data = IOUtils.toByteArray(fstrm);
                            params.put(imgName, new DataPart(saveUploadFile.getName(), data, "image/jpeg"));
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    Sentry.captureException(exp);
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();

            }
        };

        // Uses a 30000 retry-policy value, larger than the 5000 of the string requests, and the
        // app-wide VolleySingleton queue instead of the certificate-based queue.
        multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        //adding the request to volley
        VolleySingleton.getInstance(HomeActivity.this).addToRequestQueue(multipartRequest);

    }

    public String parseDateToddMMyyyy(String time) {
        // Converts a server yyyy-MM-dd date to dd-MM-yyyy for display: a value for the 5th of
        // March becomes 05-03 followed by the year. Returns null when parsing fails.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
        return str;
    }

    public String parseDateToyyyyMMdd(String time) {
        // Reverse of parseDateToddMMyyyy for the server; it accepts the unpadded day and month
        // that openDatePicker writes and returns them padded. Returns null when parsing fails.
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending timer tick so the loop stops while the screen is not visible; onResume
        // starts it again when online.
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Closes any spinner still shown by a pending request before the activity is torn down.
        ProgressDialogClass.DialogEnd();
        super.onDestroy();

    }


    public void removeCarFromList(String vhc_id) {
        // Sets vhc_id on the shared client params, which the request's getParams returns, and
        // leaves a breadcrumb with the id. Offline, nothing is sent and the agreement dialog has
        // already closed.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("vhc_id", vhc_id);
            breadcrumb = new Breadcrumb();
            breadcrumb.setData("remove loulist request", vhc_id);
            Sentry.addBreadcrumb(breadcrumb);
            volleyRequestToUnlinkCab("vendor/vehicle/unlinkVendorVehicle", 1);
        }
    }

    private void volleyRequestToUnlinkCab(String url, int method) {
        // On success the body goes to processRemoveCabFromList; an exception there only ends the
        // spinner and is logged. Errors go to the vendor client's exceptionProcess and leave a
        // breadcrumb with the error message.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String urlNew = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, urlNew, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    breadcrumb = new Breadcrumb();
                    breadcrumb.setData("remove loulist response", response);
                    Sentry.addBreadcrumb(breadcrumb);
                    ProgressDialogClass.DialogEnd();
                    processRemoveCabFromList(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogClass.DialogEnd();
                    Sentry.captureException(e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                oHttpVendorClient.exceptionProcess(error);
                breadcrumb = new Breadcrumb();
                breadcrumb.setData("remove loulist error listener", error.getMessage());
                Sentry.addBreadcrumb(breadcrumb);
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

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlNew);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    public void processRemoveCabFromList(String output) {
        // On success the cab list is fetched again, which restarts the agreement chain from the
        // first remaining cab. A false success flag only shows a toast, and the chain does not
        // continue.
        try {
            JSONObject jResult = new JSONObject(output);
            if (jResult.getBoolean("success")) {
                AppUtils.showToast(this, "Cab removed successfully.");

                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    volleyRequestForLouUnsignedCabList("vendor/vehicle/louList?XDEBUG_SESSION_START=netbeans-xdebug", 0);
                }
            } else {
                AppUtils.showToast(this, "Something went wrong please try again!");
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            Sentry.captureException(exp);
        }
    }


    @Override
    public void onClick(View v) {
        // The tapped button gets the solid selected colours, the other two get the border
        // drawable, and only the matching frame stays visible.
        switch (v.getId()) {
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

            // Any other clicked view only makes the first frame visible, without changing the
            // button styling.
            default:
                fram_One.setVisibility(View.VISIBLE);
                break;
        }
    }

    ////////////////////  method for directly redirect to Another  installed package or app through its package name.
    public void startNewActivity(Context context, String packageName) {
        // FLAG_ACTIVITY_NEW_TASK lets the call work from a context that is not an activity. If
        // nothing can handle the store URI, startActivity throws ActivityNotFoundException, which
        // my_drive catches.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // not installed: open the store page instead
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void runTimer() {

        // Uses the shared timer Handler; any loop already posted is removed first.
        final Handler handler = timerHandler;
        handler.removeCallbacksAndMessages(null);

        // Call the post() method,
        // passing in a new Runnable.
        // The post() method processes
        // code without a delay,
        // so the code in the Runnable
        // will run almost immediately.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (running) {
                    // Splits the count into h:mm:ss. Trace: 3725 seconds gives 3725/3600 = 1 hour,
                    // (3725 % 3600)/60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 1:02:05.
                    int hours = seconds / 3600;
                    int minutes = (seconds % 3600) / 60;
                    int secs = seconds % 60;

                    // Format the seconds into hours, minutes,
                    // and seconds.
                    String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours,
                            minutes, secs);

                    // Set the text view text.
                    time_view.setText(time);
                    seconds++;
                } else {
                    // After onClickReset, each tick blanks the label instead of showing a time.
                    time_view.setText("");
                }
                // Post the code again
                // with a delay of 1 second.
                handler.postDelayed(this, 1000);
            }
        });

    }

    public void onClickReset() {
        // Called from both status callbacks. The count stops and goes back to zero, but the loop
        // keeps ticking and clears the label until onStop removes it.
        running = false;
        seconds = 0;
    }

    private String getCabType(int type) {
        // Turns the server's numeric car type into a display label for the cab upload dialog.
        // Codes 1 to 9 and 11 have labels; 10 and any other value give NA.
        String cabType = "NA";
        switch (type) {
            case 1:
                cabType = "Compact";
                break;

            case 2:
                cabType = "SUV";
                break;

            case 3:
                cabType = "Sedan";
                break;

            case 4:
                cabType = "Tempo Traveller";
                break;

            case 5:
                cabType = "Assured Dzire";
                break;

            case 6:
                cabType = "Assured Innova";
                break;
            case 7:
                cabType = "Tempo Traveller (9 Seater)";
                break;
            case 8:
                cabType = "Tempo Traveller (12 Seater)'";
                break;
            case 9:
                cabType = "Tempo Traveller (15 Seater)";
                break;
            case 11:
                cabType = "Flexxi Sedan";
                break;
            default:
                break;

        }
        return cabType;
    }

}
