// Stand-in for the ando.file (FileOperator) library (not served by any registry): only the
// members this app calls.
package ando.file.selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ando.file.core.FileMimeType;
import ando.file.core.FileUtils;

/**
 * Opens the system file picker (ACTION_GET_CONTENT) for the configured MIME types and turns the
 * returned Uri(s) into {@link FileSelectResult}s. The activity's onActivityResult must pass its
 * result to {@link #obtainResult}; files are checked against the options (kind and condition) and
 * the single-file size limit before the callback hears of them.
 */
public final class FileSelector {

    private static final String ANY_TYPE = "*/*";

    private final Activity activity;
    private int requestCode;
    private long singleFileMaxSize = -1;
    private String singleFileMaxSizeTip;
    private String[] mimeTypes = new String[0];
    private final List<FileSelectOptions> options = new ArrayList<>();
    private FileSelectCallBack callback;

    private FileSelector(Activity activity) {
        this.activity = activity;
    }

    public static final class Companion {
        private Companion() {
        }

        public static FileSelector with(Activity activity) {
            return new FileSelector(activity);
        }
    }

    public FileSelector setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FileSelector setSingleFileMaxSize(long maxSize, String tip) {
        this.singleFileMaxSize = maxSize;
        this.singleFileMaxSizeTip = tip;
        return this;
    }

    public FileSelector setMimeTypes(String... mimeTypes) {
        this.mimeTypes = mimeTypes != null ? mimeTypes : new String[0];
        return this;
    }

    public FileSelector applyOptions(FileSelectOptions... selectOptions) {
        if (selectOptions != null) {
            options.addAll(Arrays.asList(selectOptions));
        }
        return this;
    }

    public FileSelector callback(FileSelectCallBack callback) {
        this.callback = callback;
        return this;
    }

    public FileSelector choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = pickerTypes();
        if (types.size() == 1) {
            intent.setType(types.get(0));
        } else {
            intent.setType(ANY_TYPE);
            if (types.size() > 1) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            }
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
        return this;
    }

    /**
     * The distinct MIME types to ask the picker for; empty means any file. An unknown type
     * (octet-stream) also widens the picker to any file, since it would hide files of that
     * extension.
     */
    private List<String> pickerTypes() {
        List<String> types = new ArrayList<>();
        for (String type : mimeTypes) {
            if (type == null || type.isEmpty() || "application/octet-stream".equals(type) || ANY_TYPE.equals(type)) {
                return new ArrayList<>();
            }
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    public void obtainResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onError(new Exception("File selection was canceled"));
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            callback.onError(new Exception("No file was selected"));
            return;
        }

        List<FileSelectResult> results = new ArrayList<>();
        for (Uri uri : uris) {
            String name = FileUtils.INSTANCE.getFileNameFromUri(uri);
            String mime = FileMimeType.INSTANCE.getMimeType(uri);
            IFileType type = FileType.INSTANCE.fromName(name);
            if (!options.isEmpty() && findOption(type) == null) {
                type = FileType.INSTANCE.fromMimeType(mime);
            }
            if (!options.isEmpty()) {
                FileSelectOptions option = findOption(type);
                if (option == null) {
                    callback.onError(new Exception("Unsupported file type: " + (name != null ? name : uri)));
                    return;
                }
                FileSelectCondition condition = option.getFileCondition();
                if (condition != null && !condition.accept(type, uri)) {
                    callback.onError(new Exception("File not accepted: " + (name != null ? name : uri)));
                    return;
                }
            }
            long size = sizeOf(uri);
            if (singleFileMaxSize > 0 && size > singleFileMaxSize) {
                callback.onError(new Exception(singleFileMaxSizeTip != null
                        ? singleFileMaxSizeTip : "File exceeds " + singleFileMaxSize + " bytes"));
                return;
            }
            results.add(new FileSelectResult(uri, type, mime, size));
        }
        callback.onSuccess(results);
    }

    private FileSelectOptions findOption(IFileType type) {
        for (FileSelectOptions option : options) {
            if (type.equals(option.getFileType())) {
                return option;
            }
        }
        return null;
    }

    /** Size in bytes as the provider reports it, or -1 when unknown. */
    private long sizeOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return file.isFile() ? file.length() : -1;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getLong(index);
                }
            }
        } catch (RuntimeException e) {
            // provider refused the query: size unknown
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
