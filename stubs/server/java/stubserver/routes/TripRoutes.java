// Stand-in for the vendor API server: trip routes (accepted, assigned, ongoing and completed trips: trip lists
// and details, assigning a driver and cab with their status checks, unassigning, starting a trip with its OTP,
// customer no-show, rating the customer and support; the driver/cab lists the assign screen downloads).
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

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TripRoutes implements RouteSet {

    /** Not started this long after pickup: the app offers a force start (is_start_overDue 2) instead of the OTP. */
    static final int FORCE_START_HOURS = 3;

    @Override
    public void register(Router r) {
        r.vendor("vendor/booking/vendor_cust_request", this::tripList);
        r.vendor("vendor/booking/trip_details", this::tripDetails);
        r.vendor("vendor/driver/vendor_cab_driver_list", this::driverCabList);
        r.vendor("vendor/vehicletype/vendor_cab_type_list", this::cabTypeList);
        r.vendor("vendor/driver/statusDetails", this::driverStatus);
        r.vendor("vendor/vehicle/statusDetails", this::cabStatus);
        r.vendor("vendor/vehicle/updateCngRooftopFlag", this::updateCngRooftop);
        r.vendor("vendor/booking/vendor_assigncabdriver", this::assign);
        r.vendor("vendor/booking/vendor_unassign", this::unassign);
        r.vendor("vendor/booking/change_ride_status", this::changeRideStatus);
        r.vendor("vendor/booking/customer_no_show", this::customerNoShow);
        r.vendor("vendor/rating/vendor_rating", this::rating);
        r.web("admpnl/booking/view", this::bookingPage);
    }

    // ---- lists and details ------------------------------------------------------------------------------

    /**
     * data {status "3" | "5" | "6,7", filters [1 upcoming, 2 started, 3 ended, 4 CNG allowed]}: the vendor's
     * trips in those states, one row per booking (AcceptedActivity / CompletedListActivity read "error" too).
     */
    private Reply tripList(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        List<Integer> states = new ArrayList<>();
        for (String st : req.str("status", "3").split(",")) {
            try {
                states.add(Integer.parseInt(st.trim()));
            } catch (NumberFormatException e) {
                return fail("Unknown trip status: " + st);
            }
        }
        // AcceptedActivity puts a Gson JsonArray into an org.json object, which writes it as the text "[2]".
        JsonArray filters = Js.arrAt(req.data(), "filters");
        if (filters == null && req.str("filters") != null) {
            JsonElement f = Js.parse(req.str("filters"));
            filters = f != null && f.isJsonArray() ? f.getAsJsonArray() : null;
        }
        boolean upcoming = Domain.contains(filters, 1), started = Domain.contains(filters, 2),
                ended = Domain.contains(filters, 3), cng = Domain.contains(filters, 4);
        List<JsonObject> trips = s.where("bookings", b -> Js.integer(b, "bcb_vendor_id", -1) == vndId
                && states.contains(Js.integer(b, "bkg_status", 0)));
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject b : trips) {
            boolean rs = Js.integer(b, "bkg_ride_start", 0) == 1, rc = Js.integer(b, "bkg_ride_complete", 0) == 1;
            if ((upcoming || started || ended) && !(upcoming && !rs || started && rs && !rc || ended && rc)) continue;
            if (cng && Js.integer(b, "bkg_is_cng_allowed", 0) != 1) continue;
            picked.add(b);
        }
        Comparator<JsonObject> byPickup = Comparator.comparing(b -> Js.str(b, "bkg_pickup_date", ""));
        picked.sort(states.contains(Domain.COMPLETED) ? byPickup.reversed() : byPickup);
        JsonArray rows = new JsonArray();
        for (JsonObject b : picked) rows.add(row(s, b));
        return Reply.ok(rows).put("error", "");
    }

    /** data {trip_id, status?}: the rows of one of the vendor's trips (AssignDetailsActivity, CompletedDetailsActivity). */
    private Reply tripDetails(Req req) {
        JsonObject b = trip(req, req.str("trip_id", ""));
        if (b == null) return fail("Trip " + req.str("trip_id", "") + " is not one of your trips.");
        return Reply.ok(Js.arr(row(req.state(), b))).put("error", "");
    }

    /**
     * One booking as the trip screens read it (AcceptedActivity, AssignDetailsActivity, CompletedListActivity,
     * CompletedDetailsActivity, AcceptDetailsActivity's bookingList): every key they read with getString/getInt.
     */
    public static JsonObject row(State s, JsonObject b) {
        LocalDateTime pickup = Domain.pickup(b), now = LocalDateTime.now();
        int minutes = Js.integer(b, "bkg_trip_duration", 0);
        LocalDateTime end = pickup == null ? null : pickup.plusMinutes(minutes);
        boolean started = Js.integer(b, "bkg_ride_start", 0) == 1, completed = Js.integer(b, "bkg_ride_complete", 0) == 1;
        boolean assigned = Js.integer(b, "bkg_status", 0) == Domain.ASSIGNED;
        JsonObject cab = s.find("cabs", "vhc_id", Js.integer(b, "bcb_cab_id", -1));
        JsonObject drv = s.find("drivers", "drv_id", Js.integer(b, "bcb_driver_id", -1));
        String cabName = cab == null ? "" : cabModel(s, cab);
        String otp = Js.integer(b, "bkg_trip_otp_required", 0) != 1 ? "0" : started && Js.bool(b, "bkg_otp_verified") ? "2" : "1";
        String overdue = "0";
        if (assigned && !started && pickup != null && pickup.isBefore(now))
            overdue = Duration.between(pickup, now).toHours() >= FORCE_START_HOURS ? "2" : "1";
        JsonObject rating = Js.objAt(b, "bkg_vendor_rating");
        long days = pickup == null ? 1 : Duration.between(pickup.toLocalDate().atStartOfDay(), end.toLocalDate().atStartOfDay()).toDays() + 1;
        JsonObject o = Js.obj(
                "bcb_id", Js.str(b, "bcb_id"),
                "bkg_id", Js.str(b, "bkg_id"),
                "bkg_booking_id", Js.str(b, "bkg_booking_id"),
                "bkg_status", Js.integer(b, "bkg_status", 0),
                "bkg_booking_type", Js.str(b, "bkg_trip_type", "1"),
                "isFlexxi", "0",
                "isPromoter", "0",
                "agent_name", "",
                "bkg_route_name", Js.str(b, "bkg_route_name", ""),
                "bkg_pickup_date", Js.str(b, "bkg_pickup_date", ""),
                "brt_pickup_datetime", Js.str(b, "bkg_pickup_date", ""),
                "brt_trip_duration", minutes,
                "bkg_trip_duration", minutes,
                "totalTripDuration", days + (days == 1 ? " Day" : " Days"),
                "trip_completion_time", end == null ? "" : end.format(State.DATE_TIME),
                "bkg_pickup_address", Js.str(b, "bkg_pickup_address", ""),
                "bkg_drop_address", Js.str(b, "bkg_drop_address", ""),
                "pickup_lat", Js.str(b, "bkg_pickup_lat", "0"),
                "pickup_long", Js.str(b, "bkg_pickup_long", "0"),
                "drop_lat", Js.str(b, "bkg_drop_lat", "0"),
                "drop_long", Js.str(b, "bkg_drop_long", "0"),
                "bkg_trip_distance", Js.str(b, "bkg_trip_distance", ""),
                "cab_model", Js.str(b, "bkg_cab_label", ""),
                "cab_lavel", tierLabel(s, Js.integer(b, "bkg_service_tier", 1)),
                "cab_type_tier", Js.str(b, "bkg_cab_label", ""),
                "cab_model_assigned", cabName,
                "bkg_cab_assigned", cabName,
                "bkg_cab_number", cab == null ? "" : Js.str(cab, "vhc_number", ""),
                "vhc_id", cab == null ? "" : Js.str(cab, "vhc_id"),
                "drv_id", drv == null ? "" : Js.str(drv, "drv_id"),
                "bkg_driver_name", drv == null ? "" : driverName(drv),
                "bkg_driver_number", Js.str(b, "bcb_driver_phone", drv == null ? "" : Js.str(drv, "drv_phone", "")),
                "vendor_amount", Js.str(b, "bkg_vendor_amount", "0"),
                "bkg_total_amount", Js.str(b, "bkg_total_amount", "0"),
                "bkg_advance_amount", Js.str(b, "bkg_advance_amount", "0"),
                "bkg_due_amount", Js.str(b, "bkg_due_amount", "0"),
                "show_total_amount", "1",
                "bkg_is_toll_tax_included", Js.str(b, "bkg_toll_included", "0"),
                "bkg_is_state_tax_included", Js.str(b, "bkg_state_tax_included", "0"),
                "bkg_night_pickup_included", Js.str(b, "bkg_night_pickup_included", "0"),
                "bkg_night_drop_included", Js.str(b, "bkg_night_drop_included", "0"),
                "bkg_driver_allowance_amount", Js.integer(b, "bkg_driver_allowance", 0),
                "bkg_parking_charge", Js.integer(b, "bkg_parking_charge", 0),
                "isAirportEntryFeeIncluded", Js.integer(b, "bkg_airport_fee_included", 0),
                "bkg_rate_per_km_extra", Js.str(b, "bkg_rate_per_km_extra", ""),
                "extraTimeCap", Js.integer(b, "bkg_extra_time_cap", 0),
                "bkg_extra_per_min_charge", Js.integer(b, "bkg_extra_per_min_charge", 0),
                "bkg_extra_total_km", Js.str(b, "bkg_extra_km", "0"),
                "bkg_extra_toll_tax", Js.str(b, "bkg_extra_toll", "0"),
                "bkg_extra_state_tax", Js.str(b, "bkg_extra_state_tax", "0"),
                "bkg_extra_charge", Js.str(b, "bkg_extra_charge", "0"),
                "bkg_service_tax_rate", "5",
                "bkg_user_name", Js.str(b, "bkg_user_name", ""),
                "bkg_country_code", Js.str(b, "bkg_country_code", "91"),
                "bkg_contact_no", Js.str(b, "bkg_contact_no", ""),
                "bkg_alternate_contact", Js.str(b, "bkg_alternate_contact", ""),
                "bkg_user_email", Js.str(b, "bkg_user_email", ""),
                "bkg_instruction_to_driver_vendor", Js.str(b, "bkg_instruction", ""),
                "is_assured", Js.str(b, "bkg_is_assured", "0"),
                "is_cng_allowed", Js.str(b, "bkg_is_cng_allowed", "0"),
                "bpr_trip_otp_required", otp,
                "is_duty_slip_required", Js.str(b, "bkg_duty_slip_required", "0"),
                "bkg_driver_app_required", Js.integer(b, "bkg_driver_app_required", 0),
                "hasTripCtrl", Js.integer(b, "bkg_driver_app_required", 0) == 1 ? 0 : 1,
                "bkg_ride_start", started ? "1" : "0",
                "bkg_ride_complete", completed ? "1" : "0",
                "is_start_overDue", overdue,
                "bkg_no_show", Js.str(b, "bkg_no_show", "0"),
                "bkg_reconfirm_id", Js.str(b, "bkg_reconfirmed", "1"),
                "reassign", assigned && !started ? 1 : 0,
                "canceledAllowed", !started && !completed ? 1 : 0,
                "cancelSlabs", cancelSlabs(s, b).toString(),
                "isDestinationNote", hasDestinationNote(s, b) ? "1" : "0",
                "bkvn_url", s.baseUrl() + "/admpnl/booking/view?id=" + Js.str(b, "bkg_booking_id"),
                "rtg_vendor_customer", rating == null ? "" : Js.str(rating, "customer", ""),
                "rtg_vendor_csr", rating == null ? "" : Js.str(rating, "csr", ""),
                "rtg_vendor_review", rating == null ? "" : Js.str(rating, "review", ""));
        return o;
    }

    /**
     * Cancellation penalty slabs, as AppUtils.currentDateClosest reads them: {"until": "amount", ..., "": "after"}
     * - until 24 h before pickup, until pickup, and after pickup (penalty_rates 1, 2 and 4).
     */
    public static JsonObject cancelSlabs(State s, JsonObject b) {
        LocalDateTime pickup = Domain.pickup(b);
        JsonObject slabs = new JsonObject();
        if (pickup == null) return slabs;
        slabs.addProperty(pickup.minusHours(24).format(State.DATE_TIME), rate(s, 1));
        slabs.addProperty(pickup.format(State.DATE_TIME), rate(s, 2));
        slabs.addProperty("", rate(s, 4));
        return slabs;
    }

    private static String rate(State s, int id) {
        return Js.str(s.find("penalty_rates", "id", id), "amount", "0");
    }

    /** The penalty the slabs give now (what the cancel dialog shows). */
    static double penaltyNow(State s, JsonObject b) {
        String due = null;
        LocalDateTime now = LocalDateTime.now();
        for (Map.Entry<String, JsonElement> e : cancelSlabs(s, b).entrySet()) {
            due = e.getValue().getAsString();
            LocalDateTime until = State.parseTime(e.getKey());
            if (until != null && !now.isAfter(until)) break;
        }
        return due == null ? 0 : Double.parseDouble(due);
    }

    /** An active destination note for the trip's zones (area type 1) or cities (area type 2). */
    static boolean hasDestinationNote(State s, JsonObject b) {
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject n : s.rows("notes")) {
            if (Js.integer(n, "dnt_status", 1) != 1) continue;
            LocalDateTime from = State.parseTime(Js.str(n, "dnt_from")), to = State.parseTime(Js.str(n, "dnt_to"));
            if (from != null && now.isBefore(from) || to != null && now.isAfter(to)) continue;
            int type = Js.integer(n, "dnt_area_type", 0), area = Js.integer(n, "dnt_area_id", -1);
            if (type == 1 && (area == Js.integer(b, "bkg_zone_id", -2) || area == Js.integer(b, "bkg_to_zone_id", -2))) return true;
            if (type == 2 && (area == Js.integer(b, "bkg_from_city_id", -2) || area == Js.integer(b, "bkg_to_city_id", -2))) return true;
        }
        return false;
    }

    static String tierLabel(State s, int tier) {
        return Js.str(s.find("tiers", "tier_id", tier), "tier_label", "");
    }

    static String cabModel(State s, JsonObject cab) {
        JsonObject vt = s.find("vehicle_types", "vht_id", Js.integer(cab, "vhc_vht_id", -1));
        return vt == null ? "" : (Js.str(vt, "vht_make", "") + " " + Js.str(vt, "vht_model", "")).trim();
    }

    static int cabCategory(State s, JsonObject cab) {
        return Js.integer(s.find("vehicle_types", "vht_id", Js.integer(cab, "vhc_vht_id", -1)), "vht_scv_id", 0);
    }

    static String driverName(JsonObject d) {
        return (Js.str(d, "drv_first_name", "") + " " + Js.str(d, "drv_last_name", "")).trim();
    }

    /** The vendor's booking of this trip id (bcb_id), or null. */
    private static JsonObject trip(Req req, String bcbId) {
        JsonObject b = req.state().find("bookings", "bcb_id", bcbId);
        return b != null && Js.integer(b, "bcb_vendor_id", -1) == req.vendorId() ? b : null;
    }

    /** The failure the trip screens show: "error" (lists), "message" and an "errors" object of field -> messages. */
    private static Reply fail(String msg) {
        return Reply.fail(msg).put("error", msg).put("errors", Js.obj("error", Js.arr(msg)));
    }

    private static Reply fail(String field, String msg) {
        return Reply.fail(msg).put("error", msg).put("errors", Js.obj(field, Js.arr(msg)));
    }

    // ---- assign a driver and cab --------------------------------------------------------------------------

    /** The vendor's drivers and cabs for the assign screen's pick lists (DriversCab). */
    private Reply driverCabList(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        JsonArray drivers = new JsonArray(), cabs = new JsonArray();
        for (JsonObject d : s.where("drivers", "drv_vendor_id", vndId))
            drivers.add(Js.obj("drv_id", Js.str(d, "drv_id"), "drv_name", driverName(d), "drv_phone", Js.str(d, "drv_phone", ""),
                    "drv_mark_driver_count", Js.str(d, "drv_mark_count", "0")));
        for (JsonObject c : s.where("cabs", "vhc_vendor_id", vndId)) {
            boolean agreementDue = Js.integer(c, "vhc_lou_required", 0) == 1 && Js.integer(c, "vhc_lou_signed", 0) != 1;
            cabs.add(Js.obj("vhc_id", Js.str(c, "vhc_id"), "vhc_type_id", Js.str(c, "vhc_vht_id"), "vhc_number", Js.str(c, "vhc_number", ""),
                    "vvhc_digital_flag", agreementDue ? "1" : "0", "vhc_mark_car_count", Js.str(c, "vhc_mark_count", "0")));
        }
        return Reply.ok(Js.obj()).put("driver", drivers).put("cab", cabs);
    }

    /** All cab models (make, model) as [{vht_id, vht_make, vht_model}] (DriversCab, the cab forms). */
    private Reply cabTypeList(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject t : req.state().rows("vehicle_types"))
            list.add(Js.obj("vht_id", Js.str(t, "vht_id"), "vht_make", Js.str(t, "vht_make", ""), "vht_model", Js.str(t, "vht_model", ""),
                    "vht_scv_id", Js.str(t, "vht_scv_id")));
        return Reply.ok(list);
    }

    /** data {drv_id}: licence uploaded? police verification done? (AssignActivity reads these at top level). */
    private Reply driverStatus(Req req) {
        JsonObject d = req.state().find("drivers", "drv_id", req.str("drv_id", ""));
        if (d == null || Js.integer(d, "drv_vendor_id", -1) != req.vendorId()) return fail("drv_id", "No such driver in your account.");
        JsonObject docs = Js.objAt(d, "drv_documents");
        JsonObject licence = docs == null ? null : Js.objAt(docs, "licence");
        boolean front = licence != null && Js.has(licence, "front");
        boolean police = Js.integer(d, "drv_approved", 0) == 1 || docs != null && Js.has(docs, "police");
        return Reply.ok(Js.obj())
                .put("isDocumentUploaded", front)
                .put("docs", Js.obj("driver_licence_front", front ? 1 : 0, "driver_licence_back", licence != null && Js.has(licence, "back") ? 1 : 0))
                .put("police_verification", Js.obj("police_verification", police ? 1 : 0,
                        "message", police ? "" : "Police verification of " + driverName(d) + " is not done yet. Please upload it soon."));
    }

    /** data {vhc_id, bcb_id}: RC and insurance uploaded? CNG/rooftop flags, and may this cab serve the trip? */
    private Reply cabStatus(Req req) {
        State s = req.state();
        JsonObject c = s.find("cabs", "vhc_id", req.str("vhc_id", ""));
        if (c == null || Js.integer(c, "vhc_vendor_id", -1) != req.vendorId()) return fail("vhc_id", "No such cab in your account.");
        JsonObject docs = Js.objAt(c, "vhc_documents");
        JsonObject rc = docs == null ? null : Js.objAt(docs, "rc"), ins = docs == null ? null : Js.objAt(docs, "insurance");
        boolean hasRc = rc != null && Js.has(rc, "front") && Js.has(rc, "back"), hasIns = ins != null && Js.has(ins, "front");
        String why = cabRefusal(s, c, s.find("bookings", "bcb_id", req.str("bcb_id", "")));
        return Reply.ok(Js.obj())
                .put("isDocumentUploaded", hasRc && hasIns)
                .put("docs", Js.obj("reg_certificate", hasRc ? 1 : 0, "insurance", hasIns ? 1 : 0))
                .put("isCngFlag", Js.str(c, "vhc_is_cng", "0"))
                .put("isRooftopCarrier", Js.str(c, "vhc_has_rooftop", "0"))
                .put("isCabAllowed", why == null ? 1 : 0)
                .put("cabInfo", Js.obj("msg", why == null ? "" : why));
    }

    /** Why this cab can't serve the booking (null when it can): not approved, a smaller class, CNG not allowed. */
    static String cabRefusal(State s, JsonObject cab, JsonObject b) {
        String no = Js.str(cab, "vhc_number", "");
        if (Js.integer(cab, "vhc_approved", 0) != 1) return "Cab " + no + " is not approved yet.";
        if (b == null) return null;
        int need = Js.integer(b, "bkg_scv_id", 0), has = cabCategory(s, cab);
        if (has < need) return "This trip needs a " + Js.str(b, "bkg_cab_label", "bigger") + " cab; " + no + " is a "
                + Js.str(s.find("cab_categories", "scv_id", has), "scv_label", "smaller cab") + ".";
        if (Js.integer(cab, "vhc_is_cng", 0) == 1 && Js.integer(b, "bkg_is_cng_allowed", 0) == 0)
            return "CNG cabs are not allowed on this trip; " + no + " runs on CNG.";
        return null;
    }

    /** data {vhc_id, vhc_has_cng_carrier, vhc_has_rooftop_carrier}: the cab's CNG and rooftop-carrier flags. */
    private Reply updateCngRooftop(Req req) {
        JsonObject c = req.state().find("cabs", "vhc_id", req.str("vhc_id", ""));
        if (c == null || Js.integer(c, "vhc_vendor_id", -1) != req.vendorId()) return fail("vhc_id", "No such cab in your account.");
        c.addProperty("vhc_is_cng", req.bool("vhc_has_cng_carrier") ? 1 : 0);
        c.addProperty("vhc_has_rooftop", req.bool("vhc_has_rooftop_carrier") ? 1 : 0);
        return Reply.ok("Cab " + Js.str(c, "vhc_number", "") + " updated.", null);
    }

    /**
     * data {bcb_id, driver_id, vehicle_id, driver_no}: an accepted trip (or an assigned one not yet started, to
     * change them) gets the driver and cab and becomes assigned. Refusals come as errors {field: [messages]}.
     */
    private Reply assign(Req req) {
        State s = req.state();
        JsonObject b = trip(req, req.str("bcb_id", ""));
        if (b == null) return fail("bcb_id", "Trip " + req.str("bcb_id", "") + " is not one of your trips.");
        int st = Js.integer(b, "bkg_status", 0);
        if (st != Domain.ACCEPTED && !(st == Domain.ASSIGNED && Js.integer(b, "bkg_ride_start", 0) == 0))
            return fail("bcb_id", "Trip " + Js.str(b, "bcb_id") + " can no longer be assigned.");
        JsonObject d = s.find("drivers", "drv_id", req.str("driver_id", ""));
        if (d == null || Js.integer(d, "drv_vendor_id", -1) != req.vendorId()) return fail("driver_id", "Please choose one of your drivers.");
        if (Js.integer(d, "drv_approved", 0) != 1) return fail("driver_id", "Driver " + driverName(d) + " is not approved yet.");
        JsonObject c = s.find("cabs", "vhc_id", req.str("vehicle_id", ""));
        if (c == null || Js.integer(c, "vhc_vendor_id", -1) != req.vendorId()) return fail("vehicle_id", "Please choose one of your cabs.");
        String why = cabRefusal(s, c, b);
        if (why != null) return fail("vehicle_id", why);
        String phone = State.digits(req.str("driver_no", ""));
        if (phone.length() != 10) return fail("driver_no", "Please give the driver's 10-digit mobile number.");
        b.addProperty("bkg_status", Domain.ASSIGNED);
        b.addProperty("bcb_driver_id", Js.integer(d, "drv_id", 0));
        b.addProperty("bcb_cab_id", Js.integer(c, "vhc_id", 0));
        b.addProperty("bcb_driver_phone", phone);
        b.addProperty("bkg_assigned_at", State.now());
        s.sms(Js.str(b, "bkg_contact_no", ""), "Your cab for " + Js.str(b, "bkg_booking_id") + ": " + Js.str(c, "vhc_number", "")
                + ", driver " + driverName(d) + " (" + phone + "). Trip OTP " + Js.str(b, "bkg_trip_otp", "") + ".");
        return Reply.ok("Booking assigned successfully.", null);
    }

    // ---- unassign / cancel --------------------------------------------------------------------------------

    /**
     * data {bcb_id, reason} (sent as a GET query): an accepted or assigned trip not started goes back to the new
     * trips of other vendors; the cancellation penalty of the current slab goes into the ledger.
     */
    private Reply unassign(Req req) {
        State s = req.state();
        JsonObject b = trip(req, req.str("bcb_id", ""));
        if (b == null) return fail("bcb_id", "Trip " + req.str("bcb_id", "") + " is not one of your trips.");
        String reason = req.str("reason", "").trim();
        if (reason.isEmpty()) return fail("reason", "Please give the reason for cancelling.");
        int st = Js.integer(b, "bkg_status", 0);
        if (st != Domain.ACCEPTED && st != Domain.ASSIGNED || Js.integer(b, "bkg_ride_start", 0) == 1)
            return fail("bcb_id", "Trip " + Js.str(b, "bcb_id") + " has started or ended and can't be cancelled.");
        double penalty = penaltyNow(s, b);
        int vndId = req.vendorId();
        b.addProperty("bkg_status", Domain.NEW);
        b.add("bcb_vendor_id", null);
        b.add("bcb_cab_id", null);
        b.add("bcb_driver_id", null);
        b.add("bcb_driver_phone", null);
        Js.list(b, "bkg_deny_vendors").add(vndId);
        Js.list(b, "bkg_unassign_log").add(Js.obj("vnd_id", vndId, "reason", reason, "penalty", penalty, "date", State.now()));
        if (penalty > 0)
            s.insert("ledger", "led_id", Js.obj("vnd_id", vndId, "date", State.now(), "type", "penalty", "bkg_id", Js.integer(b, "bkg_id", 0),
                    "description", "Cancellation after acceptance " + Js.str(b, "bkg_booking_id") + ": " + reason,
                    "amount", -penalty, "disputable", 1, "dispute_raised", 0));
        return Reply.ok("Booking unassigned.", null);
    }

    // ---- start a trip, no-show --------------------------------------------------------------------------------

    /**
     * data {bkg_id, bcb_id, flag, trip_otp?}: flag "0" starts the assigned trip (the customer's trip OTP when the
     * booking needs one), flag "1" force-starts a trip overdue by FORCE_START_HOURS. Refusals: errors as text.
     */
    private Reply changeRideStatus(Req req) {
        State s = req.state();
        JsonObject b = s.find("bookings", "bkg_id", req.str("bkg_id", ""));
        if (b == null || Js.integer(b, "bcb_vendor_id", -1) != req.vendorId()) return refuse("This booking is not one of your trips.");
        if (Js.integer(b, "bkg_status", 0) != Domain.ASSIGNED) return refuse("Assign a driver and cab before starting the trip.");
        if (Js.integer(b, "bkg_ride_start", 0) == 1) return refuse("This trip has already started.");
        LocalDateTime pickup = Domain.pickup(b), now = LocalDateTime.now();
        boolean force = "1".equals(req.str("flag", "0"));
        if (force) {
            if (pickup == null || Duration.between(pickup, now).toHours() < FORCE_START_HOURS)
                return refuse("Only a trip overdue by " + FORCE_START_HOURS + " hours can be force-started.");
        } else if (Js.integer(b, "bkg_trip_otp_required", 0) == 1) {
            String otp = req.str("trip_otp", "").trim();
            if (otp.isEmpty()) return refuse("This trip needs the customer's trip OTP.");
            if (!otp.equals(Js.str(b, "bkg_trip_otp", ""))) return refuse("Invalid OTP. Please ask the customer for the correct trip OTP.");
            b.addProperty("bkg_otp_verified", 1);
        }
        b.addProperty("bkg_ride_start", 1);
        b.addProperty("bkg_start_time", State.now());
        if (force) b.addProperty("bkg_force_started", 1);
        return Reply.ok("Trip started.", null);
    }

    /** The change_ride_status failure: AssignedChildAdapter shows "errors" as the toast text. */
    private static Reply refuse(String msg) {
        return Reply.fail(msg).put("errors", msg);
    }

    /** data {bkg_id}: after the pickup time, a trip not started is reported as customer no-show. */
    private Reply customerNoShow(Req req) {
        JsonObject b = req.state().find("bookings", "bkg_id", req.str("bkg_id", ""));
        if (b == null || Js.integer(b, "bcb_vendor_id", -1) != req.vendorId()) return fail("bkg_id", "This booking is not one of your trips.");
        if (Js.integer(b, "bkg_status", 0) != Domain.ASSIGNED || Js.integer(b, "bkg_ride_start", 0) == 1)
            return fail("bkg_id", "No show can be reported only for an assigned trip that has not started.");
        if (Js.integer(b, "bkg_no_show", 0) == 1) return fail("bkg_id", "No show was already reported for this booking.");
        LocalDateTime pickup = Domain.pickup(b);
        if (pickup != null && LocalDateTime.now().isBefore(pickup)) return fail("bkg_id", "No show can be reported only after the pickup time.");
        b.addProperty("bkg_no_show", 1);
        b.addProperty("bkg_no_show_time", State.now());
        return Reply.ok("No show request sent.", null);
    }

    // ---- rating ------------------------------------------------------------------------------------------------

    /** data {rtg_vendor_customer, rtg_vendor_csr (1-5), rtg_vendor_review, rtg_booking_id = bkg_id} of a completed trip. */
    private Reply rating(Req req) {
        JsonObject b = req.state().find("bookings", "bkg_id", req.str("rtg_booking_id", ""));
        if (b == null || Js.integer(b, "bcb_vendor_id", -1) != req.vendorId()) return fail("rtg_booking_id", "This booking is not one of your trips.");
        int st = Js.integer(b, "bkg_status", 0);
        if (st != Domain.COMPLETED && st != Domain.SETTLED) return fail("rtg_booking_id", "Only a completed trip can be rated.");
        if (Js.objAt(b, "bkg_vendor_rating") != null) return fail("rtg_booking_id", "You have already rated this trip.");
        int cust = req.integer("rtg_vendor_customer", 0), csr = req.integer("rtg_vendor_csr", 0);
        if (cust < 1 || cust > 5) return fail("rtg_vendor_customer", "Please rate the customer from 1 to 5.");
        if (csr < 1 || csr > 5) return fail("rtg_vendor_csr", "Please rate customer support from 1 to 5.");
        b.add("bkg_vendor_rating", Js.obj("customer", cust, "csr", csr, "review", req.str("rtg_vendor_review", "").trim(), "date", State.now()));
        return Reply.ok("Thank you for rating.", null);
    }

    // ---- the "view more" page -------------------------------------------------------------------------------

    /** ?id=<booking id>: a plain page with the booking (AssignedChildAdapter's llviewmore opens it in a browser). */
    private Reply bookingPage(Req req) {
        JsonObject b = req.state().find("bookings", "bkg_booking_id", req.param("id") == null ? "" : req.param("id"));
        if (b == null) return Reply.html("<html><body><p>No such booking.</p></body></html>").status(404);
        Map<String, String> rows = new LinkedHashMap<>();
        rows.put("Booking", Js.str(b, "bkg_booking_id"));
        rows.put("Route", Js.str(b, "bkg_route_name", ""));
        rows.put("Pickup", Js.str(b, "bkg_pickup_date", "") + ", " + Js.str(b, "bkg_pickup_address", ""));
        rows.put("Drop", Js.str(b, "bkg_drop_address", ""));
        rows.put("Customer", Js.str(b, "bkg_user_name", ""));
        rows.put("Instructions", Js.str(b, "bkg_instruction", ""));
        StringBuilder h = new StringBuilder("<html><body><h3>Booking details</h3><table>");
        for (Map.Entry<String, String> e : rows.entrySet())
            h.append("<tr><th>").append(e.getKey()).append("</th><td>").append(esc(e.getValue())).append("</td></tr>");
        return Reply.html(h.append("</table></body></html>").toString());
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
