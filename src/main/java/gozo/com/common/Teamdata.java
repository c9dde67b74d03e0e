package gozo.com.common;

/**
 * Request body type named by a service interface; no caller reads or sets its fields.
 */
public class Teamdata {
}
