/*
 * Serializable holder for a place: coordinates, address, name, a numeric code, an airport flag, a
 * drop address and a GooglePlace, each read and written through plain getters and setters.
 */
package gozo.com.place;

import java.io.Serializable;

public class Location implements Serializable
{
    private Coordinate coordinates;
    private String address;
    private String name;
    private Integer code;
    /**
     * Kept as an int rather than a boolean, and it is 0 when never set.
     */
    private int isAirport;
    private GooglePlace googlePlace;
    private String  drop_Address;

    public String getDrop_Address() {
        return drop_Address;
    }

    public void setDrop_Address(String drop_Address) {
        this.drop_Address = drop_Address;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsAirport() {
        return isAirport;
    }

    public void setIsAirport(int isAirport) {
        this.isAirport = isAirport;
    }

    /**
     * Creates and stores an empty Coordinate on first read, so callers never get null and edits to
     * the returned object stay on this Location; after setCoordinates(null) the next read makes a
     * fresh one.
     */
    public Coordinate getCoordinates() {
        if(coordinates == null)
        {
            coordinates = new Coordinate();
        }
        return coordinates;
    }

    public void setCoordinates(Coordinate coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Same lazy creation as getCoordinates, applied to the GooglePlace.
     */
    public GooglePlace getGooglePlace() {
        if(googlePlace ==null)
            googlePlace = new GooglePlace();
        return googlePlace;
    }

    public void setGooglePlace(GooglePlace googlePlace) {
        this.googlePlace = googlePlace;
    }
}
