package com.cydetia.tripend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cydetia.activity.booking.completed.CompletedDetailsActivity;
import com.cydetia.activity.booking.ongoingtrips.VoucherUploadActivity;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;
import com.velvavan.lib.ImageCaptureLayout;

import org.junit.Test;

import java.util.List;

import stubserver.Js;

/** Upload a trip voucher (duty slip) from a completed trip, and delete it again. */
public class VoucherUploadTest extends TripEndScreens {

    /** Camera -> the slip and its image are kept on the server; a long press deletes it there too. */
    @Test
    public void uploadsAndDeletesADutySlip() {
        openTrip("ll_booking_history", null, "411");
        assertEquals(CompletedDetailsActivity.class, device.top().getClass());
        device.tap("ll_voucher_upload");
        assertEquals(VoucherUploadActivity.class, device.top().getClass());

        GridView duty = ((ImageCaptureLayout) device.top().findViewById(R.id.ic_duty)).gridview;
        device.tap("gridview@Duty slip#1"); // its camera cell
        assertEquals("Uploaded Successfully", toast());
        List<JsonObject> slips = server.state().where("vouchers", "vch_bkg_id", 7011);
        assertEquals(1, slips.size());
        assertEquals(5, Js.integer(slips.get(0), "vch_type", -1));
        assertNotNull(Js.str(slips.get(0), "vch_file_url"));
        assertEquals(2, duty.getAdapter().getCount());

        device.command("hold gridview@Duty slip#2");
        device.tap("Delete");
        assertTrue(server.state().where("vouchers", "vch_bkg_id", 7011).isEmpty());
        assertEquals(1, duty.getAdapter().getCount());

        device.tap("btn_skip");
        assertEquals(CompletedDetailsActivity.class, device.top().getClass());
    }
}
