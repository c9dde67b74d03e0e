/*
 * Shows a searchable list of drivers in a RecyclerView, with a single placeholder row when no
 * driver is shown. The constructor copies the source list into a display list, and filter and
 * setDriverList rebuild that display list from the source and then refresh the view. Row clicks
 * report the driver's index in the source list, not its display position, to the hosting Context.
 * That Context must implement both listener interfaces, or the constructor fails with a
 * ClassCastException. The item count, the view type and binding all test the display list's size,
 * so they agree on when the placeholder appears.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.cydetia.vendor.R;

import gozo.com.driver.Driver;

import java.util.ArrayList;
import java.util.List;

public class DriverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the driver row for 0 and
     * the placeholder row for 1 or any other value.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;
    /**
     * Display list: the rows come from here, and it holds either every source driver or the subset
     * that matches the current filter.
     */
    ArrayList<Driver> driverArrayList = new ArrayList<>();
    /**
     * Source list, kept by reference rather than copied; filter rebuilds from it, and click
     * callbacks report indexes into it.
     */
    List<Driver> tempDriverList;
    onDriverListItemClickListener driverListItemClickListener;
    onRemoveButtonClickListener removeButtonClickListener;
    private Context context;
    /**
     * Loaded once and shared by every row that shows the document-upload marker.
     */
    Animation blink_anim;

    public interface onDriverListItemClickListener {
        void onItemClick(int index);
    }

    public interface onRemoveButtonClickListener {
        void onRemoveButtonClick(int Index);
    }

    public DriverAdapter(Context mContext, List<Driver> mdata) {
        context = mContext;
        tempDriverList = mdata;
        driverArrayList.addAll(tempDriverList);
        // Both casts need the Context to implement the two listener interfaces; otherwise
        // construction throws ClassCastException.
        driverListItemClickListener = (onDriverListItemClickListener) mContext;
        removeButtonClickListener = (onRemoveButtonClickListener) mContext;
        blink_anim = AnimationUtils.loadAnimation(context, R.anim.blink);
    }

    /**
     * A null query leaves the display list untouched and sends no refresh, and an empty query
     * restores every source driver. Otherwise a driver is kept if the query appears in its
     * lowercase "first last" name, phone number or email, tested in that order. The else-chain
     * adds each driver at most once. For example, "ann s" matches Ann Smith through the joined
     * name "ann smith".
     */
    public void filter(String charText) {
        String str;
        if (charText != null) {
            charText = charText.toLowerCase();
            driverArrayList.clear();
            Driver selectedDriver;
            if (charText.length() == 0) {
                driverArrayList.addAll(tempDriverList);
            } else {
                for (int i = 0; i < tempDriverList.size(); i++) {
                    selectedDriver = tempDriverList.get(i);
                    str = selectedDriver.getFirstName();
                    str = str.toLowerCase();
                    String lastName = selectedDriver.getLastName();
                    lastName = lastName.toLowerCase();
                    // Joining the names with a space lets a query that spans the first and last
                    // name match.
                    str = str.concat(" " + lastName);
                    if (str.contains(charText)) {
                        driverArrayList.add(selectedDriver);
                    } else {
                        // The phone number is only matched when it is non-null, and it is compared
                        // in lowercase like the other fields.
                        if (selectedDriver.getPrimaryContact().getNumber() != null && selectedDriver.getPrimaryContact().getNumber().toLowerCase().contains(charText)) {
                            driverArrayList.add(selectedDriver);
                        } else {
                            if (selectedDriver.getEmail() != null && selectedDriver.getEmail().toLowerCase().contains(charText)) {
                                driverArrayList.add(selectedDriver);
                            }
                        }
                    }
                }
            }
            // A full refresh is used because any number of rows may have appeared or disappeared.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                itemView = inflater.inflate(R.layout.adapter_driver_list, parent, false);
                viewHolder = new DriverListViewHolder(itemView);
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
        // Every position gets the same type: when the display list is empty the only row is the
        // placeholder, otherwise all rows are drivers.
        return driverArrayList.size() < 1 ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The placeholder count of 1 from getItemCount reaches here as position 0 with an
        // EmptyListViewHolder.
        if (driverArrayList.size() < 1) {
            EmptyListViewHolder emptyListViewHolder = (EmptyListViewHolder) viewHolder;
            emptyListViewHolder.emptyListMessage.setText(context.getResources().getString(R.string.no_records));
        } else {
            DriverListViewHolder driverListViewHolder = (DriverListViewHolder) viewHolder;
            // position indexes the filtered display list, not the source list.
            final Driver selectedDriver = driverArrayList.get(position);
            driverListViewHolder.bind(selectedDriver);
            driverListViewHolder.ll_remove_drv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // indexOf maps the displayed driver back to its source position using equals
                    // and the first match. With a filter that shows source item 5 at row 0, a tap
                    // reports 5.
                    removeButtonClickListener.onRemoveButtonClick(tempDriverList.indexOf(selectedDriver));
                }
            });

            driverListViewHolder.ll_parent_drv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverListItemClickListener.onItemClick(tempDriverList.indexOf(selectedDriver));
                }
            });

            // The edit button and the whole row both raise the same item-click callback.
            driverListViewHolder.btn_editVerifiy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverListItemClickListener.onItemClick(tempDriverList.indexOf(selectedDriver));
                }
            });
        }
    }

    /**
     * Replaces the source reference and resets the display list to all drivers, so any active
     * filter is dropped until filter is called again.
     */
    public void setDriverList(List<Driver> driverList) {
        this.tempDriverList = driverList;
        if (driverArrayList.size() > 0) {
            driverArrayList.clear();
        }
        driverArrayList.addAll(tempDriverList);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        int size = driverArrayList.size();
        // Reports 1 when nothing matches so the placeholder row is shown: 0 drivers gives 1, and 3
        // drivers gives 3.
        return size < 1 ? 1 : size;
    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        TextView emptyListMessage;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            emptyListMessage = (TextView) itemView.findViewById(R.id.empty_message);
        }
    }

    private class DriverListViewHolder extends RecyclerView.ViewHolder {
        TextView tvDrvTxt, tv_driverName, tv_DriverPhone, tv_DriverEmail, tv_joiningDate, tv_City, tvApproved;
        LinearLayout ll_parent_drv, ll_remove_drv;
        Button btn_editVerifiy;

        public DriverListViewHolder(View itemView) {
            super(itemView);

            // adapter_driver_list
            tvDrvTxt = (TextView) itemView.findViewById(R.id.tvDrvTxt);
            tv_driverName = (TextView) itemView.findViewById(R.id.tv_driverName);
            tv_DriverPhone = (TextView) itemView.findViewById(R.id.tv_DriverPhone);
            tv_DriverEmail = (TextView) itemView.findViewById(R.id.tv_DriverEmail);
            tv_joiningDate = (TextView) itemView.findViewById(R.id.tv_joiningDate);
            tv_City = (TextView) itemView.findViewById(R.id.tv_City);
            tvApproved = (TextView) itemView.findViewById(R.id.tvApproved);
            btn_editVerifiy = (Button) itemView.findViewById(R.id.btn_editVerifiy);
            ll_parent_drv = (LinearLayout) itemView.findViewById(R.id.ll_parent_drv);
            ll_remove_drv = (LinearLayout) itemView.findViewById(R.id.ll_remove_drv);
        }

        public void bind(Driver selectedDriver) {
            tv_driverName.setText(selectedDriver.getFirstName() + " " + selectedDriver.getLastName());
            tv_DriverPhone.setText(selectedDriver.getPrimaryContact().getNumber());
            tv_DriverEmail.setText(selectedDriver.getEmail());
            // Reformats the creation date from the yyyy-MM-dd pattern to the dd-MM-yyyy pattern
            // for display.
            tv_joiningDate.setText(EIDateFormat.format(selectedDriver.getCreateDate(), "yyyy-MM-dd", "dd-MM-yyyy"));
            if (selectedDriver.getLocation() != null) {
                tv_City.setText(selectedDriver.getLocation().getName());
            } else {
                tv_City.setText("");
            }
            // String.valueOf turns the status into text so it can be compared with "0", "1" and
            // "2" below.
            String approveStatus = String.valueOf(selectedDriver.getApproveStatus());
            String DocUpload = selectedDriver.getDocumentUpload();

            // "0" hides the upload marker and "1" shows it blinking. Any other value leaves the
            // marker as this recycled holder last had it.
            if (DocUpload.equalsIgnoreCase("0")) {
                tvDrvTxt.setVisibility(View.GONE);
            } else if (DocUpload.equalsIgnoreCase("1")) {
                tvDrvTxt.setVisibility(View.VISIBLE);
                tvDrvTxt.startAnimation(blink_anim);
            }

            btn_editVerifiy.setVisibility(View.VISIBLE);
            // The status picks the badge: "0" is red unapproved, "1" is green approved and "2" is
            // orange pending. Any other value is shown the same as "0".
            if (approveStatus.equalsIgnoreCase("0")) {
                tvApproved.setVisibility(View.VISIBLE);
                tvApproved.setBackground(context.getResources().getDrawable(R.drawable.red_oval_background));
                tvApproved.setText(context.getResources().getString(R.string.unapprvd_upld_paper));
                tvApproved.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else if (approveStatus.equalsIgnoreCase("1")) {
                tvApproved.setVisibility(View.VISIBLE);
                tvApproved.setBackground(context.getResources().getDrawable(R.drawable.green_oval_background));
                tvApproved.setText(context.getResources().getString(R.string.apprvd));
                tvApproved.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else if (approveStatus.equalsIgnoreCase("2")) {
                tvApproved.setVisibility(View.VISIBLE);
                tvApproved.setBackground(context.getResources().getDrawable(R.drawable.orange_oval_background));
                tvApproved.setText(context.getResources().getString(R.string.pndng_apprval));
                tvApproved.setTextColor(ContextCompat.getColor(context, R.color.orange));
            } else {
                tvApproved.setVisibility(View.VISIBLE);
                tvApproved.setBackground(context.getResources().getDrawable(R.drawable.red_oval_background));
                tvApproved.setText(context.getResources().getString(R.string.unapprvd_upld_paper));
                tvApproved.setTextColor(ContextCompat.getColor(context, R.color.red));
            }


        }
    }
}
