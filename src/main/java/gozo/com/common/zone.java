package gozo.com.common;

import java.io.Serializable;

/**
 * A service zone. The zone search sends qry and lists matching zones back; a picked zone travels
 * back to the caller in an intent.
 */
public class zone implements Serializable {

    private Integer id;
    private String name;
    private String qry;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setQry(String qry) {
        this.qry = qry;
    }
}
