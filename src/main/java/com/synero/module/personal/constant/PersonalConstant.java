package com.synero.module.personal.constant;

/**
 * Switches of the personal module, set by the application at start.
 */
public class PersonalConstant {

    /**
     * Whether user/?act=creditsevents sends credit events at all.
     */
    public static boolean isNeedCreditsEvents = true;

    /**
     * Whether a new registration is asked to go on to real-name verification.
     */
    public static boolean isNeedIDCheck = false;

    /**
     * Whether a new avatar is reviewed by the server before it shows.
     */
    public static boolean isNeedAvatarReview = false;

    /**
     * The name the app gives its credit points.
     */
    public static String CreditName = "积分";
}
