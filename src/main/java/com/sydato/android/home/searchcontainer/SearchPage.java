package com.sydato.android.home.searchcontainer;

/**
 * One page of a SearchContainer: it runs the container's query and reports to its listener.
 */
public interface SearchPage {
    void search(String query);

    void cancel();

    void clear();

    void setListener(SearchPageListener listener);
}
