/*
 * Creates an empty MediaStore image entry, asks the camera app to write its picture there, and on
 * a successful result opens EditActivity with that entry's Uri. pictureUri carries the Uri from
 * onCreate to onActivityResult.
 */
package com.allebex.cameramovie3deffect;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * The camera screen: it asks the device's camera app for a picture, written to a new MediaStore
 * image, and hands that picture on to EditActivity as the import path does.
 */
public class NormalActivity extends AppCompatActivity {
    Uri pictureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to store the full picture under this Uri, so the
        // result intent's data isn't needed.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        try {
            // Request code 12 is the one onActivityResult checks. If no app handles the capture
            // intent, the screen shows a toast and closes.
            startActivityForResult(captureIntent, 12);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "you don't have a camera app installed", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 12) && (resultCode == RESULT_OK)) {
            Intent editIntent = new Intent(this, EditActivity.class);
            // The concatenation turns the Uri into its string form, which EditActivity parses back
            // with Uri.parse.
            editIntent.putExtra("STRING_I_NEED", "" + pictureUri);
            startActivity(editIntent);
        }
        // A cancelled capture, like a finished one, goes back to the home screen.
        finish();
    }
}
