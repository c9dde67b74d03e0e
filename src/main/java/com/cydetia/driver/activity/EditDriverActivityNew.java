/*
 * Hosts a driver-editing screen inside a menu drawer, showing either the information fragment or
 * the document fragment in one container. onCreate picks the starting fragment from the optional
 * "page" extra, and selectFrag swaps fragments afterwards based on which view it receives. Each
 * swap replaces the container's content without adding to the back stack, so Back does not step
 * through earlier fragments.
 */
package com.cydetia.driver.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseFragmentActivity;
import com.cydetia.driver.fragments.DriverDocumentFragment;
import com.cydetia.driver.fragments.DriverInformationFragment;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.vendor.R;

import gozo.com.driver.Driver;

import net.simonvt.menudrawer.MenuDrawer;

public class EditDriverActivityNew extends BaseFragmentActivity {
    Fragment fr;
    String page;
    TextView header_tv_title;
    public static Driver driverstub;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_driver);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GLogger.init(this);
        // The drawer is attached before initBase, and the menubar listener set up below opens it.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_edit_driver);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        initBase(this);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.DriverInformation));
        try {
            // A missing "page" key, or no extras at all, falls to the else branch and shows the
            // information fragment, as happens when the screen is opened from the driver list.
            if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("page"))) {
                page = getIntent().getExtras().getString("page");
                // If the key is present but holds null, no fragment is committed and the container
                // stays empty.
                if (page != null) {
                    // "fullpage" in any letter case selects the document fragment; any other value
                    // selects the information fragment.
                    if (page.equalsIgnoreCase("fullpage")) {
                        fr = new DriverDocumentFragment();
                    } else {
                        fr = new DriverInformationFragment();
                    }
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_edit_driver, fr);
                    ft.commit();
                }
            } else {
                fr = new DriverInformationFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_edit_driver, fr);
                ft.commit();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });
    }

    /**
     * Compares the given view by identity with the "personal" and "others" views. Any other view,
     * including null, falls through to the document fragment.
     */
    public void selectFrag(View view) {
        BaseFragment fr;
        if (view == findViewById(R.id.personal)) {
            fr = new DriverInformationFragment();
        } else if (view == findViewById(R.id.others)) {
            fr = new DriverDocumentFragment();
        } else {
            fr = new DriverDocumentFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_edit_driver, fr);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The drawer is closed only after the default back handling has already run.
        super.onBackPressed();
        mMenuDrawer.closeMenu();
    }
}
