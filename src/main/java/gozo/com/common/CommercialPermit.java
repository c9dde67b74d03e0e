/*
 * A Certificate subtype that adds no fields, so it takes its document and expiry date from the
 * parent.
 */
package gozo.com.common;

import java.io.Serializable;

public class CommercialPermit extends Certificate implements Serializable {
}
