package com.synero.module.share.web;

/**
 * Receives the address of a download the page started.
 */
public interface DownLoadImp {

    void getBlobUrl(String url);
}
