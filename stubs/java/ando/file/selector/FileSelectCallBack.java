// Stand-in for the ando.file (FileOperator) library (not served by any registry): only the
// members this app calls.
package ando.file.selector;

import java.util.List;

/**
 * Receives the files the user picked, or why none could be taken.
 */
public interface FileSelectCallBack {

    void onSuccess(List<FileSelectResult> results);

    void onError(Throwable e);
}
