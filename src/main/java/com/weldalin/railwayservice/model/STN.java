/*
 * Holds one STN record's ids, codes, names, links, coordinates, image paths and rating, and moves
 * it between a Parcel, a JSON string and three preference keys. The load methods read a JSON
 * string from Prefs.d and merge it into the fields through loadValue. The save methods build the
 * JSON with saveValue and pass it to Prefs.N. Both directions run replaceIds, so ids are merged
 * before storing and again after reading. Equality and hashing use id alone.
 */
package com.weldalin.railwayservice.model;

import app.parcel.ParcelCreator;

import app.locale.AppLocale;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.bumptech.glide.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

@Keep
public class STN implements Parcelable, Cloneable {
    /**
     * tag is carried by the Parcel methods but left out of loadValue and saveValue, so it is lost
     * when the record goes through the preferences.
     */
    private String id, sub, pass, exp, emc, name, country, link, city, citylink, railway, direction, image, tag;
    /**
     * The name image_small applies only to Gson; the JSON handled by saveValue and loadValue uses
     * the key imageSmall.
     */
    @com.google.gson.annotations.SerializedName("image_small")
    private String imageSmall;
    private boolean station;
    /**
     * Boxed so the Parcel form can carry null; the no-argument constructor sets both to 0.0
     * instead.
     */
    private Double lat, lng;
    private int rating;

    public STN() {
        lat = 0.0;
        lng = 0.0;
    }

    // Merges duplicate city ids into one canonical id and localizes its name
    private void replaceIds() {
        // Example: id 1 or 2 becomes 24 and, with AppLocale.language uk, the name becomes Київ. Id
        // 24 itself also gets its name rewritten. For languages other than en, uk and pl, the name
        // is left as it was.
        if (id != null) {
            if (id.equals("24") || id.equals("1") || id.equals("2")) {
                id = "24";
                if (AppLocale.language.equals("en")) {
                    name = "Kyiv";
                }
                if (AppLocale.language.equals("uk")) {
                    name = "Київ";
                }
                if (AppLocale.language.equals("pl")) {
                    name = "Kyiv";
                }
            }
            if (id.equals("3740") || id.equals("37401") || id.equals("37402")) {
                id = "3740";
                if (AppLocale.language.equals("en")) {
                    name = "Lviv";
                }
                if (AppLocale.language.equals("uk")) {
                    name = "Львів";
                }
                if (AppLocale.language.equals("pl")) {
                    name = "Lviv";
                }
            }
        }

        // sub gets the same id mapping but no name change; for example, sub 37402 becomes 3740.
        if (sub != null) {
            if (sub.equals("1"))
                sub = "24";
            if (sub.equals("2"))
                sub = "24";
            if (sub.equals("37401") || sub.equals("37402")) {
                sub = "3740";
            }
        }
    }

    /**
     * Shallow copy from Object.clone. Every field is a primitive or an immutable String or Double,
     * so edits to the copy leave the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Only id is compared, so two records with the same id but different names are equal, and two
     * records with null ids are equal too. Because replaceIds runs on load and save, ids 1, 2 and
     * 24 all end up comparing equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof STN)) {
            return false;
        }
        return Objects.equals(((STN) obj).id, id);
    }

    /**
     * Hashes id alone to stay consistent with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    //
    // Getters
    //
    public String getCity() {
        return city;
    }

    public String getCitylink() {
        return citylink;
    }

    public String getCountry() {
        return country;
    }

    public String getDirection() {
        return direction;
    }

    public String getEmc() {
        return emc;
    }

    public String getExp() {
        return exp;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public Double getLat() {
        return lat;
    }

    public String getLink() {
        return link;
    }

    public Double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    public String getRailway() {
        return railway;
    }

    public int getRating() {
        return rating;
    }

    public String getSub() {
        return sub;
    }

    public String getTag() {
        return tag;
    }

    public boolean isStation() {
        return station;
    }

    /**
     * Reads the JSON under lst_seaf, the key saveSearchFrom writes, merges it into this object and
     * only then normalizes the ids, so a stored id of 1, 2, 37401 or 37402 comes back merged.
     */
    public void loadSearchFrom() {
        String out1 = Prefs.d.getString("lst_seaf", "");
        loadValue(out1);
        replaceIds();
    }

    /**
     * Same sequence as loadSearchFrom, but on the lst_seat key written by saveSearchTo.
     */
    public void loadSearchTo() {
        String out1 = Prefs.d.getString("lst_seat", "");
        loadValue(out1);
        replaceIds();
    }

    /**
     * Same sequence on the lst_stn key written by saveStation.
     */
    public void loadStation() {
        String out1 = Prefs.d.getString("lst_stn", "");
        loadValue(out1);
        replaceIds();
    }

