/*
 * Joins a Cab and a Vendor under one int id, with an owner validity date string. The vendor can
 * only be read, while the id, vehicle and date can be set.
 */
package gozo.com.cab;

import gozo.com.vendor.Vendor;

import java.io.Serializable;

/**
 * A vendor-vehicle link with its ownership agreement date.
 */
public class VendorCab implements Serializable {

    /**
     * A primitive int, so an object with no id set reads 0 rather than null.
     */
    private int id;
    private Cab vehicle;
    private Vendor vendor;
    private String ownerValidDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Cab getVehicle() {
        return vehicle;
    }

    public void setVehicle(Cab vehicle) {
        this.vehicle = vehicle;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public String getOwnerValidDate() {
        return ownerValidDate;
    }

    public void setOwnerValidDate(String ownerValidDate) {
        this.ownerValidDate = ownerValidDate;
    }
}
