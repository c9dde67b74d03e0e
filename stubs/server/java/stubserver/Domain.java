// Stand-in for the vendor API server: computations on the state that several route classes share
// (vendor reply object, approval checklist, dues, which new trips a vendor sees, names of cities/zones).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.List;

public final class Domain {

    /** bkg_status values used in the seed. */
    public static final int NEW = 2, ACCEPTED = 3, ASSIGNED = 5, COMPLETED = 6, SETTLED = 7, CANCELLED = 9;

    private Domain() {
    }

    /**
     * The vendor as the app's gozo.com.common.Business reads it (sign-in, OTP check, social link):
     * vndId, userId, sessionId, uniqueName, email, owner.primaryContact.number, rating, vndCode, lavel,
     * isActive, isGozoNow, vndRelTier, accountStatus.isApprove, ...
     */
    public static JsonObject business(JsonObject v, String sessionId) {
        int firm = Js.integer(v, "vnd_firm_type", 1);
        JsonObject owner = Js.obj(
                "id", Js.integer(v, "vnd_user_id", 0),
                "firstName", Js.str(v, "vnd_owner_first_name", ""),
                "lastName", Js.str(v, "vnd_owner_last_name", ""),
                "email", Js.str(v, "vnd_email", ""),
                "address", Js.str(v, "vnd_address", ""),
                "primaryContact", Js.obj("code", Js.integer(v, "vnd_phone_code", 91),
                        "number", Js.str(v, "vnd_phone", ""), "isVerified", 1));
        return Js.obj(
                "id", Js.integer(v, "vnd_id", 0),
                "vndId", Js.integer(v, "vnd_id", 0),
                "userId", Js.integer(v, "vnd_user_id", 0),
                "vndCode", Js.str(v, "vnd_code", ""),
                "sessionId", sessionId,
                "uniqueName", Js.str(v, "vnd_name", ""),
                "name", Js.str(v, "vnd_name", ""),
                "vndCompany", Js.str(v, "vnd_company", ""),
                "email", Js.str(v, "vnd_email", ""),
                "lavel", Js.str(v, "vnd_level", ""),
                "vendorLavel", Js.str(v, "vnd_level", ""),
                "rating", Js.str(v, "vnd_rating", "0"),
                "isActive", Js.integer(v, "vnd_active", 1),
                "isGozoNow", Js.integer(v, "vnd_is_gozonow", 0),
                "vndRelTier", Js.integer(v, "vnd_rel_tier", 0),
                "businessType", firmTypeLabel(firm),
                "isBussiness", firm > 1 ? 1 : 0,
                "owner", owner,
                "accountStatus", Js.obj("isApprove", Js.integer(v, "vnd_is_approve", 0)));
    }

    public static String firmTypeLabel(int firm) {
        switch (firm) {
            case 2: return "Partnership";
            case 3: return "Private Limited";
            case 4: return "Limited";
            default: return "Individual";
        }
    }

    /** 1 when the vendor's document of this type has a front image that was not rejected. */
    public static int docDone(JsonObject docs, String type) {
        JsonObject d = Js.objAt(docs, type);
        return d != null && Js.has(d, "front") && Js.integer(d, "status", 0) != 2 ? 1 : 0;
    }

    /**
     * The onboarding checklist and Home gates, as vendor/users/status_details sends them under "message":
     * is_agmt, is_doc, is_car, is_driver, is_memo_licence, is_bussiness, is_message, isServiceType,
     * vnd_social_link, linking_required, isGozoNow, outstandingFlag, outstandingMsg, outstandingAmount.
     */
    public static JsonObject approvalStatus(State s, JsonObject v) {
        int vndId = Js.integer(v, "vnd_id", -1);
        JsonObject docs = Js.objAt(v, "vnd_documents");
        int isDoc = 1;
        JsonArray required = Js.arrAt(s.settings(), "requiredVendorDocs");
        if (required != null) for (JsonElement t : required) isDoc &= docDone(docs, t.getAsString());
        int isBusiness = Js.integer(v, "vnd_firm_type", 1) > 1 ? 1 : 0;
        int memo = isBusiness == 0 ? 1 : docDone(docs, "memo");
        JsonObject services = Js.objAt(v, "vnd_services");
        boolean serviceType = Js.bool(services, "outstation") || Js.bool(services, "local");
        double due = outstanding(s, vndId);
        return Js.obj(
                "is_agmt", Js.integer(Js.objAt(v, "vnd_agreement"), "signed", 0),
                "is_doc", isDoc,
                "is_car", s.where("cabs", "vhc_vendor_id", vndId).isEmpty() ? 0 : 1,
                "is_driver", s.where("drivers", "drv_vendor_id", vndId).isEmpty() ? 0 : 1,
                "is_memo_licence", memo,
                "is_bussiness", isBusiness,
                "is_message", Js.str(v, "vnd_approval_message", ""),
                "isServiceType", serviceType,
                "vnd_social_link", Js.bool(v, "vnd_social_link"),
                "linking_required", Js.bool(v, "vnd_linking_required"),
                "isGozoNow", Js.integer(v, "vnd_is_gozonow", 0),
                "outstandingFlag", due > 0 ? 1 : 0,
                "outstandingAmount", due,
                "outstandingMsg", due > 0 ? "You have outstanding dues of Rs. " + money(due) + ". Please pay them to keep getting trips." : "");
    }

    /** What the vendor owes (0 when the ledger balance is not negative). */
    public static double outstanding(State s, int vndId) {
        double b = s.balance(vndId);
        return b < 0 ? -b : 0;
    }

    public static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    /** Zones the vendor serves: home zone plus accepted zones, minus excluded zones. */
    public static boolean servesZone(JsonObject v, int zoneId) {
        JsonArray excl = Js.arrAt(v, "vnd_excluded_zones");
        if (excl != null) for (JsonElement e : excl) if (Js.same(e, zoneId)) return false;
        if (Js.integer(v, "vnd_home_zone", -1) == zoneId) return true;
        JsonArray acc = Js.arrAt(v, "vnd_accepted_zones");
        if (acc != null) for (JsonElement e : acc) if (Js.same(e, zoneId)) return true;
        return false;
    }

    /** New trips this vendor sees: status NEW, not a custom-quote request, not denied by it, in a zone it serves. */
    public static List<JsonObject> newTripsFor(State s, JsonObject v) {
        int vndId = Js.integer(v, "vnd_id", -1);
        return s.where("bookings", b -> Js.integer(b, "bkg_status", 0) == NEW
                && Js.integer(b, "bkg_is_custom", 0) == 0
                && !contains(Js.arrAt(b, "bkg_deny_vendors"), vndId)
                && (servesZone(v, Js.integer(b, "bkg_zone_id", -1)) || servesZone(v, Js.integer(b, "bkg_to_zone_id", -1))));
    }

    public static boolean contains(JsonArray a, Object value) {
        if (a != null) for (JsonElement e : a) if (Js.same(e, value)) return true;
        return false;
    }

    public static LocalDateTime pickup(JsonObject booking) {
        return State.parseTime(Js.str(booking, "bkg_pickup_date"));
    }

    public static String cityName(State s, int ctyId) {
        return Js.str(s.find("cities", "cty_id", ctyId), "cty_name", "");
    }

    public static String zoneName(State s, int zonId) {
        return Js.str(s.find("zones", "zon_id", zonId), "zon_name", "");
    }

    public static String stateName(State s, int sttId) {
        return Js.str(s.find("states", "stt_id", sttId), "stt_name", "");
    }
}
