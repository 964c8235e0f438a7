package dortavel.com.yituimageutil.entity;

import java.io.Serializable;

/**
 * Result of one ImageUtil conversion: the source image's size and type, the scaled size, the
 * converted data and, on failure, the error text.
 */
public class ImageResult<T> implements Serializable {
    public int imageWidth;
    public int imageHeigth;
    /**
     * 1 jpeg, 2 png, 3 gif, 4 webp, 0 unsupported
     */
    public int imageType;
    public String imageMime;
    public int scaleWidth;
    public int scaleHeigth;
    public transient T imageData;
    public String error;
}
