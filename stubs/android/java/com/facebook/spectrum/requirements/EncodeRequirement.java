// Stand-in for com.facebook.spectrum.requirements.EncodeRequirement (Facebook Spectrum): the output
// format and its quality (0-100).
package com.facebook.spectrum.requirements;

import com.facebook.spectrum.image.EncodedImageFormat;

public class EncodeRequirement {

    public final EncodedImageFormat format;
    public final int quality;

    public EncodeRequirement(EncodedImageFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }
}
