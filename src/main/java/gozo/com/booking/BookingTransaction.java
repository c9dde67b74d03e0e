/*
 * Holds the money figures for one trip event: cash collected, extra distance and its charge, extra
 * state and toll tax, and parking. The fields are plain getters and setters with no checks.
 * Wrapper types let any figure stay null when it is not given.
 */
package gozo.com.booking;

import java.io.Serializable;

/**
 * Money part of a trip event (Event.transaction).
 */
public class BookingTransaction implements Serializable {

    /**
     * Double, so fractional amounts are kept; null means not recorded, which is different from
     * zero.
     */
    private Double amountCollected;
    /**
     * additionalAmount and its remark have getters but no setters, so code in this class only
     * reads them back.
     */
    private Integer additionalAmount;
    private String additionalAmountRemark;
    private Integer extraKm;
    /**
     * This is the charge for extraKm; nothing here computes it from the distance.
     */
    private Double extraKmCharge;
    /**
     * Taxes and parking are whole Integer amounts, unlike the two Double fields.
     */
    private Integer extraStateTax;
    private Integer extraTollTax;
    private Integer parkingCharge;

    public Double getAmountCollected() {
        return amountCollected;
    }

    public void setAmountCollected(Double amountCollected) {
        this.amountCollected = amountCollected;
    }

    public Integer getAdditionalAmount() {
        return additionalAmount;
    }

    public String getAdditionalAmountRemark() {
        return additionalAmountRemark;
    }

    public Integer getExtraKm() {
        return extraKm;
    }

    public void setExtraKm(Integer extraKm) {
        this.extraKm = extraKm;
    }

    public Double getExtraKmCharge() {
        return extraKmCharge;
    }

    public void setExtraKmCharge(Double extraKmCharge) {
        this.extraKmCharge = extraKmCharge;
    }

    public Integer getExtraStateTax() {
        return extraStateTax;
    }

    public void setExtraStateTax(Integer extraStateTax) {
        this.extraStateTax = extraStateTax;
    }

    public Integer getExtraTollTax() {
        return extraTollTax;
    }

    public void setExtraTollTax(Integer extraTollTax) {
        this.extraTollTax = extraTollTax;
    }

    public Integer getParkingCharge() {
        return parkingCharge;
    }

    public void setParkingCharge(Integer parkingCharge) {
        this.parkingCharge = parkingCharge;
    }
}
