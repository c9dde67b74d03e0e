package gozo.com.cab;

import gozo.com.place.Address;

import java.util.ArrayList;

/**
 * Request body for a Gozo Boost package: the cabs, the delivery address and the package type.
 */
public class GozoBoost {

    private int packageType;
    private ArrayList<Cab> cabList;
    private Address address;

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setCabList(ArrayList<Cab> cabList) {
        this.cabList = cabList;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
