// Stand-in for Google Maps.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.function.UnaryOperator;

public class CameraUpdateFactory {
    /** The smallest zoom, where the world still covers a phone's width. */
    static final float MIN_ZOOM = 2;

    public static UnaryOperator<CameraPosition> newLatLng(LatLng latLng) {
        return camera -> new CameraPosition(latLng, camera.zoom);
    }

    public static UnaryOperator<CameraPosition> zoomIn() {
        return camera -> new CameraPosition(camera.target, camera.zoom + 1);
    }

    public static UnaryOperator<CameraPosition> zoomOut() {
        return camera -> new CameraPosition(camera.target, Math.max(MIN_ZOOM, camera.zoom - 1));
    }
}
