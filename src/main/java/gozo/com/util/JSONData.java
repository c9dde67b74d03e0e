package gozo.com.util;

import java.io.Serializable;

/**
 * Same envelope as JSONArrayParser: "data" holds the paged list (JsonDTO).
 */
public class JSONData<T> extends JSONArrayParser<T> implements Serializable {
}
