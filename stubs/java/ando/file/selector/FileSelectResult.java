// Stand-in for the ando.file (FileOperator) library (not served by any registry): only the
// members this app calls.
package ando.file.selector;

import android.net.Uri;

/**
 * One picked file.
 */
public class FileSelectResult {

    private final Uri uri;
    private final IFileType fileType;
    private final String mimeType;
    private final long fileSize;

    FileSelectResult(Uri uri, IFileType fileType, String mimeType, long fileSize) {
        this.uri = uri;
        this.fileType = fileType;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "FileSelectResult{uri=" + uri + ", fileType=" + fileType + ", mimeType=" + mimeType
                + ", fileSize=" + fileSize + "}";
    }
}
