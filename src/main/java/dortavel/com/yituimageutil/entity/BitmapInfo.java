package dortavel.com.yituimageutil.entity;

/**
 * Size and type of an image file, read without decoding its pixels (see BitmapUtil).
 */
public class BitmapInfo {
    public int imageW;
    public int imageH;
    /**
     * 1 jpeg, 2 png, 3 gif, 4 webp, 0 unsupported
     */
    public int imageType;
    public String imageMime;
}
