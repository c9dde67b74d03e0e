/*
 * Shows the partner support screen inside the shared menu drawer and lets the user phone either
 * listed number by tapping it. A tap stores the number in currentNo and dials at once if
 * CALL_PHONE is granted. Otherwise it asks for the permission with request code 1, and
 * onRequestPermissionsResult dials currentNo once the permission is granted. Back returns to
 * HomeActivity.
 */
package com.cydetia.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cydetia.activity.BaseActivity;
import com.cydetia.vendor.R;

import net.simonvt.menudrawer.MenuDrawer;

public class HelpActivity extends BaseActivity {

    public MenuDrawer mMenuDrawer;
    TextView tv_call, tv_call2;
    ImageView iv_call;
    ImageButton menubar;
    String strzone_phone;
    TextView menu_tvname;
    LinearLayout ll_Myprofile;
    LinearLayout ll_logout;
    /**
     * Number to dial after the permission reply; it starts as the vendor_contact3 string and is
     * replaced by each tap.
     */
    private String currentNo = "";

    /**
     * The drawer must be attached and given its content before the findViewById calls, which
     * search that layout.
     */
    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_help);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        /*----------------Header setup--------------------*/
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        TextView headertView = (TextView) this.findViewById(R.id.header_tv_title);
        headertView.setVisibility(View.VISIBLE);
        headertView.setText(" Partner Support");
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_call2 = (TextView) findViewById(R.id.tv_call2);
        iv_call = (ImageView) findViewById(R.id.iv_call);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it opens HomeActivity and finishes, so back leads to
        // the home screen.
        super.onBackPressed();

        // navigate to dashboard activity
        Intent i = new Intent(HelpActivity.this, HomeActivity.class);
        startActivity(i);
        this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        initializeView();
        initBase(this);

        currentNo = getString(R.string.vendor_contact3);

        // Opens the menu on any touch event and consumes it.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });

        tv_call.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Every event is consumed, but only the finger lifting acts, so one tap dials
                // once.
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                // Saved before the permission check so the permission callback knows which number
                // to dial.
                HelpActivity.this.currentNo = tv_call.getText().toString();
                if (isPermissionGranted()) {
                    call_action(tv_call.getText().toString());
                }
                return true;
            }

        });
        tv_call2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                HelpActivity.this.currentNo = tv_call2.getText().toString();
                if (isPermissionGranted()) {
                    call_action(tv_call2.getText().toString());
                }
                return true;
            }

        });
    }

    @Override
    public void call_action(String str) {

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + str));
        // Rechecked because onRequestPermissionsResult also calls this method.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // without the call permission nothing is dialed
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Returns true when CALL_PHONE is held; otherwise it starts the system request with code 1 and
     * returns false, leaving the call to onRequestPermissionsResult.
     */
    @Override
    public boolean isPermissionGranted() {
        if (checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted");
            return true;
        } else {
            Log.v("TAG", "Permission is revoked");
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_action(currentNo);
                } else {
                    Toast.makeText(getApplicationContext(), "Call Permission denied!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

}
