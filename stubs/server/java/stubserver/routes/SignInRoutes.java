// Stand-in for the vendor API server: sign-in and session routes (start, version and session checks, Google sign-in,
// OTP account recovery and social linking, push-token and location upload, call-back without an account,
// important messages, dashboard status and counts, logout, city lookup).
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Domain;
import stubserver.Js;
import stubserver.Reply;
import stubserver.Req;
import stubserver.RouteSet;
import stubserver.Router;
import stubserver.State;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInRoutes implements RouteSet {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    @Override
    public void register(Router r) {
        r.open("vendor/users/validateversion", this::validateVersion);
        r.open("vendor/users/validate", this::validate);
        r.open("vendor/users/signin", this::signIn);
        r.open("vendor/users/registerFcm", this::registerFcm);
        r.open("vendor/users/validateUser", this::validateUser);
        r.vendor("vendor/users/socialLink", this::socialLink);
        r.vendor("vendor/vendor/covidInstructions", this::importantMessages);
        r.vendor("vendor/users/updateLastLocationNew", this::updateLastLocation);
        r.open("vendor/contact/storecmbUnsignedVendorV1", this::storeCallBackUnsigned);
        r.open("vendor/contact/cancelcmbUnsignedVendor", this::cancelCallBackUnsigned);
        r.vendor("vendor/users/status_details", this::statusDetails);
        r.vendor("vendor/users/bookingCount", this::bookingCount);
        r.open("vendor/users/vendorlogout", this::logout);
        r.open("lookup/citylist1", this::cityList);
    }

    // ---- start: version and session --------------------------------------------------------------------

    /** data {apt_apk_version}: older than settings.minApkVersion -> success false with "version". */
    private Reply validateVersion(Req req) {
        JsonObject set = req.state().settings();
        String app = req.str("apt_apk_version", "");
        String latest = Js.str(set, "latestApkVersion", app);
        boolean old = compareVersions(app, Js.str(set, "minApkVersion", "0")) < 0;
        Reply r = old
                ? Reply.fail("A new version (" + latest + ") is available. Please update the app.",
                "A new version (" + latest + ") is available. Please update the app.")
                : Reply.ok("App version " + app + " is supported.", Js.obj("version", latest));
        return r.put("version", latest)
                .put("promoDco", Js.integer(set, "promoDco", 0))
                .put("forceUpdate", Js.integer(set, "forceUpdate", 0))
                .put("promoContent", Js.str(set, "promoContent", ""))
                .put("playStoreUrl", Js.str(set, "playStoreUrl", ""));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }

    /** data {apt_os_version, apt_token_id}: unknown/expired session -> success false (the app logs out locally). */
    private Reply validate(Req req) {
        State s = req.state();
        String token = req.str("apt_token_id");
        JsonObject session = s.session(token != null && !token.isEmpty() ? token : req.token());
        if (session == null) {
            return Reply.fail("Your session has expired. Please sign in again.",
                    "Your session has expired. Please sign in again.").put("blockReason", "");
        }
        JsonObject v = s.vendor(Js.integer(session, "vnd_id", -1));
        if (v == null) return Reply.fail("Vendor account not found.", "Vendor account not found.").put("blockReason", "");
        Js.child(session, "device").addProperty("osVersion", req.integer("apt_os_version", 0));
        return Reply.ok(Js.obj("isActive", Js.integer(v, "vnd_active", 1), "vnd_id", Js.integer(v, "vnd_id", 0),
                        "isApprove", Js.integer(v, "vnd_is_approve", 0)))
                .put("blockReason", Js.str(v, "vnd_block_reason", ""));
    }

    // ---- sign-in, OTP recovery, linking ---------------------------------------------------------------------

    /**
     * Authentication {provider, identifier, accessToken, email?, device}. The vendor is the one whose linked
     * Google id is the identifier, else whose e-mail (registered or linked) the request carries: the "email"
     * field, or the account e-mail inside the access token (the sign-in stand-in makes
     * "ya29.local." + base64url(e-mail)).
     */
    private Reply signIn(Req req) {
        State s = req.state();
        JsonObject a = req.data();
        String identifier = Js.str(a, "identifier", "");
        String email = accountEmail(a);
        JsonObject v = null;
        if (!identifier.isEmpty()) {
            for (JsonObject x : s.rows("vendors")) if (Domain.contains(Js.arrAt(x, "vnd_google_ids"), identifier)) v = x;
        }
        if (v == null && email != null) v = s.vendorByEmail(email);
        if (v == null) {
            if (email == null) {
                return Reply.fail("Could not verify your Google account.", "Could not verify your Google account. Please try again.");
            }
            String msg = "No vendor account is registered with " + email + ".";
            return Reply.fail(msg, msg, "If you are a registered vendor, use \"Having problems?\" to link this Google account.");
        }
        int active = Js.integer(v, "vnd_active", 1);
        String token = null;
        if (active != 0 && active != 2) {
            if (!identifier.isEmpty() && !Domain.contains(Js.arrAt(v, "vnd_google_ids"), identifier)) {
                Js.list(v, "vnd_google_ids").add(identifier);
            }
            v.addProperty("vnd_social_link", true);
            v.addProperty("vnd_linking_required", false);
            JsonObject device = Js.objAt(a, "device");
            rememberDevice(s, v, device);
            token = s.newSession(v, device);
            v.addProperty("vnd_last_login", State.now());
        }
        s.log("sign-in " + Js.str(v, "vnd_email") + " (vnd " + Js.integer(v, "vnd_id", 0) + ", isActive " + active + ")");
        return Reply.ok("Signed in successfully.", Domain.business(v, token));
    }

    /** The account e-mail of an Authentication: "email", else one inside identifier or accessToken. */
    static String accountEmail(JsonObject a) {
        String e = Js.str(a, "email");
        if (e != null && EMAIL.matcher(e.trim()).matches()) return e.trim().toLowerCase(Locale.ROOT);
        for (String key : new String[]{"identifier", "accessToken", "userName"}) {
            String found = emailIn(Js.str(a, key));
            if (found != null) return found;
        }
        return null;
    }

    private static String emailIn(String s) {
        if (s == null || s.isEmpty()) return null;
        Matcher m = EMAIL.matcher(s);
        if (m.find()) return m.group().toLowerCase(Locale.ROOT);
        for (String part : s.split("[.:\\s]")) {
            for (Base64.Decoder d : new Base64.Decoder[]{Base64.getUrlDecoder(), Base64.getDecoder()}) {
                try {
                    String text = new String(d.decode(part.replace("=", "")), StandardCharsets.UTF_8);
                    Matcher mm = EMAIL.matcher(text);
                    if (mm.find()) return mm.group().toLowerCase(Locale.ROOT);
                } catch (IllegalArgumentException ignored) {
                    // not base64
                }
            }
        }
        return null;
    }

    /**
     * Vendor {email, userotp, primaryContact{code, number}, device}. Empty userotp: the vendor with this e-mail
     * and mobile gets a 6-digit OTP by SMS (printed to the log). Otherwise the OTP is checked and a session
     * opened (data.sessionId).
     */
    private Reply validateUser(Req req) {
        State s = req.state();
        JsonObject d = req.data();
        String email = Js.str(d, "email", "").trim();
        JsonObject phone = Js.objAt(d, "primaryContact");
        String mobile = Js.str(phone, "number", "");
        String otp = Js.str(d, "userotp", Js.str(d, "userOtp", "")).trim();
        JsonObject v = null;
        for (JsonObject x : s.rows("vendors")) if (email.equalsIgnoreCase(Js.str(x, "vnd_email", ""))) v = x;
        if (v == null) {
            return Reply.fail("No vendor account is registered with this e-mail.", "No vendor account is registered with this e-mail.");
        }
        if (!State.digits(mobile).equals(State.digits(Js.str(v, "vnd_phone", "")))) {
            return Reply.fail("This mobile number does not match the one registered with this e-mail.",
                    "This mobile number does not match the one registered with this e-mail.");
        }
        int vndId = Js.integer(v, "vnd_id", 0);
        if (otp.isEmpty()) {
            String code = s.randomDigits(6);
            long minutes = Js.lng(s.settings(), "otpMinutes", 10);
            s.remove("otps", "vnd_id", vndId);
            s.insert("otps", "otp_id", Js.obj("vnd_id", vndId, "phone", Js.str(v, "vnd_phone"), "otp", code,
                    "expires", System.currentTimeMillis() + minutes * 60_000L, "purpose", "account linking"));
            s.sms(Js.str(v, "vnd_phone"), code + " is your vendor account verification code. It is valid for " + minutes + " minutes.");
            return Reply.ok("OTP sent to your registered mobile number.", Js.obj("vndId", vndId, "email", Js.str(v, "vnd_email")));
        }
        JsonObject row = s.find("otps", "vnd_id", vndId);
        if (row == null || !otp.equals(Js.str(row, "otp")) || Js.lng(row, "expires", 0) < System.currentTimeMillis()) {
            return Reply.fail("Invalid OTP.", "Invalid OTP.");
        }
        s.remove("otps", "vnd_id", vndId);
        JsonObject device = Js.objAt(d, "device");
        rememberDevice(s, v, device);
        String token = s.newSession(v, device);
        return Reply.ok("OTP verified.", Domain.business(v, token));
    }

    /** Authentication of the Google account to link to the session's vendor (after the OTP check). */
    private Reply socialLink(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        JsonObject a = req.data();
        String identifier = Js.str(a, "identifier", "");
        String email = accountEmail(a);
        if (identifier.isEmpty() && email == null) {
            return Reply.fail("Google account details are missing.", "Google account details are missing.");
        }
        for (JsonObject other : s.rows("vendors")) {
            if (other == v) continue;
            boolean sameId = !identifier.isEmpty() && Domain.contains(Js.arrAt(other, "vnd_google_ids"), identifier);
            boolean sameMail = email != null && (email.equalsIgnoreCase(Js.str(other, "vnd_email", ""))
                    || Domain.contains(Js.arrAt(other, "vnd_social_emails"), email));
            if (sameId || sameMail) {
                return Reply.fail("This Google account is already linked to another vendor account.",
                        "This Google account is already linked to another vendor account.");
            }
        }
        if (!identifier.isEmpty() && !Domain.contains(Js.arrAt(v, "vnd_google_ids"), identifier)) Js.list(v, "vnd_google_ids").add(identifier);
        if (email != null && !email.equalsIgnoreCase(Js.str(v, "vnd_email", "")) && !Domain.contains(Js.arrAt(v, "vnd_social_emails"), email)) {
            Js.list(v, "vnd_social_emails").add(email);
        }
        v.addProperty("vnd_social_link", true);
        v.addProperty("vnd_linking_required", false);
        s.log("linked Google account " + (email == null ? identifier : email) + " to vnd " + Js.integer(v, "vnd_id", 0));
        return Reply.ok("Your Google account is now linked. Sign in with it from now on.", Domain.business(v, req.token()));
    }

    private static void rememberDevice(State s, JsonObject v, JsonObject device) {
        if (device == null) return;
        String token = Js.str(device, "token", "");
        if (!token.isEmpty()) v.addProperty("vnd_fcm_token", token);
        String unique = Js.str(device, "uniqueId", "");
        JsonArray devices = Js.list(v, "vnd_devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).isJsonObject() && unique.equals(Js.str(devices.get(i).getAsJsonObject(), "uniqueId", ""))) devices.remove(i);
        }
        JsonObject copy = device.deepCopy();
        copy.addProperty("updated", State.now());
        devices.add(copy);
    }

    // ---- push token, location ---------------------------------------------------------------------------

    /** Device {token, uniqueId, ...}; kept per device, and as the vendor's push token when signed in. */
    private Reply registerFcm(Req req) {
        State s = req.state();
        JsonObject d = req.data();
        String token = Js.str(d, "token", "");
        if (token.isEmpty()) return Reply.fail("Token is missing.", "Token is missing.");
        String unique = Js.str(d, "uniqueId", "");
        JsonObject v = req.vendor();
        s.remove("devices", "uniqueId", unique);
        JsonObject row = d.deepCopy();
        row.addProperty("vnd_id", v == null ? null : Js.integer(v, "vnd_id", 0));
        row.addProperty("updated", State.now());
        s.insert("devices", "dev_id", row);
        if (v != null) rememberDevice(s, v, d);
        return Reply.ok("Token registered.", Js.obj("token", token));
    }

    /** LastLocationTrack {lat, lon, timeStamp, deviceId}. */
    private Reply updateLastLocation(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        JsonObject d = req.data();
        JsonObject loc = Js.obj("lat", Js.dbl(d, "lat", 0), "lon", Js.dbl(d, "lon", 0), "timeStamp", Js.lng(d, "timeStamp", 0),
                "deviceId", Js.str(d, "deviceId", ""), "received", State.now());
        v.add("vnd_last_location", loc);
        JsonObject row = loc.deepCopy();
        row.addProperty("vnd_id", Js.integer(v, "vnd_id", 0));
        s.insert("locations", "loc_id", row);
        return Reply.ok("Location updated.", loc);
    }

    // ---- call-back without an account ---------------------------------------------------------------------

    /** Callmebackrequest {code (vendor code, e-mail or phone), scq_id, desc}. */
    private Reply storeCallBackUnsigned(Req req) {
        State s = req.state();
        JsonObject d = req.data();
        String code = Js.str(d, "code", "").trim();
        JsonObject v = s.find("vendors", "vnd_code", code);
        if (v == null) for (JsonObject x : s.rows("vendors")) if (code.equalsIgnoreCase(Js.str(x, "vnd_code", ""))) v = x;
        if (v == null) v = s.vendorByEmail(code);
        if (v == null && State.digits(code).length() == 10) v = s.vendorByPhone(code);
        if (v == null) {
            return Reply.fail("No vendor found with this vendor code, e-mail or phone number.",
                    "No vendor found with this vendor code, e-mail or phone number.");
        }
        int vndId = Js.integer(v, "vnd_id", 0);
        int wait = Js.integer(s.settings(), "cmbWaitMinutes", 15);
        for (JsonObject open : s.where("cmb", "vnd_id", vndId)) {
            if (Js.integer(open, "status", 0) == 1 && Js.integer(open, "unsigned", 0) == 1) {
                return Reply.ok("You already have an open call-back request. We will call you soon.",
                        Js.obj("followupId", String.valueOf(Js.integer(open, "cmb_id", 0)), "waitTime", String.valueOf(wait),
                                "active", 1, "newFollowup", false));
            }
        }
        JsonObject row = s.insert("cmb", "cmb_id", Js.obj("vnd_id", vndId, "code", code, "phone", Js.str(v, "vnd_phone"),
                "scq_id", Js.integer(d, "scq_id", 0), "desc", Js.str(d, "desc", ""), "status", 1, "unsigned", 1,
                "created", State.now(), "wait_minutes", wait));
        int id = Js.integer(row, "cmb_id", 0);
        s.sms(Js.str(v, "vnd_phone"), "Your call-back request #" + id + " is registered. Our team will call you within " + wait + " minutes.");
        return Reply.ok("Your call-back request is registered. Our team will call you soon.",
                Js.obj("followupId", String.valueOf(id), "waitTime", String.valueOf(wait), "active", 1, "newFollowup", true));
    }

    /** CallMeBack {followupId} (scqId also accepted: the signed-in cancel sends the follow-up id there). */
    private Reply cancelCallBackUnsigned(Req req) {
        State s = req.state();
        String id = req.str("followupId", req.str("scqId", ""));
        JsonObject row = s.find("cmb", "cmb_id", id);
        if (row == null || Js.integer(row, "status", 0) != 1) {
            return Reply.fail("No open call-back request with this follow-up id.", "No open call-back request with this follow-up id.");
        }
        row.addProperty("status", 0);
        row.addProperty("cancelled", State.now());
        return Reply.ok("Your call-back request #" + id + " is cancelled.", new JsonObject());
    }

    // ---- after sign-in ------------------------------------------------------------------------------------

    /** JSONArrayParser&lt;Message&gt;: data.dataList = [{msg}] of the active messages. */
    private Reply importantMessages(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject m : req.state().rows("messages")) {
            if (Js.integer(m, "active", 1) == 1) list.add(Js.obj("id", Js.integer(m, "msg_id", 0), "msg", Js.str(m, "msg", "")));
        }
        return Reply.list(list);
    }

    /**
     * data = FastApprove {overlay, gnowFlag, urgentChannel} (kept on the vendor). Reply: the checklist object under
     * "message" (HomeActivity and FirstApprovalActivity read it there) and under "data".
     */
    private Reply statusDetails(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        JsonObject d = req.data();
        for (String k : new String[]{"overlay", "gnowFlag", "urgentChannel"}) {
            if (Js.has(d, k)) Js.child(v, "vnd_app_flags").addProperty(k, Js.integer(d, k, 0));
        }
        JsonObject status = Domain.approvalStatus(s, v);
        return Reply.ok(status).message(status);
    }

    /** data {total_bookings, driver_assignment_pending, overdue_booking_count}. */
    private Reply bookingCount(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = Js.integer(v, "vnd_id", 0);
        int available = Domain.newTripsFor(s, v).size();
        int pending = 0, overdue = 0;
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject b : s.where("bookings", "bcb_vendor_id", vndId)) {
            int st = Js.integer(b, "bkg_status", 0);
            if (st == Domain.ACCEPTED) pending++;
            LocalDateTime p = Domain.pickup(b);
            if (st == Domain.ASSIGNED && Js.integer(b, "bkg_ride_start", 0) == 0 && p != null && p.isBefore(now)) overdue++;
        }
        return Reply.ok(Js.obj("total_bookings", available, "driver_assignment_pending", pending, "overdue_booking_count", overdue));
    }

    /** Ends the X-REST-TOKEN session (an unknown token is already logged out: still success). */
    private Reply logout(Req req) {
        State s = req.state();
        JsonObject session = req.session();
        if (session != null) {
            JsonObject v = s.vendor(Js.integer(session, "vnd_id", -1));
            if (v != null) v.add("vnd_fcm_token", null);
            s.endSession(req.token());
        }
        return Reply.ok("Logged out successfully.", new JsonObject());
    }

    // ---- lookups -------------------------------------------------------------------------------------------

    /** Bare array [{id:"2", text:"Pune"}] of the cities whose name contains q (all when q is empty), by name. */
    private Reply cityList(Req req) {
        State s = req.state();
        String q = req.str("q", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : s.rows("cities")) {
            if (q.isEmpty() || Js.str(c, "cty_name", "").toLowerCase(Locale.ROOT).contains(q)) hits.add(c);
        }
        hits.sort(Comparator.comparing((JsonObject c) -> !Js.str(c, "cty_name", "").toLowerCase(Locale.ROOT).startsWith(q))
                .thenComparing(c -> Js.str(c, "cty_name", "")));
        JsonArray out = new JsonArray();
        for (JsonObject c : hits) out.add(Js.obj("id", Js.str(c, "cty_id"), "text", Js.str(c, "cty_name", "")));
        return Reply.raw(out);
    }
}
