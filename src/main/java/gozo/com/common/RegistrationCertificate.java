/*
 * Ties the images of a vehicle's registration certificate to its expiry date and registered owner.
 */
package gozo.com.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A vehicle's registration certificate: front and back images, expiry date and the registered
 * owner.
 */
public class RegistrationCertificate implements Serializable {

    /**
     * Stores the list it is given, not a copy. Each Document1 is one image, and the list is null
     * until set.
     */
    private ArrayList<Document1> documents;
    /**
     * A Value rather than a bare string, so the date comes with its isRequired flag.
     */
    private Value expiryDate;
    private Person owner;

    public ArrayList<Document1> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<Document1> documents) {
        this.documents = documents;
    }

    public Value getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Value expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }
}
