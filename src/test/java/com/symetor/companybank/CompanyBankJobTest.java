package com.symetor.companybank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.symetor.companybank.base.CCBConstant;
import com.symetor.companybank.constant.HostAddress;
import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The company-bank entry (route only) fetches the signed-in user's trade page from the CCB host and opens it. */
@RunWith(RobolectricTestRunner.class)
public class CompanyBankJobTest {

    @BeforeClass
    public static void server() throws Exception {
        // AppDriver.server caches the started server, so later calls in this run reuse it instead
        // of binding again.
        AppDriver.server();
    }

    @Test
    public void routeOpensTradePageFromCcbHost() throws Exception {
        AppDriver.login("bank7");
        Activity main = AppDriver.main();
        // Clearing postUrl first makes the URL assertions below depend on a value written by this
        // dispatch, not one left from earlier code.
        HostAddress.postUrl = null;
        Dispatcher.dispatch("native://ccb/?act=index", main);
        // follow waits up to 8000 ms for an intent started from main or the application. It
        // returns null on timeout, and that null then fails the instanceof check with the server
        // log as the message.
        Activity page = AppDriver.follow(main, 8000);
        assertTrue(AppDriver.serverLog(), page instanceof CCBMainActivity);
        assertTrue(HostAddress.postUrl, HostAddress.postUrl.startsWith(AppCenter.INSTANCE.getHostConfigWithKey("CCB") + "trade/page"));
        assertTrue(HostAddress.postUrl.endsWith("uid=bank7"));
        assertTrue(CCBConstant.host.equals(AppCenter.INSTANCE.getHostConfigWithKey("CCB")));
        assertFalse(page.isFinishing());
    }

    /** Without a login the entry asks the user to log in and sends no request. */
    @Test
    public void loggedOutUserIsAskedToLogIn() {
        Activity main = AppDriver.main();
        // The log length captured here lets the last assertion look only at lines the server wrote
        // after this dispatch.
        String before = AppDriver.serverLog();
        Dispatcher.dispatch("native://ccb/?act=index", main);
        // waitFor just returns false on timeout, so a missing dialog is reported by assertNotNull
        // below.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertNotNull(AppDriver.findByText(d.getWindow().getDecorView(), "您还没有登录，请登录后继续"));
        assertFalse(AppDriver.serverLog().substring(before.length()).contains("trade"));
    }
}
