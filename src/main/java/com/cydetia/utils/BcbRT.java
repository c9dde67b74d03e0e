/*
 * Accumulates two text logs per trip. Each setter appends its value with a leading separator (":"
 * for routes, "," for completion dates), and each getter returns everything appended so far, so
 * ":A:B" means routes A then B.
 */
package com.cydetia.utils;

public class BcbRT {
    private int i = -1;
    private int j = -1;
    private StringBuffer rt =new StringBuffer();
    private StringBuffer completeDate =new StringBuffer();

    public void setRt(String rt) {
        if(i<=0) {
            this.rt.append(":" + rt);
        }else {

            this.rt.append(":"+rt);
        }
    }
    public String getRt() {

        return rt.toString();
    }
    public void setTripComplete(String date) {
        if(i<=0) {
            this.completeDate.append(","+date);
        }else {

            this.completeDate.append(","+date);
        }
    }
    public String getTripComplete() {

        return completeDate.toString();
    }
}
