// Stand-in for the vendor API server: driver and vendor profile routes (the vendor's drivers: list, unlink, add or link by licence,
// details with state and city lists, licence/KYC uploads; the vendor's own profile: info, address, selfie,
// business/bank/KYC numbers, fleet counts, zones and services, KYC document images).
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

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Serves the vendor's driver and profile requests by reading and changing rows held by State:
 * drivers are listed, unlinked, added, linked, edited and given document images, and the vendor
 * row takes its business, bank, KYC, service and personal edits. A driver belongs to a vendor
 * through drv_vendor_id plus a link id from nextLinkId; unlinking clears both and is refused while
 * the driver holds an accepted or assigned trip of that vendor. Adding a licence already on record
 * but unlinked answers isExists 1 and creates nothing, so verifyLinkDriver must follow with the
 * stored issue and expiry dates to link that driver. A new driver gets a verify code by SMS, which
 * the web route driver/verify consumes. driverJson and vendorJson turn the rows back into the
 * shapes the app reads, with stored file paths made relative by rel.
 */
public class DriversAndProfileRoutes implements RouteSet {

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    private static final Pattern IFSC = Pattern.compile("[A-Z]{4}0[A-Z0-9]{6}");
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    /** Upload part name (= doc_subtype) of a driver document: {document key in drv_documents, side}. */
    private static final Map<String, String[]> DRIVER_PARTS = new LinkedHashMap<>();
    /** The same for the vendor's own documents (vnd_documents). */
    private static final Map<String, String[]> VENDOR_PARTS = new LinkedHashMap<>();

    static {
        DRIVER_PARTS.put("voter_id", new String[]{"voter", "front"});
        DRIVER_PARTS.put("voter_back_id", new String[]{"voter", "back"});
        DRIVER_PARTS.put("aadhaar", new String[]{"aadhaar", "front"});
        DRIVER_PARTS.put("aadhaar_back", new String[]{"aadhaar", "back"});
        DRIVER_PARTS.put("pan", new String[]{"pan", "front"});
        DRIVER_PARTS.put("pan_back", new String[]{"pan", "back"});
        DRIVER_PARTS.put("license", new String[]{"licence", "front"});
        DRIVER_PARTS.put("license_back", new String[]{"licence", "back"});
        DRIVER_PARTS.put("pvc_verification", new String[]{"police", "front"});
        for (Map.Entry<String, String[]> e : DRIVER_PARTS.entrySet()) if (!e.getKey().equals("pvc_verification")) VENDOR_PARTS.put(e.getKey(), e.getValue());
        VENDOR_PARTS.put("memorandum", new String[]{"memo", "front"});
    }

    @Override
    public void register(Router r) {
        r.vendor("vendor/driver/driverList", this::driverList);
        r.vendor("vendor/vehicle/unlink_vendor_driver", this::unlinkDriver);
        r.vendor("vendor/driver/addContact", this::addContact);
        r.vendor("vendor/driver/verifyLinkDriver", this::verifyLinkDriver);
        r.vendor("vendor/driver/editInfoNew", this::driverInfo);
        r.vendor("vendor/driver/cityListNew", this::cityList);
        r.vendor("vendor/driver/updateInfo", this::updateDriver);
        r.vendor("vendor/driver/editDoc", this::driverDocument);
        r.web("driver/verify", this::verifyDriverPhone);
        r.vendor("vendor/users/editinfo", this::vendorInfo);
        r.vendor("vendor/vehicletype/zone_list", this::zoneList);
        r.vendor("vendor/users/edit", this::editBusiness);
        // vendor/users/edit_new is registered by AccountRoutes, which hands every edit that is not an agreement
        // photo to editNew(Req) below.
    }

    // ---- drivers: list and unlink ---------------------------------------------------------------------------

    /** The vendor's drivers as JSONArrayParser&lt;Driver&gt; (DriverListActivity / DriverAdapter). */
    private Reply driverList(Req req) {
        State s = req.state();
        List<JsonObject> mine = new ArrayList<>(s.where("drivers", "drv_vendor_id", req.vendorId()));
        mine.sort(Comparator.comparing(d -> TripRoutes.driverName(d).toLowerCase(Locale.ROOT)));
        JsonArray list = new JsonArray();
        for (JsonObject d : mine) list.add(driverJson(s, d));
        return Reply.list(list);
    }

    /** data {vdrvId} (the link id of the list row): the driver leaves the vendor unless a coming trip is his. */
    private Reply unlinkDriver(Req req) {
        State s = req.state();
        int link = req.integer("vdrvId", -1);
        JsonObject d = null;
        for (JsonObject x : s.where("drivers", "drv_vendor_id", req.vendorId())) if (linkId(x) == link) d = x;
        if (d == null) return Reply.fail("This driver is not in your list.", "This driver is not in your list.");
        int drvId = Js.integer(d, "drv_id", 0);
        for (JsonObject b : s.where("bookings", "bcb_driver_id", drvId)) {
            int st = Js.integer(b, "bkg_status", 0);
            if (Js.integer(b, "bcb_vendor_id", -1) == req.vendorId() && (st == Domain.ACCEPTED || st == Domain.ASSIGNED)) {
                String msg = TripRoutes.driverName(d) + " is assigned to trip " + Js.str(b, "bkg_booking_id", "") + ". Change the driver of that trip first.";
                return Reply.fail(msg, msg);
            }
        }
        d.add("drv_vendor_id", null);
        d.addProperty("drv_unlinked_from", req.vendorId());
        d.remove("drv_link_id");
        s.log("vnd " + req.vendorId() + " removed driver " + drvId + " (" + TripRoutes.driverName(d) + ")");
        return Reply.ok("Driver removed successfully.", Js.obj("drv_id", drvId));
    }

    // ---- drivers: add, or link an existing one by licence ---------------------------------------------------

