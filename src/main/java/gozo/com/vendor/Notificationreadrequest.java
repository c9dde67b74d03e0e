/*
 * Write-only holder for id and isRead; both start null and have no getters.
 */
package gozo.com.vendor;

public class Notificationreadrequest
{
    private Integer id = null;
    private Integer isRead = null;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }
}
