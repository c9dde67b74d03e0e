/*
 * Checks the vendor's "My cabs" list against the seeded cabs, then filters it to one row and
 * removes cab 203 through its confirm dialog.
 */
package com.cydetia.cabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubserver.Js;

/** The vendor's cabs, searched and one removed. */
public class CabListTest extends CabScreens {

    @Test
    public void listsSearchesAndRemovesACab() {
        openMyCabs();
        String screen = device.screen();
        // All three of the vendor's cabs are listed; a number that is not the vendor's is absent.
        assertTrue(screen, screen.contains(": MH 12 AB 1234") && screen.contains(": MH 14 CD 5678") && screen.contains(": MH 12 EF 9012"));
        assertTrue(screen, screen.contains("Not Approved - Upload papers") && screen.contains("Approved"));
        assertFalse(screen, screen.contains("KA 01 MN 4455"));

        // The lower-case part number narrows the list to one row, which is why MH 14 CD 5678
        // disappears.
        tapInRowOf("ef 9012", "Remove cab");
        assertFalse(device.screen(), device.screen().contains("MH 14 CD 5678"));
        assertTrue(device.screen(), device.screen().contains("Remove this cab MH 12 EF 9012"));
        tap("Yes,Remove it!");

        assertEquals("Cab removed successfully", toast());
        // Removal takes the vendor id off the record; the cab row itself stays on the server.
        assertFalse(Js.has(cab(203), "vhc_vendor_id"));
        assertFalse(device.screen(), device.screen().contains("MH 12 EF 9012"));
        assertTrue(device.screen(), device.screen().contains(": MH 12 AB 1234"));
    }
}
