/*
 * Groups the documents of one vendor, driver or vehicle, with one field for each kind of document,
 * each holding a Document that may be null when that kind is absent. Most kinds have a getter and
 * a setter. policeVerificationCertificate and the three upload status strings have getters only,
 * so this class offers no way to change them after the object is filled. A getter hands back the
 * same Document the setter stored, so edits made through it show here.
 */
package gozo.com.common;

import java.io.Serializable;

/**
 * The documents of a vendor, driver or vehicle, one Document per kind, plus the upload status
 * strings the vendor info reply carries.
 */
public class Documents implements Serializable {

    private Document aadhar;
    private Document voter;
    private Document pan;
    /**
     * Separate from frontLicense and rearLicense, so a licence can sit here as one entry or as two
     * sides in those fields. A reader must check both places.
     */
    private Document licence;
    private Document frontLicense;
    private Document rearLicense;
    private Document policeVerificationCertificate;
    private Document registrationCertificate;
    private Document insurance;
    private Document fitnessCertificate;
    private Document pollutionUnderControl;
    private Document commercialPermits;
    /**
     * The upload states are plain text, not flags or codes, so compare them as strings. Each one
     * is null when the reply leaves it out.
     */
    private String vendorDocumentUpload;
    private String driverDocumentUpload;
    private String vehicleDocumentUpload;

    public Document getAadhar() {
        return aadhar;
    }

    public void setAadhar(Document aadhar) {
        this.aadhar = aadhar;
    }

    public Document getVoter() {
        return voter;
    }

    public void setVoter(Document voter) {
        this.voter = voter;
    }

    public Document getPan() {
        return pan;
    }

    public void setPan(Document pan) {
        this.pan = pan;
    }

    public Document getLicence() {
        return licence;
    }

    public void setLicence(Document licence) {
        this.licence = licence;
    }

    public Document getFrontLicense() {
        return frontLicense;
    }

    public void setFrontLicense(Document frontLicense) {
        this.frontLicense = frontLicense;
    }

    public Document getRearLicense() {
        return rearLicense;
    }

    public void setRearLicense(Document rearLicense) {
        this.rearLicense = rearLicense;
    }

    public Document getPoliceVerificationCertificate() {
        return policeVerificationCertificate;
    }

    /**
     * Unlike the fields above it, policeVerificationCertificate has no setter in this class.
     */
    public Document getRegistrationCertificate() {
        return registrationCertificate;
    }

    public void setRegistrationCertificate(Document registrationCertificate) {
        this.registrationCertificate = registrationCertificate;
    }

    public Document getInsurance() {
        return insurance;
    }

    public void setInsurance(Document insurance) {
        this.insurance = insurance;
    }

    public Document getFitnessCertificate() {
        return fitnessCertificate;
    }

    public void setFitnessCertificate(Document fitnessCertificate) {
        this.fitnessCertificate = fitnessCertificate;
    }

    public Document getPollutionUnderControl() {
        return pollutionUnderControl;
    }

    public void setPollutionUnderControl(Document pollutionUnderControl) {
        this.pollutionUnderControl = pollutionUnderControl;
    }

    public Document getCommercialPermits() {
        return commercialPermits;
    }

    public void setCommercialPermits(Document commercialPermits) {
        this.commercialPermits = commercialPermits;
    }

    public String getVendorDocumentUpload() {
        return vendorDocumentUpload;
    }

    public String getDriverDocumentUpload() {
        return driverDocumentUpload;
    }

    public String getVehicleDocumentUpload() {
        return vehicleDocumentUpload;
    }
}
