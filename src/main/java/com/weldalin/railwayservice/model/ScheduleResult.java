/*
 * Holds one schedule response: messages, a message count, a result date, a scroll target and a
 * list of TRN trains, read from the JSON keys named in the SerializedName annotations. It also
 * holds state flags, an error text, two stations and a uuid, which are set through setters after
 * parsing.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class ScheduleResult {
    @SerializedName("messages") private ArrayList<Message> messages;
    @SerializedName("messages_count") private int messagesCount;
    @SerializedName("result_date") private long resultDate;
    @SerializedName("scrollto") private int scrollto;
    @SerializedName("trains") private ArrayList<TRN> trains;

    /**
     * Gson skips transient fields, so these never come from or go to JSON and keep their defaults
     * until a setter runs.
     */
    private transient String error;
    /**
     * loaded starts false, so notLoaded returns true until setLoaded(true) is called.
     */
    private transient boolean loaded;
    private transient boolean local;
    private transient boolean network;
    private transient boolean offline;
    private transient STN stn_from;
    private transient STN stn_to;
    /**
     * uuid starts empty rather than null, so getUuid gives a non-null string until setUuid(null)
     * is called.
     */
    private transient String uuid = "";

    public String getError() {
        return this.error;
    }

    /**
     * messages and trains stay null when the JSON lacks those keys, so check before iterating.
     */
    public ArrayList<Message> getMessages() {
        return this.messages;
    }

    public int getMessagesCount() {
        return this.messagesCount;
    }

    public long getResultDate() {
        return this.resultDate;
    }

    public int getScrollto() {
        return this.scrollto;
    }

    public STN getStn_from() {
        return this.stn_from;
    }

    public STN getStn_to() {
        return this.stn_to;
    }

    public ArrayList<TRN> getTrains() {
        return this.trains;
    }

    public String getUuid() {
        return this.uuid;
    }

    public boolean isLocal() {
        return this.local;
    }

    public boolean isNetwork() {
        return this.network;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public boolean notLoaded() {
        return !this.loaded;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    public void setNetwork(boolean network) {
        this.network = network;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setResultDate(long resultDate) {
        this.resultDate = resultDate;
    }

    public void setScrollto(int scrollto) {
        this.scrollto = scrollto;
    }

    public void setStn_from(STN stn_from) {
        this.stn_from = stn_from;
    }

    public void setStn_to(STN stn_to) {
        this.stn_to = stn_to;
    }

    public void setTrains(ArrayList<TRN> trains) {
        this.trains = trains;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
