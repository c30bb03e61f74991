/*
 * Checks the retailer profile against the backend's stored data: it loads, reloads on swipe and on
 * resume, shows the session-expired message for a stale token, and starts the payment and
 * signature screens. It also checks that simpler screens open with the expected action bar title
 * and close on Up, and that the policy and QR screens start loading their page or image. Every
 * test starts logged in, and several change the backend's store so the profile has something new
 * to pick up.
 */
package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PreferenceHelper;

import com.dorrilio.lockerkeygen.activity.HelpActivity;
import com.dorrilio.lockerkeygen.activity.MultipleLockUnlockList;
import com.dorrilio.lockerkeygen.activity.PrivacyPolicyActivity;
import com.dorrilio.lockerkeygen.activity.ProfileActivity;
import com.dorrilio.lockerkeygen.activity.QrCodeActivity;
import com.dorrilio.lockerkeygen.activity.QrCodeSecondActivity;
import com.dorrilio.lockerkeygen.activity.RetailerPaymentQrCodeActivity;
import com.dorrilio.lockerkeygen.activity.SignatureCustomerActivity;
import com.dorrilio.lockerkeygen.activity.TopUpHistoryActivity;
import com.dorrilio.lockerkeygen.activity.UpdateCustomerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The profile, and the screens that show a page, an image or only their title. */
public class ProfileAndScreensTest extends AppTestBase {

    /**
     * Runs before each test so every screen opens with a stored session.
     */
    @Before
    public void logIn() {
        loggedIn();
    }

    /**
     * Builds the activity through setup, compares its action bar title with the string resource,
     * presses Up and expects the screen to finish. It returns the finished screen so callers can
     * still inspect its views. A screen without a support action bar fails here with a null
     * pointer.
     */
    private static <T extends AppCompatActivity> T opensWithTitleAndUp(Class<T> type, int title) {
        T screen = Robolectric.buildActivity(type).setup().get();
        assertEquals(screen.getString(title), screen.getSupportActionBar().getTitle().toString());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void theProfileLoadsReloadsAndOpensPaymentAndSignature() {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        // The profile loads in the background, so the test waits until profileStatus leaves 0
        // before reading the views. After this first load the status is expected to be 1.
        await(() -> profile.profileStatus != 0);
        assertEquals("Asha Mobiles", profile.nameText.getText().toString());
        assertEquals("Mysuru", profile.cityText.getText().toString());
        assertEquals(1, profile.profileStatus);

        click(profile.paymentOptionLayout);
        assertEquals(RetailerPaymentQrCodeActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        click(profile.signatureLayout);
        Intent signature = shadowOf(profile).getNextStartedActivity();
        assertEquals(SignatureCustomerActivity.class.getName(), signature.getComponent().getClassName());
        // The signature screen must receive a Flag extra of 1 when it is opened from the profile.
        assertEquals(1, signature.getIntExtra("Flag", 0));

        // A signature path is added to the retailer's stored profile, then the screen is
        // refreshed. The test expects profileStatus 2 once the loaded profile carries a signature.
        backend.retailers.get(0).getAsJsonObject().getAsJsonObject("profile").addProperty("signature", "sign/r1001.png");
        swipeRefresh(profile.swipeRefresh);
        await(() -> profile.profileStatus == 2);

        backend.retailers.get(0).getAsJsonObject().getAsJsonObject("profile").addProperty("city", "Hassan");
        // With this flag set, pausing and resuming must reload the profile, which shows up as the
        // new city. The reload must also clear the flag.
        PreferenceHelper.putBoolean(context, "RETAILER_SIGNATURE_UPDATE", true);
        controller.pause().resume();
        await(() -> profile.cityText.getText().toString().equals("Hassan"));
        assertTrue(!PreferenceHelper.getBoolean(context, "RETAILER_SIGNATURE_UPDATE"));
    }

    @Test
    public void aFailedProfileShowsItsMessageAndSignatureWaitsForIt() {
        // The backend rejects any request whose AuthToken differs from the retailer's stored one,
        // so this token produces the session-expired message.
        PreferenceHelper.putString(context, "AuthToken", "stale");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        awaitToast("Session expired, please log in again");

        // The profile never loaded, so tapping signature is expected to show a toast instead of
        // opening the signature screen.
        click(profile.signatureLayout);
        assertEquals(profile.getString(R.string.RetailerProfileNotLoaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyAndQrScreensLoadTheirPageOrImage() {
        PrivacyPolicyActivity policy = opensWithTitleAndUp(PrivacyPolicyActivity.class, R.string.PrivacyPolicy);
        assertEquals("https://www.vendor.example/Contact", shadowOf(policy.webView).getLastLoadedUrl());

        ImageView[] images = {
                opensWithTitleAndUp(QrCodeActivity.class, R.string.Process1).qrImageView,
                opensWithTitleAndUp(QrCodeSecondActivity.class, R.string.QRCode).qrImageView};
        for (ImageView image : images) {
            // Glide keeps its request under this view tag, so a non-null tag shows that an image
            // load was started on the view, without waiting for it to finish.
            assertNotNull(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        }
    }

    @Test
    public void theScreensKnownOnlyByNameOpenWithTheirTitle() {
        // These screens are checked only for their title and for Up; nothing else on them is
        // asserted.
        opensWithTitleAndUp(SignatureCustomerActivity.class, R.string.Signature);
        opensWithTitleAndUp(UpdateCustomerActivity.class, R.string.UpdateCustomer);
        opensWithTitleAndUp(MultipleLockUnlockList.class, R.string.MultipleLockUnlock);
        opensWithTitleAndUp(TopUpHistoryActivity.class, R.string.TopUpHistory);
        opensWithTitleAndUp(HelpActivity.class, R.string.Help);
        opensWithTitleAndUp(RetailerPaymentQrCodeActivity.class, R.string.PaymentQrCode);
    }
}
