// Stand-in for the Mp4Composer-android library (com.daasuu.mp4compose; not served by any
// registry): only the members this app calls.
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.FillMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain stand-in for a device (MediaCodec) video transcoder. No codec is run: start() copies the
 * source file to the destination on a background thread, reporting onProgress (0..1) while it
 * copies, then onCompleted, or onFailed on an IOException. The size, fill mode, bitrate and mute
 * settings are kept but do not change the copied bytes.
 */
public class Mp4Composer {

    private static final int BUFFER_SIZE = 64 * 1024;

    private final String srcPath;
    private final String destPath;
    private int outputWidth;
    private int outputHeight;
    private FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    private int videoBitrate = -1;
    private boolean mute;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        return this;
    }

    public Mp4Composer fillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public Mp4Composer videoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
        return this;
    }

    public Mp4Composer mute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy();
                    if (listener != null) {
                        listener.onCompleted();
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                }
            }
        }, "mp4-composer");
        worker.start();
        return this;
    }

    private void copy() throws IOException {
        File src = new File(srcPath);
        if (!src.isFile()) {
            throw new IOException("Source video not found: " + srcPath);
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Could not create folder " + parent);
        }
        long total = src.length();
        long done = 0;
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null && total > 0) {
                        listener.onProgress((double) done / total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (listener != null && total == 0) {
            listener.onProgress(1d);
        }
    }

    public interface Listener {

        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
