/*
 * Holds one public static string flag, "1", for short-video code.
 */
package com.synero.module.shortvideo.constant;

public class SVConstant {

    public static String Topic_icon_is_center = "1";

}
