/*
 * Binds VendorModel ledger entries into RecyclerView rows, and shows a single "no records" row
 * when the list is empty. getItemCount, getItemViewType and onBindViewHolder all test the same
 * data.size() < 1 condition, so the placeholder count, its view type and the holder cast agree.
 * AccountViewHolder.bind fills each item row with penalty, amount, balance, trip and date views,
 * and wires two click listeners back to the hosting context. The context passed in must implement
 * both listener interfaces, because the constructor casts it to each.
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
import com.cydetia.model.VendorModel;
import com.cydetia.vendor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder inflates the ledger row only for VIEW_TYPE_ITEM; any other type gets the
     * empty-list layout.
     */
    private static final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_EMPTY = 1;
    private Context context;
    /**
     * The constructor and setAccountList store the caller's list by reference, so the caller's
     * later edits show up on the next count or bind.
     */
    private ArrayList<VendorModel> data = new ArrayList<>();
    onAdjustClickListener onAdjustClickListener;
    onInfoItemClickListener onInfoClickListener;

    /**
     * The hosting context implements both interfaces and receives the list index of the entry that
     * was tapped.
     */
    public interface onInfoItemClickListener {
        void onItemViewClick(int position);
    }

    public interface onAdjustClickListener {
        void onAdjustViewClick(int position);
    }

    public AccountAdapter(Context context, ArrayList<VendorModel> data) {
        this.context = context;
        this.data = data;
        // Either cast throws ClassCastException if the context lacks the matching interface.
        this.onInfoClickListener = (onInfoItemClickListener) context;
        this.onAdjustClickListener = (onAdjustClickListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (i == VIEW_TYPE_ITEM) {
            View item = layoutInflater.inflate(R.layout.adapter_account_ledger_layout, viewGroup, false);
            viewHolder = new AccountViewHolder(item);
        } else {

            View emptyItem = layoutInflater.inflate(R.layout.no_item_layout, viewGroup, false);
            viewHolder = new EmptyListViewHolder(emptyItem);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType: the placeholder holder when the list is empty,
        // the item holder otherwise.
        if (data.size() < 1) {
            ((EmptyListViewHolder) holder).emptyListMessage.setText(context.getResources().getString(R.string.no_records));
        } else {
            ((AccountViewHolder) holder).bind(data.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (data.size() < 1) ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return (data.size() < 1) ? 1 : data.size();
    }


    /**
     * Caches the views of one ledger row. RecyclerView reuses holders across entries, so bind sets
     * the visibility of the optional views on each call.
     */
    private class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView lb1transact_amnt, ac_type, tvtransact_tripid, tvtransact_date;
        TextView tvPenalty_remarks;
        public TextView runingbl, tvtransaction_remarks, tvtripAmount;
        ImageView imgpenalty;
        LinearLayout llpenalty;
        View view;
        TextView tvadjust;


        public AccountViewHolder(View convertView) {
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
            this.view = convertView.findViewById(R.id.view);
            tvadjust = convertView.findViewById(R.id.tvadjust);
            tvPenalty_remarks = convertView.findViewById(R.id.tvPenalty_remarks);
        }


        /**
         * Fills the row in order: the penalty block by age and type, the signed amount and its
         * colour, the balance, the trip id, then the date. The age step has its own try block, so
         * a date that fails to parse is logged and the later steps still run.
         */
        public void bind(final VendorModel vendormodel) {
            tvtripAmount.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);

            int penaltyredeemflg = vendormodel.getPenaltyRedeemFlag();
            String vendor_date = vendormodel.getVen_trans_date();
            String date = "yyyy-MM-dd ";

            SimpleDateFormat sdf = new SimpleDateFormat(date);
            try {
                Date strDate = sdf.parse(vendor_date);
                Date current = new Date();

                long diff = current.getTime() - strDate.getTime();
                // Whole days since the entry date, from milliseconds divided by 86,400,000 with
                // the remainder dropped. An entry 45 days old gives 45 and takes the older branch.
                // One 29.9 days old gives 29 and counts as recent.
                long days = diff / (24 * 60 * 60 * 1000);
                if (days < 30) {
                    // Only an entity type equal to "Penalty", ignoring case, shows the penalty
                    // block. The adjust label shows only when the redeem flag is exactly 1.
                    if (vendormodel.getEntityType().equalsIgnoreCase("Penalty")) {
                        llpenalty.setVisibility(View.VISIBLE);
                        tvtransaction_remarks.setText(filterNullValue(vendormodel.getVen_trans_remarks()));

                        if (penaltyredeemflg == 1) {
                            tvadjust.setVisibility(View.VISIBLE);
                        } else {
                            tvadjust.setVisibility(View.GONE);
                        }

                        tvPenalty_remarks.setText(context.getResources().getString(R.string.raise_a_dispute));
                        tvPenalty_remarks.setVisibility(View.VISIBLE);
                    } else {
                        tvadjust.setVisibility(View.GONE);
                        llpenalty.setVisibility(View.GONE);
                        tvtransaction_remarks.setText(filterNullValue(vendormodel.getVen_trans_remarks()));
                        tvadjust.setVisibility(View.GONE);
                        tvPenalty_remarks.setVisibility(View.GONE);
                    }
                } else {
                    // Older penalties keep the block and the adjust rule, but their dispute text
                    // is emptied.
                    if (vendormodel.getEntityType().equalsIgnoreCase("Penalty")) {
                        llpenalty.setVisibility(View.VISIBLE);
                        tvtransaction_remarks.setText(filterNullValue(vendormodel.getVen_trans_remarks()));
                        tvPenalty_remarks.setText("");

                        if (penaltyredeemflg == 1) {
                            tvadjust.setVisibility(View.VISIBLE);
                        } else {
                            tvadjust.setVisibility(View.GONE);
                        }
                    } else {
                        tvadjust.setVisibility(View.GONE);
                        llpenalty.setVisibility(View.GONE);
                        tvtransaction_remarks.setText(filterNullValue(vendormodel.getVen_trans_remarks()));
                        tvPenalty_remarks.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                GLogger.error(e);
            }

            // The stored amount is negated before display. A stored 250 becomes -250 in red, and a
            // stored -100 becomes 100 in blue. The int cast truncates toward zero, so a stored
            // 12.7 shows as -12. This parse sits outside any try block, so a null or non-numeric
            // amount throws out of bind.
            double transact_amnt = -1 * (Double.parseDouble(vendormodel.getVen_trans_amount()));
            if (transact_amnt < 0) {
                lb1transact_amnt.setText(context.getResources().getString(R.string.Rs) + " " + (int) (transact_amnt));
                lb1transact_amnt.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                lb1transact_amnt.setText(context.getResources().getString(R.string.Rs) + " " + (int) (transact_amnt));
                lb1transact_amnt.setTextColor(context.getResources().getColor(R.color.blue_background));
            }
            tvadjust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up with indexOf when the click happens, not when the row
                    // is bound. It returns the first equal entry, or -1 if the entry is gone.
                    onAdjustClickListener.onAdjustViewClick(data.indexOf(vendormodel));
                }
            });
            runingbl.setText("Running Balance " + context.getResources().getString(R.string.Rs) + " " + vendormodel.getVendorRunningBalance());
            llpenalty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoClickListener.onItemViewClick(data.indexOf(vendormodel));
                }
            });
            // The trip line appears only when the id is neither null nor the text "null".
            if (!filterNullValue(vendormodel.getBcb_id()).equalsIgnoreCase("")) {
                tvtransact_tripid.setVisibility(View.VISIBLE);
                tvtransact_tripid.setText(vendormodel.getBcb_id() + " ()");
            } else {
                tvtransact_tripid.setVisibility(View.GONE);
                tvtransact_tripid.setText("");
            }
            try {
                // Day number and month-year are formatted separately so the ordinal suffix can sit
                // between them, for example "22nd" followed by month and year. If formatting
                // fails, the date view keeps its earlier text.
                String day_output = EIDateFormat.format(vendormodel.getVen_trans_date(), "yyyy-MM-dd", "d");
                String date_output = day_output + ordinalSuffix(day_output) + " " + EIDateFormat.format(vendormodel.getVen_trans_date(), "yyyy-MM-dd", "MMMM, yyyy");
                tvtransact_date.setText(date_output);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        TextView emptyListMessage;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            emptyListMessage = (TextView) itemView.findViewById(R.id.empty_message);
        }
    }

    /**
     * Only swaps the reference. The RecyclerView is not notified, so the caller must trigger a
     * refresh.
     */
    public void setAccountList(ArrayList<VendorModel> arrlistcab) {
        this.data = arrlistcab;
    }

    public String filterNullValue(String value) {
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

    /**
     * Returns the English ordinal suffix for a day-of-month string. 11, 12 and 13 are checked
     * first because their last digits would otherwise give "st", "nd" and "rd". After that, 1
     * gives "st", 22 "nd", 23 "rd" and 30 "th". A non-numeric string makes parseInt throw.
     */
    static String ordinalSuffix(String day) {
        int d = Integer.parseInt(day.trim());
        if (d >= 11 && d <= 13) {
            return "th";
        }
        switch (d % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
