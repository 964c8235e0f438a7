package dortavel.com.yituimageutil.model;

/**
 * How ImageUtil scales an image down: in one pass by finalScale, or first by preScale and then the
 * result by finalScale (see ScaleCalculator).
 */
public class ScaleRatio {
    public boolean singleStep;
    public double preScale;
    public double finalScale;
}
