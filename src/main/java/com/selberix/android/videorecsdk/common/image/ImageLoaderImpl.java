/*
 * Collects an image request in fields and turns it into one Glide RequestBuilder when into is
 * called. Every load variant goes through load, which sets the context and model and empties the
 * transformation list; the variant then adds its own shape transformations. buildRequest merges
 * these with ImageLoaderOptions, the cache flag, an error request and a listener adapter. A second
 * load on the same instance replaces the model and shape, while the options, error model, listener
 * and clear-cache flag stay as last set.
 */
package com.selberix.android.videorecsdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.glide.Glide;
import com.selberix.android.videorecsdk.common.glide.RequestBuilder;
import com.selberix.android.videorecsdk.common.glide.RequestManager;
import com.selberix.android.videorecsdk.common.glide.load.DataSource;
import com.selberix.android.videorecsdk.common.glide.load.MultiTransformation;
import com.selberix.android.videorecsdk.common.glide.load.Transformation;
import com.selberix.android.videorecsdk.common.glide.load.engine.DiskCacheStrategy;
import com.selberix.android.videorecsdk.common.glide.load.engine.GlideException;
import com.selberix.android.videorecsdk.common.glide.load.resource.bitmap.CenterCrop;
import com.selberix.android.videorecsdk.common.glide.load.resource.drawable.DrawableTransitionOptions;
import com.selberix.android.videorecsdk.common.glide.request.RequestListener;
import com.selberix.android.videorecsdk.common.glide.request.RequestOptions;
import com.selberix.android.videorecsdk.common.glide.request.target.CustomViewTarget;
import com.selberix.android.videorecsdk.common.glide.request.target.Target;
import com.selberix.android.videorecsdk.common.glide.request.transition.Transition;
import com.selberix.android.videorecsdk.common.image.transformations.BlurTransformation;
import com.selberix.android.videorecsdk.common.image.transformations.CropCircleTransformation;
import com.selberix.android.videorecsdk.common.image.transformations.MaskTransformation;
import com.selberix.android.videorecsdk.common.image.transformations.RoundedCornersTransformation;
import com.selberix.android.videorecsdk.common.thread.threadpool.NGThreadPoolFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * AbstractImageLoader over Glide. The load methods only record the model and the shape; options,
 * error model and listener may be given before or after them. The request is built and started by
 * into(). One instance serves one request chain.
 */
public class ImageLoaderImpl extends AbstractImageLoader {

    /**
     * Radius in dp used when loadRoundedImage is called without one.
     */
    private static final int DEFAULT_ROUND_RADIUS_DP = 4;

    /**
     * Set by load and used by newRequest through Glide.with for both the main and the error
     * request.
     */
    private Context mContext;
    private Object mModel;
    private Object mErrorModel;
    /**
     * Set only by the full loadRoundedImage overload and kept until that overload is called again.
     * When true, buildRequest switches off both memory and disk caching, whatever the options say.
     */
    private boolean mClearCache;
    private ImageLoaderOptions mOptions;
    private ImageLoaderRequestListener mListener;
    /**
     * Shape transformations from the last load call, applied in list order. When the list is
     * non-empty, the options' shape settings are ignored.
     */
    private final List<Transformation<Bitmap>> mTransformations = new ArrayList<>();

    @Override
    public <R> AbstractImageLoader error(@NonNull Object model) {
        // buildRequest loads this as a second request, with the same decode type and
        // RequestOptions, for when the main load fails.
        mErrorModel = model;
        return this;
    }

    @Override
    public AbstractImageLoader loaderOptions(@NonNull ImageLoaderOptions options) {
        mOptions = options;
        return this;
    }

    @Override
    public <R> AbstractImageLoader listener(@NonNull ImageLoaderRequestListener<R> listener) {
        mListener = listener;
        return this;
    }

    public AbstractImageLoader loadRoundedImage(@NonNull Context context, @NonNull Object model) {
        return loadRoundedImage(context, model, RoundedCornersTransformation.CornerType.ALL);
    }

