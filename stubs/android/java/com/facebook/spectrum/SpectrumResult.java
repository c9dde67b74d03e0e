// Stand-in for com.facebook.spectrum.SpectrumResult (Facebook Spectrum): the outcome of a transcode.
package com.facebook.spectrum;

import com.facebook.spectrum.image.ImageSize;

public class SpectrumResult {

    private final boolean successful;
    private final ImageSize inputSize;
    private final ImageSize outputSize;

    SpectrumResult(boolean successful, ImageSize inputSize, ImageSize outputSize) {
        this.successful = successful;
        this.inputSize = inputSize;
        this.outputSize = outputSize;
    }

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        return "SpectrumResult[" + (successful ? "success" : "failure") + ", " + inputSize + " -> " + outputSize + "]";
    }
}
