/*
 * Parcelable wrapper that keeps arriveTime and olTime as strings in one Bundle, so writing the
 * Bundle writes both, and CREATOR reads it back into a fresh instance.
 */
package com.raltalin.tasktoday.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelTest implements Parcelable {

	Bundle mBundle = new Bundle();
	public int describeContents() {
		return 0;
	}

	public String getArriveTime() {
		// Returns null when the key was never put.
		return mBundle.getString("arriveTime");
	}

	public String getOlTime() {
		return mBundle.getString("olTime");
	}

	public void setArriveTime(String arriveTime) {
		mBundle.putString("arriveTime", arriveTime);
	}

	public void setOlTime(String olTime) {
		mBundle.putString("olTime", olTime);
	}

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mBundle);
    }
    
    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() { 
        public ParcelTest createFromParcel(Parcel p) {
            ParcelTest test = new ParcelTest();
            test.mBundle = p.readBundle();
            return test;
        } 
        
        public ParcelTest[] newArray(int size) { 
            return new ParcelTest[size]; 
        } 
    };

}
