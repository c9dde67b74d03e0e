package gozo.com.common;

/**
 * Request body that deletes one inbox notification.
 */
public class Notificationitemdelrequest {

    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
