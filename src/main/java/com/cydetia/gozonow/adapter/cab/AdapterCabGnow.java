/*
 * Shows cabs as "model (number)" rows, and a tap passes the cab and its id as text to the hosting
 * CabListActivity. The constructor's list is the one displayed, and filter changes it in place by
 * refilling it from the allItems copy with a case-insensitive match on cab number.
 */
package com.cydetia.gozonow.adapter.cab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.vehicle.activity.CabListActivity;
import com.cydetia.vendor.R;

import gozo.com.cab.Cab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterCabGnow extends RecyclerView.Adapter<AdapterCabGnow.CustomViewHolder> {
	List<Cab> cabList;
	Context context;
	LayoutInflater inflater;
	ArrayList<Cab> allItems;

	/**
	 * Shares the caller's list, which filter later changes, and snapshots its items into allItems.
	 */
	public AdapterCabGnow(Activity ctx, List<Cab> cabs) {
		context = ctx;
		this.cabList = cabs;
		allItems = new ArrayList<>();
		allItems.addAll(cabs);
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.cab_adapter_list_item, null, false);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new CustomViewHolder(view);

	}

	@Override
	public void onBindViewHolder(CustomViewHolder holder, int position) {

		// Any error during binding is swallowed, so that row keeps whatever text and listener it
		// had before.
		try {
			final Cab cabmodel = cabList.get(position);
			holder.txt_listCabItem.setText(cabmodel.getModel() + " (" + cabmodel.getNumber() + ")");
			holder.llitem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context must be a CabListActivity; if the cast fails, the tap is ignored
					// silently.
					try {
						((CabListActivity) context).itemClickcar(cabmodel, String.valueOf(cabmodel.getId()));

					} catch (Exception e) {
					}


				}
			});

		} catch (Exception e) {
		}

	}


	@Override
	public int getItemCount() {
		return cabList.size();
	}

	private static class ViewHolder {
		TextView txt_listCabItem;
	}

	class CustomViewHolder extends RecyclerView.ViewHolder {
		TextView txt_listCabItem;
		LinearLayout llitem;

		public CustomViewHolder(View view) {
			super(view);
			txt_listCabItem = (TextView) view.findViewById(R.id.txt_listCabItem);
			llitem = (LinearLayout) view.findViewById(R.id.llitem);
		}
	}

	/**
	 * An empty query restores every cab; a null query leaves the list as it is but still notifies.
	 */
	public void filter(String charText) {
		if (charText != null) {
			charText = charText.toLowerCase(Locale.getDefault());
			cabList.clear();
			if (charText.length() == 0) {
				cabList.addAll(allItems);
			} else {
				for (Cab c : allItems) {
					// Cabs with no number never match a non-empty query; for example, the query
					// "AB" becomes "ab" and matches the number "XAB12" regardless of case.
					if (c.getNumber() != null) {
						if (c.getNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
							cabList.add(c);
						}
					}
				}
			}

		}

		notifyDataSetChanged();
	}


}
