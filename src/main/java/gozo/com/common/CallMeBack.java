package gozo.com.common;

import java.io.Serializable;

/**
 * A call-me-back (service request) the vendor raises, and the server's answer about it: the
 * follow-up id, the waiting time in minutes, whether a follow-up is new or still active.
 * scq_id is the queue a new request goes to; scqId names an existing follow-up to cancel.
 */
public class CallMeBack implements Serializable {

    private Phone phone;
    private Integer scq_id;
    private Integer scqId;
    private Integer scqType;
    private String desc;
    private Integer isfollowup;
    private String ref_id;
    private String followupId;
    private String waitTime;
    private boolean newFollowup;
    private int active;

    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    public void setScq_id(Integer scq_id) {
        this.scq_id = scq_id;
    }

    public void setScqId(Integer scqId) {
        this.scqId = scqId;
    }

    public void setScqType(Integer scqType) {
        this.scqType = scqType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsfollowup(Integer isfollowup) {
        this.isfollowup = isfollowup;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public String getFollowupId() {
        return followupId;
    }

    public void setFollowupId(String followupId) {
        this.followupId = followupId;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public boolean getNewFollowup() {
        return newFollowup;
    }

    public int getActive() {
        return active;
    }
}