    /**
     * Raw Driver {firstName, lastName, primaryContact {code, number}, email, documents.licence.refValue}. A licence
     * already known (not in this vendor's list) answers isExists 1 with the driver's id and contactId, so the app
     * asks for the licence dates (verifyLinkDriver); else a new driver joins the vendor (phone not verified yet:
     * an SMS with a verification link goes to the driver).
     */
    private Reply addContact(Req req) {
        State s = req.state();
        JsonObject in = req.data();
        String first = Js.str(in, "firstName", "").trim(), last = Js.str(in, "lastName", "").trim();
        String phone = State.digits(Js.str(Js.objAt(in, "primaryContact"), "number", ""));
        String email = Js.str(in, "email", "").trim();
        String licence = licenceNo(Js.str(Js.objAt(Js.objAt(in, "documents"), "licence"), "refValue", ""));
        if (first.isEmpty() || last.isEmpty()) return refuse("Please give the driver's first and last name.");
        if (phone.length() != 10) return refuse("Please give the driver's 10-digit mobile number.");
        if (licence.length() < 8) return refuse("Please give the driver's full driving licence number.");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refuse("Please give a valid e-mail address or leave it empty.");
        JsonObject known = driverByLicence(s, licence);
        if (known != null) {
            if (Js.integer(known, "drv_vendor_id", -1) == req.vendorId())
                return refuse(TripRoutes.driverName(known) + " (licence " + licence + ") is already in your driver list.");
            if (Js.has(known, "drv_vendor_id"))
                return refuse("Licence " + licence + " belongs to a driver working with another vendor. The driver must be removed there first.");
            JsonObject data = Js.obj("id", Js.integer(known, "drv_id", 0), "contactId", contactId(known), "isExists", 1,
                    "firstName", Js.str(known, "drv_first_name", ""), "lastName", Js.str(known, "drv_last_name", ""));
            return Reply.ok("A driver with licence " + licence + " is already registered. Confirm the licence dates to add this driver.", data);
        }
        for (JsonObject d : s.where("drivers", "drv_vendor_id", req.vendorId())) {
            if (phone.equals(State.digits(Js.str(d, "drv_phone", ""))))
                return refuse("Mobile number " + phone + " is already used by your driver " + TripRoutes.driverName(d) + ".");
        }
        JsonObject d = s.insert("drivers", "drv_id", Js.obj(
                "drv_vendor_id", req.vendorId(), "drv_first_name", first, "drv_last_name", last,
                "drv_phone", phone, "drv_phone_code", Js.integer(Js.objAt(in, "primaryContact"), "code", 91), "drv_phone_verified", 0,
                "drv_email", email, "drv_email_verified", 0, "drv_licence_no", licence, "drv_licence_issue_date", null,
                "drv_licence_expiry", null, "drv_dob", null, "drv_address", "", "drv_city_id", Js.integer(req.vendor(), "vnd_city_id", 0),
                "drv_state_id", stateOfCity(s, Js.integer(req.vendor(), "vnd_city_id", 0)), "drv_zip", "", "drv_approved", 0,
                "drv_photo", null, "drv_created", State.today(), "drv_documents", new JsonObject()));
        int drvId = Js.integer(d, "drv_id", 0);
        d.addProperty("drv_link_id", nextLinkId(s));
        String code = s.randomHex(12);
        d.addProperty("drv_verify_code", code);
        s.sms(phone, Js.str(req.vendor(), "vnd_name", "Your vendor") + " added you as a driver. Verify your mobile number: "
                + s.baseUrl() + "/driver/verify?code=" + code);
        s.log("vnd " + req.vendorId() + " added driver " + drvId + " (" + first + " " + last + ", licence " + licence + ")");
        return Reply.ok("Driver " + first + " " + last + " is added. An SMS was sent to " + phone + " to verify the number.",
                Js.obj("id", drvId, "contactId", contactId(d), "isExists", 0, "firstName", first, "lastName", last));
    }

    /**
     * Raw Driver {id, contactId, documents.licence {refValue, issueDate, expiryDate}}: when the dates match the
     * licence on record the driver joins this vendor. Reply Driver {id, isApproved} (approved: success dialog,
     * else the app opens the driver's details to complete them).
     */
    private Reply verifyLinkDriver(Req req) {
        State s = req.state();
        JsonObject in = req.data();
        JsonObject lic = Js.objAt(Js.objAt(in, "documents"), "licence");
        JsonObject d = s.find("drivers", "drv_id", Js.integer(in, "id", -1));
        if (d == null || !licenceNo(Js.str(lic, "refValue", "")).equals(licenceNo(Js.str(d, "drv_licence_no", ""))))
            return refuse("We could not find this licence. Please add the driver again.");
        if (Js.has(d, "drv_vendor_id")) {
            if (Js.integer(d, "drv_vendor_id", -1) == req.vendorId()) return refuse(TripRoutes.driverName(d) + " is already in your driver list.");
            return refuse("This driver now works with another vendor.");
        }
        String issue = Js.str(lic, "issueDate", ""), expiry = Js.str(lic, "expiryDate", "");
        if (!issue.equals(Js.str(d, "drv_licence_issue_date", "")) || !expiry.equals(Js.str(d, "drv_licence_expiry", ""))) {
            return refuse("The issue and expiry dates do not match licence " + Js.str(d, "drv_licence_no", "") + ". Please check them on the licence.");
        }
        d.addProperty("drv_vendor_id", req.vendorId());
        d.remove("drv_unlinked_from");
        d.addProperty("drv_link_id", nextLinkId(s));
        boolean approved = Js.integer(d, "drv_approved", 0) == 1;
        s.log("vnd " + req.vendorId() + " linked driver " + Js.str(d, "drv_id") + " (" + TripRoutes.driverName(d) + ") by licence");
        JsonObject data = driverJson(s, d);
        return Reply.ok(TripRoutes.driverName(d) + " is added to your drivers." + (approved ? "" : " Please complete the driver's details and documents."), data);
    }

