package com.synero.module.framework.utils;

/**
 * Implemented by a web page host that records the page statistics the JS bridge reports: a
 * successful share (with its platform), how far the page was read, the end of loading and clicks.
 */
public interface StatImp {

    void shareSucess(String platform);

    void pagePercent(String percent);

    void loadFinish(String json);

    void webviewClick(String json);
}
