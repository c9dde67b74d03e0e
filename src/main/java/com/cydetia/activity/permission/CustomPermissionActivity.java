/*
 * Shows a permission screen with location, media and overlay rows. Each row is swapped for its
 * granted-state row once PermissionUtil reports the grant. The permissions that must be held come
 * from Intent extras, with a default set if none are given. Taps start the matching request, and
 * both result callbacks re-run refreshView. refreshView updates the rows and closes the screen
 * once everything required is held.
 */
package com.cydetia.activity.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.PermissionUtil;
import com.cydetia.activity.SplashScreenActivity;
import com.cydetia.vendor.R;

public class CustomPermissionActivity extends AppCompatActivity implements View.OnClickListener {

    public Context mContext;
    public Dialog d;
    public LinearLayout ll_click_location, ll_click_media;
    private LinearLayout ll_click_location_after, ll_click_media_after, ll_click_headsup, ll_click_headsup_after;
    private PermissionUtil permissionUtil;
    /**
     * Permission names that must all be granted before the screen closes itself.
     */
    String[] requiredPermission;
    boolean requiredOverlay = false;
    /**
     * Intent extra keys read in onCreate: a String array of permissions and a boolean for the
     * overlay.
     */
    public static final String requiredPermissionProperty = "requiredPermission";
    public static final String requiredOverlayProperty = "requiredOverlay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_permission_dialog);
        GLogger.init(this);
        this.mContext = this;
        permissionUtil = PermissionUtil.getInstance(this);
        requiredPermission = getIntent().getStringArrayExtra(requiredPermissionProperty);
        if (requiredPermission == null) {
            // With no array extra, the screen requires background location, images and camera, and
            // the overlay defaults to required.
            requiredPermission = new String[] {
                    PermissionUtil.getBackgroundLocationProperty(),
                    PermissionUtil.getImageProperty(),
                    Manifest.permission.CAMERA};
            requiredOverlay = true;
        }
        // The boolean extra overrides either default. An array passed without it leaves the
        // overlay not required, while no array and no boolean keeps it required.
        requiredOverlay = getIntent().getBooleanExtra(requiredOverlayProperty, requiredOverlay);

        ll_click_location = (LinearLayout) findViewById(R.id.ll_click_location);
        ll_click_media = (LinearLayout) findViewById(R.id.ll_click_media);
        ll_click_location_after = (LinearLayout) findViewById(R.id.ll_click_location_after);
        ll_click_media_after = (LinearLayout) findViewById(R.id.ll_click_media_after);

        ll_click_headsup = (LinearLayout) findViewById(R.id.ll_click_headsup);
        ll_click_headsup_after = (LinearLayout) findViewById(R.id.ll_click_headsup_after);

        ll_click_location.setOnClickListener(this);
        ll_click_location_after.setOnClickListener(this);
        ll_click_media.setOnClickListener(this);
        ll_click_media_after.setOnClickListener(this);
        ll_click_headsup.setOnClickListener(this);
        ll_click_headsup_after.setOnClickListener(this);

        // Checks once at start, so a screen opened with everything already granted closes at once.
        refreshView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Foreground location is requested first, and only a tap made while it is held asks for
        // background location. The after rows have listeners but no branch here, so tapping them
        // does nothing.
        if (id == R.id.ll_click_location) {
            if (! permissionUtil.hasLocation()) {
                permissionUtil.requestLocation();
            } else {
                permissionUtil.requestBackgroundLocation();
            }
        } else if (id == R.id.ll_click_headsup) {
            permissionUtil.requestOverlay();
        } else if (id == R.id.ll_click_media) {
            permissionUtil.requestMedia();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Row swaps go one way only: a grant hides the request row, but nothing here shows it again.
     * Every refresh ends with the auto-close check.
     */
    private void refreshView() {
        //Checking Location Access
        if (permissionUtil.hasBackgroundLocation()) {
            ll_click_location_after.setVisibility(View.VISIBLE);
            ll_click_location.setVisibility(View.GONE);
        }
        //Checking Media Access
        if (permissionUtil.hasMedia()) {
            ll_click_media_after.setVisibility(View.VISIBLE);
            ll_click_media.setVisibility(View.GONE);
        }
        //Checking Overlay
        if (permissionUtil.hasOverlay()) {
            ll_click_headsup_after.setVisibility(View.VISIBLE);
            ll_click_headsup.setVisibility(View.GONE);
        }

        AutoCloseActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks grants after a started screen returns, so changes made there update the rows
        // and can close this screen.
        refreshView();
    }

    protected void closeActivity () {
        if (getCallingActivity() != null) {
            // RESULT_FIRST_USER + 1 gives result code 2, and the empty Intent carries no data.
            setResult(RESULT_FIRST_USER + 1, new Intent());
        } else {
            startActivity(new Intent(this, SplashScreenActivity.class));
        }
        finish();
    }

    protected void AutoCloseActivity() {
        // Closes only when every required permission is held and the overlay is either not
        // required or granted.
        if (requiredPermission != null && permissionUtil.hasPermissions(requiredPermission) && (!requiredOverlay || permissionUtil.hasOverlay())) {
            closeActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshView();
        // After a location request, a foreground-only grant leads straight into the background
        // location request.
        if ( requestCode == PermissionUtil.PERM_LOCATION ) {
            if (permissionUtil.hasLocation() && ! permissionUtil.hasBackgroundLocation()) {
                permissionUtil.requestBackgroundLocation();
            }
        }
    }
}
