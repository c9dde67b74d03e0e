// Stand-in for the vendor API server: cab routes (vehicles: the vendor's cab list and removing a cab, the
// duplicate check, adding and editing a cab with its document photos, the cab details, and the owner's letter of
// undertaking with the owner's licence/PAN copies, its preview page and the vendor's signature).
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

import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cabs live in "cabs" (vhc_*). A cab belongs to the vendor named by vhc_vendor_id; removing it from the list
 * drops that link and keeps the cab, so the number can be found and linked again. Its papers are kept in
 * vhc_documents by slot: rc {front, back, expiry}, insurance / permit / fitness / puc {front, expiry},
 * plate_front / plate_rear {front}. A photo the app announces (a document with a checksum) waits as
 * "&lt;side&gt;_pending" = checksum until uploadFiles brings the file with that MD5. The owner who signs the
 * letter of undertaking lives in "cab_owners" (own_*), linked by vhc_owner_id.
 */
public class CabRoutes implements RouteSet {

    /** The app refuses an owner validity below 90 whole days from now; the server keeps the same floor. */
    static final int MIN_LOU_DAYS = 89;

    /** Upload key (uploadFiles "key") -> slot and side in vhc_documents. */
    static final String[][] UPLOAD_KEYS = {
            {"insurance", "insurance", "front"}, {"front_plate", "plate_front", "front"}, {"rear_plate", "plate_rear", "front"},
            {"pollution_certificate", "puc", "front"}, {"reg_certificate", "rc", "front"}, {"reg_certificate_back", "rc", "back"},
            {"permit_certificate", "permit", "front"}, {"fitness_certificate", "fitness", "front"}};

    /** Document1.type -> slot and side (insurance 1, plates 2/3, PUC 4, RC 5 front / 13 back, permit 6, fitness 7). */
    static String[] slotOfType(int type) {
        switch (type) {
            case 1: return new String[]{"insurance", "front"};
            case 2: return new String[]{"plate_front", "front"};
            case 3: return new String[]{"plate_rear", "front"};
            case 4: return new String[]{"puc", "front"};
            case 5: return new String[]{"rc", "front"};
            case 13: return new String[]{"rc", "back"};
            case 6: return new String[]{"permit", "front"};
            case 7: return new String[]{"fitness", "front"};
            default: return null;
        }
    }

    @Override
    public void register(Router r) {
        r.vendor("vendor/vehicle/getCabList", this::cabList);
        r.vendor("vendor/vehicle/unlinkVendorVehicle", this::unlink);
        r.vendor("vendor/vehicle/checkDuplicateVehicle_v1", this::checkDuplicate);
        r.vendor("vendor/vehicle/vendorAddCab_v1", this::addCab);
        r.vendor("vendor/vehicle/editVehicleInfo", this::editCab);
        r.vendor("vendor/vehicle/getVehicleDetails", this::details);
        r.vendor("vendor/vehicle/uploadFiles", this::uploadFile);
        r.vendor("vendor/vehicle/undertakingInfo", this::undertakingInfo);
        r.vendor("vendor/vehicle/updateUnderTaking", this::updateUndertaking);
        r.vendor("vendor/vehicle/uploadContactFile", this::uploadOwnerProof);
        r.vendor("vendor/vehicle/undertaking_sign", this::sign);
        r.web("admpnl/vehicle/undertakingPreview", this::preview);
    }

    // ---- list and remove ------------------------------------------------------------------------------------

