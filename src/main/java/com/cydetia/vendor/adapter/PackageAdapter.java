/*
 * Shows a list of packages in a RecyclerView and switches to a single "no records" row when the
 * list is empty. getItemCount, getItemViewType and onBindViewHolder each test for an empty list
 * the same way. That keeps the row count, the inflated layout and the holder cast in step. Tapping
 * a package card reports its index to the context, which the constructor casts to
 * onSelectPackageListener. setPackageList swaps in a new list and redraws every row.
 */
package com.cydetia.vendor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.vendor.R;

import gozo.com.cab.Package;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Package> packages;
    Context context;

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    private onSelectPackageListener onSelectPackageListener;

    public PackageAdapter(List<Package> packages, Context context) {
        this.packages = packages;
        this.context = context;
        // The context must implement onSelectPackageListener; any other context makes this cast
        // throw ClassCastException at construction.
        this.onSelectPackageListener = (PackageAdapter.onSelectPackageListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        // Any type other than VIEW_TYPE_ITEM gets the empty-message layout.
        if (i != VIEW_TYPE_ITEM) {
            view = layoutInflater.inflate(R.layout.no_item_layout, viewGroup, false);
            return new EmptyListViewHolder(view);

        }
        view = layoutInflater.inflate(R.layout.adapter_package_list_item, viewGroup, false);
        return new PackageViewHolder(view);


    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        // This empty test is the same one getItemViewType uses, so the holder is an
        // EmptyListViewHolder here and a PackageViewHolder below.
        if (packages.size() < 1) {
            EmptyListViewHolder holder1 = ((EmptyListViewHolder)holder);
            holder1.emptyListMessage.setText(context.getResources().getString(R.string.no_records));
            return;
        }

        PackageViewHolder holder1 = ((PackageViewHolder)holder);


        Package mPackage = packages.get(i);

        holder1.bind(mPackage);

        holder1.card_pckg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up at tap time with indexOf, which uses equals and returns
                // the first match. E.g. with equal packages at 0 and 2, tapping the one at 2
                // reports 0, and a package no longer in the list reports -1.
                onSelectPackageListener.onSelectPackage(packages.indexOf(mPackage));
            }
        });

    }

    @Override
    public int getItemViewType(int position) {

        if (packages.size()<1) {
            return VIEW_TYPE_EMPTY;
        }

        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {

        int count = packages.size();

        // An empty list still reports one row so the message holder gets bound; e.g. 0 packages
        // give a count of 1, while 3 give 3.
        if (count < 1) {
            return 1;
        }

        return count;
    }

    public void setPackageList(List<Package> packageList) {

        // Clears the previous list before switching references, so the old list instance is
        // emptied. Passing the same instance back keeps its contents.
        if (packages.size()>0 && packages != packageList){
            packages.clear();
        }
        this.packages = packageList;
        // A full refresh is needed because the count can switch between the single empty row and
        // real items.
        notifyDataSetChanged();

    }

    private class PackageViewHolder extends RecyclerView.ViewHolder {

        CardView card_pckg_item;
        TextView tv_pckg_type;
        TextView tv_pckg_track_no;
        TextView tv_pckg_count;


        public PackageViewHolder(View itemView) {

            super(itemView);

            tv_pckg_type = itemView.findViewById(R.id.tv_pckg_type);
            tv_pckg_track_no = itemView.findViewById(R.id.tv_pckg_track_no);
            tv_pckg_count = itemView.findViewById(R.id.tv_pckg_count);
            card_pckg_item = itemView.findViewById(R.id.card_pckg_item);

        }

        @SuppressLint("SetTextI18n")
        private void bind(Package mPackage) {
            tv_pckg_type.setText(mPackage.getType());
            tv_pckg_track_no.setText(mPackage.getTrackingNumber());
            // String.valueOf hands setText a string; TextView.setText(int) would instead look the
            // number up as a string resource id.
            tv_pckg_count.setText(String.valueOf(mPackage.getPackageCount()));
        }
    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {

        TextView emptyListMessage;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            emptyListMessage = itemView.findViewById(R.id.empty_message);
        }

    }

    /**
     * Receives the tapped package's position in the list the adapter holds at tap time.
     */
    public interface onSelectPackageListener {
        void onSelectPackage(int packageIndex);
    }

}
