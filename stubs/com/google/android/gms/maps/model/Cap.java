// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Cap): how a polyline end is drawn.
package com.google.android.gms.maps.model;

public class Cap {

    protected Cap() {
    }
}
