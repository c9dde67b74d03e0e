package gozo.com.common;

import java.io.Serializable;

/**
 * Shape shared by the vehicle certificates (CommercialPermit, FitnessCertificate, Insurance,
 * PUCCertificate): one document image and its expiry date.
 */
public class Certificate implements Serializable {

    private Document1 document;
    private Value expiryDate;

    public Document1 getDocument() {
        return document;
    }

    public void setDocument(Document1 document) {
        this.document = document;
    }

    public Value getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Value expiryDate) {
        this.expiryDate = expiryDate;
    }
}
