/*
 * Wraps Glide loads in static helpers that get a request manager from
 * GlideHelper.getRequestManager(context), build one request chain and end it with into(...), which
 * starts the load asynchronously. The ...WithDefault and ...WithResPlaceholders variants only
 * resolve drawables and delegate to the matching ...WithPlaceholders method. loadBitmap and
 * downloadFile receive results through a SimpleTarget that forwards start, success and failure to
 * an optional callback. clearDiskCache2 and clearMemory2 reach the Glide instance through
 * GlideHelper.getGlide.
 */
package com.alviria.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.R;
import com.alviria.helper.glide.BitmapLoadCallback;
import com.alviria.helper.glide.FileLoadCallback;
import com.alviria.helper.glide.GlideHelper;

import java.io.File;

/**
 * 框架实现图片加载
 */

public class ImageLoader {

    /**
     * glide 清理缓存(文件缓存)
     */
    private static void clearDiskCache2(Context context) {
        // Glide requires clearDiskCache to run off the main thread.
        GlideHelper.getGlide(context).clearDiskCache();
    }

    /**
     * glide 清理缓存（内存缓存）
     */
    private static void clearMemory2(Context context) {
        // Glide requires clearMemory to run on the main thread.
        GlideHelper.getGlide(context).clearMemory();
    }

    /**
     * glide 图片加载（圆角显示）
     */
    public static void loadRoundedUrl(@NonNull Context context, @Nullable String url, @NonNull  ImageView iv, @Nullable int roundeSize) {
        // The corner radius is in pixels; on failure, and for a null url when no fallback is set,
        // Glide shows R.mipmap.default_head.
        GlideHelper.getRequestManager(context)
                .load( url )
                .apply( RequestOptions.bitmapTransform( new RoundedCorners( roundeSize ) ) )
                .error(R.mipmap.default_head)
                .into(iv);
    }

    /**
     * glide 图片加载（裁剪）
     */
    private static void loadCroppedUrl(Context context, String url, ImageView imageView) {
        // DiskCacheStrategy.ALL stores both the downloaded data and the cropped result, so later
        // loads at the same size skip both the decode and the crop.
        GlideHelper.getRequestManager(context)
                .load(url)
                .centerCrop() // 居中裁剪
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 同时缓存原始和裁剪后
                .into(imageView);
    }

    /**
     * glide 图片加载（资源图圆角）
     */
    public static void loadRoundedResource(@NonNull Context context, @NonNull int resId, @NonNull ImageView iv, @Nullable int roundeSize) {
        // Has no error drawable, unlike loadRoundedUrl.
        GlideHelper.getRequestManager(context)
                .load( resId )
                .apply( RequestOptions.bitmapTransform( new RoundedCorners( roundeSize ) ) )
                .into(iv);
    }

    /**
     * The gray placeholder shows while loading, and the failure image is resolved through
     * ApplicationUtil's context rather than the context that was passed in.
     */
    public static void loadObjectWithDefault(@NonNull Context context, @Nullable Object model, @NonNull ImageView imageView) {
        loadObjectWithPlaceholders(context, model, imageView,
                new ColorDrawable( Color.GRAY ),
                ApplicationUtil.getContext().getResources().getDrawable( R.mipmap.load_image_fail ) );
    }

    /**
     * Both resource ids are resolved eagerly through the passed context before the request starts.
     */
    public static void loadObjectWithResPlaceholders(@NonNull Context context, @Nullable Object model, @NonNull ImageView imageView, @DrawableRes int placeholder,
                                                   @DrawableRes int error) {
        loadObjectWithPlaceholders(context, model, imageView,
                context.getResources().getDrawable( placeholder ),
                context.getResources().getDrawable( error ) );
    }

    /**
     * model can be anything Glide accepts, such as a URL string, File, Uri or resource id; null
     * drawables mean nothing is shown for that state.
     */
    public static void loadObjectWithPlaceholders(@NonNull Context context, @Nullable Object model, @NonNull ImageView imageView,
                                                @Nullable Drawable placeholder,
                                                @Nullable Drawable error) {
        GlideHelper.getRequestManager(context)
                .load( model )
                .placeholder( placeholder )
                .error( error )
                .into(imageView);
    }

