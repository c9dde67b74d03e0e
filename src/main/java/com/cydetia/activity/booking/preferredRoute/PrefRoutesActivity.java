/*
 * Hosts the preferred-route screen. A menu drawer wraps the layout, a radio group chooses between
 * the city and zone rate lists, and a movable button opens a help video. Every change of the radio
 * selection calls selectFragmentType, which builds a new list fragment and replaces the one in the
 * container, so the list loads its data again.
 */
package com.cydetia.activity.booking.preferredRoute;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.vendor.R;

import net.simonvt.menudrawer.MenuDrawer;

public class PrefRoutesActivity extends BaseActivity {

    private RadioButton rb_city_to_city ;
    private RadioButton rb_zone_to_zone ;
    Fragment fragment ;
    private RadioGroup rg_pref_type;
    private TextView header_tv_title;
    /**
     * Opened with an ACTION_VIEW intent when the video button is pressed.
     */
    private String videoLink = "https://www.youtube.com/watch?v=e6TfZTfWaKs";
    private MovableFloatingActionButton btnPrefRoutesPlayVideo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLogger.init(this);
        // The views looked up below live in the layouts set on the drawer here, so these calls
        // come first.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_pref_routes);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.pref));
        initBase(this);
        getSupportActionBar().hide();

        rb_city_to_city = (RadioButton) findViewById(R.id.rb_city_to_city) ;
        rb_zone_to_zone = (RadioButton) findViewById(R.id.rb_zone_to_zone) ;
        rg_pref_type    = (RadioGroup) findViewById(R.id.rg_pref_type) ;
        btnPrefRoutesPlayVideo = (MovableFloatingActionButton) findViewById(R.id.btnPrefRoutesPlayVideo);

        // Any change of the checked button rebuilds the fragment.
        rg_pref_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                selectFragmentType();
            }
        });

        // Any touch event on the menu button, not only a click, opens the drawer and hides the
        // keyboard; returning true consumes the event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();

                InputMethodManager oInputMethodManager = null;
                try {
                    oInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null when no view has focus; the resulting exception
                    // is caught and logged.
                    oInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    GLogger.error(e);
                }

                return true;
            }
        });

        // If no app can open the link, startActivity throws and the error is only logged.
        btnPrefRoutesPlayVideo.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink));
                startActivity(intent);
            } catch (Exception e){
                GLogger.error(e);
            }

        });

        // Loads the first list according to whichever radio button the layout starts with checked.
        selectFragmentType();
    }

    /**
     * Any state other than city checked, including nothing checked, shows the zone list.
     */
    private void selectFragmentType(){
        if(rb_city_to_city.isChecked()){
            fragment = FragmentCityToCityList.getInstance();
        } else {
            fragment = new FragmentZoneToZoneList();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the previous fragment, so each switch starts a fresh instance that
        // requests its data again.
        transaction.replace(R.id.pref_container, fragment);
        transaction.commit();

    }
}
