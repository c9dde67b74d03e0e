/*
 * Lists zones by name and passes a tapped zone to the hosting SearchByZoneActivity. The given list
 * is kept by reference, so the row count follows it, but the adapter itself sends no change
 * notifications. Binding errors are caught and logged. The click handler runs later, outside that
 * try, so a Context that is not a SearchByZoneActivity fails only when a row is tapped.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.search.SearchByZoneActivity;
import com.cydetia.model.Zone;
import com.cydetia.vendor.R;

import gozo.com.common.zone;

import java.util.ArrayList;
import java.util.List;

public class MultiZoneAdapter extends RecyclerView.Adapter<MultiZoneAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * The empty initial list is always replaced by the constructor's argument.
     */
    private List<zone> mMultiZoneList = new ArrayList<>();

    public MultiZoneAdapter(Context mContext,List<zone> mZoneList) {
        this.mContext = mContext;
        this.mMultiZoneList = mZoneList;
        // The logger is initialised with the Context before the size and contents of the list are
        // logged.
        GLogger.init(mContext);
        GLogger.debug("size" + mZoneList.size());
        GLogger.debug(mZoneList);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without an override of getItemViewType, RecyclerView passes 0 here for every row.
        GLogger.debug("index while onCreate: " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zone_list_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {


        GLogger.debug("index while onBind: " + position);
        try {
            // Skips binding when the list has shrunk below the requested position since the count
            // was read.
            if (mMultiZoneList.size() > position) {
                final zone objzone = mMultiZoneList.get(position);

                // A null zone clears the name, but the row still gets a click listener that
                // passes null.
                if (objzone != null) {
                    // Whitespace is trimmed from the name before it is shown.
                    holder.mTvName.setText(objzone.getName().trim());
                } else {
                    holder.mTvName.setText("");
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SearchByZoneActivity) mContext).itemClickListener(objzone);
                    }
                });


            }
        } catch (Exception exception) {
            // Any error while binding is logged, and the row keeps whatever text and listener it
            // had before.
            GLogger.error(exception);
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, with null entries included; there is no placeholder row.
        return mMultiZoneList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mIvSelect;

        public ItemViewHolder(View v) {

            super(v);
            mTvName = v.findViewById(R.id.mTvName);
            mIvSelect = (ImageView) v.findViewById(R.id.icrlIvSelect);
        }
    }


    public interface onItemClickListener {
        void onClick(Zone zone);
    }
}
