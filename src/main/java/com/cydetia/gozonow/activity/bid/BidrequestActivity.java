/*
 * Shows the bid request layout and nothing more: it reads no extras and wires no listeners.
 */
package com.cydetia.gozonow.activity.bid;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydetia.vendor.R;

public class BidrequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gnow_bidrequest);

    }
}
