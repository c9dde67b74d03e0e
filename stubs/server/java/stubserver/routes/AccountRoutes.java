// Stand-in for the vendor API server: account routes (operator agreement: its data, the signed form, the signature
// and photos of a signed paper copy, the agreement and tier pages; change password; account info, scorecard and
// penalty rate card; serviced zones; signed-in call-back requests).
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import stubserver.Domain;
import stubserver.Js;
import stubserver.Reply;
import stubserver.Req;
import stubserver.RouteSet;
import stubserver.Router;
import stubserver.State;
import stubserver.Upload;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class AccountRoutes implements RouteSet {

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    private static final Pattern AADHAAR = Pattern.compile("[0-9]{12}");

    @Override
    public void register(Router r) {
        r.vendor("vendor/users/agreementInformation", this::agreementInformation);
        r.vendor("vendor/users/editAgreementInformation", this::editAgreementInformation);
        r.vendor("vendor/users/edit_new", this::editNew);
        r.web("admpnl/vendor/operatorAgreement", this::agreementPage);
        r.web("admpnl/vendor/relationshipTier", this::tierPage);
        r.vendor("vendor/users/vendorchangepassword", this::changePassword);
        r.vendor("vendor/users/vendorInfoDetails", this::infoDetails);
        r.vendor("vendor/users/penaltyrate", this::penaltyRates);
        r.vendor("vendor/vendor/showMatrix", this::scorecard);
        r.vendor("vendor/vehicletype/zone_list_latest", this::zoneList);
        r.vendor("vendor/vehicletype/zone_update", this::zoneUpdate);
        r.vendor("vendor/contact/checkCMBStatus_v1", this::callBackStatus);
        r.vendor("vendor/contact/storeCMB_v1", this::storeCallBack);
        r.vendor("vendor/contact/cancelCMB_v1", this::cancelCallBack);
    }

    // ---- operator agreement -----------------------------------------------------------------------------

    /**
     * DataParser&lt;Business&gt; as DigitalAgreementActivity reads it: isBussiness, vendorLavel (the name shown),
     * name, vndCompany, businessType "1".."4", vndRelTier, owner {email, address, primaryContact, location
     * {code, name}, documents {pan, aadhar, voter, licence: {refValue}}}.
     */
    private Reply agreementInformation(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int firm = Js.integer(v, "vnd_firm_type", 1);
        JsonObject docs = Js.objAt(v, "vnd_documents");
        JsonObject documents = Js.obj(
                "pan", Js.obj("refValue", docNumber(docs, "pan")),
                "aadhar", Js.obj("refValue", docNumber(docs, "aadhaar")),
                "voter", Js.obj("refValue", docNumber(docs, "voter")),
                "licence", Js.obj("refValue", docNumber(docs, "licence")));
        int city = Js.integer(v, "vnd_city_id", 0);
        JsonObject owner = Js.obj(
                "id", Js.integer(v, "vnd_user_id", 0),
                "firstName", Js.str(v, "vnd_owner_first_name", ""),
                "lastName", Js.str(v, "vnd_owner_last_name", ""),
                "email", Js.str(v, "vnd_email", ""),
                "address", Js.str(v, "vnd_address", ""),
                "primaryContact", Js.obj("code", Js.integer(v, "vnd_phone_code", 91), "number", Js.str(v, "vnd_phone", "")),
                "documents", documents);
        if (city > 0) owner.add("location", Js.obj("code", city, "name", Domain.cityName(s, city)));
        String ownerName = (Js.str(v, "vnd_owner_first_name", "") + " " + Js.str(v, "vnd_owner_last_name", "")).trim();
        JsonObject b = Js.obj(
                "id", Js.integer(v, "vnd_id", 0),
                "vndId", Js.integer(v, "vnd_id", 0),
                "isBussiness", firm > 1 ? 1 : 0,
                "businessType", String.valueOf(firm),
                "vendorLavel", Js.str(v, "vnd_name", ""),
                "name", firm > 1 ? ownerName : Js.str(v, "vnd_name", ""),
                "vndCompany", Js.str(v, "vnd_company", ""),
                "vndRelTier", Js.integer(v, "vnd_rel_tier", 0),
                "owner", owner);
        return Reply.ok("", b);
    }

    private static String docNumber(JsonObject docs, String type) {
        return Js.str(Js.objAt(docs, type), "number", "");
    }

    /**
     * data = Business. vendorPic 2: the form (company, address, city, document numbers, tier) is checked and
     * kept; errors come back as {"field": ["message"]} (the screen reads them so). vendorPic 1: the signature
     * image (part vnd_digital_sign) with the owner's coordinates signs the agreement.
     */
    private Reply editAgreementInformation(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        JsonObject b = req.data();
        JsonObject owner = Js.objAt(b, "owner");
        int pic = Js.integer(b, "vendorPic", 2);
        if (pic == 1) {
            Upload sign = req.file("vnd_digital_sign");
            if (sign == null || sign.size() == 0) return fieldErrors("vnd_digital_sign", "Your signature is missing. Please sign again.");
            if (!Js.bool(Js.objAt(v, "vnd_agreement"), "form_saved") && Js.str(v, "vnd_address", "").isEmpty()) {
                return fieldErrors("vnd_address", "Please save your agreement details before signing.");
            }
            JsonObject coords = Js.objAt(Js.objAt(owner, "location"), "coordinates");
            JsonObject upload = s.saveUpload(sign, "vendors", Js.integer(v, "vnd_id", 0), "digital_signature");
            JsonObject agreement = Js.child(v, "vnd_agreement");
            agreement.addProperty("signed", 1);
            agreement.addProperty("date", State.today());
            agreement.addProperty("signed_at", State.now());
            agreement.addProperty("business_type", Js.integer(v, "vnd_firm_type", 1));
            agreement.addProperty("signature_url", Js.str(upload, "url"));
            agreement.addProperty("lat", Js.dbl(coords, "latitude", 0));
            agreement.addProperty("long", Js.dbl(coords, "longitude", 0));
            s.log("vnd " + Js.integer(v, "vnd_id", 0) + " signed the operator agreement");
            return Reply.ok("Thank you for signing the operator agreement.", Js.obj("vnd_id", Js.integer(v, "vnd_id", 0)));
        }
        JsonObject docs = Js.objAt(owner, "documents");
        String pan = Js.str(Js.objAt(docs, "pan"), "refValue", "").trim().toUpperCase();
        String aadhaar = Js.str(Js.objAt(docs, "aadhar"), "refValue", "").replace(" ", "").trim();
        String address = Js.str(owner, "address", "").trim();
        JsonObject location = Js.objAt(owner, "location");
        int city = Js.integer(location, "code", 0);
        JsonObject errors = new JsonObject();
        if (address.isEmpty() && Js.str(v, "vnd_address", "").trim().isEmpty()) addError(errors, "vnd_address", "Address is required.");
        if (location != null && (city <= 0 || s.find("cities", "cty_id", city) == null)) addError(errors, "vnd_city", "Please choose your city from the list.");
        if (location == null && Js.integer(v, "vnd_city_id", 0) <= 0) addError(errors, "vnd_city", "City is required.");
        if (!pan.isEmpty() && !PAN.matcher(pan).matches()) addError(errors, "vnd_pan_no", "PAN number " + pan + " is not valid (e.g. ABCDE1234F).");
        if (!aadhaar.isEmpty() && !AADHAAR.matcher(aadhaar).matches()) addError(errors, "vnd_aadhaar_no", "Aadhaar number must have 12 digits.");
        if (errors.size() > 0) return Reply.fail("Please correct the highlighted details.").put("errors", errors);
        if (!address.isEmpty()) v.addProperty("vnd_address", address);
        if (city > 0) v.addProperty("vnd_city_id", city);
        String company = Js.str(b, "vndCompany", "").trim();
        if (!company.isEmpty()) v.addProperty("vnd_company", company);
        int tier = Js.integer(b, "vndRelTier", 0);
        if (tier > 0) v.addProperty("vnd_rel_tier", tier);
        JsonObject vd = Js.child(v, "vnd_documents");
        setDocNumber(vd, "pan", pan);
        setDocNumber(vd, "aadhaar", aadhaar);
        setDocNumber(vd, "voter", Js.str(Js.objAt(docs, "voter"), "refValue", "").trim());
        setDocNumber(vd, "licence", Js.str(Js.objAt(docs, "licence"), "refValue", "").trim());
        Js.child(v, "vnd_agreement").addProperty("form_saved", true);
        return Reply.ok("Agreement details saved.", Js.obj("vnd_id", Js.integer(v, "vnd_id", 0)));
    }

    private static void setDocNumber(JsonObject docs, String type, String number) {
        if (!number.isEmpty()) Js.child(docs, type).addProperty("number", number);
    }

    private static void addError(JsonObject errors, String field, String message) {
        Js.list(errors, field).add(message);
    }

    private static Reply fieldErrors(String field, String message) {
        JsonObject errors = new JsonObject();
        addError(errors, field, message);
        return Reply.fail(message).put("errors", errors);
    }

    /**
     * Multipart edit of the vendor. Photos of a signed paper agreement (AgreementResponseProducer: parts
     * agreement1/agreement2, text fields file1_img_no/file2_img_no, data {total_img_no, req_id, vendorPic 1})
     * are answered here; every other edit goes to DriversAndProfileRoutes.editNew(Req) when that class is there, else a
     * plain text edit (data.data's vnd_* fields) is applied.
     */
    private Reply editNew(Req req) {
        boolean agreement = req.data().has("total_img_no") || req.param("file1_img_no") != null;
        for (Upload u : req.files()) agreement |= u.field.startsWith("agreement");
        if (agreement) return agreementPhotos(req);
        try {
            Method m = Class.forName("stubserver.routes.DriversAndProfileRoutes").getMethod("editNew", Req.class);
            return (Reply) m.invoke(null, req);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            return textEdit(req);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        }
    }

    /** Reply read by AgreementResponseHandler: top-level success, file1_img_no, file2_img_no (echoed or null), vnd_id. */
    private Reply agreementPhotos(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = Js.integer(v, "vnd_id", 0);
        List<Upload> photos = new ArrayList<>();
        for (Upload u : req.files()) if (u.field.startsWith("agreement") && u.size() > 0) photos.add(u);
        if (photos.isEmpty()) return Reply.fail("No agreement photo received.", "No agreement photo received.");
        JsonObject agreement = Js.child(v, "vnd_agreement");
        JsonArray copies = Js.list(agreement, "paper_copies");
        for (Upload u : photos) {
            JsonObject up = s.saveUpload(u, "vendors", vndId, "agreement_copy");
            copies.add(Js.obj("url", Js.str(up, "url"), "req_id", req.str("req_id", ""), "created", State.now()));
        }
        agreement.addProperty("paper_status", "pending");
        String f1 = req.param("file1_img_no"), f2 = req.param("file2_img_no");
        s.log("vnd " + vndId + " uploaded " + photos.size() + " agreement photo(s), request " + req.str("req_id", ""));
        return Reply.ok("Agreement copy received; it is sent for approval.", Js.obj("vnd_id", vndId))
                .put("file1_img_no", f1 == null ? JsonNull.INSTANCE : f1)
                .put("file2_img_no", f2 != null && photos.size() > 1 ? f2 : JsonNull.INSTANCE)
                .put("vnd_id", String.valueOf(vndId));
    }

    /** data {data: {vnd_* fields}, vendorPic "0"}: the fields are kept on the vendor; reply data {vnd_id}. */
    private Reply textEdit(Req req) {
        JsonObject v = req.vendor();
        JsonElement inner = req.data().get("data");
        if (inner != null && inner.isJsonPrimitive()) inner = Js.parse(inner.getAsString());
        if (inner != null && inner.isJsonObject()) {
            for (String k : inner.getAsJsonObject().keySet()) {
                if (k.startsWith("vnd_") && !k.equals("vnd_id")) v.add(k, inner.getAsJsonObject().get(k));
            }
        }
        return Reply.ok("Information updated.", Js.obj("vnd_id", String.valueOf(Js.integer(v, "vnd_id", 0))));
    }

    /** The operator agreement filled with the vendor's details (WebView page after the form is saved). */
    private Reply agreementPage(Req req) {
        State s = req.state();
        JsonObject v = s.vendor(Js.integer(Js.obj("v", req.param("vendorId")), "v", -1));
        if (v == null) return Reply.html("<html><body><h3>Operator agreement</h3><p>Unknown vendor.</p></body></html>").status(404);
        JsonObject docs = Js.objAt(v, "vnd_documents");
        JsonObject a = Js.objAt(v, "vnd_agreement");
        String signed = Js.integer(a, "signed", 0) == 1 ? "<p>Signed digitally on " + Js.str(a, "date", "") + ".</p>" : "<p>Not signed yet.</p>";
        String html = "<html><body><h3>Operator agreement</h3>"
                + "<p>This agreement is made between the cab aggregator and <b>" + esc(Js.str(v, "vnd_name", "")) + "</b> ("
                + esc(Domain.firmTypeLabel(Js.integer(v, "vnd_firm_type", 1))) + ", vendor code " + esc(Js.str(v, "vnd_code", "")) + "), "
                + esc(Js.str(v, "vnd_address", "")) + ", " + esc(Domain.cityName(s, Js.integer(v, "vnd_city_id", 0))) + ".</p>"
                + "<p>PAN " + esc(docNumber(docs, "pan")) + ", Aadhaar " + esc(docNumber(docs, "aadhaar")) + ", phone "
                + esc(Js.str(v, "vnd_phone", "")) + ", relationship tier " + esc(tierLabel(s, Js.integer(v, "vnd_rel_tier", 0))) + ".</p>"
                + "<p>The operator provides cabs and drivers for the trips it accepts, keeps their documents valid and pays "
                + "the penalties listed in the penalty rate card.</p>"
                + (Js.integer(Js.obj("v", req.param("ds")), "v", 0) == 1 ? "<p>Tap Agree below and sign to accept.</p>" : "")
                + signed + "</body></html>";
        return Reply.html(html);
    }

    /** type 1 | 2: the relationship tiers. */
    private Reply tierPage(Req req) {
        State s = req.state();
        int type = Js.integer(Js.obj("v", req.param("type")), "v", 1);
        StringBuilder b = new StringBuilder("<html><body><h3>Relationship tier</h3><ul>");
        for (JsonObject t : s.rows("tiers")) {
            b.append("<li>").append(esc(Js.str(t, "tier_label", ""))).append("</li>");
        }
        b.append("</ul><p>").append(type == 2
                ? "Higher tiers get trips first and better payment terms, for keeping a high rating and few cancellations."
                : "Every new operator starts in the first tier.").append("</p></body></html>");
        return Reply.html(b.toString());
    }

    private static String tierLabel(State s, int tier) {
        return Js.str(s.find("tiers", "tier_id", tier), "tier_label", "");
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- password ------------------------------------------------------------------------------------------

    /**
     * data {old_password, new_password, repeat_password}; passwords are in table vendor_passwords {vnd_id,
     * password} (a vendor without a row has none set: the current password can't match).
     */
    private Reply changePassword(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = Js.integer(v, "vnd_id", 0);
        String old = req.str("old_password", ""), neu = req.str("new_password", ""), rep = req.str("repeat_password", "");
        JsonObject row = s.find("vendor_passwords", "vnd_id", vndId);
        if (row == null || !old.equals(Js.str(row, "password", ""))) {
            return Reply.fail("Your current password is incorrect.", "Your current password is incorrect.");
        }
        if (!neu.equals(rep)) return Reply.fail("The new and retype passwords do not match!", "The new and retype passwords do not match!");
        if (neu.length() < 6) return Reply.fail("The new password must have at least 6 characters.", "The new password must have at least 6 characters.");
        if (neu.equals(old)) return Reply.fail("The new password must differ from the current one.", "The new password must differ from the current one.");
        row.addProperty("password", neu);
        row.addProperty("changed", State.now());
        s.remove("sessions", "vnd_id", vndId);
        return Reply.ok("Password changed successfully.", Js.obj("vnd_id", vndId));
    }

    // ---- account info, scorecard, penalty rate card --------------------------------------------------------

    /** DataParser&lt;Info&gt;: rating, lastLoginDate/Time, active, freeze, overDue, docStatus, vendor.tier, apkVersion. */
    private Reply infoDetails(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = Js.integer(v, "vnd_id", 0);
        JsonObject status = Domain.approvalStatus(s, v);
        String lastLogin = Js.str(v, "vnd_last_login", State.now());
        String[] dt = lastLogin.split(" ", 2);
        int driversMissing = 0, cabsMissing = 0;
        for (JsonObject d : s.where("drivers", "drv_vendor_id", vndId)) driversMissing += Domain.docDone(Js.objAt(d, "drv_documents"), "licence") == 0 ? 1 : 0;
        for (JsonObject c : s.where("cabs", "vhc_vendor_id", vndId)) {
            JsonObject docs = Js.objAt(c, "vhc_documents");
            cabsMissing += Domain.docDone(docs, "rc") == 0 || Domain.docDone(docs, "insurance") == 0 ? 1 : 0;
        }
        double due = Domain.outstanding(s, vndId);
        String level = Js.str(v, "vnd_level", "");
        JsonObject device = Js.objAt(req.session(), "device");
        JsonObject info = Js.obj(
                "rating", Js.str(v, "vnd_rating", "0"),
                "lastLoginDate", dt[0],
                "lastLoginTime", dt.length > 1 ? dt[1] : "00:00:00",
                "active", Js.integer(v, "vnd_is_approve", 0),
                "freeze", due > 0 ? 1 : 0,
                "overDue", Domain.money(due),
                "apkVersion", Js.str(device, "version", Js.str(s.settings(), "latestApkVersion", "")),
                "docStatus", Js.obj(
                        "vendorDocumentUpload", Js.integer(status, "is_doc", 0) == 1 ? "0" : "1",
                        "driverDocumentUpload", driversMissing > 0 ? "1" : "0",
                        "vehicleDocumentUpload", cabsMissing > 0 ? "1" : "0"),
                "vendor", Js.obj("tier", level.equalsIgnoreCase("Gold") ? "1" : level.equalsIgnoreCase("Silver") ? "0" : level,
                        "email", Js.str(v, "vnd_email", "")));
        return Reply.ok("", info);
    }

    /** data = [{reason}] (a bare array), one line per penalty rate. */
    private Reply penaltyRates(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject p : req.state().rows("penalty_rates")) {
            list.add(Js.obj("id", Js.integer(p, "id", 0),
                    "reason", Js.str(p, "label", "") + " : Rs. " + Domain.money(Js.dbl(p, "amount", 0))));
        }
        return Reply.ok("", list);
    }

    /** JSONArrayParser&lt;KeyValuePair&gt;: {key, value, tips} rows computed from the vendor's trips, ledger and fleet. */
    private Reply scorecard(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = Js.integer(v, "vnd_id", 0);
        int done = 0, inHand = 0, cancelled = 0;
        for (JsonObject b : s.where("bookings", "bcb_vendor_id", vndId)) {
            int st = Js.integer(b, "bkg_status", 0);
            if (st == Domain.COMPLETED || st == Domain.SETTLED) done++;
            else if (st == Domain.ACCEPTED || st == Domain.ASSIGNED) inHand++;
            else if (st == Domain.CANCELLED) cancelled++;
        }
        int penalties = 0;
        double penaltyAmount = 0;
        for (JsonObject l : s.where("ledger", "vnd_id", vndId)) {
            if ("penalty".equals(Js.str(l, "type"))) {
                penalties++;
                penaltyAmount -= Js.dbl(l, "amount", 0);
            }
        }
        List<JsonObject> cabs = s.where("cabs", "vhc_vendor_id", vndId), drivers = s.where("drivers", "drv_vendor_id", vndId);
        int cabsOk = 0, driversOk = 0;
        for (JsonObject c : cabs) cabsOk += Js.integer(c, "vhc_approved", 0) == 1 ? 1 : 0;
        for (JsonObject d : drivers) driversOk += Js.integer(d, "drv_approved", 0) == 1 ? 1 : 0;
        JsonArray rows = new JsonArray();
        rows.add(pair("Rating", Js.str(v, "vnd_rating", "0"), "Average customer rating of your completed trips."));
        rows.add(pair("Trips completed", String.valueOf(done), "Trips your cabs completed."));
        rows.add(pair("Trips in hand", String.valueOf(inHand), "Accepted and assigned trips not yet completed."));
        rows.add(pair("Cancellations", String.valueOf(cancelled), "Trips cancelled after you accepted them lower your score."));
        rows.add(pair("Penalties", penalties + " (Rs. " + Domain.money(penaltyAmount) + ")", "Penalties charged to your ledger. You can dispute them from the ledger."));
        rows.add(pair("Approved cabs", cabsOk + " of " + cabs.size(), "Only approved cabs can be assigned to trips."));
        rows.add(pair("Approved drivers", driversOk + " of " + drivers.size(), "Only approved drivers can be assigned to trips."));
        rows.add(pair("Relationship tier", tierLabel(s, Js.integer(v, "vnd_rel_tier", 0)), "Your tier decides which trips you see first."));
        return Reply.list(rows);
    }

    private static JsonObject pair(String key, String value, String tips) {
        return Js.obj("key", key, "value", value, "tips", tips);
    }

    // ---- serviced zones ------------------------------------------------------------------------------------

    /** data {included_zones: [{id, name}], excluded_zones: [...]}: zones the vendor serves and the others, by name. */
    private Reply zoneList(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        List<JsonObject> zones = new ArrayList<>(s.rows("zones"));
        zones.sort(Comparator.comparing(z -> Js.str(z, "zon_name", "")));
        JsonArray in = new JsonArray(), out = new JsonArray();
        for (JsonObject z : zones) {
            int id = Js.integer(z, "zon_id", 0);
            (Domain.servesZone(v, id) ? in : out).add(Js.obj("id", String.valueOf(id), "name", Js.str(z, "zon_name", "")));
        }
        return Reply.ok("", Js.obj("included_zones", in, "excluded_zones", out));
    }

    /** data {zon_id, flag "1" serve | "0" stop}; failures carry "error" (ZoneAdapter reads that key). */
    private Reply zoneUpdate(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int zoneId = req.integer("zon_id", -1);
        JsonObject zone = s.find("zones", "zon_id", zoneId);
        if (zone == null) return Reply.fail("Zone not found.", "Zone not found.").put("error", "Zone not found.");
        boolean serve = req.bool("flag");
        boolean home = Js.integer(v, "vnd_home_zone", -1) == zoneId;
        if (!serve && home) {
            String msg = "You can't stop serving your home zone " + Js.str(zone, "zon_name", "") + ".";
            return Reply.fail(msg, msg).put("error", msg);
        }
        JsonArray accepted = Js.list(v, "vnd_accepted_zones"), excluded = Js.list(v, "vnd_excluded_zones");
        removeAll(accepted, zoneId);
        removeAll(excluded, zoneId);
        if (serve && !home) accepted.add(zoneId);
        if (!serve) excluded.add(zoneId);
        String name = Js.str(zone, "zon_name", "");
        return Reply.ok(serve ? name + " added to your serviced zones." : name + " removed from your serviced zones.",
                Js.obj("zon_id", zoneId, "flag", serve ? 1 : 0));
    }

    private static void removeAll(JsonArray a, int value) {
        for (int i = a.size() - 1; i >= 0; i--) if (Js.same(a.get(i), value)) a.remove(i);
    }

    // ---- call-back requests (signed in) ---------------------------------------------------------------------

    /** CallMeBack {scqType}: the vendor's open request as {followupId, waitTime, active 1}, else {active 0}. */
    private Reply callBackStatus(Req req) {
        State s = req.state();
        JsonObject open = openCallBack(s, req.vendorId());
        if (open == null) return Reply.ok("No open call-back request.", Js.obj("active", 0, "newFollowup", false));
        return Reply.ok("Your call-back request #" + Js.integer(open, "cmb_id", 0) + " is open. Our team will call you on "
                + Js.str(open, "phone", "") + ".", callBackData(s, open, false));
    }

    /**
     * CallMeBack {phone {code, number}, scq_id, desc, isfollowup, ref_id?}: one open request per vendor (the open
     * one is answered again); the phone must have 10 digits and the reason must be a known queue.
     */
    private Reply storeCallBack(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = Js.integer(v, "vnd_id", 0);
        JsonObject d = req.data();
        String phone = State.digits(Js.str(Js.objAt(d, "phone"), "number", ""));
        int queue = Js.integer(d, "scq_id", 0);
        String desc = Js.str(d, "desc", "").trim();
        if (phone.length() != 10) return Reply.fail("Please enter a valid 10-digit mobile number.", "Please enter a valid 10-digit mobile number.");
        if (queue <= 0) return Reply.fail("Please choose a reason from the list.", "Please choose a reason from the list.");
        if (desc.isEmpty()) return Reply.fail("Please describe your problem.", "Please describe your problem.");
        JsonObject open = openCallBack(s, vndId);
        if (open != null) {
            return Reply.ok("You already have an open call-back request #" + Js.integer(open, "cmb_id", 0) + ". We will call you soon.",
                    callBackData(s, open, false));
        }
        int wait = Js.integer(s.settings(), "cmbWaitMinutes", 15);
        JsonObject row = s.insert("cmb", "cmb_id", Js.obj("vnd_id", vndId, "code", Js.str(v, "vnd_code", ""), "phone", phone,
                "scq_id", queue, "desc", desc, "ref_id", Js.str(d, "ref_id"), "isfollowup", Js.integer(d, "isfollowup", 0),
                "status", 1, "unsigned", 0, "created", State.now(), "wait_minutes", wait));
        int id = Js.integer(row, "cmb_id", 0);
        s.sms(phone, "Your call-back request #" + id + " is registered. Our team will call you within " + wait + " minutes.");
        return Reply.ok("Your call-back request #" + id + " is registered. Our team will call you within " + wait + " minutes.",
                callBackData(s, row, true));
    }

    /** CallMeBack {scqId = follow-up id}: cancels the vendor's own open request. */
    private Reply cancelCallBack(Req req) {
        State s = req.state();
        String id = req.str("scqId", req.str("followupId", ""));
        JsonObject row = s.find("cmb", "cmb_id", id);
        if (row == null || Js.integer(row, "status", 0) != 1 || Js.integer(row, "vnd_id", -1) != req.vendorId()) {
            return Reply.fail("No open call-back request #" + id + ".", "No open call-back request #" + id + ".");
        }
        row.addProperty("status", 0);
        row.addProperty("cancelled", State.now());
        return Reply.ok("Your call-back request #" + id + " is cancelled.", new JsonObject());
    }

    private static JsonObject openCallBack(State s, int vndId) {
        for (JsonObject c : s.where("cmb", "vnd_id", vndId)) if (Js.integer(c, "status", 0) == 1) return c;
        return null;
    }

    private static JsonObject callBackData(State s, JsonObject row, boolean isNew) {
        return Js.obj("followupId", String.valueOf(Js.integer(row, "cmb_id", 0)),
                "waitTime", String.valueOf(Js.integer(row, "wait_minutes", Js.integer(s.settings(), "cmbWaitMinutes", 15))),
                "active", 1, "newFollowup", isNew);
    }
}
