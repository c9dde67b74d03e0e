/*
 * Serializable holder for a city's id, its state id and its name, plus a fixed lookup table from
 * state id strings to state names.
 */
package com.cydetia.model;

import java.io.Serializable;
import java.util.HashMap;

public class StateModel implements Serializable {

    /**
     * Declared explicitly, so adding or removing fields does not by itself make earlier serialized
     * copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * Package-private and stored as strings, unlike the int id.
     */
    String state_id, city_id, city_name;


/**
 * Leaves every field null or 0 until the setters fill it.
 */
public StateModel(){}

    /**
     * Arguments map in order to id, state id, city id and city name.
     */
    public StateModel(int _id, String _cty_state_id, String _cty_id,  String _cty_name){
        this.id=_id;
        this.state_id=_cty_state_id;
        this.city_id=_cty_id;
        this.city_name=_cty_name;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * Builds a new map on every call and uses no instance state, so callers can change the result
     * without affecting later calls. Keys are state ids given as strings, so get("86") returns
     * Gujarat, while get with an id not in the table returns null.
     */
    public HashMap<String, String> getStateList() {
        HashMap<String, String> stateList = new HashMap<>();
        stateList.put("110","Andaman and Nicobar Islands");
        stateList.put("80","Andhra Pradesh");
        stateList.put("81","Arunachal Pradesh");
        stateList.put("82","Assam");
        stateList.put("83","Bihar");
        stateList.put("84","Chattisgarh");
        stateList.put("109","Dadra and Nagar Haveli");
        stateList.put("111","Daman and Diu");
        stateList.put("108","Delhi");
        stateList.put("85","Goa");
        stateList.put("86","Gujarat");
        stateList.put("87","Haryana");
        stateList.put("88","Himachal Pradesh");
        stateList.put("89","Jammu and Kashmir");
        stateList.put("90","Jharkhand");
        stateList.put("91","Karnataka");
        stateList.put("92","Kerala");
        stateList.put("113","Lakshadweep");
        stateList.put("93","Madhya Pradesh");
        stateList.put("94","Maharashtra");
        stateList.put("95","Manipur");
        stateList.put("96","Meghalaya");
        stateList.put("97","Mizoram");
        stateList.put("98","Nagaland");
        stateList.put("99","Odisha");
        stateList.put("112","Pondicherry");
        stateList.put("100","Punjab");
        stateList.put("101","Rajasthan");
        stateList.put("102","Sikkim");
        stateList.put("103","Tamil Nadu");
        stateList.put("104","Tripura");
        stateList.put("105","Uttar Pradesh");
        stateList.put("106","Uttarakhand");
        stateList.put("107","West Bengal");
        return stateList;

    }
}
