/*
 * Holds one agreement image record as three strings: an id, a path and a server upload value.
 * Instances are Serializable and can be filled through the three-argument constructor or through
 * the setters.
 */
package com.cydetia.model;

import java.io.Serializable;

public class AgreementImage implements Serializable {

    /**
     * Fixed at 1L, so a stored instance still reads back after fields are added, and changing it
     * makes older serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    String _img_id;
    String _img_path;

    String _server_upload;


    public AgreementImage() {

    }

    public AgreementImage(String img_id, String img_path, String server_upload) {

        this._img_id = img_id;
        this._img_path = img_path;
        this._server_upload = server_upload;
    }

    public String get_img_id() {
        return _img_id;
    }

    public void set_img_id(String _img_id) {
        this._img_id = _img_id;
    }

    public String get_img_path() {
        return _img_path;
    }

    public void set_img_path(String _img_path) {
        this._img_path = _img_path;
    }

    public String get_server_upload() {
        return _server_upload;
    }

    public void set_server_upload(String _server_upload) {
        this._server_upload = _server_upload;
    }
}
