// Stand-in for the Android device the app runs on (its activity stack, system screens, camera,
// notification tray, push delivery, boot, web page loads and location), played under Robolectric as the host.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import stubserver.Js;
import stubserver.StubServer;
import stubserver.routes.GozoNowAndInboxRoutes;

/**
 * Plays the device: starts the launcher activity, keeps the activity stack as Android does (starts
 * what the app starts, delivers results, pops finished activities), starts the services the app
 * starts, answers permission prompts and system screens, and prints the current screen. After each
 * step the main looper runs until nothing new happens. Commands: see {@link #command(String)}.
 */
public class Device {
    static final int GONE = 0, CREATED = 1, STOPPED = 2, PAUSED = 3, RESUMED = 4;
    static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    static class Entry {
        ActivityController<? extends Activity> c;
        Entry caller;
        int requestCode = -1, state;
        Intent intent;
        Activity a() { return c.get(); }
    }

    /** A system dialog or settings screen waiting for the user: Allow, or Deny (back). */
    static class Prompt {
        String text;
        Runnable allow, deny;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    final List<Entry> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    final PrintStream out;
    final List<Prompt> prompts = new ArrayList<>(); // the last one is on top
    final List<Runnable> answered = new ArrayList<>(); // reach the app once no prompt covers it
    int toastsSeen, bindsSeen, startId, shots;
    final Map<WebView, String[]> pages = new WeakHashMap<>(); // each WebView's loaded URL and its page's text
    /** The stub server in this process: the server side of a push (its notification log). */
    public StubServer server;

    /** granted: the app's permissions and special access (overlay, battery) were given before, as with "adb install -g". */
    public Device(PrintStream out, boolean granted) {
        this.out = out;
        RuntimeEnvironment.setQualifiers("w411dp-h891dp"); // a phone's screen (Robolectric's default is 320x470 dp)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)); // and its 60 Hz frames
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("java.vm.name", "Dalvik"); // as on a phone: Retrofit then calls back on the main thread
        if (granted) {
            allowSetting("");
            allowSetting("OVERLAY");
            allowSetting("BATTERY");
        }
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        online();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // sounds play, 3 s each
        ShadowStatFs.registerStats("/", 1000000, 800000, 800000); // its storage: 4 GB of 4 KB blocks, 3 GB free (Robolectric: 0)
        providers();
    }

    /** Creates each content provider of the app's manifest, as Android does when the app's process starts. */
    void providers() {
        try {
            ProviderInfo[] pis = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            if (pis != null) for (ProviderInfo pi : pis)
                Robolectric.buildContentProvider(Class.forName(pi.name).asSubclass(ContentProvider.class)).create(pi);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** On Wi-Fi with internet, as a phone is (Robolectric's default network has no INTERNET capability). */
    void online() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    /** Starts the activity of the manifest's MAIN/LAUNCHER entry, as tapping the app icon does. */
    public Device start() {
        launch(launcher(), null, -1);
        settle();
        return this;
    }

    /** The intent of the manifest's MAIN/LAUNCHER entry. */
    Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
        return main.setClassName(app.getPackageName(), ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).a();
    }

    Entry topEntry() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    // ---- settling ----

    /** Runs the main looper until nothing new happens for 300 ms (15 s at most); the clock follows real time, 50 ms a round at most. */
    public void settle() {
        long start = System.currentTimeMillis(), quiet = start, last = start;
        while (true) {
            boolean did = pump();
            long now = System.currentTimeMillis();
            if (did || busy()) quiet = now;
            if (now - quiet >= 300 || now - start >= 15000) return;
            sleep(20);
            long t = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(t - last, 50))); // at most 50 ms a round, so slow frames can't snowball
            last = t;
        }
    }

    /** Lets 5 s of device time pass (delayed handlers, timers), then settles. */
    public void waitMore() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            pump();
            sleep(100);
        }
        settle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    boolean pump() {
        boolean did = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        for (View w : windows()) if (w.getWindowVisibility() != View.VISIBLE) showWindow(w);
        did |= services();
        did |= activities(true);
        for (View w : windows()) did |= pages(w);
        return reap() | did;
    }

