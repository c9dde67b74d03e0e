package gozo.com.common;

import java.io.Serializable;

/**
 * A single value (a yyyy-MM-dd date on the certificates) and whether the server requires it.
 */
public class Value implements Serializable {

    private String value;
    private boolean isRequired;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return isRequired;
    }
}
