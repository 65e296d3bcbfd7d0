package com.synero.module.share.web;

/**
 * Receives the picture a page rendered, sent through the JS bridge's shareImageComplete, as
 * base64 text (a data: URL).
 */
public interface ShareImgImp {

    void shareImageComplete(String base64);
}
