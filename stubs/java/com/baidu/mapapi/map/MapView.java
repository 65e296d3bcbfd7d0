/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * A plain FrameLayout that draws no map: it keeps the map center, zoom level and overlay list, and
 * hosts the views shown by PopupOverlay.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<>();
    private GeoPoint center = new GeoPoint(0, 0);
    private float zoom = 12;
    private boolean builtInZoomControls;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapController getController() {
        return controller;
    }

    /** The stand-in draws no map, so it only keeps whether the zoom buttons were asked for. */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void refresh() {
        invalidate();
    }

    void moveTo(GeoPoint point) {
        if (point != null) {
            center = point;
            invalidate();
        }
    }

    void zoomTo(float level) {
        zoom = level;
        invalidate();
    }

    @Override
    public String toString() {
        return "MapView(center " + center + ", zoom " + zoom + (builtInZoomControls ? " with zoom buttons" : "") + ", " + overlays.size() + " overlays)";
    }
}
