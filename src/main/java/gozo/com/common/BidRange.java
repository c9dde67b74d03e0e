package gozo.com.common;

import java.io.Serializable;

/**
 * One band of the bid range shown for a trip: label text, value and colour.
 */
public class BidRange implements Serializable {

    private String text;
    private String val;
    private String color;

    public void setText(String text) {
        this.text = text;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
