/*
 * Shows banner cards from a list of SliderModel entries, each with optional text and image.
 * Tapping a card acts on the position it was bound at. Position 0 opens a web page through an
 * ACTION_VIEW intent, positions 1 and 2 each start an activity, and any later position does
 * nothing.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.activity.boost.CabPartitionActivity;
import com.cydetia.activity.boost.GozoBoostActivity;
import com.cydetia.model.SliderModel;
import com.cydetia.vendor.R;

import java.util.ArrayList;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.CustomViewHolder> {

    public Resources res;
    SliderModel sliderModel = null;
    private ArrayList<SliderModel> modelArrayList;
    private Context context;

    public SliderAdapter(Context context, ArrayList<SliderModel> values) {
        this.context = context;
        this.modelArrayList = values;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the layout's own size attributes
        // apply.
        View view = LayoutInflater.from(context).inflate(R.layout.slider_items_layout, parent, false);
        CustomViewHolder rcv = new CustomViewHolder(view);

        return rcv;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
        // Text and image are set only when present. A null value leaves whatever the view already
        // shows.
        sliderModel = modelArrayList.get(position);
        String text = sliderModel.getText();
        if (text != null)
            customViewHolder.tv_text.setText(text);

        if (sliderModel.getImage() != null)
            customViewHolder.iv_icon.setImageDrawable(sliderModel.getImage());

        customViewHolder.card_home_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // position is the final parameter captured at bind time, so the action follows the
               // order of modelArrayList. Reordering that list changes which card opens which
               // screen.
               if(position == 0){
                   Intent viewIntent =
                           new Intent(Intent.ACTION_VIEW,
                                   Uri.parse("https://www.cabs.example/now"));
                   context.startActivity(viewIntent);

               }else if( position == 1){
                   Intent i = new Intent(context, CabPartitionActivity.class);
                   context.startActivity(i);
               }else if(position == 2){
                   Intent i = new Intent(context, GozoBoostActivity.class);
                   context.startActivity(i);
               }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, but only the first three positions have tap
        // actions.
        return modelArrayList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        CardView card_home_banner;

        TextView tv_text;


        public CustomViewHolder(View v) {
            super(v);
            iv_icon = v.findViewById(R.id.iv_icon);
            card_home_banner = v.findViewById(R.id.card_home_banner);
            tv_text = v.findViewById(R.id.tv_text);

        }
    }
}
