/*
 * Carries a notification id, a read flag and a batch id. Outside this package, id and isRead can
 * be set but not read back.
 */
package gozo.com.common;

public class Notificationreadrequest {


    private Integer id = null;
    private Integer  isRead = null;

    private String batchId;

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public  void setId(Integer id) {
        this.id = id;
    }

    public  void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }


}
