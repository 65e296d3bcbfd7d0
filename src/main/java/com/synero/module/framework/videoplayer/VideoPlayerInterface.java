package com.synero.module.framework.videoplayer;

import java.util.Map;

/**
 * Implemented by a web page host that can play video over the page. The JS bridge calls it with
 * the video address, the page's extra parameters, and whether to play across the whole screen.
 */
public interface VideoPlayerInterface {

    void playVideo(String url, Map<String, Object> params, boolean crossScreen);

    void closeVideo();

    void stateBarHide(boolean hide);
}
