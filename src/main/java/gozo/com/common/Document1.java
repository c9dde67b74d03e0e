package gozo.com.common;

import java.io.Serializable;

/**
 * One image of a vehicle document (licence plate, registration certificate, permits), typed by
 * the document type code; isRequired says whether the server still needs it.
 */
public class Document1 implements Serializable {

    private int type;
    private String frontPath;
    private String checksum;
    private boolean isRequired;

    public void setType(int type) {
        this.type = type;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean isRequired() {
        return isRequired;
    }
}
