/*
 * Shows the cab details form inside a menu-drawer screen, with one fragment at a time in the
 * fragment_vehicle container. onCreate inflates the layout into the drawer and wires the menu
 * button. It then sets up the header by whether the intent carries newCab: with it the tab
 * RadioGroup is hidden and the title reads "Cab Info", and without it the two tabs get their
 * labels. AddVehicleFragment is shown first in both cases, and selectFrag later swaps between
 * AddVehicleFragment and VehicleDocmentFragment.
 */
package com.cydetia.vehicle.activity;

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
import com.cydetia.vehicle.fragments.AddVehicleFragment;
import com.cydetia.vehicle.fragments.VehicleDocmentFragment;
import com.cydetia.vendor.R;

import net.simonvt.menudrawer.MenuDrawer;

public class AddVehicleFragmentActivity extends BaseFragmentActivity {

    private RadioGroup radGrp;
    TextView header_tv_title;
    Fragment fr;
    public RadioButton personal, documents;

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
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Uses the window's root view token, which exists even when no view has focus,
                    // to close the keyboard as the drawer opens.
                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                } catch (Exception e) {
                    GLogger.error(e);
                }

            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // AddNewCabActivity sets newCab when the server's duplicate check does not report success.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("newCab")) {
            radGrp.setVisibility(View.GONE);
            header_tv_title.setText("Cab Info");
            fr = new AddVehicleFragment();
        } else {

            personal.setText("Cab Info");
            documents.setText("Authorization");
            fr = new AddVehicleFragment();
        }

        // The fragment receives an empty arguments bundle; none of the intent's extras are copied
        // into it.
        Bundle bundle = new Bundle();
        fr.setArguments(bundle);

        // A recreated activity keeps the fragment the system restored, with its input.
        if (savedInstanceState == null) {
            fragmentTransaction.replace(R.id.fragment_vehicle, fr);
            fragmentTransaction.commit();
        }

    }

    @Override
    public void home(View view) {
        startActivity(new Intent(AddVehicleFragmentActivity.this, HomeActivity.class));
        finish();

    }

    /**
     * The view is compared by identity with the personal button; any other view, including
     * documents, shows VehicleDocmentFragment. A new fragment is created on each call, and the
     * replacement is not added to the back stack.
     */
    public void selectFrag(View view) {
        BaseFragment fragment;
        if (view == findViewById(R.id.personal)) {
            fragment = new AddVehicleFragment();
        } else {
            fragment = new VehicleDocmentFragment();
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
