/*
 * Shows a notification list in a RecyclerView, with a single placeholder row when the list is
 * empty. getItemCount and getItemViewType both test for an empty list, so the adapter reports one
 * row of the empty type, and onCreateViewHolder and onBindViewHolder pick the matching holder from
 * that type. Taps and long presses on a row go to the hosting context, which must implement both
 * listener interfaces, along with the item's current index. removeItem, setEventArrayList and
 * getData all work on the list reference the caller supplied.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.cydetia.model.NotificationModel;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied: the constructor and setEventArrayList store the caller's
     * list, so outside changes show up here without any notify call.
     */
    List<NotificationModel> notifyArrayList = new ArrayList<>();
    onNotificationItemClickListener notificationClickListener;
    onRemoveButtonClickListener removeButtonClickListener;
    Animation blink_anim;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    public InboxAdapter(Context context, List<NotificationModel> eventArrayList) {
        this.context = context;
        this.notifyArrayList = eventArrayList;
        // Both casts throw ClassCastException at construction unless the context implements
        // onNotificationItemClickListener and onRemoveButtonClickListener.
        notificationClickListener = (onNotificationItemClickListener) context;
        removeButtonClickListener = (onRemoveButtonClickListener) context;
        blink_anim = AnimationUtils.loadAnimation(context, R.anim.blink);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = layoutInflater.inflate(R.layout.list_inbox_item, parent, false);
                holder = new InboxViewHolder(view);
                break;

            // Any view type other than VIEW_TYPE_ITEM, which here means VIEW_TYPE_EMPTY, gets the
            // placeholder layout.
            default:
                view = layoutInflater.inflate(R.layout.no_item_layout, parent, false);
                holder = new EmptyListViewHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same empty test as getItemViewType, so the cast matches the holder created for
        // this position; with an empty list only position 0 is ever bound.
        if (notifyArrayList.size() < 1) {
            EmptyListViewHolder emptyViewHolder = (EmptyListViewHolder) holder;
            emptyViewHolder.emptyListMessage.setText(context.getResources().getString(R.string.no_records));
        } else {
            InboxViewHolder mHolder = (InboxViewHolder) holder;
            final NotificationModel mModel = notifyArrayList.get(position);
            mHolder.bind(mModel);
            mHolder.llmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf looks the model up at click time instead of using the bound
                    // position, which can be stale after removeItem shifts later rows; an equal
                    // model earlier in the list yields that earlier index, and a model no longer
                    // in the list yields -1.
                    notificationClickListener.onItemClick(notifyArrayList.indexOf(mModel));
                }
            });
            mHolder.llmain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    removeButtonClickListener.onRemoveButtonClick(notifyArrayList.indexOf(mModel));
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (notifyArrayList.size() < 1) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can appear: 0 items gives a count
        // of 1, while 3 items gives 3.
        int itemCount = notifyArrayList.size();
        if (itemCount < 1) {
            itemCount = 1;
        }
        return itemCount;
    }

    public void removeItem(int position) {
        notifyArrayList.remove(position);
        // When the last item goes, the count stays 1 because the placeholder takes its place, so
        // notifyItemRemoved would tell RecyclerView the rows went from 1 to 0 while getItemCount
        // still says 1. A full refresh rebinds that row with the empty view type instead; removing
        // position 0 from a one-item list takes this branch.
        if (notifyArrayList.isEmpty())
            notifyDataSetChanged();
        else
            notifyItemRemoved(position);

    }

    /**
     * Implemented by the context passed to the constructor; index is the item's position in the
     * adapter's list at the moment of the long press.
     */
    public interface onRemoveButtonClickListener {
        void onRemoveButtonClick(int index);
    }

    public interface onNotificationItemClickListener {
        void onItemClick(int index);
    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {

        TextView emptyListMessage;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            emptyListMessage = (TextView) itemView.findViewById(R.id.empty_message);
            emptyListMessage.setVisibility(View.GONE);
        }
    }

    private class InboxViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvMessage, tvCreateDate;
        LinearLayout llmain;

        public InboxViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCreateDate = (TextView) itemView.findViewById(R.id.tv_create_date);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_notification_title);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_notification_message);
            llmain = itemView.findViewById(R.id.llmain);

        }

        public void bind(NotificationModel model) {
            // Read status 0 renders the title bold and any other value normal; the typeface is set
            // on every bind so a recycled row does not keep the previous item's style. A null
            // title or message becomes empty text for the same reason.
            if (model.getRead_status() == 0) {
                tvTitle.setTypeface(null, Typeface.BOLD);
                tvMessage.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                if (model.getTitle() != null)
                    tvTitle.setText(model.getTitle());
                else
                    tvTitle.setText("");
                if (model.getMessage() != null)
                    tvMessage.setText(model.getMessage());
                else
                    tvMessage.setText("");
            } else {
                tvTitle.setTypeface(null, Typeface.NORMAL);
                tvMessage.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                if (model.getTitle() != null)
                    tvTitle.setText(model.getTitle());
                else
                    tvTitle.setText("");
                if (model.getMessage() != null)
                    tvMessage.setText(model.getMessage());
                else
                    tvMessage.setText("");
            }
            // Date and time are formatted separately from the same create_date value and joined
            // with a single space.
            tvCreateDate.setText(EIDateFormat.SQLtoISTDate(model.getCreate_date()) + " " + EIDateFormat.SQLtoTime12(model.getCreate_date()));
        }
    }

    /**
     * Returns the live list, so changes made through it bypass the adapter's notify calls.
     */
    public List<NotificationModel> getData() {
        return notifyArrayList;
    }

    /**
     * Swaps in the new list and redraws every row, which also switches to or from the placeholder.
     */
    public void setEventArrayList(List<NotificationModel> eventArrayList) {
        this.notifyArrayList = eventArrayList;
        notifyDataSetChanged();
    }

}
