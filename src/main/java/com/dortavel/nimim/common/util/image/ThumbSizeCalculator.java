package com.dortavel.nimim.common.util.image;

/**
 * Size of a chat thumbnail: the picture is scaled so that its long edge is at most maxEdge and its
 * short edge at least minEdge, keeping the aspect ratio as far as those limits allow.
 */
public class ThumbSizeCalculator {

    public static class ThumbSize {
        public int width;
        public int height;

        public ThumbSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static ThumbSize calculate(int width, int height, int maxEdge, int minEdge) {
        if (width <= 0 || height <= 0) {
            return new ThumbSize(minEdge, minEdge);
        }
        float w = width;
        float h = height;
        float longEdge = Math.max(w, h);
        if (longEdge > maxEdge) {
            float scale = maxEdge / longEdge;
            w *= scale;
            h *= scale;
        }
        float shortEdge = Math.min(w, h);
        if (shortEdge < minEdge) {
            float scale = minEdge / shortEdge;
            w = Math.min(w * scale, maxEdge);
            h = Math.min(h * scale, maxEdge);
        }
        return new ThumbSize((int) w, (int) h);
    }
}
