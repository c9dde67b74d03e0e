/*
 * Compound view showing a grid whose first cell opens the camera and whose other cells are stored
 * photos for one category. The category read from XML offsets the camera and gallery request
 * codes, so several of these layouts on one screen can tell their results apart. iclCameraClick
 * sends the camera its output as a FileProvider uri for a timestamped file under the app data
 * path. The host activity has to pass results to onActivityResult, which compresses the file and
 * adds its path to both images and the adapter's thumb list. Clicks on the layout itself go to a
 * separately stored listener.
 */
package com.velvavan.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.velvavan.lib.ApplicationData;
import com.velvavan.lib.ImageAdapter;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ImageCaptureLayout extends LinearLayout implements View.OnClickListener {
    protected static final int REQ_CAMERA_IMAGE = 100;
    protected static final int REQ_GALLERY_IMAGE = 200;

    public ImageAdapter imageAdapter;
    public GridView gridview;
    TextView iclLabel;
    public Context context1;
    ApplicationData applicationData;

    /**
     * When non-zero, it is put at the front of the generated file name.
     */
    public int imagePrefix;

    public int requestCode;
    public int requestCodeGal;
    private Integer categoryValues = null;
    private CharSequence label = null;
    public Uri uriSavedImage;
    /**
     * Holds the photo paths for this view. The adapter's mThumbIds holds the same kind of paths,
     * after a leading placeholder.
     */
    public ArrayList<String> images = new ArrayList<String>();
    String uniqueId = "";

    private OnClickListener clickListener;
    public String saveImgPath;


    public ImageCaptureLayout(Context context) {
        super(context);
        context1 = context;
        // This constructor uses category 0 and no label.
        categoryValues = 0;
        init();
    }


    public ImageCaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        context1 = context;
        applicationData = new ApplicationData(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageCaptureLayout);

        // index 0: category, index 1: label
        categoryValues = a.getInteger(0, 0);
        label = a.getText(1);

        a.recycle();

        init();
    }


    public ImageCaptureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        context1 = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageCaptureLayout);

        // Here defStyle is the fallback category, and no label is read.
        categoryValues = a.getInteger(0, defStyle);

        a.recycle();

        init();
    }

    private void init() {
        applicationData = new ApplicationData(context1);
        setOnClickListener(this);
        inflate(getContext(), com.cydetia.vendor.R.layout.image_capture, this);

        imageAdapter = new ImageAdapter(context1);

        // This placeholder fills slot 0, which the grid uses as the camera cell. Real image paths
        // are appended after it.
        imageAdapter.mThumbIds.add("drawable");

        GridView gridView = (GridView) findViewById(com.cydetia.vendor.R.id.gridview);
        gridView.setAdapter(imageAdapter);
        gridview = gridView;

        iclLabel = (TextView) findViewById(com.cydetia.vendor.R.id.iclLabel);
        iclLabel.setText(label);

        // Example: category 3 gives camera code 103 and gallery code 203.
        requestCode = REQ_CAMERA_IMAGE + categoryValues.intValue();
        requestCodeGal = REQ_GALLERY_IMAGE + categoryValues.intValue();

        AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // the first cell is the camera button, the others are captured images
                if (i == 0) {
                    iclCameraClick(view);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(imageAdapter.mThumbIds.get(i));
                    // The authority is the package name plus ".provider" and has to match the
                    // app's FileProvider declaration. The viewer receives a content uri rather
                    // than a raw path.
                    Uri uri = FileProvider.getUriForFile(context1, context1.getPackageName() + ".provider", file);
                    intent.setDataAndType(uri, "image/*");
                    ((Activity) getContext()).startActivity(intent);
                }
            }
        };

        gridView.setOnItemClickListener(l);
    }


    public void iclCameraClick(View view) {
        // The placeholder counts toward the size. With two photos stored, the size is 3 and
        // capture is refused, so at most two photos are allowed.
        if (imageAdapter.mThumbIds.size() > 2) {
            Toast.makeText(context1, "Maximum 2 Photo allowed per category", Toast.LENGTH_SHORT).show();
        } else {

            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory(), applicationData.getDataPath() + "/images");
            sdImageMainDirectory.mkdirs();
            uniqueId = "";

            // A prefix of 0 means no prefix.
            if (this.imagePrefix != 0) {
                uniqueId = String.valueOf(this.imagePrefix);
            }

            uniqueId += getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            final File outFile = new File(sdImageMainDirectory, (uniqueId.trim() + ".jpg"));
            // Path and uri are kept in fields because onActivityResult needs them and the camera
            // result does not return them.
            saveImgPath = outFile.getAbsolutePath();
            uriSavedImage = FileProvider.getUriForFile(context1, context1.getPackageName() + ".provider", outFile);
            // EXTRA_OUTPUT asks the camera app to write the full image to this uri instead of
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            ((Activity) getContext()).startActivityForResult(intent, requestCode);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Other request codes and cancelled captures are ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            final File file = new File(saveImgPath);
            ImageCompress ic = new ImageCompress(getContext());
            // Compression runs before the existence check, and only a path whose file exists is
            // added to the list and the grid.
            ic.compressImageNew(uriSavedImage, saveImgPath);
            if (file.exists()) {
                images.add(saveImgPath);
                addImage(saveImgPath);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }


    public void addImages(ArrayList<String> paths) {
        // The given list becomes images itself, while its paths are appended to the grid, so
        // thumbs already there stay.
        this.images = paths;
        for (int i = 0; i < paths.size(); i++) {
            addImage(paths.get(i));
        }
        imageAdapter.notifyDataSetChanged();
    }

    public void addImage(String path) {
        // This touches only the grid list, so callers update images and call notifyDataSetChanged
        // themselves, as onActivityResult and addImages do.
        imageAdapter.mThumbIds.add(path);
    }

    /**
     * Removes the image from the list and from the grid.
     */
    public void removeImagespath(String path) {
        // ArrayList.remove drops the first equal entry from each list and ignores a path that is
        // absent.
        images.remove(path);
        imageAdapter.mThumbIds.remove(path);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * The file path behind a content uri (its DATA column), or the uri's own path when the
     * resolver has no row for it.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = context1.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        String path = contentUri.getPath();
        if (cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (idx >= 0) {
                path = cursor.getString(idx);
            }
        }
        cursor.close();
        return path;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // init registers the view itself with the framework. Any other listener is only stored and
        // called from onClick, so outside callers cannot replace the internal one.
        if (l == this) {
            super.setOnClickListener(l);
        } else {
            this.clickListener = l;
        }
    }


    // forwards clicks on the layout to the externally set listener
    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            // The stored listener receives this layout, not the child view that was clicked.
            this.clickListener.onClick(this);
        }
    }


    private String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. The sum forms a yyyymmdd number.
        int todaysDate = (c.get(Calendar.YEAR) * 10000) + ((c.get(Calendar.MONTH) + 1) * 100) + (c.get(Calendar.DAY_OF_MONTH));
        Log.w("DATE:", String.valueOf(todaysDate));
        return (String.valueOf(todaysDate));
    }


    private String getCurrentTime() {
        final Calendar c = Calendar.getInstance();
        // Example: 09:04:05 gives 90405, because the hour is multiplied by 10000 and there is no
        // zero padding.
        int currentTime = (c.get(Calendar.HOUR_OF_DAY) * 10000) + (c.get(Calendar.MINUTE) * 100) + (c.get(Calendar.SECOND));
        Log.w("TIME:", String.valueOf(currentTime));
        return (String.valueOf(currentTime));
    }


    public ArrayList<String> getImages() {
        return this.images;
    }


    /**
     * Decodes the image file at path, scaled down by a power of two so that it is not much larger
     * than reqWidth x reqHeight. Null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels. The second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // These come from a bounds-only decode, and a sample size of 1 means full size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                // Example: 4000x3000 requested as 1000x750 gives halves of 2000x1500. Size 1
                // passes the check and becomes 2, then 750 > 750 fails, so 2 is returned and the
                // decode is 2000x1500.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
