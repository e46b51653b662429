// Stand-in for Google Places' PlaceAutocomplete: the Play services app that shows the place
// picker is not here. build() returns an Intent with only the action ACTION_PICK_PLACE (no
// activity of this app answers it); the picked place comes back as the Place extra EXTRA_PLACE
// of the result intent, which getPlace reads.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_PLACE = "place";
    public static final String EXTRA_MODE = "mode";

    private PlaceAutocomplete() {
    }

    /**
     * Returns null when the intent carries no place.
     */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        intent.setExtrasClassLoader(Place.class.getClassLoader());
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * Accepted; there is no place search here for it to narrow.
         */
        public IntentBuilder setFilter(AutocompleteFilter filter) {
            // The filter is ignored in this stub, whereas Google's builder passes it on to narrow
            // the autocomplete predictions.
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // In this stub the activity is ignored and nothing is thrown; Google's build checks
            // Play services and throws these exceptions when it is missing.
            return new Intent(ACTION_PICK_PLACE).putExtra(EXTRA_MODE, mode);
        }
    }
}
