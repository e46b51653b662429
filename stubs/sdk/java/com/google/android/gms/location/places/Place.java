// Stand-in for Google Places' Place: a picked place (name, address, position, optional viewport).
// Parcelable, because it travels back from the place picker as the result intent's extra
// PlaceAutocomplete.EXTRA_PLACE ("place").
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A concrete class with a public constructor here, while in the real library Place is an
 * interface, read from the result intent with PlaceAutocomplete.getPlace.
 */
public final class Place implements Parcelable {

    public static final int TYPE_COUNTRY = 1005;

    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    /**
     * viewport may be null.
     */
    public Place(CharSequence name, CharSequence address, LatLng latLng, LatLngBounds viewport) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name == null ? null : name.toString());
        out.writeString(address == null ? null : address.toString());
        writeLatLng(out, latLng);
        out.writeInt(viewport == null ? 0 : 1);
        if (viewport != null) {
            writeLatLng(out, viewport.southwest);
            writeLatLng(out, viewport.northeast);
        }
    }

    private static void writeLatLng(Parcel out, LatLng value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeDouble(value.latitude);
            out.writeDouble(value.longitude);
        }
    }

    private static LatLng readLatLng(Parcel in) {
        if (in.readInt() == 0) {
            return null;
        }
        double latitude = in.readDouble();
        return new LatLng(latitude, in.readDouble());
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String name = in.readString();
            String address = in.readString();
            LatLng latLng = readLatLng(in);
            LatLngBounds viewport = null;
            if (in.readInt() != 0) {
                LatLng southwest = readLatLng(in);
                viewport = new LatLngBounds(southwest, readLatLng(in));
            }
            return new Place(name, address, latLng, viewport);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
