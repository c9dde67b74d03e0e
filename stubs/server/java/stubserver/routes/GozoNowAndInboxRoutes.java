// Stand-in for the vendor API server: Gozo Now and inbox routes (Gozo Now: trip details, cab and driver pick lists with linking,
// offers, declines with their reasons, snoozes, won offers - ready to go or some problem - and the offer status list;
// the Gozo Now switch; the notification inbox: list, read, delete; the tier upgrade answer; booking chat).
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

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Tables read and written here: bookings (bkg_is_gozonow trips, bkg_deny_vendors), bids (is_gozonow 1: status 1
 * active / 0 withdrawn / 2 allocated to the vendor, reach_minutes, cab_id, driver_id, driver_phone, ready 1 once
 * confirmed, problem = cmb id), gnow_deny_reasons, gnow_snoozes (vnd_id, bcb_id, until), notifications (ntl_id,
 * vnd_id, event_code, title, message, created, is_read, is_delivered, is_deleted, payload, batch_id), chat (cht_id =
 * message id, bkg_id, vnd_id, sender customer / vendor / admin, sender_name, msg, created), cmb, vendors
 * (vnd_is_gozonow, vnd_gozonow_snooze_until, vnd_rel_tier), cabs, drivers.
 */
public class GozoNowAndInboxRoutes implements RouteSet {

    /** Call-back queue of a vendor's problem with a won Gozo Now trip. */
    static final int GNOW_PROBLEM_QUEUE = 7;

    @Override
    public void register(Router r) {
        r.vendor("vendor/booking/gnowTripDetails", this::tripDetails);
        r.vendor("vendor/vehicle/tripGetList", this::cabList);
        r.vendor("vendor/vehicle/checkLinking", this::linkCab);
        r.vendor("vendor/driver/tripGetList", this::driverList);
        r.vendor("vendor/driver/checkLinking", this::linkDriver);
        r.vendor("vendor/booking/bidAcceptGnow", this::offer);
        r.vendor("vendor/booking/gnowDenyReasons", this::denyReasons);
        r.vendor("vendor/booking/bidDenyGnow", this::deny);
        r.vendor("vendor/booking/gnowSnoozeNotification", this::snooze);
        r.vendor("vendor/booking/gnowAllocatedBidDetails", this::allocatedDetails);
        r.vendor("vendor/booking/gnowReadyToGo", this::readyToGo);
        r.vendor("vendor/booking/gnowSomeProblemToGo", this::someProblem);
        r.vendor("vendor/booking/gnowBidStatusList", this::offerStatusList);
        r.vendor("vendor/vendor/gozoNowStatus", this::gozoNowSwitch);
        r.vendor("vendor/vendor/notificationLogv2", this::inbox);
        r.vendor("vendor/vendor/processReadNotification", this::markRead);
        r.vendor("vendor/vendor/updateNotificationLog", this::deleteNotification);
        r.vendor("vendor/users/upgradeTire", this::upgradeTier);
        r.vendor("vendor/booking/syncMessage", this::chat);
    }

    // ---- what the server pushes (used by the tests and the README walk to compose a push as the server does) ----

    /** Logs a notification for the vendor, as the server does before each push; returns its id (notificationId). */
    public static int notify(State s, int vndId, int eventCode, String title, String message, JsonObject payload) {
        JsonObject row = s.insert("notifications", "ntl_id", Js.obj("vnd_id", vndId, "event_code", String.valueOf(eventCode),
                "title", title, "message", message, "created", State.now(), "is_read", 0, "is_deleted", 0,
                "is_gozonow", eventCode >= 550 ? 1 : 0, "payload", payload == null ? new JsonObject() : payload));
        return Js.integer(row, "ntl_id", 0);
    }

    /**
     * The "data" of a Gozo Now push (550 request, 551 won offer, 560 assign): id, routeName, routes, cabRate.cab.
     * cabCategory, startDate, startTime and, for the vendor's allocated offer, reachInMinutes.
     */
    public static String pushData(State s, int bcbId, int vndId) {
        JsonObject b = s.find("bookings", "bcb_id", bcbId);
        JsonObject bid = bid(s, bcbId, vndId, 2);
        String[] when = dateTime(b);
        return Js.toJson(Js.obj("id", bcbId, "routeName", Js.str(b, "bkg_route_name", ""), "routes", routes(s, b),
                "cabRate", Js.obj("cab", Js.obj("cabCategory", category(s, b))), "startDate", when[0], "startTime", when[1],
                "reachInMinutes", bid == null ? "" : Js.str(bid, "reach_minutes", "")));
    }

    // ---- Gozo Now trip details and the offer --------------------------------------------------------------------

    /** Raw Trip {trip_id}: DataParser&lt;Booking&gt; of an open Gozo Now request the vendor may answer. */
    private Reply tripDetails(Req req) {
        State s = req.state();
        JsonObject b = openRequest(s, req.vendor(), req.integer("trip_id", req.integer("tripId", -1)));
        if (b == null) return closed(req);
        JsonObject o = booking(s, b);
        boolean offered = !s.where("bids", x -> Js.integer(x, "vnd_id", -1) == req.vendorId() && Js.integer(x, "is_gozonow", 0) == 1).isEmpty();
        o.addProperty("isFirstTimeBidder", offered ? 0 : 1);
        o.add("suggestedOfferRange", Js.obj("minAmount", Js.integer(b, "bkg_min_bid", 0), "maxAmount", Js.integer(b, "bkg_max_bid", 0)));
        int type = Js.integer(b, "bkg_trip_type", 1);
        if (type == 2 || type == 3) o.addProperty("bidAlertMsg", "This is a " + Js.str(b, "bkg_trip_type_name", "multi-day")
                + " trip: the cab and driver stay with the customer until it ends.");
        o.addProperty("statusDesc", "Gozo Now request: pickup in " + minutesTo(b) + " minutes");
        return Reply.ok(o);
    }

