package com.cydetia.model;

/**
 * A cab model as kept in the "cabs" table: vht_id, vht_make, vht_model. The index is the
 * position of the entry in the list it was read from.
 */
public class VehicleType {
    int index;
    String id;
    String make;
    String model;

    public VehicleType() {

    }

    public VehicleType(int index, String id, String make, String model) {
        this.index = index;
        this.id = id;
        this.make = make;
        this.model = model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
