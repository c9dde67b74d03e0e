package com.cydetia.area8.ledger;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.JobTest;
import com.cydetia.activity.booking.transaction.AccountLedgerActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import stubserver.Js;

import java.util.List;

/**
 * What the account-screen tests (jobs 8.1-8.5) share: Ravi Travels (vendor 101, Gozo owes it Rs 1034, 200 Gozo coins,
 * a Rs 250 late-pickup penalty on RT7012) and Kumar Fleet (vendor 105, owes Rs 1250), the ledger rows and texts.
 */
abstract class LedgerScreens extends JobTest {

    static final String DUES = "dues.vendor@example.com";

    /** Stores the session sign-in leaves (SignInFragments: createLoginSession) for this vendor. */
    void session(String email) {
        String token = server.state().login(email);
        JsonObject v = server.state().vendorByEmail(email);
        SessionManager session = new SessionManager(device.app);
        session.setisGozoNow(Js.integer(v, "vnd_is_gozonow", 0));
        session.createLoginSession(Js.integer(v, "vnd_user_id", 0), Js.integer(v, "vnd_id", 0), Js.str(v, "vnd_name"), email,
                Js.str(v, "vnd_phone"), token, Js.str(v, "vnd_owner_first_name") + " " + Js.str(v, "vnd_owner_last_name"),
                Js.str(v, "vnd_rating"), Js.str(v, "vnd_code"));
        session.setVndTier(Js.integer(v, "vnd_rel_tier", 0));
        session.commit();
    }

    /** Opens the account screen (Home's "My account" starts it) with the vendor's session; it loads the ledger. */
    void openLedger(String email) {
        session(email);
        device.app.startActivity(new Intent(device.app, AccountLedgerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitMore();
        assertScreen(AccountLedgerActivity.class);
    }

    /** The remarks of the ledger rows the list holds, newest first. */
    String rows() {
        StringBuilder sb = new StringBuilder();
        for (VendorModel row : ((AccountLedgerActivity) device.top()).arrlistcab) sb.append(row.getVen_trans_remarks()).append('\n');
        return sb.toString();
    }

    /** Scrolls the ledger to the row whose remarks start with the text and taps the view with this id name in it. */
    void tapInRow(String remarks, String id) {
        List<VendorModel> data = ((AccountLedgerActivity) device.top()).arrlistcab;
        int at = 0;
        while (at < data.size() && !data.get(at).getVen_trans_remarks().startsWith(remarks)) at++;
        assertTrue("no ledger row " + remarks + "\n" + rows(), at < data.size());
        RecyclerView list = device.top().findViewById(R.id.lv_accountlist);
        list.scrollToPosition(at);
        device.settle();
        View row = list.findViewHolderForAdapterPosition(at).itemView;
        row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())).performClick();
        device.settle();
    }
}
