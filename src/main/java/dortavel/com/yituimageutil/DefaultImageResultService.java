package dortavel.com.yituimageutil;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import dortavel.com.yituimageutil.entity.ImageResult;

/**
 * Receives the failed results that ImageUtil sends in the "result" extra. Subclasses add their own
 * handling in onError.
 */
public class DefaultImageResultService extends IntentService {

    public DefaultImageResultService() {
        super("ImageResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ImageResult imageResult = (ImageResult) intent.getSerializableExtra("result");
        if (imageResult != null) {
            onError(imageResult);
        }
    }

    protected void onError(ImageResult imageResult) {
        Log.e("ImageResultService", "image error: " + imageResult.error);
    }
}
