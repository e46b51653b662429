// Stand-in for Google Places' AutocompleteFilter: there is no place search here (the Play services
// app is not here), so the filter is accepted and has no effect.
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static final int TYPE_FILTER_NONE = 0;

    private AutocompleteFilter() {
    }

    public static class Builder {

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public Builder setCountry(String country) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
