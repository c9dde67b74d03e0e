/*
 * Models one vehicle: identity and description fields, capacities, two category references, the
 * owner, status flags and the papers uploaded for it. Identity, description, owner, ownership and
 * the document fields can be set. Capacity, tier, type, the approval-style flags, verify_check and
 * instructions have getters only, so within this class they are only read. Each certificate has
 * its own typed field, and license plate images are a list kept apart from them.
 */
package gozo.com.cab;

import gozo.com.common.CommercialPermit;
import gozo.com.common.Document1;
import gozo.com.common.Documents;
import gozo.com.common.FitnessCertificate;
import gozo.com.common.Insurance;
import gozo.com.common.PUCCertificate;
import gozo.com.common.Person;
import gozo.com.common.RegistrationCertificate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A vendor's cab (vehicle). Travels in intents, so it and everything it holds is Serializable.
 * Flags read as int are plain ints and read 0 when the server leaves them out.
 */
public class Cab implements Serializable {

    private Integer id;
    private String number;
    private String model;
    private String color;
    /**
     * year is a String, not a number, so no range is checked.
     */
    private String year;
    private String type;
    private String tier;
    private String cabTypeTier;
    /**
     * Capacities are Integer wrappers and stay null when absent, unlike the int flags below.
     */
    private Integer seatingCapacity;
    private Integer bagCapacity;
    private Integer bigBagCapaCity;
    /**
     * These are two separate CabCategory references: category has a setter, while cabCategory is
     * only read. A value stored in one is not seen through the other's getter.
     */
    private CabCategory category;
    private CabCategory cabCategory;
    private Person owner;
    /**
     * isOwned is an Integer with a setter, unlike the int flags, so it can be null.
     */
    private Integer isOwned;
    private int hasCNG;
    private int roofTop;
    private String untilDate;
    /**
     * These flags have getters but no setters, so they keep whatever the object was built with, or
     * 0 if nothing set them.
     */
    private int isApproved;
    private int isApplicable;
    private int isAvailable;
    private int isLinked;
    private int isLOURequired;
    private int documentUpload;
    /**
     * A read-only Integer that may be null; unboxing it into an int would throw
     * NullPointerException.
     */
    private Integer verify_check;
    /**
     * The getter returns this list itself, not a copy, so a caller that changes it changes the
     * cab's list.
     */
    private List<String> instructions;
    private Documents documents;
    /**
     * Declared as ArrayList rather than List, so the setter needs an ArrayList, and the getter
     * hands back the stored list itself.
     */
    private ArrayList<Document1> licensePlate;
    /**
     * Each paper has its own field and setter; setting one leaves the others unchanged.
     */
    private RegistrationCertificate registrationCertificate;
    private CommercialPermit commercialPermit;
    private FitnessCertificate fitnessCertificate;
    private Insurance insurance;
    private PUCCertificate pucCertificate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getType() {
        return type;
    }

    public String getTier() {
        return tier;
    }

    public String getCabTypeTier() {
        return cabTypeTier;
    }

    public Integer getSeatingCapacity() {
        return seatingCapacity;
    }

    public Integer getBagCapacity() {
        return bagCapacity;
    }

    public Integer getBigBagCapaCity() {
        return bigBagCapaCity;
    }

    public CabCategory getCategory() {
        return category;
    }

    public void setCategory(CabCategory category) {
        this.category = category;
    }

    public CabCategory getCabCategory() {
        return cabCategory;
    }

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public Integer getIsOwned() {
        return isOwned;
    }

    public void setIsOwned(Integer isOwned) {
        this.isOwned = isOwned;
    }

    public int getHasCNG() {
        return hasCNG;
    }

    public void setHasCNG(int hasCNG) {
        this.hasCNG = hasCNG;
    }

    public int getRoofTop() {
        return roofTop;
    }

    public void setRoofTop(int roofTop) {
        this.roofTop = roofTop;
    }

    public String getUntilDate() {
        return untilDate;
    }

    public void setUntilDate(String untilDate) {
        this.untilDate = untilDate;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public int getIsApplicable() {
        return isApplicable;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public int getIsLinked() {
        return isLinked;
    }

    public int getIsLOURequired() {
        return isLOURequired;
    }

    public int getDocumentUpload() {
        return documentUpload;
    }

    public Integer getVerify_check() {
        return verify_check;
    }

    public List<String> getInstructions() {
        return instructions;
    }

    public Documents getDocuments() {
        return documents;
    }

    public void setDocuments(Documents documents) {
        this.documents = documents;
    }

    public ArrayList<Document1> getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(ArrayList<Document1> licensePlate) {
        this.licensePlate = licensePlate;
    }

    public RegistrationCertificate getRegistrationCertificate() {
        return registrationCertificate;
    }

    public void setRegistrationCertificate(RegistrationCertificate registrationCertificate) {
        this.registrationCertificate = registrationCertificate;
    }

    public CommercialPermit getCommercialPermit() {
        return commercialPermit;
    }

    public void setCommercialPermit(CommercialPermit commercialPermit) {
        this.commercialPermit = commercialPermit;
    }

    public FitnessCertificate getFitnessCertificate() {
        return fitnessCertificate;
    }

    public void setFitnessCertificate(FitnessCertificate fitnessCertificate) {
        this.fitnessCertificate = fitnessCertificate;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(Insurance insurance) {
        this.insurance = insurance;
    }

    public PUCCertificate getPucCertificate() {
        return pucCertificate;
    }

    public void setPucCertificate(PUCCertificate pucCertificate) {
        this.pucCertificate = pucCertificate;
    }
}
