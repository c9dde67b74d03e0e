/*
 * Binds Notification objects to notification_inbox_cell rows in a RecyclerView. Unread rows
 * (isRead 0) are bold black with a bell, and read rows (isRead 1) are faded with a gray bell and a
 * tick. Tapping a row opens ViewPagerActivity with the notification's ids and finishes the hosting
 * activity. The adapter edits the caller's list in place, and removeItem, updateSingleItem and
 * restoreItem each send the matching single-item notice so the RecyclerView can animate just that
 * row.
 */
package com.cydetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.notification.acitivity.ViewPagerActivity;
import com.cydetia.vendor.R;

import gozo.com.common.Notification;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> {
    Context mContext;
    Fragment fr;

    /**
     * The constructor replaces this empty list with the caller's list itself, so changes made
     * through either reference are shared; changes made outside must still be followed by a notify
     * call.
     */
    private List<Notification> mDataItems = new ArrayList<>();

    private Integer tripID;
    private String datetime;
    private int isread=0;

    public InboxAdapter(List<Notification> postItems, Context mContext) {
        this.mDataItems = postItems;
        this.mContext = mContext;
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title, tv_actionValue, tv_create_date,tv_date,tv_meassage;
        public ImageView iv_icon,iv_main_view,iv_icon_tick;
        public LinearLayout ll_main;

        /**
         * Each view is looked up once per inflated row, so onBindViewHolder can reuse the
         * references for every position the holder is recycled to.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_actionValue = itemView.findViewById(R.id.tv_actionValue);
            tv_create_date = itemView.findViewById(R.id.tv_create_date);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_meassage = itemView.findViewById(R.id.tv_meassage);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            ll_main = itemView.findViewById(R.id.ll_main);
            iv_main_view = itemView.findViewById(R.id.iv_main_view);
            iv_icon_tick = itemView.findViewById(R.id.iv_icon_tick);

        }
    }

    // Involves inflating a layout from XML and returning the holder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.notification_inbox_cell, parent, false);


        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Binding reads the item at position, formats its create date twice (time alone, and short
     * date plus time), then styles the row by its read flag and sets a click handler.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Notification item = mDataItems.get(position);

        if (item.getPayload().getTripId()!= null)
            tripID = item.getPayload().getTripId();
        item.getEventCode();
        Integer isRead = item.getIsRead();
        item.getMessage();
        holder.tv_create_date.setText(EIDateFormat.SQLtoTime12(item.getCreateDate()));
        holder.tv_date.setText(EIDateFormat.SQLtoShortDate(item.getCreateDate())+" "+EIDateFormat.SQLtoTime12(item.getCreateDate()));

        // Holders are recycled, so an isRead value other than 0 or 1 keeps the styling from the
        // row's previous binding.
        if(isRead ==0){
            //make bold
            holder.tv_title.setTypeface(null, Typeface.BOLD);
            // Concatenating with "" turns a null title into the text "null" instead of throwing.
            holder.tv_title.setText(""+ item.getTitle());
            holder.tv_title.setTextColor(mContext.getColor(com.galrarel.lib.R.color.black));
            holder.tv_meassage.setText(item.getMessage());
            holder.tv_meassage.setTextColor(mContext.getColor(com.galrarel.lib.R.color.black));
            holder.iv_main_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_bell, null));
            holder.iv_icon_tick.setVisibility(View.GONE);
        }else if(isRead ==1){
            //make faded
            holder.tv_title.setTypeface(null, Typeface.NORMAL);
            holder.tv_title.setText(""+ item.getTitle());
            holder.tv_title.setTextColor(mContext.getColor(R.color.gnow_lavel_color_v1));
            holder.tv_meassage.setText(item.getMessage());
            holder.tv_meassage.setTextColor(mContext.getColor(R.color.gnow_lavel_color_v1));
            holder.iv_icon_tick.setVisibility(View.VISIBLE);
            holder.iv_main_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_bell_gray, null));
            holder.iv_icon_tick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tikmark, null));

        }

        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(mContext, ViewPagerActivity.class);
                    i.putExtra("IncrementId", item.getAutoIncrementId());
                    i.putExtra("Id", item.getId());
                    mContext.startActivity(i);
                    ((Activity) mContext).finish();
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataItems.size();
    }

    /**
     * position must be from 0 to size minus 1, or List.remove throws. Only that row is removed and
     * animated.
     */
    public void removeItem(int position) {

        mDataItems.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);

    }

    public void updateSingleItem(int index, Notification newValue) {

        // index must be an existing position; set replaces the item without changing the list
        // size.
        mDataItems.set(index, newValue);
        // notify the item changed by position
        // NOTE: don't call notifyDataSetChanged()
        notifyItemChanged(index);

    }

    /**
     * position may range from 0 to size, so removeItem(2) followed by restoreItem(item, 2) puts
     * the item back where it was.
     */
    public void restoreItem(Notification item, int position) {
        mDataItems.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * Returns the live list that the adapter displays, not a copy.
     */
    public List<Notification> getData() {
        return mDataItems;
    }
}
