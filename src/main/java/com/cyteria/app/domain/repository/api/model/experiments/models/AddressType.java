/*
 * Carries an address answer both as JSON, through Jackson and its getters and setters, and between
 * Android components as a Parcel. writeToParcel and the private Parcel constructor must use the
 * same values in the same order: answerOptionId, the seven strings, a location marker byte with
 * two floats, then the four bounds. A field added to one side and not the other shifts every later
 * read.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A picked address. JSON keys are the field names, e.g. "postal_code" and "location". With
 * NON_NULL, null fields (including unset viewport bounds) are left out. The Parcel form carries
 * every field, and a null location or bound comes back as null.
 * Parcelable's default getStability() is kept out of the JSON.
 */
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AddressType extends DataType implements Parcelable {

    // Jackson takes each key from the accessor name, e.g. getPostal_code gives "postal_code", so
    // renaming these accessors to camelCase would change the keys written and read.
    private String locality;
    private String administrative_area_level_1;
    private String administrative_area_level_2;
    private String sublocality_level_1;
    private String postal_code;
    private String formatted_address;
    private String country;
    private Location location;
    // The bounds are boxed so an unset bound stays null, is dropped from JSON and comes through
    // the Parcel as null instead of turning into 0.
    private Double bottomRightLatitude;
    private Double bottomRightLongitude;
    private Double topLeftLatitude;
    private Double topLeftLongitude;

    public AddressType() {
    }

    // Used only by CREATOR; it reads fields in exactly the order writeToParcel wrote them.
    private AddressType(Parcel in) {
        setAnswerOptionId(in.readInt());
        locality = in.readString();
        administrative_area_level_1 = in.readString();
        administrative_area_level_2 = in.readString();
        sublocality_level_1 = in.readString();
        postal_code = in.readString();
        formatted_address = in.readString();
        country = in.readString();
        // A nonzero marker means two floats follow; a new Location is built from them, so the
        // rebuilt object is a separate instance from the one that was written.
        if (in.readByte() != 0) {
            location = new Location();
            location.setLat(in.readFloat());
            location.setLon(in.readFloat());
        }
        // readValue pairs with writeValue, which stores a type tag before the value, so a null
        // bound comes back as null; the cast to Double holds because writeValue was given a
        // Double.
        bottomRightLatitude = (Double) in.readValue(Double.class.getClassLoader());
        bottomRightLongitude = (Double) in.readValue(Double.class.getClassLoader());
        topLeftLatitude = (Double) in.readValue(Double.class.getClassLoader());
        topLeftLongitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    // Android looks up this public static field named CREATOR to rebuild the object; newArray lets
    // a Parcel create typed AddressType arrays.
    public static final Creator<AddressType> CREATOR = new Creator<AddressType>() {
        @Override
        public AddressType createFromParcel(Parcel in) {
            return new AddressType(in);
        }

        @Override
        public AddressType[] newArray(int size) {
            return new AddressType[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor step for step.
        dest.writeInt(getAnswerOptionId());
        dest.writeString(locality);
        dest.writeString(administrative_area_level_1);
        dest.writeString(administrative_area_level_2);
        dest.writeString(sublocality_level_1);
        dest.writeString(postal_code);
        dest.writeString(formatted_address);
        dest.writeString(country);
        // Writes a 1 and both coordinates for a set location, or a lone 0 for none, which the
        // reader checks before reading any floats.
        if (location != null) {
            dest.writeByte((byte) 1);
            dest.writeFloat(location.getLat());
            dest.writeFloat(location.getLon());
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeValue(bottomRightLatitude);
        dest.writeValue(bottomRightLongitude);
        dest.writeValue(topLeftLatitude);
        dest.writeValue(topLeftLongitude);
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getAdministrative_area_level_1() {
        return administrative_area_level_1;
    }

    public void setAdministrative_area_level_1(String administrative_area_level_1) {
        this.administrative_area_level_1 = administrative_area_level_1;
    }

    public String getAdministrative_area_level_2() {
        return administrative_area_level_2;
    }

    public void setAdministrative_area_level_2(String administrative_area_level_2) {
        this.administrative_area_level_2 = administrative_area_level_2;
    }

    public String getSublocality_level_1() {
        return sublocality_level_1;
    }

    public void setSublocality_level_1(String sublocality_level_1) {
        this.sublocality_level_1 = sublocality_level_1;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Double getBottomRightLatitude() {
        return bottomRightLatitude;
    }

    public void setBottomRightLatitude(Double bottomRightLatitude) {
        this.bottomRightLatitude = bottomRightLatitude;
    }

    public Double getBottomRightLongitude() {
        return bottomRightLongitude;
    }

    public void setBottomRightLongitude(Double bottomRightLongitude) {
        this.bottomRightLongitude = bottomRightLongitude;
    }

    public Double getTopLeftLatitude() {
        return topLeftLatitude;
    }

    public void setTopLeftLatitude(Double topLeftLatitude) {
        this.topLeftLatitude = topLeftLatitude;
    }

    public Double getTopLeftLongitude() {
        return topLeftLongitude;
    }

    public void setTopLeftLongitude(Double topLeftLongitude) {
        this.topLeftLongitude = topLeftLongitude;
    }
}
