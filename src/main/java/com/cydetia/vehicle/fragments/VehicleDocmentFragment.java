/*
 * Fills the authorization step of the add-vehicle flow, hosted by AddVehicleFragmentActivity,
 * whose two tabs it renames through a cast. It reads the cab from AddVehicleFragment.sCab and
 * takes the owner name from the cab's own owner, not from a registration certificate. A cab
 * without an id sends the user to VehicleListActivity. A cab with an id but a blank or missing
 * owner name sends the user to EditVehicleActivityNew. Otherwise the undertaking link is labelled
 * optional or mandatory, and a tap on it opens UpdateVehicleAgreementActivity.
 */
package com.cydetia.vehicle.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.galrarel.lib.components.GLogger;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.model.SessionManager;
import com.cydetia.vehicle.activity.AddVehicleFragmentActivity;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;

import gozo.com.cab.Cab;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

public class VehicleDocmentFragment extends BaseFragment {

    private TextView vht_tvVehicleowner;
    private SessionManager userSession;
    private TextView vht_tvvendorname;
    private TextView tv_undertakedoc, tv_condition, tv_msg;
    private String vnd_name, vhc_id, vhc_owner;
    private Animation blink_anim;
    private View view;
    Cab mCab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its parent before a new one is
        // inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.authorization_layout, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Events at DEBUG level are dropped by returning null; all others are sent as they are.
        SentryAndroid.init(getActivity(), options -> options.setBeforeSend((event, hint) -> SentryLevel.DEBUG.equals(event.getLevel()) ? null : event));
        ((AddVehicleFragmentActivity) getActivity()).personal.setText("Cab Info");
        ((AddVehicleFragmentActivity) getActivity()).documents.setText("Authorization");
        userSession = new SessionManager(getActivity());
        blink_anim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.blink);
        initializeView();
        vnd_name = userSession.getVendorType();

        try {
            mCab = AddVehicleFragment.sCab;
            // A null sCab throws here and is only logged. The views then keep their layout
            // defaults, but the click listener is still attached.
            if ((mCab).getId() != null) {
                vhc_id = String.valueOf((mCab).getId());
                if ((mCab).getOwner() != null) {
                    // With no owner, vhc_owner stays null, setText(null) leaves the owner field
                    // empty, and the blank check below redirects. With first name "A" and no last
                    // name it becomes "A ".
                    vhc_owner = checkNull((mCab).getOwner().getFirstName()) + " " + checkNull((mCab).getOwner().getLastName());
                }
                vht_tvVehicleowner.setText(vhc_owner);
                vht_tvvendorname.setText(vnd_name);
                // "0" shows the underlined link and the condition label and hides tv_msg. Any
                // other non-null value does the reverse, and null leaves the layout as inflated.
                if (AddVehicleFragment.verify_check != null) {
                    if (AddVehicleFragment.verify_check.equalsIgnoreCase("0")) {
                        tv_undertakedoc.setVisibility(View.VISIBLE);
                        SpannableString ss = new SpannableString("Submit Undertaking Document");
                        // The span end, 27, equals the length of the link text, so the whole text
                        // is underlined.
                        ss.setSpan(new UnderlineSpan(), 0, 27, 0);
                        tv_undertakedoc.setText(ss);
                        tv_condition.setVisibility(View.VISIBLE);
                        tv_msg.setVisibility(View.GONE);

                    } else {
                        tv_undertakedoc.setText("");
                        tv_undertakedoc.setVisibility(View.GONE);
                        tv_condition.setVisibility(View.GONE);
                        tv_msg.setVisibility(View.VISIBLE);

                    }
                }

                if (vhc_owner != null && !vhc_owner.trim().isEmpty()) {
                    // The comparison ignores case but does not trim, so an owner name of "A "
                    // never matches a vendor type of "A" and gives "**Mandatory".
                    if (vnd_name.equalsIgnoreCase(vhc_owner)) {
                        tv_condition.setText("**Optional");
                        tv_condition.startAnimation(blink_anim);

                    } else {
                        tv_condition.setText("**Mandatory");
                        tv_condition.startAnimation(blink_anim);
                    }
                } else {
                    Toast.makeText(getActivity(), "Kindly fill up Cab Info Page first", Toast.LENGTH_LONG)
                            .show();
                    Intent intent = new Intent(getActivity(), EditVehicleActivityNew.class);
                    intent.putExtra("vhc_id", vhc_id);
                    startActivity(intent);
                    getActivity().finish();

                }
            } else {
                // vhc_id is still null in this branch, because it is set only when the cab has an
                // id, so this extra carries null.
                Intent intent = new Intent(getActivity(), VehicleListActivity.class);
                intent.putExtra("vhc_id", vhc_id);
                startActivity(intent);
                getActivity().finish();
            }


        } catch (Exception e) {
            GLogger.error(e);
        }

        tv_undertakedoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Rejects only a null name or the text "null". A name set above has already passed
                // the stricter blank check.
                if (vhc_owner != null && !vhc_owner.equalsIgnoreCase("null")) {
                    Intent intent = new Intent(
                            getActivity(),
                            UpdateVehicleAgreementActivity.class);
                    intent.putExtra("vhc_id", vhc_id);
                    intent.putExtra("vhc_owner", vhc_owner);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    Toast.makeText(getActivity(), "Kindly fill up Cab Info Page first", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });
        return view;
    }

    private void initializeView() {
        vht_tvVehicleowner = (TextView) view.findViewById(R.id.vht_tvVehicleowner);
        vht_tvvendorname = (TextView) view.findViewById(R.id.vht_tvvendorname);
        tv_undertakedoc = (TextView) view.findViewById(R.id.tv_undertakedoc);
        tv_condition = (TextView) view.findViewById(R.id.tv_condition);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
    }

    /**
     * Maps null to "" and returns any other value unchanged.
     */
    private String checkNull(String name) {
        String temp;
        if (name != null) {
            return name;
        } else {
            temp = "";
        }
        return temp;
    }
}
