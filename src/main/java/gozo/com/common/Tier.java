package gozo.com.common;

/**
 * A service tier picked in the new-booking filter.
 */
public class Tier {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
