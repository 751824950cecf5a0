package com.sydato.android.home.searchcontainer;

/**
 * Hears what the pages of a SearchContainer report.
 */
public interface SearchContainerListener extends SearchPageListener {
}
