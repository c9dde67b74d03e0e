/*
 * Pairs an id and a name for a trip type; the id can be set, but the name can only be read.
 */
package gozo.com.booking;

import java.io.Serializable;

public class TripType implements Serializable {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
