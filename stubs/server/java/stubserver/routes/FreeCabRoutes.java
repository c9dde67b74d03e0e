// Stand-in for the vendor API server: free-cab and boost routes: the vendor's free-cab
// listings (list, remove, create), the approved cabs and drivers to pick from, ordering a Gozo Boost kit or a cab
// partition, the packages sent to the vendor and their receipt, and the four cab photos that activate boost.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Domain;
import stubserver.Js;
import stubserver.Reply;
import stubserver.Req;
import stubserver.RouteSet;
import stubserver.Router;
import stubserver.State;
import stubserver.Upload;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Free cabs live in "cab_availabilities" {cav_id, vnd_id, cab_id, driver_id, is_local, is_full, is_shared,
 * from_city_id, to_city_id, date yyyy-MM-dd, time_from, time_to, duration (hours), amount, cng, created}; a row
 * without is_full is a full cab when it is neither local nor shared. Packages live in "packages" {pkg_id, vnd_id,
 * pkg_type 1 boost kit / 2 partition, name, cab_id / cab_ids, count, address, status requested|sent|received,
 * tracking_number, sent_date, received_date, description}; a sent package without a stored tracking number goes
 * by "GZ" + (100000 + pkg_id). Boost photos go to the cab's vhc_boost_photos {front, back, left, right}; with all
 * four the cab's boost is active (vhc_boost_active 1).
 */
public class FreeCabRoutes implements RouteSet {

    /** Rows a page of the free-cab list holds when the app asks with page size 0 (its first request). */
    static final int PAGE_SIZE = 10;

    static final String[] SIDES = {"front", "back", "left", "right"};

    @Override
    public void register(Router r) {
        r.vendor("vendor/cabavailabilities/list", this::availabilityList);
        r.vendor("vendor/cabavailabilities/remove", this::availabilityRemove);
        r.vendor("vendor/cabavailabilities/create", this::availabilityCreate);
        r.vendor("vendor/vehicle/getList", this::approvedCabs);
        r.vendor("vendor/driver/getlist", this::approvedDrivers);
        r.vendor("vendor/vendor/requestPackages", this::requestPackages);
        r.vendor("vendor/vendor/showSendPackages", this::sentPackages);
        r.vendor("vendor/vendor/receiveConfirmation", this::receiveConfirmation);
        r.vendor("vendor/vendor/uploadPckImages", this::boostPhoto);
    }

    // ---- free cabs ------------------------------------------------------------------------------------------

