/*
 * Keeps recent search queries as suggestions. The constructor registers the fixed authority and
 * the query-only mode, which the provider's declaration and callers must match.
 */
package com.torvotia.izle.vendor;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Arama onerileri icin kullanilan provider
 */
public class SearchSuggestionProvider  extends SearchRecentSuggestionsProvider {

    public final static String AUTHORITY = "tv.canli.turk.izle.vendor.SearchSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
