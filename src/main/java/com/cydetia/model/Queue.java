package com.cydetia.model;

/**
 * A call-back reason as parsed by Gson from {"id":11,"label":"Penalty problem"}.
 */
public class Queue {
    int id;
    String label;

    public int getId() {
        return id;
    }

    public String getLable() {
        return label;
    }
}
