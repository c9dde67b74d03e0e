/*
 * Shows key/value pairs as RecyclerView rows, with a single placeholder row standing in when there
 * is nothing to show. Rows are drawn from an internal copy, InfoArrayList, while tempInfoArrayList
 * keeps the list last handed in and is used only to turn a tapped row back into an index. The
 * hosting context must implement onImageHoverListener and receives taps on a row's info icon.
 * removeItem and restoreItem pick their notify call so that the placeholder row and the real rows
 * swap cleanly.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.vendor.R;

import gozo.com.vendor.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class VendorMatrixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Working copy that every count, view type and bind reads from; it is filled from
     * tempInfoArrayList in the constructor and in setratingList.
     */
    ArrayList<KeyValuePair> InfoArrayList = new ArrayList<>();
    List<KeyValuePair> tempInfoArrayList;
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_ITEM = 0;
    onImageHoverListener onimageHoverListener;
    Animation blink_anim;

    public VendorMatrixAdapter(Context context, List<KeyValuePair> info) {
        this.context = context;
        this.tempInfoArrayList = info;
        InfoArrayList.addAll(tempInfoArrayList);
        // The context itself is the click listener, so it must implement onImageHoverListener or
        // this cast throws ClassCastException at construction.
        onimageHoverListener = (onImageHoverListener) context;
        blink_anim = AnimationUtils.loadAnimation(this.context, R.anim.blink);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // regular row when the list has items, placeholder row otherwise
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.vendormatrix_list_item, parent, false);
            return new MatrixViewHolder(view);
        } else {
            View emptyListView = inflater.inflate(R.layout.no_item_layout, parent, false);
            return new EmptyListViewHolder(emptyListView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Chosen by list size, not by position: an empty list yields one row (see getItemCount)
        // and that row is the placeholder.
        return InfoArrayList.size() < 1 ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    /**
     * Example: removing position 0 from a one-item list leaves size 0 while getItemCount stays 1,
     * so row 0 is reported changed and rebinds as the placeholder instead of being removed.
     */
    public void removeItem(int position) {
        InfoArrayList.remove(position);
        // the last one gives way to the placeholder row
        if (InfoArrayList.size() < 1) {
            notifyItemChanged(position);
        } else {
            notifyItemRemoved(position);
        }
    }

    /**
     * Example: adding at position 0 to an empty list makes size 1 with getItemCount still 1, so
     * row 0 is reported changed from placeholder to item rather than inserted.
     */
    public void restoreItem(KeyValuePair item, int position) {
        InfoArrayList.add(position, item);
        // the first one takes the placeholder row's place
        if (InfoArrayList.size() == 1) {
            notifyItemChanged(position);
        } else {
            notifyItemInserted(position);
        }
    }


    /**
     * Returns the working list itself, so changes made through it reach the rows only after a
     * notify call.
     */
    public ArrayList<KeyValuePair> getData() {
        return InfoArrayList;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Uses the same size test as getItemViewType, which guarantees the holder here is the
        // placeholder type and the cast holds.
        if (InfoArrayList.size() < 1) {
            ((EmptyListViewHolder) holder).emptyListMessage.setText(context.getResources().getString(R.string.no_records));
        } else {


            final MatrixViewHolder viewHolder = (MatrixViewHolder) holder;

            final KeyValuePair noti = InfoArrayList.get(position);

            viewHolder.bind(noti);


            viewHolder.iv_inforating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the item's index in the list passed in, found with indexOf (first
                    // equal element), not its adapter position.
                    onimageHoverListener.onItemClick(tempInfoArrayList.indexOf(noti),v);
                }
            });

        }
    }

    /**
     * Replaces the source reference, refills the working copy from it and redraws every row.
     */
    public void setratingList(List<KeyValuePair> info) {
        this.tempInfoArrayList = info;
        if (InfoArrayList.size() > 0) {
            InfoArrayList.clear();
        }
        InfoArrayList.addAll(tempInfoArrayList);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {

        // Never returns less than 1, which is what leaves room for the placeholder row.
        return InfoArrayList.size() < 1 ? 1 : InfoArrayList.size();
    }



    public class MatrixViewHolder extends RecyclerView.ViewHolder {
        public TextView tvKey;
        public TextView tv_Val;
        public ImageView iv_inforating;

        public MatrixViewHolder(View itemView) {
            super(itemView);
            tvKey = (TextView) itemView.findViewById(R.id.tvKey);
            tv_Val = (TextView) itemView.findViewById(R.id.tv_Val);
            iv_inforating = (ImageView) itemView.findViewById(R.id.iv_inforating);

        }

        public void bind(KeyValuePair inmodel) {
            tvKey.setText(inmodel.getKey());
            tv_Val.setText(inmodel.getValue());
            // The info icon is visible only when tips is non-null and not empty; null or "" hides
            // it.
            if (inmodel.getTips() != null) {
                if (inmodel.getTips().equalsIgnoreCase("")) {
                    iv_inforating.setVisibility(View.GONE);
                } else {
                    iv_inforating.setVisibility(View.VISIBLE);
                }
            }else {
                iv_inforating.setVisibility(View.GONE);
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
    public interface onImageHoverListener {
        void onItemClick(int mPosition, View view);
    }
    public interface onRemoveButtonClickListener {
        void onRemoveButtonClick(int mPosition);
    }
}