    /** The verification link of the SMS sent when a driver is added: marks the driver's mobile number verified. */
    private Reply verifyDriverPhone(Req req) {
        String code = req.param("code");
        JsonObject d = code == null || code.isEmpty() ? null : req.state().find("drivers", "drv_verify_code", code);
        if (d == null) return Reply.html("<html><body><h3>Verification failed</h3><p>This link is not valid.</p></body></html>").status(404);
        d.addProperty("drv_phone_verified", 1);
        d.remove("drv_verify_code");
        req.state().log("driver " + Js.str(d, "drv_id") + " verified mobile " + Js.str(d, "drv_phone", ""));
        return Reply.html("<html><body><h3>Thank you, " + TripRoutes.driverName(d) + "</h3><p>Your mobile number is verified.</p></body></html>");
    }

    // ---- drivers: details, state and city lists, update ----------------------------------------------------

    /** Raw Driver {id}: the vendor's driver as DataParser&lt;Driver&gt; (EditDriverActivityNew's fragments). */
    private Reply driverInfo(Req req) {
        JsonObject d = ownDriver(req, Js.integer(req.data(), "id", -1));
        if (d == null) return refuse("This driver is not in your list.");
        return Reply.ok("", driverJson(req.state(), d));
    }

    /** Raw Driver {id = the app's state id, search_txt}: the state's cities containing the text, as Location {code, name}. */
    private Reply cityList(Req req) {
        State s = req.state();
        int stt = sttId(s, Js.integer(req.data(), "id", 0));
        String q = Js.str(req.data(), "search_txt", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> cities = new ArrayList<>(s.where("cities", "cty_state_id", stt));
        cities.removeIf(c -> !Js.str(c, "cty_name", "").toLowerCase(Locale.ROOT).contains(q));
        cities.sort(Comparator.comparing((JsonObject c) -> !Js.str(c, "cty_name", "").toLowerCase(Locale.ROOT).startsWith(q))
                .thenComparing(c -> Js.str(c, "cty_name", "")));
        JsonArray list = new JsonArray();
        for (JsonObject c : cities) list.add(Js.obj("code", Js.integer(c, "cty_id", 0), "name", Js.str(c, "cty_name", "")));
        return Reply.list(list);
    }

    /**
     * Raw Driver {id, firstName, lastName, address, zip, dob, location {code, name}, stateloc {code, name},
     * issueAuthState {code, name}, documents.licence {refValue, issueDate, expiryDate}}. A changed licence puts an
     * approved driver back to pending approval. Refusals come as errors (the app lists them).
     */
    private Reply updateDriver(Req req) {
        State s = req.state();
        JsonObject in = req.data();
        JsonObject d = ownDriver(req, Js.integer(in, "id", -1));
        if (d == null) return refuse("This driver is not in your list.");
        JsonObject lic = Js.objAt(Js.objAt(in, "documents"), "licence");
        String licence = licenceNo(Js.str(lic, "refValue", ""));
        String issue = Js.str(lic, "issueDate", ""), expiry = Js.str(lic, "expiryDate", "");
        List<String> errors = new ArrayList<>();
        if (Js.str(in, "firstName", "").trim().isEmpty()) errors.add("First name can't be blank.");
        if (licence.length() < 8) errors.add("Please give the full driving licence number.");
        JsonObject other = driverByLicence(s, licence);
        if (other != null && other != d) errors.add("Licence " + licence + " belongs to another driver.");
        if (!DATE.matcher(issue).matches() || !DATE.matcher(expiry).matches()) errors.add("Please give the licence issue and expiry dates.");
        else if (issue.compareTo(expiry) >= 0) errors.add("The licence expiry date must be after its issue date.");
        else if (expiry.compareTo(State.today()) < 0) errors.add("This licence has expired. Please give a valid licence.");
        String zip = Js.str(in, "zip", "").trim();
        if (!zip.isEmpty() && !zip.matches("\\d{6}")) errors.add("PIN code must have 6 digits.");
        String dob = Js.str(in, "dob", "");
        if (dob != null && !dob.isEmpty() && dob.compareTo(LocalDateTime.now().minusYears(18).format(State.DATE)) > 0)
            errors.add("The driver must be at least 18 years old.");
        if (!errors.isEmpty()) return Reply.fail(errors.get(0), errors.toArray(new String[0]));

        boolean licenceChanged = !licence.equals(licenceNo(Js.str(d, "drv_licence_no", "")))
                || !issue.equals(Js.str(d, "drv_licence_issue_date", "")) || !expiry.equals(Js.str(d, "drv_licence_expiry", ""));
        d.addProperty("drv_first_name", Js.str(in, "firstName", "").trim());
        if (Js.has(in, "lastName")) d.addProperty("drv_last_name", Js.str(in, "lastName", "").trim());
        d.addProperty("drv_address", Js.str(in, "address", "").trim());
        d.addProperty("drv_zip", zip);
        if (dob != null && !dob.isEmpty()) d.addProperty("drv_dob", dob);
        int city = Js.integer(Js.objAt(in, "location"), "code", 0);
        if (city > 0 && s.find("cities", "cty_id", city) != null) {
            d.addProperty("drv_city_id", city);
            d.addProperty("drv_state_id", stateOfCity(s, city));
        } else {
            int stt = sttId(s, Js.integer(Js.objAt(in, "stateloc"), "code", 0));
            if (stt > 0) d.addProperty("drv_state_id", stt);
        }
        JsonObject auth = Js.objAt(in, "issueAuthState");
        if (Js.integer(auth, "code", 0) > 0) {
            d.addProperty("drv_licence_auth_code", Js.integer(auth, "code", 0));
            d.addProperty("drv_licence_auth_name", Js.str(auth, "name", ""));
        }
        d.addProperty("drv_licence_no", licence);
        d.addProperty("drv_licence_issue_date", issue);
        d.addProperty("drv_licence_expiry", expiry);
        if (licenceChanged && Js.integer(d, "drv_approved", 0) == 1) d.addProperty("drv_approved", 2);
        s.log("vnd " + req.vendorId() + " updated driver " + Js.str(d, "drv_id") + (licenceChanged ? " (licence changed)" : ""));
        return Reply.ok("Driver details saved.", driverJson(s, d));
    }

    // ---- drivers: documents and selfie (multipart) -----------------------------------------------------------

    /**
     * data {drv_id, doc_type, doc_subtype}; the image comes in the part named by doc_subtype (or "photo" for the
     * selfie, doc_type 1). The document goes to review; a driver not approved yet becomes pending approval.
     */
    private Reply driverDocument(Req req) {
        State s = req.state();
        JsonObject d = ownDriver(req, req.integer("drv_id", -1));
        if (d == null) return refuse("This driver is not in your list.");
        int drvId = Js.integer(d, "drv_id", 0);
        if (req.integer("doc_type", 0) == 1) {
            Upload photo = req.file("photo");
            if (photo == null || photo.size() == 0) return refuse("No photo received. Please try again.");
            d.addProperty("drv_photo", stored(s.saveUpload(photo, "drivers", drvId, "photo")));
            return Reply.ok("Photo updated.", Js.obj("drv_id", drvId));
        }
        String sub = req.str("doc_subtype", "");
        String[] where = DRIVER_PARTS.get(sub);
        Upload up = req.file(sub);
        if (where == null) return refuse("Unknown document type.");
        if (up == null || up.size() == 0) return refuse("No image received. Please take the picture again.");
        JsonObject doc = Js.child(Js.child(d, "drv_documents"), where[0]);
        doc.addProperty(where[1], stored(s.saveUpload(up, "drivers", drvId, sub)));
        doc.addProperty("status", 0);
        doc.addProperty("remarks", "");
        if (Js.integer(d, "drv_approved", 0) == 0) d.addProperty("drv_approved", 2);
        s.log("vnd " + req.vendorId() + " uploaded " + sub + " of driver " + drvId);
        return Reply.ok("Document uploaded. It will be reviewed soon.", Js.obj("drv_id", drvId));
    }

    // ---- the vendor's profile ------------------------------------------------------------------------------

    /** The vendor's profile as the flat object VendorModel.setJsonToVModel and the profile tabs read (data). */
    private Reply vendorInfo(Req req) {
        return Reply.ok("", vendorJson(req.state(), req.vendor()));
    }

    /**
     * data {zon_id} (home zone id or name; optional): {zones: [{id, name}]}, every zone by name - the list the
     * accepted-zones picker offers (it must hold every zone the vendor accepts, the home zone too). An unknown
     * home zone is refused.
     */
    private Reply zoneList(Req req) {
        State s = req.state();
        String home = req.str("zon_id", "");
        if (!home.isEmpty() && zoneId(s, home) < 0) return Reply.fail("Please pick your home zone from the list first.");
        List<JsonObject> zones = new ArrayList<>(s.rows("zones"));
        zones.sort(Comparator.comparing(z -> Js.str(z, "zon_name", "")));
        JsonArray list = new JsonArray();
        for (JsonObject z : zones) list.add(Js.obj("id", Js.str(z, "zon_id"), "name", Js.str(z, "zon_name", "")));
        return Reply.ok("", Js.obj("zones", list));
    }

    /**
     * data {data: "&lt;json&gt;", vendorPic "0"} from the business tab: home and accepted zones, notes, fleet counts,
     * bank, PAN/Aadhaar/voter/licence numbers, licence expiry and issuing state, serviceType "[codes]" (1 one way,
     * 2 round trip, 5 packages = outstation; 4 airport, 9 daily rental = local; 0 short notice) and cabType "[4]"
     * (tempo traveller). Errors come as {"field": ["message"]}. Image parts (the upload queue) are documents.
     */
    private Reply editBusiness(Req req) {
        if (!req.files().isEmpty()) return editNew(req);
        State s = req.state();
        JsonObject v = req.vendor();
        JsonObject in = inner(req);
        Map<String, List<String>> errors = new LinkedHashMap<>();

        int home = Js.integer(v, "vnd_home_zone", 0);
        if (Js.has(in, "vnd_home_zone")) {
            home = zoneId(s, Js.str(in, "vnd_home_zone", ""));
            if (home < 0) error(errors, "vnd_home_zone", "Please pick your home zone from the list.");
        }
        JsonArray accepted = null;
        if (Js.has(in, "vnd_accepted_zone")) {
            accepted = new JsonArray();
            for (String id : Js.str(in, "vnd_accepted_zone", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                int z = zoneId(s, id.trim());
                if (z < 0) error(errors, "vnd_accepted_zone", "Unknown zone " + id.trim() + ".");
                else if (!Domain.contains(accepted, z)) accepted.add(z);
            }
        }
        int[] fleet = new int[3];
        String[] fleetKeys = {"vnd_compact_count", "vnd_sedan_count", "vnd_suv_count"};
        String[] fleetNames = {"compact", "sedan", "suv"};
        for (int i = 0; i < 3; i++) {
            fleet[i] = Js.integer(Js.objAt(v, "vnd_fleet"), fleetNames[i], 0);
            if (!Js.has(in, fleetKeys[i])) continue;
            String n = Js.str(in, fleetKeys[i], "").trim();
            if (n.isEmpty()) fleet[i] = 0;
            else if (n.matches("\\d{1,4}")) fleet[i] = Integer.parseInt(n);
            else error(errors, fleetKeys[i], "The number of " + fleetNames[i] + " cabs must be a whole number.");
        }
        String ifsc = Js.str(in, "vnd_bank_ifsc", "").trim().toUpperCase(Locale.ROOT);
        if (!ifsc.isEmpty() && !IFSC.matcher(ifsc).matches()) error(errors, "vnd_bank_ifsc", "IFSC code " + ifsc + " is not valid (like SBIN0001234).");
        String account = Js.str(in, "vnd_bank_account_no", "").trim();
        if (!account.isEmpty() && !account.matches("\\d{9,18}")) error(errors, "vnd_bank_account_no", "The bank account number must have 9 to 18 digits.");
        String pan = Js.str(in, "vnd_pan_no", "").trim().toUpperCase(Locale.ROOT);
        if (!pan.isEmpty() && !PAN.matcher(pan).matches()) error(errors, "vnd_pan_no", "PAN " + pan + " is not valid (5 letters, 4 digits, 1 letter).");
        String aadhaar = Js.str(in, "vnd_aadhaar_no", "").replaceAll("\\s", "");
        if (!aadhaar.isEmpty() && !aadhaar.matches("\\d{12}")) error(errors, "vnd_aadhaar_no", "Aadhaar number must have 12 digits.");
        String expiry = Js.str(in, "vnd_license_exp_date", "").trim();
        if (!expiry.isEmpty() && !DATE.matcher(expiry).matches()) error(errors, "vnd_license_exp_date", "Please pick the licence expiry date.");
        List<Integer> codes = codes(Js.str(in, "serviceType", null));
        if (codes != null && !(codes.contains(1) || codes.contains(2) || codes.contains(5) || codes.contains(4) || codes.contains(9)))
            error(errors, "serviceType", "Please select atleast one business type (outstation or local).");
        if (!errors.isEmpty()) {
            JsonObject e = new JsonObject();
            for (Map.Entry<String, List<String>> en : errors.entrySet()) e.add(en.getKey(), Js.of(en.getValue()));
            return Reply.fail(errors.values().iterator().next().get(0)).put("errors", e);
        }

        if (Js.has(in, "vnd_home_zone")) v.addProperty("vnd_home_zone", home);
        if (accepted != null) v.add("vnd_accepted_zones", accepted);
        if (Js.has(in, "vnd_notes")) v.addProperty("vnd_notes", Js.str(in, "vnd_notes", ""));
        JsonObject f = Js.child(v, "vnd_fleet");
        for (int i = 0; i < 3; i++) f.addProperty(fleetNames[i], fleet[i]);
        JsonObject bank = Js.child(v, "vnd_bank");
        copy(in, "vnd_bank_name", bank, "name");
        copy(in, "vnd_bank_branch", bank, "branch");
        copy(in, "vnd_bank_account_no", bank, "account_no");
        copy(in, "vnd_beneficiary_name", bank, "beneficiary");
        if (Js.has(in, "vnd_bank_ifsc")) bank.addProperty("ifsc", ifsc);
        if (Js.has(in, "vnd_account_type")) bank.addProperty("account_type", "1".equals(Js.str(in, "vnd_account_type", "")) ? "current" : "saving");
        JsonObject docs = Js.child(v, "vnd_documents");
        setNumber(docs, "pan", in, "vnd_pan_no", pan);
        setNumber(docs, "aadhaar", in, "vnd_aadhaar_no", aadhaar);
        setNumber(docs, "voter", in, "vnd_voter_no", Js.str(in, "vnd_voter_no", "").trim().toUpperCase(Locale.ROOT));
        setNumber(docs, "licence", in, "vnd_license_no", licenceNo(Js.str(in, "vnd_license_no", "")));
        if (!expiry.isEmpty()) Js.child(docs, "licence").addProperty("expiry", expiry);
        int auth = Js.integer(in, "vnd_license_issue_auth", 0);
        if (auth > 0) {
            JsonObject lic = Js.child(docs, "licence");
            lic.addProperty("issue_auth", auth);
            int stt = sttId(s, auth);
            if (stt > 0) lic.addProperty("state_id", stt);
            else lic.remove("state_id");
        }
        if (codes != null) {
            JsonObject sv = Js.child(v, "vnd_services");
            List<String> added = new ArrayList<>(), stopped = new ArrayList<>();
            service(sv, "one_way", codes.contains(1), added, stopped);
            service(sv, "round_trip", codes.contains(2), added, stopped);
            service(sv, "package", codes.contains(5), added, stopped);
            service(sv, "airport", codes.contains(4), added, stopped);
            service(sv, "daily_rental", codes.contains(9), added, stopped);
            service(sv, "last_minute", codes.contains(0), added, stopped);
            service(sv, "outstation", codes.contains(1) || codes.contains(2) || codes.contains(5), added, stopped);
            service(sv, "local", codes.contains(4) || codes.contains(9), added, stopped);
            List<Integer> cab = codes(Js.str(in, "cabType", "[]"));
            service(sv, "tempo_traveller", cab != null && cab.contains(4), added, stopped);
            if (!added.isEmpty()) s.insert("service_requests", "srq_id", Js.obj("vnd_id", req.vendorId(), "services", Js.of(added),
                    "status", "pending", "created", State.now()));
            if (!added.isEmpty() || !stopped.isEmpty()) s.log("vnd " + req.vendorId() + " services: started " + added + ", stopped " + stopped);
        }
        s.log("vnd " + req.vendorId() + " saved business details");
        return Reply.ok("Your details are saved.", Js.obj("vnd_id", String.valueOf(req.vendorId())));
    }

    /**
     * vendor/users/edit_new except agreement photos (AccountRoutes calls this): the selfie (part "photo", data in the
     * query string), a KYC document image (part named by doc_subtype, vendorPic "1"), or the personal tab's text
     * edit (data {data {vnd_id, vnd_phone, vnd_email?, vnd_alt_contact_number?, vnd_address}, vendorPic "0"}: only
     * the address and the alternate number change; e-mail and phone are not editable here).
     */
    public static Reply editNew(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = Js.integer(v, "vnd_id", 0);
        Upload photo = req.file("photo");
        if (photo != null) {
            if (photo.size() == 0) return refuse("No photo received. Please try again.");
            v.addProperty("vnd_photo", stored(s.saveUpload(photo, "vendors", vndId, "photo")));
            s.log("vnd " + vndId + " changed the profile photo");
            return Reply.ok("Profile photo updated.", Js.obj("vnd_id", String.valueOf(vndId), "vnd_photo_path", rel(Js.str(v, "vnd_photo"))))
                    .put("vnd_id", String.valueOf(vndId));
        }
        String sub = req.str("doc_subtype", "");
        Upload up = null;
        for (Upload u : req.files()) if (VENDOR_PARTS.containsKey(u.field)) up = u;
        if (up != null || !sub.isEmpty()) {
            if (up == null || up.size() == 0) return refuse("No image received. Please take the picture again.");
            String[] where = VENDOR_PARTS.get(up.field);
            JsonObject doc = Js.child(Js.child(v, "vnd_documents"), where[0]);
            doc.addProperty(where[1], stored(s.saveUpload(up, "vendors", vndId, up.field)));
            doc.addProperty("status", 0);
            doc.addProperty("remarks", "");
            s.log("vnd " + vndId + " uploaded " + up.field);
            return Reply.ok("Document uploaded. It will be reviewed soon.", Js.obj("vnd_id", String.valueOf(vndId))).put("vnd_id", String.valueOf(vndId));
        }
        JsonObject in = inner(req);
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String address = Js.str(in, "vnd_address", "").trim();
        if (Js.has(in, "vnd_address") && address.isEmpty()) error(errors, "vnd_address", "Please enter your address.");
        String alt = State.digits(Js.str(in, "vnd_alt_contact_number", ""));
        if (Js.has(in, "vnd_alt_contact_number")) {
            if (alt.length() != 10) error(errors, "vnd_alt_contact_number", "The alternate number must have 10 digits.");
            else if (alt.equals(State.digits(Js.str(v, "vnd_phone", "")))) error(errors, "vnd_alt_contact_number", "The alternate number must differ from your mobile number.");
        }
        if (!errors.isEmpty()) {
            JsonObject e = new JsonObject();
            for (Map.Entry<String, List<String>> en : errors.entrySet()) e.add(en.getKey(), Js.of(en.getValue()));
            return Reply.fail(errors.values().iterator().next().get(0)).put("errors", e);
        }
        if (Js.has(in, "vnd_address")) v.addProperty("vnd_address", address);
        if (Js.has(in, "vnd_alt_contact_number")) v.addProperty("vnd_alt_contact_number", alt);
        s.log("vnd " + vndId + " updated the personal details");
        return Reply.ok("Information added successfully.", Js.obj("vnd_id", String.valueOf(vndId))).put("vnd_id", String.valueOf(vndId));
    }

    // ---- JSON the app reads ----------------------------------------------------------------------------------

    /** A drivers row as the gozo Driver model (Gson names). */
    static JsonObject driverJson(State s, JsonObject d) {
        int city = Js.integer(d, "drv_city_id", 0), stt = Js.integer(d, "drv_state_id", 0);
        if (stt == 0) stt = stateOfCity(s, city);
        int authCode = Js.integer(d, "drv_licence_auth_code", appStateId(s, Js.integer(d, "drv_licence_state_id", stt)));
        String authName = Js.str(d, "drv_licence_auth_name", Domain.stateName(s, Js.integer(d, "drv_licence_state_id", stt)));
        JsonObject docs = Js.objAt(d, "drv_documents");
        JsonObject documents = new JsonObject();
        JsonObject licence = document(Js.objAt(docs, "licence"), true);
        licence.addProperty("refValue", Js.str(d, "drv_licence_no", ""));
        licence.add("issueDate", Js.of(Js.str(d, "drv_licence_issue_date")));
        licence.add("expiryDate", Js.of(Js.str(d, "drv_licence_expiry")));
        documents.add("licence", licence);
        documents.add("aadhar", document(Js.objAt(docs, "aadhaar"), false));
        documents.add("pan", document(Js.objAt(docs, "pan"), false));
        documents.add("voter", document(Js.objAt(docs, "voter"), false));
        documents.add("policeVerificationCertificate", document(Js.objAt(docs, "police"), false));
        boolean licenceUp = Js.has(Js.objAt(docs, "licence"), "front");
        boolean approved = Js.integer(d, "drv_approved", 0) == 1;
        String email = Js.str(d, "drv_email", "");
        return Js.obj(
                "id", Js.integer(d, "drv_id", 0),
                "contactId", contactId(d),
                "linkId", linkId(d),
                "firstName", Js.str(d, "drv_first_name", ""),
                "lastName", Js.str(d, "drv_last_name", ""),
                "name", TripRoutes.driverName(d),
                "email", email,
                "isEmlVerified", !email.isEmpty() && Js.integer(d, "drv_email_verified", 0) == 1 ? 1 : 0,
                "address", Js.str(d, "drv_address", ""),
                "zip", Js.str(d, "drv_zip", ""),
                "dob", Js.str(d, "drv_dob"),
                "primaryContact", Js.obj("code", Js.integer(d, "drv_phone_code", 91), "number", Js.str(d, "drv_phone", ""),
                        "isVerified", Js.integer(d, "drv_phone_verified", 0)),
                "location", Js.obj("code", city, "name", Domain.cityName(s, city)),
                "stateloc", Js.obj("code", appStateId(s, stt), "name", Domain.stateName(s, stt)),
                "issueAuthState", Js.obj("code", authCode, "name", authName),
                "profilePic", rel(Js.str(d, "drv_photo")),
                "createDate", Js.str(d, "drv_created", ""),
                "approveStatus", Js.integer(d, "drv_approved", 0),
                "isApproved", approved,
                "documentUpload", licenceUp ? "0" : "1",
                "isLinked", Js.has(d, "drv_vendor_id") ? 1 : 0,
                "documents", documents);
    }

    /** A stored document as gozo Document {frontPath, backPath, isApproved, remarks}; null when nothing is uploaded. */
    private static JsonObject document(JsonObject doc, boolean always) {
        boolean up = doc != null && (Js.has(doc, "front") || Js.has(doc, "back"));
        if (!up && !always) return null;
        return Js.obj("frontPath", rel(Js.str(doc, "front")), "backPath", rel(Js.str(doc, "back")),
                "isApproved", up ? String.valueOf(Js.integer(doc, "status", 0)) : null, "remarks", Js.str(doc, "remarks", ""));
    }

    /** The vendor as the flat editinfo object (VendorModel keys; document paths relative to the host). */
    static JsonObject vendorJson(State s, JsonObject v) {
        int firm = Js.integer(v, "vnd_firm_type", 1);
        JsonObject docs = Js.objAt(v, "vnd_documents"), sv = Js.objAt(v, "vnd_services"), fleet = Js.objAt(v, "vnd_fleet"),
                bank = Js.objAt(v, "vnd_bank"), agreement = Js.objAt(v, "vnd_agreement");
        JsonObject lic = Js.objAt(docs, "licence");
        StringBuilder accepted = new StringBuilder();
        JsonArray acc = Js.arrAt(v, "vnd_accepted_zones");
        if (acc != null) for (JsonElement z : acc) accepted.append(accepted.length() > 0 ? "," : "").append(z.getAsString());
        int paper = "pending".equals(Js.str(agreement, "paper_status", "")) ? 2 : 0;
        JsonObject o = Js.obj(
                "vnd_id", String.valueOf(Js.integer(v, "vnd_id", 0)),
                "vnd_code", Js.str(v, "vnd_code", ""),
                "vnd_name", Js.str(v, "vnd_name", ""),
                "rating", Js.str(v, "vnd_rating", ""),
                "vnd_rel_tier", String.valueOf(Js.integer(v, "vnd_rel_tier", 2)),
                "vnd_phone", Js.str(v, "vnd_phone", ""),
                "vnd_email", Js.str(v, "vnd_email", ""),
                "vnd_alt_contact_number", Js.str(v, "vnd_alt_contact_number", ""),
                "vnd_address", Js.str(v, "vnd_address", ""),
                "is_bussiness", firm > 1 ? "1" : "0",
                "first_name", Js.str(v, "vnd_owner_first_name", ""),
                "last_name", Js.str(v, "vnd_owner_last_name", ""),
                "business_type", String.valueOf(firm),
                "business_name", Js.str(v, "vnd_company", Js.str(v, "vnd_name", "")),
                "vnd_firm_type", String.valueOf(firm),
                "vnp_oneway", flag(sv, "one_way"),
                "vnp_round_trip", flag(sv, "round_trip"),
                "vnp_package", flag(sv, "package"),
                "vnp_airport", flag(sv, "airport"),
                "vnp_daily_rental", flag(sv, "daily_rental"),
                "vnp_lastmin_booking", flag(sv, "last_minute"),
                "vnp_tempo_traveller", flag(sv, "tempo_traveller"),
                "vnd_home_zone", Domain.zoneName(s, Js.integer(v, "vnd_home_zone", 0)),
                "vnd_accepted_zone", accepted.toString(),
                "vnd_notes", Js.str(v, "vnd_notes", ""),
                "vnd_compact_count", String.valueOf(Js.integer(fleet, "compact", 0)),
                "vnd_sedan_count", String.valueOf(Js.integer(fleet, "sedan", 0)),
                "vnd_suv_count", String.valueOf(Js.integer(fleet, "suv", 0)),
                "vnd_bank_name", Js.str(bank, "name", ""),
                "vnd_bank_branch", Js.str(bank, "branch", ""),
                "vnd_bank_account_no", Js.str(bank, "account_no", ""),
                "vnd_bank_ifsc", Js.str(bank, "ifsc", ""),
                "vnd_account_type", "current".equals(Js.str(bank, "account_type", "")) ? "1" : "0",
                "vnd_beneficiary_name", Js.str(bank, "beneficiary", ""),
                "vnd_photo_path", rel(Js.str(v, "vnd_photo")) == null ? "" : rel(Js.str(v, "vnd_photo")),
                "vnd_pan_no", Js.str(Js.objAt(docs, "pan"), "number", ""),
                "vnd_aadhaar_no", Js.str(Js.objAt(docs, "aadhaar"), "number", ""),
                "vnd_voter_no", Js.str(Js.objAt(docs, "voter"), "number", ""),
                "vnd_license_no", Js.str(lic, "number", ""),
                "vnd_license_exp_date", Js.str(lic, "expiry", ""),
                "vnd_license_issue_auth", String.valueOf(Js.integer(lic, "issue_auth", appStateId(s, Js.integer(lic, "state_id", 0)))),
                "vnd_agreement_status", Js.integer(agreement, "signed", 0) == 1 ? "1" : "",
                "is_on_file", Js.integer(agreement, "signed", 0) == 1 ? 1 : paper,
                "voter_remarks", Js.str(Js.objAt(docs, "voter"), "remarks", ""),
                "aadhar_remarks", Js.str(Js.objAt(docs, "aadhaar"), "remarks", ""),
                "pan_remarks", Js.str(Js.objAt(docs, "pan"), "remarks", ""),
                "license_remarks", Js.str(lic, "remarks", ""),
                "memo_remarks", Js.str(Js.objAt(docs, "memo"), "remarks", ""));
        side(o, docs, "voter", "front", "vnd_voter_id_path", "vnd_voter_id_status");
        side(o, docs, "voter", "back", "vnd_voter_id_back_path", "vnd_voter_id_back_status");
        side(o, docs, "aadhaar", "front", "vnd_aadhaar_path", "vnd_aadhaar_status");
        side(o, docs, "aadhaar", "back", "vnd_aadhaar_back_path", "vnd_aadhaar_back_status");
        side(o, docs, "pan", "front", "vnd_pan_path", "vnd_pan_status");
        side(o, docs, "pan", "back", "vnd_pan_back_path", "vnd_pan_back_status");
        side(o, docs, "licence", "front", "vnd_licence_path", "vnd_licence_status");
        side(o, docs, "licence", "back", "vnd_licence_back_path", "vnd_licence_back_status");
        side(o, docs, "memo", "front", "vnd_firm_attach", "vnd_firm_status");
        return o;
    }

    /** One side of a vendor document: its path (relative) and review status, both "" when not uploaded. */
    private static void side(JsonObject o, JsonObject docs, String type, String side, String pathKey, String statusKey) {
        JsonObject doc = Js.objAt(docs, type);
        String path = rel(Js.str(doc, side));
        o.addProperty(pathKey, path == null ? "" : path);
        o.addProperty(statusKey, path == null ? "" : String.valueOf(Js.integer(doc, "status", 0)));
    }

    private static String flag(JsonObject services, String key) {
        return Js.bool(services, key) ? "1" : "0";
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    private static Reply refuse(String msg) {
        return Reply.fail(msg, msg);
    }

    private static void error(Map<String, List<String>> errors, String field, String msg) {
        errors.computeIfAbsent(field, k -> new ArrayList<>()).add(msg);
    }

    /** The inner JSON of data {data: {...} or "{...}"} (the app nests the form this way), else data itself. */
    private static JsonObject inner(Req req) {
        JsonElement e = req.data().get("data");
        if (e != null && e.isJsonPrimitive()) e = Js.parse(e.getAsString());
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : req.data();
    }

    /** "[4,1]" as a list of ints; null when absent or not a list. */
    private static List<Integer> codes(String text) {
        if (text == null) return null;
        JsonElement e = Js.parse(text);
        if (e == null || !e.isJsonArray()) return null;
        List<Integer> out = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            try {
                out.add(x.getAsInt());
            } catch (RuntimeException ignored) {
                // not a code
            }
        }
        return out;
    }

    private static void copy(JsonObject in, String from, JsonObject to, String key) {
        if (Js.has(in, from)) to.addProperty(key, Js.str(in, from, "").trim());
    }

    /** A changed document number sends an uploaded document back to review. */
    private static void setNumber(JsonObject docs, String type, JsonObject in, String key, String value) {
        if (!Js.has(in, key)) return;
        JsonObject doc = Js.child(docs, type);
        if (!value.equals(Js.str(doc, "number", "")) && Js.has(doc, "front")) doc.addProperty("status", 0);
        doc.addProperty("number", value);
    }

    private static void service(JsonObject sv, String key, boolean on, List<String> added, List<String> stopped) {
        boolean was = Js.bool(sv, key);
        if (on && !was) added.add(key);
        if (!on && was) stopped.add(key);
        sv.addProperty(key, on ? 1 : 0);
    }

    private static String licenceNo(String s) {
        return s == null ? "" : s.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
    }

    private static JsonObject driverByLicence(State s, String licence) {
        if (licence.isEmpty()) return null;
        for (JsonObject d : s.rows("drivers")) if (licence.equals(licenceNo(Js.str(d, "drv_licence_no", "")))) return d;
        return null;
    }

    private static JsonObject ownDriver(Req req, int drvId) {
        JsonObject d = req.state().find("drivers", "drv_id", drvId);
        return d != null && Js.integer(d, "drv_vendor_id", -1) == req.vendorId() ? d : null;
    }

    private static int contactId(JsonObject d) {
        return Js.integer(d, "drv_contact_id", 5000 + Js.integer(d, "drv_id", 0));
    }

    /** The vendor-driver link id (the list's linkId, sent back to unlink). */
    private static int linkId(JsonObject d) {
        return Js.integer(d, "drv_link_id", 700 + Js.integer(d, "drv_id", 0));
    }

    private static int nextLinkId(State s) {
        int max = 1000;
        for (JsonObject d : s.rows("drivers")) if (Js.has(d, "drv_vendor_id")) max = Math.max(max, linkId(d));
        return max + 1;
    }

    private static int stateOfCity(State s, int ctyId) {
        return Js.integer(s.find("cities", "cty_id", ctyId), "cty_state_id", 0);
    }

    /** The app's own state id (StateModel) of a states row; 0 when unknown. */
    static int appStateId(State s, int sttId) {
        return Js.integer(s.find("state_codes", "stt_id", sttId), "app_state_id", 0);
    }

    /** The states row id of the app's state id; 0 when unknown. */
    static int sttId(State s, int appStateId) {
        return Js.integer(s.find("state_codes", "app_state_id", appStateId), "stt_id", 0);
    }

    /** A zone by id or (case-insensitive) name; -1 when unknown. */
    private static int zoneId(State s, String idOrName) {
        String t = idOrName == null ? "" : idOrName.trim();
        for (JsonObject z : s.rows("zones")) {
            if (t.equals(Js.str(z, "zon_id")) || t.equalsIgnoreCase(Js.str(z, "zon_name", ""))) return Js.integer(z, "zon_id", -1);
        }
        return -1;
    }

    /** Where an upload is kept, as stored in the rows ("/files/&lt;id&gt;/&lt;name&gt;", like the seed's paths). */
    private static String stored(JsonObject upload) {
        String url = Js.str(upload, "url", "");
        int i = url.indexOf("/files/");
        return i < 0 ? url : url.substring(i);
    }

    /** A stored path as the app wants it: relative to the host ("files/..."), which it prefixes with "host/". */
    private static String rel(String stored) {
        if (stored == null || stored.isEmpty()) return null;
        return stored.startsWith("/") ? stored.substring(1) : stored;
    }
}
