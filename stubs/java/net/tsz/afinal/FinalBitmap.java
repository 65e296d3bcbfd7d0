// Stand-in for the afinal library's FinalBitmap (net.tsz.afinal; not served by any registry):
// only the members this app calls.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images from URLs into views through Glide, bound to the application context so a load
 * never depends on an activity's state: into an ImageView's image, and as the background of any
 * other view. The configured loading and failure images are shown while loading and on failure.
 */
public class FinalBitmap {

    private final Context context;
    private int loadingImage;
    private int loadFailImage;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        this.loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        this.loadFailImage = resId;
        return this;
    }

    public void display(View view, String uri) {
        if (view == null) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(uri);
        if (loadingImage != 0) {
            request = request.placeholder(loadingImage);
        }
        if (loadFailImage != 0) {
            request = request.error(loadFailImage);
        }
        if (view instanceof ImageView) {
            request.into((ImageView) view);
        } else {
            request.into(new BackgroundTarget(view));
        }
    }

    /** Puts the loaded drawable (or placeholder/error drawable) in a view's background. */
    private static final class BackgroundTarget extends CustomViewTarget<View, Drawable> {

        BackgroundTarget(View view) {
            super(view);
        }

        @Override
        protected void onResourceLoading(Drawable placeholder) {
            if (placeholder != null) {
                view.setBackground(placeholder);
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            view.setBackground(resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (errorDrawable != null) {
                view.setBackground(errorDrawable);
            }
        }

        @Override
        protected void onResourceCleared(Drawable placeholder) {
            view.setBackground(placeholder);
        }
    }
}
