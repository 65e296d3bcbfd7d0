// Stand-in for the Luban image compression library (top.zibin.luban; not served by any
// registry with this API): only the members this app calls.
package top.zibin.luban;

import java.io.File;

/**
 * Called on the main thread for each loaded image: onStart before it is handled, then
 * onSuccess with the resulting file or onError.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