    /**
     * Loads what a WebView was told to load, as its engine does: the page from the stub server (127.0.0.1 only, no
     * other host can be reached here), then its client's onPageStarted and onPageFinished.
     */
    boolean pages(View v) {
        boolean did = false;
        if (v instanceof WebView) {
            WebView wv = (WebView) v;
            String url = shadowOf(wv).getLastLoadedUrl();
            if (url == null || pages.containsKey(wv) && url.equals(pages.get(wv)[0])) return false;
            String text = page(url);
            pages.put(wv, new String[]{url, text});
            WebViewClient client = shadowOf(wv).getWebViewClient();
            if (text != null && client != null) {
                client.onPageStarted(wv, url, null);
                client.onPageFinished(wv, url);
            }
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) did |= pages(((ViewGroup) v).getChildAt(i));
        return did;
    }

    /** The text of the page at the URL, fetched from the stub server; null for another host. */
    String page(String url) {
        if (!"127.0.0.1".equals(Uri.parse(url).getHost())) return null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim().replaceAll("\\s*\n\\s*", "/");
            }
        } catch (IOException e) {
            return "(" + e + ")";
        }
    }

    /**
     * Tells the views of a window on screen that their window is visible, as the window manager does on a device
     * (AutoCompleteTextView shows its list only then). Robolectric keeps windows GONE, which also spares it drawing.
     */
    static void showWindow(View root) {
        try {
            Field attach = View.class.getDeclaredField("mAttachInfo");
            attach.setAccessible(true);
            Object info = attach.get(root);
            if (info == null) return;
            Field visibility = info.getClass().getDeclaredField("mWindowVisibility");
            visibility.setAccessible(true);
            visibility.setInt(info, View.VISIBLE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Network (Volley, OkHttp) and AsyncTask threads at work: their answers are still to come. */
    static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if (t.getState() == Thread.State.RUNNABLE && t != Thread.currentThread()
                    && (t.getClass().getName().startsWith("com.android.volley") || n.startsWith("OkHttp") || n.startsWith("AsyncTask")))
                return true;
        }
        return false;
    }

    // ---- activities ----

    /** Starts what was started since; fromApp: by the app itself, so a start for result answers to the top activity. */
    boolean activities(boolean fromApp) {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>(); // what the app started since the last round
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            shadowOf(app).getNextStartedActivity();
            started.add(r);
        }
        Entry caller = topEntry(); // what started them was on top before this round's launches
        for (ShadowActivity.IntentForResult r : started) {
            boolean forResult = fromApp && r.requestCode >= 0 && (r.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0;
            launch(r.intent, forResult ? caller : null, forResult ? r.requestCode : -1);
        }
        return !started.isEmpty();
    }

    void launch(Intent intent, Entry caller, int requestCode) {
        String cls = activityClass(intent);
        if (cls == null) {
            external(intent, caller, requestCode);
            return;
        }
        int flags = intent.getFlags(), mode = launchMode(cls);
        Entry same = null;
        for (Entry e : stack) if (!e.a().isFinishing() && e.a().getClass().getName().equals(cls)) same = e;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Entry e : stack) e.a().finish();
        } else if (same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK)) {
            for (Entry e : stack.subList(stack.indexOf(same) + 1, stack.size())) e.a().finish();
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE) {
                reap();
                newIntent(same, intent);
                return;
            }
            same.a().finish();
        } else if (same != null && same == topEntry() && ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            newIntent(same, intent);
            return;
        }
        Entry below = topEntry(), e = new Entry();
        if (below != null) down(below, PAUSED);
        e.caller = caller;
        e.requestCode = requestCode;
        e.intent = intent;
        try {
            e.c = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        if (caller != null) shadowOf(e.a()).setCallingActivity(caller.a().getComponentName());
        stack.add(e);
        e.c.create();
        e.state = CREATED;
        if (!e.a().isFinishing()) {
            e.c.start().postCreate(null).resume().postResume().visible().windowFocusChanged(true);
            e.state = RESUMED;
        }
        if (below != null) down(below, STOPPED);
    }

    void newIntent(Entry e, Intent intent) {
        down(e, PAUSED);
        e.c.newIntent(intent);
        up(e);
    }

    /** The app's activity for an intent: its explicit class, or what the package manager resolves within the app. */
    String activityClass(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn != null) {
            try {
                return Activity.class.isAssignableFrom(Class.forName(cn.getClassName())) ? cn.getClassName() : null;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        return ri != null && app.getPackageName().equals(ri.activityInfo.packageName) ? ri.activityInfo.name : null;
    }

    int launchMode(String cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Pops finished activities (their results go to their callers) and resumes the one on top. */
    boolean reap() {
        List<Entry> gone = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i), c = e.caller;
            if (!e.a().isFinishing()) continue;
            down(e, PAUSED);
            stack.remove(i);
            gone.add(e);
            if (c != null && stack.contains(c) && !c.a().isFinishing())
                result(c, e.intent, shadowOf(e.a()).getResultCode(), shadowOf(e.a()).getResultIntent());
        }
        Entry t = topEntry();
        if (t != null && prompts.isEmpty()) up(t);
        for (Entry e : gone) down(e, GONE);
        return !gone.isEmpty();
    }

    /** Delivers a result as Android does: the caller is started, gets onActivityResult, then resumes if on top. */
    void result(Entry caller, Intent request, int code, Intent data) {
        if (caller.state == STOPPED) {
            caller.c.restart();
            caller.state = PAUSED;
        }
        shadowOf(caller.a()).receiveResult(request, code, data);
        if (caller == topEntry() && prompts.isEmpty()) up(caller);
    }

    void down(Entry e, int to) {
        if (e.state == RESUMED && to < RESUMED) { e.c.pause(); e.state = PAUSED; }
        if (e.state == PAUSED && to < PAUSED) { e.c.stop(); e.state = STOPPED; }
        if (e.state != GONE && to == GONE) { e.c.destroy(); e.state = GONE; }
    }

    void up(Entry e) {
        if (e.state == STOPPED) { e.c.restart(); e.state = PAUSED; }
        if (e.state == PAUSED) { e.c.resume().postResume(); e.state = RESUMED; }
    }

    // ---- outside the app: other apps, system screens, permission prompts ----

    /** Another app's screen: printed; one started for a result answers as its user would. */
    void external(Intent intent, Entry caller, int requestCode) {
        String act = String.valueOf(intent.getAction());
        if (act.equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
            permissions(intent, caller);
            return;
        }
        out.println("external: " + act.replace("android.intent.action.", "ACTION_") + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.getCategories() != null ? " " + intent.getCategories() : ""));
        if (caller == null) return;
        down(caller, PAUSED);
        if (act.equals(MediaStore.ACTION_IMAGE_CAPTURE) || act.endsWith(".CROP") || act.equals(Intent.ACTION_PICK) || act.equals(Intent.ACTION_GET_CONTENT)) {
            result(caller, intent, Activity.RESULT_OK, photo(intent));
        } else if (act.startsWith("android.settings.")) {
            prompt("settings screen " + act.substring(17), () -> { allowSetting(act); result(caller, intent, Activity.RESULT_OK, null); },
                    () -> result(caller, intent, Activity.RESULT_CANCELED, null));
        } else {
            result(caller, intent, Activity.RESULT_CANCELED, null);
        }
    }

    void prompt(String text, Runnable allow, Runnable deny) {
        Prompt p = new Prompt();
        p.text = text;
        p.allow = allow;
        p.deny = deny;
        prompts.add(p);
    }

    /** The system's permission dialog: answers at once when all are held, else asks Allow / Deny. */
    void permissions(Intent request, Entry caller) {
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        Runnable answer = () -> {
            int[] res = new int[names.length];
            for (int i = 0; i < res.length; i++) res[i] = app.checkSelfPermission(names[i]);
            result(caller, request, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", res));
        };
        boolean held = true;
        for (String n : names) held &= app.checkSelfPermission(n) == PackageManager.PERMISSION_GRANTED;
        down(caller, PAUSED);
        if (held) answer.run();
        else prompt("allow " + String.join(", ", names).replace("android.permission.", "") + "?",
                () -> { shadowOf(app).grantPermissions(names); answer.run(); }, answer);
    }

    /**
     * The camera or gallery answers with a small grey picture, marked per shot (written to EXTRA_OUTPUT when given). The camera
     * given EXTRA_OUTPUT answers no data, as the platform's does; without it, the "data" bitmap.
     */
    Intent photo(Intent request) {
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.GRAY);
        int n = ++shots, mark = Color.rgb(n * 53 % 256, n * 97 % 256, n * 151 % 256); // no two shots alike, as on a camera
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) bm.setPixel(x, y, mark);
        Intent data = new Intent().putExtra("data", bm);
        Uri target = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (target == null) data.setData(target = Uri.fromFile(new File(app.getCacheDir(), "picked-" + System.currentTimeMillis() + ".jpg")));
        try (OutputStream os = "file".equals(target.getScheme()) ? new FileOutputStream(target.getPath()) : app.getContentResolver().openOutputStream(target)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (Exception e) {
            out.println("camera: " + e);
        }
        boolean toOutput = request.hasExtra(MediaStore.EXTRA_OUTPUT);
        return toOutput && MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) ? null : data;
    }

    /** What the user switches on in a settings screen; any other settings screen: the app's permissions. */
    void allowSetting(String act) {
        if (act.contains("OVERLAY")) ShadowSettings.setCanDrawOverlays(true);
        else if (act.contains("BATTERY")) shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        else if (act.contains("NOTIFICATION")) shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        else try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) shadowOf(app).grantPermissions(requested);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- services ----

    boolean services() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i);
        // bindService lists its intent among the started ones too, and Robolectric binds it itself.
        int binds = shadowOf(app).getBoundServiceConnections().size(), newBinds = binds - bindsSeen;
        bindsSeen = binds;
        for (int i = started.size() - 1; i >= 0 && newBinds > 0; i--)
            if (started.get(i).getExtras() == null) { started.remove(i); newBinds--; }
        for (Intent i : started) {
            String cls = serviceClass(i);
            if (cls == null) out.println("external service: " + i);
            else service(cls, i).withIntent(i).startCommand(0, ++startId);
        }
        boolean did = !started.isEmpty();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; did = true)
            if (services.containsKey(serviceClass(i))) services.remove(serviceClass(i)).destroy();
        for (String cls : new ArrayList<>(services.keySet()))
            if (shadowOf(services.get(cls).get()).isStoppedBySelf()) {
                services.remove(cls).destroy();
                did = true;
            }
        return did;
    }

    String serviceClass(Intent i) {
        if (i.getComponent() != null) return i.getComponent().getClassName();
        ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
        return ri == null ? null : ri.serviceInfo.name;
    }

    /** The running service of a class, created first when needed. */
    ServiceController<? extends Service> service(String cls, Intent intent) {
        if (!services.containsKey(cls)) {
            try {
                services.put(cls, Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return services.get(cls);
    }

    // ---- the screen ----

    /** Dialogs showing over the top activity, topmost first. */
    List<Dialog> dialogs() {
        List<Dialog> ds = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = activityOf(d.getContext());
            if (d.isShowing() && (owner == null || owner == top())) ds.add(0, d);
        }
        return ds;
    }

    /** The top screen's popup (a finished or covered screen's is gone with it); a field's error bubble is printed with its field. */
    PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p == null || !p.isShowing() || p.getContentView() == null || p.getClass().getName().endsWith("ErrorPopup")) return null;
        Activity owner = activityOf(p.getContentView().getContext());
        return owner == null || owner == top() ? p : null;
    }

    /** The windows a tap can reach, topmost first: a popup, the dialogs, the top activity. */
    List<View> windows() {
        List<View> w = new ArrayList<>();
        if (popup() != null) w.add(popup().getContentView().getRootView());
        for (Dialog d : dialogs()) w.add(d.getWindow().getDecorView());
        if (top() != null) w.add(top().getWindow().getDecorView());
        return w;
    }

    /** The windows a finger reaches, topmost first: a modal dialog (as dialogs are unless FLAG_NOT_TOUCH_MODAL) takes what is below it. */
    List<View> reachable() {
        List<View> w = windows();
        List<Dialog> ds = dialogs();
        int above = popup() != null ? 1 : 0;
        for (int i = 0; i < ds.size(); i++)
            if ((ds.get(i).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) return w.subList(0, above + i + 1);
        return w;
    }

    static Activity activityOf(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity a = top();
        b.append("== ").append(a == null ? "no activity (the app is closed)" : a.getClass().getName()).append('\n');
        if (!prompts.isEmpty()) b.append("system: ").append(prompts.get(prompts.size() - 1).text).append("  [Allow] [Deny]\n");
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            View v = ShadowToast.getLatestToast().getView();
            b.append("toast: ").append(ShadowToast.getTextOfLatestToast() != null || v == null ? ShadowToast.getTextOfLatestToast() : texts(v, new StringBuilder(), "")).append('\n');
        }
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification no = n.getNotification();
            b.append("notification: ").append(no.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ").append(no.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (no.actions != null) for (Notification.Action ac : no.actions) b.append(" [").append(ac.title).append(']');
            b.append('\n');
        }
        List<View> w = windows();
        for (int i = 0; i < w.size(); i++) texts(w.get(i), b.append(i == w.size() - 1 && a != null ? "window:\n" : "dialog:\n"), "  ");
        return b.toString();
    }

    /**
     * Visible texts with their id names; hints of empty fields, each field's error, [x] for checked, (tap) for clickable
     * views, (disabled) for those that take no tap; a list shows how many rows it shows and whether a swipe shows more.
     */
    StringBuilder texts(View v, StringBuilder b, String indent) {
        if (v.getVisibility() != View.VISIBLE) return b;
        String id = idName(v), line = null;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String text = tv.getText().toString().trim().replace('\n', '/');
            if (text.length() > 120) text = text.substring(0, 120) + "...";
            if (!text.isEmpty() || v instanceof EditText || tv.getError() != null || id != null && v.isClickable()) line = "\"" + text + "\"";
            if (line != null && v instanceof EditText && tv.getHint() != null) line += " hint \"" + tv.getHint() + "\"";
            if (tv.getError() != null) line += " error \"" + tv.getError() + "\"";
        } else if (value(v) != null) {
            line = value(v);
        } else if (v instanceof AdapterView || v instanceof RecyclerView) {
            int n = ((ViewGroup) v).getChildCount();
            line = n + (n == 1 ? " row" : " rows") + (v.canScrollVertically(1) || v.canScrollHorizontally(1) ? ", swipe for more" : "");
        } else if (v instanceof Checkable || v.isClickable() && id != null) {
            line = "";
        }
        if (line != null) {
            if (v instanceof Checkable) line = (((Checkable) v).isChecked() ? "[x] " : "[ ] ") + line;
            b.append(indent).append(id == null ? "" : id + ": ").append(line).append(!v.isClickable() ? "" : v.isEnabled() ? " (tap)" : " (disabled)").append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b, indent);
        return b;
    }

    /** What a date picker (YYYY-MM-DD), time picker (HH:MM), rating bar or web view shows; type sets the first three. */
    String value(View v) {
        if (v instanceof DatePicker) {
            DatePicker d = (DatePicker) v;
            return LocalDate.of(d.getYear(), d.getMonth() + 1, d.getDayOfMonth()).toString();
        }
        if (v instanceof TimePicker) return LocalTime.of(((TimePicker) v).getHour(), ((TimePicker) v).getMinute()).toString();
        if (v instanceof RatingBar) return ((RatingBar) v).getRating() + " of " + ((RatingBar) v).getNumStars() + " stars";
        String[] page = v instanceof WebView ? pages.get(v) : null;
        if (page == null) return null;
        return page[1] == null ? "page " + page[0] + " (not loaded: only 127.0.0.1 is reached)" : "page \"" + page[1] + "\"";
    }

    /** The id's resource entry name; a view built in code with a generated id goes by its String tag. */
    static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getTag() instanceof String ? (String) v.getTag() : null;
        }
    }

    // ---- commands ----

    /**
     * Runs one command (each settles afterwards): tap ID-or-text, type ID text (a date picker YYYY-MM-DD, a time picker
     * HH:MM, a rating bar stars), hold ID-or-text (a long press), swipe ID-or-text [back], back, push key=value ..., boot,
     * location LAT LON, launch (the app icon again), wait, screen. A view is named as {@link #find(String)} reads it:
     * KEY, KEY#N, KEY@ROW.
     */
    public void command(String line) {
        String[] p = line.trim().split("\\s+", 2);
        String arg = p.length > 1 ? p[1].trim() : "";
        String[] two = arg.split("\\s+", 2);
        switch (p[0]) {
            case "tap": tap(arg); break;
            case "type": type(two[0], two.length > 1 ? two[1] : ""); break;
            case "hold": hold(arg); break;
            case "swipe": swipe(arg); break;
            case "back": back(); break;
            case "push": push(arg); break;
            case "boot": boot(); break;
            case "location": location(Double.parseDouble(two[0]), Double.parseDouble(two[1].trim())); break;
            case "launch": start(); break;
            case "wait": waitMore(); break;
            case "screen": break;
            default: throw new IllegalArgumentException("unknown command: " + p[0]);
        }
    }

    /** Taps a prompt's Allow / Deny, a view by id name or text (topmost window first), or a notification or its action. */
    public void tap(String key) {
        press(key);
        settle();
    }

    void press(String key) {
        if (!prompts.isEmpty()) { // the system's screen covers the app
            if (!key.equalsIgnoreCase("allow") && !key.equalsIgnoreCase("deny")) throw new IllegalArgumentException("a system prompt is open: tap Allow or Deny");
            answer(key.equalsIgnoreCase("allow"));
            return;
        }
        View v = find(key, reachable());
        if (v != null) {
            if (key.equalsIgnoreCase("allow") || key.equalsIgnoreCase("deny")) out.println("note: no system prompt is open; tapping the app's view");
            touch(v);
            return;
        }
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            Notification no = n.getNotification();
            PendingIntent pi = key.equalsIgnoreCase(String.valueOf(no.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || key.equalsIgnoreCase(String.valueOf(no.extras.getCharSequence(Notification.EXTRA_TEXT))) ? no.contentIntent : null;
            if (no.actions != null) for (Notification.Action ac : no.actions) if (key.equalsIgnoreCase(String.valueOf(ac.title))) pi = ac.actionIntent;
            if (pi == null) continue;
            if (pi == no.contentIntent && (no.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(n.getTag(), n.getId());
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            activities(false);
            return;
        }
        throw new IllegalArgumentException((find(key) != null ? "under a dialog: " : "nothing to tap: ") + key);
    }

    /** Answers the top prompt; the answers go to the app when the last prompt is gone, as stacked screens return. */
    void answer(boolean allow) {
        Prompt pr = prompts.remove(prompts.size() - 1);
        answered.add(allow ? pr.allow : pr.deny);
        if (!prompts.isEmpty()) return;
        List<Runnable> run = new ArrayList<>(answered);
        answered.clear();
        run.forEach(Runnable::run);
    }

    /**
     * A visible view by id name, else by its text (whole, then one holding it as whole words), in the topmost window
     * first. KEY#N: the N-th such view, or a list's N-th shown row when KEY names a list (AdapterView, RecyclerView);
     * KEY@ROW: the one in the row (the nearest group) that shows ROW.
     */
    public View find(String key) {
        return find(key, windows());
    }

    View find(String key, List<View> windows) {
        List<View> all = matches(key, windows);
        if (!all.isEmpty()) return all.get(0);
        int nth = key.lastIndexOf('#'), at = key.lastIndexOf('@');
        if (nth > 0 && key.substring(nth + 1).matches("[1-9][0-9]*")) {
            int n = Integer.parseInt(key.substring(nth + 1)) - 1;
            View list = find(key.substring(0, nth), windows);
            if (list instanceof AdapterView || list instanceof RecyclerView) return n < ((ViewGroup) list).getChildCount() ? ((ViewGroup) list).getChildAt(n) : null;
            all = matches(key.substring(0, nth), windows);
            return n < all.size() ? all.get(n) : null;
        }
        for (View p = at > 0 ? find(key.substring(at + 1), windows) : null; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            List<View> hit = matches(key.substring(0, at), List.of(p));
            if (!hit.isEmpty()) return hit.get(0);
        }
        return null;
    }

    /**
     * The views that match the key by id name or whole text, else those whose text holds it as whole words; topmost
     * window first.
     */
    static List<View> matches(String key, List<View> windows) {
        List<View> all = new ArrayList<>();
        for (int pass = 0; pass < 2 && all.isEmpty(); pass++)
            for (View w : windows) matches(w, key, pass == 1, all);
        return all;
    }

    static List<View> matches(View v, String key, boolean part, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (!part && key.equals(idName(v))) out.add(v);
        else if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (part ? Pattern.compile("(?iU)(?<!\\w)" + Pattern.quote(key) + "(?!\\w)").matcher(t).find() : t.equalsIgnoreCase(key)) out.add(v);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) matches(((ViewGroup) v).getChildAt(i), key, part, out);
        return out;
    }

    /**
     * A finger on the view: from it up, the first view that takes the touch acts, as on a phone. An enabled view's touch
     * listener gets ACTION_DOWN and ACTION_UP (one that takes them, like the reject-reason field's that opens its list,
     * leaves no click); else the first clickable view is clicked, or a list row gets its item click. A disabled view takes
     * the touch and does nothing. (Played through dispatchTouchEvent, a clickable view would click on ACTION_UP by itself:
     * a second click, e.g. the driver form's Edit, which enables the fields, then disables them again.)
     */
    static void touch(View v) {
        for (View x = v; ; ) {
            if (finger(x)) return;
            if (x.isClickable()) {
                if (x.isEnabled()) x.performClick();
                return;
            }
            ViewParent p = x.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) p;
                int pos = av.getPositionForView(x);
                if (av.isEnabled()) av.performItemClick(x, pos, av.getItemIdAtPosition(pos));
                return;
            }
            if (!(p instanceof View)) {
                v.performClick();
                return;
            }
            x = (View) p;
        }
    }

    /** The view's touch listener, if any, gets a finger at the view's middle; true when it took it. */
    static boolean finger(View x) {
        Object info = ReflectionHelpers.getField(x, "mListenerInfo");
        View.OnTouchListener l = info == null ? null : ReflectionHelpers.getField(info, "mOnTouchListener");
        if (l == null || !x.isEnabled()) return false;
        long t = SystemClock.uptimeMillis();
        float cx = x.getWidth() / 2f, cy = x.getHeight() / 2f;
        boolean down = l.onTouch(x, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        // ACTION_UP goes to the view that took ACTION_DOWN: this one, or a clickable one whose listener let it pass.
        boolean up = (down || x.isClickable()) && l.onTouch(x, MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, cx, cy, 0));
        return down || up;
    }

    /** A long press: the view's long click, or its nearest long-clickable parent's; a list row gets its item long click. */
    public void hold(String key) {
        View v = find(key, reachable());
        if (v == null) throw new IllegalArgumentException("nothing to hold: " + key);
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x.isLongClickable()) {
                if (x.isEnabled()) x.performLongClick();
                break;
            }
            if (x.getParent() instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) x.getParent();
                int pos = av.getPositionForView(x);
                if (av.isEnabled() && av.getOnItemLongClickListener() != null)
                    av.getOnItemLongClickListener().onItemLongClick(av, x, pos, av.getItemIdAtPosition(pos));
                break;
            }
        }
        settle();
    }

    /** A swipe over the view: the list, slider or scroll view under it that can move moves on by its width or height (back: the other way). */
    public void swipe(String arg) {
        boolean back = arg.endsWith(" back");
        String key = back ? arg.substring(0, arg.length() - 5).trim() : arg;
        int dir = back ? -1 : 1;
        View v = find(key, reachable());
        while (v != null && !(v instanceof ViewGroup && (v.canScrollHorizontally(dir) || v.canScrollVertically(dir))))
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new IllegalArgumentException("nothing to swipe: " + arg);
        boolean across = v.canScrollHorizontally(dir);
        if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(dir * v.getHeight());
        else v.scrollBy(across ? dir * v.getWidth() : 0, across ? 0 : dir * v.getHeight());
        settle();
    }

    /**
     * Types into a field as through the keyboard, half a second after the last step (the app's short timers of that step
     * fire first, like the city search 350 ms after a state is picked): the old text is deleted, then one key at a time.
     * A suggestion list is filtered again after each keystroke's text watchers, as a phone's filter answers from its
     * worker thread after them (the host filters within the keystroke, before the driver form's own watcher empties the
     * city list, so its suggestions would close).
     */
    public void type(String id, String text) {
        if (!prompts.isEmpty()) throw new IllegalArgumentException("a system prompt is open: tap Allow or Deny");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        View v = find(id, reachable());
        if (set(v, text)) {
            settle();
            return;
        }
        if (!(v instanceof TextView)) throw new IllegalArgumentException("no text field: " + id);
        if (!v.isEnabled()) throw new IllegalArgumentException("the field is disabled: " + id);
        TextView tv = (TextView) v;
        v.requestFocus();
        if (!(tv.getText() instanceof Editable)) tv.setText(text);
        else for (int i = tv.length() > 0 ? -1 : 0; i < text.length(); i++) { // -1: the old text selected and deleted
            if (i < 0) ((Editable) tv.getText()).clear();
            else ((Editable) tv.getText()).append(text.charAt(i));
            if (v instanceof AutoCompleteTextView) ((AutoCompleteTextView) v).refreshAutoCompleteResults();
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** Sets a date picker (YYYY-MM-DD), a time picker (HH:MM) or a rating bar (stars); false for another view. */
    static boolean set(View v, String value) {
        if (v instanceof DatePicker) {
            LocalDate d = LocalDate.parse(value);
            ((DatePicker) v).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        } else if (v instanceof TimePicker) {
            LocalTime t = LocalTime.parse(value);
            ((TimePicker) v).setHour(t.getHour());
            ((TimePicker) v).setMinute(t.getMinute());
        } else if (v instanceof RatingBar) {
            ((RatingBar) v).setRating(Float.parseFloat(value));
        } else {
            return false;
        }
        return true;
    }

    /** Back: denies a prompt, closes a popup, cancels a cancelable dialog, else goes to the top activity. */
    public void back() {
        if (!prompts.isEmpty()) {
            answer(false);
        } else if (popup() != null) {
            popup().dismiss();
        } else if (!dialogs().isEmpty()) {
            dialogs().get(0).onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /**
     * A message as the server sends it and Firebase delivers it: logged in the server's notifications first, then
     * onMessageReceived of the app's messaging service on a worker thread; while the app is in the background
     * (no screen of it open) a tray notification instead.
     */
    public void push(String args) {
        Map<String, String> data = new LinkedHashMap<>();
        for (String kv : args.split("\\s+(?=[A-Za-z_][A-Za-z0-9_]*=)")) {
            if (kv.indexOf('=') > 0) data.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        log(data);
        if (top() == null) {
            tray(data);
            settle();
            return;
        }
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String cls = serviceClass(i) != null ? serviceClass(i) : "com.cydetia.activity.notification.GozoFirebaseMessagingService";
        FirebaseMessagingService s = (FirebaseMessagingService) service(cls, i).get();
        Throwable[] err = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                s.onMessageReceived(new RemoteMessage.Builder("vendor@fcm.googleapis.com").setData(data).build());
            } catch (Throwable e) {
                err[0] = e;
            }
        }, "Firebase-Messaging-Intent-Handle");
        t.start();
        try {
            t.join(30000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (err[0] != null) throw new IllegalStateException("onMessageReceived failed", err[0]);
        settle();
    }

    /**
     * The server's log of the push (its notificationId) for the vendor whose push token is this device's, as the
     * server logs each message it sends; none when the message names its notificationId or no vendor has the token.
     */
    void log(Map<String, String> data) {
        JsonObject v = server == null || data.containsKey("notificationId") ? null
                : server.state().find("vendors", "vnd_fcm_token", FirebaseMessaging.getInstance().getToken().getResult());
        if (v == null) return;
        JsonObject payload = new JsonObject();
        data.forEach(payload::addProperty);
        int code = data.getOrDefault("EventCode", "").matches("\\d+") ? Integer.parseInt(data.get("EventCode")) : 0;
        data.put("notificationId", String.valueOf(GozoNowAndInboxRoutes.notify(server.state(), Js.integer(v, "vnd_id", 0), code,
                data.get("title"), data.get("message"), payload)));
    }

    /** Firebase's notification of a message to an app in the background: its tap starts the launcher activity with the data as extras. */
    void tray(Map<String, String> data) {
        Intent i = launcher();
        data.forEach(i::putExtra);
        String channel = "fcm_fallback_notification_channel";
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel(channel, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        int id = (int) SystemClock.uptimeMillis();
        PendingIntent tap = PendingIntent.getActivity(app, id, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify("FCM-Notification:" + id, 0, new Notification.Builder(app, channel).setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(data.get("title")).setContentText(data.get("message")).setAutoCancel(true).setContentIntent(tap).build());
    }

    /** The phone has started up: BOOT_COMPLETED to the app's receivers. */
    public void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        settle();
    }

    /** A fix from both the GPS and the network provider. */
    public void location(double lat, double lon) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setAccuracy(5f);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        }
        settle();
    }
}
