/*
 * Lets the account holder pick an advertisement picture from the camera or gallery, give it a
 * title and send it in two network steps. uploadAdvertisementImage posts the image as multipart
 * data and uses UploadAdvertisementCallback; sendAdvertisement posts the title and uses
 * SendAdvertisementCallback. openImagePicker branches on pickerChoice to start the camera under
 * request code 11 or the gallery under 12. imagePath is the shared state: createImageFile sets it
 * before a capture, onActivityResult keeps, clears or replaces it, and Submit reads it. Permission
 * results under request code 10 open the picker once all three permissions are held.
 */
package com.dorrilio.lockerkeygen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import core.shared.app.callback.ImagePickerClickListener;
import core.shared.app.callback.SendAdvertisementCallback;
import core.shared.app.callback.UploadAdvertisementCallback;
import com.dorrilio.lockerkeygen.api.CommonPost;
import app.util.AppHelper;
import app.util.PreferenceHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import java.io.File;
import java.io.IOException;

public class AdvertisementActivity extends AppCompatActivity {
    public TextInputEditText _Title;
    public ImageView image;
    public FloatingActionButton _Upload;
    public Button _Submit;
    public LinearLayout progressLayout;
    public TextView _Message;
    public ActionBar actionBar;
    public String accountID = "";
    public AppHelper activityHelper;
    /**
     * Target of the current camera capture; it is saved across recreation under CaptureFile, so
     * the result for request code 11 can still find it.
     */
    public File file = null;
    /**
     * Path of the picture Submit will upload; a cancelled capture clears it and a gallery pick
     * replaces it.
     */
    public String imagePath;
    /**
     * Row positions 0, 1 and 2 match the values of TAKE_PHOTO_CHOICE, GALLERY_CHOICE and
     * CANCEL_CHOICE.
     */
    public CharSequence[] items = null;

    public static final int NO_CHOICE = 0, TAKE_PHOTO_CHOICE = 0, GALLERY_CHOICE = 1, CANCEL_CHOICE = 2;
    /**
     * Read by openImagePicker to choose the camera, gallery or cancel branch; any value outside
     * the three constants just returns.
     */
    public int pickerChoice;

    /**
     * Dismissed by openImagePicker on the cancel choice, so it must be set before that branch
     * runs.
     */
    public DialogInterface dialog_select;

    /**
     * All three must be granted before openImagePicker runs after a request-code-10 permission
     * result.
     */
    public final String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        // Screenshots and non-secure displays are blocked for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(getString(R.string.SendAdvertisement));

        _Title = findViewById(R.id.Title);
        image = findViewById(R.id.image);
        _Upload = findViewById(R.id.Upload);
        _Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        _Message = findViewById(R.id.Message);
        activityHelper = new AppHelper();

        // Read once here; it names the capture file and is sent with the advertisement title,
        // while the upload reads the preference again for itself.
        accountID = PreferenceHelper.getString("AccountID", getApplicationContext());

        // A capture that was under way when the screen was recreated still arrives into its file.
        if (savedInstanceState != null && savedInstanceState.getString("CaptureFile") != null)
            file = new File(savedInstanceState.getString("CaptureFile"));

        items = new CharSequence[]{"Take Photo", "Choose from Gallery", "Cancel"};

