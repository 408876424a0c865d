/*
 * Carries an info code and info text, and can travel between Android components as a Parcelable.
 */
package com.solrara.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrara.util.BaseType;
import com.solrara.util.ParcelUtils;

public class Resp implements BaseType, Parcelable{

	private String mInfocode;
	private String mInfotext;
	
	public Resp() {}
	
	/**
	 * Reads the fields in the order writeToParcel writes them, code then text. Changing one order
	 * without the other would swap the two values.
	 */
	protected Resp(Parcel in) {
		mInfocode = ParcelUtils.readStringFromParcel(in);
		mInfotext = ParcelUtils.readStringFromParcel(in);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mInfocode);
		ParcelUtils.writeStringToParcel(dest, mInfotext);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Parcelable requires this static CREATOR. It rebuilds an instance through the protected
	 * Parcel constructor and sizes arrays for bulk unparceling.
	 */
	public static final Parcelable.Creator<Resp> CREATOR = new Parcelable.Creator<Resp>() {
		@Override
		public Resp createFromParcel(Parcel in) {
			return new Resp(in);
		}

		@Override
		public Resp[] newArray(int size) {
			return new Resp[size];
		}
	};
	
	public String getInfocode() {
		return mInfocode;
	}

	public void setInfocode(String infocode) {
		this.mInfocode = infocode;
	}

	public String getInfotext() {
		return mInfotext;
	}

	public void setInfotext(String infotext) {
		this.mInfotext = infotext;
	}

}
