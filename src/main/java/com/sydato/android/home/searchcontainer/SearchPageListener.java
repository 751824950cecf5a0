/*
 * Callbacks from one search page: loading finished, with empty meaning nothing was found, or
 * loading failed.
 */
package com.sydato.android.home.searchcontainer;

public interface SearchPageListener {
    void onLoadingComplete(boolean empty);

    void onLoadingError();
}
