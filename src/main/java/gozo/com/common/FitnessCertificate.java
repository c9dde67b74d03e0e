/*
 * Names a fitness certificate type and adds no members to Certificate.
 */
package gozo.com.common;

import java.io.Serializable;

public class FitnessCertificate extends Certificate implements Serializable {
}
