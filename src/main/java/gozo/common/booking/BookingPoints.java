package gozo.common.booking;

import java.io.Serializable;

/**
 * A city picked for a booking, as BookingCityHandler keeps them; no caller reads its fields.
 */
public class BookingPoints implements Serializable {
}
