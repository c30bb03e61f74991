/*
 * Walks a new user from the launcher entry through login, the OTP screen and MPIN setup, then
 * checks a stored MPIN and the change-MPIN path from the dashboard. Each screen is built from the
 * intent the previous one started, so extras and stored preferences carry through as they would in
 * use. The OTP screen's expected code is compared with the code the backend keeps per account in
 * its otps map. PINs are typed by clicking the passcode keypad's buttons.
 */
package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.util.PreferenceHelper;

import com.dorrilio.lockerkeygen.activity.LoginActivity;
import com.dorrilio.lockerkeygen.activity.MainActivity;
import com.dorrilio.lockerkeygen.activity.MpinSetActivity;
import com.dorrilio.lockerkeygen.activity.OtpSmsVerificationActivity;
import com.hanks.passcodeview.PasscodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in, OTP and MPIN, as a new user goes through them against the backend stand-in. */
public class LoginTest extends AppTestBase {

    /**
     * Resolves the launcher intent from the package manager and builds whatever activity it names,
     * so the cast checks that login is the launcher screen; any other class fails here with
     * ClassCastException.
     */
    private LoginActivity launch() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (LoginActivity) Robolectric.buildActivity(start, launch).setup().get();
    }

    /**
     * Opens login, types the credentials and taps the button; the reply comes later, so callers
     * await finishing or a toast.
     */
    private LoginActivity logIn(String user, String password) throws Exception {
        LoginActivity login = launch();
        login.userNameInput.setText(user);
        login.passwordInput.setText(password);
        click(login.loginButton);
        return login;
    }

    /**
     * Logs in with the working account, builds the OTP screen from the intent login started and
     * waits until expectedOtp is set, after the OTP request has replied.
     */
    private OtpSmsVerificationActivity otpScreen() throws Exception {
        LoginActivity login = logIn("retailer1", "secret1");
        await(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        OtpSmsVerificationActivity otp = Robolectric.buildActivity(OtpSmsVerificationActivity.class, next).setup().get();
        await(() -> otp.expectedOtp != null);
        return otp;
    }

    @Test
    public void launcherStartsLoginAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = launch();
        // The user name is checked before the password, each with its own toast.
        click(login.loginButton);
        assertEquals(login.getString(R.string.EnterUserName), ShadowToast.getTextOfLatestToast());

        login.userNameInput.setText("retailer1");
        click(login.loginButton);
        assertEquals(login.getString(R.string.EnterPassword), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightPasswordValidatesTheDeviceAndOpensOtpWithTheAccountStored() throws Exception {
        LoginActivity login = logIn("retailer1", "secret1");
        await(login::isFinishing);

        assertEquals(OtpSmsVerificationActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A good login stores the account id, token and retailer number in preferences, and the
        // backend records the device under that account.
        assertEquals("R1001", PreferenceHelper.getString("AccountID", context));
        assertEquals("token-r1001", PreferenceHelper.getString("AuthToken", context));
        assertEquals("9876543210", PreferenceHelper.getString("RETAILER_NUMBER", context));
        assertEquals("R1001", backend.devices.get(0).getAsJsonObject().get("AccountID").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndGivesTheFormBack() throws Exception {
        // A wrong password shows the backend's message, hides progress, returns the button and
        // stores no account, so AccountID reads back as an empty string.
        LoginActivity login = logIn("retailer1", "wrong");
        awaitToast("Invalid user name or password");

        assertEquals(View.GONE, login.progressContainer.getVisibility());
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceHelper.getString("AccountID", context));
    }

    @Test
    public void theSentOtpLeadsToMpinAndAWrongOneIsRefused() throws Exception {
        OtpSmsVerificationActivity otp = otpScreen();
        // Only the last four digits of the retailer number show, after six asterisks.
        assertEquals("******3210", otp.otpNumberText.getText().toString());

        otp.otpInput.setText("");
        click(otp.verifyButton);
        assertEquals(otp.getString(R.string.PleaseEnterOTP), ShadowToast.getTextOfLatestToast());

        // Picks a wrong code that can never equal the sent one: 111111 when the sent code is
        // 000000, otherwise 000000.
        String sent = backend.otps.get("R1001");
        otp.otpInput.setText(sent.equals("000000") ? "111111" : "000000");
        click(otp.verifyButton);
        assertEquals(otp.getString(R.string.WrongOTP), ShadowToast.getTextOfLatestToast());

        otp.otpInput.setText(sent);
        click(otp.verifyButton);
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(MpinSetActivity.class.getName(), next.getComponent().getClassName());
        // ChangeMpin defaults to true in this read, so a missing extra fails the check; OTP_VERIFY
        // is stored once the code matches.
        assertFalse(next.getBooleanExtra("ChangeMpin", true));
        assertTrue(PreferenceHelper.getBoolean(context, "OTP_VERIFY"));
    }

    @Test
    public void resendShowsAfterTheTimerAndBackForgetsTheLogin() throws Exception {
        OtpSmsVerificationActivity otp = otpScreen();
        assertEquals(View.GONE, otp.resendText.getVisibility());
        // Resend stays hidden until the timer ends; idling 61 seconds of main-looper time runs it
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, otp.resendText.getVisibility());

        // Clearing expectedOtp first lets the wait tell the resent code apart from the first, and
        // it must equal the code the backend now holds for the account.
        otp.expectedOtp = null;
        click(otp.resendText);
        await(() -> otp.expectedOtp != null);
        assertEquals(backend.otps.get("R1001"), otp.expectedOtp);

        // Back from the OTP screen returns to login and clears AccountID and AuthToken, read back
        // as empty strings.
        otp.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferenceHelper.getString("AccountID", context));
        assertEquals("", PreferenceHelper.getString("AuthToken", context));
    }

    /**
     * For each digit, clicks every button in the passcode view's second child whose text is that
     * digit, then idles the main looper so the view handles the input; child 1 must be a flat
     * group of Buttons or the cast fails.
     */
    static void typePin(PasscodeView view, String pin) {
        ViewGroup pad = (ViewGroup) view.getChildAt(1);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                Button key = (Button) pad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withNoMpinFourDigitsSetItAndOpenTheDashboard() {
        // With no MPIN stored the screen asks to set one, and four digits store it and open the
        // dashboard.
        MpinSetActivity mpin = Robolectric.buildActivity(MpinSetActivity.class).setup().get();
        assertEquals(mpin.getString(R.string.SetMPIN), mpin.titleView.getText().toString());

        typePin(mpin.passcodeView, "4321");

        assertEquals("4321", PreferenceHelper.getString("MPIN", context));
        assertEquals(MainActivity.class.getName(), shadowOf(mpin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredMpinIsCheckedAndChangeMpinSetsANewOne() {
        // The session from loggedIn carries an MPIN that 1234 matches: a wrong entry toasts
        // WrongMPIN and keeps the screen, the right one opens the dashboard.
        loggedIn();
        MpinSetActivity check = Robolectric.buildActivity(MpinSetActivity.class).setup().get();
        assertEquals(check.getString(R.string.VerifyMPIN), check.titleView.getText().toString());
        typePin(check.passcodeView, "9999");
        assertEquals(check.getString(R.string.WrongMPIN), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        typePin(check.passcodeView, "1234");
        assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changing the MPIN takes two screens: the current PIN is verified first, which starts a
        // fresh set screen where the new PIN replaces the stored one and starts the next screen.
        click(dashboard.mpinLayout);
        Intent change = shadowOf(dashboard).getNextStartedActivity();
        MpinSetActivity current = Robolectric.buildActivity(MpinSetActivity.class, change).setup().get();
        typePin(current.passcodeView, "1234");
        Intent next = shadowOf(current).getNextStartedActivity();
        MpinSetActivity fresh = Robolectric.buildActivity(MpinSetActivity.class, next).setup().get();
        assertEquals(fresh.getString(R.string.SetMPIN), fresh.titleView.getText().toString());
        typePin(fresh.passcodeView, "5678");

        assertEquals("5678", PreferenceHelper.getString("MPIN", context));
        assertNotNull(shadowOf(fresh).getNextStartedActivity());
    }
}
