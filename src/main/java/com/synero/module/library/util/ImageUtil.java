/*
 * Wraps Glide so that each display call goes through load first. load drops the request when there
 * is no view or when the view's activity is finishing or destroyed. Otherwise the caller adds
 * options, such as a placeholder, a circle crop or a size listener, and loads into the view.
 * Separately, setGray turns a desaturating hardware layer on or off for any view according to the
 * global Constant.show_Image_Gray flag.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.synero.module.library.app.Constant;

import java.io.File;

/**
 * Image loading through Glide, plus the grayscale mode (Constant.show_Image_Gray) that the app's
 * remote config can switch on.
 */
public class ImageUtil {

    /**
     * Created eagerly; the instance holds no fields, so one object serves all callers.
     */
    private static final ImageUtil INSTANCE = new ImageUtil();

    private ImageUtil() {
    }

    public static ImageUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Called once the image has loaded, with its size in pixels.
     */
    public interface ReadyListener {
        void onReady(int width, int height);
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        RequestBuilder<Drawable> request = load(context, imageView, url);
        if (request != null) {
            request.into(imageView);
        }
    }

    /**
     * The same resource is shown while the image loads and when the load fails.
     */
    public void displayImage(Context context, ImageView imageView, String url, int placeholder) {
        RequestBuilder<Drawable> request = load(context, imageView, url);
        if (request != null) {
            request.placeholder(placeholder).error(placeholder).into(imageView);
        }
    }

    public void displayImage(Context context, ImageView imageView, int resId) {
        RequestBuilder<Drawable> request = load(context, imageView, resId);
        if (request != null) {
            request.into(imageView);
        }
    }

    public void displayImage(Context context, ImageView imageView, File file) {
        RequestBuilder<Drawable> request = load(context, imageView, file);
        if (request != null) {
            request.into(imageView);
        }
    }

    /**
     * onReady receives the loaded drawable's intrinsic size before Glide puts the drawable into
     * the view. A failed load never calls the listener.
     */
    public void displayImage(Context context, ImageView imageView, String url, final ReadyListener listener) {
        RequestBuilder<Drawable> request = load(context, imageView, url);
        if (request == null) {
            return;
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables that have
                    // no natural size.
                    listener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                }
                // false lets Glide put the drawable into the view.
                return false;
            }
        }).into(imageView);
    }

    public void displayCircleImage(Context context, ImageView imageView, String url, int placeholder) {
        RequestBuilder<Drawable> request = load(context, imageView, url);
        if (request != null) {
            // The circle crop is applied to the loaded image before it goes into the view.
            request.apply(RequestOptions.circleCropTransform())
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(imageView);
        }
    }

    /**
     * Draws the view in grayscale while Constant.show_Image_Gray is on, in colour otherwise.
     */
    public void setGrayImageView(ImageView imageView) {
        setGray(imageView);
    }

    /**
     * Same as setGrayImageView, for a text view with its compound drawables.
     */
    public void setGrayTextView(TextView textView) {
        setGray(textView);
    }

    private void setGray(View view) {
        if (view == null) {
            return;
        }
        // Saturation 0 turns every pixel gray. The paint on the hardware layer applies this filter
        // to everything the view draws, including its children or compound drawables.
        if (Constant.show_Image_Gray) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            // Removing the layer also drops the paint and its filter, so a view that was turned
            // gray gets its colour back when this runs with the flag off.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * A request for model, or null when there is no view or its activity is already gone (Glide
     * refuses loads for destroyed activities).
     */
    private RequestBuilder<Drawable> load(Context context, ImageView imageView, Object model) {
        if (imageView == null) {
            return null;
        }
        // Falling back to the view's own context lets callers pass null.
        if (context == null) {
            context = imageView.getContext();
        }
        Activity activity = findActivity(context);
        // A context with no activity behind it, such as the application, skips this check, and
        // Glide then ties the request to the application's lifecycle.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return null;
        }
        return Glide.with(context).load(model);
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until it reaches an Activity. A context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
