package com.raltetix.news.shuqianrb.gamecenter.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** Sets up Universal Image Loader with its disk cache in the given folder of the app's cache. */
public class ImageLoaderConfig {
    public static void initImageLoader(Context context, String cacheDir) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        File dir = new File(context.getCacheDir(), cacheDir);
        dir.mkdirs();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(dir)).build();
        ImageLoader.getInstance().init(config);
    }
}