    /**
     * Raw AssignBooking {tripId, cab {id}, driver {id, primaryContact {code, number}}, bidAmount, reachingAfterMinutes}:
     * the vendor's offer on an open Gozo Now request (replaces its earlier one).
     */
    private Reply offer(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        JsonObject in = req.data();
        JsonObject b = openRequest(s, req.vendor(), Js.integer(in, "tripId", -1));
        if (b == null) return closed(req);
        int bcbId = Js.integer(b, "bcb_id", 0);
        List<String> errors = new ArrayList<>();
        JsonObject c = s.find("cabs", "vhc_id", Js.integer(Js.objAt(in, "cab"), "id", -1));
        JsonObject driverIn = Js.objAt(in, "driver");
        JsonObject d = s.find("drivers", "drv_id", Js.integer(driverIn, "id", -1));
        if (c == null || Js.integer(c, "vhc_vendor_id", -1) != vndId) errors.add("Please choose one of your cabs.");
        else {
            String why = TripRoutes.cabRefusal(s, c, b);
            if (why == null && busy(s, "bcb_cab_id", Js.integer(c, "vhc_id", 0), b)) why = "Cab " + Js.str(c, "vhc_number", "") + " is on another trip at that time.";
            if (why != null) errors.add(why);
        }
        if (d == null || Js.integer(d, "drv_vendor_id", -1) != vndId) errors.add("Please choose one of your drivers.");
        else if (Js.integer(d, "drv_approved", 0) != 1) errors.add("Driver " + TripRoutes.driverName(d) + " is not approved yet.");
        else if (busy(s, "bcb_driver_id", Js.integer(d, "drv_id", 0), b)) errors.add("Driver " + TripRoutes.driverName(d) + " is on another trip at that time.");
        String phone = State.digits(Js.str(Js.objAt(driverIn, "primaryContact"), "number", ""));
        if (phone.length() != 10) errors.add("Please give the driver's 10-digit mobile number.");
        int amount = Js.integer(in, "bidAmount", 0), max = Js.integer(b, "bkg_max_bid", 0);
        if (amount <= 0) errors.add("Please enter your offer amount.");
        else if (max > 0 && amount > max) errors.add("Your offer is above the highest fare of this trip (Rs. " + max + ").");
        int reach = Js.integer(in, "reachingAfterMinutes", 0);
        if (reach <= 0) errors.add("Please choose in how many minutes your cab reaches the pickup.");
        if (!errors.isEmpty()) return Reply.fail(errors.get(0), errors.toArray(new String[0]));
        for (JsonObject old : s.where("bids", x -> Js.integer(x, "bcb_id", -1) == bcbId && Js.integer(x, "vnd_id", -1) == vndId
                && Js.integer(x, "status", 0) == 1)) old.addProperty("status", 0);
        s.insert("bids", "bid_id", Js.obj("bcb_id", bcbId, "vnd_id", vndId, "amount", amount, "status", 1, "is_gozonow", 1,
                "reach_minutes", reach, "cab_id", Js.integer(c, "vhc_id", 0), "driver_id", Js.integer(d, "drv_id", 0),
                "driver_phone", phone, "created", State.now()));
        return Reply.ok("Your offer of Rs. " + amount + " for trip " + bcbId + " is sent. We will let you know if the customer takes it.",
                Js.obj("tripId", String.valueOf(bcbId)));
    }

    /** GET: JSONData&lt;Reason&gt; {id, text}. */
    private Reply denyReasons(Req req) {
        JsonArray a = new JsonArray();
        for (JsonObject r : req.state().rows("gnow_deny_reasons")) a.add(Js.obj("id", Js.integer(r, "id", 0), "text", Js.str(r, "text", "")));
        return Reply.list(a);
    }

    /** Raw AssignBooking {tripId, reasonId}: the vendor declines the request; its offer on it is withdrawn. */
    private Reply deny(Req req) {
        State s = req.state();
        JsonObject b = openRequest(s, req.vendor(), req.integer("tripId", -1));
        if (b == null) return closed(req);
        JsonObject reason = s.find("gnow_deny_reasons", "id", req.integer("reasonId", -1));
        if (reason == null) return Reply.fail("Kindly choose a reason.", "Kindly choose a reason.");
        int vndId = req.vendorId();
        Js.list(b, "bkg_deny_vendors").add(vndId);
        Js.list(b, "bkg_gnow_deny_reasons").add(Js.obj("vnd_id", vndId, "reason_id", Js.integer(reason, "id", 0)));
        for (JsonObject x : s.where("bids", x -> Js.integer(x, "bcb_id", -1) == Js.integer(b, "bcb_id", 0) && Js.integer(x, "vnd_id", -1) == vndId
                && Js.integer(x, "status", 0) == 1)) x.addProperty("status", 0);
        return Reply.ok("Trip " + Js.str(b, "bcb_id") + " declined (" + Js.str(reason, "text", "") + "). You will not get this request again.", null);
    }

