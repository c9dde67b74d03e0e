// Stand-in for com.facebook.spectrum.options.TranscodeOptions (Facebook Spectrum): what a transcode
// makes of the input (encode format/quality, optional resize). Built, as in Spectrum, through the
// static TranscodeOptions.Builder(encodeRequirement) factory.
package com.facebook.spectrum.options;

import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.requirements.EncodeRequirement;
import com.facebook.spectrum.requirements.ResizeRequirement;

public class TranscodeOptions {

    public final EncodeRequirement encodeRequirement;
    public final ResizeRequirement resizeRequirement;

    private TranscodeOptions(EncodeRequirement encodeRequirement, ResizeRequirement resizeRequirement) {
        this.encodeRequirement = encodeRequirement;
        this.resizeRequirement = resizeRequirement;
    }

    public static Builder Builder(EncodeRequirement encodeRequirement) {
        return new Builder(encodeRequirement);
    }

    public static class Builder {
        private final EncodeRequirement encodeRequirement;
        private ResizeRequirement resizeRequirement;

        private Builder(EncodeRequirement encodeRequirement) {
            this.encodeRequirement = encodeRequirement;
        }

        public Builder resize(ResizeRequirement.Mode mode, ImageSize targetSize) {
            resizeRequirement = new ResizeRequirement(mode, targetSize);
            return this;
        }

        public TranscodeOptions build() {
            return new TranscodeOptions(encodeRequirement, resizeRequirement);
        }
    }
}
