/*
 * A grid adapter whose entries come from the public mThumbIds list. getView reuses a recycled
 * ImageView when it gets one; otherwise it builds a square, centre-cropped view 100 dp on each
 * side. It then shows either the camera resource or a bitmap sampled down from the file path.
 */
package com.velvavan.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of image thumbnails. mThumbIds holds image file paths; the entry "drawable" is the camera
 * tile.
 */
public class ImageAdapter extends BaseAdapter {

    private static final int THUMB_SIZE_DP = 100;

    private Context mContext;
    /**
     * Callers fill and change this list directly, then call notifyDataSetChanged so the grid
     * reflects the change.
     */
    public ArrayList<String> mThumbIds = new ArrayList<String>();

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mThumbIds.size();
    }

    @Override
    public Object getItem(int position) {
        return mThumbIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view from the grid is reused, keeping the size and scale type it was first
        // given.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            // Converts 100 dp to pixels for the screen density; at density 2.0 each cell is 200 ×
            // 200 px.
            int size = (int) (THUMB_SIZE_DP * mContext.getResources().getDisplayMetrics().density);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        String path = mThumbIds.get(position);
        // The comparison ignores case, so "Drawable" also shows the camera tile.
        if (path.equalsIgnoreCase("drawable")) {
            imageView.setImageResource(R.drawable.camera);
        } else {
            // The file is decoded on the calling thread every time a cell is bound, including when
            // a recycled view is reused.
            imageView.setImageBitmap(ImageCaptureLayout.decodeSampledBitmapFromPath(path, THUMB_SIZE_DP, THUMB_SIZE_DP));
        }
        return imageView;
    }
}
