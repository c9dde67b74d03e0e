/*
 * Wraps a single Phone with a getter and setter; the phone is null until set.
 */
package gozo.com.common;

import java.io.Serializable;

public class ContactMedium implements Serializable {

    private Phone phone;

    public Phone getPhone() {
        return phone;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }
}
