// Stand-in for the ando.file (FileOperator) library (not served by any registry): only the
// members this app calls.
package ando.file.selector;

import android.net.Uri;

/**
 * Extra check a selected file of the option's type must pass.
 */
public interface FileSelectCondition {

    boolean accept(IFileType fileType, Uri uri);
}
