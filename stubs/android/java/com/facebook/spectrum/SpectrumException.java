// Stand-in for com.facebook.spectrum.SpectrumException (Facebook Spectrum): a failed operation.
package com.facebook.spectrum;

public class SpectrumException extends Exception {

    public SpectrumException(String message) {
        super(message);
    }

    public SpectrumException(String message, Throwable cause) {
        super(message, cause);
    }
}
