/*
 * Binds VendorModel ledger entries into RecyclerView rows with the same row layout and display
 * rules as AccountAdapter's item rows, but has no empty-list placeholder, so an empty list shows
 * nothing. All binding happens inline in onBindViewHolder against the views cached by the static
 * ViewHolder. The click interfaces and ordinalSuffix are taken from AccountAdapter. The hosting
 * context must implement both interfaces, because the constructor casts it to each.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.DriverModel;
import com.cydetia.model.VendorModel;
import com.cydetia.vendor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AccountAdapterNew extends RecyclerView.Adapter<AccountAdapterNew.ViewHolder> {
    /**
     * Held by reference, so getItemCount and each bind read the caller's current list.
     */
    private ArrayList<VendorModel> listdata;
    private Context context;
    AccountAdapter.onInfoItemClickListener onInfoClickListener;
    AccountAdapter.onAdjustClickListener onAdjustClickListener;

    public AccountAdapterNew(Context context, ArrayList<VendorModel> listdata) {
        this.listdata = listdata;
        this.context = context;
        // Either cast throws ClassCastException if the context lacks that interface.
        this.onInfoClickListener = (AccountAdapter.onInfoItemClickListener) context;
        this.onAdjustClickListener = (AccountAdapter.onAdjustClickListener) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // There is only one layout here, so viewType is ignored.
        View listItem = layoutInflater.inflate(R.layout.adapter_account_ledger_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position past the end of the list binds nothing, and the holder keeps whatever it
        // showed before.
        if (listdata.size() > position) {
            final VendorModel vendormodel = listdata.get(position);
            holder.tvtripAmount.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);

            int penaltyredeemflg = vendormodel.getPenaltyRedeemFlag();
            String vendor_date = vendormodel.getVen_trans_date();
            String date = "yyyy-MM-dd ";

            SimpleDateFormat sdf = new SimpleDateFormat(date);
            try {
                Date strDate = sdf.parse(vendor_date);
                Date current = new Date();

                long diff = current.getTime() - strDate.getTime();
                // Whole days since the entry date, rounded down. 45 days takes the older branch,
                // and 29.9 days counts as 29, which is recent.
                long days = diff / (24 * 60 * 60 * 1000);
                if (days < 30) {
                    // Only a "Penalty" type, ignoring case, shows the penalty block and the adjust
                    // rule. Recent penalties also show the dispute text.
                    if (vendormodel.getEntityType().equalsIgnoreCase("Penalty")) {
                        holder.llpenalty.setVisibility(View.VISIBLE);
                        holder.tvtransaction_remarks.setText(DriverModel.filterNullValue(vendormodel.getVen_trans_remarks()));

                        // The adjust label shows only when the redeem flag is exactly 1.
                        if (penaltyredeemflg == 1) {
                            holder.tvadjust.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvadjust.setVisibility(View.GONE);
                        }

                        holder.tvPenalty_remarks.setText(context.getResources().getString(R.string.raise_a_dispute));
                        holder.tvPenalty_remarks.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvadjust.setVisibility(View.GONE);
                        holder.llpenalty.setVisibility(View.GONE);
                        holder.tvtransaction_remarks.setText(DriverModel.filterNullValue(vendormodel.getVen_trans_remarks()));
                        holder.tvadjust.setVisibility(View.GONE);
                        holder.tvPenalty_remarks.setVisibility(View.GONE);
                    }
                } else {
                    if (vendormodel.getEntityType().equalsIgnoreCase("Penalty")) {
                        holder.llpenalty.setVisibility(View.VISIBLE);
                        holder.tvtransaction_remarks.setText(DriverModel.filterNullValue(vendormodel.getVen_trans_remarks()));
                        // Penalties 30 or more days old keep the block but have their dispute text
                        // emptied.
                        holder.tvPenalty_remarks.setText("");

                        if (penaltyredeemflg == 1) {
                            holder.tvadjust.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvadjust.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tvadjust.setVisibility(View.GONE);
                        holder.llpenalty.setVisibility(View.GONE);
                        holder.tvtransaction_remarks.setText(DriverModel.filterNullValue(vendormodel.getVen_trans_remarks()));
                        holder.tvPenalty_remarks.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                GLogger.error(e);
            }

            // The amount is negated and truncated to int. A stored 250 shows as -250 in red, and a
            // stored -100 shows as 100 in blue. A null or non-numeric amount throws here, since
            // this parse is not inside a try block.
            double transact_amnt = -1 * (Double.parseDouble(vendormodel.getVen_trans_amount()));
            if (transact_amnt < 0) {
                holder.lb1transact_amnt.setText(context.getResources().getString(R.string.Rs) + " " + (int) (transact_amnt));
                holder.lb1transact_amnt.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.lb1transact_amnt.setText(context.getResources().getString(R.string.Rs) + " " + (int) (transact_amnt));
                holder.lb1transact_amnt.setTextColor(context.getResources().getColor(R.color.blue_background));
            }
            holder.tvadjust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is found with indexOf when the click happens. That gives the
                    // first equal entry, or -1 if the entry has left the list.
                    onAdjustClickListener.onAdjustViewClick(listdata.indexOf(vendormodel));
                }
            });
            holder.runingbl.setText("Running Balance " + context.getResources().getString(R.string.Rs) + " " + vendormodel.getVendorRunningBalance());
            holder.llpenalty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoClickListener.onItemViewClick(listdata.indexOf(vendormodel));
                }
            });
            // The trip line shows only when the filtered id is not empty. Otherwise both its text
            // and its visibility are cleared so a reused holder does not keep an old id.
            if (!DriverModel.filterNullValue(vendormodel.getBcb_id()).equalsIgnoreCase("")) {
                holder.tvtransact_tripid.setVisibility(View.VISIBLE);
                holder.tvtransact_tripid.setText(vendormodel.getBcb_id() + " ()");
            } else {
                holder.tvtransact_tripid.setVisibility(View.GONE);
                holder.tvtransact_tripid.setText("");
            }
            try {
                String day_output = EIDateFormat.format(vendormodel.getVen_trans_date(), "yyyy-MM-dd", "d");
                // Day and month-year are formatted separately so the ordinal suffix can go between
                // them. A failure leaves the earlier date text in the view.
                String date_output = day_output + AccountAdapter.ordinalSuffix(day_output) + " " + EIDateFormat.format(vendormodel.getVen_trans_date(), "yyyy-MM-dd", "MMMM, yyyy");
                holder.tvtransact_date.setText(date_output);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public int getItemCount() {
        // No placeholder row is counted, unlike AccountAdapter.
        return listdata.size();
    }

    /**
     * Static holder that looks up each row view once at creation. onBindViewHolder then writes to
     * these fields directly on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView lb1transact_amnt, ac_type, tvtransact_tripid, tvtransact_date;
        TextView tvPenalty_remarks;
        TextView runingbl, tvtransaction_remarks, tvtripAmount;
        ImageView imgpenalty;
        LinearLayout llpenalty;
        View view;
        TextView tvadjust;

        public ViewHolder(View convertView) {
            super(convertView);
            lb1transact_amnt = convertView.findViewById(R.id.lb1transact_amnt);
            ac_type = convertView.findViewById(R.id.ac_type);
            runingbl = convertView.findViewById(R.id.runingbl);
            tvtransact_date = convertView.findViewById(R.id.tvtransact_date);
            tvtransact_tripid = convertView.findViewById(R.id.tvtransact_tripid);
            imgpenalty = convertView.findViewById(R.id.imgpenalty);
            tvtransaction_remarks = convertView.findViewById(R.id.tvtransaction_remarks);
            tvtripAmount = convertView.findViewById(R.id.tvtripAmount);
            llpenalty = convertView.findViewById(R.id.llpenalty);
            view = convertView.findViewById(R.id.view);
            tvadjust = convertView.findViewById(R.id.tvadjust);
            tvPenalty_remarks = convertView.findViewById(R.id.tvPenalty_remarks);
        }
    }
}
