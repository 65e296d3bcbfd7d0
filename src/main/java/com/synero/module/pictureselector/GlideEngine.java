/*
 * PictureSelector gets one shared engine from createGlideEngine and calls it for grid cells,
 * folder covers, GIFs and previews. Each load first asks canLoad, which drops the request silently
 * for a null context or a finishing or destroyed activity. It then builds a Glide request sized
 * for its use. Both preview overloads go through loadPreview, which decodes to a Bitmap and
 * chooses between the long-image view and the plain ImageView only once the real width and height
 * are known.
 */
package com.synero.module.pictureselector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.synero.module.framework.R;

/**
 * PictureSelector image engine that loads with Glide: album grid, folder covers, previews
 * (long pictures go to the library's SubsamplingScaleImageView) and GIFs.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Shared engine handed out by createGlideEngine; null until the first call.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The outer null test skips the lock once the engine exists; the inner test, under the lock,
     * keeps two threads racing on the first call from both constructing one.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        // No size or transform is set, so Glide sizes the request from the ImageView itself.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // The callback lets the preview page show and hide its loading indicator around this load.
        loadPreview(context, url, imageView, longImageView, callback);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        // Without a callback, load start, failure and success are not reported to anyone.
        loadPreview(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        // asBitmap makes a GIF cover a still frame. sizeMultiplier scales the 180×180 override, so
        // the cover is decoded at 90×90 pixels and then centre-cropped; the placeholder shows
        // until it arrives.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        // Grid cells are decoded at 200×200 pixels and centre-cropped, so every cell is square
        // whatever the picture's shape.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    /**
     * Loads a preview bitmap: a long picture is shown zoomable from its top in longImageView,
     * any other picture in imageView.
     */
    private void loadPreview(Context context, String url, ImageView imageView,
                             final SubsamplingScaleImageView longImageView,
                             final OnImageCompleteCallback callback) {
        if (!canLoad(context)) {
            return;
        }
        // A custom ImageViewTarget lets the decoded bitmap go to either view; inside it, view is
        // the imageView passed in.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // The superclass puts the placeholder, null here because none is set, on
                        // the ImageView.
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Hiding the indicator on failure keeps the preview from spinning forever
                        // when the file cannot be decoded.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // The indicator is hidden before the null check, so a null resource still
                        // ends the loading state.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource == null) {
                            return;
                        }
                        // When no long-image view is given, every picture goes to imageView,
                        // however tall it is.
                        boolean longImage = longImageView != null
                                && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        if (longImage) {
                            // Exactly one of the two views is left visible.
                            longImageView.setVisibility(View.VISIBLE);
                            view.setVisibility(View.GONE);
                            longImageView.setQuickScaleEnabled(true);
                            longImageView.setZoomEnabled(true);
                            // The opening state asks for scale 0 at point (0,0); centre-crop is
                            // the smallest scale allowed, so the view starts at that minimum,
                            // aligned to the picture's top-left.
                            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                            // Glide owns the bitmap, so the view must not recycle it.
                            longImageView.setImage(ImageSource.cachedBitmap(resource),
                                    new ImageViewState(0f, new PointF(0f, 0f), 0));
                        } else {
                            // A reused preview page may still show the long view from an earlier
                            // long picture, so it is hidden here.
                            if (longImageView != null) {
                                longImageView.setVisibility(View.GONE);
                            }
                            view.setVisibility(View.VISIBLE);
                            view.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * Glide refuses to start a load for a finishing or destroyed activity.
     */
    private static boolean canLoad(Context context) {
        // Without a context there is nothing to bind the Glide request to.
        if (context == null) {
            return false;
        }
        // Only activities are checked; application and other non-activity contexts always pass.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
