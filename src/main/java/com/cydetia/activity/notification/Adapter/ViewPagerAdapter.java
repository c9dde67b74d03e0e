/*
 * Binds a list of inbox records to the pages of a ViewPager2, one page per record, showing its
 * title, a date and time built from its create date, and its message text. Each page has a link
 * button, shown only when the message holds a URL, that opens the URL with an ACTION_VIEW intent.
 * A delete icon hands the record's id to the supplied ItemdeleteClickListener, and a back icon
 * starts InboxActivity. The list passed in is kept by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.cydetia.activity.notification.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velvavan.lib.EIDateFormat;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.activity.notification.interfaces.ItemdeleteClickListener;
import com.cydetia.utils.StringtoURLconverter;
import com.cydetia.utils.db.asyncTask.InboxService;
import com.cydetia.utils.db.entity.InboxTb;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {
    /**
     * The empty list is replaced by the constructor argument, and getItemCount and binding read
     * that same object, so a null argument throws on the first size call.
     */
    private List<InboxTb> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    Context mContext;
    ViewPager2 viewPager2;
    ItemdeleteClickListener itemdeleteClickListener;
    /**
     * Holds the id of the last bound record, or after a delete click the id of the record being
     * deleted; every bind and every delete click overwrites it.
     */
    int ID = 0;
    private InboxService mServices;

    // data is passed into the constructor
    public ViewPagerAdapter(Context context,
                            List<InboxTb> data, ViewPager2 viewPager2,
                            ItemdeleteClickListener itemdeleteClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
        this.viewPager2 = viewPager2;
        this.itemdeleteClickListener = itemdeleteClickListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_viewpager, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        mServices = new InboxService(this.mContext);
        ID = mData.get(position).getId();
        holder.tv_title.setText(mData.get(position).getTitle());
        // Both the short date and the 12-hour time are derived from the same create-date string
        // and joined with a single space.
        holder.tv_datetime.setText(EIDateFormat.SQLtoShortDate(
                mData.get(position).getCreateDate()
        ) + " " + EIDateFormat.SQLtoTime12(
                mData.get(position).getCreateDate()
        ));
        holder.tv_header1.setText(mData.get(position).getMessage());
        // Both body views are hidden on every bind, so a page shows only the title, the date line
        // and the message.
        holder.tv_body1.setVisibility(View.GONE);
        holder.tv_body2.setVisibility(View.GONE);

        // Each branch sets the button's visibility explicitly, because a recycled holder may still
        // be VISIBLE from an earlier item; a null message counts as having no link.
        if (mData.get(position).getMessage() != null) {
            if (StringtoURLconverter.isExtractUrl(mData.get(position).getMessage())) {
                holder.btn_clickurl.setVisibility(View.VISIBLE);
            } else {
                holder.btn_clickurl.setVisibility(View.GONE);
            }
        } else {
            holder.btn_clickurl.setVisibility(View.GONE);
        }


        // The link listener reads mData at the position captured during bind. If the list changes
        // without a rebind, a click acts on whatever item now sits at that position.
        holder.btn_clickurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failed URL extraction or parse, or an ActivityNotFoundException when no
                    // app can open the link, is caught and logged instead of crashing.
                    Uri uri = Uri.parse(StringtoURLconverter.extractUrl(mData.get(position).getMessage()));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the link listener, this reads the holder's position at click time, so it
                // acts on the item actually shown; NO_POSITION means the holder is detached or
                // being removed, and the click is dropped.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                ID = mData.get(currentPosition).getId();
                // The adapter does not remove the item itself; the listener gets only the id, and
                // the caller must update mData and notify the adapter.
                itemdeleteClickListener.onClick(ID);
            }
        });
        holder.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new InboxActivity carrying the extra "back" = "inbox", without
                // finishing the current activity.
                Intent intent = new Intent(mContext, InboxActivity.class);
                intent.putExtra("back", "inbox");
                mContext.startActivity(intent);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_datetime, tv_header1, tv_body1, tv_body2;
        Button button;
        RelativeLayout relativeLayout;
        ImageView iv_back,iv_delete;
        TextView btn_clickurl;

        ViewHolder(View itemView) {
            super(itemView);

            // This id comes from the library's R class rather than the app's, so relativeLayout is
            // null unless item_viewpager uses that library id.
            relativeLayout = itemView.findViewById(com.galrarel.lib.R.id.container);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_datetime = itemView.findViewById(R.id.tv_datetime);
            tv_header1 = itemView.findViewById(R.id.tv_header1);

            tv_body1 = itemView.findViewById(R.id.tv_body1);
            tv_body2 = itemView.findViewById(R.id.tv_body2);
            iv_back = itemView.findViewById(R.id.iv_back);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            btn_clickurl = itemView.findViewById(R.id.btn_clickurl);
        }


    }

}
