// Stand-in for the vendor API server: routes of the account screen: the ledger / trip report /
// TDS with balances computed from the vendor's ledger entries, the Razorpay order a payment starts and the transaction
// status the app asks for after checkout (the Razorpay stand-in answers unpaid, so an order stays unpaid), the request
// to release a payment, and Gozo coins (list, total, redeem against a penalty).
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Domain;
import stubserver.Js;
import stubserver.Reply;
import stubserver.Req;
import stubserver.RouteSet;
import stubserver.Router;
import stubserver.State;

/**
 * Tables read and written here: ledger (led_id, vnd_id, date, type trip/penalty/payment/commission/tds/coin_adjustment,
 * bkg_id, description, amount: &gt; 0 owed to the vendor, &lt; 0 the vendor owes, ref_led_id), coins (coin_id, vnd_id,
 * date, description, coins, status earned/redeemed, led_id), payment_orders (pay_id, order_id, vnd_id, ref_id, method,
 * payment_type, amount, status 0 unpaid / 1 paid, payment_id), payment_requests (prq_id, vnd_id, phone, amount,
 * status 1 open, created), cmb (read: disputes scq_id 11 by ref_id). settings: tdsPercent, ledgerHoldDays.
 */
public class LedgerRoutes implements RouteSet {

    @Override
    public void register(Router r) {
        r.vendor("vendor/booking/vendor_account_trip", this::accountTrip);
        r.vendor("vendor/transaction/payment_initiate", this::paymentInitiate);
        r.vendor("vendor/transaction/txnStatus_v1", this::txnStatus);
        r.vendor("vendor/transaction/storeRequestPaymentFUR_v1", this::requestPayment);
        r.vendor("vendor/vendor/coinList", this::coinList);
        r.vendor("vendor/vendor/totalVendorCoin", this::totalCoin);
        r.vendor("vendor/vendor/redeemVendorCoin", this::redeemCoin);
    }

    // ---- ledger, trip report, TDS -----------------------------------------------------------------------

