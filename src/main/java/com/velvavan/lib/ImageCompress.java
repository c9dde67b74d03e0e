package com.velvavan.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galrarel.lib.components.GLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks a picked or captured image into a JPEG file before it is uploaded.
 */
public class ImageCompress {

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;
    private static final int JPEG_QUALITY = 80;

    private Context context;

    public ImageCompress(Context context) {
        this.context = context;
    }

    /**
     * Reads the image at imageUri (content:// or file path), scales it down by a power of two to
     * about 1024 px and writes it as JPEG to targetPath, which may be the source file itself.
     * Returns targetPath; on failure the error is logged and the file is left as it was.
     */
    public String compressImageNew(Uri imageUri, String targetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStream = openImage(imageUri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            options.inSampleSize = ImageCaptureLayout.calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
            options.inJustDecodeBounds = false;
            inputStream = openImage(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            if (bitmap == null) {
                GLogger.error("Image could not be decoded: " + imageUri);
                return targetPath;
            }

            File targetFile = new File(targetPath);
            if (targetFile.getParentFile() != null) {
                targetFile.getParentFile().mkdirs();
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(targetFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } finally {
                bitmap.recycle();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
        return targetPath;
    }

    private InputStream openImage(Uri imageUri) throws IOException {
        if (imageUri.getScheme() == null) {
            return new FileInputStream(imageUri.getPath());
        }
        return context.getContentResolver().openInputStream(imageUri);
    }
}
