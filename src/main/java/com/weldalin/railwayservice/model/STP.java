/*
 * Describes one stop on a train run: two ids, the integers inn, out, stop, total, type and
 * position, distance and price text, the active and passed flags and a nested STN station. It
 * converts to and from an Android Parcel through writeToParcel and the Parcel constructor. It
 * converts to and from JSON text through saveValue and loadValue, which use the key idPub, while
 * the Gson annotation maps idPub from id_pub.
 */
package com.weldalin.railwayservice.model;

import app.parcel.ParcelCreator;


import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class STP implements Parcelable, Cloneable {

    private String id;
    @SerializedName("id_pub") private String idPub;
    private int inn;
    private int out;
    private int stop;
    private int total;
    private String dist;
    private String price;
    private boolean active;
    private STN stn;
    private int type;
    private int position;
    /**
     * passed moves only through Parcel. saveValue does not write it and loadValue does not read
     * it, so a JSON round trip does not carry it.
     */
    private boolean passed;

    public STP() {
    }

    public String getDist() {
        return this.dist;
    }

    public String getId() {
        return this.id;
    }

    public String getIdPub() {
        return this.idPub;
    }

    public int getInn() {
        return this.inn;
    }

    public int getOut() {
        return this.out;
    }

    public int getPosition() {
        return this.position;
    }

    public String getPrice() {
        return this.price;
    }

    public STN getStn() {
        return this.stn;
    }

    public int getStop() {
        return this.stop;
    }

    public int getTotal() {
        return this.total;
    }

    public int getType() {
        return this.type;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isPassed() {
        return this.passed;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * method without the other shifts every later read and corrupts the object.
     */
    public STP(Parcel in) {
        this.id = in.readString();
        this.idPub = in.readString();
        this.inn = in.readInt();
        this.out = in.readInt();
        this.stop = in.readInt();
        this.total = in.readInt();
        this.dist = in.readString();
        this.price = in.readString();
        this.active = in.readByte() != 0;
        // API 33 added a typed readParcelable overload, and older releases only have the untyped
        // one, hence the version check.
        if (Build.VERSION.SDK_INT >= 33) {
            this.stn = in.readParcelable(STN.class.getClassLoader(), STN.class);
        } else {
            this.stn = in.readParcelable(STN.class.getClassLoader());
        }
        this.type = in.readInt();
        this.position = in.readInt();
        this.passed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.idPub);
        dest.writeInt(this.inn);
        dest.writeInt(this.out);
        dest.writeInt(this.stop);
        dest.writeInt(this.total);
        dest.writeString(this.dist);
        dest.writeString(this.price);
        dest.writeByte((byte) (this.active ? 1 : 0));
        // A null stn is written as a null marker and read back as null, so a stop without a
        // station survives the trip.
        dest.writeParcelable(this.stn, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.position);
        dest.writeByte((byte) (this.passed ? 1 : 0));
    }

    /**
     * Android reads this static field to rebuild STP objects from a Parcel. It is a ParcelCreator
     * tagged KIND_STOP, cast unchecked to Creator<STP>.
     */
    public static final Creator<STP> CREATOR = (Creator) new ParcelCreator(ParcelCreator.KIND_STOP);

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Merges JSON into this object rather than replacing it. Each opt call falls back to the
     * current value when its key is absent, so missing keys leave fields as they were. Example:
     * {"inn":5} on an object with out 3 sets inn to 5 and keeps out at 3.
     */
    public void loadValue(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            this.id = jsonObject.optString("id", id);
            this.idPub = jsonObject.optString("idPub", idPub);
            // An idPub still null or empty after the merge copies id, so idPub ends up null only
            // when id is null. Example: {"id":"7"} on a new object gives id and idPub both "7".
            if (idPub == null || idPub.equals("")) {
                idPub = id;
            }
            this.inn = jsonObject.optInt("inn", inn);
            this.out = jsonObject.optInt("out", out);
            this.stop = jsonObject.optInt("stop", stop);
            this.total = jsonObject.optInt("total", total);
            // Only distance has no fallback. A missing key yields an empty string and overwrites
            // any earlier dist.
            this.dist = jsonObject.optString("distance");
            this.price = jsonObject.optString("price", price);
            this.active = jsonObject.optBoolean("active", active);
            this.type = jsonObject.optInt("type", type);
            this.position = jsonObject.optInt("position", position);

            // When stn is present and not empty, a new STN filled by its own loadValue replaces
            // the old one, and otherwise the current stn stays.
            String stn = jsonObject.optString("stn");
            if (!stn.equals("")) {
                this.stn = new STN();
                this.stn.loadValue(stn);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the JSON that loadValue reads, with dist under the key distance. Returns an empty
     * string if a put throws.
     */
    public String saveValue() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("idPub", idPub);
            jsonObject.put("stn", stn);
            jsonObject.put("inn", inn);
            jsonObject.put("out", out);
            jsonObject.put("stop", stop);
            jsonObject.put("total", total);
            jsonObject.put("distance", dist);
            jsonObject.put("price", price);
            jsonObject.put("active", active);
            jsonObject.put("type", type);
            jsonObject.put("position", position);
            return jsonObject.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdPub(String idPub) {
        this.idPub = idPub;
    }

    public void setInn(int inn) {
        this.inn = inn;
    }

    public void setOut(int out) {
        this.out = out;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStn(STN stn) {
        this.stn = stn;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }
}
