package gozo.com.vendor;

import java.io.Serializable;
import java.util.Date;

/**
 * A key with its value (a label and amount, a penalty time and charge, a vendor matrix row), with
 * an optional tip. date is set by the app (the key parsed as a date-time) and is not part of the
 * JSON.
 */
public class KeyValuePair implements Serializable {

    private String key;
    private String value;
    private String tips;
    private transient Date date;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTips() {
        return tips;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
