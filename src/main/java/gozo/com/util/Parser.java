package gozo.com.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Common part of the server's reply envelopes: "success", "message" and "errors" (a list of
 * strings). Gson fills the fields directly.
 */
public class Parser implements Serializable {

    private boolean success;
    private String message;
    private ArrayList<String> errors;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }
}
