// Stand-in for com.facebook.spectrum.requirements.ResizeRequirement (Facebook Spectrum): the size box
// the output must fit. EXACT_OR_SMALLER scales a larger image down, keeping its aspect ratio, until
// it fits the box; a smaller image keeps its size.
package com.facebook.spectrum.requirements;

import com.facebook.spectrum.image.ImageSize;

public class ResizeRequirement {

    public enum Mode {
        EXACT_OR_SMALLER
    }

    public final Mode mode;
    public final ImageSize targetSize;

    public ResizeRequirement(Mode mode, ImageSize targetSize) {
        this.mode = mode;
        this.targetSize = targetSize;
    }
}
