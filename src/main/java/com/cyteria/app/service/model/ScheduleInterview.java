/*
 * Holds one scheduled interview: employer name, a date-and-time string, application, job and job
 * seeker ids, an interview type and a millisecond value. It implements Parcelable so it can be
 * passed between Android components. Values come in through the setters, or through the CREATOR
 * when a Parcel is read back. The fields are package-private, so classes in the same package can
 * read and write them directly.
 */
package com.cyteria.app.service.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleInterview implements Parcelable {

    String mEmployerName;
    String dateAndtime;
    String jobApplicationId;
    String interviewtype;
    String jobId;

    String jobSeekerId;
    /**
     * Primitive long, so an object whose value was never set parcels 0 here. Unset strings parcel
     * as null, and readString gives null back.
     */
    long milliSecond;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String mJobId) {
        this.jobId = mJobId;
    }

    public String getJobSeekerId() {
        return jobSeekerId;
    }

    public void setJobSeekerId(String mJobSeekerId) {
        this.jobSeekerId = mJobSeekerId;
    }

    @Override
    public int describeContents() {
        // Zero tells the framework the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel exactly: three strings,
        // one long, then three strings. A new field has to go at the same position in both places.
        dest.writeString(this.mEmployerName);
        dest.writeString(this.jobApplicationId);
        dest.writeString(this.interviewtype);
        dest.writeLong(this.milliSecond);
        dest.writeString(this.jobSeekerId);
        dest.writeString(this.jobId);
        dest.writeString(this.dateAndtime);

    }

    /**
     * The framework looks up this public static field, which must be named exactly CREATOR, when
     * it rebuilds the object from a Parcel.
     */
    public static final Parcelable.Creator<ScheduleInterview> CREATOR
            = new Parcelable.Creator<ScheduleInterview>() {
        public ScheduleInterview createFromParcel(Parcel in) {
            // There is no constructor that takes a Parcel, so the object is built empty and its
            // fields are assigned directly, in the same order they were written.
            ScheduleInterview schedule = new ScheduleInterview();
            schedule.mEmployerName = in.readString();
            schedule.jobApplicationId = in.readString();
            schedule.interviewtype = in.readString();
            schedule.milliSecond = in.readLong();
            schedule.jobSeekerId = in.readString();
            schedule.jobId = in.readString();
            schedule.dateAndtime = in.readString();
            return schedule;
        }

        // Gives an array of the requested size with every slot null; Parcel uses it when it reads
        // typed arrays.
        public ScheduleInterview[] newArray(int size) {
            return new ScheduleInterview[size];
        }
    };

    public long getMilliSecond() {
        return milliSecond;
    }

    public void setMilliSecond(long milliSecond) {
        this.milliSecond = milliSecond;
    }

    public String getEmployerName() {
        return mEmployerName;
    }

    public void setEmployerName(String employerName) {
        this.mEmployerName = employerName;
    }

    public String getJobApplicationId() {
        return jobApplicationId;
    }

    public void setJobApplicationId(String jobApplicationId) {
        this.jobApplicationId = jobApplicationId;
    }

    public String getDateAndtime() {
        return dateAndtime;
    }

    public void setDateAndtime(String dateAndtime) {
        this.dateAndtime = dateAndtime;
    }

    public String getInterviewtype() {
        return interviewtype;
    }

    public void setInterviewtype(String interviewtype) {
        this.interviewtype = interviewtype;
    }
}
