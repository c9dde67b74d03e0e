/*
 * Declares an empty public class with no fields or methods.
 */
package gozo.com.common;

public class Profile {}
