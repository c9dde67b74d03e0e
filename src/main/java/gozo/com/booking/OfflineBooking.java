package gozo.com.booking;

import java.io.Serializable;

/**
 * Type of JSONArrayParser.offLineData; nothing reads or sets its fields.
 */
public class OfflineBooking implements Serializable {
}
