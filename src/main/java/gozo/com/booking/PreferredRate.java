/*
 * Describes one preferred fare: the route as source and destination Locations, the cab category,
 * trip type, service tier, an amount and a validity date. rateType can be set but not read back
 * within this class. Every other field has both getter and setter, and none is checked.
 */
package gozo.com.booking;

import gozo.com.cab.CabCategory;
import gozo.com.place.Location;

import java.io.Serializable;

/**
 * A vendor's preferred rate for a city-to-city (rateType 1) or zone-to-zone (rateType 2) route.
 */
public class PreferredRate implements Serializable {

    private Integer rateType;
    /**
     * A Double wrapper, so it is null when unset rather than 0.
     */
    private Double amount;
    /**
     * An Integer tier, kept apart from cabCategory.
     */
    private Integer serviceTier;
    private Location source;
    private Location destination;
    private CabCategory cabCategory;
    private TripType tripType;
    /**
     * A single date string; no range or format is checked here.
     */
    private String validDate;

    public void setRateType(Integer rateType) {
        this.rateType = rateType;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getServiceTier() {
        return serviceTier;
    }

    public void setServiceTier(Integer serviceTier) {
        this.serviceTier = serviceTier;
    }

    public Location getSource() {
        return source;
    }

    public void setSource(Location source) {
        this.source = source;
    }

    public Location getDestination() {
        return destination;
    }

    public void setDestination(Location destination) {
        this.destination = destination;
    }

    public CabCategory getCabCategory() {
        return cabCategory;
    }

    public void setCabCategory(CabCategory cabCategory) {
        this.cabCategory = cabCategory;
    }

    public TripType getTripType() {
        return tripType;
    }

    public void setTripType(TripType tripType) {
        this.tripType = tripType;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
