/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports upload percentage to an
 * ImageUploadCallback on the main thread. The constructors differ only in whether a content type,
 * a Context for guessing it, or a reference object returned with every progress event is supplied;
 * all of them funnel into init. Each progress event is carried by a ProgressUpdater holding one
 * snapshot of bytes sent.
 */
package com.galrarel.lib.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private File mFile;
    private String mPath;
    private ImageUploadCallback mListener;
    private String content_type, upload;
    private Object refObject= null;
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    public ProgressRequestBody(final File file,Context context, final ImageUploadCallback listener) {
        init(file,null,listener,context);
    }
    public ProgressRequestBody(final File file,final ImageUploadCallback listener) {
        init(file,null,listener,null);
    }
    public ProgressRequestBody(final File file,final String contentType, final ImageUploadCallback listener) {
        init(file,contentType,listener,null);
    }
    public ProgressRequestBody(final File file,final ImageUploadCallback listener, Object refObject) {
        this.refObject=refObject;
        init(file,null,listener,null);
    }
    public ProgressRequestBody(final File file,final String contentType, final ImageUploadCallback listener, Object refObject) {
        this.refObject=refObject;
        init(file,contentType,listener,null);
    }
    /**
     * Without an explicit type, the MIME type is looked up through GUtil, using the listener as
     * the Context when it is one; with neither, content_type stays null.
     */
    public void init(final File file,final String contentType, final ImageUploadCallback listener,Context context) {
        content_type = contentType;
        if(context==null && listener instanceof Context)
            context=(Context)listener;
        if(contentType==null && context!=null)
            content_type = GUtil.getMimeType(file,context);
        mFile = file;
        mListener = listener;
        writeToCall=0;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(content_type+"/*");
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }
    /**
     * Counts writeTo calls on this body; init resets it, so a new body starts at zero.
     */
    private int writeToCall = 0;
    @Override
    public void writeTo(final BufferedSink sink) throws IOException {
        writeToCall++;
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        try (
                FileInputStream in = new FileInputStream(mFile)
        ) {
            long uploaded = 0;
            // Posting to the main looper lets the listener update UI; on the reporting pass, each
            // chunk posts one snapshot.
            Handler handler = new Handler(Looper.getMainLooper());
            for (int read; (read = in.read(buffer)) != -1 ; ) {
                uploaded += read;
                sink.write(buffer, 0, read);
                if(writeToCall==2){// progress is reported only during the second write pass
                    handler.post(new ProgressUpdater(uploaded, fileLength));
                }

            }
        }
    }

    private class ProgressUpdater implements Runnable {
        private final long mUploaded;
        private final long mTotal;

        ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            if(mListener!=null){
                // The percentage is computed in long before the int cast, for example 5000 of
                // 20000 bytes gives 25; refObject lets one listener tell several uploads apart.
                mListener.onProgressUpdate((int) (100 * mUploaded / mTotal), refObject);
            }
        }
    }
}
