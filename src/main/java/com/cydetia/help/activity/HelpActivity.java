/*
 * Shows the partner support numbers and dials the tapped one directly with ACTION_CALL. A tap
 * stores the number in currentNo and checks CALL_PHONE. If the permission is missing, it is
 * requested with code 1, and onRequestPermissionsResult dials currentNo once it is granted or
 * shows a toast on denial.
 */
package com.cydetia.help.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.vendor.R;

import net.simonvt.menudrawer.MenuDrawer;

public class HelpActivity extends BaseActivity {
    TextView tv_call, tv_call2;
    ImageView iv_call;

    public MenuDrawer mMenuDrawer;
    ImageButton menubar;
    LinearLayout ll_logout, ll_Myprofile;
    TextView menu_tvname;

    String strzone_phone;
    /**
     * Number dialled after a permission grant. It starts as the vendor_contact3 string and is
     * overwritten by each tap before the permission check.
     */
    private String currentNo = "";

    /**
     * Must run before any view lookup, because the drawer supplies the content view.
     */
    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_help);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        TextView header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(" Partner Support");
        tv_call = findViewById(R.id.tv_call);
        tv_call2 = findViewById(R.id.tv_call2);
        iv_call = findViewById(R.id.iv_call);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back from this screen always opens the home screen.
        Intent inte = new Intent(HelpActivity.this, HomeActivity.class);
        startActivity(inte);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        initializeView();
        initBase(this);
        currentNo = getString(R.string.vendor_contact3);


        menubar.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });

        tv_call.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event returns true so the view keeps receiving the gesture, and only the
                // final ACTION_UP triggers a call, once per tap.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                // Saved before the check so the permission callback dials this number rather than
                // the default.
                currentNo = tv_call.getText().toString();
                if (isPermissionGranted()) {
                    call_action(tv_call.getText().toString());
                }

                return true;
            }
        });

        tv_call2.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                currentNo = tv_call2.getText().toString();
                if (isPermissionGranted()) {
                    call_action(tv_call2.getText().toString());
                }

                return true;
            }
        });

    }


    @Override
    public void call_action(String currentno) {
        // The second permission check makes dialing a no-op without CALL_PHONE, since starting
        // ACTION_CALL without it throws SecurityException. The tel: URI is built from the text as
        // shown.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + currentno));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);

    }


    @Override
    public boolean isPermissionGranted() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted");
            return true;
        } else {

            Log.v("TAG", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // grantResults can be empty when the request is interrupted, so the length check
                // comes before reading the first result.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_action(currentNo);
                } else {
                    Toast.makeText(getApplicationContext(), "Call Permission denied!", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
        }
    }


}
