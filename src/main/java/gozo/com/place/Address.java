/*
 * Holds the delivery address of a Gozo Boost request as plain strings. It has setters only, and
 * nothing in this class reads the values back.
 */
package gozo.com.place;

/**
 * Delivery address of a Gozo Boost request.
 */
public class Address {

    private String street;
    private String landMark;
    private String city;
    private String state;
    /**
     * pin and mobileNumber are strings, so leading zeros are kept and no format is checked.
     */
    private String pin;
    private String mobileNumber;

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
