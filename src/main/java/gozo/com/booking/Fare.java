/*
 * Holds the money side of a booking as a serializable bean of amounts, rates and inclusion flags,
 * where every member is a stored field with a plain getter and setter. No method computes one
 * value from another, so totals, taxes, dues and minimum payments are only as consistent as
 * whoever set them. Amounts are mostly Double, while the coin count, the inclusion flags and some
 * charges are Integer, and any of them can be null.
 */
package gozo.com.booking;

import java.io.Serializable;

public class Fare implements Serializable {

    /**
     * This field starts with a capital letter, unlike its siblings, and is separate from
     * totalAmount. Nothing here keeps the two in step.
     */
    private Double Amount;
    Double baseFare;
    Double driverAllowance;
    Double stateTax;
    Double tollTax;
    Double discount;
    Double extraPerKmRate;
    Double customerPaid;
    Double dueAmount;
    /**
     * The coin count is an Integer, unlike the Double money fields, so mixing it with them needs a
     * conversion.
     */
    Integer gozoCoins;
    Double totalAmount;
    Double gst;
    Double minPay;
    /**
     * The Included fields are boxed Integer flags left null until set. They are separate from the
     * tollIncluded and stateTaxIncluded fields on Booking.
     */
    Integer nightDropIncluded;
    Integer nightPickupIncluded;
    Integer tollIncluded;
    Integer stateTaxIncluded;
    /**
     * gstRate and gst are stored separately, and nothing multiplies the rate into the amount, so
     * both must be set to agree.
     */
    Double gstRate;
    Double minPayPercent;
    private Integer extraTimeCap;
    private Integer extraPerMinRate;
    /**
     * additionalCharge and vendorAmount are Integer here but Long on Booking, so values copied
     * across need a conversion.
     */
    private Integer additionalCharge;
    private Integer vendorAmount;
    String additional_charge_remark;
    Integer parkingIncluded;

    public Integer getAdditionalCharge() {
        return additionalCharge;
    }

    public void setAdditionalCharge(Integer additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

    public Integer getExtraTimeCap() {
        return extraTimeCap;
    }

    public void setExtraTimeCap(Integer extraTimeCap) {
        this.extraTimeCap = extraTimeCap;
    }

    public Integer getExtraPerMinRate() {
        return extraPerMinRate;
    }

    public void setExtraPerMinRate(Integer extraPerMinRate) {
        this.extraPerMinRate = extraPerMinRate;
    }


    public Integer getParkingIncluded() {
        return parkingIncluded;
    }

    public void setParkingIncluded(Integer parkingIncluded) {
        this.parkingIncluded = parkingIncluded;
    }

    public Integer getVendorAmount() {
        return vendorAmount;
    }

    public void setVendorAmount(Integer vendorAmount) {
        this.vendorAmount = vendorAmount;
    }

    public Double getAmount() {
        return Amount;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment already targets
     * the field without this.
     */
    public void setAmount(Double amount) {
        Amount = amount;
    }

    public Double getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(Double baseFare) {
        this.baseFare = baseFare;
    }

    public Double getDriverAllowance() {
        return driverAllowance;
    }

    public void setDriverAllowance(Double driverAllowance) {
        this.driverAllowance = driverAllowance;
    }

    public Double getGst() {
        return gst;
    }

    public Double getGstRate() {
        return gstRate;
    }

    public void setGstRate(Double gstRate) {
        this.gstRate = gstRate;
    }

    public void setGst(Double gst) {
        this.gst = gst;
    }

    public Integer getTollIncluded() {
        return tollIncluded;
    }

    public void setTollIncluded(Integer tollIncluded) {
        this.tollIncluded = tollIncluded;
    }

    public Integer getStateTaxIncluded() {
        return stateTaxIncluded;
    }

    public void setStateTaxIncluded(Integer stateTaxIncluded) {
        this.stateTaxIncluded = stateTaxIncluded;
    }

    public Double getStateTax() {
        return stateTax;
    }

    public void setStateTax(Double stateTax) {
        this.stateTax = stateTax;
    }

    public Double getTollTax() {
        return tollTax;
    }

    public void setTollTax(Double tollTax) {
        this.tollTax = tollTax;
    }

    public Integer getNightPickupIncluded() {
        return nightPickupIncluded;
    }

    public void setNightPickupIncluded(Integer nightPickupIncluded) {
        this.nightPickupIncluded = nightPickupIncluded;
    }

    public Integer getNightDropIncluded() {
        return nightDropIncluded;
    }

    public void setNightDropIncluded(Integer nightDropIncluded) {
        this.nightDropIncluded = nightDropIncluded;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getExtraPerKmRate() {
        return extraPerKmRate;
    }

    public void setExtraPerKmRate(Double extraPerKmRate) {
        this.extraPerKmRate = extraPerKmRate;
    }

    public Double getCustomerPaid() {
        return customerPaid;
    }

    public void setCustomerPaid(Double customerPaid) {
        this.customerPaid = customerPaid;
    }

    public Double getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(Double dueAmount) {
        this.dueAmount = dueAmount;
    }

    /**
     * This returns the stored total as set. It is not summed from baseFare, the taxes, discount or
     * gst.
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getGozoCoins() {
        return gozoCoins;
    }

    public void setGozoCoins(Integer gozoCoins) {
        this.gozoCoins = gozoCoins;
    }

    public Double getMinPay() {
        return minPay;
    }

    public void setMinPay(Double minPay) {
        this.minPay = minPay;
    }

    /**
     * minPay and minPayPercent are independent fields. Setting the percent does not recompute
     * minPay from any total.
     */
    public Double getMinPayPercent() {
        return minPayPercent;
    }

    public void setMinPayPercent(Double minPayPercent) {
        this.minPayPercent = minPayPercent;
    }

    public String getAdditional_charge_remark() {
        return additional_charge_remark;
    }

    public void setAdditional_charge_remark(String additional_charge_remark) {
        this.additional_charge_remark = additional_charge_remark;
    }
}
