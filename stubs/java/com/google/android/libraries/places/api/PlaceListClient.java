// Stand-in for the Google Places SDK (com.google.android.libraries.places), not the real library; written from the app's calls.
package com.google.android.libraries.places.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The PlacesClient of the stand-in: answers from places.json (class path root), a list of places
 * in the shape of the Places web service's results (place_id, name, formatted_address,
 * geometry.location, address_components).
 */
final class PlaceListClient implements PlacesClient {

    private static final String PLACE_LIST = "/places.json";
    private static final int MAX_PREDICTIONS = 5;

    private static JSONArray places;

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        JSONArray list;
        try {
            // Instead of a network call, places.json is read once and then kept for the life of
            // the process. A missing or malformed file gives a failed task holding an ApiException
            // with INTERNAL_ERROR, and both outcomes come back as tasks that are already finished.
            list = placeList();
        } catch (IOException | JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, e.toString())));
        }
        String query = request.getQuery() == null ? "" : request.getQuery().toLowerCase(Locale.ROOT);
        RectangularBounds bias = request.getLocationBias();
        LatLngBounds biasBounds = bias == null ? null : new LatLngBounds(bias.getSouthwest(), bias.getNortheast());

        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject place = list.optJSONObject(i);
            String name = place.optString("name");
            String address = place.optString("formatted_address");
            // Matching is a case-insensitive substring test on the name or the address, so an
            // empty or null query keeps every place that passes the country test.
            if (!name.toLowerCase(Locale.ROOT).contains(query) && !address.toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            if (request.getCountry() != null && !request.getCountry().equalsIgnoreCase(countryOf(place))) {
                continue;
            }
            AutocompletePrediction prediction = AutocompletePrediction.builder(place.optString("place_id"))
                    .setPrimaryText(name)
                    .setSecondaryText(address)
                    .setFullText(name + ", " + address)
                    .build();
            JSONObject location = place.optJSONObject("geometry").optJSONObject("location");
            LatLng latLng = new LatLng(location.optDouble("lat"), location.optDouble("lng"));
            if (biasBounds == null || biasBounds.contains(latLng)) {
                inside.add(prediction);
            } else {
                outside.add(prediction);
            }
        }
        // The bias only reorders: places inside the rectangle come first and the rest follow, each
        // group in file order, before the cap of five is applied.
        List<AutocompletePrediction> predictions = new ArrayList<>(inside);
        predictions.addAll(outside);
        if (predictions.size() > MAX_PREDICTIONS) {
            predictions = new ArrayList<>(predictions.subList(0, MAX_PREDICTIONS));
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
    }

    /**
     * Short name of the place's "country" address component, e.g. "TW".
     */
    private static String countryOf(JSONObject place) {
        JSONArray components = place.optJSONArray("address_components");
        for (int i = 0; components != null && i < components.length(); i++) {
            JSONObject component = components.optJSONObject(i);
            JSONArray types = component.optJSONArray("types");
            for (int j = 0; types != null && j < types.length(); j++) {
                if ("country".equals(types.optString(j))) {
                    return component.optString("short_name");
                }
            }
        }
        return "";
    }

    private static synchronized JSONArray placeList() throws IOException, JSONException {
        if (places == null) {
            InputStream in = PlaceListClient.class.getResourceAsStream(PLACE_LIST);
            if (in == null) {
                throw new IOException(PLACE_LIST + " not found on the class path");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                places = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        }
        return places;
    }
}
