/*
 * Hosts the preferred-rate screen inside a MenuDrawer and swaps between the city-to-city and
 * zone-to-zone list fragments. The radio group's change listener and the end of onCreate both call
 * selectFragmentType. That method checks the city button and replaces whatever sits in the
 * container. Each swap creates a new fragment, so every switch starts a fresh load from the
 * server.
 */
package com.cydetia.booking.activity.preferredRoute;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.vendor.R;

import net.simonvt.menudrawer.MenuDrawer;

public class PrefRoutesActivity extends BaseActivity {

    private TextView header_tv_title;
    private RadioGroup rg_pref_type;

    Fragment fragment;
    private RadioButton rb_city_to_city, rb_zone_to_zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // MenuDrawer takes over the activity's content, so the findViewById calls below find views
        // in the layouts set here.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_pref_routes);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton)findViewById(R.id.menubar_button);
        header_tv_title = (TextView)findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.pref));

        initBase(PrefRoutesActivity.this);
        getSupportActionBar().hide();

        rb_city_to_city = (RadioButton) findViewById(R.id.rb_city_to_city);
        rb_zone_to_zone = (RadioButton) findViewById(R.id.rb_zone_to_zone);

        rg_pref_type = (RadioGroup) findViewById(R.id.rg_pref_type);

        rg_pref_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                selectFragmentType();
            }
        });

        // Opens the drawer and hides the keyboard. With no focused view, getCurrentFocus returns
        // null, and the resulting exception is caught and printed. Returning true consumes the
        // touch.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });

        // The first call shows whichever list matches the buttons' starting check state from the
        // layout.
        selectFragmentType();
    }

    private void selectFragmentType() {

        // Any state other than city checked, including nothing checked, shows the zone list.
        if (rb_city_to_city.isChecked()){
            fragment = FragmentCityToCityList.getInstance();
        } else {
            fragment = new FragmentZoneToZoneList();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes the list fragment already in the container, and commit schedules the
        // transaction to run asynchronously.
        fragmentTransaction.replace(R.id.pref_container,fragment);
        fragmentTransaction.commit();

    }

}
