/*
 * Serializable request body with three string fields, code, scq_id and desc, behind plain
 * accessors.
 */
package gozo.com.vendor;

import java.io.Serializable;

public class Callmebackrequest implements Serializable
{
    /**
     * Package-private, so same-package code can read it without the getters.
     */
    String code;
    String scq_id;
    String desc;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getScq_id() {
        return scq_id;
    }

    public void setScq_id(String scq_id) {
        this.scq_id = scq_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
