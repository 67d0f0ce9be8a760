/*
 * Stand-in for Google Maps' BitmapDescriptor: it keeps the drawable resource it was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
