package gozo.com.common;

import java.io.Serializable;

/**
 * The device a request comes from. Same JSON names as the consumer sign-in Device
 * (version, osVersion, uniqueId, deviceName, token); osVersion is the SDK level here.
 */
public class Device implements Serializable {

    private String version;
    private Integer osVersion;
    private String uniqueId;
    private String deviceName;
    private String token;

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

    public void setToken(String token) {
        this.token = token;
    }
}
