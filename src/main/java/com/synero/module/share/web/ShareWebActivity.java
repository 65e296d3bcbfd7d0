/*
 * Hosts a ShareWebFragment that loads the address from the "longPictureUrl" extra and waits for
 * the page to return a base64 image. When the image arrives, it is stored in ShareV3Bean.BASE64,
 * the COMPELTE action is broadcast, and the activity closes.
 */
package com.synero.module.share.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.synero.module.framework.R;
import com.synero.module.share.bean.ShareV3Bean;

public class ShareWebActivity extends AppCompatActivity {

    public static final String COMPELTE = "com.synero.shareLongPicture.complete";

    String longPictureUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_web_activity);
        longPictureUrl = getIntent().getStringExtra("longPictureUrl"); //加载的地址
        initView();
    }

    private void initView() {
        // A fragment already in the container, for example after the activity is recreated, is
        // reused instead of adding a second copy. The listener is attached to whichever fragment
        // is used.
        ShareWebFragment found = (ShareWebFragment) getSupportFragmentManager().findFragmentById(R.id.webContainer);
        final ShareWebFragment fragment = found != null ? found : ShareWebFragment.newInstance(longPictureUrl);
        if (found == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.webContainer, fragment).commit();
        }

        fragment.setShareImgImp(new ShareImgImp() {
            @Override
            public void shareImageComplete(String base64) {
                Log.e("message", base64);
                // The image travels in a static field, not in the broadcast, so receivers of
                // COMPELTE must read ShareV3Bean.BASE64.
                ShareV3Bean.BASE64 = base64;
                Intent intent = new Intent();
                intent.setAction(COMPELTE);
                sendBroadcast(intent);
                finish();
            }
        });
    }
}
