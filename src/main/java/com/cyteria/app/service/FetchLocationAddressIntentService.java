/*
 * Runs on the IntentService worker thread, one intent at a time, so the blocking Geocoder lookup
 * stays off the UI thread. It reads the receiver and the Location from the intent and takes the
 * first geocoder match. It then copies that match's fields into an AddressType together with the
 * original coordinates, and replies through the receiver with SUCCESS_RESULT or FAILURE_RESULT.
 */
package com.cyteria.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.utils.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a detected Location into the address the location screen shows, through the platform's
 * Geocoder, and sends it back to the screen's receiver. With no address the result carries none,
 * and the screen offers the pincode search instead.
 */
public class FetchLocationAddressIntentService extends IntentService {

    public FetchLocationAddressIntentService() {
        super("FetchLocationAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Precondition: the starting intent carries both the receiver and the location extras.
        ResultReceiver receiver = intent.getParcelableExtra(Constants.Location.RECEIVER);
        Location location = intent.getParcelableExtra(Constants.Location.LOCATION_DATA_EXTRA);
        Bundle result = new Bundle();
        Address address = null;
        try {
            // At most one match is requested, so only the best candidate is ever considered.
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (address == null) {
            receiver.send(Constants.Location.FAILURE_RESULT, result);
            return;
        }
        AddressType addressType = new AddressType();
        addressType.setLocality(address.getLocality());
        addressType.setAdministrative_area_level_1(address.getAdminArea());
        addressType.setAdministrative_area_level_2(address.getSubAdminArea());
        // Falls back to the locality, so this field is filled whenever the locality is.
        addressType.setSublocality_level_1(address.getSubLocality() != null ? address.getSubLocality() : address.getLocality());
        addressType.setPostal_code(address.getPostalCode());
        addressType.setCountry(address.getCountryName());
        // getMaxAddressLineIndex is -1 when the Address has no lines; then the locality stands in
        // for the formatted text.
        addressType.setFormatted_address(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getLocality());
        com.cyteria.app.domain.repository.api.model.experiments.models.Location point =
                new com.cyteria.app.domain.repository.api.model.experiments.models.Location();
        // Narrowing to float keeps about seven significant digits, so coordinates lose precision,
        // e.g. 12.9715987 becomes roughly 12.971599.
        point.setLat((float) location.getLatitude());
        point.setLon((float) location.getLongitude());
        addressType.setLocation(point);
        result.putParcelable(Constants.Location.RESULT_DATA_ADDRESS, addressType);
        receiver.send(Constants.Location.SUCCESS_RESULT, result);
    }
}
