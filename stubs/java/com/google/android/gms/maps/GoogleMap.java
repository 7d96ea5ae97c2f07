// Stand-in for Google Maps, which can't run here: keeps the camera and the markers, and projects
// the map view onto Web Mercator, 256 dp wide at zoom 0.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    /**
     * Holds only latLngBounds, where Google Maps also gives the corners nearLeft, nearRight,
     * farLeft and farRight.
     */
    public static class VisibleRegion {
        public LatLngBounds latLngBounds;
    }

    private final View view;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private OnCameraChangeListener listener;

    GoogleMap(View view) {
        this.view = view;
    }

    /**
     * Returns nothing, unlike Google Maps, whose addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(UnaryOperator<CameraPosition> update) {
        camera = update.apply(camera);
        if (listener != null) {
            listener.onCameraChange(camera);
        }
    }

    /** Nothing is drawn, so there is nothing to animate. */
    public void animateCamera(UnaryOperator<CameraPosition> update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
    }

    /** The map is its own projection. */
    public GoogleMap getProjection() {
        return this;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double x = (camera.target.longitude + 180) / 360 * world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        int w = view.getWidth() / 2, h = view.getHeight() / 2;
        VisibleRegion region = new VisibleRegion();
        region.latLngBounds = new LatLngBounds(point(x - w, y + h, world), point(x + w, y - h, world));
        return region;
    }

    /** Longitudes past the antimeridian come back within -180..180. */
    private static LatLng point(double x, double y, double world) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))),
                ((x / world * 360) % 360 + 360) % 360 - 180);
    }
}
