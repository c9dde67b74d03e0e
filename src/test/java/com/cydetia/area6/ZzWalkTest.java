package com.cydetia.area6;

import org.junit.Test;

/** Throwaway walk (deleted before the end). */
public class ZzWalkTest extends Area6Screens {
    @Test
    public void walk() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String token = server.state().login(RAVI);
        new com.cydetia.model.SessionManager(device.app).createLoginSession(501, 101, "Ravi Travels", RAVI, "9876500001", token, "Ravi Deshmukh", "4.6", "VND101");
        device.start();
        System.out.println("WALK1 " + device.screen());
        for (String c : System.getProperty("walk", "").split(";")) {
            if (c.trim().isEmpty()) continue;
            try {
                device.command(c);
            } catch (RuntimeException e) {
                System.out.println("WALKERR " + e);
            }
            System.out.println("WALK> " + c + "\n" + device.screen());
        }
    }
}
