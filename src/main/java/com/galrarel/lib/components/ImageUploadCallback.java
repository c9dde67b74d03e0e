package com.galrarel.lib.components;

/**
 * Receives the upload progress of a ProgressRequestBody.
 */
public interface ImageUploadCallback {
    void onProgressUpdate(int percentage, Object refObject);
}
