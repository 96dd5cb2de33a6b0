/*
 * Edits the profile shown by Onedetail and Wallet_act. onCreate picks the starting photo, and
 * onActivityResult swaps it for a camera or gallery picture. saveProfile writes the name, a PNG of
 * the photo and the login number to "MyPref", then restarts Onedetail and closes this screen.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Profile screen: a name and a photo (camera or gallery) next to the number given at login. Save
 * writes "name", "image_new" (Base64 PNG) and "mbl_new" to "MyPref", which Onedetail and
 * Wallet_act show, and reopens Onedetail.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These request codes let onActivityResult tell the camera result from the gallery result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    SharedPreferences prefs;
    CircleImageView profileImage;
    EditText nameInput;
    /**
     * Never null once onCreate ends, because of the ic_user fallback, so saveProfile can compress
     * it without a check.
     */
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Holds both the login number read here ("key_mobile") and the profile values written on
        // save.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        profileImage = findViewById(R.id.img_profile);
        nameInput = findViewById(R.id.et_name);
        ((TextView) findViewById(R.id.tv_mobile)).setText(prefs.getString("key_mobile", ""));
        nameInput.setText(prefs.getString("name", ""));

        // Wallet_act hands over the photo it shows; otherwise the stored one, else the default icon.
        if (Extras.profileBitmap != null) {
            // The shared bitmap is cleared after it is taken, so a later opening falls back to the
            // stored photo.
            photo = Extras.profileBitmap;
            Extras.profileBitmap = null;
        } else {
            try {
                // Bad Base64 throws IllegalArgumentException and is caught; bytes that are not an
                // image make decodeByteArray return null, and the check below then picks the
                // default icon.
                byte[] bytes = Base64.decode(prefs.getString("image_new", ""), Base64.DEFAULT);
                photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (photo == null) {
            photo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_user);
        }
        profileImage.setImageBitmap(photo);

        findViewById(R.id.bt_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture intent has no output file, so the camera returns only a small bitmap
                // in the result extras.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        findViewById(R.id.bt_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any image type can be picked; the result comes back as a content Uri.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void saveProfile() {
        String name = nameInput.getText().toString().trim();
        // An empty or all-space name stops the save with an error on the field, and nothing is
        // written.
        if (TextUtils.isEmpty(name)) {
            nameInput.setError("Please enter name");
            nameInput.requestFocus();
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the 100 quality value has no effect; the whole bitmap is stored as
        // Base64 text.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs.edit()
                .putString("name", name)
                .putString("image_new", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
                .putString("mbl_new", prefs.getString("key_mobile", ""))
                .apply();
        // Onedetail reads the profile only in onCreate: CLEAR_TOP makes a running one start afresh.
        startActivity(new Intent(this, Onedetail.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Closing this screen keeps it from coming back when the user leaves Onedetail.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results leave the current photo as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap picked = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // The camera app returns a small preview bitmap in the "data" extra.
            picked = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            // try-with-resources closes the stream even when decoding fails; a failure is printed,
            // and picked stays null.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picked = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a decoded bitmap replaces the photo, so a failed pick never clears it.
        if (picked != null) {
            photo = picked;
            profileImage.setImageBitmap(photo);
        }
    }
}
