/*
 * Holds an integer isNew value with a plain getter and setter.
 */
package com.galrarel.lib.model;

public class BidStatus {
    int isNew;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
