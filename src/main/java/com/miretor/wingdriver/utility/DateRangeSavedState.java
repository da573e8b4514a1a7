/*
 * Saved view state that carries one integer through a save and restore, on top of the parent View
 * state. writeToParcel and the private Parcel constructor must handle the superclass data first
 * and the int after it, in the same order.
 */
package com.miretor.wingdriver.utility;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class DateRangeSavedState extends View.BaseSavedState {

    /**
     * Starts at 1 when built from a super state; it must be non-null when written, because
     * writeInt unboxes it.
     */
    Integer currentValue = 1;

    private DateRangeSavedState(Parcel in) {
        super(in);
        currentValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(currentValue);
    }

    public DateRangeSavedState(Parcelable superState) {
        super(superState);
    }

    public static final Parcelable.Creator<DateRangeSavedState> CREATOR = new Parcelable.Creator<DateRangeSavedState>() {
        public DateRangeSavedState createFromParcel(Parcel source) {
            return new DateRangeSavedState(source);
        }

        public DateRangeSavedState[] newArray(int size) {
            return new DateRangeSavedState[size];
        }
    };
}