    /** Raw {currentPage, pageSize, search_txt}: the vendor's listings from today on, by date and time, one page. */
    private Reply availabilityList(Req req) {
        State s = req.state();
        String q = req.str("search_txt", "").trim().toLowerCase(Locale.ROOT);
        String today = State.today();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.where("cab_availabilities", "vnd_id", req.vendorId())) {
            if (Js.str(a, "date", "").compareTo(today) < 0) continue;
            JsonObject item = availabilityJson(s, a);
            if (!q.isEmpty() && !searchText(item).contains(q)) continue;
            rows.add(item);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Js.str(o, "startDate", "")).thenComparing(o -> Js.str(o, "startTime", "")));
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        int size = req.integer("pageSize", 0);
        return Reply.page(all, req.integer("currentPage", 1), size > 0 ? size : PAGE_SIZE);
    }

    private static String searchText(JsonObject item) {
        return (Js.str(Js.objAt(item, "cab"), "number", "") + " " + Js.str(Js.objAt(item, "source"), "name", "") + " "
                + Js.str(Js.objAt(item, "destination"), "name", "")).toLowerCase(Locale.ROOT);
    }

    /** Query param cavId: removes the vendor's listing. */
    private Reply availabilityRemove(Req req) {
        State s = req.state();
        JsonObject a = s.find("cab_availabilities", "cav_id", req.integer("cavId", -1));
        if (a == null || Js.integer(a, "vnd_id", -1) != req.vendorId())
            return Reply.fail("This free cab listing is not in your account.", "This free cab listing is not in your account.");
        s.remove("cab_availabilities", "cav_id", Js.integer(a, "cav_id", -1));
        JsonObject cab = s.find("cabs", "vhc_id", Js.integer(a, "cab_id", -1));
        return Reply.ok("Cab " + Js.str(cab, "vhc_number", "") + " is no longer listed free.", null);
    }

    /** Raw FreeCabTempBkg: the vendor's approved cab and driver free on a date and time window between two cities. */
    private Reply availabilityCreate(Req req) {
        State s = req.state();
        JsonObject in = req.data();
        List<String> errors = new ArrayList<>();
        JsonObject cab = ownApprovedCab(req, Js.integer(Js.objAt(in, "cab"), "id", -1));
        JsonObject drv = ownApprovedDriver(req, Js.integer(Js.objAt(in, "driver"), "id", -1));
        int local = Js.integer(in, "isLocalTrip", 0);
        int from = Js.integer(Js.objAt(in, "source"), "code", -1);
        int to = local == 1 ? from : Js.integer(Js.objAt(in, "destination"), "code", -1);
        LocalDate date = date(Js.str(in, "startDate"));
        LocalTime start = time(Js.str(in, "startTime"));
        int hours = Js.integer(in, "duration", 0);
        int amount = Js.integer(in, "amount", 0);
        if (cab == null) errors.add("Please select an approved cab of your account.");
        if (drv == null) errors.add("Please select an approved driver of your account.");
        if (s.find("cities", "cty_id", from) == null) errors.add("Please select the source city.");
        if (s.find("cities", "cty_id", to) == null) errors.add("Please select the destination city.");
        else if (local == 0 && to == from) errors.add("The destination city must differ from the source city.");
        if (date == null || date.isBefore(LocalDate.now())) errors.add("Please select today or a later date.");
        if (start == null || hours <= 0 || hours > 24) errors.add("Please select a valid time range.");
        if (local == 0 && amount <= 0) errors.add("Please enter the amount for the trip.");
        if (errors.isEmpty()) {
            int startMin = start.getHour() * 60 + start.getMinute(), endMin = startMin + hours * 60;
            for (JsonObject a : s.where("cab_availabilities", "cab_id", Js.integer(cab, "vhc_id", -1))) {
                if (!date.toString().equals(Js.str(a, "date"))) continue;
                LocalTime f = time(Js.str(a, "time_from"));
                int af = f == null ? 0 : f.getHour() * 60 + f.getMinute(), at = af + duration(a) * 60;
                if (af < endMin && startMin < at)
                    errors.add("Cab " + Js.str(cab, "vhc_number", "") + " is already listed free on " + date + " from "
                            + hhmm(af) + " to " + hhmm(at) + ".");
            }
        }
        if (!errors.isEmpty()) return Reply.fail(errors.get(0), errors.toArray(new String[0]));
        JsonObject row = Js.obj("vnd_id", req.vendorId(), "cab_id", Js.integer(cab, "vhc_id", 0), "driver_id", Js.integer(drv, "drv_id", 0),
                "is_local", local, "is_full", local == 1 ? 0 : Js.integer(in, "isOneWay", 0), "is_shared", local == 1 ? 0 : Js.integer(in, "isShared", 0),
                "from_city_id", from, "to_city_id", to, "date", date.toString(), "time_from", hhmm(start.getHour() * 60 + start.getMinute()),
                "time_to", hhmm((start.getHour() * 60 + start.getMinute() + hours * 60) % (24 * 60)), "duration", hours,
                "amount", local == 1 ? 0 : amount, "cng", Js.integer(Js.objAt(in, "cab"), "hasCNG", 0), "created", State.now());
        s.insert("cab_availabilities", "cav_id", row);
        return Reply.ok("Cab " + Js.str(cab, "vhc_number", "") + " is listed free " + (local == 1 ? "in " + Domain.cityName(s, from)
                : "from " + Domain.cityName(s, from) + " to " + Domain.cityName(s, to)) + " on " + date + ".", availabilityJson(s, row));
    }

    /** gozo FreeCabTempBkg of a listing (startTime HH:mm:ss, duration in hours: CabAvailableAdapter reads both). */
    static JsonObject availabilityJson(State s, JsonObject a) {
        JsonObject cab = s.find("cabs", "vhc_id", Js.integer(a, "cab_id", -1));
        JsonObject drv = s.find("drivers", "drv_id", Js.integer(a, "driver_id", -1));
        int local = Js.integer(a, "is_local", 0), shared = Js.integer(a, "is_shared", 0);
        int full = Js.has(a, "is_full") ? Js.integer(a, "is_full", 0) : (local == 0 && shared == 0 ? 1 : 0);
        int from = Js.integer(a, "from_city_id", 0), to = local == 1 ? from : Js.integer(a, "to_city_id", 0);
        LocalTime start = time(Js.str(a, "time_from"));
        return Js.obj("id", Js.integer(a, "cav_id", 0), "amount", Js.integer(a, "amount", 0),
                "cab", cab == null ? null : cabJson(s, cab), "driver", drv == null ? null : driverJson(drv),
                "source", Js.obj("code", from, "name", Domain.cityName(s, from)),
                "destination", Js.obj("code", to, "name", Domain.cityName(s, to)),
                "startDate", Js.str(a, "date", ""), "startTime", start == null ? "00:00:00" : start.toString() + ":00",
                "duration", duration(a), "isOneWay", full, "isShared", shared, "isLocalTrip", local);
    }

    /** Stored hours, else the hours between time_from and time_to. */
    static int duration(JsonObject a) {
        if (Js.has(a, "duration")) return Js.integer(a, "duration", 0);
        LocalTime f = time(Js.str(a, "time_from")), t = time(Js.str(a, "time_to"));
        if (f == null || t == null) return 0;
        int m = t.getHour() * 60 + t.getMinute() - f.getHour() * 60 - f.getMinute();
        return (m <= 0 ? m + 24 * 60 : m) / 60;
    }

    // ---- cabs and drivers to pick from ----------------------------------------------------------------------

    /** Param search_txt: the vendor's approved cabs whose number or model holds it (JSONArrayParser&lt;Cab&gt;). */
    private Reply approvedCabs(Req req) {
        State s = req.state();
        String q = squeeze(req.str("search_txt", ""));
        JsonArray list = new JsonArray();
        for (JsonObject c : s.where("cabs", "vhc_vendor_id", req.vendorId())) {
            if (Js.integer(c, "vhc_approved", 0) != 1) continue;
            JsonObject cab = cabJson(s, c);
            if (squeeze(Js.str(cab, "number", "") + Js.str(cab, "model", "")).contains(q)) list.add(cab);
        }
        return Reply.list(list);
    }

    /** Param search_txt: the vendor's approved drivers whose name or phone holds it (JSONArrayParser&lt;Driver&gt;). */
    private Reply approvedDrivers(Req req) {
        String q = squeeze(req.str("search_txt", ""));
        JsonArray list = new JsonArray();
        for (JsonObject d : req.state().where("drivers", "drv_vendor_id", req.vendorId())) {
            if (Js.integer(d, "drv_approved", 0) != 1) continue;
            JsonObject drv = driverJson(d);
            if (squeeze(Js.str(drv, "name", "") + Js.str(d, "drv_phone", "")).contains(q)) list.add(drv);
        }
        return Reply.list(list);
    }

    static JsonObject cabJson(State s, JsonObject c) {
        JsonObject vt = s.find("vehicle_types", "vht_id", Js.integer(c, "vhc_vht_id", -1));
        return Js.obj("id", Js.integer(c, "vhc_id", 0), "number", Js.str(c, "vhc_number", ""), "model", Js.str(vt, "vht_model", ""),
                "color", Js.str(c, "vhc_color", ""), "hasCNG", Js.integer(c, "vhc_is_cng", 0), "isApproved", Js.integer(c, "vhc_approved", 0));
    }

    static JsonObject driverJson(JsonObject d) {
        String name = (Js.str(d, "drv_first_name", "") + " " + Js.str(d, "drv_last_name", "")).trim();
        return Js.obj("id", Js.integer(d, "drv_id", 0), "name", name, "firstName", Js.str(d, "drv_first_name", ""),
                "lastName", Js.str(d, "drv_last_name", ""), "isApproved", Js.integer(d, "drv_approved", 0) == 1,
                "primaryContact", Js.obj("code", Js.integer(d, "drv_phone_code", 91), "number", Js.str(d, "drv_phone", ""),
                        "isVerified", Js.integer(d, "drv_phone_verified", 0)));
    }

    private JsonObject ownApprovedCab(Req req, int id) {
        JsonObject c = req.state().find("cabs", "vhc_id", id);
        return c != null && Js.integer(c, "vhc_vendor_id", -1) == req.vendorId() && Js.integer(c, "vhc_approved", 0) == 1 ? c : null;
    }

    private JsonObject ownApprovedDriver(Req req, int id) {
        JsonObject d = req.state().find("drivers", "drv_id", id);
        return d != null && Js.integer(d, "drv_vendor_id", -1) == req.vendorId() && Js.integer(d, "drv_approved", 0) == 1 ? d : null;
    }

    // ---- boost kit / partition order -------------------------------------------------------------------------

    /** Raw GozoBoost {packageType 1 boost kit / 2 partition, cabList [Cab{id}], address{street, landMark, city, state, pin, mobileNumber}}. */
    private Reply requestPackages(Req req) {
        State s = req.state();
        JsonObject in = req.data();
        int type = Js.integer(in, "packageType", 0);
        JsonObject addr = Js.objAt(in, "address");
        List<String> errors = new ArrayList<>();
        List<JsonObject> cabs = new ArrayList<>();
        JsonArray list = Js.arrAt(in, "cabList");
        if (list != null) for (JsonElement e : list) {
            JsonObject c = e.isJsonObject() ? ownApprovedCab(req, Js.integer(e.getAsJsonObject(), "id", -1)) : null;
            if (c == null) errors.add("Cab " + (e.isJsonObject() ? Js.str(e.getAsJsonObject(), "number", "") : "") + " is not an approved cab of your account.");
            else if (!cabs.contains(c)) cabs.add(c);
        }
        if (cabs.isEmpty() && errors.isEmpty()) errors.add("Please choose at least one cab.");
        if (type != 1 && type != 2) errors.add("Unknown package type.");
        if (Js.str(addr, "street", "").trim().isEmpty()) errors.add("Please enter the street of the delivery address.");
        if (Js.str(addr, "city", "").trim().isEmpty()) errors.add("Please enter the city of the delivery address.");
        if (!Js.str(addr, "pin", "").trim().matches("[0-9]{6}")) errors.add("Please enter a 6-digit PIN code.");
        String state = stateName(s, Js.str(addr, "state", ""));
        if (state == null) errors.add("Please choose the state from the list.");
        if (!State.digits(Js.str(addr, "mobileNumber", "")).matches("[0-9]{10}")) errors.add("Please enter a 10-digit phone number.");
        if (!errors.isEmpty()) return Reply.fail(errors.get(0), errors.toArray(new String[0]));
        JsonArray ids = new JsonArray();
        StringBuilder numbers = new StringBuilder();
        for (JsonObject c : cabs) {
            ids.add(Js.integer(c, "vhc_id", 0));
            numbers.append(numbers.length() == 0 ? "" : ", ").append(Js.str(c, "vhc_number", ""));
        }
        String kind = type == 1 ? "Gozo Boost kit" : "Cab partition";
        JsonObject address = Js.obj("street", Js.str(addr, "street", "").trim(), "landmark", Js.str(addr, "landMark", "").trim(),
                "city", Js.str(addr, "city", "").trim(), "state", state, "pin", Js.str(addr, "pin", "").trim(),
                "phone", State.digits(Js.str(addr, "mobileNumber", "")));
        s.insert("packages", "pkg_id", Js.obj("vnd_id", req.vendorId(), "pkg_type", type, "name", kind + " (" + numbers + ")",
                "cab_ids", ids, "count", cabs.size(), "address", address, "status", "requested", "requested_date", State.today(),
                "tracking_number", null, "sent_date", null, "received_date", null, "description", ""));
        return Reply.ok(kind + (cabs.size() > 1 ? "s" : "") + " for " + numbers + " ordered. It will be sent to "
                + Js.str(address, "city", "") + " " + Js.str(address, "pin", "") + ".", null);
    }

    /** The app's state id (StateModel key, see state_codes) or a state name -> the state's name; null when unknown. */
    static String stateName(State s, String key) {
        if (key == null || key.trim().isEmpty()) return null;
        JsonObject code = s.find("state_codes", "app_state_id", key.trim());
        if (code != null) return Domain.stateName(s, Js.integer(code, "stt_id", -1));
        for (JsonObject st : s.rows("states")) if (Js.str(st, "stt_name", "").equalsIgnoreCase(key.trim())) return Js.str(st, "stt_name");
        return null;
    }

    // ---- packages sent and received -------------------------------------------------------------------------

    /** The vendor's packages sent and not yet received (JSONArrayParser&lt;Package&gt;), newest first. */
    private Reply sentPackages(Req req) {
        List<JsonObject> sent = req.state().where("packages", p -> Js.integer(p, "vnd_id", -1) == req.vendorId() && "sent".equals(Js.str(p, "status")));
        sent.sort(Comparator.comparing((JsonObject p) -> Js.str(p, "sent_date", "")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : sent)
            list.add(Js.obj("type", Js.str(p, "name", ""), "trackingNumber", trackingNumber(p), "packageCount", String.valueOf(count(p)),
                    "description", Js.str(p, "description", ""), "receiveDate", Js.str(p, "received_date")));
        return Reply.list(list);
    }

    static String trackingNumber(JsonObject p) {
        String t = Js.str(p, "tracking_number");
        return t != null && !t.isEmpty() ? t : "GZ" + (100000 + Js.integer(p, "pkg_id", 0));
    }

    static int count(JsonObject p) {
        if (Js.has(p, "count")) return Js.integer(p, "count", 1);
        JsonArray ids = Js.arrAt(p, "cab_ids");
        return ids != null && ids.size() > 0 ? ids.size() : 1;
    }

    /** Raw Package {trackingNumber, description, receiveDate yyyy-MM-dd}: the vendor's sent package is received. */
    private Reply receiveConfirmation(Req req) {
        JsonObject in = req.data();
        String tracking = Js.str(in, "trackingNumber", "");
        JsonObject p = null;
        for (JsonObject x : req.state().where("packages", "vnd_id", req.vendorId()))
            if ("sent".equals(Js.str(x, "status")) && trackingNumber(x).equalsIgnoreCase(tracking)) p = x;
        if (p == null) return Reply.fail("No package with tracking number " + tracking + " is waiting for you.");
        LocalDate on = date(Js.str(in, "receiveDate"));
        LocalDate sentOn = date(Js.str(p, "sent_date"));
        if (on == null || on.isAfter(LocalDate.now())) return Reply.fail("Please enter the date the package reached you (not a future date).");
        if (sentOn != null && on.isBefore(sentOn)) return Reply.fail("The package was sent on " + sentOn + "; it can't have reached you before that.");
        if (Js.str(in, "description", "").trim().isEmpty()) return Reply.fail("Please describe what you received.");
        p.addProperty("status", "received");
        p.addProperty("received_date", on.toString());
        p.addProperty("description", Js.str(in, "description", "").trim());
        return Reply.ok("Package " + trackingNumber(p) + " marked as received on " + on + ". Thank you!", null);
    }

    // ---- boost activation photos ----------------------------------------------------------------------------

    /** Multipart data {cabId, type front|back|left|right}, img1: one photo of the cab; all four make its boost active. */
    private Reply boostPhoto(Req req) {
        State s = req.state();
        JsonObject c = ownApprovedCab(req, req.integer("cabId", -1));
        String side = req.str("type", "");
        Upload img = req.file("img1");
        if (c == null) return Reply.fail("Please select an approved cab of your account.", "Please select an approved cab of your account.");
        if (!List.of(SIDES).contains(side)) return Reply.fail("Unknown photo side " + side + ".", "Unknown photo side " + side + ".");
        if (img == null || img.size() == 0) return Reply.fail("No image received.", "No image received.");
        JsonObject up = s.saveUpload(img, "cabs", Js.integer(c, "vhc_id", 0), "boost_" + side);
        JsonObject photos = Js.child(c, "vhc_boost_photos");
        photos.addProperty(side, Js.str(up, "url"));
        boolean all = true;
        for (String x : SIDES) all &= Js.has(photos, x);
        if (all) c.addProperty("vhc_boost_active", 1);
        return Reply.ok(all ? "Boost is active for cab " + Js.str(c, "vhc_number", "") + "." : "Photo (" + side + ") received.",
                Js.obj("cabId", Js.integer(c, "vhc_id", 0), "type", side, "url", Js.str(up, "url")));
    }

    // ---- helpers --------------------------------------------------------------------------------------------

    static String squeeze(String t) {
        return t == null ? "" : t.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    static LocalDate date(String t) {
        try {
            return t == null || t.length() < 10 ? null : LocalDate.parse(t.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalTime time(String t) {
        try {
            if (t == null || t.trim().isEmpty()) return null;
            String[] p = t.trim().split(":");
            return LocalTime.of(Integer.parseInt(p[0]) % 24, p.length > 1 ? Integer.parseInt(p[1]) : 0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String hhmm(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }
}
