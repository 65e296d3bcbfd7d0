package com.synero.module.framework.web;

/**
 * Implemented by a web page host (activity or fragment) that collects the page's own statistics
 * records, passed on by the JS bridge as JSON.
 */
public interface IWebStat {

    void webStatPageData(String json);

    void webStatClickData(String json);
}
