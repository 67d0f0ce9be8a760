/*
 * Stand-in for Google Maps' Marker: the values of the MarkerOptions it was added with.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }
    public BitmapDescriptor getIcon() { return options.icon; }
}
