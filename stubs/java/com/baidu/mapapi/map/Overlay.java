/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * Base type of the layers a MapView keeps in getOverlays().
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
