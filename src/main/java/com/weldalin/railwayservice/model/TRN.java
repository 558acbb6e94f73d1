/*
 * Holds one train record and moves it between three forms: Gson-style fields marked with
 * SerializedName, a JSON string written by saveValue and read back by loadValue, and an Android
 * Parcel written by writeToParcel and read back by the Parcel constructor. The JSON pair and the
 * Parcel pair each need their two methods to use the same keys or the same order. The JSON form
 * carries only part of the fields, while the Parcel form carries every field, including the nested
 * nextTrain. Equality and hashing depend on id alone.
 */
package com.weldalin.railwayservice.model;

import app.parcel.ParcelCreator;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TRN implements Parcelable, Cloneable {
    /**
     * Android finds the Parcelable factory through this static field named CREATOR. A raw cast
     * turns the ParcelCreator built with KIND_TRAIN into a Creator of TRN.
     */
    public static final Creator<TRN> CREATOR = (Creator) new ParcelCreator(ParcelCreator.KIND_TRAIN);

    private String id;
    private String names;
    private String namee;
    @SerializedName("name_origs")
    private String nameOrigs;
    @SerializedName("name_orige")
    private String nameOrige;
    private String railway;
    private String number;
    private String clas;
    private String mess;
    @SerializedName("date_from")
    private String dateFrom;
    @SerializedName("date_to")
    private String dateTo;
    private String firm;
    private int remains;
    private String owner;
    private String ddo;
    private String ddw;
    /**
     * Starts as an empty string rather than null. The no-arg constructor sets it again, and
     * loadValue keeps it when the "direction" key is absent.
     */
    private String direction = "";

    private ArrayList<STP> stops;
    private boolean arriving;
    private int type;
    private int rating;
    private int inns;
    private int inne;
    private int outs;
    private int oute;
    private int from;
    private int to;
    @SerializedName("train_type")
    private int trainType = 0;
    /**
     * position and wait start at -1. Neither loadValue nor saveValue touches them, so only the
     * Parcel form carries them.
     */
    private int position = -1;
    private int wait = -1;
    private ArrayList<String> changes;
    @SerializedName("shed_date")
    private String shedDate;
    private int total;
    @SerializedName("state_result")
    private StateResult stateResult;
    @SerializedName("stops_count")
    private int stopsCount;
    private String remain;
    @SerializedName("next_train")
    private TRN nextTrain = null;
    private String station = "";

    private boolean igndate;
    private boolean actual;

    private String sid = "";

    /**
     * Sets the six index fields to -1 and four strings to "". loadValue passes each current value
     * as its fallback, so a JSON string missing those keys leaves these defaults in place.
     */
    public TRN() {
        inns = inne = oute = outs = to = from = -1;
        direction = owner = ddo = ddw = "";

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. The clone shares the stops and changes lists,
        // stateResult and nextTrain with the original, so changing one of these through either
        // object shows in both.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Two trains count as equal when their ids match, whatever the other fields hold. Any
        // object that is not a TRN, null included, is unequal.
        if (obj instanceof TRN) return ((TRN) obj).id.equals(this.id);
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only id, which keeps it consistent with equals. A null id hashes to 0.
        return Objects.hashCode(id);
    }

    public ArrayList<String> getChanges() {
        return changes;
    }

    /**
     * Joins the change texts with a blank line between them and numbers them only when there is
     * more than one. For example, ["A","B"] gives "1) A\n\n2) B", ["A"] gives "A", and an empty
     * list gives "". The list must be set first, since size() is called on it without a check.
     */
    public String getChangesAsText() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < changes.size(); i++) {
            if (changes.size() > 1) {
                str.append(i + 1).append(") ").append(changes.get(i));
            } else {
                str.append(changes.get(i));
            }
            if (i < changes.size() - 1) {
                str.append("\n\n");
            }
        }
        return str.toString();
    }

    public String getClas() {
        return clas;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public String getDdo() {
        return ddo;
    }

    public String getDdw() {
        return ddw;
    }

    public String getDirection() {
        return direction;
    }

    public String getFirm() {
        return firm;
    }

    public int getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public int getInne() {
        return inne;
    }

    public int getInns() {
        return inns;
    }

    public String getMess() {
        return mess;
    }

    public String getNameOrige() {
        return nameOrige;
    }

    public String getNameOrigs() {
        return nameOrigs;
    }

    public String getNamee() {
        return namee;
    }

    public String getNames() {
        return names;
    }

    public TRN getNextTrain() {
        return nextTrain;
    }

    public String getNumber() {
        return number;
    }

    public int getOute() {
        return oute;
    }

    public int getOuts() {
        return outs;
    }

    public String getOwner() {
        return owner;
    }

    public int getPosition() {
        return position;
    }

    public String getRailway() {
        return railway;
    }

    public int getRating() {
        return rating;
    }

    public String getRemain() {
        return remain;
    }

    public int getRemains() {
        return remains;
    }

    public String getShedDate() {
        return shedDate;
    }

    public String getSid() {
        return sid;
    }

    public StateResult getStateResult() {
        return stateResult;
    }

    public String getStation() {
        return station;
    }

    public ArrayList<STP> getStops() {
        return stops;
    }

    public int getStopsCount() {
        return stopsCount;
    }

    public int getTo() {
        return to;
    }

    public int getTotal() {
        return total;
    }

    public int getTrainType() {
        return trainType;
    }

    public int getType() {
        return type;
    }

    public int getWait() {
        return wait;
    }

    public boolean isActual() {
        return actual;
    }

    public boolean isArriving() {
        return arriving;
    }

    public boolean isIgndate() {
        return igndate;
    }

    /**
     * Merges a JSON string into this object instead of resetting it. Each opt call falls back to
     * the field's current value, so keys that are absent, or were dropped as null by saveValue,
     * leave those fields unchanged. The keys follow saveValue, not the SerializedName names (for
     * example "dateFrom" rather than "date_from", and "firmName" for firm).
     */
    public void loadValue(String data) {
        try {
            // Malformed text throws JSONException here, before any field is assigned, so on bad
            // input the object keeps its state and the trace is printed.
            JSONObject obj = new JSONObject(data);
            id = obj.optString("id", id);
            names = obj.optString("names", names);
            namee = obj.optString("namee", namee);

            number = obj.optString("number", number);
            clas = obj.optString("clas", clas);
            mess = obj.optString("mess", mess);
            dateFrom = obj.optString("dateFrom", dateFrom);
            dateTo = obj.optString("dateTo", dateTo);

            railway = obj.optString("railway", railway);
            firm = obj.optString("firmName", firm);
            owner = obj.optString("owner", owner);
            direction = obj.optString("direction", direction);
            ddo = obj.optString("ddo", ddo);
            ddw = obj.optString("ddw", ddw);

            remain = obj.optString("remain", remain);

            nameOrigs = obj.optString("nameOrigs", nameOrigs);
            nameOrige = obj.optString("nameOrige", nameOrige);
            arriving = obj.optBoolean("arriving", arriving);
            type = obj.optInt("type", type);

            // These keys are camelCase and differ from the SerializedName names. saveValue writes the
            // same keys, so the two methods must change together.
            inns = obj.optInt("innS", inns);
            inne = obj.optInt("innE", inne);
            outs = obj.optInt("outS", outs);
            oute = obj.optInt("outE", oute);
            from = obj.optInt("from", from);
            to = obj.optInt("to", to);

            stopsCount = obj.optInt("stopsCount", stopsCount);
            total = obj.optInt("total", total);
            // stops is always replaced by a new list, even when the "stops" key is missing. A load
            // without stops therefore empties any stops already held.
            stops = new ArrayList<>();
            JSONArray stpArr = obj.optJSONArray("stops");
            if (stpArr != null) {
                for (int i = 0; i < stpArr.length(); i++) {
                    STP stp = new STP();
                    // saveValue stores each stop as a JSON string, and optString returns it as it
                    // is. If an element is a JSON object instead, optString returns its text,
                    // which STP.loadValue then parses.
                    stp.loadValue(stpArr.optString(i));
                    stops.add(stp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same keys loadValue reads. rating, trainType, position, wait, changes, shedDate,
     * stateResult, nextTrain, station, sid, remains, igndate and actual are not written, so a
     * save-and-load round trip loses them. Returns "" when a JSONException occurs; loadValue given
     * "" fails to parse and changes nothing.
     */
    public String saveValue() {
        try {
            JSONObject obj = new JSONObject();
            // JSONObject.put with a null value removes the key instead of storing it, so null
            // string fields are left out of the output. loadValue then keeps whatever value the
            // target already has.
            obj.put("id", id);
            obj.put("names", names);
            obj.put("namee", namee);

            obj.put("number", number);
            obj.put("clas", clas);
            obj.put("mess", mess);
            obj.put("dateFrom", dateFrom);
            obj.put("dateTo", dateTo);

            obj.put("railway", railway);
            obj.put("firmName", firm);
            obj.put("owner", owner);
            obj.put("direction", direction);
            obj.put("ddo", ddo);
            obj.put("ddw", ddw);

            obj.put("remain", remain);

            obj.put("nameOrigs", nameOrigs);
            obj.put("nameOrige", nameOrige);
            obj.put("arriving", arriving);
            obj.put("type", type);
            obj.put("innS", inns);
            obj.put("innE", inne);
            obj.put("outS", outs);
            obj.put("outE", oute);
            obj.put("from", from);
            obj.put("to", to);
            obj.put("stopsCount", stopsCount);
            obj.put("total", total);
            JSONArray stopsArr = new JSONArray();
            // A null stops list produces an empty array. Null entries are skipped, so the saved
            // array can be shorter than the list.
            if (stops != null) {
                for (int i = 0; i < stops.size(); i++) {
                    if (stops.get(i) != null) {
                        // Each stop goes in as STP's own JSON text, a string inside the array, not
                        // as a nested object.
                        stopsArr.put(stops.get(i).saveValue());
                    }
                }
            }
            obj.put("stops", stopsArr);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setActual(boolean actual) {
        this.actual = actual;
    }

    public void setArriving(boolean arriving) {
        this.arriving = arriving;
    }

    public void setChanges(ArrayList<String> changes) {
        this.changes = changes;
    }

    public void setClas(String clas) {
        this.clas = clas;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public void setDdo(String ddo) {
        this.ddo = ddo;
    }

    public void setDdw(String ddw) {
        this.ddw = ddw;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIgndate(boolean igndate) {
        this.igndate = igndate;
    }

    public void setInne(int inne) {
        this.inne = inne;
    }

    public void setInns(int inns) {
        this.inns = inns;
    }

    public void setMess(String mess) {
        this.mess = mess;
    }

    public void setNameOrige(String nameOrige) {
        this.nameOrige = nameOrige;
    }

    public void setNameOrigs(String nameOrigs) {
        this.nameOrigs = nameOrigs;
    }

    public void setNamee(String namee) {
        this.namee = namee;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setNextTrain(TRN nextTrain) {
        this.nextTrain = nextTrain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOute(int oute) {
        this.oute = oute;
    }

    public void setOuts(int outs) {
        this.outs = outs;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRailway(String railway) {
        this.railway = railway;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setRemains(int remains) {
        this.remains = remains;
    }

    public void setShedDate(String shedDate) {
        this.shedDate = shedDate;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStateResult(StateResult stateResult) {
        this.stateResult = stateResult;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setStops(ArrayList<STP> stops) {
        this.stops = stops;
    }

    public void setStopsCount(int stopsCount) {
        this.stopsCount = stopsCount;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTrainType(int trainType) {
        this.trainType = trainType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back step by step.
     * Adding, removing or reordering a write without making the same change there shifts every
     * later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.names);
        dest.writeString(this.namee);
        dest.writeString(this.nameOrigs);
        dest.writeString(this.nameOrige);
        dest.writeString(this.railway);
        dest.writeString(this.number);
        dest.writeString(this.clas);
        dest.writeString(this.mess);
        dest.writeString(this.dateFrom);
        dest.writeString(this.dateTo);
        dest.writeString(this.firm);
        dest.writeInt(this.remains);
        dest.writeString(this.owner);
        dest.writeString(this.ddo);
        dest.writeString(this.ddw);
        dest.writeString(this.direction);
        // writeTypedList records a null list with a marker, and createTypedArrayList in the
        // constructor turns that marker back into null.
        dest.writeTypedList(this.stops);
        // Parcel has no boolean writer used here, so each flag is stored as a byte, 1 or 0. The
        // reader treats any nonzero byte as true.
        dest.writeByte(this.arriving ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeInt(this.rating);
        dest.writeInt(this.inns);
        dest.writeInt(this.inne);
        dest.writeInt(this.outs);
        dest.writeInt(this.oute);
        dest.writeInt(this.from);
        dest.writeInt(this.to);
        dest.writeInt(this.trainType);
        dest.writeInt(this.position);
        dest.writeInt(this.wait);
        dest.writeStringList(this.changes);
        dest.writeString(this.shedDate);
        dest.writeInt(this.total);
        dest.writeParcelable(this.stateResult, flags);
        dest.writeInt(this.stopsCount);
        dest.writeString(this.remain);
        // Writes the next train recursively through its own writeToParcel. A long chain makes the
        // parcel grow with every linked train.
        dest.writeParcelable(this.nextTrain, flags);
        dest.writeString(this.station);
        dest.writeString(this.sid);
        dest.writeByte(this.igndate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.actual ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, with no defaults applied. Values
     * such as direction can come back null if they were null when written.
     */
    public TRN(Parcel in) {
        this.id = in.readString();
        this.names = in.readString();
        this.namee = in.readString();
        this.nameOrigs = in.readString();
        this.nameOrige = in.readString();
        this.railway = in.readString();
        this.number = in.readString();
        this.clas = in.readString();
        this.mess = in.readString();
        this.dateFrom = in.readString();
        this.dateTo = in.readString();
        this.firm = in.readString();
        this.remains = in.readInt();
        this.owner = in.readString();
        this.ddo = in.readString();
        this.ddw = in.readString();
        this.direction = in.readString();
        // Rebuilds the stop list with STP.CREATOR. It returns null when a null list was written.
        this.stops = in.createTypedArrayList(STP.CREATOR);
        this.arriving = in.readByte() != 0;
        this.type = in.readInt();
        this.rating = in.readInt();
        this.inns = in.readInt();
        this.inne = in.readInt();
        this.outs = in.readInt();
        this.oute = in.readInt();
        this.from = in.readInt();
        this.to = in.readInt();
        this.trainType = in.readInt();
        this.position = in.readInt();
        this.wait = in.readInt();
        this.changes = in.createStringArrayList();
        this.shedDate = in.readString();
        this.total = in.readInt();
        // The class loader is passed so the Parcel can resolve the StateResult type, and it
        // returns null when null was written.
        this.stateResult = in.readParcelable(StateResult.class.getClassLoader());
        this.stopsCount = in.readInt();
        this.remain = in.readString();
        // Reads the nested next train recursively with TRN's class loader, in the same position
        // writeToParcel placed it.
        this.nextTrain = in.readParcelable(TRN.class.getClassLoader());
        this.station = in.readString();
        this.sid = in.readString();
        this.igndate = in.readByte() != 0;
        this.actual = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
