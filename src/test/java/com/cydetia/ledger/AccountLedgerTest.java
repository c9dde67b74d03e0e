package com.cydetia.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cydetia.activity.booking.transaction.AccountLedgerActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.VendorModel;
import com.cydetia.vendor.R;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The account ledger, trip report and TDS, with balances the server computes from the ledger entries. */
public class AccountLedgerTest extends LedgerScreens {

    /** Home's "My account" tile: balances, TDS, the ledger rows newest first; the trip report groups the completed trips. */
    @Test
    public void showsLedgerBalancesAndTripReport() {
        session(RAVI);
        device.start();
        device.tap("tv_oksubmit");
        assertEquals(HomeActivity.class, device.top().getClass());
        device.tap("ll_account");
        assertEquals(AccountLedgerActivity.class, device.top().getClass());
        assertEquals("₹ 1034", text("tv_amountreceive"));
        assertEquals("₹ 1034", text("tv_amountWithdraw"));
        assertEquals("₹ 2000", text("tv_sdeposit"));
        assertEquals("₹ 114", text("tv_tds_payable"));
        String rows = rows();
        assertTrue(rows, rows.startsWith("Gozo commission and platform fees for last month\n"));
        assertTrue(rows, rows.contains("Late pickup penalty RT7012\n") && rows.endsWith("Payment received (NEFT)\n"));

        device.tap("rb_report");
        ExpandableListAdapter report = ((ExpandableListView) device.top().findViewById(R.id.lv_exaccountlist)).getExpandableListAdapter();
        assertEquals(2, report.getGroupCount());
        assertEquals("411", ((VendorModel) report.getGroup(0)).getBcb_id());
        assertEquals("412", ((VendorModel) report.getGroup(1)).getBcb_id());
    }

    /** From/To more than 31 days apart -> the message and no load; 31 days or less loads just that range. */
    @Test
    public void dateRangeOf31DaysAtMost() {
        openLedger(RAVI);
        LocalDate today = LocalDate.now();
        pickDate("to_date", today);
        pickDate("from_date", today.minusDays(32));
        device.tap("btnview");
        assertEquals("Select date range within 31 days !", toast());
        assertEquals(7, rows().split("\n").length);

        pickDate("from_date", today.minusDays(5));
        device.tap("btnview");
        assertEquals("Gozo commission and platform fees for last month\nTrip OW7011: vendor amount\nTrip OW7011: collected by vendor\n", rows());

        pickDate("from_date", today.minusDays(31));
        device.tap("btnview");
        assertEquals(7, rows().split("\n").length);
    }

    /** From after To: the server refuses the range, and the trip report and coins can still be chosen. */
    @Test
    public void refusedRangeKeepsTheOtherViewsOpen() {
        openLedger(RAVI);
        LocalDate today = LocalDate.now();
        pickDate("to_date", today.minusDays(5));
        pickDate("from_date", today);
        device.tap("btnview");
        assertTrue(device.find("rb_report").isEnabled());
        assertTrue(device.find("rb_gozocoin").isEnabled());
    }

    /** A ledger row and a trip report row dated the 1st, 21st or 31st read "1st", "21st", "31st", not "1th". */
    @Test
    public void datesReadWithTheirOrdinal() {
        LocalDate day = LocalDate.now().minusDays(2);
        while (day.getDayOfMonth() % 10 != 1 || day.getDayOfMonth() == 11) day = day.minusDays(1);
        server.state().find("ledger", "led_id", 7).addProperty("date", day + " 09:00:00");
        server.state().find("bookings", "bcb_id", 411).addProperty("bkg_pickup_date", day + " 08:00:00");
        String shown = day.format(DateTimeFormatter.ofPattern("d'st' MMMM, yyyy"));
        openLedger(RAVI);
        while (device.find("Gozo commission and platform fees for last month") == null) device.swipe("lv_accountlist");
        assertEquals(shown, text("tvtransact_date@Gozo commission and platform fees for last month"));

        device.tap("rb_report");
        while (device.find("TripID: 411") == null) device.swipe("lv_exaccountlist");
        assertEquals(shown, text("tvtransact_date@TripID: 411"));
    }
}
