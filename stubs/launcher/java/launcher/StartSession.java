package launcher;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import stubserver.StubServer;

/**
 * The start: the stub API server, then the app on the device, then one command per line from
 * standard input until quit or its end. Run by {@link Main}; not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSession {
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(port());
        try {
            Device device = new Device(System.out, !Boolean.getBoolean("launcher.fresh"));
            device.server = server;
            run(device, device::start);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.equals("quit")) break;
                String command = line;
                run(device, () -> device.command(command));
            }
        } finally {
            server.stop();
        }
    }

    /** The port of the manifest's hostName meta-data (127.0.0.1:8765), where the app looks for its server. */
    static int port() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String host = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("hostName");
        return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
    }

    /** Runs a step; what the app throws is printed, as a crash would show, and the session goes on. */
    static void run(Device device, Runnable step) {
        try {
            step.run();
        } catch (Throwable e) {
            System.out.println("error: " + e);
            for (Throwable c = e.getCause(); c != null; c = c.getCause()) System.out.println("  caused by: " + c);
            for (int i = 0; i < Math.min(4, e.getStackTrace().length); i++) System.out.println("  at " + e.getStackTrace()[i]);
            try {
                device.settle();
            } catch (RuntimeException again) {
                System.out.println("error: " + again);
            }
        }
        System.out.print(device.screen());
        System.out.flush();
    }
}