    /** Raw Trip {tripId, snoozeTime (minutes)}: the request is offered to the vendor again after that time. */
    private Reply snooze(Req req) {
        State s = req.state();
        JsonObject b = openRequest(s, req.vendor(), req.integer("tripId", -1));
        if (b == null) return closed(req);
        int minutes = req.integer("snoozeTime", 0);
        if (minutes <= 0) return Reply.fail("Please choose for how long to snooze.", "Please choose for how long to snooze.");
        s.remove("gnow_snoozes", "key", req.vendorId() + "/" + Js.str(b, "bcb_id"));
        s.insert("gnow_snoozes", null, Js.obj("key", req.vendorId() + "/" + Js.str(b, "bcb_id"), "vnd_id", req.vendorId(),
                "bcb_id", Js.integer(b, "bcb_id", 0), "until", LocalDateTime.now().plusMinutes(minutes).format(State.DATE_TIME)));
        return Reply.ok("Trip " + Js.str(b, "bcb_id") + " snoozed: we will remind you in " + minutes + " minutes.", null);
    }

    // ---- won offers (551) -----------------------------------------------------------------------------------------

    /** Raw Trip {trip_id}: DataParser&lt;Booking&gt; of a trip the vendor's offer won, with its offer (bidInfo). */
    private Reply allocatedDetails(Req req) {
        State s = req.state();
        int bcbId = req.integer("trip_id", req.integer("tripId", -1));
        JsonObject bid = bid(s, bcbId, req.vendorId(), 2);
        JsonObject b = s.find("bookings", "bcb_id", bcbId);
        if (bid == null || b == null) return Reply.fail("No offer of yours was accepted on trip " + bcbId + ".", "No offer of yours was accepted on trip " + bcbId + ".");
        JsonObject o = booking(s, b);
        o.addProperty("statusDesc", Js.integer(bid, "ready", 0) == 1 ? "Confirmed: on the way to pickup" : "Offer accepted: confirm you are ready");
        String[] name = Js.str(b, "bkg_user_name", "").split(" ", 2);
        o.add("user", Js.obj("firstName", name[0], "lastName", name.length > 1 ? name[1] : "",
                "primaryContact", Js.obj("code", Js.integer(b, "bkg_country_code", 91), "number", Js.str(b, "bkg_contact_no", ""))));
        JsonObject c = s.find("cabs", "vhc_id", Js.integer(bid, "cab_id", -1));
        if (c != null) o.add("vehicle", Js.obj("id", Js.integer(c, "vhc_id", 0), "number", Js.str(c, "vhc_number", ""), "model", TripRoutes.cabModel(s, c)));
        JsonObject d = s.find("drivers", "drv_id", Js.integer(bid, "driver_id", -1));
        if (d != null) o.add("driver", Js.obj("id", Js.integer(d, "drv_id", 0), "name", TripRoutes.driverName(d),
                "primaryContact", Js.obj("code", 91, "number", Js.str(bid, "driver_phone", Js.str(d, "drv_phone", "")))));
        LocalDateTime at = State.parseTime(Js.str(bid, "created", State.now()));
        o.add("bidInfo", Js.obj("tripId", bcbId, "bidAmount", Js.integer(bid, "amount", 0), "reachingAfterMinutes", Js.integer(bid, "reach_minutes", 0),
                "reachingAt", (at == null ? LocalDateTime.now() : at).plusMinutes(Js.integer(bid, "reach_minutes", 0)).format(State.DATE_TIME)));
        return Reply.ok(o);
    }

    /** Raw AssignBooking {tripId}: the vendor confirms its won offer; the trip becomes its trip, assigned to the offer's cab and driver. */
    private Reply readyToGo(Req req) {
        State s = req.state();
        int bcbId = req.integer("tripId", -1);
        JsonObject bid = bid(s, bcbId, req.vendorId(), 2);
        JsonObject b = s.find("bookings", "bcb_id", bcbId);
        if (bid == null || b == null) return Reply.fail("No offer of yours was accepted on trip " + bcbId + ".", "No offer of yours was accepted on trip " + bcbId + ".");
        if (Js.integer(bid, "ready", 0) == 1) return Reply.fail("Trip " + bcbId + " is already confirmed.", "Trip " + bcbId + " is already confirmed.");
        if (Js.integer(b, "bkg_status", 0) != Domain.NEW) return Reply.fail("Trip " + bcbId + " is no longer open.", "Trip " + bcbId + " is no longer open.");
        bid.addProperty("ready", 1);
        b.addProperty("bkg_status", Domain.ASSIGNED);
        b.addProperty("bcb_vendor_id", req.vendorId());
        b.addProperty("bkg_vendor_amount", Js.integer(bid, "amount", 0));
        b.addProperty("bcb_cab_id", Js.integer(bid, "cab_id", 0));
        b.addProperty("bcb_driver_id", Js.integer(bid, "driver_id", 0));
        b.addProperty("bcb_driver_phone", Js.str(bid, "driver_phone", ""));
        b.addProperty("bkg_accepted_at", State.now());
        b.addProperty("bkg_assigned_at", State.now());
        JsonObject c = s.find("cabs", "vhc_id", Js.integer(bid, "cab_id", -1));
        s.sms(Js.str(b, "bkg_contact_no", ""), "Your Gozo Now cab " + Js.str(c, "vhc_number", "") + " reaches you in "
                + Js.integer(bid, "reach_minutes", 0) + " minutes. Driver " + Js.str(bid, "driver_phone", "") + ", trip OTP " + Js.str(b, "bkg_trip_otp", "") + ".");
        return Reply.ok("Trip " + bcbId + " is confirmed. Your cab must reach " + Js.str(b, "bkg_pickup_address", "the pickup") + " in "
                + Js.integer(bid, "reach_minutes", 0) + " minutes.", null);
    }

