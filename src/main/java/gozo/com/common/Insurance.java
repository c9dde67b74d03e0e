/*
 * Names an insurance document type and adds no members to Certificate.
 */
package gozo.com.common;

import java.io.Serializable;

public class Insurance extends Certificate implements Serializable {
}
