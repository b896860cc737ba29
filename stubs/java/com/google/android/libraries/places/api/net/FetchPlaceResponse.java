// Stand-in for the Google Places SDK (com.google.android.libraries.places), not the real library; written from the app's calls.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

/**
 * The answer to a place-details request. The app only reads it (its place details come over HTTP).
 */
public abstract class FetchPlaceResponse {

    public abstract Place getPlace();
}
