package gozo.com.place;

import java.io.Serializable;

/**
 * Field type of Location.googlePlace; no caller reads its fields.
 */
public class GooglePlace implements Serializable {
}
