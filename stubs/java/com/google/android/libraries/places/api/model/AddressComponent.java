// Stand-in for the Google Places SDK (com.google.android.libraries.places), not the real library; written from the app's calls.
package com.google.android.libraries.places.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of an address (a city, a road, a postal code...) with its types, e.g.
 * "administrative_area_level_1", "route", "postal_code".
 */
public final class AddressComponent {

    final String name;
    final String shortName;
    final List<String> types;

    private AddressComponent(String name, String shortName, List<String> types) {
        this.name = name;
        this.shortName = shortName;
        this.types = types;
    }

    public static Builder builder(String name, List<String> types) {
        return new Builder(name, types);
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }

    public static final class Builder {
        private final String name;
        private final List<String> types;
        private String shortName;

        private Builder(String name, List<String> types) {
            this.name = name;
            this.types = types == null ? new ArrayList<String>() : new ArrayList<>(types);
        }

        public Builder setShortName(String shortName) {
            this.shortName = shortName;
            return this;
        }

        public AddressComponent build() {
            return new AddressComponent(name, shortName, types);
        }
    }
}
