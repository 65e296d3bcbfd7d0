// Stand-in for the ando.file (FileOperator) library (not served by any registry): only the
// members this app calls.
package ando.file.selector;

import ando.file.core.FileMimeType;

/**
 * Sorts file names into kinds by the MIME type of their extension.
 */
public final class FileType {

    public static final FileType INSTANCE = new FileType();

    private FileType() {
    }

    public IFileType fromName(String fileName) {
        return fromMimeType(FileMimeType.INSTANCE.getMimeType(fileName));
    }

    IFileType fromMimeType(String mime) {
        if (mime == null) {
            return Kind.UNKNOWN;
        }
        if (mime.startsWith("image/")) {
            return Kind.IMAGE;
        }
        if (mime.startsWith("video/")) {
            return Kind.VIDEO;
        }
        if (mime.startsWith("audio/")) {
            return Kind.AUDIO;
        }
        if (mime.equals("text/plain")) {
            return Kind.TXT;
        }
        if (mime.equals("text/html")) {
            return Kind.HTML;
        }
        if (mime.equals("application/pdf")) {
            return Kind.PDF;
        }
        if (mime.equals("application/msword") || mime.contains("wordprocessingml")) {
            return Kind.WORD;
        }
        if (mime.equals("application/vnd.ms-excel") || mime.contains("spreadsheetml")) {
            return Kind.XLS;
        }
        if (mime.equals("application/vnd.ms-powerpoint") || mime.contains("presentationml")) {
            return Kind.PPT;
        }
        if (mime.contains("zip") || mime.contains("rar") || mime.contains("7z") || mime.contains("tar")) {
            return Kind.ZIP;
        }
        if (mime.equals("application/vnd.android.package-archive")) {
            return Kind.APK;
        }
        return Kind.UNKNOWN;
    }

    private enum Kind implements IFileType {
        IMAGE, VIDEO, AUDIO, TXT, HTML, PDF, WORD, XLS, PPT, ZIP, APK, UNKNOWN
    }
}
