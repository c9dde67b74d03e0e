/*
 * Shows a list of PreferredRate entries in a RecyclerView, with a single placeholder row when the
 * list is empty. getItemCount, getItemViewType and onBindViewHolder each test the same condition,
 * an empty list. That keeps the row count, the holder type built in onCreateViewHolder and the
 * cast made while binding in step. PrefRatesViewHolder writes each rate's route, cab, trip type,
 * amount, valid date and tier into its views. upDateList swaps in a new list and redraws every
 * row.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.cydetia.vendor.R;

import gozo.com.booking.PreferredRate;

import java.util.List;

public class PrefRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference as passed in. upDateList replaces it, and every count, type check and bind
     * reads whichever list is current.
     */
    List<PreferredRate> preferredRates;
    /**
     * Used while binding to read the no-records string and the tier drawables.
     */
    Context context;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    public PrefRouteAdapter(List<PreferredRate> preferredRates, Context context) {
        this.preferredRates = preferredRates;
        this.context = context;
    }


    /**
     * Any view type other than VIEW_TYPE_ITEM, including an unknown value, falls through to the
     * empty-message layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder pvh = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                v = inflater.inflate(R.layout.adapter_pref_rates_list_item, parent, false);
                pvh = new PrefRouteAdapter.PrefRatesViewHolder(v);
                break;
            case VIEW_TYPE_EMPTY:
            default:
                v = inflater.inflate(R.layout.no_item_layout, parent, false);
                pvh = new PrefRouteAdapter.EmptyListViewHolder(v);
        }


        return pvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // This check must match getItemViewType. With zero rates the only row is position 0 and
        // its holder is an EmptyListViewHolder, so casting it to PrefRatesViewHolder would throw a
        // ClassCastException.
        if (preferredRates.size() < 1) {
            ((EmptyListViewHolder) holder).emptyListMessage.setText(context.getResources().getString(R.string.no_records));
        } else {


            final PrefRatesViewHolder viewHolder = (PrefRatesViewHolder) holder;
            viewHolder.bind(preferredRates.get(position));

        }

    }

    @Override
    public int getItemViewType(int position) {
        if (preferredRates.size() < 1) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_ITEM;

    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can appear. For example, 0 rates
        // gives a count of 1, while 5 rates gives 5.
        int itemCount = preferredRates.size();
        if (itemCount < 1) {
            itemCount = 1;
        }
        return itemCount;
    }

    /**
     * Replaces the held list and calls notifyDataSetChanged, so every row is rebound. This covers
     * a switch between the placeholder and real rows in either direction.
     */
    public void upDateList(List<PreferredRate> preferredRates) {
        this.preferredRates = preferredRates;
        notifyDataSetChanged();
    }

    private class PrefRatesViewHolder extends RecyclerView.ViewHolder {


        TextView cTcFrom, cTcDate, cTcBkgType, cTcAmount, cTcCab, cTcTo;
        ImageView prefRateTier;

        public PrefRatesViewHolder(View v) {
            super(v);
            cTcFrom = v.findViewById(R.id.prefRateFrom);
            cTcDate = v.findViewById(R.id.prefRateDate);
            cTcBkgType = v.findViewById(R.id.prefRateBkgType);
            cTcAmount = v.findViewById(R.id.prefRateAmount);
            cTcCab = v.findViewById(R.id.prefRateCab);
            cTcTo = v.findViewById(R.id.prefRateTo);
            prefRateTier = v.findViewById(R.id.prefRateTier);
        }

        public void bind(PreferredRate preferredRate) {

            // A null field resets its view to empty text, so a recycled row shows nothing stale.
            if (preferredRate.getSource() != null)
                cTcFrom.setText(preferredRate.getSource().getName());
            else
                cTcFrom.setText("");
            if (preferredRate.getDestination() != null)
                cTcTo.setText(preferredRate.getDestination().getName());
            else
                cTcTo.setText("");
            if (preferredRate.getCabCategory() != null)
                cTcCab.setText(preferredRate.getCabCategory().getType());
            else
                cTcCab.setText("");
            if (preferredRate.getTripType() != null)
                cTcBkgType.setText(preferredRate.getTripType().getName());
            else
                cTcBkgType.setText("");
            // The amount is shown through String.valueOf, with no currency sign or number
            // formatting applied.
            if (preferredRate.getAmount() != null)
                cTcAmount.setText(String.valueOf(preferredRate.getAmount()));
            else
                cTcAmount.setText("");
            if (preferredRate.getValidDate() != null)
                cTcDate.setText(EIDateFormat.SQLtoISTDate(preferredRate.getValidDate()));
            else
                cTcDate.setText("");

            // Tier 1 shows the gold bar and any other non-null tier shows the silver one. A null
            // tier clears the image.
            if (preferredRate.getServiceTier() != null)
                prefRateTier.setImageDrawable(preferredRate.getServiceTier() == 1 ? context.getResources().getDrawable(R.drawable.bar_gold) : context.getResources().getDrawable(R.drawable.bar_silver));
            else
                prefRateTier.setImageDrawable(null);
        }
    }

    /**
     * Holds the placeholder row's message view. Its text is filled in onBindViewHolder, not in the
     * constructor.
     */
    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        TextView emptyListMessage;

        public EmptyListViewHolder(View x) {
            super(x);
            emptyListMessage = x.findViewById(R.id.empty_message);
        }
    }

}
