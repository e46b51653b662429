/*
 * Carries a language option as JSON, through Jackson and the accessors, and as a Parcel between
 * Android components. writeToParcel and the private Parcel constructor must handle the same values
 * in the same order: answerOptionId, name, id, labelPost, labelSeeker, then has as one byte;
 * changing one side alone shifts every later read.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A spoken-language option and whether it is selected. With NON_NULL, null labels and name are
 * left out; id and has are always written. The Parcel form carries all fields, including the
 * inherited answerOptionId.
 * Parcelable's default getStability() is kept out of the JSON.
 */
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class LanguageType extends DataType implements Parcelable {

    private String name;
    private int id;
    private String labelPost;
    private String labelSeeker;
    private boolean has;

    public LanguageType() {
    }

    // Used only by CREATOR; each read mirrors one write in writeToParcel.
    private LanguageType(Parcel in) {
        setAnswerOptionId(in.readInt());
        name = in.readString();
        id = in.readInt();
        labelPost = in.readString();
        labelSeeker = in.readString();
        // The flag is true for any nonzero byte, which covers the 1 that writeToParcel writes for
        // true.
        has = in.readByte() != 0;
    }

    // Android looks up this public static field named CREATOR to rebuild the object; newArray lets
    // a Parcel create typed LanguageType arrays.
    public static final Creator<LanguageType> CREATOR = new Creator<LanguageType>() {
        @Override
        public LanguageType createFromParcel(Parcel in) {
            return new LanguageType(in);
        }

        @Override
        public LanguageType[] newArray(int size) {
            return new LanguageType[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getAnswerOptionId());
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(labelPost);
        dest.writeString(labelSeeker);
        // Booleans go as 1 or 0 in a byte, matching the byte read in the constructor.
        dest.writeByte((byte) (has ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabelPost() {
        return labelPost;
    }

    public void setLabelPost(String labelPost) {
        this.labelPost = labelPost;
    }

    public String getLabelSeeker() {
        return labelSeeker;
    }

    public void setLabelSeeker(String labelSeeker) {
        this.labelSeeker = labelSeeker;
    }

    public boolean getHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }
}
