/*
 * Holds three nullable Integer flags in a serializable bean, each with a plain getter and setter
 * and no checks.
 */
package gozo.com.common;

import java.io.Serializable;

public class FastApprove implements Serializable{
    /**
     * These fields are package-private and stay null until set, so callers must check them before
     * unboxing.
     */
    Integer gnowFlag,urgentChannel,overlay;

    public Integer getOverlay() {
        return overlay;
    }

    public void setOverlay(Integer overlay) {
        this.overlay = overlay;
    }

    public Integer getGnowFlag() {
        return gnowFlag;
    }

    public void setGnowFlag(Integer gnowFlag) {
        this.gnowFlag = gnowFlag;
    }

    public Integer getUrgentChannel() {
        return urgentChannel;
    }

    public void setUrgentChannel(Integer urgentChannel) {
        this.urgentChannel = urgentChannel;
    }
}
