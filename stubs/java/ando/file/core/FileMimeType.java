// Stand-in for the ando.file (FileOperator) library (not served by any registry): only the
// members this app calls.
package ando.file.core;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the MIME type of a file name (by its extension) or of a Uri (asking the
 * ContentResolver first). Unknown types come back as "application/octet-stream".
 */
public final class FileMimeType {

    public static final FileMimeType INSTANCE = new FileMimeType();

    static final String UNKNOWN = "application/octet-stream";

    /** Used when the platform's MimeTypeMap has no entry for an extension. */
    private static final Map<String, String> FALLBACK = new HashMap<>();

    static {
        FALLBACK.put("jpg", "image/jpeg");
        FALLBACK.put("jpeg", "image/jpeg");
        FALLBACK.put("png", "image/png");
        FALLBACK.put("gif", "image/gif");
        FALLBACK.put("bmp", "image/bmp");
        FALLBACK.put("webp", "image/webp");
        FALLBACK.put("heic", "image/heic");
        FALLBACK.put("mp4", "video/mp4");
        FALLBACK.put("3gp", "video/3gpp");
        FALLBACK.put("avi", "video/x-msvideo");
        FALLBACK.put("mkv", "video/x-matroska");
        FALLBACK.put("mov", "video/quicktime");
        FALLBACK.put("wmv", "video/x-ms-wmv");
        FALLBACK.put("flv", "video/x-flv");
        FALLBACK.put("webm", "video/webm");
        FALLBACK.put("mp3", "audio/mpeg");
        FALLBACK.put("wav", "audio/x-wav");
        FALLBACK.put("aac", "audio/aac");
        FALLBACK.put("amr", "audio/amr");
        FALLBACK.put("m4a", "audio/mp4");
        FALLBACK.put("ogg", "audio/ogg");
        FALLBACK.put("flac", "audio/flac");
        FALLBACK.put("txt", "text/plain");
        FALLBACK.put("htm", "text/html");
        FALLBACK.put("html", "text/html");
        FALLBACK.put("pdf", "application/pdf");
        FALLBACK.put("doc", "application/msword");
        FALLBACK.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        FALLBACK.put("xls", "application/vnd.ms-excel");
        FALLBACK.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        FALLBACK.put("ppt", "application/vnd.ms-powerpoint");
        FALLBACK.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        FALLBACK.put("zip", "application/zip");
        FALLBACK.put("rar", "application/x-rar-compressed");
        FALLBACK.put("7z", "application/x-7z-compressed");
        FALLBACK.put("apk", "application/vnd.android.package-archive");
    }

    private FileMimeType() {
    }

    public String getMimeType(String fileName) {
        if (fileName == null) {
            return UNKNOWN;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return UNKNOWN;
        }
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = FALLBACK.get(ext);
        }
        return mime != null ? mime : UNKNOWN;
    }

    public String getMimeType(Uri uri) {
        if (uri == null) {
            return UNKNOWN;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = Utils.getApp().getContentResolver().getType(uri);
            if (type != null && !UNKNOWN.equals(type)) {
                return type;
            }
        }
        return getMimeType(FileUtils.INSTANCE.getFileNameFromUri(uri));
    }
}