    /** The vendor's cabs as JSONArrayParser&lt;Cab&gt; (VehicleListActivity / CabNewAdapter). */
    private Reply cabList(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject c : req.state().where("cabs", "vhc_vendor_id", req.vendorId())) list.add(cabJson(req.state(), c));
        return Reply.list(list);
    }

    /** Form param vhc_id: drops the vendor's link to the cab, unless the cab is on one of its open trips. */
    private Reply unlink(Req req) {
        State s = req.state();
        JsonObject c = ownCab(req, req.str("vhc_id", ""));
        if (c == null) return Reply.fail("No such cab in your account.", "No such cab in your account.");
        for (JsonObject b : s.where("bookings", "bcb_cab_id", Js.integer(c, "vhc_id", -1))) {
            int st = Js.integer(b, "bkg_status", 0);
            if ((st == Domain.ACCEPTED || st == Domain.ASSIGNED) && Js.integer(b, "bcb_vendor_id", -1) == req.vendorId()) {
                String msg = "Cab " + Js.str(c, "vhc_number", "") + " is assigned to trip " + Js.str(b, "bkg_booking_id", Js.str(b, "bcb_id"))
                        + ". Change the cab of that trip first.";
                return Reply.fail(msg, msg);
            }
        }
        c.remove("vhc_vendor_id");
        return Reply.ok("Cab " + Js.str(c, "vhc_number", "") + " removed from your list.", null);
    }

    // ---- duplicate check, add, edit, details ------------------------------------------------------------------

    /**
     * Raw Cab {number}: a cab with that number that is the vendor's own or linked to nobody -> success with the
     * cab (isRequired marks what must be given again); unknown or another vendor's -> success false (the app
     * then opens the empty form for a new cab).
     */
    private Reply checkDuplicate(Req req) {
        String number = plate(req.str("number", ""));
        JsonObject c = byNumber(req.state(), number);
        if (c == null) return Reply.fail("No cab with number " + number + " is registered yet.");
        int owner = Js.integer(c, "vhc_vendor_id", -1);
        if (owner != -1 && owner != req.vendorId())
            return Reply.fail("Cab " + Js.str(c, "vhc_number", "") + " is attached to another vendor.");
        return Reply.ok("Cab " + Js.str(c, "vhc_number", "") + " is already registered. Please confirm its details.", cabJson(req.state(), c));
    }

    /** Raw Cab (id 0): a new cab of the vendor; the photos follow through uploadFiles. */
    private Reply addCab(Req req) {
        State s = req.state();
        JsonObject in = req.data();
        String number = plate(Js.str(in, "number", ""));
        List<String> errors = new ArrayList<>();
        if (!number.replace(" ", "").matches("[A-Z]{2}[0-9]{1,2}[A-Z]{0,3}[0-9]{4}"))
            errors.add("Please enter a valid cab number such as MH 12 AB 1234.");
        else if (byNumber(s, number) != null)
            errors.add("Cab " + number + " is already registered. Please add it again to link it to your account.");
        checkForm(s, in, true, errors);
        if (!errors.isEmpty()) return fail(errors);
        JsonObject c = Js.obj("vhc_id", s.nextId("cabs", "vhc_id"), "vhc_vendor_id", req.vendorId(), "vhc_number", number,
                "vhc_approved", 0, "vhc_lou_required", 0, "vhc_lou_signed", 0, "vhc_boost_active", 0, "vhc_created", State.now());
        apply(s, req.vendor(), c, in);
        s.insert("cabs", "vhc_id", c);
        return Reply.ok("Cab " + number + " added. Its papers are being uploaded.", cabJson(s, c));
    }

    /** Raw Cab with id: the vendor's cab (or a registered cab nobody holds, which is linked to the vendor). */
    private Reply editCab(Req req) {
        State s = req.state();
        JsonObject in = req.data();
        JsonObject c = s.find("cabs", "vhc_id", Js.integer(in, "id", -1));
        int owner = Js.integer(c, "vhc_vendor_id", -1);
        if (c == null || owner != -1 && owner != req.vendorId()) return fail(List.of("No such cab in your account."));
        List<String> errors = new ArrayList<>();
        checkForm(s, in, false, errors);
        if (!errors.isEmpty()) return fail(errors);
        c.addProperty("vhc_vendor_id", req.vendorId());
        apply(s, req.vendor(), c, in);
        return Reply.ok("Cab " + Js.str(c, "vhc_number", "") + " updated.", cabJson(s, c));
    }

    /** Raw Cab {id}: the vendor's cab with its papers (MycabEditFragment). */
    private Reply details(Req req) {
        JsonObject c = ownCab(req, req.str("id", ""));
        if (c == null) return fail(List.of("No such cab in your account."));
        return Reply.ok(cabJson(req.state(), c));
    }

    /** What the server itself insists on in the cab form (the app checks the same fields first). */
    static void checkForm(State s, JsonObject in, boolean adding, List<String> errors) {
        if (s.find("vehicle_types", "vht_id", Js.integer(Js.objAt(in, "category"), "id", -1)) == null)
            errors.add("Please select the cab model from the list.");
        if (Js.str(in, "color", "").trim().isEmpty()) errors.add("Please enter the cab colour.");
        int year = Js.integer(in, "year", 0);
        if (year < 1950 || year > Year.now().getValue()) errors.add("Please select the year of the cab.");
        JsonObject rc = Js.objAt(in, "registrationCertificate");
        if (Js.str(Js.objAt(rc, "owner"), "firstName", "").trim().isEmpty()) errors.add("Please enter the name of the cab owner.");
        LocalDate rcExpiry = date(Js.str(Js.objAt(rc, "expiryDate"), "value"));
        if (adding && rcExpiry == null) errors.add("Please enter the registration expiry date.");
        if (rcExpiry != null && !rcExpiry.isAfter(LocalDate.now())) errors.add("The registration certificate has expired.");
        if (adding && date(Js.str(in, "untilDate")) == null) errors.add("Please enter the tax paid until date.");
        if (adding && !announced(rc, 5)) errors.add("Please upload the registration certificate.");
    }

    /** True when the RC document of this type comes with a photo (a checksum of a new one, or a kept path). */
    static boolean announced(JsonObject rc, int type) {
        JsonArray docs = Js.arrAt(rc, "documents");
        if (docs != null) for (JsonElement e : docs) {
            JsonObject d = e.isJsonObject() ? e.getAsJsonObject() : null;
            if (Js.integer(d, "type", -1) == type && (!Js.str(d, "checksum", "").isEmpty() || !Js.str(d, "frontPath", "").isEmpty())) return true;
        }
        return false;
    }

    /** Copies the form into the cab row; announced photos wait for their upload. */
    static void apply(State s, JsonObject vendor, JsonObject c, JsonObject in) {
        c.addProperty("vhc_vht_id", Js.integer(Js.objAt(in, "category"), "id", -1));
        c.addProperty("vhc_color", Js.str(in, "color", "").trim());
        c.addProperty("vhc_year", Js.integer(in, "year", 0));
        c.addProperty("vhc_is_owned", Js.integer(in, "isOwned", 1) == 1 ? 1 : 0);
        c.addProperty("vhc_is_cng", Js.integer(in, "hasCNG", 0) == 1 ? 1 : 0);
        c.addProperty("vhc_has_rooftop", Js.integer(in, "roofTop", 0) == 1 ? 1 : 0);
        if (date(Js.str(in, "untilDate")) != null) c.addProperty("vhc_tax_paid_date", Js.str(in, "untilDate"));
        JsonObject docs = Js.child(c, "vhc_documents");
        JsonObject rc = Js.objAt(in, "registrationCertificate");
        JsonObject owner = Js.objAt(rc, "owner");
        String name = (Js.str(owner, "firstName", "").trim() + " " + Js.str(owner, "lastName", "").trim()).trim();
        if (!name.isEmpty()) c.addProperty("vhc_owner_name", name);
        expiry(docs, "rc", Js.objAt(rc, "expiryDate"));
        boolean changed = false;
        List<JsonObject> sent = new ArrayList<>();
        JsonArray list = Js.arrAt(rc, "documents");
        if (list != null) for (JsonElement e : list) if (e.isJsonObject()) sent.add(e.getAsJsonObject());
        list = Js.arrAt(in, "licensePlate");
        if (list != null) for (JsonElement e : list) if (e.isJsonObject()) sent.add(e.getAsJsonObject());
        String[][] certs = {{"insurance", "insurance"}, {"commercialPermit", "permit"}, {"fitnessCertificate", "fitness"}, {"pucCertificate", "puc"}};
        for (String[] cert : certs) {
            JsonObject o = Js.objAt(in, cert[0]);
            expiry(docs, cert[1], Js.objAt(o, "expiryDate"));
            if (Js.objAt(o, "document") != null) sent.add(Js.objAt(o, "document"));
        }
        for (JsonObject d : sent) {
            String[] slot = slotOfType(Js.integer(d, "type", -1));
            String sum = Js.str(d, "checksum", "");
            if (slot == null || sum.isEmpty()) continue;
            Js.child(docs, slot[0]).addProperty(slot[1] + "_pending", sum.toLowerCase(Locale.ROOT));
            changed = true;
        }
        if (changed && Js.integer(c, "vhc_approved", 0) == 1) c.addProperty("vhc_approved", 2);
        String vendorOwner = (Js.str(vendor, "vnd_owner_first_name", "") + " " + Js.str(vendor, "vnd_owner_last_name", "")).trim();
        boolean lou = Js.integer(c, "vhc_is_owned", 1) != 1 || !vendorOwner.equalsIgnoreCase(Js.str(c, "vhc_owner_name", ""));
        c.addProperty("vhc_lou_required", lou ? 1 : 0);
    }

    static void expiry(JsonObject docs, String slot, JsonObject value) {
        String v = Js.str(value, "value");
        if (date(v) != null) Js.child(docs, slot).addProperty("expiry", v);
    }

    // ---- document photos ------------------------------------------------------------------------------------

    /** Multipart: key, &lt;key&gt;_name, data {"vhc_id"}, vehiclePic, file img1 (VolleyResponseVehicle, one per call). */
    private Reply uploadFile(Req req) {
        State s = req.state();
        JsonObject c = ownCab(req, req.str("vhc_id", ""));
        if (c == null) return Reply.fail("No such cab in your account.", "No such cab in your account.");
        String key = req.param("key");
        String[] slot = null;
        for (String[] k : UPLOAD_KEYS) if (k[0].equals(key)) slot = new String[]{k[1], k[2]};
        Upload up = req.file("img1");
        if (slot == null || up == null || up.size() == 0)
            return Reply.fail("Please choose the photo of the document again.", "Unknown document " + key + " or no photo.");
        JsonObject doc = Js.child(Js.child(c, "vhc_documents"), slot[0]);
        String pending = Js.str(doc, slot[1] + "_pending");
        if (pending != null && !pending.equalsIgnoreCase(md5(up.bytes)))
            return Reply.fail("The photo of " + key.replace('_', ' ') + " did not arrive complete. Please try again.",
                    "The photo of " + key.replace('_', ' ') + " did not arrive complete. Please try again.");
        JsonObject row = s.saveUpload(up, "cabs", Js.integer(c, "vhc_id", 0), key);
        doc.addProperty(slot[1], path(s, Js.str(row, "url")));
        doc.remove(slot[1] + "_pending");
        doc.addProperty("status", 0);
        if (slot[0].equals("rc") && slot[1].equals("front") && Js.integer(c, "vhc_approved", 0) == 0) c.addProperty("vhc_approved", 2);
        return Reply.ok("Document uploaded.", Js.obj("vhc_id", Js.integer(c, "vhc_id", 0), "key", key));
    }

    // ---- letter of undertaking --------------------------------------------------------------------------------

    /** Form param vhc_id: VendorCab {id, vehicle (with its owner and the owner's licence/PAN), vendor {firmType}, ownerValidDate}. */
    private Reply undertakingInfo(Req req) {
        State s = req.state();
        JsonObject c = ownCab(req, req.str("vhc_id", ""));
        if (c == null) return Reply.fail("No such cab in your account.", "No such cab in your account.");
        JsonObject vc = Js.obj("id", Js.integer(c, "vhc_id", 0), "vehicle", cabJson(s, c),
                "vendor", Js.obj("firmType", String.valueOf(Js.integer(req.vendor(), "vnd_firm_type", 1))),
                "ownerValidDate", Js.str(c, "vhc_lou_valid_until"));
        return Reply.ok(vc);
    }

    /**
     * Raw VendorCab {id, vehicle {id, owner {firstName, lastName, email, primaryContact, documents {licence, pan}}},
     * ownerValidDate}: keeps the owner's details; a licence/PAN with a new checksum waits for uploadContactFile.
     * The answer (DataParser&lt;Cab&gt;) carries owner.id and each document's path as sent while its photo is due.
     */
    private Reply updateUndertaking(Req req) {
        State s = req.state();
        JsonObject in = req.data();
        JsonObject vehicle = Js.objAt(in, "vehicle");
        JsonObject c = ownCab(req, Js.str(vehicle, "id", ""));
        if (c == null) return fail(List.of("No such cab in your account."));
        JsonObject owner = Js.objAt(vehicle, "owner");
        JsonObject docs = Js.objAt(owner, "documents");
        String email = Js.str(owner, "email", "").trim(), phone = Js.str(Js.objAt(owner, "primaryContact"), "number", "").trim();
        LocalDate valid = date(Js.str(in, "ownerValidDate"));
        List<String> errors = new ArrayList<>();
        if (Js.str(owner, "firstName", "").trim().isEmpty()) errors.add("Please enter the name of the cab owner.");
        if (email.isEmpty() && phone.isEmpty()) errors.add("Please enter the owner's e-mail or phone number.");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("Please enter a valid e-mail of the owner.");
        if (!phone.isEmpty() && !State.digits(phone).matches("[6-9][0-9]{9}")) errors.add("Please enter a valid 10-digit phone number of the owner.");
        if (valid == null || valid.isBefore(LocalDate.now().plusDays(MIN_LOU_DAYS)))
            errors.add("The undertaking must be valid for at least 3 months.");
        if (Js.objAt(docs, "licence") == null && Js.objAt(docs, "pan") == null) errors.add("Please upload the owner's licence or PAN copy.");
        if (!errors.isEmpty()) return fail(errors);

        JsonObject o = s.find("cab_owners", "own_id", Js.integer(c, "vhc_owner_id", -1));
        if (o == null) {
            o = s.insert("cab_owners", "own_id", Js.obj("own_vendor_id", req.vendorId()));
            c.addProperty("vhc_owner_id", Js.integer(o, "own_id", 0));
        }
        o.addProperty("own_first_name", Js.str(owner, "firstName", "").trim());
        o.addProperty("own_last_name", Js.str(owner, "lastName", "").trim());
        o.addProperty("own_email", email);
        o.addProperty("own_phone", phone);
        c.addProperty("vhc_owner_name", (Js.str(owner, "firstName", "").trim() + " " + Js.str(owner, "lastName", "").trim()).trim());
        JsonObject odocs = Js.child(o, "own_documents");
        for (String kind : new String[]{"licence", "pan"}) {
            JsonObject d = Js.objAt(docs, kind);
            if (d == null) continue;
            JsonObject kept = Js.child(odocs, kind);
            kept.addProperty("number", Js.str(d, "refValue", "").trim());
            String sum = Js.str(d, "checksum", "");
            if (!sum.isEmpty() && !sum.equalsIgnoreCase(Js.str(kept, "checksum", ""))) {
                kept.addProperty("pending", sum.toLowerCase(Locale.ROOT));
                kept.addProperty("pending_path", Js.str(d, "frontPath", ""));
            }
        }
        c.addProperty("vhc_lou_valid_until", valid.toString());
        return Reply.ok("Undertaking details saved.", cabJson(s, c));
    }

    /** Multipart: ownerId, type (5 licence, 4 PAN), file vhc_owner_proof. */
    private Reply uploadOwnerProof(Req req) {
        State s = req.state();
        JsonObject o = s.find("cab_owners", "own_id", req.str("ownerId", ""));
        if (o == null || s.where("cabs", c -> Js.same(Js.get(c, "vhc_owner_id"), Js.integer(o, "own_id", 0))
                && Js.integer(c, "vhc_vendor_id", -1) == req.vendorId()).isEmpty())
            return Reply.fail("No such cab owner in your account.", "No such cab owner in your account.");
        String kind = "5".equals(req.str("type", "")) ? "licence" : "4".equals(req.str("type", "")) ? "pan" : null;
        Upload up = req.file("vhc_owner_proof");
        if (kind == null || up == null || up.size() == 0)
            return Reply.fail("Please choose the owner's document again.", "Unknown document type or no photo.");
        JsonObject d = Js.child(Js.child(o, "own_documents"), kind);
        String pending = Js.str(d, "pending");
        if (pending != null && !pending.equalsIgnoreCase(md5(up.bytes)))
            return Reply.fail("The owner's " + kind + " copy did not arrive complete.", "The owner's " + kind + " copy did not arrive complete.");
        JsonObject row = s.saveUpload(up, "cab_owners", Js.integer(o, "own_id", 0), kind);
        d.addProperty("front", path(s, Js.str(row, "url")));
        d.addProperty("checksum", md5(up.bytes));
        d.remove("pending");
        d.remove("pending_path");
        return Reply.ok("Document uploaded.", null);
    }

    /**
     * Multipart: data = {"data": "{vnd_id, vhc_id, vvhc_id}", vehicleKey, digitalLat, digitalLong}, file
     * vvhc_digital_sign: the vendor signs the saved undertaking.
     */
    private Reply sign(Req req) {
        State s = req.state();
        JsonElement inner = Js.parse(Js.str(req.data(), "data", ""));
        JsonObject ids = inner.isJsonObject() ? inner.getAsJsonObject() : new JsonObject();
        JsonObject c = ownCab(req, Js.str(ids, "vhc_id", ""));
        if (c == null) return Reply.fail("No such cab in your account.", "No such cab in your account.");
        if (Js.str(c, "vhc_lou_valid_until") == null || Js.integer(c, "vhc_owner_id", -1) < 0)
            return Reply.fail("Please save the undertaking details first.", "Please save the undertaking details first.");
        Upload up = req.file("vvhc_digital_sign");
        if (up == null || up.size() == 0) return Reply.fail("Please sign again.", "No signature received.");
        JsonObject row = s.saveUpload(up, "cabs", Js.integer(c, "vhc_id", 0), "lou_signature");
        c.addProperty("vhc_lou_signed", 1);
        c.addProperty("vhc_lou_signed_at", State.now());
        c.addProperty("vhc_lou_sign", path(s, Js.str(row, "url")));
        c.addProperty("vhc_lou_lat", Js.str(req.data(), "digitalLat", ""));
        c.addProperty("vhc_lou_long", Js.str(req.data(), "digitalLong", ""));
        return Reply.ok("Thank you. The undertaking for cab " + Js.str(c, "vhc_number", "") + " is signed.", null);
    }

    /** The page the app previews before signing: the letter as it will be signed. */
    private Reply preview(Req req) {
        State s = req.state();
        JsonObject v = s.vendor(Js.integer(Js.obj("v", req.param("vnd_id")), "v", -1));
        JsonObject c = s.find("cabs", "vhc_id", req.param("vhc_id") == null ? "" : req.param("vhc_id"));
        if (v == null || c == null || Js.integer(c, "vhc_vendor_id", -1) != Js.integer(v, "vnd_id", -2))
            return Reply.html("<html><body><p>No such cab.</p></body></html>").status(404);
        JsonObject o = s.find("cab_owners", "own_id", Js.integer(c, "vhc_owner_id", -1));
        String owner = Js.str(c, "vhc_owner_name", ""), until = Js.str(c, "vhc_lou_valid_until", "-");
        return Reply.html("<html><body><h3>Letter of Undertaking</h3>"
                + "<p>I, " + esc(owner) + (o == null ? "" : " (" + esc(Js.str(o, "own_phone", "")) + " " + esc(Js.str(o, "own_email", "")) + ")")
                + ", owner of cab " + esc(Js.str(c, "vhc_number", "")) + ", allow " + esc(Js.str(v, "vnd_company", Js.str(v, "vnd_name", "")))
                + " (" + esc(Js.str(v, "vnd_code", "")) + ") to run this cab until " + esc(until) + ".</p>"
                + "<p>The vendor is responsible for the cab, its papers and its driver during this time.</p></body></html>");
    }

    // ---- the Cab as the app reads it ----------------------------------------------------------------------

    /** gozo.com.cab.Cab of a cab row (with its owner, and the owner's licence/PAN when the undertaking has them). */
    static JsonObject cabJson(State s, JsonObject c) {
        JsonObject vt = s.find("vehicle_types", "vht_id", Js.integer(c, "vhc_vht_id", -1));
        JsonObject cat = s.find("cab_categories", "scv_id", Js.integer(vt, "vht_scv_id", -1));
        String type = vt == null ? "" : (Js.str(vt, "vht_make", "") + " " + Js.str(vt, "vht_model", "")).trim();
        JsonObject category = Js.obj("id", Js.integer(c, "vhc_vht_id", 0), "type", type, "catClass", Js.str(cat, "scv_label", Js.str(cat, "scv_name", "")));
        JsonObject docs = Js.objAt(c, "vhc_documents");
        int approved = Js.integer(c, "vhc_approved", 0);
        boolean papersDue = side(docs, "rc", "front") == null || side(docs, "rc", "back") == null || side(docs, "insurance", "front") == null;

        JsonObject o = s.find("cab_owners", "own_id", Js.integer(c, "vhc_owner_id", -1));
        String[] name = Js.str(c, "vhc_owner_name", "").trim().split("\\s+", 2);
        JsonObject person = Js.obj("id", o == null ? null : Js.integer(o, "own_id", 0),
                "firstName", o == null ? name[0] : Js.str(o, "own_first_name", name[0]),
                "lastName", o == null ? (name.length > 1 ? name[1] : "") : Js.str(o, "own_last_name", ""));
        if (o != null) {
            if (!Js.str(o, "own_email", "").isEmpty()) person.addProperty("email", Js.str(o, "own_email"));
            if (!Js.str(o, "own_phone", "").isEmpty()) person.add("primaryContact", Js.obj("code", 91, "number", Js.str(o, "own_phone")));
            JsonObject od = Js.objAt(o, "own_documents"), pd = new JsonObject();
            for (String kind : new String[]{"licence", "pan"}) {
                JsonObject d = Js.objAt(od, kind);
                String front = d == null ? null : Js.has(d, "pending") ? Js.str(d, "pending_path") : rel(Js.str(d, "front"));
                if (front != null && !front.isEmpty())
                    pd.add(kind, Js.obj("id", Js.integer(o, "own_id", 0) * 10 + ("licence".equals(kind) ? 5 : 4),
                            "refValue", Js.str(d, "number", ""), "frontPath", front));
            }
            person.add("documents", pd);
        }

        JsonObject rc = Js.obj("owner", person, "documents", Js.arr(document(docs, "rc", "front", 5), document(docs, "rc", "back", 13)));
        if (expiryValue(docs, "rc") != null) rc.add("expiryDate", expiryValue(docs, "rc"));
        JsonObject cab = Js.obj("id", Js.integer(c, "vhc_id", 0), "number", Js.str(c, "vhc_number", ""),
                "model", vt == null ? "" : Js.str(vt, "vht_model", ""), "color", Js.str(c, "vhc_color", ""),
                "year", Js.str(c, "vhc_year", ""), "category", category, "cabCategory", category,
                "isOwned", Js.integer(c, "vhc_is_owned", 1) == 1 ? 1 : 2, "hasCNG", Js.integer(c, "vhc_is_cng", 0),
                "roofTop", Js.integer(c, "vhc_has_rooftop", 0), "untilDate", Js.str(c, "vhc_tax_paid_date"),
                "isApproved", approved, "verify_check", approved == 1 ? 1 : 0, "documentUpload", papersDue ? 1 : 0,
                "isLOURequired", Js.integer(c, "vhc_lou_required", 0), "isLinked", Js.has(c, "vhc_vendor_id") ? 1 : 0,
                "owner", person, "registrationCertificate", rc,
                "licensePlate", Js.arr(document(docs, "plate_front", "front", 2), document(docs, "plate_rear", "front", 3)));
        String[][] certs = {{"insurance", "insurance", "1"}, {"commercialPermit", "permit", "6"}, {"fitnessCertificate", "fitness", "7"}, {"pucCertificate", "puc", "4"}};
        for (String[] cert : certs) {
            JsonObject o2 = new JsonObject();
            // A paper the cab has no photo of goes without "document", so the edit form does not ask its date.
            if (side(docs, cert[1], "front") != null) o2.add("document", document(docs, cert[1], "front", Integer.parseInt(cert[2])));
            if (expiryValue(docs, cert[1]) != null) o2.add("expiryDate", expiryValue(docs, cert[1]));
            if (o2.size() > 0) cab.add(cert[0], o2);
        }
        return cab;
    }

    /** Document1 {type, frontPath, isRequired}: required when there is no photo or it was rejected. */
    static JsonObject document(JsonObject docs, String slot, String side, int type) {
        String front = side(docs, slot, side);
        boolean rejected = Js.integer(Js.objAt(docs, slot), "status", 0) == 2;
        return Js.obj("type", type, "frontPath", rel(front), "isRequired", front == null || rejected);
    }

    /** Value {value, isRequired} of a slot's expiry: required when it is missing or past. */
    static JsonObject expiryValue(JsonObject docs, String slot) {
        String v = Js.str(Js.objAt(docs, slot), "expiry");
        if (v == null) return null;
        LocalDate d = date(v);
        return Js.obj("value", v, "isRequired", d == null || !d.isAfter(LocalDate.now()));
    }

    static String side(JsonObject docs, String slot, String side) {
        String p = Js.str(Js.objAt(docs, slot), side);
        return p == null || p.isEmpty() ? null : p;
    }

    // ---- helpers ------------------------------------------------------------------------------------------

    /** The vendor's own cab by id, else null. */
    static JsonObject ownCab(Req req, String vhcId) {
        JsonObject c = req.state().find("cabs", "vhc_id", vhcId);
        return c != null && Js.integer(c, "vhc_vendor_id", -1) == req.vendorId() ? c : null;
    }

    static JsonObject byNumber(State s, String number) {
        String key = number.replace(" ", "");
        for (JsonObject c : s.rows("cabs")) if (plate(Js.str(c, "vhc_number", "")).replace(" ", "").equals(key)) return c;
        return null;
    }

    /** Upper case, single spaces ("mh12  ab 1234" -> "MH12 AB 1234"). */
    static String plate(String n) {
        return n.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
    }

    /** A stored path as the app joins it to its host ("http://host" + "/" + path): no leading slash. */
    static String rel(String p) {
        return p == null ? null : p.replaceFirst("^/+", "");
    }

    static String path(State s, String url) {
        return url.startsWith(s.baseUrl()) ? rel(url.substring(s.baseUrl().length())) : url;
    }

    static LocalDate date(String v) {
        try {
            return v == null ? null : LocalDate.parse(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Reply fail(List<String> errors) {
        return Reply.fail(errors.get(0), errors.toArray(new String[0]));
    }
}
