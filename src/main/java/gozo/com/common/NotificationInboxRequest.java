package gozo.com.common;

/**
 * Request body of the notification inbox call.
 */
public class NotificationInboxRequest {

    private int id;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
