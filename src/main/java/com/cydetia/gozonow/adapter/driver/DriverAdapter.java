/*
 * Shows drivers as name rows and adds the primary contact number in parentheses when one exists; a
 * tap passes the driver to the hosting BookingAllocationDriverlistActivity. The constructor's list
 * is the one displayed, and filter changes it in place. Filter rebuilds it from the allItems copy
 * using a case-insensitive substring match on the contact number only.
 */
package com.cydetia.gozonow.adapter.driver;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarel.lib.components.GLogger;
import com.cydetia.driver.activity.BookingAllocationDriverlistActivity;
import com.cydetia.vendor.R;

import gozo.com.driver.Driver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.CustomViewHolder> {
	List<Driver> driverList;
	Context context;
	LayoutInflater inflater;
	ArrayList<Driver> allItems;

	/**
	 * The caller's list is kept by reference and its items copied, so filter's clearing affects
	 * the caller's list while allItems stays intact.
	 */
	public DriverAdapter(Activity ctx, List<Driver> driverList) {
		context = ctx;
		this.driverList = driverList;

		allItems = new ArrayList<>();
		allItems.addAll(driverList);
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.driver_adapter_list_item, null, false);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new CustomViewHolder(view);

	}

	@Override
	public void onBindViewHolder(CustomViewHolder holder, int position) {
		try {
			final Driver item = driverList.get(position);
			// A driver without a primary contact is shown by name only.
			String name = item.getPrimaryContact() == null ? item.getName()
					: item.getName() + " (" + item.getPrimaryContact().getNumber() + ")";
			holder.txt_listDriverItem.setText(name);
			holder.ll_mainitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must be a BookingAllocationDriverlistActivity; a failed cast or
					// handler error is swallowed without logging, unlike bind errors.
					try {
						((BookingAllocationDriverlistActivity) context).itemClicklist(item);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			// A binding error is logged, and the row keeps its previous text and listener.
			GLogger.error(e);
		}
	}


	@Override
	public int getItemCount() {
		return driverList.size();
	}


	class CustomViewHolder extends RecyclerView.ViewHolder {
		TextView txt_listDriverItem;
		LinearLayout ll_mainitem;

		public CustomViewHolder(View view) {
			super(view);
			txt_listDriverItem = (TextView) view.findViewById(R.id.txt_listDriverItem);
			ll_mainitem = (LinearLayout) view.findViewById(R.id.ll_mainitem);
		}
	}

	/**
	 * An empty query restores all drivers; a null query leaves the list unchanged but still
	 * notifies.
	 */
	public void filter(String charText) {
		if (charText != null) {
			charText = charText.toLowerCase(Locale.getDefault());
			driverList.clear();
			if (charText.length() == 0) {
				driverList.addAll(allItems);
			} else {
				for (Driver d : allItems) {
					// Drivers without a name or a primary contact are skipped for non-empty
					// queries. The name itself is never searched, so the query "98" matches only
					// drivers whose contact number contains 98.
					if (d.getName() != null && d.getPrimaryContact() != null) {
						if (d.getPrimaryContact().getNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
							driverList.add(d);
						}
					}
				}
			}
		}

		notifyDataSetChanged();
	}


}
