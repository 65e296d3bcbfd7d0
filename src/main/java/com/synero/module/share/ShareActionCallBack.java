package com.synero.module.share;

import java.util.HashMap;

/**
 * Reports what the share board did. position: 1 refresh, 2 copy link, 3 open in browser, 4 share
 * result (shareResult holds platform and code "200"); platform is 1 for the board's own actions.
 */
public interface ShareActionCallBack {

    void shareAction(int position, int platform, HashMap<String, String> shareResult);
}
