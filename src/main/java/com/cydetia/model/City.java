/*
 * Holds one city entry: an int _id, a string _cityid, a name and a lastupdate string, each with a
 * getter and setter.
 */
package com.cydetia.model;

public class City {
    int _id;
    String _cityid;
    String _cityname;
    String lastupdate;

    public City() {

    }

    /**
     * Sets only the three given fields, so lastupdate stays null until setLastupdate is called.
     */
    public City(int id, String cityid, String cityname) {
        this._id = id;
        this._cityid = cityid;
        this._cityname = cityname;
    }

    public String get_cityid() {
        return _cityid;
    }

    public String get_cityname() {
        return _cityname;
    }

    public int get_id() {
        return _id;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void set_cityid(String _cityid) {
        this._cityid = _cityid;
    }

    public void set_cityname(String _cityname) {
        this._cityname = _cityname;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }
}
