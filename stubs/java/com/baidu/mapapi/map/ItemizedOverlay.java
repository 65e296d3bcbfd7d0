/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * A layer of marked points. The stand-in map draws nothing and has no screen projection, so a tap
 * (onTap(GeoPoint, MapView)) hits the item placed exactly at the tapped point.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final List<Item> items = new ArrayList<>();

    /** The stand-in draws nothing, so the marker and map are not kept. */
    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    /** Called with the index of the tapped item; true when the tap is handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** A tap on the map: calls onTap(index) for the item at that point. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPoint().equals(point)) {
                return onTap(i);
            }
        }
        return false;
    }
}
