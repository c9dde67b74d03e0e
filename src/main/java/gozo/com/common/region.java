package gozo.com.common;

import java.io.Serializable;

/**
 * Field type in Booking; no caller reads or sets its fields.
 */
public class region implements Serializable {
}