        _Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePickerDialog();
            }
        });

        _Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in order: first a non-blank title, then a chosen image path. A
                    // path whose file no longer exists falls through with neither a toast nor an
                    // upload.
                    if (_Title.getText().toString().trim().isEmpty())
                        Toast.makeText(AdvertisementActivity.this, getString(R.string.PleaseEnterTitle), Toast.LENGTH_SHORT).show();
                    else if (imagePath != null) {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            Log.e("PATH", file.getAbsolutePath());
                            // The helper's timestamp becomes the request id for the upload call.
                            long request_id = activityHelper.getTimestamp();
                            uploadAdvertisementImage(AdvertisementActivity.this, file, request_id);
                        }
                    } else
                        Toast.makeText(AdvertisementActivity.this, getString(R.string.PleaseChooseImageFile), Toast.LENGTH_SHORT).show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == 10) {
            boolean permission = true;
            for(String perm : this.permissions){
                // Grant state is re-read for each of this class's three permissions instead of
                // taken from grantResults; a single denial, say the camera, makes the fold false
                // and shows the toast.
                permission = permission && ContextCompat.checkSelfPermission(this,perm) == PackageManager.PERMISSION_GRANTED;
            }
            if(!permission) {
                Toast.makeText(getApplicationContext(),getString(R.string.StorageAndCameraPermissionRequired),Toast.LENGTH_LONG).show();
            }
            else {
                openImagePicker();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    // Uploading Image
    public static void uploadAdvertisementImage(AdvertisementActivity activity, File img, long request_id) {
        try {
            activity._Message.setText(activity.getString(R.string.PleaseWaitUploadingImage));
            activity.progressLayout.setVisibility(View.VISIBLE);
            activity._Submit.setVisibility(View.GONE);

            Log.e("PATH", activity.imagePath);
            Log.e("PATH", img.getName());

            String AccountID = PreferenceHelper.getString("AccountID",activity.getApplicationContext());

            // The image goes into a part named retailer_ad under the file's own name. It sits
            // beside two plain parts: an empty one and the account id read from preferences at
            // upload time.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), img);
            MultipartBody.Part body = MultipartBody.Part.createFormData("retailer_ad", img.getName(), requestFile);

            RequestBody descBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
            RequestBody descBody2 = RequestBody.create(MediaType.parse("multipart/form-data"), AccountID);

            Call<CommonPost> rpcall;
            // The request id is sent as a string, and the upload's result goes to
            // UploadAdvertisementCallback along with this activity.
            rpcall = RetrofitClient.getApiService().update_retailer_ad(body, descBody, descBody2, String.valueOf(request_id));

            rpcall.enqueue(new UploadAdvertisementCallback(activity));

        } catch (Exception e) {
            // A failure before the call is queued hides the progress layout and brings the Submit
            // button back.
            activity.progressLayout.setVisibility(View.GONE);
            activity._Submit.setVisibility(View.VISIBLE);
            Toast.makeText(activity,activity.getString(R.string.Something_Went_Wrong),Toast.LENGTH_LONG).show();
        }
    }

    public static void sendAdvertisement(AdvertisementActivity activity, long request_id) {
        try {
            // Only the message text changes here; the progress layout and hidden Submit button
            // stay as they are, and only a failure while building or queueing restores them.
            activity._Message.setText(activity.getString(R.string.PleaseWaitSendingAdvertisement));

            Call<CommonPost> rpcall;
            // Sends the account id read in onCreate and the current title text, untrimmed, with
            // the request id as a string.
            rpcall = RetrofitClient.getApiService().send_fcm_retailer_to_customer("",
                    activity.accountID,
                    activity._Title.getText().toString(),
                    String.valueOf(request_id));

            rpcall.enqueue(new SendAdvertisementCallback(activity));
        }
        catch (Exception e) {
            activity.progressLayout.setVisibility(View.GONE);
            activity._Submit.setVisibility(View.VISIBLE);
            Toast.makeText(activity,activity.getString(R.string.Something_Went_Wrong),Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    public final void openImagePicker() {
        Intent intent = null;

        // A capture writes into a fresh file exposed through the FileProvider authority, so the
        // camera app gets a content Uri instead of a file path. If creating the file or the Uri
        // throws, the gallery picker opens under request code 12 instead.
        if(pickerChoice == TAKE_PHOTO_CHOICE) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                file = createImageFile();

                Uri uri = FileProvider.getUriForFile(this,"com.dorrilio.lockerkeygen.util.GenericProvider",file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent,11);
                return;
            }
            catch (Exception ex) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.TakePhotoNotAvailable),Toast.LENGTH_LONG).show();
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        }
        else if(pickerChoice == GALLERY_CHOICE)
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        else {
            // Any other choice returns without starting anything.
            if(pickerChoice == CANCEL_CHOICE) dialog_select.dismiss();
            return;
        }

        startActivityForResult(intent,12);
    }

    private void showImagePickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AdvertisementActivity.this);

        builder.setTitle("Choose Advertise Picture");
        // The listener is given this activity and handles the row the user taps.
        builder.setItems(items,new ImagePickerClickListener(this));

        builder.show();
    }

    public final File createImageFile() throws IOException {

        File storageDir;
        File imageFile;

        // From API level R upward the file goes in the public Pictures directory; below that it
        // goes in the app's external cache directory.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                                        + File.separator);
            // The name depends only on the account id, so id A12 always gives A12.jpg, and each
            // capture replaces the previous one.
            imageFile = new File(storageDir,accountID + ".jpg");
        }
        else {
            storageDir = new File(getExternalCacheDir() + File.separator);
            imageFile = new File(storageDir,accountID + ".jpg");
        }

        try {
            // An old file is deleted and an empty one created in its place; a failed delete is
            // only logged, and createNewFile then returns false and leaves the existing file.
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageFile.createNewFile();

        // imagePath points at the file before the camera has written anything; onActivityResult
        // clears it if the capture does not succeed.
        imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the capture target's path is saved here.
        if (file != null) outState.putString("CaptureFile", file.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // The path is taken from file, which may have been restored from saved state after
                // recreation.
                imagePath = file.getAbsolutePath();
                // Glide skips both caches because every capture for an account reuses the same
                // path, and a copy cached under that path would show the old picture.
                Glide.with(this).load(file.getAbsolutePath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(image);
            } else {
                // The file was emptied for the camera, so no image is left to send.
                imagePath = null;
            }
        }

        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                Uri uri = data.getData();
                // The gallery Uri is turned into a file path through the MediaStore DATA column,
                // since Submit and the upload work from a File.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                if(uri != null) {
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

                    // A null Uri or cursor, no row or no DATA column leaves imagePath at its
                    // previous value.
                    if(cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            imagePath = cursor.getString(columnIndex);
                            // The file is decoded into a Bitmap here and Glide is given that
                            // bitmap, with caching off as for camera captures.
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            Glide.with(this).load(bitmap)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(image);
                        }
                        // The cursor is closed whether or not a row was found.
                        cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow closes the screen without sending anything.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
