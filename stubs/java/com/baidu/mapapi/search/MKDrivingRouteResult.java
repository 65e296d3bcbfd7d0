/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * Result type named by MKSearchListener; the stand-in search service never produces one.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
