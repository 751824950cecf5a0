// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.RoundCap): a semicircular polyline end.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {

    public RoundCap() {
    }
}
