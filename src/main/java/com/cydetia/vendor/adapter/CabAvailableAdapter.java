/*
 * Lists free-cab listings in a RecyclerView with three row kinds: a listing row, a single
 * empty-state row and a trailing load-more button. getItemViewType and onBindViewHolder choose the
 * kind from the list size and the load-more flag. setCabAvailableLists replaces the data and
 * paging values, then refreshes the whole list. Icon and load-more clicks are passed to the
 * hosting context, which must implement both listener interfaces. Listing rows reformat the start
 * date and compute a start-to-end hour range from the start time and duration.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarel.lib.components.GLogger;
import com.cydetia.vendor.R;

import gozo.com.booking.FreeCabTempBkg;

import java.sql.Date;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CabAvailableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_LOAD_MORE = 2;
    List<FreeCabTempBkg> cabAvailableLists;
    /**
     * Paging state set by setCabAvailableLists: currentPage is sent back out with load-more
     * clicks, and the two counts decide whether the extra row is shown.
     */
    int currentPage,totalCount,totalSizeOfLoadedList;
    boolean isLoadMoreButtonEnable;
    Context context;
    private CabSelectListener cabClickListener;
    private onLoadMoreButtonClickListener onLoadMoreButtonClickListener;

    public CabAvailableAdapter(List<FreeCabTempBkg> cabAvailableLists,Context context) {
        this.cabAvailableLists = cabAvailableLists;
        this.context = context;
        // Throws ClassCastException when the context does not implement both CabSelectListener and
        // onLoadMoreButtonClickListener.
        cabClickListener = (CabSelectListener) context;
        onLoadMoreButtonClickListener = (onLoadMoreButtonClickListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.adapter_cab_availablity_list_item, viewGroup, false);
            CabListViewHolder cabListViewHolder = new CabListViewHolder(view);
            return cabListViewHolder;
        } else if (viewType == VIEW_TYPE_LOAD_MORE){

            View view = inflater.inflate(R.layout.layout_load_more, viewGroup, false);
            LoadMoreViewHolder cabListViewHolder = new LoadMoreViewHolder(view);
            return cabListViewHolder;
        }else {
            View emptyItemView = inflater.inflate(R.layout.no_item_layout, viewGroup, false);
            EmptyListViewHolder emptyListViewHolder = new EmptyListViewHolder(emptyItemView);
            TextView emptyMessageTextButton = emptyItemView.findViewById(R.id.empty_message);
            // Sets only the hint; onBindViewHolder later sets the text on the same view from a
            // string resource.
            emptyMessageTextButton.setHint("No active cab is FREE listings!\n" +
                    " Click \"FIND ME MORE BOOKING \" to create your listing");
            return emptyListViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
     // An empty list gives one row at position 0, which getItemViewType reports as the empty type.
     if (cabAvailableLists.size() <1 ) {
            EmptyListViewHolder emptyViewHolder = (EmptyListViewHolder) viewHolder;
            emptyViewHolder.emptyListMessage.setText(context.getResources().getString(R.string.no_records_cabavailability));
        }else if (i == cabAvailableLists.size() && isLoadMoreButtonEnable){
         LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
         loadMoreViewHolder.btn_load_more.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Passes the stored page number; the listener decides which page to fetch next.
                 onLoadMoreButtonClickListener.onLoadMoreButtonClick(currentPage);
             }
         });
     }else if (i !=cabAvailableLists.size()) {
            final FreeCabTempBkg cabAvailableList = cabAvailableLists.get(i);
            CabListViewHolder cabListViewHolder = (CabListViewHolder) viewHolder;
            cabListViewHolder.bind(cabAvailableList);
        }
    }

    public void setCabAvailableLists(List<FreeCabTempBkg> cabAvailableLists, boolean isLoadMoreButtonEnable,
                                     int currentPage, int totalCount,int totalSizeOfLoadedList) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // up on the next bind.
        this.cabAvailableLists = cabAvailableLists;
        this.isLoadMoreButtonEnable = isLoadMoreButtonEnable;
        this.currentPage = currentPage;
        this.totalCount = totalCount;
        this.totalSizeOfLoadedList = totalSizeOfLoadedList;
        // Refreshes every row, since both the count and the row kinds may change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row needs isLoadMoreButtonEnable and differing counts. Example, when enabled: 10 of
        // 25 loaded gives 11 rows, 25 of 25 gives 25 rows, and an empty list gives 1 row.
        int count = cabAvailableLists.size();
        if (count < 1 ) {
            count  = 1;
        } else if (isLoadMoreButtonEnable && totalSizeOfLoadedList != totalCount) {
            count = count + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (cabAvailableLists.size() < 1) {
            return VIEW_TYPE_EMPTY;
        } else if (position == cabAvailableLists.size() && isLoadMoreButtonEnable){
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_ITEM;
    }

    private class CabListViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cab_no, tv_route, tv_date, tv_time, tv_amount, tv_trip_type;
        ImageView iv_del_cab;

        public CabListViewHolder(View itemView) {
            super(itemView);
            tv_cab_no = itemView.findViewById(R.id.tv_cab_no);
            tv_route = itemView.findViewById(R.id.tv_route);
            tv_date = itemView.findViewById(R.id.tv_dt);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_amount = itemView.findViewById(R.id.tv_amnt);
            tv_trip_type = itemView.findViewById(R.id.tv_trip_type);
            iv_del_cab = itemView.findViewById(R.id.iv_del_cab);
        }

        public void bind(final FreeCabTempBkg cab) {

            tv_cab_no.setText(cab.getCab().getNumber());
            // The route is shown as "source - destination".
            tv_route.setText(cab.getSource().getName()+" - "+cab.getDestination().getName());
            try {
                // The start date arrives as yyyy-MM-dd text and is shown as dd-MM-yyyy; on a parse
                // failure the error is logged and the rest of the row is still bound.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date startDate = new Date(sdf.parse(cab.getStartDate()).getTime());
                final String outputPattern = "dd-MM-yyyy";
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
                String finalDate = outputFormat.format(startDate);
                tv_date.setText(finalDate);
            } catch (ParseException e) {
                GLogger.error(e);
            }
            // The amount is shown with the rupee sign in front and "/-" after it.
            tv_amount.setText("\u20b9 "+cab.getAmount()+"/-");
            tv_trip_type.setText(getTripType(cab));
            tv_time.setText(getTime(cab));

            iv_del_cab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the listing to the host context; this adapter does not change its list
                    // here.
                    cabClickListener.onSelectCab(cab);
                }
            });
        }

    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        TextView emptyListMessage;
        public EmptyListViewHolder(View itemView) {
            super(itemView);
            emptyListMessage =  itemView.findViewById(R.id.empty_message);
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        Button btn_load_more;
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            btn_load_more = itemView.findViewById(R.id.btn_load_more);
        }
    }

    private String getTripType(FreeCabTempBkg cabAvailableList){

        // Maps the one-way and shared flags: 1/0 is one-way full, 0/1 shared, 1/1 one-way shared,
        // and any other pair, including 0/0, a local trip.
        return cabAvailableList.getIsOneWay() == 1 &&
                cabAvailableList.getIsShared()==0? context.getResources().getString(R.string.one_way_full) :
                (cabAvailableList.getIsOneWay() == 0 &&
                        cabAvailableList.getIsShared()==1)? context.getResources().getString(R.string.shared_trip) :
                        (cabAvailableList.getIsOneWay() == 1 &&
                                cabAvailableList.getIsShared()==1)? context.getResources().getString(R.string.owShared) :
                                context.getResources().getString(R.string.local_trip);
    }

    private String getTime(FreeCabTempBkg cabAvailableList){
        String startTime = cabAvailableList.getStartTime();
        int duration = cabAvailableList.getDuration();
        // Time.valueOf expects HH:mm:ss text and throws IllegalArgumentException otherwise.
        long totalTime = Time.valueOf((startTime)).getTime();
        // duration is given in hours
        long threeHrs =(duration * 60 * 1000*60);
        // Example: a start of 09:00:00 and a duration of 3 give 09 AM and 12 PM, returned as "09
        // AM to 12 PM".
        Date endDate = new Date(totalTime + threeHrs);
        // This pattern keeps only the 12-hour hour and the AM/PM marker, so minutes are dropped:
        // 09:30 shows as 09 AM.
        SimpleDateFormat format = new SimpleDateFormat("hh aa");
        Date endTime = new Date(totalTime);
        String end = format.format(endDate);
        String start = format.format(endTime);
        return start+" to "+end;
    }

    /**
     * Implemented by the host context to handle a click on a listing row's icon.
     */
    public interface CabSelectListener{
        public void onSelectCab(FreeCabTempBkg cab);
    }

/**
 * Implemented by the host context; receives currentPage when the load-more button is pressed.
 */
public interface onLoadMoreButtonClickListener{
        public void onLoadMoreButtonClick(int currentPageNewList);
}
}
