package com.cydetia.area2;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Throwaway (area 2 helper): walks the commands of /tmp/a2walk.txt and prints each screen. Deleted before hand-over. */
public class ZzWalk extends Area2Screens {
    @Test
    public void walk() throws Exception {
        if (System.getenv("A2LOG") != null || Files.exists(Paths.get("/tmp/a2log"))) org.robolectric.shadows.ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get("/tmp/a2walk.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println(">>> " + line);
            try {
                if (line.startsWith("as ")) startSignedIn(line.substring(3).trim());
                else if (line.startsWith("taprow ")) { String[] a = line.substring(7).split("[|]"); inRow(a[0], a[1]).performClick(); device.settle(); }
                else if (line.startsWith("touch ")) touch(line.substring(6).trim());
                else if (line.startsWith("griditem ")) { android.widget.GridView g = (android.widget.GridView) device.find(line.substring(9).trim()); g.performItemClick(g.getChildAt(0), 0, 0); device.settle(); }
                else if (line.startsWith("pageloads")) System.out.println(pageLoads("webpage_wvLinkOpening"));
                else if (line.equals("start")) device.start();
                else device.command(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
            System.out.println(device.screen());
        }
    }
}
