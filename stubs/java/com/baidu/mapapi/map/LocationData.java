/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * The last position shown as "my location" on a map.
 */
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
}
