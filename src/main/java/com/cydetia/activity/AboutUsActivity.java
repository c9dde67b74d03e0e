/*
 * Shows the about-us screen inside a sliding menu drawer, returns to the home screen on back, and
 * copies the app database file into private storage each time the screen is created. onCreate sets
 * up the drawer first, so later view lookups see the drawer-hosted layout. It then calls the base
 * setup, wires the menu button, and streams the database bytes into a file under the files
 * directory. Stream errors are logged rather than thrown, and both streams are closed in finally
 * through a null-tolerant helper.
 */
package com.cydetia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.vendor.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.simonvt.menudrawer.MenuDrawer;

/**
 *
 * Events
 * on create()
 */
public class AboutUsActivity extends BaseActivity {


    @Override
    public void initBase(Context context) {
        super.initBase(context);

    }
    /**
     * The drawer must be attached before its content view is set, and the lookup of menubar only
     * finds the button once that layout is in place.
     */
    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(AboutUsActivity.this);
        mMenuDrawer.setContentView(R.layout.activity_aboutus);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
    }
    /**
     * Goes back, then opens the home screen and finishes this activity.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(AboutUsActivity.this, HomeActivity.class));
        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        initializeView();
        initBase(this);
        // Any touch event, not just a tap, opens the menu; returning true consumes the event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });

        /*
         * Copying Database to the app's private storage
         * */

        InputStream in = null;
        OutputStream f0 = null;
        try {
            in = new FileInputStream(getDatabasePath("gozo_db_vnd").getPath());
            File dir = new File(getFilesDir(), "/test_gozo_vendor/");

            // The mkdirs result is ignored, so an existing directory is not an error.
            dir.mkdirs();
            File file = new File(dir, "test");

            // A non-appending stream truncates any earlier copy, so each onCreate rewrites the
            // file from scratch.
            f0 = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of file, writing only len
            // bytes each time. For a 2500-byte file this writes 1024, 1024 and then 452 bytes.
            while ((len = in.read(buff)) > 0) {
                f0.write(buff, 0, len);
            }

        }catch (Exception e){
            GLogger.error(e);
        } finally {
            closeStream(in);
            closeStream(f0);
        }
    }

    /**
     * Either stream may still be null if opening failed, so null is skipped; a failed close is
     * logged and does not stop the other close.
     */
    private void closeStream(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }
}
