package com.cydetia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cydetia.vendor.R;

/**
 * Shown when the server answers that it is under maintenance (HTTP 503 or ServerInMaintenance).
 * It only tells the user so; back closes it.
 */
public class UnderMaintenanceActivity extends Activity {

    TextView tv_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_maintenance);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setText(R.string.server_under_maintenance);
    }
}
