package com.cydetia.area7;

import com.cydetia.JobTest;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Throwaway: walks the commands of /tmp/a7walk.txt and prints each screen (deleted before the end). */
public class ZzWalkTest extends JobTest {
    void session(String email) {
        String token = server.state().login(email);
        com.google.gson.JsonObject v = server.state().vendorByEmail(email);
        com.cydetia.model.SessionManager session = new com.cydetia.model.SessionManager(device.app);
        session.setisGozoNow(stubserver.Js.integer(v, "vnd_is_gozonow", 0));
        session.createLoginSession(stubserver.Js.integer(v, "vnd_user_id", 0), stubserver.Js.integer(v, "vnd_id", 0), stubserver.Js.str(v, "vnd_name"),
                email, stubserver.Js.str(v, "vnd_phone"), token, stubserver.Js.str(v, "vnd_level"), stubserver.Js.str(v, "vnd_rating"), stubserver.Js.str(v, "vnd_code"));
        session.setVndTier(stubserver.Js.integer(v, "vnd_rel_tier", 0));
        session.commit();
        device.start();
        device.tap("tv_oksubmit");
    }

    @Test
    public void walk() throws Exception {
        server.setQuiet(false);
        final Thread main = Thread.currentThread();
        Thread dog = new Thread(() -> {
            try { Thread.sleep(Long.getLong("dog", 150) * 1000); } catch (InterruptedException e) { return; }
            System.out.println("WATCHDOG main stack:");
            for (StackTraceElement el : main.getStackTrace()) System.out.println("  at " + el);
            System.out.flush();
            Runtime.getRuntime().halt(3);
        });
        dog.setDaemon(true);
        dog.start();
        if (System.getenv("A7LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("walk", "/tmp/a7walk.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println(">>> " + line);
            try {
                if (line.startsWith("signin ")) signInToHome(line.substring(7).trim());
                else if (line.startsWith("session ")) session(line.substring(8).trim());
                else if (line.startsWith("gpush ")) {
                    String[] p = line.substring(6).trim().split(" ", 2);
                    String cmd = p[1] + " data=" + stubserver.routes.Area7Routes.pushData(server.state(), Integer.parseInt(p[0]), 101);
                    System.out.println(cmd);
                    device.push(cmd);
                }
                else if (line.startsWith("acv ")) {
                    android.widget.AutoCompleteTextView a = (android.widget.AutoCompleteTextView) device.find(line.substring(4).trim());
                    System.out.println("popup=" + a.isPopupShowing() + " count=" + (a.getAdapter() == null ? -1 : a.getAdapter().getCount()));
                    if (a.getAdapter() != null && a.getAdapter().getCount() > 0) System.out.println(a.getAdapter().getView(0, null, new android.widget.FrameLayout(device.app)));
                }
                else if (line.startsWith("touch ")) {
                    android.view.View v = device.find(line.substring(6).trim());
                    long t = android.os.SystemClock.uptimeMillis();
                    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
                    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
                    if (v instanceof android.widget.AutoCompleteTextView) {
                        android.widget.AutoCompleteTextView a = (android.widget.AutoCompleteTextView) v;
                        System.out.println("popup=" + a.isPopupShowing() + " count=" + a.getAdapter().getCount());
                        for (int i = 0; i < a.getAdapter().getCount(); i++) System.out.println("  item " + a.getAdapter().getItem(i) + " id=" + a.getAdapter().getItemId(i));
                    }
                    if (!line.contains("nosettle")) device.settle();
                }
                else if (line.startsWith("state ")) { String[] p = line.substring(6).trim().split(" "); System.out.println(server.state().where(p[0], p[1], p[2])); }
                else if (line.startsWith("sql ")) System.out.println(new com.cydetia.vendor.DTL.InboxDTL(device.app).getInboxData().size());
                else device.command(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
                e.printStackTrace(System.out);
            }
            System.out.println(device.screen());
        }
    }
}
