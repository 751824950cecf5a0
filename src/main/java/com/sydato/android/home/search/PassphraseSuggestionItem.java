package com.sydato.android.home.search;

/**
 * The row in a search list that suggests entering a passphrase; it carries no data.
 */
public class PassphraseSuggestionItem {
}
