// Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdate): a camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Works out the new camera from the current one, the map's size in pixels and the screen density. */
    interface Move {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        return move.apply(current, widthPx, heightPx, density);
    }
}
