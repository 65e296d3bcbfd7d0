package com.synero.module.information.constant;

/**
 * Settings of the information module.
 */
public class InformationConstant {

    /**
     * Name of the credit unit, shown in the comment hint ("评论拿" + CreditName).
     */
    public static String CreditName = "积分";

    /**
     * How the home app row is filled: 2 splits the apps into pages of ten (modulesPage), any other
     * value fills one list (modules).
     */
    public static int App_Show_Lines = 1;
}
