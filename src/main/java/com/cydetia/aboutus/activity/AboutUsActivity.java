/*
 * Shows the about-us screen inside a slide-out menu drawer, sends the back button to HomeActivity,
 * and copies a database file on each creation. The database file named gozo_db_vnd is copied into
 * a file called test, inside a test_gozo_vendor directory in the app's private files storage.
 * onCreate first builds the drawer and menu button, then makes the button open the drawer, then
 * runs the copy synchronously inside onCreate.
 */
package com.cydetia.aboutus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.vendor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.simonvt.menudrawer.MenuDrawer;

public class AboutUsActivity extends BaseActivity {
    @Override
    public void initBase(Context parent) {
        super.initBase(parent);

    }

    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_aboutus);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

    }

    /**
     * Back always ends at HomeActivity: after the default handling, a new HomeActivity is started
     * and this screen is finished.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent homeintent = new Intent(this, HomeActivity.class);
        startActivity(homeintent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // initializeView must run before the touch listener below, because it is what assigns
        // menubar.
        initializeView();
        initBase(this);
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event, not only a tap, opens the drawer; returning true consumes the
                // event.
                mMenuDrawer.openMenu();
                return true;
            }
        });
        // Copy the local database file to the app's private storage
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = new FileInputStream(getDatabasePath("gozo_db_vnd").getPath());
            File currentDB = new File(getFilesDir(), "/test_gozo_vendor/");
            // mkdirs creates the directory under getFilesDir() if it is absent; if that fails, the
            // FileOutputStream below throws and the copy falls into the catch.
            currentDB.mkdirs();
            currentDB = new File(currentDB, "test");
            myOutput = new FileOutputStream(currentDB);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read signals end of file with -1; each write uses
            // only the length actually read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } catch (Exception e) {
            // Any failure, such as a missing source file, is only printed, and the screen still
            // opens.
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            try {
                if (myInput != null) {
                    myInput.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
