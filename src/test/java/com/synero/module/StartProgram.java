package com.synero.module;

import android.app.Activity;
import android.app.Dialog;

import com.synero.module.framework.dispatcher.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start command (README), not a test: the test command leaves it out (no *Test name).
 * Starts the server stand-in and the program as Android does, prints the main screen and writes
 * target/screen-main.png; with -Droute=URL it then dispatches that route from the main screen
 * through the program's Dispatcher and prints the screen that opens (target/screen-route.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartProgram {

    @Test
    public void run() throws Exception {
        AppDriver.server();
        Activity launcher = AppDriver.launch(true);
        Activity main = AppDriver.follow(launcher, 20000);
        if (main == null) {
            System.out.println("the launch screen opened nothing:\n" + AppDriver.describe(launcher));
            return;
        }
        AppDriver.waitFor(() -> false, 3000);
        System.out.println(AppDriver.describe(main));
        AppDriver.screenshot(main, new File("target/screen-main.png"));
        System.out.println("picture: target/screen-main.png");

        String route = System.getProperty("route");
        if (route == null || route.isEmpty()) {
            return;
        }
        System.out.println("route: " + route);
        Dialog before = ShadowDialog.getLatestDialog();
        Dispatcher.dispatch(route, main);
        Activity opened = AppDriver.follow(main, 10000);
        if (opened != null) {
            AppDriver.waitFor(() -> false, 3000);
            System.out.println(AppDriver.describe(opened));
            AppDriver.screenshot(opened, new File("target/screen-route.png"));
            System.out.println("picture: target/screen-route.png");
        } else if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before) {
            System.out.println("a dialog opened: " + AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        } else {
            System.out.println("no new screen opened; the main screen now:\n" + AppDriver.describe(main));
        }
    }
}
