/*
 * Holds an integer scqType, set only through the constructor.
 */
package com.galrarel.lib.model;

public class CmbStatus {
    int scqType;

    public CmbStatus(int scqType){
        this.scqType = scqType;
    }
}
