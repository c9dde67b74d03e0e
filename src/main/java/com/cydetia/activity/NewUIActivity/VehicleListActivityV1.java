/*
 * Shows the vehicle-list layout and caches its RecyclerView; no adapter or layout manager is
 * attached here, so the list stays empty.
 */
package com.cydetia.activity.NewUIActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.adapter.NewAdapter.VehicleAdapterV1;
import com.cydetia.vendor.R;

public class VehicleListActivityV1 extends AppCompatActivity {
    private RecyclerView rv_vehical_v1;
    private Context mContext;
    VehicleAdapterV1 madapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehical_list_v1);
        mContext=this;
        init();
    }
    /**
     * Only looks up the list view.
     */
    private void init(){
        rv_vehical_v1=(RecyclerView) findViewById(R.id.rv_vehical_v1);
    }
}
