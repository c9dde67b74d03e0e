package gozo.com.booking;

/**
 * Multipart "data" part of the driver service's boost call; nothing reads or sets its fields.
 */
public class Boost {
}
