/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * Parameter type of the PopupOverlay constructor; the app passes null and calls none of its members.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
}
