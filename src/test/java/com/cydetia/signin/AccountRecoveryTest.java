/*
 * Walks the sign-in screen's having-problems recovery for vendor 104 against the stub server: an
 * incomplete e-mail is refused with the linking-note toast, a full e-mail sends an OTP by SMS, a
 * wrong code is refused, and the right code signs in and opens social linking. The end is checked
 * both in the app's stored session and in the server's record of it.
 */
package com.cydetia.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.linkingAndLogin.SocialLinkingActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.vendor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Recover the account by e-mail and a mobile OTP. */
public class AccountRecoveryTest extends SignInBase {

    @Test
    public void recoverAccountWithMobileOtp() {
        device.start();
        device.tap("tv_having_problems");
        device.type("ev_vnd_email", "asha.cabs@");
        device.type("ev_vnd_mobile", "9876500004");
        device.tap("ll_send_otp");
        assertEquals(device.app.getString(R.string.linking_note), ShadowToast.getTextOfLatestToast());

        device.type("ev_vnd_email", "asha.cabs@example.com");
        device.tap("ll_send_otp");
        assertTrue(device.screen().contains(device.app.getString(R.string.otp_sent_note)));
        // The OTP is read back from the server's last SMS to that mobile, as the text before the
        // first space.
        String otp = server.state().lastSms("9876500004").split(" ")[0];

        // Changes only the sixth character so the code is surely wrong: '0' becomes '1' and
        // anything else becomes '0', e.g. 123456 is typed as 123450.
        device.type("ev_vnd_OTP", otp.substring(0, 5) + (otp.charAt(5) == '0' ? '1' : '0'));
        device.tap("ll_verify_otp");
        assertEquals("Please Enter Vaild OTP", ShadowToast.getTextOfLatestToast());
        device.type("ev_vnd_OTP", otp);
        device.tap("ll_verify_otp");

        assertEquals(SocialLinkingActivity.class, device.top().getClass());
        SessionManager session = new SessionManager(device.app);
        assertTrue(session.isLogin());
        assertEquals(104, server.state().session(session.getSessionID()).get("vnd_id").getAsInt());
    }
}
