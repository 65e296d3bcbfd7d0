/*
 * Declares an empty TabActivity subclass; it adds no members of its own.
 */
package com.synero.module.mainapp.mainPage;

import android.app.TabActivity;

public class SuXinWenMainTabActivity extends TabActivity {
}
