/*
 * Streams a file as an octet-stream request body in 8 KB steps. After each step it reports the
 * running byte count against the file length to the observer, so the upload can show progress.
 */
package com.synero.module.upload;

import com.synero.module.retrofit.api.FileUploadObserver;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Multipart file part that reports the bytes written to its FileUploadObserver.
 */
public class UploadFileRequestBody extends RequestBody {

    private static final int SEGMENT = 8 * 1024;

    private final File file;
    private final FileUploadObserver<?> observer;

    public UploadFileRequestBody(File file, FileUploadObserver<?> observer) {
        this.file = file;
        this.observer = observer;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // If OkHttp calls writeTo again, for example on a retry, progress restarts from zero.
        long total = contentLength();
        long written = 0;
        Source source = Okio.source(file);
        try {
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT)) != -1) {
                written += read;
                // Flushing every step pushes the bytes on before the callback, so reported
                // progress follows what was written out rather than what sat in the buffer.
                sink.flush();
                if (observer != null) {
                    observer.onProgressChange(written, total);
                }
            }
        } finally {
            // Closing in finally releases the file handle even when the sink throws midway.
            source.close();
        }
    }
}
