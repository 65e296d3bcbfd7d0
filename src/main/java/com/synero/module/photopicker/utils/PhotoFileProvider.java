/*
 * A FileProvider subclass that adds only a public no-argument constructor.
 */
package com.synero.module.photopicker.utils;

import android.support.v4.content.FileProvider;

public class PhotoFileProvider extends FileProvider {

    public PhotoFileProvider() {
    }

}
