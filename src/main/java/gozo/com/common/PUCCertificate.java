/*
 * Names the PUC certificate type and adds no members to Certificate.
 */
package gozo.com.common;

import java.io.Serializable;

public class PUCCertificate extends Certificate implements Serializable {
}
