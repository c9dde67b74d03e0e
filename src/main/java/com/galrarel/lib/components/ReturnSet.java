/*
 * Generic result envelope holding a payload, success flag, message, error code and a JSON array of
 * error strings. SerializedName fixes the JSON keys, so toJSON and Gson parsing use the same
 * names. An exception is kept as a Throwable and its message is also copied into the errors array.
 */
package com.galrarel.lib.components;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

public class ReturnSet<T> {
    @SerializedName("data")
    private T _data = null;
    @SerializedName("success")
    private Boolean _success = false;
    @SerializedName("message")
    private String _message = "";
    @SerializedName("errorCode")
    private int _errorCode = 0;
    private Throwable _throwable = null;
    @SerializedName("errors")
    private JsonArray _errors = new JsonArray();
    public ReturnSet(){}
    public ReturnSet(T data){
        _data = data;
    }
    public T getData(){
        return _data;
    }
    public void setData(T data){
        _data = data;
    }
    public void setData(T data, boolean success){
        setData(data);
        isSuccess(success);
    }
    /**
     * Setter that also returns the new value.
     */
    public Boolean isSuccess(Boolean isSuccess){
        _success = isSuccess;
        return  isSuccess();
    }
    public Boolean isSuccess(){
        return _success;
    }

    public String getMessage(){
        return _message;
    }
    public void setMessage(String message){
        _message = message;
    }
    public JsonArray getErrors(){
        return _errors;
    }
    public void setErrors(JsonArray errors){
        _errors = errors;
    }
    /**
     * Replaces rather than appends: the errors become a one-element array holding the exception
     * message.
     */
    public void setErrors(Throwable ex){
        setErrors(ex.getMessage());
    }
    public void setErrors(String error){
        JsonArray errors = new JsonArray();
        errors.add(error);
        this._errors = errors;
    }

    public Throwable getException(){
        return _throwable;
    }
    public void setException(Throwable e){
        _throwable = e;
        setErrors(e);
    }
    public boolean hasException(){
        return !(_throwable == null);
    }
    /**
     * Each element is prefixed by CRLF and rendered with toString, so string entries keep their
     * JSON quotes. For example, errors a and b give CRLF, quoted a, CRLF, quoted b, and an empty
     * array gives an empty string.
     */
    public String getErrorMessages(){
        Iterator<JsonElement> error = _errors.iterator();
        String msg = "";
        while (error.hasNext()) {
            msg += "\r\n" + error.next().toString();
        }

        return msg;
    }
    public int getErrorCode() {
        return _errorCode;
    }

    public void setErrorCode(int code) {
        _errorCode = code;
    }
    public String toJSON(){
        Gson json = new Gson();
        return json.toJson(this);
    }
}
