/*
 * Shows a scrollable list of cabs, one row each with type, number, colour, year, a blinking
 * document notice, verification buttons and an approval badge. The constructor copies the given
 * list into data1, and filter rebuilds data from that copy, so data1 stays the full set while data
 * holds what is shown. Because data is the very list the caller passed in, filtering clears and
 * refills the caller's list too. Row taps open the vehicle edit or agreement screen for that cab's
 * id. Remove asks for confirmation and then hands the id to the hosting VehicleListActivity.
 */
package com.cydetia.vendor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarel.lib.components.GLogger;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;

import gozo.com.cab.Cab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CabNewAdapter extends RecyclerView.Adapter<CabNewAdapter.CustomViewHolder> {

    public Resources res;
    /**
     * Loaded once in the constructor and shared by every row that shows the document notice.
     */
    Animation blink_anim;
    /**
     * Full snapshot taken at construction; entries added to the caller's list later never reach
     * it, so filter cannot show them.
     */
    ArrayList<Cab> data1;
    /**
     * Rows currently shown; the same object the constructor received, not a copy.
     */
    private List<Cab> data;
    private Context context;
    private String verify_check;

    public CabNewAdapter(Context oContext, List<Cab> cabList) {

        this.context = oContext;
        this.data = cabList;
        // The animation must be loaded before data1 is filled, and a null cabList makes the addAll
        // below throw.
        blink_anim = AnimationUtils.loadAnimation(context,R.anim.blink);
        data1 = new ArrayList<>();

        data1.addAll(data);

    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the layout's own root parameters, so the next line
        // sets full width and wrapped height by hand.
        View view = inflater.inflate(R.layout.adapter_cabs_list, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {

        // Rows are recycled. A missing type, colour or year, or an unhandled approval status, is
        // cleared. For the other statuses below, an unhandled value leaves the view as the
        // previous row set it.
        Cab cabmodel = data.get(position);
        int vhc_id;
        // getCategory() must not be null, or binding throws; a present type is shown after a
        // colon, e.g. "SUV" becomes ": SUV".
        if (cabmodel.getCategory().getType() != null) {
            customViewHolder.tv_cabType.setText(": " + cabmodel.getCategory().getType());
        } else {
            customViewHolder.tv_cabType.setText("");
        }
        // There is no else here: a null number keeps the old text, but the row is then hidden
        // further down, so that text is not seen.
        if (cabmodel.getNumber() != null) {
            customViewHolder.tv_cabNumber.setText(": " + cabmodel.getNumber());
        }
        if (cabmodel.getColor() != null) {
            customViewHolder.tv_cabColor.setText(": " + cabmodel.getColor());
        } else {
            customViewHolder.tv_cabColor.setText("");
        }
        if (cabmodel.getYear() != null) {
            customViewHolder.tv_cabVhcYear.setText(": " + cabmodel.getYear());
        } else {
            customViewHolder.tv_cabVhcYear.setText("");
        }

        int docStatus=cabmodel.getDocumentUpload();
        // Status 0 hides the notice and 1 shows it and starts the shared blink; it is compared as
        // a plain int.
        if(docStatus==0){
            customViewHolder.tvCabTxt.setVisibility(View.GONE);
        }else if(docStatus==1){
            customViewHolder.tvCabTxt.setVisibility(View.VISIBLE);
            customViewHolder.tvCabTxt.startAnimation(blink_anim);
        }

        // verify_check is unboxed only after the null check; 0 shows the edit/verify button and 1
        // the verified button, so exactly one of the two is visible for those values.
        if (cabmodel.getVerify_check() != null) {
            if (cabmodel.getVerify_check() == 0) {//Need verification
                customViewHolder.btn_editVerifiy.setVisibility(View.VISIBLE);
                customViewHolder.btn_verified.setVisibility(View.GONE);
            } else if (cabmodel.getVerify_check() == 1 ) {//verified
                customViewHolder.btn_verified.setVisibility(View.VISIBLE);
                customViewHolder.btn_editVerifiy.setVisibility(View.GONE);
            }

        }
        // Each known status sets text, background and colour together; 0 and 3 share the red style
        // but differ in wording.
        if (cabmodel.getIsApproved() == 0) {
            // not approved
            customViewHolder.tvstatus.setText("Not Approved - Upload papers");
            customViewHolder.tvstatus.setBackground(context.getResources().getDrawable(R.drawable.red_oval_background));
            customViewHolder.tvstatus.setTextColor(ContextCompat.getColor(context, R.color.red));

        } else if (cabmodel.getIsApproved() == 1) {
            //approved
            customViewHolder.tvstatus.setText("Approved");
            customViewHolder.tvstatus.setBackground(context.getResources().getDrawable(R.drawable.green_oval_background));
            customViewHolder.tvstatus.setTextColor(ContextCompat.getColor(context, R.color.green));

        } else if (cabmodel.getIsApproved() == 2) {
            //pending approval
            customViewHolder.tvstatus.setText("Pending Approval");
            customViewHolder.tvstatus.setBackground(context.getResources().getDrawable(R.drawable.orange_oval_background));
            customViewHolder.tvstatus.setTextColor(ContextCompat.getColor(context, R.color.orange));

        } else if (cabmodel.getIsApproved() == 3) {//rejected
            customViewHolder.tvstatus.setText("Rejected");
            customViewHolder.tvstatus.setBackground(context.getResources().getDrawable(R.drawable.red_oval_background));
            customViewHolder.tvstatus.setTextColor(ContextCompat.getColor(context, R.color.red));

        } else {
            customViewHolder.tvstatus.setText("");
            customViewHolder.tvstatus.setBackground(null);
        }

        // Taken once per bind and captured by the listeners below, which are reset on each bind,
        // so a recycled row opens the cab it now shows.
        vhc_id = cabmodel.getId();
        // A null or empty number marks a placeholder row: the cab layout is hidden and the
        // no-results layout is shown instead, e.g. number "" gives ll_parent_cab GONE.
        if (cabmodel.getNumber() != null) {
            if (cabmodel.getNumber().equalsIgnoreCase("")) {
                //SEARCH RESULT NOT FOUND
                customViewHolder.ll_parent_cab.setVisibility(View.GONE);
                customViewHolder.ll_no_searchcab.setVisibility(View.VISIBLE);
            } else {
                //SEARCH RESULT FOUND
                customViewHolder.ll_parent_cab.setVisibility(View.VISIBLE);
                customViewHolder.ll_no_searchcab.setVisibility(View.GONE);
            }
        } else {
            //SEARCH RESULT NOT FOUND
            customViewHolder.ll_parent_cab.setVisibility(View.GONE);
            customViewHolder.ll_no_searchcab.setVisibility(View.VISIBLE);
        }

        // The edit/verify button, the verified button and the whole row all open the same edit
        // screen with the id as an int extra.
        customViewHolder.btn_editVerifiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oI = new Intent(context, EditVehicleActivityNew.class);
                oI.putExtra("vhc_id", vhc_id);
                if (verify_check != null) {
                    oI.putExtra("verify_check", verify_check);
                }
                context.startActivity(oI);
            }
        });

        customViewHolder.btn_verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oI = new Intent(context, EditVehicleActivityNew.class);
                oI.putExtra("vhc_id", vhc_id);
                if (verify_check != null) {
                    oI.putExtra("verify_check", verify_check);
                }
                context.startActivity(oI);
            }
        });

        customViewHolder.ll_parent_cab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oI = new Intent(context, EditVehicleActivityNew.class);
                oI.putExtra("vhc_id", vhc_id);
                if (verify_check != null) {
                    oI.putExtra("verify_check", verify_check);
                }
                context.startActivity(oI);
            }
        });
        customViewHolder.btn_update_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the edit screen, the agreement screen gets the id as a String, e.g. 42
                // becomes "42", so the receiver must read it as text.
                Intent oI = new Intent(context, UpdateVehicleAgreementActivity.class);
                oI.putExtra("vhc_id", String.valueOf(vhc_id));
                context.startActivity(oI);
            }
        });
        customViewHolder.ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title lookup finds the cab in the current data list, so the cab must still
                // be in that list when the remove row is tapped.
                new AlertDialog.Builder(context)
                        .setTitle("Are you sure?")
                        .setMessage("Remove this cab " + data.get(data.indexOf(cabmodel)).getNumber())
                        .setPositiveButton("Yes,Remove it!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // The dialog is closed before the cast, so if the host is not
                                    // a VehicleListActivity the tap only closes it and logs the
                                    // error.
                                    dialog.dismiss();
                                    ((VehicleListActivity) context).removeCarFromList(String.valueOf(cabmodel.getId()));
                                } catch (Exception e) {
                                    GLogger.error(e);
                                }
                            }
                        })
                        .setNegativeButton("No,Cancel!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    GLogger.error(e);
                                }
                            }
                        })
                        .show();

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the snapshot.
        return data.size();
    }

    // Filter Class
    public void filter(String charText) {
        // A null query leaves the list as it is but still rebinds; an empty query restores the
        // full snapshot.
        if (charText != null) {
            charText = charText.toLowerCase(Locale.getDefault());
            data.clear();
            if (charText.length() == 0) {
                data.addAll(data1);
            } else {
                // Matching is a case-insensitive substring test in the default locale on type,
                // then number, then colour; continue stops after the first hit so each cab is
                // added at most once, e.g. "wh" matches colour "White".
                for (Cab wp : data1) {
                    // Every cab's getCategory() must be non-null here as well.
                    if (wp.getCategory().getType() != null && wp.getCategory().getType().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(wp);
                        continue;
                    }
                    if (wp.getNumber() != null && wp.getNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(wp);
                        continue;
                    }
                    if (wp.getColor() != null && wp.getColor().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(wp);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cabType, tvCabTxt, tv_cabNumber, tv_cabColor, tv_cabVhcDate, tv_cabVhcYear, tvstatus;
        Button btn_verified, btn_editVerifiy, btn_update_agreement;
        LinearLayout ll_parent_cab, ll_remove, ll_no_searchcab;

        public CustomViewHolder(View view) {
            super(view);
            tv_cabType = (TextView) view.findViewById(R.id.tv_cabType);
            tvCabTxt = (TextView) view.findViewById(R.id.tvCabTxt);
            tv_cabNumber = (TextView) view.findViewById(R.id.tv_cabNumber);
            tv_cabColor = (TextView) view.findViewById(R.id.tv_cabColor);
            tv_cabVhcDate = (TextView) view.findViewById(R.id.tv_cabVhcDate);
            tv_cabVhcYear = (TextView) view.findViewById(R.id.tv_cabVhcYear);
            btn_editVerifiy = (Button) view.findViewById(R.id.btn_editVerifiy);
            tvstatus = (TextView) view.findViewById(R.id.tvstatus);
            btn_verified = (Button) view.findViewById(R.id.btn_verified);
            btn_update_agreement = (Button) view.findViewById(R.id.btn_update_agreement);
            ll_remove = (LinearLayout) view.findViewById(R.id.ll_remove);
            ll_parent_cab = (LinearLayout) view.findViewById(R.id.ll_parent_cab);
            ll_no_searchcab = (LinearLayout) view.findViewById(R.id.ll_no_searchcab);
        }
    }
}
