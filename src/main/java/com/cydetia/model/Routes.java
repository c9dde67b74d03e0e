/*
 * Holds one route: an int id, from and to city ids, and a status string. All four are set by the
 * constructor and can be changed through setters, and values are stored without checks.
 */
package com.cydetia.model;

public class Routes {
	int _id;
	String _fromcityid;
	String _tocityid;
	String _status;

	public Routes(int id, String fromcityid, String tocityid, String status) {
		super();
		this._id = id;
		this._fromcityid = fromcityid;
		this._tocityid = tocityid;
		this._status = status;
	}

	public String get_fromcityid() {
		return _fromcityid;
	}

	public int get_id() {
		return _id;
	}

	public String get_status() {
		return _status;
	}

	public String get_tocityid() {
		return _tocityid;
	}

	public void set_fromcityid(String id) {
		this._fromcityid = id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public void set_status(String status) {
		this._status = status;
	}

	public void set_tocityid(String id) {
		this._tocityid = id;
	}

}
