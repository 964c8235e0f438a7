package dortavel.com.yituimageutil;

import dortavel.com.yituimageutil.model.ScaleRatio;

/**
 * Scale factors that fit an image of imageW x imageH into maxWidth x maxHeight.
 */
class ScaleCalculator {

    /**
     * The factor that makes the image just fit; above 1 when it is smaller than the limits, and 1
     * when there are no limits (both 0).
     */
    static double calculateScale(int maxWidth, int maxHeight, int imageW, int imageH) {
        if (maxWidth <= 0 || maxHeight <= 0 || imageW <= 0 || imageH <= 0) {
            return 1;
        }
        return Math.min((double) maxWidth / imageW, (double) maxHeight / imageH);
    }

    /**
     * Never enlarges. A reduction to less than half is split into two equal passes, since one
     * large step loses detail.
     */
    static ScaleRatio calculateRatio(int maxWidth, int maxHeight, int imageW, int imageH) {
        double scale = Math.min(1, calculateScale(maxWidth, maxHeight, imageW, imageH));
        ScaleRatio ratio = new ScaleRatio();
        if (scale >= 0.5) {
            ratio.singleStep = true;
            ratio.preScale = 1;
            ratio.finalScale = scale;
        } else {
            ratio.singleStep = false;
            ratio.preScale = Math.sqrt(scale);
            ratio.finalScale = scale / ratio.preScale;
        }
        return ratio;
    }
}
