package com.cydetia.area3;

import com.cydetia.activity.booking.newtrips.NewAllTripActivity;

import org.junit.Test;

public class ScratchTest extends Area3Screens {
    static void log(String s) {
        try (java.io.FileWriter w = new java.io.FileWriter("/tmp/a3/scratch.log", true)) { w.write(s + "\n"); } catch (Exception e) { }
    }
    @Test
    public void walk() {
        log("start");
        open(NewAllTripActivity.class);
        log("opened");
        device.find("rb_quoted_booking").performClick();
        log("clicked");
        device.settle();
        log("settled " + device.screen().replaceAll("(?s).*rb_quoted", ""));
    }
}
