/*
 * A single shared instance sends a title and a link through the Android chooser. getSocialService
 * gets a service from the library factory under the key com.umeng.share.
 */
package com.raltetix.news.shuqianrb.util.share.um;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/** Shares a page's title and link through the system share sheet. */
public class UMShareUtil {
    private static UMShareUtil instance;

    public static synchronized UMShareUtil getInstance() {
        if (instance == null) {
            instance = new UMShareUtil();
        }
        return instance;
    }

    public UMSocialService getSocialService() {
        return UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    }

    public void share(String title, Context context, String url, String text) {
        // Shares without an image.
        share(title, context, url, text, null);
    }

    /**
     * imageUrl is not used; only plain text is sent.
     */
    public void share(String title, Context context, String url, String text, String imageUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        // NEW_TASK lets a context that isn't an Activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
