/*
 * Robolectric tests of AdvertisementActivity. They cover the form's checks, the picker's camera,
 * gallery and cancel choices with their permission handling, and the two-call submit against the
 * test backend, whose recorded uploads and pushes the asserts read. Each test starts logged in
 * with a freshly set-up activity. pick drives the chooser dialog by list position. galleryReturns
 * fakes the content row a gallery app would return.
 */
package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorrilio.lockerkeygen.activity.AdvertisementActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Sending an advertisement, against the backend stand-in. */
public class AdvertisementTest extends AppTestBase {
    /**
     * Kept so a test can recreate the activity; screen must then be re-read from it.
     */
    private ActivityController<AdvertisementActivity> controller;
    private AdvertisementActivity screen;
    /**
     * Set by the fake cursor's close(), so a test can check that the activity closed the gallery
     * row.
     */
    private boolean galleryRowClosed;

    @Before
    public void open() {
        loggedIn();
        controller = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        screen = controller.get();
    }

    /**
     * Clicks the upload view to open the chooser, then clicks the item at position choice. As used
     * here, 0 opens the camera, 1 the gallery and 2 closes the dialog. The dialog is returned so a
     * caller can check whether it closed.
     */
    private AlertDialog pick(int choice) {
        click(screen._Upload);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, choice, choice);
        return picker;
    }

    private void grant() {
        // Grants every permission the activity lists, so the next camera or gallery choice goes
        // straight to the picker instead of requesting permissions.
        shadowOf(screen.getApplication()).grantPermissions(screen.permissions);
    }

    // What a gallery app returns: a picked image's row, whose DATA column holds the file's path,
    // or no row for a null path.
    private Intent galleryReturns(String path) {
        // The cursor below is registered for this URI, and the returned intent carries the same
        // URI, so the activity's query finds it.
        Uri picked = Uri.parse("content://gallery.app/images/7");
        shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                // A null path models a missing row: moveToFirst reports no row, and getString
                // throws as a cursor with no current row would.
                return path != null;
            }

            @Override
            public int getColumnIndex(String column) {
                // Only the DATA column exists, at index 0; any other name gives -1.
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                if (path == null) throw new CursorIndexOutOfBoundsException(-1, 0);
                return path;
            }

            @Override
            public void close() {
                galleryRowClosed = true;
            }
        });
        return new Intent().setData(picked);
    }

    @Test
    public void anEmptyTitleOrNoImageIsRefused() {
        // With no title the title check fires first. Once a title is set, the missing imagePath
        // makes the image check fire.
        click(screen._Submit);
        assertEquals(screen.getString(R.string.PleaseEnterTitle), ShadowToast.getTextOfLatestToast());
        screen._Title.setText("Diwali offer");
        click(screen._Submit);
        assertEquals(screen.getString(R.string.PleaseChooseImageFile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWritesThroughTheFileProviderGalleryGivesItsPathAndCancelCloses() throws Exception {
        pick(0);
        // Without granted permissions the camera choice requests them under code 10. Denying all
        // three answers toasts the requirement.
        screen.onRequestPermissionsResult(10, screen.permissions, new int[]{-1, -1, -1});
        assertEquals(screen.getString(R.string.StorageAndCameraPermissionRequired), ShadowToast.getTextOfLatestToast());

        grant();
        // A device's public Pictures folder lies in its external storage; Robolectric's does not.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Pointing external storage at the Pictures folder's parent puts the capture file where
        // the file provider can map it.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        pictures.mkdirs();
        pick(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dorrilio.lockerkeygen.util.GenericProvider", output.getAuthority());
        // The capture file's name ends in the stored account ID, R1001 from loggedIn.
        assertTrue(output.getPath().endsWith("R1001.jpg"));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // A RESULT_OK capture comes with no data intent, so the path is taken from the activity's
        // file field.
        assertEquals(screen.file.getAbsolutePath(), screen.imagePath);

        // The screen is recreated while the camera app is in front; the capture still arrives.
        pick(0);
        shadowOf(screen).getNextStartedActivityForResult();
        // After recreate, the new activity gets request code 11 directly. imagePath still ending
        // in the capture name shows the pending file survived the recreation.
        controller.recreate();
        screen = controller.get();
        screen.onActivityResult(11, Activity.RESULT_OK, null);
        assertTrue(screen.imagePath.endsWith("R1001.jpg"));

        // Backing out of the camera leaves no image to send.
        pick(0);
        // A RESULT_CANCELED capture must leave no image, so the following submit reports the
        // missing file.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        screen._Title.setText("Diwali offer");
        click(screen._Submit);
        assertEquals(screen.getString(R.string.PleaseChooseImageFile), ShadowToast.getTextOfLatestToast());

        File picked = File.createTempFile("picked", ".jpg");
        pick(1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result carries only a URI. The activity turns it into a path by reading the
        // DATA column through the content resolver.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, galleryReturns(picked.getAbsolutePath()));
        assertEquals(picked.getAbsolutePath(), screen.imagePath);

        // A pick whose row the gallery no longer has leaves the image as it was.
        pick(1);
        gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        galleryRowClosed = false;
        // With no row, imagePath keeps the previous pick, and the cursor must still be closed.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, galleryReturns(null));
        assertEquals(picked.getAbsolutePath(), screen.imagePath);
        assertTrue(galleryRowClosed);

        AlertDialog picker = pick(2);
        // Choice 2 closes the chooser without starting any activity.
        assertFalse(picker.isShowing());
    }

    @Test
    public void submitUploadsTheImageThenSendsTheTitle() throws Exception {
        File image = File.createTempFile("offer", ".jpg");
        // Four bytes, so the backend's recorded size of 4 shows the file's content was sent, not
        // only its name.
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        screen.imagePath = image.getAbsolutePath();
        screen._Title.setText("Diwali offer");
        click(screen._Submit);
        // awaitToast pumps the main looper until the second call's message shows, so both calls
        // have finished before the asserts.
        awaitToast("Advertisement sent to your customers");

        assertEquals(image.getName(), backend.uploads.get(0).getAsJsonObject().get("file").getAsString());
        assertEquals(4, backend.uploads.get(0).getAsJsonObject().get("size").getAsInt());
        assertEquals("Diwali offer", backend.pushes.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(View.VISIBLE, screen._Submit.getVisibility());
        assertEquals(View.GONE, screen.progressLayout.getVisibility());
    }

    @Test
    public void aFailureAtEitherStepGivesTheFormBack() throws Exception {
        File image = File.createTempFile("offer", ".jpg");
        screen.imagePath = image.getAbsolutePath();
        screen._Title.setText("Diwali offer");
        // The upload goes out under the stored account; a second retailer has uploaded nothing.
        JsonObject second = backend.retailers.get(0).getAsJsonObject().deepCopy();
        second.addProperty("AccountID", "R2002");
        backend.retailers.add(second);
        screen.accountID = "R2002";
        click(screen._Submit);
        awaitToast("Upload the image first");
        assertEquals(1, backend.uploads.size());
        assertEquals(0, backend.pushes.size());
        assertEquals(View.VISIBLE, screen._Submit.getVisibility());

        // With the backend stopped, the upload call fails outright and reaches onFailure.
        backend.stop();
        // Clears the last toast, so awaitToast can only match one shown after this click.
        ShadowToast.reset();
        click(screen._Submit);
        awaitToast(screen.getString(R.string.Something_Went_Wrong));
        assertEquals(View.VISIBLE, screen._Submit.getVisibility());
        assertEquals(View.GONE, screen.progressLayout.getVisibility());
    }
}
