package com.synero.module.share.widget;

import android.content.Context;
import android.view.View;

import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.share.UMShareUtil;

/**
 * Share board of a web page with a big picture (route share act=websharev2): the share platforms,
 * a poster button that opens the poster screen, and the page tools; poster and tools report to
 * callback.
 */
public class CustomWebPosterShareBoard extends ShareBoardWindow {

    public CustomWebPosterShareBoard(Context context, final Dispatcher.OnBackListener callback) {
        super(context);
        showPlatforms(true);
        showTools(true, callback);
        View poster = find(R.id.share_board_poster);
        poster.setVisibility(View.VISIBLE);
        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UMShareUtil.performSharePoster(callback);
            }
        });
    }
}
