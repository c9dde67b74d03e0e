package gozo.com.cab;

import java.io.Serializable;

/**
 * A Gozo Boost package sent to the vendor. The selected one travels between screens in an intent
 * and goes back to the server with description and receiveDate set.
 */
public class Package implements Serializable {

    private String type;
    private String trackingNumber;
    private String packageCount;
    private String description;
    private String receiveDate;

    public String getType() {
        return type;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public String getPackageCount() {
        return packageCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }
}
