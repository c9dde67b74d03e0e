// Stand-in for com.facebook.spectrum.EncodedImageSink (Facebook Spectrum): where the encoded output
// goes; from(path) opens that file for writing.
package com.facebook.spectrum;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncodedImageSink implements Closeable {

    final OutputStream outputStream;

    private EncodedImageSink(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public static EncodedImageSink from(String path) throws FileNotFoundException {
        return new EncodedImageSink(new FileOutputStream(path));
    }

    @Override
    public void close() throws IOException {
        outputStream.close();
    }
}
