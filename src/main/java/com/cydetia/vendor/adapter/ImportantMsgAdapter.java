/*
 * Shows messages as bullet rows in a RecyclerView, with one placeholder row when the list is
 * empty. The constructor copies the given list once, so later changes to that list don't reach the
 * adapter. removeItem and restoreItem edit the adapter's own list in place and send notifications
 * for each position. getData hands out that same list.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.vendor.R;

import gozo.com.util.Message;

import java.util.ArrayList;
import java.util.List;

public class ImportantMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter-owned list that drives every row. getData returns this instance, so edits made
     * through it skip the notifications.
     */
    ArrayList<Message> InfoArrayList = new ArrayList<>();
    List<Message> tempInfoArrayList;
    private Context context;
    Animation blink_anim;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    public interface onRemoveButtonClickListener {
        void onRemoveButtonClick(int Index);
    }

    public ImportantMsgAdapter(Context mContext, List<Message> mInfoArrayList) {
        context = mContext;
        tempInfoArrayList = mInfoArrayList;
        InfoArrayList.addAll(tempInfoArrayList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                itemView = inflater.inflate(R.layout.important_point_item, parent, false);
                viewHolder = new MessageViewHolder(itemView);
                break;
            case VIEW_TYPE_EMPTY:
            default:
                itemView = inflater.inflate(R.layout.no_item_layout, parent, false);
                viewHolder = new EmptyListViewHolder(itemView);
                break;
        }
        return viewHolder;
    }
    @Override
    public int getItemViewType(int position) {
        // All rows share one type, because an empty list is shown as a single placeholder row.
        return InfoArrayList.size() < 1 ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    /**
     * position must be within the list, or ArrayList.remove throws. Removing the only message
     * leaves the count at 1, so row 0 is changed into the placeholder rather than removed.
     */
    public void removeItem(int position) {
        InfoArrayList.remove(position);
        // notify the item removed by position; the last one gives way to the placeholder row
        if (InfoArrayList.size() < 1) {
            notifyItemChanged(position);
        } else {
            notifyItemRemoved(position);
        }
    }

    /**
     * position may run from 0 to the current size. On an empty list only 0 is accepted, and the
     * count stays 1 as the placeholder row becomes the message.
     */
    public void restoreItem(Message item, int position) {
        InfoArrayList.add(position, item);
        // notify item added by position; the first one takes the placeholder row's place
        if (InfoArrayList.size() == 1) {
            notifyItemChanged(position);
        } else {
            notifyItemInserted(position);
        }
    }

    public ArrayList<Message> getData() {
        return InfoArrayList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (InfoArrayList.size() < 1) {
            EmptyListViewHolder emptyListViewHolder = (EmptyListViewHolder) viewHolder;
            emptyListViewHolder.emptyListMessage.setText(context.getResources().getString(R.string.no_records));
        } else {
            MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
            final Message msg = InfoArrayList.get(position);
            messageViewHolder.bind(msg);

        }
    }

    @Override
    public int getItemCount() {
        int size = InfoArrayList.size();
        // Keeps one row for the placeholder when the list is empty: 0 messages gives 1, and 4
        // messages gives 4.
        return size < 1 ? 1 : size;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView tvKey;

        public MessageViewHolder(View view) {
            super(view);
            tvKey = view.findViewById(R.id.tvmess);
        }

        public void bind(Message inmodel) {
            // Prefixes each message with a bullet character and a space.
            tvKey.setText("\u2022" + " " + inmodel.getMsg());
        }
    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        TextView emptyListMessage;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            emptyListMessage = (TextView) itemView.findViewById(R.id.empty_message);
        }
    }

}
