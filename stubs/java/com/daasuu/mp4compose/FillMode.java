// Stand-in for the Mp4Composer-android library (com.daasuu.mp4compose; not served by any
// registry): only the members this app calls.
package com.daasuu.mp4compose;

/**
 * How the source frame is placed in the output size.
 */
public enum FillMode {
    PRESERVE_ASPECT_FIT
}