    /** Raw AssignBooking {tripId}: the vendor cannot serve its won offer; a call back is booked (CallMeBack {followupId, waitTime}). */
    private Reply someProblem(Req req) {
        State s = req.state();
        int bcbId = req.integer("tripId", -1);
        JsonObject bid = bid(s, bcbId, req.vendorId(), 2);
        if (bid == null) return Reply.fail("No offer of yours was accepted on trip " + bcbId + ".", "No offer of yours was accepted on trip " + bcbId + ".");
        int wait = Js.integer(s.settings(), "cmbWaitMinutes", 15);
        JsonObject open = s.find("cmb", "cmb_id", Js.integer(bid, "problem", -1));
        if (open == null || Js.integer(open, "status", 0) != 1) {
            JsonObject v = req.vendor();
            open = s.insert("cmb", "cmb_id", Js.obj("vnd_id", req.vendorId(), "code", Js.str(v, "vnd_code", ""), "phone", Js.str(v, "vnd_phone", ""),
                    "scq_id", GNOW_PROBLEM_QUEUE, "ref_id", String.valueOf(bcbId), "desc", "Problem with the won Gozo Now trip " + bcbId,
                    "status", 1, "created", State.now(), "wait_minutes", wait));
            bid.addProperty("problem", Js.integer(open, "cmb_id", 0));
            s.sms(Js.str(v, "vnd_phone", ""), "Your call-back request #" + Js.str(open, "cmb_id") + " about trip " + bcbId
                    + " is registered. Our team will call you within " + wait + " minutes.");
        }
        return Reply.ok("Our team will call you within " + wait + " minutes about trip " + bcbId + ".",
                Js.obj("followupId", Js.str(open, "cmb_id"), "waitTime", String.valueOf(wait), "active", 1, "newFollowup", true));
    }

