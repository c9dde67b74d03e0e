/*
 * Holds a single message string that can be read but not set here.
 */
package gozo.com.util;

public class Message {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
