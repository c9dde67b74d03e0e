package gozo.common.booking;

/**
 * A city picked for a booking, as BookingCityHandler keeps them; no caller reads its fields.
 */
public class BookingPoints {
}