    /**
     * glide 获取bitmap
     */
    public static void loadBitmap(@NonNull Context context, @Nullable Object model, @Nullable final BitmapLoadCallback loadCallback) {
        // A SimpleTarget built without a size makes Glide decode at the original size, with no
        // downsampling to any view.
        GlideHelper.getRequestManager(context)
                .asBitmap()
                .load( model )
                .into(new SimpleTarget<Bitmap>() {
                    // Glide calls these callbacks on the main thread, and a null callback still
                    // lets the load run while its results are dropped.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (loadCallback != null) {
                            loadCallback.onSuccess(resource);
                        }
                    }

                    // The same onFailure call covers every error, so the cause isn't passed on.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (loadCallback != null) {
                            loadCallback.onFailure();
                        }
                    }

                    // onStart comes before onSuccess or onFailure for each request.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        if (loadCallback != null) {
                            loadCallback.onStart();
                        }
                    }
                });
    }

    /**
     * glide 下载保存在磁盘文件目录
     */
    public static void downloadFile(@NonNull Context context, @Nullable Object model, @Nullable final FileLoadCallback loadCallback) {
        // DiskCacheStrategy.DATA keeps the original downloaded bytes, and the File handed to
        // onSuccess points into Glide's disk cache.
        GlideHelper.getRequestManager(context)
                .download( model )
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        if (loadCallback != null) {
                            loadCallback.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (loadCallback != null) {
                            loadCallback.onFailure();
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        if (loadCallback != null) {
                            loadCallback.onStart();
                        }
                    }
                });
    }



    /**
     * Same defaults as loadObjectWithDefault, but limited to a String url.
     */
    public static void loadUrlWithDefault(@NonNull Context context, @Nullable String url, @NonNull ImageView imageView) {
        loadUrlWithPlaceholders(context, url, imageView,
                new ColorDrawable( Color.GRAY ),
                ApplicationUtil.getContext().getResources().getDrawable( R.mipmap.load_image_fail ) );
    }


    /**
     * Same as loadRoundedUrl without an error drawable.
     */
    public static void loadRoundedUrlSimple(@NonNull Context context, @Nullable String url, @NonNull ImageView iv, @Nullable int roundeSize) {
        GlideHelper.getRequestManager(context)
                .load( url )
                .apply( RequestOptions.bitmapTransform( new RoundedCorners( roundeSize ) ) )
                .into(iv);
    }


    /**
     * Resolves both resource ids through the passed context and delegates.
     */
    public static void loadUrlWithResPlaceholders(@NonNull Context context, @Nullable String url, @NonNull ImageView imageView, @DrawableRes int placeholder,
                                               @DrawableRes int error) {
        loadUrlWithPlaceholders(context, url, imageView,
                context.getResources().getDrawable( placeholder ),
                context.getResources().getDrawable( error ) );
    }

    /**
     * Identical to loadObjectWithPlaceholders apart from the model being limited to a String.
     */
    public static void loadUrlWithPlaceholders(@NonNull Context context, @Nullable String url, @NonNull ImageView imageView,
                                                @Nullable Drawable placeholder,
                                                @Nullable Drawable error) {
        GlideHelper.getRequestManager(context)
                .load( url )
                .placeholder( placeholder )
                .error( error )
                .into(imageView);
    }


    /**
     * glide 图片加载（字节数组）
     */
    public static void loadBytes(@NonNull Context context, @Nullable byte[] bytes, @NonNull  ImageView imageView) {
        // asBitmap decodes only a still image, so animated bytes show a single frame.
        GlideHelper.getRequestManager(context)
                .asBitmap()
                .load(bytes)
                .into(imageView);
    }

    /**
     * glide 加载GIF
     */
    public static void loadGif(@NonNull Context context, @Nullable Object model, @NonNull  ImageView imageView) {
        // asGif makes the load fail for data that isn't a GIF.
        GlideHelper.getRequestManager(context)
                .asGif()
                .load(model)
                .into(imageView);
    }

    /**
     * glide 图片加载（跳过内存缓存）
     */
    private static void loadWithoutMemoryCache(Context context, String url, ImageView imageView) {
        // Skips only the memory cache; the disk cache is still used.
        GlideHelper.getRequestManager(context)
                .load(url)
                .skipMemoryCache(true)
                .into(imageView);
    }



    /**
     * glide 图片加载（居中裁剪）
     */
    private static void loadCenterCrop(Context context, String url, ImageView imageView) {
        // centerCrop fills the view and cuts off whatever falls outside it.
        GlideHelper.getRequestManager(context)
                .load(url)
                .centerCrop()
                .into(imageView);
    }


    /**
     * glide 图片加载（磁盘缓存）
     */
    private static void loadWithDiskCache(Context context, String url, ImageView imageView) {
        // Caches both the source data and the transformed result on disk.
        GlideHelper.getRequestManager(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * glide 图片加载（缩放+占位）
     */
    private static void loadResizedWithPlaceholders(Context context, String url, int width, int height,  ImageView imageView,  int placeholderResId,  int errorResId) {
        // override sets the decode size in pixels instead of using the view's measured size.
        GlideHelper.getRequestManager(context)
                .load(url)
                .override(width, height)
                .placeholder(placeholderResId)
                .error(errorResId)
                .into(imageView);
    }

    /**
     * glide 图片加载（简单加载）
     */
    public static void loadSimple(@NonNull Context context, @Nullable String url, @NonNull ImageView imageView) {
        // Uses Glide's defaults, sizing the image to the ImageView and applying its scale type.
        GlideHelper.getRequestManager(context)
                .load( url )
                .into(imageView);
    }





    /**
     * glide 图片加载（优先级）
     */
    private static void loadWithPriority(Context context, String url, ImageView imageView) {
        // NORMAL is Glide's default priority, so this request runs like loadSimple.
        GlideHelper.getRequestManager(context)
                .load(url)
                .priority(com.bumptech.glide.Priority.NORMAL)
                .into(imageView);
    }



    /**
     * glide 图片加载（指定尺寸）
     */
    private static void loadOverride(Context context,  String url,  int width,  int height, ImageView imageView) {
        // Width and height are in pixels and replace the view's measured size.
        GlideHelper.getRequestManager(context)
                .load(url)
                .override(width, height)
                .into(imageView);
    }


    /**
     * glide 图片加载（设置缩略图）
     */
    private static void loadThumbnail(Context context, String url, ImageView imageView) {
        // Runs a second request at 10% of the target size and shows its result until the full-size
        // image arrives.
        GlideHelper.getRequestManager(context)
                .load(url)
                .thumbnail(0.1f) // 先加载10%缩略图
                .into(imageView);
    }

}
