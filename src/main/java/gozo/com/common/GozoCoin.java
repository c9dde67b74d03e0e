package gozo.com.common;

import java.io.Serializable;

/**
 * Gozo coins: the request names the vendor's account (act_id); the reply carries the coin total,
 * and the coin list holds one entry per credit or debit.
 */
public class GozoCoin implements Serializable {

    private Integer act_id;
    private int totalCoin;
    private String type;
    private int value;
    private String desc;
    private String dateTime;
    private String entityId;
    private String entityType;

    public void setAct_id(Integer act_id) {
        this.act_id = act_id;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityType() {
        return entityType;
    }
}
