/*
 * Keeps per-trip route and completion-date history keyed by trip id, plus a set of trips seen with
 * more than one route. Routes and dates live in two separate tables of BcbRT entries, so the same
 * id can map to different objects in each, and the round flag lives in a third table.
 */
package com.cydetia.utils;

import com.galrarel.lib.components.GLogger;

import java.util.Hashtable;

public class BcbData {

    private Hashtable<String, BcbRT> oBcdRtable = new Hashtable<String, BcbRT>();
    private Hashtable<String, BcbRT> oBcdTriptable = new Hashtable<>();
    private String tripId = null;
    private Hashtable<String, String> totalTrip = new Hashtable<>();
    private Hashtable<String, String> routsData = new Hashtable<>();


    /**
     * Records a route for the trip; a known trip with a differing route is marked as round.
     *
     * @param strTripId
     * @param routs
     */
    public void setBcbRT(String strTripId, String routs) {
        BcbRT oTripRT;
        if (!routs.equalsIgnoreCase("")) {
            if (!oBcdRtable.containsKey(strTripId)) {

                oTripRT = new BcbRT();
                oTripRT.setRt(routs);
                oBcdRtable.put(strTripId, oTripRT);

            } else if (!oBcdRtable.get(strTripId).getRt().toLowerCase().endsWith(":" + routs.toLowerCase())) {
                oTripRT = oBcdRtable.get(strTripId);

                totalTrip.put(strTripId, "round");
                oTripRT.setRt(routs);

            } else {
                oTripRT = new BcbRT();
                oTripRT.setRt(routs);
                oBcdRtable.put(strTripId, oTripRT);
            }

        }
    }

    /**
     * True once setBcbRT has seen two different consecutive routes for this id; the flag outlives
     * cleardata.
     */
    public boolean isRound(String strTripId) {
        if (totalTrip.containsKey(strTripId))
            return true;
        else
            return false;
    }

    public BcbRT getBcbRT(String strTripId) {

        return oBcdRtable.get(strTripId);
    }

    /**
     * Set the Trip Id Table & date of trip completed
     *
     * @param strTripId
     * @param date
     */
    public void setoBcdTriptable(String strTripId, String date) {
        BcbRT oTripRT;
        if (!oBcdTriptable.containsKey(strTripId)) {

            oTripRT = new BcbRT();
            oTripRT.setTripComplete(date);
            oBcdTriptable.put(strTripId, oTripRT);

        } else {
            oBcdTriptable.get(strTripId).setTripComplete(date);
        }
    }

    public BcbRT getBcbdTriptable(String strTripId) {
        return oBcdTriptable.get(strTripId);
    }

    /**
     * Clears only the route table; the completion dates and round flags stay.
     */
    public void cleardata() {
        try {
            if (!oBcdRtable.isEmpty())
                if (oBcdRtable != null)
                    oBcdRtable.clear();

        } catch (Exception e) {
            GLogger.error(e);
        }
    }
}
