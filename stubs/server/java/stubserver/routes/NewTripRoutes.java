// Stand-in for the vendor API server: new-trip routes (new trip requests and their filters, trip details,
// accept / deny / bid and bid rank, custom-quote requests, zone search, destination notes, preferred routes and
// rates, and the assured-cab terms page).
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

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Tables read and written here: bookings (bkg_status, bcb_vendor_id, bkg_deny_vendors, bkg_security_amount),
 * bids (bid_id, bcb_id, vnd_id, amount, status 1 active / 0 withdrawn / 2 allocated), quotes (qot_id, bcb_id,
 * vnd_id, amount, remarks, interested), notes (dnt_area_type 1 zone / 2 city / 3 state), preferred_rates
 * (type c2c / z2z), zones, cities, states, tiers, cab_categories, booking_categories.
 */
public class NewTripRoutes implements RouteSet {

    /** Trips of these types count as local in the new-trip filter; all others as outstation. */
    private static final Set<Integer> LOCAL_TYPES = Set.of(4, 9, 10, 11, 15);
    private static final int NOTE_ZONE = 1, NOTE_CITY = 2, NOTE_STATE = 3;

    @Override
    public void register(Router r) {
        r.vendor("vendor/booking/vendorPendingRequestV2", this::pendingRequests);
        r.vendor("vendor/booking/tripDetailsV1", this::tripDetails);
        r.vendor("vendor/booking/acceptBooking", this::acceptOrDeny);
        r.vendor("vendor/booking/bidBooking", this::bid);
        r.vendor("vendor/booking/showBidRank", this::bidRank);
        r.vendor("vendor/zone/allZoneList", this::zoneSearch);
        r.vendor("vendor/quote/get_custom_list", this::quoteList);
        r.vendor("vendor/quote/bid_custom_quote", this::submitQuote);
        r.vendor("vendor/booking/getDestinationNoteList", this::destinationNotes);
        r.vendor("vendor/booking/showDestinationArea", this::destinationAreas);
        r.vendor("vendor/booking/addDestinationNoteList", this::addDestinationNote);
        r.vendor("vendor/vendor/showPreferredRate", this::preferredRates);
        r.vendor("vendor/vendor/addRate", this::addRate);
        r.vendor("vendor/booking/bookingCategory", this::bookingCategories);
        r.vendor("vendor/Cabavailabilities/cabCategoryList", this::cabCategories);
        r.web("admpnl/vehicle/assureCabInfo", this::assuredCabPage);
    }

    // ---- new trips ------------------------------------------------------------------------------------------

