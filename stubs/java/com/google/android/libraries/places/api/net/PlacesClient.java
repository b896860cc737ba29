// Stand-in for the Google Places SDK (com.google.android.libraries.places), not the real library; written from the app's calls.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Made by Places.createClient.
 */
public interface PlacesClient {

    /**
     * Up to five places whose name or address contains the query, those inside the location bias
     * first. Fails with an ApiException when the place list cannot be read.
     */
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);
}
