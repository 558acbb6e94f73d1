/*
 * Holds the result of a station search: an error text, a mode string, the matched STN stations and
 * a list of ConnectionResult entries. Each field is read and replaced through a plain getter and
 * setter, and all start null.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SearchStationsResult {
    private String error;
    private String mode;
    private List<STN> stations;
    private List<ConnectionResult> connections;

    public String getError() {
        return error;
    }

    public String getMode() {
        return mode;
    }

    public List<STN> getStations() {
        return stations;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setStations(List<STN> stations) {
        this.stations = stations;
    }

    public List<ConnectionResult> getConnections() {
        return connections;
    }

    public void setConnections(List<ConnectionResult> connections) {
        this.connections = connections;
    }
}
