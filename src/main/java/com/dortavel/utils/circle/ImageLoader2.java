/*
 * A single shared instance wraps Glide in a fluent chain. load binds a RequestManager to the
 * context and stores the model and target; setters record options on the instance; then into,
 * saveToFile or loadThumbnail consumes them. buildRequest turns the stored options into a Glide
 * builder, and reset clears most options after each terminal call so the next chain starts from
 * defaults. Because options live on the one unsynchronized instance, each chain must run from load
 * to its terminal call without another chain in between. saveToFile and loadThumbnail do their
 * blocking Glide calls on new threads.
 */
package com.dortavel.utils.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.dortavel.common.app.ActivityStack;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.login.ImSessionManager;

import java.io.File;

public class ImageLoader2 {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ImageLoader2 instance;
    /**
     * When null, every terminal call skips loading.
     */
    private RequestManager requestManager;

    /* 加载目标 */
    private String model = "";
    private ImageView target = null;
    private Uri uri = null;
    /**
     * 0 means buildRequest falls back to bg_default_img.
     */
    private int placeholderRes = 0;
    private float thumbnailMultiplier = 1f;
    private boolean usePlaceholder = true;
    private boolean asBitmap = false;
    private boolean asGif = false;
    private boolean useCache = true;
    /**
     * The override size is applied only when both width and height are above 0.
     */
    private int overrideWidth = 0;
    private int overrideHeight = 0;

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }

        return instance;
    }

    private int transformMode = 0;
    /**
     * Attached with builder.listener in buildRequest.
     */
    private com.bumptech.glide.request.RequestListener transformation = null;
    private com.bumptech.glide.load.Transformation primaryTransform = null;
    private com.bumptech.glide.load.Transformation secondaryTransform = null;

    private DownloadCallback downloadCallback;
    private ThumbnailCallback thumbnailCallback;

    /**
     * model and target are stored even when the context is rejected, but loading then does
     * nothing. A null context falls back to the IM session's context.
     */
    public ImageLoader2 load(Context context, String model, ImageView target) {
        this.model = model;
        this.target = target;

        if (context == null) {
            context = ImSessionManager.getInstance().getContext();
        }

        boolean isValidContext = true;
        if (context instanceof Activity) {
            // Only an Activity is checked for liveness; other contexts are accepted as they are.
            isValidContext = ActivityStack.getInstance().isAlive((Activity) context);
        }

        // An activity that is no longer alive is not bound, and requestManager is cleared so the
        // chain does nothing.
        if (!isValidContext) {
            requestManager = null;
            return this;
        }

        requestManager = com.bumptech.glide.Glide.with(context);
        return this;
    }

    public ImageLoader2 load(Context context, String model) {
        return this.load(context, model, null);
    }

    public ImageLoader2 asBitmap() {
        this.asBitmap = true;
        this.asGif = false;
        return this;
    }

    public ImageLoader2 noPlaceholder() {
        usePlaceholder = false;
        return this;
    }

    public ImageLoader2 setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        return this;
    }

    public ImageLoader2 setThumbnailCallback(ThumbnailCallback thumbnailCallback) {
        this.thumbnailCallback = thumbnailCallback;
        return this;
    }

    public ImageLoader2 setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /**
     * Without a request manager only the options are cleared. A null model with no uri becomes an
     * empty string before the request is built.
     */
    public void into() {
        if (requestManager == null) {
            reset();
            return;
        }

        if (model == null && uri == null) {
            model = "";
        }

        // Without a target the options are cleared and nothing is loaded.
        if (target == null) {
            reset();
            return;
        }

        // The builder's type follows the flags: BitmapRequestBuilder when asBitmap is set,
        // GifRequestBuilder when asGif is set, otherwise DrawableTypeRequest. The casts below
        // match that choice.
        com.bumptech.glide.GenericRequestBuilder builder = buildRequest();
        if (asBitmap) {
            com.bumptech.glide.BitmapRequestBuilder bitmapBuilder = (com.bumptech.glide.BitmapRequestBuilder) builder;
            // With both transforms set, they are applied in the order primary then secondary.
            if (primaryTransform != null && secondaryTransform != null) {
                bitmapBuilder.transform(new com.bumptech.glide.load.Transformation[]{primaryTransform, secondaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else if (primaryTransform != null) {
                bitmapBuilder.transform(new com.bumptech.glide.load.Transformation[]{primaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else if (secondaryTransform != null) {
                bitmapBuilder.transform(new com.bumptech.glide.load.Transformation[]{secondaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else {
                bitmapBuilder.thumbnail(thumbnailMultiplier).into(target);
            }
        } else if (asGif) {
            // The GIF path applies no transforms.
            GifRequestBuilder gifBuilder = (GifRequestBuilder) builder;
            gifBuilder.thumbnail(thumbnailMultiplier).into(target);
        } else {
            com.bumptech.glide.DrawableTypeRequest drawableBuilder = (com.bumptech.glide.DrawableTypeRequest) builder;
            if (primaryTransform != null && secondaryTransform != null) {
                drawableBuilder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{primaryTransform, secondaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else if (primaryTransform != null) {
                drawableBuilder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{primaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else if (secondaryTransform != null) {
                drawableBuilder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{secondaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else {
                drawableBuilder.thumbnail(thumbnailMultiplier).into(target);
            }
        }

        // Options are cleared after the request is handed to Glide, so they do not leak into the
        // next chain.
        reset();
    }

    public void into(com.bumptech.glide.request.target.Target target) {
        if (requestManager == null) {
            reset();
            return;
        }

        if (model == null && uri == null) {
            model = "";
        }

        if (target == null) {
            return;
        }

        com.bumptech.glide.GenericRequestBuilder builder = buildRequest();
        if (asBitmap) {
            com.bumptech.glide.BitmapRequestBuilder bitmapBuilder = (com.bumptech.glide.BitmapRequestBuilder) builder;
            if (primaryTransform != null && secondaryTransform != null) {
                bitmapBuilder.transform(new com.bumptech.glide.load.Transformation[]{primaryTransform, secondaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else if (primaryTransform != null) {
                bitmapBuilder.transform(new com.bumptech.glide.load.Transformation[]{primaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else if (secondaryTransform != null) {
                bitmapBuilder.transform(new com.bumptech.glide.load.Transformation[]{secondaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else {
                bitmapBuilder.thumbnail(thumbnailMultiplier).into(target);
            }
        } else if (asGif) {
            GifRequestBuilder gifBuilder = (GifRequestBuilder) builder;
            // Unlike into(), the GIF path here also applies fitCenter, SOURCE disk caching and
            // dontAnimate.
            gifBuilder.fitCenter().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().thumbnail(thumbnailMultiplier).into(target);
        } else {
            // Cast to DrawableRequestBuilder, the supertype of the DrawableTypeRequest that
            // buildRequest returns.
            com.bumptech.glide.DrawableRequestBuilder drawableBuilder = (com.bumptech.glide.DrawableRequestBuilder) builder;
            if (primaryTransform != null && secondaryTransform != null) {
                drawableBuilder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{primaryTransform, secondaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else if (primaryTransform != null) {
                drawableBuilder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{primaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else if (secondaryTransform != null) {
                drawableBuilder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{secondaryTransform}).thumbnail(thumbnailMultiplier).into(target);
            } else {
                drawableBuilder.thumbnail(thumbnailMultiplier).into(target);
            }
        }

        reset();
    }

    public void loadDefaultHead() {
        // The placeholder, error and fallback images become the default head, unless noPlaceholder
        // was called.
        placeholderRes = R.drawable.ic_user_default_head;
        this.into();
    }

    public void saveToFile(final String path) {
        if (requestManager == null) return;

        // An empty model with no uri skips the download.
        if (StringUtils.isEmpty(model) && uri == null) {
            return;
        }

        // Forces the plain builder that the DrawableTypeRequest cast below needs. The request and
        // the callback are taken here, and the options cleared, before the next chain can start.
        asBitmap = false;
        asGif = false;
        // buildRequest runs before reset, so it still sees the options set on this chain.
        final com.bumptech.glide.DrawableTypeRequest fileLoader = (com.bumptech.glide.DrawableTypeRequest) buildRequest();
        final DownloadCallback downloadCallback = this.downloadCallback;
        reset();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Integer.MIN_VALUE for both sizes asks Glide for the original size. future.get
                // blocks, which is why this runs on its own thread.
                com.bumptech.glide.request.FutureTarget future = fileLoader.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    File imgFile = (File) future.get();
                    // Copies Glide's cached file to the requested path; the boolean result decides
                    // whether onSuccess or onFail is called.
                    boolean result = FileUtils.copyFile(imgFile.getAbsolutePath(), path);
                    // Without a callback nothing is reported, but the gallery is still notified.
                    if (downloadCallback != null) {
                        if (result) {
                            downloadCallback.onSuccess();
                        } else {
                            downloadCallback.onFail();
                        }
                    }
                } catch (Exception e) {
                    if (downloadCallback != null) {
                        downloadCallback.onFail();
                    }
                }

                // 图片保存之后，发送广播更新相册
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                ImageUtils.notifyGallery(ImSessionManager.getInstance().getContext(), file, uri, 0, "dongdong");
            }
        }).start();
    }

    /**
     * On a new thread, fetches the file and a bitmap decoded at targetWidth x targetHeight, plus a
     * 100x100 copy. The callback and options are cleared before that thread starts.
     */
    public void loadThumbnail(final int targetWidth, final int targetHeight) {
        // Returns without clearing options or the callback when no request manager is bound.
        if (requestManager == null) return;

        asBitmap = false;
        asGif = false;
        final com.bumptech.glide.DrawableTypeRequest fileLoader = (com.bumptech.glide.DrawableTypeRequest) buildRequest();
        final ThumbnailCallback thumbnailCallback = this.thumbnailCallback;
        // Cleared here because reset does not clear thumbnailCallback.
        this.thumbnailCallback = null;
        reset();
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.bumptech.glide.request.FutureTarget future = fileLoader.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    File imgFile = (File) future.get();
                    // The cached source is decoded to fit within targetWidth x targetHeight using
                    // fitCenter.
                    com.bumptech.glide.request.FutureTarget loader = fileLoader.asBitmap().fitCenter().into(targetWidth, targetHeight);
                    Bitmap originBmp = (Bitmap) loader.get();
                    Bitmap thumbnailBmp = null;
                    if (originBmp != null) {
                        // Always scaled to exactly 100x100, so an 800x600 bitmap loses its aspect
                        // ratio. A null bitmap leaves the thumbnail null.
                        thumbnailBmp = Bitmap.createScaledBitmap(originBmp, 100, 100, true);
                    }
                    if (thumbnailCallback != null) {
                        // Called on the worker thread, not the main thread.
                        thumbnailCallback.onSuccess(imgFile, originBmp, thumbnailBmp);
                    }

                } catch (Exception e) {
                    // Any exception from either blocking get is reported only as onFail.
                    if (thumbnailCallback != null) {
                        thumbnailCallback.onFail();
                    }
                }
            }
        }).start();
    }

    private com.bumptech.glide.GenericRequestBuilder buildRequest() {
        com.bumptech.glide.DrawableTypeRequest builder = null;
        // A uri takes precedence over model when both are set.
        if (this.uri != null) {
            builder = requestManager.load(this.uri);
        } else {
            builder = requestManager.load(this.model);
        }

        int defaultResId;
        if (placeholderRes == 0) {
            defaultResId = R.drawable.bg_default_img;
        } else {
            defaultResId = placeholderRes;
        }

        // The same resource serves as the error, placeholder and fallback image.
        if (usePlaceholder) {
            builder.error(defaultResId);
            builder.placeholder(defaultResId);
            builder.fallback(defaultResId);
        }

        // secondaryTransform is dropped while transformMode is 0 or the session context is null.
        if (transformMode == 0 || ImSessionManager.getInstance().getContext() == null) {
            this.secondaryTransform = null;
        }

        if (transformation != null) {
            builder.listener(transformation);
        }

        if (overrideHeight > 0 && overrideWidth > 0) {
            builder.override(overrideWidth, overrideHeight);
        }

        // useCache true keeps the memory cache; false skips it.
        builder.skipMemoryCache(!useCache);
        if (asBitmap) {
            return builder.asBitmap();
        } else if (asGif) {
            return builder.asGif();
        } else {
            return builder;
        }
    }

    /**
     * Leaves requestManager, model, thumbnailCallback, transformMode and secondaryTransform
     * untouched; load always overwrites model and requestManager.
     */
    private void reset() {
        downloadCallback = null;
        target = null;
        uri = null;
        placeholderRes = 0;

        thumbnailMultiplier = 1f;
        usePlaceholder = true;
        asBitmap = false;
        asGif = false;

        transformation = null;
        primaryTransform = null;

        useCache = true;

        overrideWidth = 0;
        overrideHeight = 0;
    }

    /**
     * From saveToFile, both methods are called on a background thread.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * originBitmap and thumbnailBitmap may both be null when decoding returned nothing.
     */
    public interface ThumbnailCallback {
        void onSuccess(File imgFile, Bitmap originBitmap, Bitmap thumbnailBitmap);

        void onFail();
    }
}
