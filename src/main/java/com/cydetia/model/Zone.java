package com.cydetia.model;

/**
 * A service zone. zonetype is "1" for an included zone and "0" for an excluded one.
 */
public class Zone {
    String id;
    String name;
    String zonetype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getZonetype() {
        return zonetype;
    }

    public void setZonetype(String zonetype) {
        this.zonetype = zonetype;
    }
}
