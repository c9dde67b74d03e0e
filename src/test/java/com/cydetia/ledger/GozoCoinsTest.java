/*
 * Checks the coins tab's total and entries, then adjusts coins against the Rs 250 penalty from its
 * ledger row. The 200 coins cover only 200 of the 250, so the whole balance is used. The received
 * amount then rises from the Rs 1034 owed to 1234.
 */
package com.cydetia.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Gozo coins: the list and total, then coins adjusted against a penalty from its ledger row. */
public class GozoCoinsTest extends LedgerScreens {

    @Test
    public void listsCoinsAndRedeemsThemAgainstPenalty() {
        openLedger(RAVI);
        device.tap("rb_gozocoin");
        // The expected total keeps the leading space the view shows before the number.
        assertEquals(" 200", text("tv_totalcoin"));
        String screen = device.screen();
        assertTrue(screen, screen.contains("5-star rating OW7011") && screen.contains("On-time trip bonus RT7012"));

        device.tap("rb_ledger");
        while (device.find("Late pickup penalty RT7012") == null) device.swipe("lv_accountlist");
        device.tap("tvadjust@Late pickup penalty RT7012");
        assertEquals("You have 200 Gozo coins. 200 coins can be adjusted against this penalty of Rs. 250.", text("txtCoin"));
        device.tap("btn_adjust");
        screen = device.screen();
        assertTrue(screen, screen.contains("200 Gozo coins adjusted against the penalty RT7012. Rs. 200 credited to your ledger."));
        device.tap("btn_Ok");
        assertEquals("₹ 1234", text("tv_amountreceive"));
        // The adjustment is the newest ledger row, so it must lead the newest-first remarks.
        assertTrue(rows(), rows().startsWith("Gozo coins adjusted against penalty RT7012\n"));
    }
}
