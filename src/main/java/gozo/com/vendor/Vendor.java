package gozo.com.vendor;

import gozo.com.common.Device;
import gozo.com.common.Phone;

import java.io.Serializable;

/**
 * The vendor: its firm type and service tier as the server reports them, and the account-linking
 * request (email, phone, the OTP typed in, the device).
 */
public class Vendor implements Serializable {

    private String firmType;
    private String tier;
    private String email;
    private Phone primaryContact;
    private String userotp;
    private Device device;

    public String getFirmType() {
        return firmType;
    }

    public String getTier() {
        return tier;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPrimaryContact(Phone primaryContact) {
        this.primaryContact = primaryContact;
    }

    public void setUserotp(String userotp) {
        this.userotp = userotp;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
