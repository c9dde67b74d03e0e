package gozo.com.common;

import java.io.Serializable;

/**
 * A reason the vendor can give for denying a Gozo Now request.
 */
public class Reason implements Serializable {

    private Integer id;
    private String text;

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