    /**
     * Raw BidStatus {isNew}: JSONArrayParser&lt;Trip&gt; of the vendor's Gozo Now offers, newest first, then the open
     * requests it has not answered. bidStatus: 1 won (details), 0 waiting for the customer, 2 not taken / withdrawn,
     * 3 open request (make an offer).
     */
    private Reply offerStatusList(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        List<JsonObject> offers = s.where("bids", x -> Js.integer(x, "vnd_id", -1) == vndId && Js.integer(x, "is_gozonow", 0) == 1);
        offers.sort(Comparator.comparing((JsonObject x) -> Js.str(x, "created", "")).reversed());
        JsonArray a = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject x : offers) {
            int bcbId = Js.integer(x, "bcb_id", 0);
            JsonObject b = s.find("bookings", "bcb_id", bcbId);
            if (b == null || seen.contains(bcbId)) continue;
            seen.add(bcbId);
            int st = Js.integer(x, "status", 0), bs = Js.integer(b, "bkg_status", 0);
            int status;
            String desc;
            if (st == 2) {
                status = 1;
                desc = Js.integer(x, "ready", 0) == 1 ? "Confirmed" : "Offer accepted";
            } else if (st == 1 && bs == Domain.NEW && minutesTo(b) > 0) {
                status = 0;
                desc = "Waiting for the customer";
            } else {
                status = 2;
                desc = st == 0 ? "Offer withdrawn" : "Offer not taken";
            }
            a.add(statusRow(s, b, Js.integer(x, "amount", 0), status, desc));
        }
        for (JsonObject b : Domain.newTripsFor(s, req.vendor())) {
            int bcbId = Js.integer(b, "bcb_id", 0);
            if (Js.integer(b, "bkg_is_gozonow", 0) != 1 || seen.contains(bcbId) || minutesTo(b) <= 0) continue;
            a.add(statusRow(s, b, 0, 3, "New request: make your offer"));
        }
        return Reply.list(a);
    }

    private static JsonObject statusRow(State s, JsonObject b, int amount, int status, String desc) {
        JsonObject bk = booking(s, b);
        bk.addProperty("statusDesc", desc);
        return Js.obj("id", Js.integer(b, "bcb_id", 0), "bidAmount", amount, "bidStatus", status, "isGozoNow", 1, "bookings", Js.arr(bk));
    }

    // ---- cabs and drivers for an offer -------------------------------------------------------------------------

    /**
     * Raw AssignBooking {tripId, search_txt}: JSONArrayParser&lt;Cab&gt; of the vendor's approved cabs (number or model
     * containing the text) with isApplicable (class and CNG rule of the trip), isAvailable (no overlapping trip),
     * isLinked, isApproved; a searched number of a registered cab nobody holds comes too, unlinked.
     */
    private Reply cabList(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        JsonObject b = s.find("bookings", "bcb_id", req.integer("tripId", -1));
        String q = req.str("search_txt", "").trim().toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        for (JsonObject c : s.rows("cabs")) {
            boolean own = Js.integer(c, "vhc_vendor_id", -1) == vndId;
            String text = (Js.str(c, "vhc_number", "") + " " + TripRoutes.cabModel(s, c)).toLowerCase(Locale.ROOT);
            boolean match = text.contains(q) || text.replace(" ", "").contains(q.replace(" ", ""));
            if (own && Js.integer(c, "vhc_approved", 0) == 1 && match) a.add(cab(s, c, b, 1));
            else if (!own && !Js.has(c, "vhc_vendor_id") && q.length() >= 4 && match) a.add(cab(s, c, b, 0));
        }
        if (a.size() == 0) return Reply.fail("No approved cab found!", "No approved cab found!");
        return Reply.list(a);
    }

    private static JsonObject cab(State s, JsonObject c, JsonObject b, int linked) {
        int approved = Js.integer(c, "vhc_approved", 0);
        String refusal = b == null ? null : TripRoutes.cabRefusal(s, c, b);
        boolean applicable = refusal == null || approved != 1 && refusal.endsWith("is not approved yet.");
        boolean free = b == null || !busy(s, "bcb_cab_id", Js.integer(c, "vhc_id", 0), b);
        return Js.obj("id", Js.integer(c, "vhc_id", 0), "number", Js.str(c, "vhc_number", ""), "model", TripRoutes.cabModel(s, c),
                "color", Js.str(c, "vhc_color", ""), "year", Js.str(c, "vhc_year", ""), "hasCNG", Js.integer(c, "vhc_is_cng", 0),
                "roofTop", Js.integer(c, "vhc_has_rooftop", 0), "isApplicable", applicable ? 1 : 0, "isAvailable", free ? 1 : 0,
                "isLinked", linked, "isApproved", approved == 1 ? 1 : 2, "isLOURequired", Js.integer(c, "vhc_lou_required", 0));
    }

    /**
     * Raw Cab {id}: links a registered cab nobody holds to the vendor, unless its owner must first sign a letter of
     * undertaking (isLinked 0 + isLOURequired 1: the app opens the undertaking screen). DataParser&lt;Cab&gt;.
     */
    private Reply linkCab(Req req) {
        State s = req.state();
        JsonObject c = s.find("cabs", "vhc_id", req.integer("id", -1));
        if (c == null) return Reply.fail("No such cab.", "No such cab.");
        int owner = Js.integer(c, "vhc_vendor_id", -1);
        if (owner != -1 && owner != req.vendorId()) return Reply.fail("Cab " + Js.str(c, "vhc_number", "") + " is attached to another vendor.",
                "Cab " + Js.str(c, "vhc_number", "") + " is attached to another vendor.");
        JsonObject o = cab(s, c, null, 0);
        if (Js.integer(c, "vhc_lou_required", 0) == 1 && Js.integer(c, "vhc_lou_signed", 0) != 1) {
            o.add("owner", ownerOf(c));
            return Reply.ok("The owner of cab " + Js.str(c, "vhc_number", "") + " must sign a letter of undertaking first.", o);
        }
        c.addProperty("vhc_vendor_id", req.vendorId());
        o.addProperty("isLinked", 1);
        return Reply.ok("Cab " + Js.str(c, "vhc_number", "") + " is linked to your account.", o);
    }

    private static JsonObject ownerOf(JsonObject c) {
        String[] n = Js.str(c, "vhc_owner_name", "").split(" ", 2);
        return Js.obj("firstName", n[0], "lastName", n.length > 1 ? " " + n[1] : "");
    }

    /**
     * Raw AssignBooking {tripId, search_txt}: JSONArrayParser&lt;Driver&gt; of the vendor's approved drivers (name or
     * phone containing the text): id, name, primaryContact, isAvailable (no overlapping trip), approveStatus, linkId.
     */
    private Reply driverList(Req req) {
        State s = req.state();
        JsonObject b = s.find("bookings", "bcb_id", req.integer("tripId", -1));
        String q = req.str("search_txt", "").trim().toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        for (JsonObject d : s.where("drivers", "drv_vendor_id", req.vendorId())) {
            String text = (TripRoutes.driverName(d) + " " + Js.str(d, "drv_phone", "")).toLowerCase(Locale.ROOT);
            if (Js.integer(d, "drv_approved", 0) == 1 && text.contains(q)) a.add(driver(s, d, b));
        }
        if (a.size() == 0) return Reply.fail("No approved driver found!", "No approved driver found!");
        return Reply.list(a);
    }

    private static JsonObject driver(State s, JsonObject d, JsonObject b) {
        boolean free = b == null || !busy(s, "bcb_driver_id", Js.integer(d, "drv_id", 0), b);
        return Js.obj("id", Js.integer(d, "drv_id", 0), "name", TripRoutes.driverName(d), "firstName", Js.str(d, "drv_first_name", ""),
                "lastName", Js.str(d, "drv_last_name", ""), "primaryContact", Js.obj("code", Js.integer(d, "drv_phone_code", 91),
                        "number", Js.str(d, "drv_phone", "")), "isAvailable", free ? 1 : 0, "approveStatus", Js.integer(d, "drv_approved", 0),
                "linkId", Js.has(d, "drv_vendor_id") ? Js.integer(d, "drv_link_id", 700 + Js.integer(d, "drv_id", 0)) : 0,
                "isLinked", Js.has(d, "drv_vendor_id") ? 1 : 0);
    }

    /** Raw Driver {id}: links a driver who left the vendor back to it (DataParser&lt;Driver&gt;, isLinked 1). */
    private Reply linkDriver(Req req) {
        State s = req.state();
        JsonObject d = s.find("drivers", "drv_id", req.integer("id", -1));
        if (d == null) return Reply.fail("No such driver.", "No such driver.");
        int owner = Js.integer(d, "drv_vendor_id", -1);
        if (owner != -1 && owner != req.vendorId()) return Reply.fail("Driver " + TripRoutes.driverName(d) + " works for another vendor.",
                "Driver " + TripRoutes.driverName(d) + " works for another vendor.");
        if (Js.integer(d, "drv_unlinked_from", -1) != req.vendorId() && owner == -1)
            return Reply.fail("Driver " + TripRoutes.driverName(d) + " never drove for you. Add him from your driver list.",
                    "Driver " + TripRoutes.driverName(d) + " never drove for you. Add him from your driver list.");
        d.addProperty("drv_vendor_id", req.vendorId());
        d.remove("drv_unlinked_from");
        return Reply.ok("Driver " + TripRoutes.driverName(d) + " is linked to your account.", driver(s, d, null));
    }

    // ---- the Gozo Now switch ----------------------------------------------------------------------------------

    /**
     * Raw AssignBooking {isGozoNow, snoozeTime}: 1 switches Gozo Now on; 0 with a snooze time (yyyy-MM-dd HH:mm:ss)
     * switches it off until then, 0 without one switches it off until the vendor turns it on again.
     */
    private Reply gozoNowSwitch(Req req) {
        JsonObject v = req.vendor();
        int on = req.integer("isGozoNow", 0);
        String until = req.str("snoozeTime", "").trim();
        if (on == 1) {
            v.addProperty("vnd_is_gozonow", 1);
            v.add("vnd_gozonow_snooze_until", null);
            return Reply.ok("Gozo Now is on: you will get instant trip requests.", null);
        }
        if (!until.isEmpty()) {
            LocalDateTime t = State.parseTime(until);
            if (t == null || !t.isAfter(LocalDateTime.now()))
                return Reply.fail("Please choose a time in the future.", "Please choose a time in the future.");
            v.addProperty("vnd_is_gozonow", 0);
            v.addProperty("vnd_gozonow_snooze_until", t.format(State.DATE_TIME));
            return Reply.ok("Gozo Now is off until " + t.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH)) + ".", null);
        }
        v.addProperty("vnd_is_gozonow", 0);
        v.add("vnd_gozonow_snooze_until", null);
        return Reply.ok("Gozo Now is off until you turn it on again.", null);
    }

    // ---- notification inbox --------------------------------------------------------------------------------

    /** Raw NotificationInboxRequest {id, type}: type 1 = newer than id (all for 0), 0 = older than id. JSONData&lt;Notification&gt;. */
    private Reply inbox(Req req) {
        int vndId = req.vendorId(), from = req.integer("id", 0), type = req.integer("type", 1);
        List<JsonObject> rows = req.state().where("notifications", n -> Js.integer(n, "vnd_id", -1) == vndId && Js.integer(n, "is_deleted", 0) == 0
                && (type == 1 ? Js.integer(n, "ntl_id", 0) > from : from <= 0 || Js.integer(n, "ntl_id", 0) < from));
        rows.sort(Comparator.comparing((JsonObject n) -> Js.str(n, "created", "")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject n : rows) {
            JsonObject p = Js.objAt(n, "payload");
            a.add(Js.obj("id", Js.integer(n, "ntl_id", 0), "title", Js.str(n, "title", ""), "message", Js.str(n, "message", ""),
                    "eventCode", Js.integer(n, "event_code", 0), "isRead", Js.integer(n, "is_read", 0) == 1 ? 1 : 0,
                    "createDate", Js.str(n, "created", ""), "payload", Js.obj("tripId", p == null || !Js.has(p, "tripId") ? null : Js.integer(p, "tripId", 0))));
        }
        return Reply.list(a);
    }

    /** Raw Notificationreadrequest {id | batchId, isRead}: 1 = read by the vendor, 2 = shown on the device (delivered). */
    private Reply markRead(Req req) {
        int vndId = req.vendorId(), id = req.integer("id", -1), isRead = req.integer("isRead", 1);
        String batch = req.str("batchId", "");
        List<JsonObject> rows = req.state().where("notifications", n -> Js.integer(n, "vnd_id", -1) == vndId
                && (id > 0 ? Js.integer(n, "ntl_id", 0) == id : !batch.isEmpty() && batch.equals(Js.str(n, "batch_id", ""))));
        if (rows.isEmpty()) return Reply.fail("No such notification.", "No such notification.");
        for (JsonObject n : rows) n.addProperty(isRead == 2 ? "is_delivered" : "is_read", 1);
        return Reply.ok(isRead == 2 ? "Notification delivered." : "Notification marked as read.", null);
    }

    /** Raw Notificationitemdelrequest {id}: removes the notification from the vendor's inbox. */
    private Reply deleteNotification(Req req) {
        JsonObject n = req.state().find("notifications", "ntl_id", req.integer("id", -1));
        if (n == null || Js.integer(n, "vnd_id", -1) != req.vendorId() || Js.integer(n, "is_deleted", 0) == 1)
            return Reply.fail("No such notification.", "No such notification.");
        n.addProperty("is_deleted", 1);
        return Reply.ok("Notification deleted.", null);
    }

    // ---- tier upgrade (527) ----------------------------------------------------------------------------------

    /** data {tire "1" yes | "0" no}: the vendor takes the offered next relationship tier, or stays. */
    private Reply upgradeTier(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int tier = Js.integer(v, "vnd_rel_tier", 1);
        String now = TripRoutes.tierLabel(s, tier);
        if (!"1".equals(req.str("tire", "0").trim())) return Reply.ok("You stay in the " + now + " tier.", null);
        JsonObject next = s.find("tiers", "tier_id", tier + 1);
        if (next == null) return Reply.fail("You are already in the highest tier (" + now + ").", "You are already in the highest tier (" + now + ").");
        v.addProperty("vnd_rel_tier", tier + 1);
        return Reply.ok("Congratulations! Your relationship tier is now " + Js.str(next, "tier_label", "") + ".", null);
    }

    // ---- chat about a booking --------------------------------------------------------------------------------

    /**
     * data {bkg_id[, msg, cht_id, chl_id]}: without chl_id the whole conversation (isChatLoaded false: the app
     * replaces its list); with one, the vendor's message (if any) is added and the messages after chl_id come back
     * (isChatLoaded true: the app appends them). Top-level success, isChatLoaded, msgList.
     */
    private Reply chat(Req req) {
        State s = req.state();
        String key = req.str("bkg_id", "");
        JsonObject b = s.find("bookings", "bkg_id", key);
        if (b == null) b = s.find("bookings", "bcb_id", key);
        if (b == null || Js.integer(b, "bcb_vendor_id", -1) != req.vendorId())
            return Reply.fail("This booking is not one of yours.", "This booking is not one of yours.").put("isChatLoaded", false).put("msgList", new JsonArray());
        int bkgId = Js.integer(b, "bkg_id", 0);
        String last = req.str("chl_id", "").trim();
        String msg = req.str("msg", "").trim();
        if (!msg.isEmpty()) {
            s.insert("chat", "cht_id", Js.obj("bkg_id", bkgId, "vnd_id", req.vendorId(), "sender", "vendor",
                    "sender_name", Js.str(req.vendor(), "vnd_name", ""), "msg", msg, "created", State.now()));
            s.log("chat " + Js.str(b, "bkg_booking_id") + " vendor: " + msg);
        }
        boolean append = !last.isEmpty();
        int after = append ? Js.integer(Js.obj("v", last), "v", 0) : 0;
        JsonArray list = new JsonArray();
        for (JsonObject m : s.where("chat", "bkg_id", bkgId)) {
            if (append && Js.integer(m, "cht_id", 0) <= after) continue;
            String sender = Js.str(m, "sender", "customer");
            list.add(Js.obj("cht_entity_id", String.valueOf(bkgId), "cht_id", String.valueOf(bkgId), "chl_id", Js.str(m, "cht_id"),
                    "chl_msg", Js.str(m, "msg", ""), "customer_name", Js.str(b, "bkg_user_name", ""), "chl_vendor_visible", "1",
                    "chl_customer_visible", "1", "chl_driver_visible", "0", "display_name", Js.str(m, "sender_name", ""),
                    "ref_type", sender.substring(0, 1).toUpperCase(Locale.ROOT) + sender.substring(1), "ref_name", Js.str(m, "sender_name", ""),
                    "chl_created", Js.str(m, "created", ""), "chl_admin_is_read", "1"));
        }
        return Reply.ok("", null).put("isChatLoaded", append).put("msgList", list);
    }

    // ---- shared --------------------------------------------------------------------------------------------------

    /** A Gozo Now trip still open to this vendor (new, pickup ahead, in its zones, not declined by it), or null. */
    static JsonObject openRequest(State s, JsonObject v, int bcbId) {
        for (JsonObject b : Domain.newTripsFor(s, v))
            if (Js.integer(b, "bcb_id", -1) == bcbId && Js.integer(b, "bkg_is_gozonow", 0) == 1 && minutesTo(b) > 0) return b;
        return null;
    }

    private static Reply closed(Req req) {
        String t = "This Gozo Now request is no longer open to you.";
        return Reply.fail(t, t);
    }

    /** The vendor's Gozo Now offer on the trip in that status (1 active, 2 allocated), or null. */
    static JsonObject bid(State s, int bcbId, int vndId, int status) {
        for (JsonObject x : s.where("bids", "bcb_id", bcbId))
            if (Js.integer(x, "vnd_id", -1) == vndId && Js.integer(x, "is_gozonow", 0) == 1 && Js.integer(x, "status", -1) == status) return x;
        return null;
    }

    static long minutesTo(JsonObject b) {
        LocalDateTime p = Domain.pickup(b);
        return p == null ? 0 : Duration.between(LocalDateTime.now(), p).toMinutes();
    }

    /** Whether the cab / driver (bookings key bcb_cab_id / bcb_driver_id) is on another open trip overlapping this one. */
    static boolean busy(State s, String key, int id, JsonObject b) {
        LocalDateTime from = Domain.pickup(b);
        if (from == null) return false;
        LocalDateTime to = from.plusMinutes(Js.integer(b, "bkg_trip_duration", 0));
        for (JsonObject o : s.where("bookings", key, id)) {
            int st = Js.integer(o, "bkg_status", 0);
            if (o == b || (st != Domain.ACCEPTED && st != Domain.ASSIGNED) || Js.integer(o, "bkg_ride_complete", 0) == 1) continue;
            LocalDateTime f = Domain.pickup(o);
            if (f == null) continue;
            LocalDateTime t = f.plusMinutes(Js.integer(o, "bkg_trip_duration", 0));
            if (f.isBefore(to) && t.isAfter(from)) return true;
        }
        return false;
    }

    /** gozo.com.booking.Booking of a trip as the Gozo Now screens read it. */
    static JsonObject booking(State s, JsonObject b) {
        String[] when = dateTime(b);
        LocalDateTime p = Domain.pickup(b);
        int minutes = Js.integer(b, "bkg_trip_duration", 0);
        JsonArray instructions = new JsonArray();
        if (!Js.str(b, "bkg_instruction", "").isEmpty()) instructions.add(Js.str(b, "bkg_instruction", ""));
        instructions.add("Reach the pickup within the minutes you promise: a late cab is penalised.");
        if (Js.integer(b, "bkg_is_cng_allowed", 0) == 0) instructions.add("CNG cabs are not allowed on this trip.");
        int total = Js.integer(b, "bkg_total_amount", 0), vendorAmount = Js.integer(b, "bkg_vendor_amount", 0);
        return Js.obj("id", Js.lng(b, "bkg_id", 0), "bookingId", Js.str(b, "bkg_booking_id", ""), "tripId", Js.str(b, "bcb_id"),
                "routeName", Js.str(b, "bkg_route_name", ""), "startDate", when[0], "startTime", when[1],
                "bcb_end_time", p == null ? "" : p.plusMinutes(minutes).format(State.DATE_TIME),
                "totalDistance", Js.integer(b, "bkg_trip_distance", 0), "estimatedDuration", minutes,
                "totalTripDuration", minutes >= 60 ? minutes / 60 + " hr " + minutes % 60 + " min" : minutes + " min",
                "tripType", Js.str(b, "bkg_trip_type", "1"), "tripDesc", Js.str(b, "bkg_trip_type_name", ""),
                "isDriverAppRequired", Js.integer(b, "bkg_driver_app_required", 0),
                "isTripOtpRequired", Js.integer(b, "bkg_trip_otp_required", 0) == 1 ? "1" : "0",
                "isCngAllowed", Js.integer(b, "bkg_is_cng_allowed", 0), "isGozoNow", Js.integer(b, "bkg_is_gozonow", 0),
                "isFirstTimeBidder", 0, "maxServiceFee", Math.max(0, total - vendorAmount), "statusDesc", "",
                "routes", routes(s, b),
                "cabRate", Js.obj("cab", Js.obj("cabCategory", category(s, b), "instructions", instructions),
                        "fare", Js.obj("vendorAmount", vendorAmount, "totalAmount", total, "dueAmount", Js.dbl(b, "bkg_due_amount", 0),
                                "tollIncluded", Js.integer(b, "bkg_toll_included", 0), "stateTaxIncluded", Js.integer(b, "bkg_state_tax_included", 0),
                                "parkingIncluded", Js.integer(b, "bkg_parking_included", 0),
                                "nightPickupIncluded", Js.integer(b, "bkg_night_pickup_included", 0),
                                "nightDropIncluded", Js.integer(b, "bkg_night_drop_included", 0),
                                "extraPerKmRate", Js.dbl(b, "bkg_rate_per_km_extra", 0), "driverAllowance", Js.dbl(b, "bkg_driver_allowance", 0),
                                "extraPerMinRate", Js.integer(b, "bkg_extra_per_min_charge", 0), "extraTimeCap", Js.integer(b, "bkg_extra_time_cap", 0))));
    }

    private static String[] dateTime(JsonObject b) {
        String pickup = Js.str(b, "bkg_pickup_date", "");
        return new String[]{pickup.length() >= 10 ? pickup.substring(0, 10) : pickup, pickup.length() >= 19 ? pickup.substring(11, 19) : "00:00:00"};
    }

    private static JsonObject category(State s, JsonObject b) {
        int scv = Js.integer(b, "bkg_scv_id", 2);
        return Js.obj("id", scv, "type", Js.str(b, "bkg_cab_label", Js.str(s.find("cab_categories", "scv_id", scv), "scv_label", "")),
                "catClass", TripRoutes.tierLabel(s, Js.integer(b, "bkg_service_tier", 1)));
    }

    private static JsonArray routes(State s, JsonObject b) {
        return Js.arr(Js.obj("source", place(s, b, "pickup", "bkg_from_city_id"), "destination", place(s, b, "drop", "bkg_to_city_id")));
    }

    /** Location {name (the place part of the address, else the city), address, code (city id), coordinates}. */
    private static JsonObject place(State s, JsonObject b, String end, String cityKey) {
        String address = Js.str(b, "bkg_" + end + "_address", "");
        String name = address.contains(",") ? address.substring(0, address.indexOf(',')).trim() : Domain.cityName(s, Js.integer(b, cityKey, 0));
        return Js.obj("name", name, "address", address, "code", Js.integer(b, cityKey, 0), "coordinates",
                Js.obj("latitude", Js.dbl(b, "bkg_" + end + "_lat", 0), "longitude", Js.dbl(b, "bkg_" + end + "_long", 0)));
    }
}
