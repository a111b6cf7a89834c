package com.zalnero.app.costa.v2.protocol.role;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnero.app.costa.v21.protocol.role.ShipV21;

/**
 * A ship as the navigator list gives it. It holds the same members as ShipV21, so it is one, with
 * its own CREATOR so that a parcel gives back a Navigator.
 */
public class Navigator extends ShipV21 {

	public Navigator() {

	}

	public Navigator(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<Navigator> CREATOR = new Creator<Navigator>() {

		@Override
		public Navigator createFromParcel(Parcel source) {
			return new Navigator(source);
		}

		@Override
		public Navigator[] newArray(int size) {
			return new Navigator[size];
		}
	};
}
