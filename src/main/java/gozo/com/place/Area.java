package gozo.com.place;

/**
 * An area (city, zone or state) a destination note can be written for.
 */
public class Area {

    private Integer areaID;
    private String areaName;

    public Integer getAreaID() {
        return areaID;
    }

    public void setAreaID(Integer areaID) {
        this.areaID = areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
