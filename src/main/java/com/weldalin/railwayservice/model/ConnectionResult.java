/*
 * Plain holder pairing two STN values, a and b, with an id and a name. Its accessors only read and
 * write those fields and check nothing, so any of them may be null.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

@Keep
public class ConnectionResult {
    private STN a, b;
    private String id, name;

    //
    // Getters
    //
    public STN getA() {
        return a;
    }

    public STN getB() {
        return b;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    //
    // Setters
    //
    public void setA(STN a) {
        this.a = a;
    }

    public void setB(STN b) {
        this.b = b;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
