package gozo.com.util;

import java.io.Serializable;

/**
 * Reply envelope whose "data" is a single object: {"success", "message", "errors", "data"}.
 */
public class DataParser<T> extends Parser implements Serializable {

    private T data;

    public T getData() {
        return data;
    }
}
