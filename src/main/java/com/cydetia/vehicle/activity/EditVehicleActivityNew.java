/*
 * Shows the cab edit screen: the same drawer layout as AddVehicleFragmentActivity, with
 * MycabEditFragment or LouUploadFragment in the fragment_vehicle container. onCreate adds
 * MycabEditFragment only on a fresh launch. After the activity is recreated, it points fr at the
 * fragment the system restored instead of adding a new one. selectFrag replaces the content when a
 * tab is chosen, and back closes the activity.
 */
package com.cydetia.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseFragmentActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.vehicle.fragments.LouUploadFragment;
import com.cydetia.vehicle.fragments.MycabEditFragment;
import com.cydetia.vendor.R;

import net.simonvt.menudrawer.MenuDrawer;

public class EditVehicleActivityNew extends BaseFragmentActivity {
    private RadioGroup radGrp;
    TextView header_tv_title;
    Fragment fr;
    public RadioButton personal, documents;
    private boolean isVehicleBeingAdded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GLogger.init(this);
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.edit_vehicle_layout);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        initBase(this);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        personal = (RadioButton) findViewById(R.id.personal);
        documents = (RadioButton) findViewById(R.id.documents);
        radGrp = (RadioGroup) findViewById(R.id.radGrp);
        menubar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // If no view has focus, getCurrentFocus() returns null; the exception this
                    // causes is caught and logged, and the drawer is already open by then.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    GLogger.error(e);
                }

            }
        });


        // Adding the fragment only when there is no saved state keeps the fragment the system
        // restored after recreation, along with its input, instead of stacking a new one on top.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // A fresh launch starts with MycabEditFragment and an empty arguments bundle, whatever
            // extras the intent carries.
            fr = new MycabEditFragment();

            Bundle bundle = new Bundle();
            fr.setArguments(bundle);

            fragmentTransaction.replace(R.id.fragment_vehicle, fr);

            fragmentTransaction.commit();
        } else {
            // After recreation, fr is pointed at the restored fragment instead of a new,
            // unattached instance.
            fr = getSupportFragmentManager().findFragmentById(R.id.fragment_vehicle);
        }

    }

    @Override
    public void home(View view) {
        startActivity(new Intent(EditVehicleActivityNew.this, HomeActivity.class));
        finish();

    }

    /**
     * The view is compared by identity with the personal button; any other view shows
     * LouUploadFragment. A new fragment is created on each call, and the replacement is not added
     * to the back stack.
     */
    public void selectFrag(View view) {
        BaseFragment fragment;
        if (view == findViewById(R.id.personal)) {
            fragment = new MycabEditFragment();
        } else {
            fragment = new LouUploadFragment();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_vehicle, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of calling super.onBackPressed(), so back never
        // steps through fragment changes first.
        finish();
    }

}
