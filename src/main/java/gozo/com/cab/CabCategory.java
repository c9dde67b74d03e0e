/*
 * Holds a cab category as an id with a type and a class label. Only the id can be set; type and
 * catClass are read-only here.
 */
package gozo.com.cab;

import java.io.Serializable;

public class CabCategory implements Serializable {

    private Integer id;
    private String type;
    private String catClass;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getCatClass() {
        return catClass;
    }
}
