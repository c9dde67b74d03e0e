// Stand-in for the vendor API server: area 8 routes (payments: the Razorpay order a payment starts and the
// transaction status the app asks for after checkout; the Razorpay stand-in answers unpaid, so an order stays unpaid).
package stubserver.routes;

import com.google.gson.JsonObject;

import stubserver.Reply;
import stubserver.Req;
import stubserver.RouteSet;
import stubserver.Router;

/**
 * Tables read and written here: payment_orders (pay_id, order_id, vnd_id, ref_id, method, payment_type, amount,
 * status 0 unpaid / 1 paid, payment_id).
 */
public class Area8Routes implements RouteSet {

    @Override
    public void register(Router r) {
        r.vendor("vendor/transaction/payment_initiate", this::paymentInitiate);
        r.vendor("vendor/transaction/txnStatus_v1", this::txnStatus);
    }

    /** Payment {method, paymentType, refId, amount} -> RazorPay {key, secret, orderId, name, ...}. */
    private Reply paymentInitiate(Req req) {
        JsonObject v = req.vendor();
        double amount = req.dbl("amount", 0);
        if (amount <= 0) {
            return Reply.fail("Invalid amount");
        }
        int id = req.state().nextId("payment_orders", "pay_id");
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
}