    public AbstractImageLoader loadRoundedImage(@NonNull Context context, @NonNull Object model,
                                                RoundedCornersTransformation.CornerType cornerType) {
        // Converts the default radius to pixels with rounding: at density 3.0, 4 * 3.0 + 0.5 =
        // 12.5 becomes 12 px. The cache is kept on this path.
        int radius = (int) (DEFAULT_ROUND_RADIUS_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        return loadRoundedImage(context, model, radius, false, cornerType);
    }

    @Override
    public AbstractImageLoader loadRoundedImage(@NonNull Context context, @NonNull Object model,
                                                int roundingRadius, boolean isClearCache) {
        // All four corners are rounded when no corner type is given.
        return loadRoundedImage(context, model, roundingRadius, isClearCache, RoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    public AbstractImageLoader loadRoundedImage(@NonNull Context context, @NonNull Object model,
                                                int roundingRadius, boolean isClearCache,
                                                RoundedCornersTransformation.CornerType cornerType) {
        // load must run before the adds below, because it empties the list.
        load(context, model);
        mClearCache = isClearCache;
        // The picture is cropped to the view first, so the corners sit on the visible edges.
        mTransformations.add(new CenterCrop());
        mTransformations.add(new RoundedCornersTransformation(roundingRadius, 0, cornerType));
        return this;
    }

    @Override
    public AbstractImageLoader loadCircleImage(@NonNull Context context, @NonNull Object model) {
        load(context, model);
        // Only the circle crop is added, with no CenterCrop before it.
        mTransformations.add(new CropCircleTransformation());
        return this;
    }

    @Override
    public AbstractImageLoader loadImage(@NonNull Context context, @NonNull Object model) {
        // Leaves the list empty, so buildRequest takes its shapes from the options instead.
        load(context, model);
        return this;
    }

    @Override
    public AbstractImageLoader loadImageWithBlur(@NonNull Context context, @NonNull Object model, int blurRadius) {
        load(context, model);
        // The blur is the only transformation; nothing is cropped first.
        mTransformations.add(new BlurTransformation(blurRadius));
        return this;
    }

    @Override
    public AbstractImageLoader loadImageWithMask(@NonNull Context context, @NonNull Object model,
                                                 @DrawableRes int maskResId) {
        load(context, model);
        // The crop comes first so the mask is laid over the area the view shows.
        mTransformations.add(new CenterCrop());
        mTransformations.add(new MaskTransformation(maskResId));
        return this;
    }

    private void load(Context context, Object model) {
        mContext = context;
        mModel = model;
        // Clearing drops shapes left by an earlier load on this instance.
        mTransformations.clear();
    }

    @Override
    public void clear(@NonNull Context context, @NonNull ImageView imageView) {
        // Acts on Glide directly and ignores the fields of this loader.
        Glide.with(context).clear(imageView);
    }

    @Override
    public void into(@NonNull ImageView imageView) {
        // Each into call builds a fresh request from the current fields, so one configured loader
        // can fill several views.
        buildRequest().into(imageView);
    }

    @Override
    public <T> void into(@NonNull View view, @NonNull final AbstractImageLoaderTarget<T> target) {
        // The target forwards Glide's start, failure, ready and cleared callbacks to the caller's
        // target and drops the transition.
        buildRequest().into(new CustomViewTarget<View, T>(view) {
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                target.onLoadStarted();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
                target.onResourceReady(resource);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                target.onLoadCleared(placeholder);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private RequestBuilder buildRequest() {
        ImageLoaderOptions options = mOptions;
        // The decode type (GIF, bitmap or drawable) comes from the options.
        RequestBuilder builder = newRequest(options).load(mModel);

        RequestOptions requestOptions = new RequestOptions();
        // A copy, so shapes taken from the options are added to it and never to mTransformations,
        // and later builds start from the same list.
        List<Transformation<Bitmap>> transformations = new ArrayList<>(mTransformations);
        if (options != null) {
            // -1 marks an unset resource id. If both a placeholder id and a placeholder Drawable
            // are set, the Drawable is applied after the id.
            if (options.getHolderDrawableId() != -1) {
                requestOptions = requestOptions.placeholder(options.getHolderDrawableId());
            }
            if (options.getHolderDrawable() != null) {
                requestOptions = requestOptions.placeholder(options.getHolderDrawable());
            }
            if (options.getErrorDrawableId() != -1) {
                requestOptions = requestOptions.error(options.getErrorDrawableId());
            }
            // Both sides must be positive; a 0 in either leaves the size to the target.
            if (options.getOverridePoint().x > 0 && options.getOverridePoint().y > 0) {
                requestOptions = requestOptions.override(options.getOverridePoint().x, options.getOverridePoint().y);
            }
            if (options.isSkipMemoryCache()) {
                requestOptions = requestOptions.skipMemoryCache(true);
            }
            if (options.isSkipDiskCache()) {
                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            // Shapes from the options apply only when the load call added none. Order: centre
            // crop, then circle or rounded corners (circle when both are set), then blur, then
            // mask. Example: centerCrop with roundRadius 8 yields CenterCrop, then
            // RoundedCornersTransformation(8, 0, cornerType).
            if (transformations.isEmpty()) {
                if (options.isCenterCrop()) {
                    transformations.add(new CenterCrop());
                }
                if (options.isCircle()) {
                    transformations.add(new CropCircleTransformation());
                } else if (options.getRoundRadius() > 0) {
                    transformations.add(new RoundedCornersTransformation(options.getRoundRadius(), 0, options.getCornerType()));
                }
                if (options.getBlurRadius() > 0) {
                    transformations.add(new BlurTransformation(options.getBlurRadius()));
                }
                if (options.getMaskResId() != -1) {
                    transformations.add(new MaskTransformation(options.getMaskResId()));
                }
            }
            // The thumbnail is used only when its multiplier lies strictly between 0 and 1.
            if (options.getThumbnail() > 0f && options.getThumbnail() < 1.0f) {
                builder = builder.thumbnail(options.getThumbnail());
            }
            // Cross-fade uses drawable transition options, so it is added only when the request
            // decodes to a Drawable.
            if (options.isCrossFade() && !options.isAsBitmap() && !options.isAsGif()) {
                builder = builder.transition(DrawableTransitionOptions.withCrossFade());
            }
        }
        // Applied after the options, so the flag switches off both caches even when the options
        // skip neither.
        if (mClearCache) {
            requestOptions = requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (!transformations.isEmpty()) {
            // All shapes run as one MultiTransformation, in list order.
            requestOptions = requestOptions.transform(new MultiTransformation<>(transformations));
        }
        builder = builder.apply(requestOptions);

        if (mErrorModel != null) {
            // The error request also comes from newRequest and reuses the same RequestOptions, so
            // its decode type, shapes and cache settings match; no thumbnail or cross-fade is
            // added to it.
            builder = builder.error(newRequest(options).load(mErrorModel).apply(requestOptions));
        }
        if (mListener != null) {
            // Captured when the request is built, so a later listener call affects only requests
            // built after it.
            final ImageLoaderRequestListener listener = mListener;
            builder = builder.listener(new RequestListener<Object>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target,
                                            boolean isFirstResource) {
                    // The model reaches the listener as its String form, or null; the
                    // GlideException and the target are dropped. The returned boolean goes back to
                    // Glide, where true means the event was handled.
                    return listener.onLoadFailed(model == null ? null : String.valueOf(model), isFirstResource);
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target<Object> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, isFirstResource);
                }
            });
        }
        return builder;
    }

    /**
     * The error request must decode to the same type as the main one.
     */
    private RequestBuilder newRequest(ImageLoaderOptions options) {
        RequestManager manager = Glide.with(mContext);
        // GIF is checked first, so it is chosen when both flags are set. With no options the
        // request decodes to a Drawable.
        if (options != null && options.isAsGif()) {
            return manager.asGif();
        } else if (options != null && options.isAsBitmap()) {
            return manager.asBitmap();
        }
        return manager.asDrawable();
    }

    @Override
    public void clearDiskCache(@NonNull Context context) {
        // Glide only clears the disk cache off the main thread.
        final Context appContext = context.getApplicationContext();
        // The application context is captured, so the background task holds no Activity.
        NGThreadPoolFactory.getGlobalThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        });
    }

    @Override
    public void clearMemory(@NonNull Context context) {
        // Unlike the disk clear, this runs on the calling thread, which Glide requires to be the
        // main thread.
        Glide.get(context).clearMemory();
    }
}
