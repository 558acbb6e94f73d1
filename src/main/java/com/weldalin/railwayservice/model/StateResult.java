/*
 * Carries a small state snapshot (a code, an active flag, a position, a cont flag and a status
 * text) between Android components as a Parcelable. It can only be built from a Parcel, since no
 * other constructor exists, and setters then adjust fields.
 */
package com.weldalin.railwayservice.model;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class StateResult implements Parcelable {

    private int code;
    private boolean active;
    private int position;
    private boolean cont;
    private String status;

    /**
     * Reads fields in the order writeToParcel writes them. Both booleans come back as true for any
     * nonzero byte.
     */
    public StateResult(Parcel in) {
        this.code = in.readInt();
        this.active = in.readByte() != 0;
        this.position = in.readInt();
        this.cont = in.readByte() != 0;
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeInt(this.position);
        dest.writeByte((byte) (this.cont ? 1 : 0));
        dest.writeString(this.status);
    }

    /**
     * Android reads this static field to unparcel. It is a ParcelCreator tagged KIND_STATE_RESULT,
     * cast unchecked to Creator<StateResult>.
     */
    public static final Creator<StateResult> CREATOR = (Creator) new ParcelCreator(ParcelCreator.KIND_STATE_RESULT);

    public int getCode() {
        return this.code;
    }

    public int getPosition() {
        return this.position;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isCont() {
        return this.cont;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCont(boolean cont) {
        this.cont = cont;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