    /**
     * Raw Filter {sort, service_type, bid_status 0 all / 1 with my bid / 2 without, denyStatus 1 = the trips I
     * denied, tier [{id}], date yyyy-MM-dd, zoneIdList (pickup zone), isGozonow 1 = GozoNow only, search_txt,
     * page_no (row offset), page_size}. A page with no rows answers success false, which ends the app's paging.
     */
    private Reply pendingRequests(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = req.vendorId();
        JsonObject f = req.data();
        boolean denied = Js.integer(f, "denyStatus", 0) == 1;
        int bidStatus = Js.integer(f, "bid_status", 0);
        String service = Js.str(f, "service_type", "all");
        String date = Js.str(f, "date", "");
        String search = Js.str(f, "search_txt", "").trim().toLowerCase(Locale.ROOT);
        boolean gozoNowOnly = Js.integer(f, "isGozonow", 0) == 1;
        Set<Integer> tiers = ids(Js.arrAt(f, "tier"), "id");
        Set<Integer> zones = ids(Js.arrAt(f, "zoneIdList"), null);

        List<JsonObject> trips = s.where("bookings", b -> Js.integer(b, "bkg_status", 0) == Domain.NEW
                && Js.integer(b, "bkg_is_custom", 0) == 0
                && servesTrip(v, b)
                && Domain.contains(Js.arrAt(b, "bkg_deny_vendors"), vndId) == denied);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : trips) {
            int type = Js.integer(b, "bkg_trip_type", 1);
            if ("local".equalsIgnoreCase(service) && !LOCAL_TYPES.contains(type)) continue;
            if ("outstation".equalsIgnoreCase(service) && LOCAL_TYPES.contains(type)) continue;
            boolean hasBid = activeBid(s, Js.integer(b, "bcb_id", 0), vndId) != null;
            if (bidStatus == 1 && !hasBid || bidStatus == 2 && hasBid) continue;
            if (!tiers.isEmpty() && !tiers.contains(Js.integer(b, "bkg_service_tier", 1))) continue;
            if (!date.isEmpty() && !Js.str(b, "bkg_pickup_date", "").startsWith(date)) continue;
            if (!zones.isEmpty() && !zones.contains(Js.integer(b, "bkg_zone_id", -1))) continue;
            if (gozoNowOnly && Js.integer(b, "bkg_is_gozonow", 0) != 1) continue;
            if (!search.isEmpty() && !searchText(s, b).contains(search)) continue;
            out.add(b);
        }
        if ("newestBooking".equalsIgnoreCase(Js.str(f, "sort", ""))) {
            out.sort(Comparator.comparingInt((JsonObject b) -> Js.integer(b, "bcb_id", 0)).reversed());
        } else {
            out.sort(Comparator.comparing((JsonObject b) -> Js.str(b, "bkg_pickup_date", "")));
        }
        int from = Math.max(0, Js.integer(f, "page_no", 0));
        int size = Js.integer(f, "page_size", 20);
        if (size <= 0) size = 20;
        JsonArray page = new JsonArray();
        for (int i = from; i < out.size() && i < from + size; i++) page.add(trip(s, out.get(i), vndId));
        if (page.size() == 0) {
            String msg = from > 0 ? "No more trips." : "No new trips match your filters.";
            return Reply.fail(msg, msg);
        }
        return Reply.ok(Reply.dto(page, size, out.size()));
    }

    private static Set<Integer> ids(JsonArray a, String key) {
        Set<Integer> out = new HashSet<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (key != null && e.isJsonObject()) out.add(Js.integer(e.getAsJsonObject(), key, -1));
                else if (e.isJsonPrimitive()) out.add(Js.integer(Js.obj("v", e), "v", -1));
            }
        }
        return out;
    }

    private static String searchText(State s, JsonObject b) {
        return (Js.str(b, "bcb_id", "") + " " + Js.str(b, "bkg_booking_id", "") + " " + Js.str(b, "bkg_route_name", "")
                + " " + Domain.cityName(s, Js.integer(b, "bkg_from_city_id", 0))
                + " " + Domain.cityName(s, Js.integer(b, "bkg_to_city_id", 0))).toLowerCase(Locale.ROOT);
    }

    /** A new trip the vendor may take: pickup or drop zone served. */
    private static boolean servesTrip(JsonObject v, JsonObject b) {
        return Domain.servesZone(v, Js.integer(b, "bkg_zone_id", -1)) || Domain.servesZone(v, Js.integer(b, "bkg_to_zone_id", -1));
    }

    /** The vendor's active (status 1) bid on the trip, or null. */
    private static JsonObject activeBid(State s, int bcbId, int vndId) {
        for (JsonObject bid : s.where("bids", "bcb_id", bcbId)) {
            if (Js.integer(bid, "vnd_id", -1) == vndId && Js.integer(bid, "status", 0) == 1) return bid;
        }
        return null;
    }

    /** gozo.com.booking.Trip as NewTripAdapter reads it. */
    private static JsonObject trip(State s, JsonObject b, int vndId) {
        int bcbId = Js.integer(b, "bcb_id", 0);
        String pickup = Js.str(b, "bkg_pickup_date", "");
        JsonObject bid = activeBid(s, bcbId, vndId);
        int type = Js.integer(b, "bkg_trip_type", 1);
        return Js.obj(
                "id", bcbId,
                "tripId", bcbId,
                "trip_id", bcbId,
                "status", Js.integer(b, "bkg_status", 0),
                "routeNames", Js.str(b, "bkg_route_name", ""),
                "pickupDate", pickup.length() >= 10 ? pickup.substring(0, 10) : pickup,
                "pickupTime", pickup.length() >= 19 ? pickup.substring(11, 19) : "00:00:00",
                "totalTripDuration", durationText(Js.integer(b, "bkg_trip_duration", 0)),
                "totalDays", days(b),
                "bookingType", Js.obj("key", type, "value", Js.str(b, "bkg_trip_type_name", "")),
                "isMatched", 0,
                "isFlexxi", 0,
                "is_agent", 0,
                "is_biddable", Js.integer(b, "bkg_is_biddable", 0),
                "is_assured", Js.integer(b, "bkg_is_assured", 0),
                "is_cng_allowed", Js.integer(b, "bkg_is_cng_allowed", 0),
                "isGozoNow", Js.integer(b, "bkg_is_gozonow", 0),
                "bkg_night_pickup_included", Js.integer(b, "bkg_night_pickup_included", 0),
                "bkg_night_drop_included", Js.integer(b, "bkg_night_drop_included", 0),
                "acptAmount", Js.integer(b, "bkg_vendor_amount", 0),
                "max_bid_amount", Js.dbl(b, "bkg_max_bid", 0),
                "min_bid_amount", Js.dbl(b, "bkg_min_bid", 0),
                "recommended_vendor_amount", Js.dbl(b, "bkg_recommended_amount", 0),
                "bvr_bid_amount", bid == null ? 0.0 : Js.dbl(bid, "amount", 0),
                "bidAmount", bid == null ? 0 : Js.integer(bid, "amount", 0),
                "bidStatus", bid == null ? 0 : 1,
                "bidRange", bidRange(b),
                "bidAlertMsg", bidAlert(b),
                "dependencyMsg", dependencyMessage(b),
                "payment_msg", paymentMessage(b),
                "is_payment_due", Js.integer(b, "bkg_due_amount", 0) > 0 ? 1 : 0,
                "businesstype", Js.str(b, "bkg_business_type", "B2C"),
                "cab", cab(s, b));
    }

    private static JsonObject cab(State s, JsonObject b) {
        int scv = Js.integer(b, "bkg_scv_id", 2);
        String label = Js.str(b, "bkg_cab_label", categoryLabel(s, scv));
        String tier = tierLabel(s, Js.integer(b, "bkg_service_tier", 1));
        int[] cap = capacity(scv);
        return Js.obj("model", label, "type", label, "tier", tier, "cabTypeTier", label + " " + tier,
                "seatingCapacity", cap[0], "bagCapacity", cap[1], "bigBagCapaCity", cap[2],
                "cabCategory", Js.obj("id", scv, "type", label, "catClass", tier));
    }

    /** seats, small bags, large bags of a cab category. */
    private static int[] capacity(int scv) {
        switch (scv) {
            case 1: return new int[]{4, 1, 1};
            case 3: return new int[]{6, 3, 2};
            default: return new int[]{4, 2, 1};
        }
    }

    private static String tierLabel(State s, int tierId) {
        return Js.str(s.find("tiers", "tier_id", tierId), "tier_label", "Value");
    }

    private static String categoryLabel(State s, int scv) {
        return Js.str(s.find("cab_categories", "scv_id", scv), "scv_label", "");
    }

    private static String durationText(int minutes) {
        int d = minutes / 1440, h = minutes % 1440 / 60, m = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d).append(d == 1 ? " day " : " days ");
        if (h > 0) sb.append(h).append(" hr ");
        if (m > 0 || sb.length() == 0) sb.append(m).append(" min");
        return sb.toString().trim();
    }

    private static int days(JsonObject b) {
        return Math.max(1, (Js.integer(b, "bkg_trip_duration", 0) + 1439) / 1440);
    }

    /** Three bid bands between the minimum and the maximum bid: the lower the bid, the better its chance. */
    private static JsonArray bidRange(JsonObject b) {
        long min = Js.lng(b, "bkg_min_bid", 0), max = Js.lng(b, "bkg_max_bid", 0), rec = Js.lng(b, "bkg_recommended_amount", 0);
        JsonArray a = new JsonArray();
        if (max <= 0) return a;
        if (rec < min || rec > max) rec = (min + max) / 2;
        long upper = rec + (max - rec) / 2;
        a.add(Js.obj("text", "High chance", "val", min + " - " + rec, "color", "#2E7D32"));
        a.add(Js.obj("text", "Medium chance", "val", (rec + 1) + " - " + upper, "color", "#F9A825"));
        a.add(Js.obj("text", "Low chance", "val", (upper + 1) + " - " + max, "color", "#C62828"));
        return a;
    }

    /** Round and multi-city trips carry a notice the vendor must agree to before accepting or bidding. */
    private static String bidAlert(JsonObject b) {
        int type = Js.integer(b, "bkg_trip_type", 1);
        if (type == 2 || type == 3) {
            String name = Js.str(b, "bkg_trip_type_name", "multi-day trip").toLowerCase(Locale.ROOT);
            return "This is a " + (name.endsWith("trip") ? name : name + " trip")
                    + ": the cab and driver stay with the customer for the whole trip ("
                    + durationText(Js.integer(b, "bkg_trip_duration", 0)) + ").";
        }
        return null;
    }

    private static String dependencyMessage(JsonObject b) {
        double deposit = Js.dbl(b, "bkg_security_amount", 0);
        if (deposit > 0) {
            return "This trip needs a security deposit of Rs. " + Domain.money(deposit)
                    + " with Gozo. Do you want to accept it for Rs. " + Js.integer(b, "bkg_vendor_amount", 0) + "?";
        }
        return "";
    }

    private static String paymentMessage(JsonObject b) {
        return "Customer paid Rs. " + Js.integer(b, "bkg_advance_amount", 0) + " in advance; collect Rs. "
                + Js.integer(b, "bkg_due_amount", 0) + " at the end of the trip.";
    }

    // ---- trip details -----------------------------------------------------------------------------------------

    /** data {trip_id}: a new trip the vendor may take, or one of its own trips (AcceptDetailsActivity too). */
    private Reply tripDetails(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        int tripId = req.integer("trip_id", -1);
        JsonObject b = s.find("bookings", "bcb_id", tripId);
        if (b == null || !visible(req.vendor(), b)) {
            String msg = "Trip " + req.str("trip_id", "") + " is not available.";
            return Reply.fail(msg, msg).put("error", msg);
        }
        JsonObject bid = activeBid(s, tripId, vndId);
        String pickup = Js.str(b, "bkg_pickup_date", "");
        JsonArray list = new JsonArray();
        for (JsonObject x : s.where("bookings", "bcb_id", tripId)) list.add(bookingRow(s, x));
        JsonObject data = Js.obj(
                "tripId", String.valueOf(tripId),
                "routeName", Js.str(b, "bkg_route_name", ""),
                "isBiddable", Js.integer(b, "bkg_is_biddable", 0),
                "maxBidAmount", Js.integer(b, "bkg_max_bid", 0),
                "minBidAmount", Js.integer(b, "bkg_min_bid", 0),
                "recommendedVendorAmount", Js.integer(b, "bkg_recommended_amount", 0),
                "bvrBidAmount", bid == null ? 0 : Js.integer(bid, "amount", 0),
                "paymentMsg", paymentMessage(b),
                "isAssured", Js.integer(b, "bkg_is_assured", 0),
                "bidAlertMsg", bidAlert(b),
                "pickupTime", pickup,
                "tripCompletionTime", completion(b),
                "isFlexxi", 0,
                "finalTripType", Js.integer(b, "bkg_trip_type", 1),
                "vendorAmount", Js.integer(b, "bkg_vendor_amount", 0),
                "acceptAmount", Js.integer(b, "bkg_vendor_amount", 0),
                "isCngAllowed", Js.integer(b, "bkg_is_cng_allowed", 0),
                "dependency_msg", dependencyMessage(b),
                "cancelSlabs", cancelSlabs(b),
                "bidRange", bidRange(b),
                "bookingList", list);
        return Reply.ok(data);
    }

    private static boolean visible(JsonObject v, JsonObject b) {
        int vndId = Js.integer(v, "vnd_id", -1);
        if (Js.integer(b, "bcb_vendor_id", -1) == vndId) return true;
        return Js.integer(b, "bkg_status", 0) == Domain.NEW && servesTrip(v, b);
    }

    private static String completion(JsonObject b) {
        LocalDateTime p = Domain.pickup(b);
        return p == null ? "" : p.plusMinutes(Js.integer(b, "bkg_trip_duration", 0)).format(State.DATE_TIME);
    }

    /** Cancellation penalty by time: free until 24 h before pickup, 25 % until 2 h before, then 50 %. */
    private static String cancelSlabs(JsonObject b) {
        LocalDateTime p = Domain.pickup(b);
        if (p == null) return "{}";
        int amount = Js.integer(b, "bkg_vendor_amount", 0);
        JsonObject o = new JsonObject();
        o.addProperty(p.minusHours(24).format(State.DATE_TIME), "0");
        o.addProperty(p.minusHours(2).format(State.DATE_TIME), String.valueOf(amount / 4));
        o.addProperty("", String.valueOf(amount / 2));
        return o.toString();
    }

    /** One booking of a trip with the keys PendingDetailsLisingActivity and AcceptDetailsActivity read. */
    private static JsonObject bookingRow(State s, JsonObject b) {
        JsonObject cabRow = s.find("cabs", "vhc_id", Js.integer(b, "bcb_cab_id", -1));
        JsonObject drv = s.find("drivers", "drv_id", Js.integer(b, "bcb_driver_id", -1));
        JsonObject vht = cabRow == null ? null : s.find("vehicle_types", "vht_id", Js.integer(cabRow, "vhc_vht_id", -1));
        int scv = Js.integer(b, "bkg_scv_id", 2);
        int[] cap = capacity(scv);
        String tier = tierLabel(s, Js.integer(b, "bkg_service_tier", 1));
        String label = Js.str(b, "bkg_cab_label", categoryLabel(s, scv));
        JsonObject row = Js.obj(
                "bkg_id", Js.str(b, "bkg_id", ""),
                "bcb_id", Js.str(b, "bcb_id", ""),
                "bkg_booking_id", Js.str(b, "bkg_booking_id", ""),
                "bkg_status", Js.integer(b, "bkg_status", 0),
                "bkg_route_name", Js.str(b, "bkg_route_name", ""),
                "bkg_pickup_address", Js.str(b, "bkg_pickup_address", ""),
                "bkg_drop_address", Js.str(b, "bkg_drop_address", ""),
                "bkg_pickup_date", Js.str(b, "bkg_pickup_date", ""),
                "brt_pickup_datetime", Js.str(b, "bkg_pickup_date", ""),
                "trip_completion_time", completion(b),
                "bkg_return_date", Js.integer(b, "bkg_trip_type", 1) == 2 ? completion(b) : "",
                "brt_trip_duration", Js.integer(b, "bkg_trip_duration", 0),
                "totalTripDuration", durationText(Js.integer(b, "bkg_trip_duration", 0)),
                "bkg_trip_distance", Js.str(b, "bkg_trip_distance", ""),
                "bkg_booking_type", Js.str(b, "bkg_trip_type", "1"),
                "isFlexxi", "0",
                "isPromoter", "0",
                "bkg_driver_allowance_amount", Js.integer(b, "bkg_driver_allowance", 0),
                "bkg_is_state_tax_included", Js.str(b, "bkg_state_tax_included", "0"),
                "bkg_is_toll_tax_included", Js.str(b, "bkg_toll_included", "0"),
                "bkg_night_pickup_included", Js.str(b, "bkg_night_pickup_included", "0"),
                "bkg_night_drop_included", Js.str(b, "bkg_night_drop_included", "0"),
                "is_cng_allowed", Js.str(b, "bkg_is_cng_allowed", "0"),
                "isAirportEntryFeeIncluded", Js.integer(b, "bkg_airport_fee_included", 0),
                "bkg_rate_per_km_extra", Js.str(b, "bkg_rate_per_km_extra", ""),
                "bkg_extra_per_min_charge", Js.integer(b, "bkg_extra_per_min_charge", 0),
                "extraTimeCap", Js.integer(b, "bkg_extra_time_cap", 0),
                "bkg_instruction_to_driver_vendor", Js.str(b, "bkg_instruction", ""),
                "pickup_lat", Js.str(b, "bkg_pickup_lat", "0"),
                "pickup_long", Js.str(b, "bkg_pickup_long", "0"),
                "drop_lat", Js.str(b, "bkg_drop_lat", "0"),
                "drop_long", Js.str(b, "bkg_drop_long", "0"),
                "isDestinationNote", notesFor(s, List.of(b)).isEmpty() ? "0" : "1",
                "cab_lavel", tier,
                "cab_type_tier", label + " " + tier,
                "cab_model", label,
                "seatingCapacity", cap[0],
                "bagCapacity", cap[1],
                "bigBagCapacity", cap[2],
                "bkvn_url", "",
                "bkg_reconfirm_id", "1",
                "bvr_accepted", Js.integer(b, "bcb_vendor_id", 0) > 0 ? "1" : "0",
                "bkg_user_name", Js.str(b, "bkg_user_name", ""),
                "bkg_contact_no", Js.str(b, "bkg_contact_no", ""),
                "bkg_country_code", Js.str(b, "bkg_country_code", "91"),
                "bkg_alternate_contact", Js.str(b, "bkg_alternate_contact", ""),
                "bkg_user_email", Js.str(b, "bkg_user_email", ""),
                "bkg_total_amount", Js.str(b, "bkg_total_amount", "0"),
                "show_total_amount", Js.str(b, "bkg_total_amount", "0"),
                "bkg_advance_amount", Js.str(b, "bkg_advance_amount", "0"),
                "bkg_due_amount", Js.str(b, "bkg_due_amount", "0"),
                "agent_name", "",
                "bpr_trip_otp_required", Js.str(b, "bkg_trip_otp_required", "0"),
                "bkg_driver_app_required", Js.integer(b, "bkg_driver_app_required", 0),
                "bkg_no_show", Js.str(b, "bkg_no_show", "0"),
                "cab_model_assigned", vht == null ? "" : Js.str(vht, "vht_make", "") + " " + Js.str(vht, "vht_model", ""),
                "bkg_cab_number", cabRow == null ? "" : Js.str(cabRow, "vhc_number", ""),
                "vhc_id", cabRow == null ? "" : Js.str(cabRow, "vhc_id", ""),
                "bkg_driver_name", drv == null ? "" : (Js.str(drv, "drv_first_name", "") + " " + Js.str(drv, "drv_last_name", "")).trim(),
                "bkg_driver_number", drv == null ? "" : Js.str(drv, "drv_phone", ""),
                "drv_id", drv == null ? "" : Js.str(drv, "drv_id", ""));
        if (Js.has(b, "bkg_parking_charge")) row.addProperty("bkg_parking_charge", Js.integer(b, "bkg_parking_charge", 0));
        return row;
    }

    // ---- accept / deny / bid / rank ---------------------------------------------------------------------------

    /**
     * data {accept_bcb_id, accept_amount}: the trip moves to the vendor's accepted list (status 3); when the trip
     * needs a larger security deposit than the vendor holds: success false, securityFlag 1, securityAmount (the
     * missing part). data {deny_bcb_id}: the vendor no longer sees the trip and its bid is withdrawn.
     * Failures carry "error" (the app reads that key, or an "errors" object).
     */
    private Reply acceptOrDeny(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = req.vendorId();
        if (Js.has(req.data(), "deny_bcb_id")) {
            JsonObject b = s.find("bookings", "bcb_id", req.integer("deny_bcb_id", -1));
            if (b == null || Js.integer(b, "bkg_status", 0) != Domain.NEW || !servesTrip(v, b)) {
                return error("This trip is no longer available.");
            }
            JsonArray deny = Js.list(b, "bkg_deny_vendors");
            if (!Domain.contains(deny, vndId)) deny.add(vndId);
            JsonObject bid = activeBid(s, Js.integer(b, "bcb_id", 0), vndId);
            if (bid != null) bid.addProperty("status", 0);
            return Reply.ok("Trip " + Js.str(b, "bcb_id", "") + " has been rejected.", null);
        }
        JsonObject b = s.find("bookings", "bcb_id", req.integer("accept_bcb_id", -1));
        if (b == null || Js.integer(b, "bkg_status", 0) != Domain.NEW || !servesTrip(v, b)
                || Domain.contains(Js.arrAt(b, "bkg_deny_vendors"), vndId)) {
            return error("This trip is no longer available.");
        }
        if (Js.integer(b, "bkg_is_biddable", 0) == 1) return error("This trip takes bids only. Please place a bid.");
        int amount = Js.integer(b, "bkg_vendor_amount", 0);
        if (req.integer("accept_amount", -1) != amount) {
            return error("The trip amount is now Rs. " + amount + ". Please open the trip again.");
        }
        double missing = Js.dbl(b, "bkg_security_amount", 0) - Js.dbl(v, "vnd_security_deposit", 0);
        if (missing > 0) {
            String msg = "A security deposit of Rs. " + Domain.money(Js.dbl(b, "bkg_security_amount", 0))
                    + " is needed for this trip; you have Rs. " + Domain.money(Js.dbl(v, "vnd_security_deposit", 0))
                    + ". Please pay Rs. " + Domain.money(missing) + " to accept it.";
            return Reply.fail(msg, msg).put("securityFlag", 1).put("securityAmount", (int) Math.ceil(missing));
        }
        b.addProperty("bkg_status", Domain.ACCEPTED);
        b.addProperty("bcb_vendor_id", vndId);
        b.addProperty("bkg_accepted_at", State.now());
        JsonObject bid = activeBid(s, Js.integer(b, "bcb_id", 0), vndId);
        if (bid != null) bid.addProperty("status", 2);
        return Reply.ok("Trip " + Js.str(b, "bcb_id", "") + " (" + Js.str(b, "bkg_route_name", "")
                + ") is assigned to you for Rs. " + amount + ". Please assign a cab and driver.", null);
    }

    private static Reply error(String msg) {
        return Reply.fail(msg, msg).put("error", msg);
    }

    /**
     * data {bcb_id, bid_amount (text)}: records (or replaces) the vendor's bid; "0" withdraws it. Amounts outside
     * the trip's bid range are refused. When the trip needs a larger security deposit than the vendor holds,
     * the bid is kept and the reply (success true) carries securityFlag 1 and securityAmount.
     */
    private Reply bid(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = req.vendorId();
        JsonObject b = s.find("bookings", "bcb_id", req.integer("bcb_id", -1));
        if (b == null || Js.integer(b, "bkg_status", 0) != Domain.NEW || !servesTrip(v, b)
                || Domain.contains(Js.arrAt(b, "bkg_deny_vendors"), vndId)) {
            return error("This trip is no longer available.");
        }
        int bcbId = Js.integer(b, "bcb_id", 0);
        double amount;
        try {
            amount = Double.parseDouble(req.str("bid_amount", "").trim());
        } catch (NumberFormatException e) {
            return error("Enter the bid amount in rupees.");
        }
        JsonObject old = activeBid(s, bcbId, vndId);
        if (amount == 0) {
            if (old == null) return error("You have no bid on this trip.");
            old.addProperty("status", 0);
            return Reply.ok("Your bid on trip " + bcbId + " is withdrawn.", null);
        }
        double min = Js.dbl(b, "bkg_min_bid", 0), max = Js.dbl(b, "bkg_max_bid", 0);
        if (amount < min) return error("Bid amount is too low! The lowest bid for this trip is Rs. " + Domain.money(min) + ".");
        if (max > 0 && amount > max) return error("Bid amount is too high! The highest bid for this trip is Rs. " + Domain.money(max) + ".");
        if (old != null) old.addProperty("status", 0);
        s.insert("bids", "bid_id", Js.obj("bcb_id", bcbId, "vnd_id", vndId, "amount", amount, "status", 1,
                "is_gozonow", Js.integer(b, "bkg_is_gozonow", 0), "created", State.now()));
        int[] rank = rank(s, bcbId, vndId);
        String msg = "Your bid of Rs. " + Domain.money(amount) + " on trip " + bcbId + " is placed. It ranks "
                + rank[0] + " of " + rank[1] + ".";
        double missing = Js.dbl(b, "bkg_security_amount", 0) - Js.dbl(v, "vnd_security_deposit", 0);
        if (missing > 0) {
            return Reply.ok(msg + " To get this trip you need Rs. " + Domain.money(missing) + " more security deposit.", null)
                    .put("securityFlag", 1).put("securityAmount", (int) Math.ceil(missing));
        }
        return Reply.ok(msg, null);
    }

    /** [rank, count] of the vendor's active bid among the trip's active bids: lowest amount first, then earliest. */
    private static int[] rank(State s, int bcbId, int vndId) {
        List<JsonObject> bids = s.where("bids", x -> Js.integer(x, "bcb_id", -1) == bcbId && Js.integer(x, "status", 0) == 1);
        bids.sort(Comparator.comparingDouble((JsonObject x) -> Js.dbl(x, "amount", 0))
                .thenComparing(x -> Js.str(x, "created", "")));
        for (int i = 0; i < bids.size(); i++) {
            if (Js.integer(bids.get(i), "vnd_id", -1) == vndId) return new int[]{i + 1, bids.size()};
        }
        return new int[]{0, bids.size()};
    }

    /** Raw Trip {id}: the rank of the vendor's bid as the message. */
    private Reply bidRank(Req req) {
        State s = req.state();
        int bcbId = req.integer("id", -1);
        if (s.find("bookings", "bcb_id", bcbId) == null) return Reply.fail("Trip not found.", "Trip " + bcbId + " was not found.");
        JsonObject bid = activeBid(s, bcbId, req.vendorId());
        if (bid == null) return Reply.fail("No bid.", "You have no active bid on trip " + bcbId + ".");
        int[] rank = rank(s, bcbId, req.vendorId());
        return Reply.ok("Your bid of Rs. " + Domain.money(Js.dbl(bid, "amount", 0)) + " ranks " + rank[0] + " of "
                + rank[1] + (rank[1] == 1 ? " bid" : " bids") + " on trip " + bcbId + ".", null);
    }

    // ---- zones --------------------------------------------------------------------------------------------------

    /** Raw zone {qry}: zones whose name contains the text (all when empty), as gozo.com.common.zone {id, name}. */
    private Reply zoneSearch(Req req) {
        String q = req.str("qry", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> zones = req.state().where("zones",
                z -> Js.str(z, "zon_name", "").toLowerCase(Locale.ROOT).contains(q));
        zones.sort(Comparator.comparing((JsonObject z) -> !Js.str(z, "zon_name", "").toLowerCase(Locale.ROOT).startsWith(q))
                .thenComparing(z -> Js.str(z, "zon_name", "")));
        JsonArray out = new JsonArray();
        for (JsonObject z : zones) out.add(Js.obj("id", Js.integer(z, "zon_id", 0), "name", Js.str(z, "zon_name", "")));
        return Reply.list(out);
    }

    // ---- custom quotes ------------------------------------------------------------------------------------------

    /**
     * Raw {currentPage (from 1), pageSize (0 = default 10)} or {search_txt}: custom-quote requests in the vendor's
     * zones it has not declined, as QuotedBooking (amount/remarks of its own quote when it gave one).
     */
    private Reply quoteList(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = req.vendorId();
        String search = req.str("search_txt", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = s.where("bookings", b -> Js.integer(b, "bkg_status", 0) == Domain.NEW
                && Js.integer(b, "bkg_is_custom", 0) == 1 && servesTrip(v, b));
        rows.sort(Comparator.comparing((JsonObject b) -> Js.str(b, "bkg_pickup_date", "")));
        JsonArray all = new JsonArray();
        for (JsonObject b : rows) {
            JsonObject q = quote(s, Js.integer(b, "bcb_id", 0), vndId);
            if (q != null && !Js.bool(q, "interested")) continue;
            if (!search.isEmpty() && !searchText(s, b).contains(search)) continue;
            int scv = Js.integer(b, "bkg_scv_id", 2);
            all.add(Js.obj(
                    "id", Js.integer(b, "bcb_id", 0),
                    "bookingType", Js.str(b, "bkg_trip_type_name", ""),
                    "city", Js.str(b, "bkg_route_name", ""),
                    "description", Js.str(b, "bkg_instruction", ""),
                    "noOfDays", String.valueOf(days(b)),
                    "pickupDate", Js.str(b, "bkg_pickup_date", ""),
                    "cab", Js.obj("id", scv, "type", Js.str(b, "bkg_cab_label", categoryLabel(s, scv))),
                    "amount", q == null ? null : Js.str(q, "amount", ""),
                    "remarks", q == null ? null : Js.str(q, "remarks", ""),
                    "interested", q != null));
        }
        int size = req.integer("pageSize", 0);
        return Reply.page(all, req.integer("currentPage", 1), size > 0 ? size : 10);
    }

    private static JsonObject quote(State s, int bcbId, int vndId) {
        for (JsonObject q : s.where("quotes", "bcb_id", bcbId)) if (Js.integer(q, "vnd_id", -1) == vndId) return q;
        return null;
    }

    /** Raw QuotedBooking {id, amount, remarks, interested}: stores the vendor's quote, or that it is not interested. */
    private Reply submitQuote(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        JsonObject b = s.find("bookings", "bcb_id", req.integer("id", -1));
        if (b == null || Js.integer(b, "bkg_is_custom", 0) != 1 || Js.integer(b, "bkg_status", 0) != Domain.NEW
                || !servesTrip(req.vendor(), b)) {
            return Reply.fail("This booking is no longer open for quotes.", "This booking is no longer open for quotes.");
        }
        int bcbId = Js.integer(b, "bcb_id", 0);
        boolean interested = req.bool("interested");
        double amount = 0;
        if (interested) {
            try {
                amount = Double.parseDouble(req.str("amount", "").trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) return Reply.fail("Please enter a valid quote amount.", "Please enter a valid quote amount.");
        }
        JsonObject q = quote(s, bcbId, vndId);
        if (q == null) q = s.insert("quotes", "qot_id", Js.obj("bcb_id", bcbId, "vnd_id", vndId));
        q.addProperty("interested", interested);
        q.addProperty("amount", interested ? Domain.money(amount) : "");
        q.addProperty("remarks", interested ? req.str("remarks", "") : "");
        q.addProperty("created", State.now());
        String booking = Js.str(b, "bkg_booking_id", "");
        return Reply.ok(interested
                ? "Your quote of Rs. " + Domain.money(amount) + " for booking " + booking + " has been sent to the customer."
                : "Booking " + booking + " is removed from your quote requests.", null);
    }

    // ---- destination notes ------------------------------------------------------------------------------------

    /** Raw {tripId} or {bookingId}: active notes for the cities, zones and states the trip's bookings touch. */
    private Reply destinationNotes(Req req) {
        State s = req.state();
        List<JsonObject> bookings = Js.has(req.data(), "tripId")
                ? s.where("bookings", "bcb_id", req.str("tripId"))
                : s.where("bookings", "bkg_id", req.str("bookingId", ""));
        if (bookings.isEmpty()) return Reply.fail("Trip not found.", "Trip not found.");
        JsonArray notes = new JsonArray();
        for (JsonObject n : notesFor(s, bookings)) notes.add(noteJson(n));
        if (notes.size() == 0) return Reply.fail("No destination notes for this trip.", "No destination notes for this trip.");
        return Reply.list(notes);
    }

    private static List<JsonObject> notesFor(State s, List<JsonObject> bookings) {
        Set<Integer> cities = new HashSet<>(), zones = new HashSet<>(), states = new HashSet<>();
        for (JsonObject b : bookings) {
            for (String key : new String[]{"bkg_from_city_id", "bkg_to_city_id"}) {
                JsonObject c = s.find("cities", "cty_id", Js.integer(b, key, -1));
                if (c == null) continue;
                cities.add(Js.integer(c, "cty_id", -1));
                zones.add(Js.integer(c, "cty_zone_id", -1));
                states.add(Js.integer(c, "cty_state_id", -1));
            }
        }
        LocalDateTime now = LocalDateTime.now();
        return s.where("notes", n -> {
            LocalDateTime to = State.parseTime(Js.str(n, "dnt_to"));
            if (Js.integer(n, "dnt_status", 1) != 1 || to != null && to.isBefore(now)) return false;
            int id = Js.integer(n, "dnt_area_id", -1);
            switch (Js.integer(n, "dnt_area_type", 0)) {
                case NOTE_ZONE: return zones.contains(id);
                case NOTE_CITY: return cities.contains(id);
                case NOTE_STATE: return states.contains(id);
                default: return false;
            }
        });
    }

    private static JsonObject noteJson(JsonObject n) {
        String from = Js.str(n, "dnt_from", ""), to = Js.str(n, "dnt_to", "");
        return Js.obj(
                "noteAreaType", areaTypeName(Js.integer(n, "dnt_area_type", 0)),
                "areaId", Js.integer(n, "dnt_area_id", 0),
                "areaName", Js.str(n, "dnt_area_name", ""),
                "note", Js.str(n, "dnt_note", ""),
                "validFromDate", datePart(from),
                "validFromTime", timePart(from),
                "validToDate", datePart(to),
                "validToTime", timePart(to));
    }

    private static String areaTypeName(int type) {
        return type == NOTE_ZONE ? "Zone" : type == NOTE_STATE ? "State" : "City";
    }

    private static String datePart(String t) {
        LocalDateTime d = State.parseTime(t);
        return d == null ? "" : d.format(State.DATE);
    }

    private static String timePart(String t) {
        LocalDateTime d = State.parseTime(t);
        return d == null ? "" : d.format(State.TIME);
    }

    /** data {areaType city|state}: the areas a note can be written for, as Area {areaID, areaName}. */
    private Reply destinationAreas(Req req) {
        State s = req.state();
        boolean state = "state".equalsIgnoreCase(req.str("areaType", "city"));
        List<JsonObject> rows = state ? s.rows("states") : s.rows("cities");
        String id = state ? "stt_id" : "cty_id", name = state ? "stt_name" : "cty_name";
        rows.sort(Comparator.comparing((JsonObject x) -> Js.str(x, name, "")));
        JsonArray out = new JsonArray();
        for (JsonObject x : rows) out.add(Js.obj("areaID", Js.integer(x, id, 0), "areaName", Js.str(x, name, "")));
        return Reply.list(out);
    }

    /** Raw Note: the note is kept for the area (city, state or zone) from its start to its end. */
    private Reply addDestinationNote(Req req) {
        State s = req.state();
        JsonObject n = req.data();
        String typeName = Js.str(n, "noteAreaType", "City").trim();
        int type = "state".equalsIgnoreCase(typeName) ? NOTE_STATE : "zone".equalsIgnoreCase(typeName) ? NOTE_ZONE : NOTE_CITY;
        int areaId = Js.integer(n, "areaId", -1);
        JsonObject area = type == NOTE_STATE ? s.find("states", "stt_id", areaId)
                : type == NOTE_ZONE ? s.find("zones", "zon_id", areaId) : s.find("cities", "cty_id", areaId);
        if (area == null) return Reply.fail("Please choose the " + areaTypeName(type).toLowerCase(Locale.ROOT) + " of the note.");
        String text = Js.str(n, "note", "").trim();
        if (text.isEmpty()) return Reply.fail("Please add note.");
        LocalDateTime from = State.parseTime(Js.str(n, "validFromDate", "") + " " + Js.str(n, "validFromTime", ""));
        LocalDateTime to = State.parseTime(Js.str(n, "validToDate", "") + " " + Js.str(n, "validToTime", ""));
        if (from == null || to == null) return Reply.fail("Please enter valid from and to dates and times.");
        if (!to.isAfter(from)) return Reply.fail("The note must end after it starts.");
        if (to.isBefore(LocalDateTime.now())) return Reply.fail("The note's end is already past.");
        String areaName = type == NOTE_STATE ? Js.str(area, "stt_name", "")
                : type == NOTE_ZONE ? Js.str(area, "zon_name", "") : Js.str(area, "cty_name", "");
        JsonObject row = s.insert("notes", "dnt_id", Js.obj("dnt_area_type", type, "dnt_area_id", areaId,
                "dnt_area_name", areaName, "dnt_note", text, "dnt_from", from.format(State.DATE_TIME),
                "dnt_to", to.format(State.DATE_TIME), "dnt_vnd_id", req.vendorId(), "dnt_status", 1, "created", State.now()));
        return Reply.ok("Destination note added for " + areaName + ".", noteJson(row));
    }

    // ---- preferred routes and rates ---------------------------------------------------------------------------

    /** param type city|zone: the vendor's preferred rates of that kind as PreferredRate (validDate yyyy-MM-dd HH:mm:ss). */
    private Reply preferredRates(Req req) {
        State s = req.state();
        String kind = "zone".equalsIgnoreCase(req.str("type", "city")) ? "z2z" : "c2c";
        int vndId = req.vendorId();
        List<JsonObject> rows = s.where("preferred_rates", x -> Js.integer(x, "vnd_id", -1) == vndId && kind.equals(Js.str(x, "type", "")));
        rows.sort(Comparator.comparing((JsonObject x) -> Js.str(x, "from_name", "")).thenComparing(x -> Js.str(x, "to_name", "")));
        JsonArray out = new JsonArray();
        for (JsonObject x : rows) {
            int scv = Js.integer(x, "scv_id", 0), bct = Js.integer(x, "bct_id", 0);
            out.add(Js.obj(
                    "rateType", kind.equals("z2z") ? 2 : 1,
                    "amount", Js.dbl(x, "amount", 0),
                    "serviceTier", Js.integer(x, "tier_id", 1),
                    "source", Js.obj("code", Js.integer(x, "from_id", 0), "name", Js.str(x, "from_name", "")),
                    "destination", Js.obj("code", Js.integer(x, "to_id", 0), "name", Js.str(x, "to_name", "")),
                    "cabCategory", Js.obj("id", scv, "type", categoryLabel(s, scv)),
                    "tripType", Js.obj("id", bct, "name", Js.str(s.find("booking_categories", "bct_id", bct), "bct_label", "")),
                    "validDate", Js.str(x, "valid_until", "") + " 00:00:00"));
        }
        return Reply.list(out);
    }

    /**
     * Raw PreferredRate {rateType 1 city / 2 zone, amount, serviceTier, source.code, destination.code, cabCategory.id,
     * tripType.id, validDate}: adds the rate, or replaces the vendor's rate for the same route, cab and trip type.
     */
    private Reply addRate(Req req) {
        State s = req.state();
        JsonObject p = req.data();
        boolean zone = Js.integer(p, "rateType", 1) == 2;
        int fromId = Js.integer(Js.objAt(p, "source"), "code", -1), toId = Js.integer(Js.objAt(p, "destination"), "code", -1);
        JsonObject from = zone ? s.find("zones", "zon_id", fromId) : s.find("cities", "cty_id", fromId);
        JsonObject to = zone ? s.find("zones", "zon_id", toId) : s.find("cities", "cty_id", toId);
        String nameKey = zone ? "zon_name" : "cty_name";
        if (from == null || to == null) return Reply.fail("Please choose both " + (zone ? "zones." : "cities."));
        int bct = Js.integer(Js.objAt(p, "tripType"), "id", -1);
        int scv = Js.integer(Js.objAt(p, "cabCategory"), "id", -1);
        JsonObject cat = s.find("booking_categories", "bct_id", bct);
        if (cat == null) return Reply.fail("Please choose a booking type.");
        if (s.find("cab_categories", "scv_id", scv) == null) return Reply.fail("Please choose a cab category.");
        if (zone && fromId == toId) return Reply.fail("From and to zones must be different.");
        boolean local = bct == 4 || bct == 9;
        if (!zone && (fromId == toId) != local) {
            return Reply.fail(local ? Js.str(cat, "bct_label", "") + " rates are for trips within one city."
                    : Js.str(cat, "bct_label", "") + " rates need two different cities.");
        }
        double amount = Js.dbl(p, "amount", 0);
        if (amount <= 0) return Reply.fail("Please enter an amount above zero.");
        String valid = Js.str(p, "validDate", State.today());
        LocalDateTime until = State.parseTime(valid);
        if (until == null) return Reply.fail("Please choose a valid-until date.");
        if (until.toLocalDate().isBefore(LocalDate.now())) return Reply.fail("The valid-until date is already past.");
        int vndId = req.vendorId();
        String kind = zone ? "z2z" : "c2c";
        int tier = Js.integer(p, "serviceTier", 1);
        List<JsonObject> same = s.where("preferred_rates", x -> Js.integer(x, "vnd_id", -1) == vndId
                && kind.equals(Js.str(x, "type", "")) && Js.integer(x, "from_id", -1) == fromId
                && Js.integer(x, "to_id", -1) == toId && Js.integer(x, "bct_id", -1) == bct && Js.integer(x, "scv_id", -1) == scv);
        JsonObject row = same.isEmpty() ? s.insert("preferred_rates", "pfr_id", Js.obj("vnd_id", vndId, "type", kind)) : same.get(0);
        Js.putAll(row, Js.obj("from_id", fromId, "to_id", toId, "from_name", Js.str(from, nameKey, ""),
                "to_name", Js.str(to, nameKey, ""), "bct_id", bct, "scv_id", scv, "tier_id", tier, "amount", amount,
                "valid_until", until.toLocalDate().format(State.DATE)));
        return Reply.ok((same.isEmpty() ? "Preferred rate added: " : "Preferred rate updated: ") + Js.str(from, nameKey, "")
                + " to " + Js.str(to, nameKey, "") + ", " + categoryLabel(s, scv) + ", " + Js.str(cat, "bct_label", "")
                + ", Rs. " + Domain.money(amount) + " until " + until.toLocalDate().format(State.DATE) + ".", null);
    }

    /** Booking types as TripType {id, name}. */
    private Reply bookingCategories(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : req.state().rows("booking_categories")) {
            out.add(Js.obj("id", Js.integer(c, "bct_id", 0), "name", Js.str(c, "bct_label", "")));
        }
        return Reply.list(out);
    }

    /** Cab categories as CabCategory {id, type}. */
    private Reply cabCategories(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : req.state().rows("cab_categories")) {
            out.add(Js.obj("id", Js.integer(c, "scv_id", 0), "type", Js.str(c, "scv_label", ""),
                    "catClass", Js.str(c, "scv_label", "")));
        }
        return Reply.list(out);
    }

    // ---- assured-cab terms page -------------------------------------------------------------------------------

    private Reply assuredCabPage(Req req) {
        State s = req.state();
        JsonObject b = s.find("bookings", "bcb_id", req.param("bcb_id") == null ? -1 : req.param("bcb_id"));
        if (b == null) return Reply.html("<html><body><p>Trip not found.</p></body></html>").status(404);
        String cabLabel = Js.str(b, "bkg_cab_label", "");
        return Reply.html("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>Assured cab: trip " + Js.str(b, "bcb_id", "") + "</h3>"
                + "<p>" + Js.str(b, "bkg_route_name", "") + ", " + Js.str(b, "bkg_pickup_date", "") + ", " + cabLabel + "</p>"
                + "<ul><li>The " + cabLabel + " must be at most 3 years old, clean, with working AC.</li>"
                + "<li>The driver must reach the pickup 15 minutes early and keep the customer informed.</li>"
                + "<li>A cab older than promised or a late pickup is charged a penalty of 20% of the vendor amount (Rs. "
                + Js.integer(b, "bkg_vendor_amount", 0) / 5 + ").</li></ul></body></html>");
    }
}
