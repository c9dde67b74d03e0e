package com.cydetia.vendor.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrarel.lib.components.GLogger;
import com.cydetia.vendor.R;

/**
 * The register tab of AuthFragmentActivity. New vendors sign up on the vendor portal, so the tab
 * says so and opens the same portal page as the sign-in tab's "new vendor" link.
 */
public class SignUpFragments extends Fragment {

    private View view;
    private TextView tv_new_vendor;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_signup, container, false);
        tv_new_vendor = (TextView) view.findViewById(R.id.tv_new_vendor);
        tv_new_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri webpage = Uri.parse("https://www.vendor-portal.example/vendors/signin");
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(webIntent);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        return view;
    }
}
