package com.cydetia.ledger;

import android.content.Intent;

import com.cydetia.AppTest;
import com.cydetia.activity.booking.transaction.AccountLedgerActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.google.gson.JsonObject;

import stubserver.Js;

/**
 * What the account-screen tests share: Ravi Travels (vendor 101, Gozo owes it Rs 1034, 200 Gozo coins,
 * a Rs 250 late-pickup penalty on RT7012) and Kumar Fleet (vendor 105, owes Rs 1250), the ledger rows and texts.
 */
abstract class LedgerScreens extends AppTest {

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
}
