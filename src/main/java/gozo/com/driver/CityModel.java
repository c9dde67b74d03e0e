/*
 * Wraps a list of cities with a success flag, message, error code and error list in the shape of a
 * JSON response. Gson annotations map each field to its key. Errors can be set directly, from a
 * string or from a throwable, and setException stores the throwable and also replaces the error
 * list with its message. getErrorMessages joins the error list into one string, and toJSON writes
 * the whole object out with Gson.
 */
package gozo.com.driver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import gozo.com.place.City;

import java.util.ArrayList;
import java.util.Iterator;

public class CityModel<T> {
    @SerializedName("data")
    private ArrayList<City> _data = new ArrayList<City>();

    @SerializedName("success")
    private Boolean _success = false;

    @SerializedName("message")
    private String _message = "";

    @SerializedName("errorCode")
    private int _errorCode = 0;

    private Throwable _throwable = null;

    @SerializedName("errors")
    private JsonArray _errors = new JsonArray();

    public CityModel() {

    }

    /**
     * The type parameter is used only here. The argument is cast to ArrayList at runtime, so any
     * other type throws ClassCastException.
     */
    public CityModel(T data) {
        _data = (ArrayList<City>)data;
    }

    public ArrayList<City> get_data() {
        return _data;
    }

    public void set_data(ArrayList<City> _data) {
        this._data = _data;
    }

    /**
     * Stores the flag, then returns the value just stored.
     */
    public Boolean isSuccess(Boolean value) {
        _success = value;
        return isSuccess();
    }
    public Boolean isSuccess() {
        return _success;
    }

    public String getMessage()  { return _message; }
    public void setMessage(String value) { _message = value; }

    public JsonArray getErrors() { return _errors; }
    public void setErrors(JsonArray errors) {
        this._errors = errors;
    }
    public void setErrors(Throwable value) { setErrors(value.getMessage()); }
    /**
     * Replaces any existing errors with a one-element array instead of appending to them.
     */
    public void setErrors(String value) {
        JsonArray errors = new JsonArray();
        errors.add(value);
        this._errors = errors;
    }

    public Throwable getException() { return _throwable; }
    public void setException(Throwable value) { _throwable = value; setErrors(value); }
    public boolean hasException() { return _throwable!=null; }

    /**
     * Prefixes each element with CRLF and uses its JSON text, so string errors keep their quotes.
     * For errors a and b the result is CRLF, "a" in quotes, CRLF, "b" in quotes. An empty list
     * gives an empty string.
     */
    public String getErrorMessages() {
        Iterator<JsonElement> iterator = _errors.iterator();
        String response = "";
        while (iterator.hasNext()) {
            response += "\r\n" +  iterator.next().toString();
        }

        return response;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public void setErrorCode(int _errorCode) {
        this._errorCode = _errorCode;
    }

    public String toJSON() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


}
