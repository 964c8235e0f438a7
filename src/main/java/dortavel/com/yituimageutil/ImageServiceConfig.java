package dortavel.com.yituimageutil;

import android.app.Service;

/**
 * The service that receives ImageUtil's failed results (the "result" extra).
 */
public class ImageServiceConfig {

    private static final ImageServiceConfig instance = new ImageServiceConfig();

    private Class<? extends Service> serviceClass = DefaultImageResultService.class;

    public static ImageServiceConfig getInstance() {
        return instance;
    }

    public Class<? extends Service> getServiceClass() {
        return serviceClass;
    }
}
