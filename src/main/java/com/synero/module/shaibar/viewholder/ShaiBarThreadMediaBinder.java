/*
 * Picks at most one media view per thread row and fills it; the forum card, the my-threads row and
 * the detail header all use it. All three views are hidden first and only the chosen one is shown
 * again, so a recycled row never keeps the media of an earlier thread. Audio taps go through the
 * MediaPlayUtil singleton and a ShaiBarCountTime countdown on the length label.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarMultiImageAdapter;
import com.synero.module.shaibar.bean.ImagesBean;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.shaibar.widget.ShaiBarCountTime;

import java.util.List;

/**
 * Shows the media of one thread in a row that holds the views gv_pic (a GridView of pictures; a
 * full-height MyGridView in lists), jz_video (a JzvdStd video with the first picture as cover) and
 * rl_audio with iv_AudioPlayer and iv_audio_time (audio clip, tap to play or stop). Thread type
 * "2" is video, "3" audio, anything else pictures.
 */
final class ShaiBarThreadMediaBinder {

    private ShaiBarThreadMediaBinder() {
    }

    static void bind(final Context context, View itemView, String type, List<ImagesBean> images,
                     final String mediaUrl, final String mediaLen) {
        GridView gvPic = itemView.findViewById(R.id.gv_pic);
        JzvdStd jzVideo = itemView.findViewById(R.id.jz_video);
        View rlAudio = itemView.findViewById(R.id.rl_audio);
        final ImageView ivAudioPlayer = itemView.findViewById(R.id.iv_AudioPlayer);
        final TextView ivAudioTime = itemView.findViewById(R.id.iv_audio_time);
        gvPic.setVisibility(View.GONE);
        jzVideo.setVisibility(View.GONE);
        rlAudio.setVisibility(View.GONE);

        if ("2".equals(type)) {
            jzVideo.setVisibility(View.VISIBLE);
            jzVideo.setUp(mediaUrl, "");
            // The first picture becomes the video cover; with no pictures, a null address makes
            // the placeholder show.
            if (images != null && !images.isEmpty()) {
                ImageUtil.getInstance().displayImage(context, jzVideo.posterImageView, images.get(0).getImage(), R.drawable.m_default_4b3);
            } else {
                ImageUtil.getInstance().displayImage(context, jzVideo.posterImageView, null, R.drawable.m_default_4b3);
            }
        } else if ("3".equals(type)) {
            rlAudio.setVisibility(View.VISIBLE);
            // The length shows as seconds with a trailing double quote, e.g. 15 becomes 15".
            ivAudioTime.setText(mediaLen + "\"");
            ivAudioPlayer.setImageResource(R.drawable.shaibar_audio_player_laba);
            rlAudio.setOnClickListener(new View.OnClickListener() {
                // Kept per listener, so a second tap on the same row cancels the countdown the
                // first tap started.
                private ShaiBarCountTime countTime;

                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(mediaUrl)) {
                        return;
                    }
                    MediaPlayUtil player = MediaPlayUtil.getInstance();
                    if (countTime != null) {
                        countTime.cancel();
                    }
                    long seconds;
                    try {
                        // A missing or non-numeric length counts as 0 seconds, which leaves a
                        // countdown of just 1050 ms.
                        seconds = Long.parseLong(mediaLen);
                    } catch (NumberFormatException e) {
                        seconds = 0;
                    }
                    // Lasts the clip length plus 1050 ms and ticks each second; 15 seconds gives
                    // 16050 ms.
                    countTime = new ShaiBarCountTime(context, seconds * 1000 + 1050, 1000, ivAudioTime,
                            mediaLen + "\"", "\"", null, false, ivAudioPlayer);
                    // The shared player decides the toggle, so a clip playing from any row is
                    // stopped rather than replaced, and the fresh countdown is ended at once.
                    if (!player.isPlaying()) {
                        player.play(mediaUrl);
                        countTime.start();
                    } else {
                        player.stop();
                        countTime.onFinish();
                    }
                }
            });
        } else if (images != null && !images.isEmpty()) {
            // Any type other than "2" or "3" shows the grid when it has at least one picture; with
            // none, all media views stay hidden.
            gvPic.setVisibility(View.VISIBLE);
            gvPic.setAdapter(new ShaiBarMultiImageAdapter(context, images));
        }
    }
}
