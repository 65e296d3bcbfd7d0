// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry):
// only the members this app calls.
package com.lxj.xpopup.interfaces;

/**
 * Called when the cancel button of a confirm popup is clicked.
 */
public interface OnCancelListener {
    void onCancel();
}
