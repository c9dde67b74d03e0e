/*
 * Shows a chat thread, one row per message, in a list backed by the given messages. Each row holds
 * two layouts, one for the vendor's own messages and one for other senders, and exactly one is
 * made visible based on the message's reference type. Row views are reused through a holder kept
 * in the view's tag, and any exception during binding is logged rather than thrown.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrarel.lib.components.GLogger;
import com.cydetia.model.GozoMsgDAO;
import com.cydetia.vendor.R;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    List<GozoMsgDAO> data;
    /**
     * Overwritten on every getView call with the message being bound; it holds no state between
     * rows.
     */
    GozoMsgDAO oMsg = null;

    public ChatAdapter(Context oContext, List<GozoMsgDAO> data) {
        this.context = oContext;
        this.data = data;

    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Gives back the index itself, e.g. 3 for position 3; the message object is reached only
        // through data.
        return position;
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            oMsg = data.get(position);
            ViewHolder holder;
            // The first use of a row view inflates it and caches its child lookups in a holder
            // stored as the tag; later reuses read that holder back instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.msg_list_item, parent, false);
                holder.ll_myChat = (LinearLayout) convertView.findViewById(R.id.ll_myChat);
                holder.tv_myMsg = (TextView) convertView.findViewById(R.id.tv_myMsg);
                holder.tv_myRefType = (TextView) convertView.findViewById(R.id.tv_myRefType);
                holder.tv_msgDate = (TextView) convertView.findViewById(R.id.tv_msgDate);
                holder.tv_myName = (TextView) convertView.findViewById(R.id.tv_myName);
                holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
                holder.tv_sentMsg = (TextView) convertView.findViewById(R.id.tv_sentMsg);
                holder.tv_sentDate = (TextView) convertView.findViewById(R.id.tv_sentDate);
                holder.display_name = (TextView) convertView.findViewById(R.id.tv_display_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // "Vendor" is matched ignoring case, so "vendor" also counts as the user's own
            // message, labelled "You"; any other type shows the sender's display name. Both
            // layouts' visibility is set each time, so a recycled row never keeps the wrong side,
            // and a null type throws and is logged.
            if (oMsg.getRefType().equalsIgnoreCase("Vendor")) {
                holder.ll_myChat.setVisibility(View.VISIBLE);
                holder.ll_other.setVisibility(View.GONE);

                holder.tv_myMsg.setText(oMsg.getChl_msg());
                holder.tv_myName.setText("You");
                holder.tv_msgDate.setText(oMsg.getMsgDate());
            } else {
                holder.ll_myChat.setVisibility(View.GONE);
                holder.ll_other.setVisibility(View.VISIBLE);
                holder.tv_sentMsg.setText(oMsg.getChl_msg());
                holder.display_name.setText(oMsg.getDisplay_name());
                holder.tv_sentDate.setText(oMsg.getMsgDate());
            }

        } catch (Exception e) {
            GLogger.error(e);
        }
        return convertView;
    }

    private static class ViewHolder {

        LinearLayout ll_myChat, ll_other;
        TextView tv_myMsg, tv_myRefType, tv_msgDate, tv_myName, tv_sentMsg, tv_sentDate,display_name;
    }
}
