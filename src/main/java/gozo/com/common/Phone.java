/*
 * Holds a phone number as a string with its country code kept apart. The verification flag can be
 * read here but not set.
 */
package gozo.com.common;

import java.io.Serializable;

/**
 * A phone number with its country code.
 */
public class Phone implements Serializable {

    private Integer code;
    private String number;
    /**
     * An int flag that stays 0 when it is never filled.
     */
    private int isVerified;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getIsVerified() {
        return isVerified;
    }
}