    /**
     * data {date1, date2 (yyyy-MM-dd, absent on the first load: the last month), viewFlag "1" ledger, "2" trip report,
     * "3" ledger rows TDS applies to (trips)}. Top-level vendorAmount {vnd_security_amount, vendor_amount (&gt; 0 the
     * vendor owes), vendor_amount_type Payable/Receivable, withdrawable_balance}, tdsAmount {vnd_tot_tds, vnd_paid_tds}
     * (both for the range) and data = the rows, newest first.
     */
    private Reply accountTrip(Req req) {
        State s = req.state();
        JsonObject v = req.vendor();
        int vndId = req.vendorId();
        LocalDate to = day(req.str("date2", null), LocalDate.now());
        LocalDate from = day(req.str("date1", null), to.minusMonths(1));
        if (from.isAfter(to)) return Reply.fail("From date must not be after To date.", "From date must not be after To date.");
        String flag = req.str("viewFlag", "1");

        List<JsonObject> all = entries(s, vndId);
        double balance = 0, opening = 0, tripCredits = 0, tdsPaid = 0;
        List<JsonObject> inRange = new ArrayList<>();
        for (JsonObject l : all) {
            double amount = Js.dbl(l, "amount", 0);
            balance += amount;
            LocalDate d = State.parseTime(Js.str(l, "date")).toLocalDate();
            if (d.isBefore(from)) opening += amount;
            else if (!d.isAfter(to)) {
                inRange.add(l);
                if ("trip".equals(Js.str(l, "type")) && amount > 0) tripCredits += amount;
                if ("tds".equals(Js.str(l, "type"))) tdsPaid -= amount;
            }
        }
        JsonObject vendorAmount = Js.obj(
                "vnd_security_amount", Domain.money(Js.dbl(v, "vnd_security_deposit", 0)),
                "vendor_amount", Domain.money(round(-balance)),
                "vendor_amount_type", balance < 0 ? "Payable" : "Receivable",
                "withdrawable_balance", Domain.money(withdrawable(s, vndId)));
        JsonObject tds = Js.obj(
                "vnd_tot_tds", Domain.money(Math.round(tripCredits * Js.dbl(s.settings(), "tdsPercent", 1) / 100)),
                "vnd_paid_tds", Domain.money(round(tdsPaid)));

        JsonArray rows = new JsonArray();
        if ("2".equals(flag)) {
            for (JsonObject b : s.where("bookings", x -> Js.integer(x, "bcb_vendor_id", 0) == vndId
                    && (Js.integer(x, "bkg_status", 0) == Domain.COMPLETED || Js.integer(x, "bkg_status", 0) == Domain.SETTLED))) {
                LocalDate d = Domain.pickup(b).toLocalDate();
                if (d.isBefore(from) || d.isAfter(to)) continue;
                double net = 0, collected = 0;
                for (JsonObject l : all) {
                    if (!"trip".equals(Js.str(l, "type")) || !Js.same(Js.get(l, "bkg_id"), Js.integer(b, "bkg_id", 0))) continue;
                    double amount = Js.dbl(l, "amount", 0);
                    net += amount;
                    if (amount < 0) collected -= amount;
                }
                rows.add(Js.obj(
                        "bcb_id", String.valueOf(Js.integer(b, "bcb_id", 0)),
                        "ven_trans_date", Js.str(b, "bkg_pickup_date"),
                        "ven_trans_amount", Domain.money(round(net)),
                        "trip_amount", Domain.money(Js.dbl(b, "bkg_total_amount", 0)),
                        "trip_vendor_collected", Domain.money(round(collected)),
                        "from_city", Js.str(b, "bkg_route_name", ""),
                        "tripDetails", Js.arr(Js.obj("id", Js.str(b, "bkg_booking_id", ""), "routes", Js.str(b, "bkg_route_name", ""),
                                "collected", Domain.money(round(collected))))));
            }
            sortNewestFirst(rows, "ven_trans_date");
        } else {
            double running = opening;
            for (JsonObject l : inRange) {
                running += Js.dbl(l, "amount", 0);
                String type = Js.str(l, "type", "");
                if ("3".equals(flag) && !"trip".equals(type) && !"tds".equals(type)) continue;
                rows.add(ledgerRow(s, all, l, running));
            }
            JsonArray newest = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) newest.add(rows.get(i));
            rows = newest;
        }
        return Reply.ok("", rows).put("vendorAmount", vendorAmount).put("tdsAmount", tds);
    }

    /** One ledger row as the ledger list reads it (ven_trans_amount &gt; 0 = the vendor owes, as vendor_amount). */
    private static JsonObject ledgerRow(State s, List<JsonObject> all, JsonObject l, double running) {
        String type = Js.str(l, "type", "");
        boolean penalty = "penalty".equals(type);
        String remarks = Js.str(l, "description", "");
        String code = bookingCode(s, l);
        if (penalty) {
            JsonObject dispute = null;
            for (JsonObject c : s.where("cmb", "vnd_id", Js.integer(l, "vnd_id", 0)))
                if (Js.integer(c, "scq_id", 0) == 11 && !code.isEmpty() && code.equals(Js.str(c, "ref_id"))) dispute = c;
            if (dispute != null) remarks += " (dispute #" + Js.integer(dispute, "cmb_id", 0) + " raised)";
        }
        return Js.obj(
                "act_id", String.valueOf(Js.integer(l, "led_id", 0)),
                "ven_trans_date", Js.str(l, "date"),
                "ven_trans_amount", Domain.money(round(-Js.dbl(l, "amount", 0))),
                "ledgerNames", label(type),
                "entityType", penalty ? "Penalty" : label(type),
                "ven_trans_remarks", remarks,
                "bkg_booking_id", code,
                "runningBalance", Domain.money(round(-running)),
                "vendorRunningBalance", Domain.money(round(running)),
                "penaltyRedeemFlag", penalty && unadjusted(all, l) > 0 ? 1 : 0);
    }

    private static String label(String type) {
        switch (type) {
            case "trip": return "Trip";
            case "penalty": return "Penalty";
            case "payment": return "Payment";
            case "commission": return "Commission";
            case "tds": return "TDS";
            case "coin_adjustment": return "Gozo coins";
            default: return type.isEmpty() ? "" : Character.toUpperCase(type.charAt(0)) + type.substring(1);
        }
    }

    private static String bookingCode(State s, JsonObject l) {
        JsonObject b = Js.has(l, "bkg_id") ? s.find("bookings", "bkg_id", Js.integer(l, "bkg_id", 0)) : null;
        return b == null ? "" : Js.str(b, "bkg_booking_id", "");
    }

    /** The vendor's ledger entries, oldest first. */
    private static List<JsonObject> entries(State s, int vndId) {
        List<JsonObject> all = s.where("ledger", "vnd_id", vndId);
        all.sort(Comparator.comparing((JsonObject l) -> State.parseTime(Js.str(l, "date"))).thenComparing(l -> Js.integer(l, "led_id", 0)));
        return all;
    }

    /** What may be paid out now: the balance owed to the vendor less the credits of the last ledgerHoldDays days. */
    private static double withdrawable(State s, int vndId) {
        LocalDateTime since = LocalDateTime.now().minusDays(Js.integer(s.settings(), "ledgerHoldDays", 2));
        double held = 0;
        for (JsonObject l : s.where("ledger", "vnd_id", vndId)) {
            double amount = Js.dbl(l, "amount", 0);
            if (amount > 0 && State.parseTime(Js.str(l, "date")).isAfter(since)) held += amount;
        }
        return Math.max(0, round(s.balance(vndId) - held));
    }

    private static LocalDate day(String text, LocalDate def) {
        LocalDateTime t = text == null || text.isEmpty() ? null : State.parseTime(text);
        return t == null ? def : t.toLocalDate();
    }

    private static void sortNewestFirst(JsonArray rows, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) list.add(rows.get(i).getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject o) -> State.parseTime(Js.str(o, key))).reversed());
        while (rows.size() > 0) rows.remove(0);
        for (JsonObject o : list) rows.add(o);
    }

    private static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }

    // ---- pay dues online --------------------------------------------------------------------------------

    /** Payment {method, paymentType, refId, amount} -> RazorPay {key, secret, orderId, name, ...}. */
    private Reply paymentInitiate(Req req) {
        JsonObject v = req.vendor();
        double amount = req.dbl("amount", 0);
        if (amount <= 0) {
            return Reply.fail("Invalid amount");
        }
        int id = req.state().nextId("payment_orders", "pay_id");
        // The order id is built locally from pay_id (pay_id 7 gives order_stub7) and no order is
        // created with Razorpay, whose real order ids are issued by its Orders API, so Razorpay
        // checkout itself would not know this id.
        String orderId = "order_stub" + id;
        JsonObject row = new JsonObject();
        row.addProperty("pay_id", id);
        row.addProperty("order_id", orderId);
        row.addProperty("vnd_id", req.vendorId());
        row.addProperty("ref_id", req.str("refId", String.valueOf(req.vendorId())));
        row.addProperty("method", req.str("method", ""));
        row.addProperty("payment_type", req.str("paymentType", ""));
        row.addProperty("amount", amount);
        row.addProperty("status", 0);
        req.state().insert("payment_orders", "pay_id", row);
        JsonObject data = new JsonObject();
        data.addProperty("key", "rzp_test_stub");
        data.addProperty("secret", "");
        data.addProperty("orderId", orderId);
        data.addProperty("name", v != null && v.has("vnd_name") ? v.get("vnd_name").getAsString() : "Gozo Vendor");
        data.addProperty("description", "Payment of Rs. " + Math.round(amount));
        data.addProperty("image", "");
        data.addProperty("currency", "INR");
        data.addProperty("amount", Math.round(amount * 100));
        return Reply.ok("", data);
    }

    /** TransactionSummary {orderId} -> {paymentStatus, status, statusDesc, paymentId}. */
    private Reply txnStatus(Req req) {
        String orderId = req.str("orderId", "");
        JsonObject row = req.state().find("payment_orders", "order_id", orderId);
        if (row == null || row.get("vnd_id").getAsInt() != req.vendorId()) {
            return Reply.fail("Transaction Failed", "No such order");
        }
        // Paid status comes only from the stored row, and this stub never asks Razorpay about the
        // order or its payment; paymentInitiate always stores status 0, so a row it wrote answers
        // "Payment failed" with an empty paymentId.
        boolean paid = row.get("status").getAsInt() == 1;
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("paymentStatus", paid);
        data.addProperty("status", paid ? "Payment successful" : "Payment failed");
        data.addProperty("statusDesc", paid ? "Rs. " + Math.round(row.get("amount").getAsDouble()) + " received"
                : "The payment was not completed");
        data.addProperty("paymentId", paid && row.has("payment_id") ? row.get("payment_id").getAsString() : "");
        return Reply.ok("", data);
    }

    // ---- request release of payment ---------------------------------------------------------------------

    /**
     * CallMeBack {phone {code, number}, scq_id 23} -> DataParser&lt;CallMeBack&gt; {followupId, waitTime, newFollowup}:
     * a request for the withdrawable balance; an open request is answered again; nothing withdrawable -> fail.
     */
    private Reply requestPayment(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        String phone = State.digits(Js.str(req.obj("phone"), "number", ""));
        if (req.integer("scq_id", 0) != 23) return Reply.fail("Invalid request type.", "Invalid request type.");
        if (phone.length() != 10) return Reply.fail("Please enter a valid 10-digit mobile number.", "Please enter a valid 10-digit mobile number.");
        int wait = Js.integer(s.settings(), "cmbWaitMinutes", 15);
        for (JsonObject p : s.where("payment_requests", "vnd_id", vndId)) {
            if (Js.integer(p, "status", 0) == 1) {
                int id = Js.integer(p, "prq_id", 0);
                return Reply.ok("Your payment release request #" + id + " for Rs. " + Domain.money(Js.dbl(p, "amount", 0))
                        + " is already in process.", Js.obj("followupId", String.valueOf(id), "waitTime", String.valueOf(wait),
                        "active", 1, "newFollowup", false));
            }
        }
        double amount = withdrawable(s, vndId);
        if (amount <= 0) {
            return Reply.fail("No amount is due to you for release now.", "No amount is due to you for release now.");
        }
        JsonObject row = s.insert("payment_requests", "prq_id", Js.obj("vnd_id", vndId, "phone", phone, "amount", amount,
                "status", 1, "created", State.now()));
        int id = Js.integer(row, "prq_id", 0);
        s.sms(phone, "Your request #" + id + " to release Rs. " + Domain.money(amount) + " is registered.");
        return Reply.ok("Your request #" + id + " to release Rs. " + Domain.money(amount) + " is registered. Our accounts team will call you.",
                Js.obj("followupId", String.valueOf(id), "waitTime", String.valueOf(wait), "active", 1, "newFollowup", true));
    }

    // ---- Gozo coins -------------------------------------------------------------------------------------

    /** data {dataList: GozoCoin rows (newest first), totalCoin}: the list and the total are read from one reply. */
    private Reply coinList(Req req) {
        State s = req.state();
        List<JsonObject> coins = s.where("coins", "vnd_id", req.vendorId());
        coins.sort(Comparator.comparing((JsonObject c) -> State.parseTime(Js.str(c, "date"))).thenComparing(c -> Js.integer(c, "coin_id", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject c : coins) {
            boolean redeemed = "redeemed".equals(Js.str(c, "status"));
            list.add(Js.obj(
                    "act_id", Js.integer(c, "coin_id", 0),
                    "type", redeemed ? "Redeemed" : "Earned",
                    "value", Js.integer(c, "coins", 0),
                    "desc", Js.str(c, "description", ""),
                    "dateTime", Js.str(c, "date"),
                    "entityId", String.valueOf(Js.integer(c, "coin_id", 0)),
                    "entityType", redeemed ? "Penalty" : "Coin"));
        }
        JsonObject data = Reply.dto(list, list.size(), list.size());
        data.addProperty("totalCoin", totalCoins(s, req.vendorId()));
        return Reply.ok("", data);
    }

    /** GozoCoin {act_id = the penalty's ledger id} -> message + {act_id, totalCoin}. */
    private Reply totalCoin(Req req) {
        State s = req.state();
        JsonObject penalty = penaltyOf(req);
        if (penalty == null) return Reply.fail("This entry can't be adjusted with Gozo coins.", "This entry can't be adjusted with Gozo coins.");
        int total = totalCoins(s, req.vendorId());
        double open = unadjusted(entries(s, req.vendorId()), penalty);
        String msg = total <= 0 ? "You have no Gozo coins to adjust against this penalty."
                : open <= 0 ? "This penalty is already adjusted." 
                : "You have " + total + " Gozo coins. " + (int) Math.min(total, open) + " coins can be adjusted against this penalty of Rs. "
                  + Domain.money(open) + ".";
        return Reply.ok(msg, Js.obj("act_id", Js.integer(penalty, "led_id", 0), "totalCoin", open <= 0 ? 0 : total));
    }

    /** GozoCoin {act_id}: coins (1 coin = Rs. 1) pay off the penalty: a coins row "redeemed" and a ledger credit. */
    private Reply redeemCoin(Req req) {
        State s = req.state();
        int vndId = req.vendorId();
        JsonObject penalty = penaltyOf(req);
        if (penalty == null) return Reply.fail("This entry can't be adjusted with Gozo coins.", "This entry can't be adjusted with Gozo coins.");
        int coins = (int) Math.min(totalCoins(s, vndId), Math.floor(unadjusted(entries(s, vndId), penalty)));
        if (coins <= 0) return Reply.fail("No Gozo coins can be adjusted against this penalty.", "No Gozo coins can be adjusted against this penalty.");
        int ledId = Js.integer(penalty, "led_id", 0);
        String code = bookingCode(s, penalty);
        String what = "penalty" + (code.isEmpty() ? " #" + ledId : " " + code);
        s.insert("ledger", "led_id", Js.obj("vnd_id", vndId, "date", State.now(), "type", "coin_adjustment", "bkg_id", Js.get(penalty, "bkg_id"),
                "description", "Gozo coins adjusted against " + what, "amount", coins, "ref_led_id", ledId));
        s.insert("coins", "coin_id", Js.obj("vnd_id", vndId, "date", State.now(), "description", "Adjusted against " + what,
                "coins", -coins, "status", "redeemed", "led_id", ledId));
        return Reply.ok(coins + " Gozo coins adjusted against the " + what + ". Rs. " + coins + " credited to your ledger.",
                Js.obj("act_id", ledId, "totalCoin", totalCoins(s, vndId)));
    }

    private static JsonObject penaltyOf(Req req) {
        JsonObject l = req.state().find("ledger", "led_id", req.integer("act_id", 0));
        return l != null && Js.integer(l, "vnd_id", -1) == req.vendorId() && "penalty".equals(Js.str(l, "type")) ? l : null;
    }

    private static int totalCoins(State s, int vndId) {
        int total = 0;
        for (JsonObject c : s.where("coins", "vnd_id", vndId)) total += Js.integer(c, "coins", 0);
        return Math.max(0, total);
    }

    /** The part of a penalty not yet paid off with coins. */
    private static double unadjusted(List<JsonObject> all, JsonObject penalty) {
        double open = -Js.dbl(penalty, "amount", 0);
        for (JsonObject l : all) if (Js.same(Js.get(l, "ref_led_id"), Js.integer(penalty, "led_id", 0))) open -= Js.dbl(l, "amount", 0);
        return round(open);
    }
}
