/*
 * Lets the user pick a location in one of two ways. The first fetches the device's position
 * through the runtime permission check, a Play services client, a location settings check and one
 * fused location fix, then reverse-geocodes it in an intent service that reports back through
 * AddressResultReceiver. The second has the user choose a place on the autocomplete screen, which
 * is reverse-geocoded here with Geocoder. Both paths, and the pincode-entry error screen, fill the
 * shared addressType field and end in prepareAddressString, which either opens a one-time confirm
 * dialog or writes the line into the text view. Confirming, or pressing Continue, runs
 * setLocationData, which stores the address in preferences, may write it as an attribute answer
 * through the content provider, and returns it as the activity result before finishing. Progress
 * id 126 is shown when a lookup starts and hidden on each of its outcomes.
 */
package com.cyteria.app.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.service.FetchLocationAddressIntentService;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.activity.LocationErrorActivity;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher processor generates LocationFragmentPermissionsDispatcher from these
 * annotations: prepareGACWithCheck runs prepareGAC only once fine location is granted, and
 * otherwise routes to the rationale, denied or never-ask methods below.
 */
@RuntimePermissions
public class LocationFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "LocationFragment";
    /**
     * Request code for the system dialog that fixes location settings, matched in
     * onActivityResult.
     */
    protected static final int REQUEST_CODE_RESOLUTION = 1;
    private static final String LAST_UPDATED_TIME_STRING_KEY = "LAST_UPDATED_TIME_STRING_KEY";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "REQUESTING_LOCATION_UPDATES_KEY";
    private static final String LOCATION_KEY = "LOCATION_KEY";
    private static final String LOCATION_ADDRESS = "LOCATION_ADDRESS";
    private static final String IS_SHOULD_SHOW_DIALOG = "IS_SHOULD_SHOW_DIALOG";
    /**
     * Saved across recreation; set to false when a removal of updates completes.
     */
    private boolean mRequestingLocationUpdates;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Newest fix from onLocationChanged, passed to the address service.
     */
    private Location mLastLocation;
    private TextView mEnterLocationText;
    private TextView mSearchLocationHeader;
    private Intent mPlaceintent;
    private Button mBtnContinue;
    /**
     * Becomes true only in setAddressOutPut; Continue does nothing but show a toast until it is
     * set.
     */
    private boolean isLocationSet;
    /**
     * Created in onCreateView and handed to the address service, so that service's results come
     * back into this fragment's fields.
     */
    private AddressResultReceiver mDecodeAddressResultReciever;
    /**
     * Starts true so that the first automatic fetch asks for confirmation. It is cleared by either
     * user button, after the dialog is shown once, and on a failed lookup, and it is saved across
     * recreation.
     */
    private boolean isShouldShowDialog = true;
    /**
     * The current address shared by every path; each new result replaces it, and confirm, Continue
     * and state saving all read it.
     */
    private AddressType addressType;
    private String[] permissions;
    /**
     * Action of the host activity's intent, read in onCreateView; it picks the title, the dialog
     * title and the toast text.
     */
    private String mAction;
    /**
     * Id of the attribute named "Location" from the loader; it stays 0 until a matching row
     * arrives.
     */
    private int mAttributeId;
    /**
     * Request code for LocationErrorActivity, whose result carries a hand-entered address.
     */
    private static final int LOCATION_ERROR_ACTIVITY_CODE = 1001;
    /**
     * Kept so the snackbar's own action can dismiss it after opening the error screen.
     */
    private Snackbar mLocationErrorSnackBar;

    /**
     * Builds the fragment with no arguments; everything it needs comes from the host activity's
     * intent.
     */
    public static LocationFragment getInstance() {
        return new LocationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are restored before super.onCreate; on first creation the bundle is null and the
        // defaults stay, so isShouldShowDialog remains true.
        if (savedInstanceState != null) {
            mRequestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
            mLastLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            addressType = savedInstanceState.getParcelable(LOCATION_ADDRESS);
            isShouldShowDialog = savedInstanceState.getBoolean(IS_SHOULD_SHOW_DIALOG);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public String getTitle() {
        // The job location title appears only when an action is present and is not the change
        // action; a null action or the change action both give the home location title.
        return (mAction != null && !mAction.equals("com.cyteria.jobseeker.location.ACTION_CHANGE_LOCATION")) ? getString(R.string.txt_job_location) :
                getString(R.string.txt_home_location);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paj_location, null);
        // Read here rather than in onCreate, so getTitle and the texts that depend on it see null
        // until the view exists.
        mAction = getActivity().getIntent().getAction();
        mBtnContinue = (Button) view.findViewById(R.id.but_continue);
        mBtnContinue.setOnClickListener(this);
        // Must be filled before the dispatcher call on the next line, since the rationale dialog
        // reads permissions[0].
        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // Starts a current-location fetch as soon as the screen opens. The flag is still true at
        // this point, so a successful result opens the confirm dialog instead of filling the text
        // directly.
        LocationFragmentPermissionsDispatcher.prepareGACWithCheck(this);
        mEnterLocationText = (TextView) view.findViewById(R.id.enter_location_txt);
        mSearchLocationHeader = (TextView) view.findViewById(R.id.search_location_header);
        TextView getCurrentLocation = (TextView) view.findViewById(R.id.get_current_location);
        getCurrentLocation.setOnClickListener(this);
        view.findViewById(R.id.pick_location_layout).setOnClickListener(this);
        // new Handler() binds to the looper of the thread running onCreateView, the main thread,
        // so onReceiveResult runs there and may touch views.
        mDecodeAddressResultReciever = new AddressResultReceiver(new Handler());
        // Loader LOCATION_ID finds the id of the "Location" attribute. mAttributeId stays 0 until
        // onLoadFinished sees a row.
        getActivity().getSupportLoaderManager().restartLoader(Constants.LoaderIds.LOCATION_ID, null, this);
        return view;
    }

    /**
     * Clearing the flag first means the picked place goes straight into the text field with no
     * confirm dialog.
     */
    public void onEnterLocationClick() {
        isShouldShowDialog = false;
        findPlace();
    }

    /**
     * Same as above but for the GPS path; the dispatcher checks the permission again before
     * prepareGAC runs.
     */
    public void onGetCurrentLocationClick() {
        isShouldShowDialog = false;
        LocationFragmentPermissionsDispatcher.prepareGACWithCheck(this);
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    public void showRationaleForLocation(PermissionRequest request) {
        // Proceed or cancel on this dialog tells the pending permission request whether to show
        // the system prompt.
        showAlertDialog(getString(R.string.access_location_permission_title),
                getString(R.string.access_location_permission_message), permissions[0], request);
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    public void showDeniedForLocation() {
        // The activity check skips the toast when the fragment is no longer attached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.txt_toast_permission_denied,
                    Toast.LENGTH_SHORT).show();
        }

    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    public void showNeverAskForLocation() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.txt_toast_permission_denied,
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        // The generated dispatcher matches the request code and calls prepareGAC or the denied or
        // never-ask handler.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void prepareGAC() {
        // Progress 126 stays up until a later callback hides it: an address result, a failure, the
        // resolution dialog or a suspension.
        showProgress(getString(R.string.txt_fetching_location), 126);
        // The client is built lazily and reused, while the location request is rebuilt on every
        // call. When the client is not connected, connect leads to onConnected and its settings
        // check; when it is already connected, updates start at once.
        if (mGoogleApiClient == null) {
            initializeGoogleClient();
        }
        createLocationRequest();
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            startLocationUpdates();
        }
    }

    private void initializeGoogleClient() {
        // This fragment receives both the connect callbacks and connection failures, and only the
        // location API is added.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onStop() {
        // After this disconnect isConnected is false, so the next prepareGAC call reconnects
        // instead of requesting updates directly.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    private void setLocationData(final AddressType locationAddress) {
        // Nothing is saved when the fragment is detached, since every step below needs the
        // activity.
        if (getActivity() == null) {
            return;
        }
        String action = getActivity().getIntent().getAction();
        // A null action is handled like the change action: the answer row is written only in these
        // two cases.
        if (action == null || action.equals("com.cyteria.jobseeker.location.ACTION_CHANGE_LOCATION")) {
            ((BaseActivity) getActivity()).getCleverTabManager().changeLocationOnSearch();
            updateLocation();
        }
        // Display line, for example sublocality "North", locality "Town", pin "123456" gives
        // "North, Town, 123456"; an empty sublocality gives "Town, 123456".
        String addrStr = "";
        if (!TextUtils.isEmpty(addressType.getSublocality_level_1())) {
            addrStr = addressType.getSublocality_level_1()
                    + ", ";
        }
        addrStr = addrStr + addressType.getLocality();

        if (!TextUtils.isEmpty(addressType.getPostal_code())) {
            addrStr = addrStr + ", " + addressType.getPostal_code();
        }
        PreferencesManager.set(getActivity(), "selected_loc_addr",
                addrStr);
        PreferencesManager.set(getActivity(), "search_pincode",
                locationAddress.getPostal_code());
        // Coordinates are stored as strings by joining each float with "".
        PreferencesManager.set(getActivity(), "selected_loc_lat",
                locationAddress.getLocation().getLat() + "");
        PreferencesManager.set(getActivity(), "selected_loc_lang",
                locationAddress.getLocation().getLon() + "");

        // Each viewport bound is written on every call, with null when the address has none,
        // instead of the key being left as it was.
        if (locationAddress.getBottomRightLatitude() != null) {
            PreferencesManager.set(getActivity(), "selected_bottom_right_lat",
                locationAddress.getBottomRightLatitude().toString());
        } else {
            PreferencesManager.set(getActivity(), "selected_bottom_right_lat",
                   null);
        }
        if (locationAddress.getBottomRightLongitude() != null) {
            PreferencesManager.set(getActivity(), "selected_bottom_right_long",
                    locationAddress.getBottomRightLongitude().toString());
        } else {
            PreferencesManager.set(getActivity(), "selected_bottom_right_long",
                    null);
        }
        if (locationAddress.getTopLeftLatitude() != null) {
            PreferencesManager.set(getActivity(), "selected_top_left_lat",
                locationAddress.getTopLeftLatitude().toString());
        } else {
            PreferencesManager.set(getActivity(), "selected_top_left_lat",
                   null);
        }
        if (locationAddress.getTopLeftLongitude() != null) {
            PreferencesManager.set(getActivity(), "selected_top_left_long",
                   locationAddress.getTopLeftLongitude().toString());
        } else {
            PreferencesManager.set(getActivity(), "selected_top_left_long",
                   null);
        }
        // The whole address goes back to the caller as a parcelable under "location-city", and
        // finish ends this screen.
        Intent intent = new Intent();
        intent.putExtra("location-city", locationAddress);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void findPlace() {
        try {
            // The builder keeps one type filter, so the later setTypeFilter call is the one in
            // effect; results are restricted to country "IN".
            AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
                    .setTypeFilter(Place.TYPE_COUNTRY).setCountry("IN").build();
            mPlaceintent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(filter)
                    .build(getActivity());
            // The picked place arrives in onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE.
            startActivityForResult(mPlaceintent, Constants.Location.PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            // Play services errors are only printed, so no screen opens and no progress is shown.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the address typed on the error screen. Missing coordinate extras read as 0, and
        // the result then follows the same display path as the other sources.
        if (requestCode == LOCATION_ERROR_ACTIVITY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                addressType = data.getParcelableExtra("location_error");
                com.cyteria.app.domain.repository.api.model.experiments.models.Location location =
                        new com.cyteria.app.domain.repository.api.model.experiments.models.Location();
                location.setLat(data.getFloatExtra("locaiton_lat", 0f));
                location.setLon(data.getFloatExtra("locaiton_lon", 0f));
                addressType.setLocation(location);
                prepareAddressString();
            }
        } else if (requestCode == REQUEST_CODE_RESOLUTION) {
            if (resultCode == Activity.RESULT_OK) {
                // All required changes were successfully made
                if (!mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                } else {
                    startLocationUpdates();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user was asked to change settings, but chose not to
                mGoogleApiClient.disconnect();
            }
        } else if (requestCode == REQUEST_CODE_RESOLUTION) {
            switch (requestCode) {
                case REQUEST_CODE_RESOLUTION:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            startLocationUpdates();
                            break;

                        case Activity.RESULT_CANCELED:
                            startErrorActivityForLocation();
                            stopLocationUpdates();
                            mGoogleApiClient.disconnect();
                            hideProgress(126);
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

        } else if (requestCode == Constants.Location.PLACE_AUTOCOMPLETE_REQUEST_CODE) {

            switch (resultCode) {
                case Activity.RESULT_OK:

                    // Place coordinates are narrowed to float for the app's own Location model.
                    Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                    Log.d("", "");
                    com.cyteria.app.domain.repository.api.model.experiments.models.Location location =
                            new com.cyteria.app.domain.repository.api.model.experiments.models.Location();
                    location.setLat(((float) place.getLatLng().latitude));

                    // Progress covers the reverse geocoding below, which runs synchronously on
                    // this thread.
                    showProgress(getString(R.string.txt_fetching_location), 126);
                    location.setLon(((float) place.getLatLng().longitude));
                    LatLng coordinates = place.getLatLng();
                    Address address = null;

                    // Asks for up to 10 addresses and uses the first. An empty list makes get(0)
                    // throw, and the catch hides progress and shows the pincode snackbar. The code
                    // then still continues into the fallback branch, which builds the address from
                    // the place name.
                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

                    try {
                        address = geocoder
                                .getFromLocation(coordinates.latitude, coordinates.longitude, 10).get(0);
                    } catch (Exception ex) {
                        hideProgress(126);
                        startErrorActivityForLocation();
                        ex.printStackTrace();
                    }
                    // A new object, so on the fallback path nothing of an earlier address stays
                    // beside the place's name.
                    addressType = new AddressType();
                    if (address != null) {
                        addressType.setLocality(address.getLocality());
                        addressType.setAdministrative_area_level_1(address.getAdminArea());
                        addressType.setAdministrative_area_level_2(address.getSubAdminArea());
                        // Without a sublocality the locality is used instead, so
                        // prepareAddressString still starts the line with a name, for example
                        // "Town, District, 123456".
                        if (address.getSubLocality() != null) {
                            addressType.setSublocality_level_1(address.getSubLocality());
                        } else {
                            addressType.setSublocality_level_1(address.getLocality());
                        }
                        addressType.setPostal_code(address.getPostalCode());
                        addressType.setFormatted_address(place.getAddress().toString());
                        addressType.setCountry(address.getCountryName());
                    } else {
                        addressType.setLocality(place.getName().toString());
                        addressType.setFormatted_address(place.getAddress().toString());
                    }
                    addressType.setLocation(location);

                    // The viewport's southwest corner fills the BottomRight fields and its
                    // northeast corner fills the TopLeft fields; setLocationData later persists
                    // both.
                    if (place.getViewport() != null && place.getViewport().southwest != null
                            && place.getViewport().northeast != null) {
                        addressType.setBottomRightLatitude(place.getViewport().southwest.latitude);
                        addressType.setBottomRightLongitude(place.getViewport().southwest.longitude);
                        addressType.setTopLeftLatitude(place.getViewport().northeast.latitude);
                        addressType.setTopLeftLongitude(place.getViewport().northeast.longitude);

                    } else {
                        addressType.setBottomRightLatitude(null);
                        addressType.setBottomRightLongitude(null);
                        addressType.setTopLeftLatitude(null);
                        addressType.setTopLeftLongitude(null);
                    }
                    // Both branches end here, so a place always reaches the display path even when
                    // geocoding failed.
                    prepareAddressString();

                    break;

                case PlaceAutocomplete.RESULT_ERROR:
                    // An autocomplete error offers pincode entry in place of a result.
                    startErrorActivityForLocation();
                    hideProgress(126);
                    break;
                case Activity.RESULT_CANCELED:
                    hideProgress(126);
                    break;
            }
        }

        // Called for every request code, after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Asks the user to confirm the detected location.
     */
    private void showConfirmLocationDialog(final String locality, final String pincode) {
        // Returns without a dialog when detached, and the progress was already hidden by the
        // caller.
        if (getActivity() == null) {
            return;
        }
        // A titleless dialog with a transparent window lets the layout draw its own background.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.confirm_location_dialog);
        Button changeBtn = (Button) dialog.findViewById(R.id.change_btn);
        Button confirmBtn = (Button) dialog.findViewById(R.id.confirm_btn);
        TextView locText = (TextView) dialog.findViewById(R.id.location_text);
        TextView title = (TextView) dialog.findViewById(R.id.change_location_text);
        // Only the request action gets the search-location title; every other action, including
        // none, gets the live-location title.
        if (mAction != null && mAction.equals("com.cyteria.jobseeker.location.REQUEST_LOCATION")) {
            title.setText(R.string.txt_search_location);
        } else {
            title.setText(R.string.txt_do_live_location);
        }

        // Cancelling with back or a tap outside only closes the dialog; the address stays in the
        // field but the text view is left unchanged.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        locText.setText(locality);
        confirmBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Confirm marks the location as set and fills the text, then setLocationData
                // finishes the activity.
                dialog.dismiss();
                ((BaseActivity) getActivity()).getCleverTabManager().confirmLocation(locality);
                setAddressOutPut(locality, pincode);
                setLocationData(addressType);
            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Change only closes the dialog. The flag is already false, so the next fetch or
                // pick fills the text without asking again.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void updateLocationText(final String locality, final String pincode) {
        // Every successful lookup ends here, so this is where the progress from prepareGAC or the
        // place pick is hidden.
        hideProgress(126);
        // Only the first result while the flag is true gets the dialog; clearing the flag makes
        // later results go straight into the text field.
        if (isShouldShowDialog) {
            showConfirmLocationDialog(locality, pincode);
            isShouldShowDialog = false;
        } else {
            setAddressOutPut(locality, pincode);
        }
    }

    private void setAddressOutPut(final String locality, final String pincode) {
        isLocationSet = true;
        String location = "";
        // Example: locality "Town" and pin "123456" give "Town, 123456"; an empty pin gives
        // "Town". The one caller in this class passes "", because the pin is already inside the
        // line.
        if (!TextUtils.isEmpty(pincode)) {
            location = locality + ", " + pincode;
        } else {
            location = locality;
        }
        mEnterLocationText.setText(location);
        // The search header shows only while no location text is displayed.
        if (!TextUtils.isEmpty(location)) {
            mSearchLocationHeader.setVisibility(View.GONE);
        } else {
            mSearchLocationHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the fields that onCreate restores; the address and the last fix are stored as
        // parcelables.
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, mLastLocation);
        savedInstanceState.putBoolean(IS_SHOULD_SHOW_DIALOG, isShouldShowDialog);
        savedInstanceState.putParcelable(LOCATION_ADDRESS, addressType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Checks the device settings against mLocationRequest, so createLocationRequest must have
        // run first, as prepareGAC does.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                        builder.build());
        builder.setAlwaysShow(true);
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        hideProgress(126);
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    getActivity(), REQUEST_CODE_RESOLUTION);
                        } catch (Exception e) {

                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        startErrorActivityForLocation();
                        hideProgress(126);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean checkGeoCoderLocation() {


        // Returns false only when a fix exists and the platform has no Geocoder backend. With a
        // fix and a backend it removes updates again and returns true, and with no fix it returns
        // true without touching the client.
        if (mLastLocation != null) {
            if (!Geocoder.isPresent()) {
                return false;
            }
            stopLocationUpdates();
        }
        return true;
    }

    /**
     * Requests location updates, or shows a snackbar when the client isn't connected.
     */
    public void startLocationUpdates() {
        // Requires a connected client; this fragment is the listener, so each fix arrives in
        // onLocationChanged.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);

        } else {
            // When not connected the user sees a snackbar and no request is made.
            showSnackbar(getString(R.string.txt_unable_to_fetch_adress_check_internet), false);
        }
    }

    protected void stopLocationUpdates() {
        // Precondition: mGoogleApiClient was built, because it is passed here without a null
        // check. The flag is cleared only when the removal completes, not at the time of the call.
        LocationServices.FusedLocationApi.removeLocationUpdates(
            mGoogleApiClient, this)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        mRequestingLocationUpdates = false;
                    }
                });
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Interval of 100 s with a fastest rate of 50 s at high accuracy. onLocationChanged
        // removes updates after its first fix, so one fix is normally used per fetch.
        mLocationRequest.setInterval(100000);
        mLocationRequest.setFastestInterval(50000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    @Override
    public void onConnectionSuspended(int i) {
        // Only the progress is hidden; no reconnect is started here.
        hideProgress(126);

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failure hides the progress and offers pincode entry in place of GPS.
        hideProgress(126);
        startErrorActivityForLocation();
    }

    /**
     * Stores the selected address as the answer of the location attribute.
     */
    private void updateLocation() {
        if (addressType != null) {
            JSONObject jsonCityDetail = new JSONObject();
            try {
                ObjectMapper objMapper = new ObjectMapper();
                String jsonLocation = null;
                try {
                    jsonLocation = objMapper.writeValueAsString(addressType);

                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                ContentValues values = new ContentValues();
                values.put("attributeId", mAttributeId);
                values.put("value", jsonLocation.toString());
                getActivity().getContentResolver().insert(
                        BJProvider.URI_ATTRIBUTES_ANSWER, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an intent, adds location data to it as an extra, and starts the intent service for
     * fetching an address.
     */
    private void getLocationAddress(Location lastLocation,Place place) {

        if (lastLocation == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), FetchLocationAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mDecodeAddressResultReciever);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", lastLocation);
        if (place != null) {
            intent.putExtra("place_name", place.getName());
        }
        getActivity().startService(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_continue:
                // Continue acts only after a location was shown; the name sent uses the locality,
                // or the sublocality when the locality is null, before setLocationData finishes
                // the activity.
                if (isLocationSet) {
                    if (addressType != null) {
                        String location = null;
                        if (addressType.getLocality() != null) {
                            location = addressType.getLocality();
                        } else if (addressType.getSublocality_level_1() != null) {
                            location = addressType.getSublocality_level_1();
                            ((BaseActivity) getActivity()).getCleverTabManager().submitLocation(location);
                        }
                        ((BaseActivity) getActivity()).getCleverTabManager().submitLocation(location);
                        Log.d("CLEVER_LOG", "Submit Location : " + location);
                        setLocationData(addressType);
                    }
                } else {
                    // Without a location the toast text depends on the action, as the title does.
                    if (mAction != null && mAction.equals("com.cyteria.jobseeker.location.REQUEST_LOCATION")) {
                        Toast.makeText(getActivity(), getString(R.string.please_select_location), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_select_home_location), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.get_current_location:
                onGetCurrentLocationClick();
                break;
            case R.id.pick_location_layout:
                onEnterLocationClick();
                break;
        }
    }

    private void showAlertDialog(String title, String message, String permission, final PermissionRequest permissionRequest) {
        // Request lets the pending permission request show the system prompt; Deny cancels it,
        // after which the dispatcher calls showDeniedForLocation.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.txt_request), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        permissionRequest.proceed();
                    }
                }).setNegativeButton(getString(R.string.txt_deny), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        permissionRequest.cancel();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed on the first fix, so one fix drives one address lookup.
        mLastLocation = location;
        stopLocationUpdates();
        if (checkGeoCoderLocation()) {
            getLocationAddress(mLastLocation, null);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Looks up attribute rows whose attribute_name is "Location".
        return new CursorLoader(getActivity(), BJProvider.URI_ATTRIBUTES,
                null, "attribute_name=?", new String[]{"Location"}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Takes attribute_id from the first row; an empty cursor leaves mAttributeId as it was.
        if (cursor.moveToFirst()) {
            mAttributeId = cursor.getInt(cursor.getColumnIndex("attribute_id"));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Shows a snackbar that lets the user enter a pincode instead.
     */
    private void startErrorActivityForLocation() {
        // Shows nothing when the fragment is detached, since the snackbar is attached to the
        // BaseActivity.
        if (getActivity() == null) {
            return;
        }

        mLocationErrorSnackBar = ((BaseActivity) getActivity()).showSnackBar(getString(R.string.search_pincode_for_location), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hand-entered address comes back under LOCATION_ERROR_ACTIVITY_CODE, the
                // first branch of onActivityResult.
                startActivityForResult(new Intent(getActivity(), LocationErrorActivity.class), LOCATION_ERROR_ACTIVITY_CODE);
                if (mLocationErrorSnackBar != null) {
                    mLocationErrorSnackBar.dismiss();
                }
            }
        }, ContextCompat.getColor(getActivity(), R.color.bpBlue), getString(R.string.txt_enter_pin));
    }

    /**
     * A non-static inner class so its callback can write the fragment's fields; the lint
     * suppression covers the missing CREATOR that Parcelable subclasses are expected to have.
     */
    @SuppressLint("ParcelCreator")
    public class AddressResultReceiver extends ResultReceiver {
        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // resultCode is not read: success is judged only by whether the address extra is
            // present.
            addressType = resultData.getParcelable("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_ADDRESS");
            if (addressType != null) {
                prepareAddressString();


            } else {
                // After a failed lookup the flag is cleared, so a later successful result fills
                // the text without the dialog.
                isShouldShowDialog = false;
                if (getActivity() != null) {
                    startErrorActivityForLocation();
                }
                hideProgress(126);
            }
        }
    }

    /**
     * Builds "sublocality, district or locality, pin", for example "North, District, 123456"; when
     * administrative area level 2 is null the locality is used instead. This line differs from the
     * one setLocationData stores, which always uses the locality.
     */
    private void prepareAddressString() {
        String addrStr = "";
        if (!TextUtils.isEmpty(addressType.getSublocality_level_1())) {
            addrStr = addressType.getSublocality_level_1()
                    + ", ";
        }
        if (addressType.getAdministrative_area_level_2() != null) {
            addrStr = addrStr + addressType.getAdministrative_area_level_2();
        } else {
            addrStr = addrStr + addressType.getLocality();
        }
        if (!TextUtils.isEmpty(addressType.getPostal_code())) {
            addrStr = addrStr + ", " + addressType.getPostal_code();
        }
        updateLocationText(addrStr, "");
    }
}
