package com.cydetia.area3;

import com.cydetia.activity.booking.newtrips.NewAllTripActivity;

import org.junit.Test;

public class ScratchTest extends Area3Screens {
    @Test
    public void walk() {
        open(NewAllTripActivity.class);
        server.setQuiet(false);
        tapIn("422", "ll_parent");
        device.waitMore();
        tap("swipeButtonAccept");
        System.out.println("SCREEN1 " + device.screen().replaceAll("(?s)window:.*", ""));
        tap("Yes");
        System.out.println("SCREEN2 " + device.screen().replaceAll("(?s)window:.*", ""));
        device.waitMore();
        System.out.println("SCREEN3 " + device.screen().replaceAll("(?s)window:.*", ""));
        tap("btn_Ok");
        device.waitMore();
        System.out.println("SCREEN4 " + device.screen().replaceAll("(?s)window:.*", ""));
    }
}
