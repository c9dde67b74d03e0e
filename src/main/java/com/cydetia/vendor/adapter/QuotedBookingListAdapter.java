/*
 * Shows quoted bookings in a paged RecyclerView with three kinds of row: booking rows with quote
 * and deny actions, a trailing load-more button, and a lone placeholder when the list is empty.
 * The hosting Context must implement both listener interfaces, because the constructor casts it to
 * each. setQuotedBookingList supplies the list together with the paging state. getItemCount,
 * getItemViewType and onBindViewHolder read that state to decide how many rows exist and which
 * kind each is. Booking taps report an action string, and the load-more tap reports the current
 * page.
 */
package com.cydetia.vendor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.cydetia.vendor.R;

import gozo.com.booking.QuotedBooking;

import java.util.List;

public class QuotedBookingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<QuotedBooking> quotedBookingList;
    Context context;
    private onLoadMoreButtonClickListener onLoadMoreButtonClickListener;

    private onBookingItemClickListener onBookingItemClickListener;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOAD_MORE = 2;
    private static final int VIEW_TYPE_EMPTY = 1;
    /**
     * Like the three counts below, this is set only through setQuotedBookingList. Before the first
     * call all are false or 0.
     */
    boolean isLoadMoreButtonEnable;
    int currentPage, totalCount, totalSizeOfLoadedList;

    public QuotedBookingListAdapter(List<QuotedBooking> quotedBookingList, Context context) {
        this.quotedBookingList = quotedBookingList;
        this.context = context;
        // Both casts happen at construction. A Context that lacks either interface fails here with
        // a ClassCastException rather than on the first tap.
        this.onBookingItemClickListener = (QuotedBookingListAdapter.onBookingItemClickListener) context;
        this.onLoadMoreButtonClickListener = (QuotedBookingListAdapter.onLoadMoreButtonClickListener) context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                v = inflater.inflate(R.layout.adapter_quoted_booking_list_item, parent, false);
                vh = new QuotedBookingListAdapter.QuotedListViewHolder(v);
                break;
            case VIEW_TYPE_LOAD_MORE:
                v = inflater.inflate(R.layout.layout_load_more, parent, false);
                vh = new QuotedBookingListAdapter.LoadMoreViewHolder(v);
                break;
            case VIEW_TYPE_EMPTY:
            default:
                v = inflater.inflate(R.layout.no_item_layout, parent, false);
                vh = new QuotedBookingListAdapter.EmptyListViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The branch order mirrors getItemViewType, so each cast meets the holder type that
        // onCreateViewHolder built for that position.
        if (quotedBookingList.size() < 1) {
            ((EmptyListViewHolder) holder).emptyListMessage.setText(context.getResources().getString(R.string.no_records));

        } else if (position == quotedBookingList.size() && isLoadMoreButtonEnable) {
            // The load-more row sits at index quotedBookingList.size(), just past the last
            // booking. For example, with 10 bookings it is position 10.
            final LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
            viewHolder.btn_load_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes currentPage as stored by the last setQuotedBookingList call. The
                    // adapter never changes this value itself.
                    onLoadMoreButtonClickListener.onLoadMoreButtonClick(currentPage);

                }
            });
        } else if (position != quotedBookingList.size()) {
            // Positions below size() hold bookings. Position size() with load-more disabled
            // matches none of these branches and binds nothing.
            final QuotedBookingListAdapter.QuotedListViewHolder viewHolder = (QuotedBookingListAdapter.QuotedListViewHolder) holder;
            final QuotedBooking booking = quotedBookingList.get(position);
            viewHolder.bind(booking);

            viewHolder.btn_quoted_bkg_give_quote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action string tells the listener which control was pressed: "req_quote"
                    // here, and "del_quote" for the deny button below.
                    onBookingItemClickListener.onItemClick(booking, "req_quote");
                }
            });

            viewHolder.btn_quoted_bkg_deny_quote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBookingItemClickListener.onItemClick(booking, "del_quote");
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (quotedBookingList.size() < 1) {
            return VIEW_TYPE_EMPTY;

        } else if (position == quotedBookingList.size() && isLoadMoreButtonEnable) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_ITEM;

    }

    @Override
    public int getItemCount() {
        // Example: 10 bookings with totalSizeOfLoadedList 10 and totalCount 25 gives 11 rows, the
        // last being the extra slot. Once totalSizeOfLoadedList equals totalCount the count drops
        // back to 10. An empty list gives 1 for the placeholder.
        int itemCount = quotedBookingList.size();
        if (itemCount < 1) {
            itemCount = 1;
        } else if (totalSizeOfLoadedList != totalCount) {
            itemCount++;
        }
        return itemCount;
    }


    /**
     * All paging values are stored before notifyDataSetChanged, because the rebind reads them
     * through getItemCount, getItemViewType and onBindViewHolder.
     */
    public void setQuotedBookingList(List<QuotedBooking> quotedBookingList, boolean isLoadMoreButtonEnable, int currentPage, int totalCount, int totalSizeOfLoadedList) {
        this.totalSizeOfLoadedList = totalSizeOfLoadedList;
        this.quotedBookingList = quotedBookingList;
        this.isLoadMoreButtonEnable = isLoadMoreButtonEnable;
        this.currentPage = currentPage;
        this.totalCount = totalCount;
        this.notifyDataSetChanged();
    }

    private class QuotedListViewHolder extends RecyclerView.ViewHolder {


        TextView tv_quoted_bkg_src_city, tv_quoted_bkg_type, tv_quoted_bkg_car_type,
                tv_quoted_bkg_total_days, tv_quoted_bkg_desc, tv_quoted_bkg_start_date, tv_read_more;

        LinearLayout btn_quoted_bkg_give_quote;
        ImageButton btn_quoted_bkg_deny_quote;


        public QuotedListViewHolder(View v) {
            super(v);
            tv_quoted_bkg_src_city = v.findViewById(R.id.tv_quoted_bkg_src_city);
            tv_quoted_bkg_type = v.findViewById(R.id.tv_quoted_bkg_type);
            tv_quoted_bkg_car_type =  v.findViewById(R.id.tv_quoted_bkg_car_type);
            tv_quoted_bkg_total_days =  v.findViewById(R.id.tv_quoted_bkg_total_days);
            tv_quoted_bkg_desc =  v.findViewById(R.id.tv_quoted_bkg_desc);
            tv_quoted_bkg_start_date =  v.findViewById(R.id.tv_quoted_bkg_start_date);
            btn_quoted_bkg_give_quote = v.findViewById(R.id.btn_quoted_bkg_give_quote);
            btn_quoted_bkg_deny_quote = v.findViewById(R.id.btn_quoted_bkg_deny_quote);
            tv_read_more = v.findViewById(R.id.tv_read_more);

        }

        public void bind(final QuotedBooking booking) {


            tv_quoted_bkg_src_city.setText(booking.getCity());
            tv_quoted_bkg_type.setText(booking.getBookingType());
            // Assumes every booking has a cab; getCab() is dereferenced without a null check.
            tv_quoted_bkg_car_type.setText(booking.getCab().getType());
            // The day count is shown with a leading space.
            tv_quoted_bkg_total_days.setText(String.valueOf(" " + booking.getNoOfDays()));
            tv_quoted_bkg_desc.setText(booking.getDescription());


            String dateReceived = booking.getPickupDate();

            // The date and the 12-hour time are both derived from the same pickup string and
            // joined with a space.
            tv_quoted_bkg_start_date.setText(EIDateFormat.SQLtoISTDate(dateReceived) + " " + EIDateFormat.SQLtoTime12(dateReceived));

            // Opens the booking's full description in a dialog, built on the adapter's context.
            tv_read_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescInDialog(booking.getDescription());
                }
            });


        }

        /**
         * The single OK button only cancels the dialog; nothing is reported back to the adapter or
         * its listeners.
         */
        private void showDescInDialog(String s) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(s);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        TextView emptyListMessage;

        public EmptyListViewHolder(View x) {
            super(x);
            emptyListMessage = x.findViewById(R.id.empty_message);
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        Button btn_load_more;

        public LoadMoreViewHolder(View v) {
            super(v);
            btn_load_more = v.findViewById(R.id.btn_load_more);
        }
    }


    /**
     * Implemented by the hosting Context. action is "req_quote" or "del_quote", depending on the
     * button tapped.
     */
    public interface onBookingItemClickListener {
        void onItemClick(QuotedBooking quotedBooking, String action);
    }

    /**
     * Implemented by the hosting Context and called with the stored currentPage when the load-more
     * button is tapped.
     */
    public interface onLoadMoreButtonClickListener {
        void onLoadMoreButtonClick(int currentPage);
    }


}
