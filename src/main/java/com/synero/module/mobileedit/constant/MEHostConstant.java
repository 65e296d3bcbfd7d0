/*
 * Reads the "MobileEditing" entry of the host config's "map" once, when this class is first
 * initialized.
 */
package com.synero.module.mobileedit.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class MEHostConstant {
    public static String MoileEdit_Host = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("MobileEditing").toString();
}
