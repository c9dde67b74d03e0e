/*
 * Holds a person's name, email, address, primary phone, location and documents, with a getter and
 * a setter for most fields. The nested Phone, Location and Documents objects are stored by
 * reference, so a getter returns the very object its setter received, and edits through it change
 * this person. new_tnc_id has a setter only, so nothing in this class reads it back.
 */
package gozo.com.common;

import gozo.com.place.Location;

import java.io.Serializable;

/**
 * A person (vendor owner, cab owner, customer); the parent of gozo.com.driver.Driver.
 */
public class Person implements Serializable {

    /**
     * Integer, so a person with no id holds null instead of 0.
     */
    private Integer id;
    private String firstName;
    private String lastName;
    private String email;
    private String address;
    /**
     * Stays null until set, so check it before reading the code or number.
     */
    private Phone primaryContact;
    private Location location;
    private Documents documents;
    /**
     * The snake_case name differs from the other fields and is left as it stands.
     */
    private Integer new_tnc_id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Phone getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(Phone primaryContact) {
        this.primaryContact = primaryContact;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Documents getDocuments() {
        return documents;
    }

    public void setDocuments(Documents documents) {
        this.documents = documents;
    }

    public void setNew_tnc_id(Integer new_tnc_id) {
        this.new_tnc_id = new_tnc_id;
    }
}
