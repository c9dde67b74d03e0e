/*
 * Shows a list of RatingModel reasons in a RecyclerView, one text row per model. onBindViewHolder
 * writes each model's getReason into the row's text view. The list passed to the constructor is
 * read directly for both the count and the binding.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.model.RatingModel;
import com.cydetia.vendor.R;

import java.util.ArrayList;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.CustomViewHolder> {

    public Resources res;
    private ArrayList<RatingModel> data;
    private ArrayList<RatingModel> datart;
    private static LayoutInflater inflater=null;
    int i=0;
    Animation blink_anim;
    RatingModel rtmodel=null;
    private String verify_check;
    private Context context;

    /**
     * The blink animation is loaded once, when the adapter is created.
     */
    public ReasonAdapter(Context context, ArrayList<RatingModel> feedItemList){
        this.context=context;
        this.datart=feedItemList;
        blink_anim= AnimationUtils.loadAnimation(context,R.anim.blink);
    }




    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the layout's own root size attributes are not applied.
        // The params set just below supply full width and wrap-content height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.rate_card, null,false);
        CustomViewHolder rcv = new CustomViewHolder(view);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return rcv;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int position) {
        rtmodel=null;
        // Each bind reads the model at its own position into the shared rtmodel field, which is
        // overwritten on every call.
        rtmodel=datart.get(position);
        customViewHolder.tv_language_name.setText(rtmodel.getReason());
    }

    @Override
    public int getItemCount() {
        return datart.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvCabTxt,tv_cabNumber,tv_cabColor,tv_cabVhcDate,tv_cabVhcYear,tvstatus,tv_language_name;
        Button btn_editVerifiy,btn_verified;

        public CustomViewHolder(View v) {
            super(v);
            tv_language_name=(TextView)v.findViewById(R.id.tv_language_name);

        }
    }
}
