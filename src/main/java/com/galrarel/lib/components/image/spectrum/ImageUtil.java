/*
 * Compresses images through the Spectrum library: it opens a content Uri as a stream, builds
 * transcode options, and writes the output to a freshly named file in a given directory. By
 * default it encodes JPEG at quality 70 using 1280×2048 as the resize target. init() or
 * setSpectrum must supply the Spectrum instance before either save method runs. Building options
 * records the output format, which getImgAbsolutePath reads to choose the file extension, so
 * options should be built before saving. It also maps a file path to a FileProvider Uri and
 * deletes files, keeping the last stream, Uri and path in fields.
 */
package com.galrarel.lib.components.image.spectrum;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.spectrum.DefaultPlugins;
import com.facebook.spectrum.EncodedImageSink;
import com.facebook.spectrum.EncodedImageSource;
import com.facebook.spectrum.Spectrum;
import com.facebook.spectrum.SpectrumException;
import com.facebook.spectrum.SpectrumResult;
import com.facebook.spectrum.image.EncodedImageFormat;
import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.logging.SpectrumLogcatLogger;
import com.facebook.spectrum.options.TranscodeOptions;
import com.facebook.spectrum.requirements.EncodeRequirement;
import com.facebook.spectrum.requirements.ResizeRequirement;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageUtil
{
    /**
     * Quality used only by the no-argument getTranscodeOptions; the overload takes its own
     * quality.
     */
    private final int quality = 70;
    private Spectrum mSpectrum = null;
    private ContentResolver contentResolver = null;
    private InputStream inputStream = null;
    private Context context = null;
    private Uri imgUri = null;
    private File file = null;
    private String imgPath = null;
    /**
     * Default resize target, read only by the no-argument getTranscodeOptions.
     */
    private int width = 1280;
    private int height = 2048;
    private TranscodeOptions transcodeOptions = null;
    private EncodedImageFormat encodedImageFormat = null;

    /**
     * Both constructors start with JPEG as the recorded format and initialize GLogger with the
     * context.
     */
    public ImageUtil(ContentResolver contentResolver, Context context)
    {
        this.contentResolver = contentResolver;
        this.context = context;
        this.encodedImageFormat = EncodedImageFormat.JPEG;

        GLogger.init(context);
    }

    public ImageUtil(Context context)
    {
        contentResolver = context.getContentResolver();
        this.context = context;
        this.encodedImageFormat = EncodedImageFormat.JPEG;

        GLogger.init(context);
    }

    public Spectrum init()
    {
        // Builds Spectrum with the default plugins and logcat logging at INFO, and stores it for
        // the save methods.
        return mSpectrum = Spectrum.make(new SpectrumLogcatLogger(Log.INFO), DefaultPlugins.get());
    }

    /**
     * Records the Uri and stream; the class never closes the stream, so the caller owns it. A
     * missing file is logged, the stored stream is cleared and null is returned.
     */
    public InputStream getImgInputStream(Uri uri)
    {
        try {
            this.imgUri = uri;
            inputStream = contentResolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            inputStream = null;
            GLogger.error(e);
        }

        return inputStream;
    }

    public TranscodeOptions getTranscodeOptions()
    {
        // Always encodes JPEG at the fixed quality, and records JPEG so that getImgAbsolutePath picks the matching extension.
        this.setEncodedImageFormat(EncodedImageFormat.JPEG);
        // Uses EXACT_OR_SMALLER with the width and height fields as the target size.
        transcodeOptions = TranscodeOptions.Builder(new EncodeRequirement(EncodedImageFormat.JPEG, quality))
                .resize(ResizeRequirement.Mode.EXACT_OR_SMALLER,
                        new ImageSize(width, height))
                .build();

        return transcodeOptions;
    }

    /**
     * Records the format first, so a PNG request, for example, gets a name ending in "_cmp.png".
     */
    public TranscodeOptions getTranscodeOptions(EncodedImageFormat format, ResizeRequirement.Mode resize, int width, int height, int quality)
    {
        this.setEncodedImageFormat(format);
        transcodeOptions = TranscodeOptions.Builder(new EncodeRequirement(format, quality))
                .resize(resize,
                        new ImageSize(width, height))
                .build();

        return transcodeOptions;
    }

    /**
     * The path argument is a directory, and each call writes a new file there. Spectrum and file
     * errors reach the caller, and the input stream is left open.
     */
    public SpectrumResult saveTranscodeNew(TranscodeOptions transcodeOptions, String path, InputStream inputStream) throws SpectrumException, FileNotFoundException
    {
        String compressImgPath = getImgAbsolutePath(path);
        return this.mSpectrum.transcode(EncodedImageSource.from(inputStream), EncodedImageSink.from(compressImgPath), transcodeOptions, "upload_flow_0" + "callsite_identifier");
    }

    /**
     * Same transcode as saveTranscodeNew, but any exception is logged and null is returned, so
     * callers must check for null.
     */
    @Deprecated
    public SpectrumResult saveTranscode(TranscodeOptions transcodeOptions, String path, InputStream inputStream)
    {
        SpectrumResult spectrumResult = null;
        try {
            String compressImgPath = getImgAbsolutePath(path);

            spectrumResult = this.mSpectrum.transcode(EncodedImageSource.from(inputStream),
                    EncodedImageSink.from(compressImgPath),
                    transcodeOptions, "upload_flow_0" + "callsite_identifier");
        } catch (Exception ex) {
            GLogger.error(ex);
        }

        return spectrumResult;
    }

    public String getImgAbsolutePath(String path)
    {
        // Joins the date, the time and a random double with underscores so repeated saves in one
        // directory get distinct names.
        String uniqueID = GUtil.getTodaysDate() + "_" + GUtil.getCurrentTime() + "_" + Math.random();

        // The extension follows the last recorded format; JPEG and any format not listed fall
        // through to ".jpeg". The result is also stored for getImgPath.
        if (EncodedImageFormat.PNG.equals(encodedImageFormat)) {
            imgPath = path + "/" + uniqueID + "_cmp.png";
        } else if (EncodedImageFormat.GIF.equals(encodedImageFormat)) {
            imgPath = path + "/" + uniqueID + "_cmp.gif";
        } else if (EncodedImageFormat.WEBP.equals(encodedImageFormat)) {
            imgPath = path + "/" + uniqueID + "_cmp.webp";
        } else {
            imgPath = path + "/" + uniqueID + "_cmp.jpeg";
        }

        return imgPath;

    }

    public Uri getImgUri(String fileAbsolutePath)
    {
        File file = new File(fileAbsolutePath);
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared by the app; a file outside its configured paths makes getUriForFile throw
        // IllegalArgumentException. Overwrites the stored imgUri.
        return imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

    }

    public EncodedImageFormat getEncodedImageFormat()
    {
        return encodedImageFormat;
    }

    public void setEncodedImageFormat(EncodedImageFormat encodedImageFormat)
    {
        this.encodedImageFormat = encodedImageFormat;
    }

    public Spectrum getSpectrum()
    {
        return mSpectrum;
    }

    public void setSpectrum(Spectrum mSpectrum)
    {
        this.mSpectrum = mSpectrum;
    }

    public InputStream getInputStream()
    {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    public Uri getImgUri()
    {
        return imgUri;
    }

    public void setImgUri(Uri imgUri)
    {
        this.imgUri = imgUri;
    }

    public File getFile()
    {
        return file;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    public String getImgPath()
    {
        return imgPath;
    }

    public void setImgPath(String imgPath)
    {
        this.imgPath = imgPath;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public boolean clearData(File file)
    {
        // False means either the file did not exist or deleting it failed; the caller cannot tell
        // which.
        boolean deleted = false;

        if (file.exists()) {
            deleted = file.delete();
        }

        return deleted;
    }

    public boolean clearData(String path)
    {
        // Same rule as the File overload, for a path given as a string.
        boolean deleted = false;
        File file = new File(path);

        if (file.exists()) {
            deleted = file.delete();
        }

        return deleted;
    }
}
