// Stand-in for the Luban image compression library (top.zibin.luban; not served by any
// registry with this API): only the members this app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses image files off the main thread. Each loaded file larger than ignoreBy KB that the
 * filter accepts is decoded with a power-of-two sample size (so its shorter side stays at least
 * {@link #MIN_SHORT_SIDE} pixels) and written as a JPEG into the target folder. Smaller files and
 * files the filter rejects are handed to the listener unchanged.
 */
public final class Luban {

    private static final int MIN_SHORT_SIDE = 720;
    private static final int JPEG_QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<File> sources = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            sources.add(file);
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreByKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            this.targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final List<File> files = new ArrayList<>(sources);
            final Handler main = new Handler(Looper.getMainLooper());
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (File file : files) {
                        handle(file, main);
                    }
                }
            }, "luban-compress");
            worker.start();
        }

        private void handle(final File source, Handler main) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            try {
                final File result = compress(source);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
            } catch (final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });
            }
        }

        private File compress(File source) throws IOException {
            if (source == null) {
                throw new IOException("No image file to compress");
            }
            if (!source.isFile()) {
                throw new IOException("Image file not found: " + source);
            }
            if (predicate != null && !predicate.apply(source.getAbsolutePath())) {
                return source;
            }
            if (source.length() <= ignoreByKb * 1024L) {
                return source;
            }

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Not a decodable image: " + source);
            }
            int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
            int sampleSize = 1;
            // The sample size doubles for as long as the shorter side stays at least 720 pixels.
            // For example, 3000x4000 gives 4 (750x1000), since 3000/8 = 375 is too small. The
            // library instead chooses its sample size from the aspect ratio and the long side.
            while (shortSide / (sampleSize * 2) >= MIN_SHORT_SIDE) {
                sampleSize *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("Could not decode image: " + source);
            }

            // Without setTargetDir, the JPEG is written straight into the cache folder. The
            // library writes it into a luban_disk_cache subfolder there.
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                bitmap.recycle();
                throw new IOException("Could not create folder " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("JPEG encoding failed for " + source);
                }
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }
    }
}
