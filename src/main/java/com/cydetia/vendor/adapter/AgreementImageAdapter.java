/*
 * Fills a grid with one square thumbnail per image URI in the list the caller passes in. The grid
 * asks getCount() for the size and getView() for each cell.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

public class AgreementImageAdapter extends BaseAdapter {
    private static class ViewHolder {
        GridView oGridView;
    }
    private static LayoutInflater inflater = null;
    private ArrayList<Uri> imgData;

    private Context context;

    public AgreementImageAdapter(Context context, ArrayList<Uri> imgData) {
        this.imgData = imgData;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imgData.size();
    }

    /**
     * The position itself stands in for the item. Callers get an Integer back, not the Uri.
     */
    @Override
    public Object getItem(int index) {
        return index;
    }

    /**
     * Every row reports id 0, so ids cannot tell cells apart.
     */
    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh ImageView is built on every call and the recycled view is ignored, so each
        // scroll creates new views.
        ImageView i1 = new ImageView(this.context);
        i1.setImageURI(imgData.get(i));
        i1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 100 by 100 is in raw pixels, so thumbnails look smaller on denser screens. CENTER_CROP
        // fills that square and trims the overflow.
        i1.setLayoutParams(new AbsListView.LayoutParams(100, 100));
        return i1;
    }
}
