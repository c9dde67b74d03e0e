// Stand-in for the vendor API server: trip-end routes (the trip-end breakup the server
// computes from the booking and the extra charges, the extra-charge request that ends the trip, and the trip
// vouchers - toll, state tax, parking, others, duty slip - with their image files).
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

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TripEndRoutes implements RouteSet {

    /** Voucher types (the app's Document.refValue): 1 state tax, 2 toll, 3 parking, 4 others, 5 duty slip. */
    static final String[] VOUCHER_TYPES = {"", "State tax", "Toll tax", "Parking", "Others", "Duty slip"};

    @Override
    public void register(Router r) {
        r.vendor("vendor/booking/trip_details_calculation", this::calculation);
        r.vendor("vendor/booking/vendor_extra_request", this::extraRequest);
        r.vendor("vendor/booking/uploadVendorVoucher", this::uploadVoucher);
        r.vendor("vendor/booking/saveVendorVoucherFile", this::voucherFile);
        r.vendor("vendor/booking/removeVoucher", this::removeVoucher);
    }

    // ---- trip end ---------------------------------------------------------------------------------------

    /**
     * data {bkg_id, bcb_id, bkg_parking_charge, bkg_extra_toll_tax, bkg_extra_state_tax, bkg_extra_total_km}: the
     * breakup of a started trip, top-level keys as TripEndBreakupActivity reads them. The extra km are charged at
     * the booking's own rate; the amount to collect is the booking's due amount plus every extra.
     */
    private Reply calculation(Req req) {
        JsonObject b = startedTrip(req);
        if (b == null) return fail(refusal(req));
        Extras x = extras(req, b);
        if (x.error != null) return fail(x.error);
        double due = Js.dbl(b, "bkg_due_amount", 0) + x.extraCharge + x.parking + x.toll + x.stateTax;
        return Reply.ok("", null)
                .put("bcb_id", Js.str(b, "bcb_id"))
                .put("bkg_id", Js.str(b, "bkg_id"))
                .put("bkg_extra_total_km", amount(x.km))
                .put("bkg_extra_toll_tax", amount(x.toll))
                .put("bkg_extra_state_tax", amount(x.stateTax))
                .put("bkg_parking_charge", amount(x.parking))
                .put("bkg_extra_charge", amount(x.extraCharge))
                .put("bkg_due_amount", amount(due))
                .put("duty_slip_required", Js.integer(b, "bkg_duty_slip_required", 0) == 1 ? "1" : "0")
                .put("error", "");
    }

    /**
     * data {bkg_id, bcb_id, bkg_extra_charge, bkg_parking_charge, bkg_extra_toll_tax, bkg_extra_state_tax,
     * bkg_extra_total_km, bkg_vendor_actual_collected}: records the extras (computed again here) and the amount
     * the driver collected, and ends the trip (it stays assigned, "ended", until the vouchers are checked).
     */
    private Reply extraRequest(Req req) {
        JsonObject b = startedTrip(req);
        if (b == null) return fail(refusal(req));
        Extras x = extras(req, b);
        if (x.error != null) return fail(x.error);
        Double collected = number(req.str("bkg_vendor_actual_collected", ""));
        if (collected == null || collected < 0) return fail("Enter the amount received as a number.");
        b.add("bkg_extra_km", num(x.km));
        b.add("bkg_extra_charge", num(x.extraCharge));
        b.add("bkg_extra_parking", num(x.parking));
        b.add("bkg_extra_toll", num(x.toll));
        b.add("bkg_extra_state_tax", num(x.stateTax));
        b.add("bkg_amount_received", num(collected));
        b.addProperty("bkg_ride_complete", 1);
        b.addProperty("bkg_complete_time", State.now());
        return Reply.ok("Trip ended. Extra charges recorded.", null).put("error", "");
    }

    /** The vendor's trip named by bcb_id (and its bkg_id) when it is assigned, started and not ended; else null. */
    private static JsonObject startedTrip(Req req) {
        JsonObject b = req.state().find("bookings", "bcb_id", req.str("bcb_id", ""));
        if (b == null || Js.integer(b, "bcb_vendor_id", -1) != req.vendorId()
                || !Js.same(Js.get(b, "bkg_id"), req.str("bkg_id", ""))) return null;
        if (Js.integer(b, "bkg_status", 0) != Domain.ASSIGNED || Js.integer(b, "bkg_ride_start", 0) != 1
                || Js.integer(b, "bkg_ride_complete", 0) == 1) return null;
        return b;
    }

    private static String refusal(Req req) {
        JsonObject b = req.state().find("bookings", "bcb_id", req.str("bcb_id", ""));
        if (b == null || Js.integer(b, "bcb_vendor_id", -1) != req.vendorId()) return "This booking is not one of your trips.";
        if (Js.integer(b, "bkg_ride_complete", 0) == 1) return "This trip has already ended.";
        return "Only a started trip can be ended.";
    }

    /** The extra charges of the request; error names the first one that is not a number of 0 or more. */
    static class Extras {
        double km, parking, toll, stateTax, extraCharge;
        String error;
    }

    private static Extras extras(Req req, JsonObject b) {
        Extras x = new Extras();
        String[][] fields = {{"bkg_extra_total_km", "Extra KM"}, {"bkg_parking_charge", "Parking charge"},
                {"bkg_extra_toll_tax", "Toll tax"}, {"bkg_extra_state_tax", "State tax"}};
        double[] v = new double[fields.length];
        for (int i = 0; i < fields.length; i++) {
            String text = req.str(fields[i][0], "0").trim();
            Double d = number(text.isEmpty() ? "0" : text);
            if (d == null || d < 0) {
                x.error = fields[i][1] + " must be a number of 0 or more.";
                return x;
            }
            v[i] = d;
        }
        x.km = v[0];
        x.parking = v[1];
        x.toll = v[2];
        x.stateTax = v[3];
        Double asked = number(req.str("bkg_rate_per_km_extra", "0"));
        double rate = Js.has(b, "bkg_rate_per_km_extra") ? Js.dbl(b, "bkg_rate_per_km_extra", 0) : asked == null ? 0 : asked;
        x.extraCharge = Math.round(x.km * rate * 100) / 100.0;
        return x;
    }

    // ---- vouchers -----------------------------------------------------------------------------------------

    /**
     * Raw JSON array of Event {appId, bookingId, bookingTripId, bookingType, type, dateTime, coordinate,
     * odometer {refValue = voucher type, frontPath, checksum}}: keeps each as a "vouchers" row. Answer: dataList
     * of {appId, bookingId, status} (VoucherUploadActivity sends the file for each accepted one).
     */
    private Reply uploadVoucher(Req req) {
        State s = req.state();
        JsonElement body = req.body();
        JsonArray events = body != null && body.isJsonArray() ? body.getAsJsonArray() : Js.arr(req.data());
        JsonArray answers = new JsonArray();
        String message = "";
        for (JsonElement e : events) {
            if (!e.isJsonObject()) continue;
            JsonObject ev = e.getAsJsonObject();
            JsonObject doc = Js.objAt(ev, "odometer");
            JsonObject b = s.find("bookings", "bkg_id", Js.integer(ev, "bookingId", -1));
            String refusal = null;
            String type = doc == null ? "" : Js.str(doc, "refValue", "");
            String checksum = doc == null ? "" : Js.str(doc, "checksum", "");
            if (b == null || Js.integer(b, "bcb_vendor_id", -1) != req.vendorId()) refusal = "This booking is not one of your trips.";
            else if (Js.integer(b, "bkg_ride_start", 0) != 1) refusal = "Vouchers can be uploaded once the trip has started.";
            else if (!type.matches("[1-5]")) refusal = "Unknown voucher type.";
            else if (checksum.isEmpty()) refusal = "The voucher has no image.";
            else if (!s.where("vouchers", v -> Js.same(Js.get(v, "vch_bkg_id"), Js.str(b, "bkg_id"))
                    && checksum.equals(Js.str(v, "vch_checksum", ""))).isEmpty()) refusal = "This slip is already uploaded for this booking.";
            if (refusal == null) {
                JsonObject coord = Js.objAt(ev, "coordinate");
                s.insert("vouchers", "vch_id", Js.obj(
                        "vch_vendor_id", req.vendorId(),
                        "vch_bkg_id", Js.integer(b, "bkg_id", 0),
                        "vch_bcb_id", Js.integer(ev, "bookingTripId", Js.integer(b, "bcb_id", 0)),
                        "vch_trip_type", Js.integer(ev, "bookingType", 0),
                        "vch_type", Integer.parseInt(type),
                        "vch_type_name", VOUCHER_TYPES[Integer.parseInt(type)],
                        "vch_checksum", checksum,
                        "vch_device_path", Js.str(doc, "frontPath", ""),
                        "vch_app_id", Js.integer(ev, "appId", 0),
                        "vch_lat", coord == null ? 0 : Js.dbl(coord, "latitude", 0),
                        "vch_long", coord == null ? 0 : Js.dbl(coord, "longitude", 0),
                        "vch_date_time", Js.str(ev, "dateTime", ""),
                        "vch_file_url", null,
                        "vch_upl_id", null,
                        "vch_created", State.now()));
            } else {
                message = refusal;
            }
            answers.add(Js.obj("appId", Js.integer(ev, "appId", 0), "bookingId", Js.integer(ev, "bookingId", 0),
                    "status", refusal == null, "remarks", refusal == null ? "" : refusal));
        }
        if (answers.size() == 0) return Reply.fail("No voucher was sent.");
        Reply r = Reply.list(answers);
        return message.isEmpty() ? r : r.put("message", message);
    }

    /**
     * Multipart img1 (no other field): the image of a voucher sent before, found by the MD5 of its bytes (the
     * checksum the app logged). Answer: dataList [{appId, bookingId, status}].
     */
    private Reply voucherFile(Req req) {
        State s = req.state();
        Upload up = req.file("img1");
        if (up == null || up.size() == 0) return Reply.fail("No voucher image was sent.");
        String md5 = md5(up.bytes);
        JsonObject v = null;
        for (JsonObject row : s.where("vouchers", r -> Js.integer(r, "vch_vendor_id", -1) == req.vendorId()
                && md5.equals(Js.str(r, "vch_checksum", "")))) {
            if (v == null || Js.get(row, "vch_upl_id") == null || Js.get(row, "vch_upl_id").isJsonNull()) v = row;
        }
        if (v == null)
            return Reply.list(Js.arr(Js.obj("appId", 0, "bookingId", 0, "status", false, "remarks", "No voucher matches this image.")));
        JsonObject file = s.saveUpload(up, "vouchers", Js.integer(v, "vch_id", 0), "voucher");
        v.addProperty("vch_upl_id", Js.integer(file, "upl_id", 0));
        v.addProperty("vch_file_url", Js.str(file, "url"));
        return Reply.list(Js.arr(Js.obj("appId", Js.integer(v, "vch_app_id", 0), "bookingId", Js.integer(v, "vch_bkg_id", 0),
                "status", true, "remarks", "")));
    }

    /** Raw Event {appId, bookingId, odometer {checksum}}: deletes that voucher of the booking (and its file). */
    private Reply removeVoucher(Req req) {
        State s = req.state();
        JsonObject ev = req.data();
        JsonObject doc = Js.objAt(ev, "odometer");
        String checksum = doc == null ? "" : Js.str(doc, "checksum", "");
        int bkgId = Js.integer(ev, "bookingId", -1);
        int removed = 0;
        for (JsonObject v : s.where("vouchers", r -> Js.integer(r, "vch_vendor_id", -1) == req.vendorId()
                && Js.integer(r, "vch_bkg_id", -2) == bkgId && checksum.equals(Js.str(r, "vch_checksum", "")))) {
            if (Js.get(v, "vch_upl_id") != null && !Js.get(v, "vch_upl_id").isJsonNull())
                s.remove("uploads", "upl_id", Js.integer(v, "vch_upl_id", 0));
            removed += s.remove("vouchers", "vch_id", Js.integer(v, "vch_id", 0));
        }
        if (removed == 0) return Reply.fail("This voucher is not on the server.");
        return Reply.ok("Voucher removed.", null);
    }

    // ---- helpers ------------------------------------------------------------------------------------------

    /** The failure TripEndBreakupActivity shows: its "error" text. */
    private static Reply fail(String msg) {
        return Reply.fail(msg, msg).put("error", msg);
    }

    private static Double number(String text) {
        try {
            double d = Double.parseDouble(text.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** 216.0 -> "216", 12.5 -> "12.5". */
    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Whole amounts stored as integers (as the seed has them). */
    static JsonElement num(double v) {
        return v == Math.rint(v) ? Js.of((long) v) : Js.of(v);
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
