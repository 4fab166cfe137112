// Stand-in for Google Maps' Marker: a marker kept by the stand-in map; setPosition moves it as a drag would.
package com.google.android.gms.maps.model;

public class Marker {
    private LatLng position;
    private final String title;
    private final boolean draggable;

    /**
     * Public here; in the SDK markers come only from GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
