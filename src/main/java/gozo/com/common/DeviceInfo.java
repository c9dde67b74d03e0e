/*
 * Holds the device details attached to a trip event. It has setters only, so callers fill it and
 * nothing in this class reads the values back.
 */
package gozo.com.common;

import java.io.Serializable;

/**
 * The device that logged a trip event (Event.device).
 */
public class DeviceInfo implements Serializable {

    /**
     * Strings stay null until set, while osVersion and type default to 0.
     */
    private String version;
    private int osVersion;
    private String uniqueId;
    private String deviceName;
    private int type;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
