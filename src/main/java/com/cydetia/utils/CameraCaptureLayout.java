/*
 * Builds a camera-capture intent whose photo is written to a new uniquely named file under the
 * public Pictures directory, shared with the camera app through a FileProvider. The target URI is
 * kept in the static imgUri so the code receiving the camera result can read the file. Free
 * external storage is measured and logged before each intent, and no intent is built unless
 * AppData.checkPermission passes.
 */
package com.cydetia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.galrarel.lib.components.GLogger;

import java.io.File;
import java.util.Calendar;

public class CameraCaptureLayout {
    private Context context;
    private String imagePath;
    private long megAvailable;
    public static Uri imgUri;

    public CameraCaptureLayout(Context con) {
        context = con;
    }

    /**
     * Create an intent to open camera
     *
     * @param REQUEST_TAKE_PHOTO Request code for camera intent
     * @return Intent to open camera
     */
    public Intent getCameraIntent(int REQUEST_TAKE_PHOTO) {
        getInternalMemory();
        if (AppData.checkPermission(context)) {
            Intent takePictureIntent = null;
            try {
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_PICTURES), "Android/data");
                    mediaStorageDir.mkdirs();
                    // Create a media file name
                    String timeStamp = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
                    File mediaFile = null;
                    try {
                        mediaFile = new File(mediaStorageDir, timeStamp.trim() + ".jpg");
                    } catch (Exception ex) {
                        GLogger.error(ex);
                    }
                    imagePath = mediaFile.getAbsolutePath();
                    imgUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider", mediaFile);
                    takePictureIntent.putExtra("ImagePath", imagePath);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

            } catch (Exception e) {
                GLogger.error(e);
            }
            return takePictureIntent;
        }
        return null;
    }

    private String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Packs the time as HHMMSS without zero padding: 14:05:09 gives 140509 but 09:05:03 gives
        // 90503.
        return "" + (calendar.get(Calendar.HOUR_OF_DAY) * 10000 +
                calendar.get(Calendar.MINUTE) * 100 +
                calendar.get(Calendar.SECOND));
    }

    private String getTodaysDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; month index 0 adds 100 to the value.
        return "" + (calendar.get(Calendar.YEAR) * 10000 +
                (calendar.get(Calendar.MONTH) + 1) * 100 +
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private long getInternalMemory() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Free space in whole MB: 4096-byte blocks times 262144 free blocks is 1073741824 bytes,
        // divided by 1048576 gives 1024.
        megAvailable = blockSize * availableBlocks / 1048576;
        Log.e("", "Available MB : " + megAvailable);
        return megAvailable;
    }

    private long getUsedMemory() {
        long megAvailable;
        long freeAvailable;
        Runtime info = Runtime.getRuntime();
        megAvailable = info.totalMemory();
        megAvailable -= info.freeMemory();
        freeAvailable = info.maxMemory();
        megAvailable = megAvailable / 1048576L;
        freeAvailable = freeAvailable / 1048576L;

        return megAvailable;
    }
}