    /**
     * Every key is optional. Each opt call falls back to the field's current value, so loadValue
     * merges onto what the object already holds instead of resetting it. If value is not a JSON
     * object, the JSONException is caught and printed and every field keeps its value. Some keys
     * differ from the field names: codeSub fills sub, codePass fills pass, and codeExpress fills
     * exp.
     */
    public void loadValue(String value) {
        try {
            JSONObject object = new JSONObject(value);
            id = object.optString("id", id);
            emc = object.optString("emc", emc);

            sub = object.optString("codeSub", sub);
            pass = object.optString("codePass", pass);
            exp = object.optString("codeExpress", exp);
            name = object.optString("name", name);
            country = object.optString("country", country);
            link = object.optString("link", link);
            city = object.optString("city", city);
            citylink = object.optString("citylink", citylink);
            station = object.optBoolean("station", station);
            railway = object.optString("railway", railway);
            direction = object.optString("direction", direction);
            // has() guards these because optDouble without a fallback gives NaN for a missing key;
            // a present but non-numeric value still yields NaN.
            lat = object.has("lat") ? object.optDouble("lat") : lat;
            lng = object.has("lng") ? object.optDouble("lng") : lng;
            image = object.optString("image", image);
            imageSmall = object.optString("imageSmall", imageSmall);
            rating = object.optInt("rating", rating);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * replaceIds runs first, so this object's own id, sub and name change before the JSON is built
     * and handed over under lst_seaf.
     */
    public void saveSearchFrom() {
        replaceIds();
        Prefs.N("lst_seaf", saveValue());
    }

    /**
     * Normalizes, then passes the JSON under lst_seat, the key loadSearchTo reads.
     */
    public void saveSearchTo() {
        replaceIds();
        Prefs.N("lst_seat", saveValue());
    }

    /**
     * Normalizes, then passes the JSON under lst_stn, the key loadStation reads.
     */
    public void saveStation() {
        replaceIds();
        Prefs.N("lst_stn", saveValue());
    }

    /**
     * On Android, put with a null value drops the key, so a null field is missing from the output
     * and a later loadValue keeps whatever that field already held. A NaN or infinite lat or lng
     * makes put throw; the exception is caught and an empty string is returned.
     */
    public String saveValue() {
        String out = "";
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("emc", emc);

            object.put("codeSub", sub);
            object.put("codePass", pass);
            object.put("codeExpress", exp);
            object.put("name", name);
            object.put("country", country);
            object.put("link", link);
            object.put("city", city);
            object.put("citylink", citylink);
            object.put("station", station);
            object.put("railway", railway);
            object.put("direction", direction);
            object.put("lat", lat);
            object.put("lng", lng);
            object.put("image", image);
            object.put("imageSmall", imageSmall);
            object.put("rating", rating);
            out = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCitylink(String citylink) {
        this.citylink = citylink;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setEmc(String emc) {
        this.emc = emc;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setRailway(String railway) {
        this.railway = railway;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setStation(boolean station) {
        this.station = station;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    //
    // Parcelable
    //
    public static final Parcelable.Creator<STN> CREATOR = (Creator) new ParcelCreator(ParcelCreator.KIND_STATION);

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side alone shifts every later read. A marker byte of 0 before lat or lng means null, and any
     * other value means a double follows.
     */
    public STN(Parcel in) {
        id = in.readString();
        sub = in.readString();
        pass = in.readString();
        exp = in.readString();
        emc = in.readString();
        name = in.readString();
        country = in.readString();
        link = in.readString();
        city = in.readString();
        citylink = in.readString();
        // station travels as one byte; any nonzero byte reads as true.
        station = in.readByte() != 0;
        railway = in.readString();
        direction = in.readString();
        if (in.readByte() == 0) {
            lat = null;
        } else {
            lat = in.readDouble();
        }
        if (in.readByte() == 0) {
            lng = null;
        } else {
            lng = in.readDouble();
        }
        image = in.readString();
        imageSmall = in.readString();
        rating = in.readInt();
        tag = in.readString();
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike saveValue, this form keeps tag and keeps null coordinates distinct from 0.0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(sub);
        parcel.writeString(pass);
        parcel.writeString(exp);
        parcel.writeString(emc);
        parcel.writeString(name);
        parcel.writeString(country);
        parcel.writeString(link);
        parcel.writeString(city);
        parcel.writeString(citylink);
        parcel.writeByte((byte) (station ? 1 : 0));
        parcel.writeString(railway);
        parcel.writeString(direction);

        // Writes a presence byte before each coordinate so a null survives the round trip; writing
        // the double alone would fail when unboxing a null.
        if (lat == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(lat);
        }
        if (lng == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(lng);
        }
        parcel.writeString(image);
        parcel.writeString(imageSmall);
        parcel.writeInt(rating);
        parcel.writeString(tag);
    }
}
