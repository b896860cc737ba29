// Stand-in for the Google Places SDK (com.google.android.libraries.places), not the real library; written from the app's calls.
package com.google.android.libraries.places.api.model;

/**
 * Groups the autocomplete requests of one search session. The app only passes null.
 */
public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }
}
