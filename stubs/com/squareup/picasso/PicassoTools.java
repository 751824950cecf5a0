// Stands in for the app's helper in Picasso's package (com.squareup.picasso.v in the first commit) that clears Picasso's memory cache.
package com.squareup.picasso;

public class PicassoTools {

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
