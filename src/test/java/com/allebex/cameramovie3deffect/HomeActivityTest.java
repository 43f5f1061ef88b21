/*
 * Checks HomeActivity's three buttons and its two picture paths with no ad service reachable. The
 * camera path goes through NormalActivity and the import path through the image chooser, and both
 * end in EditActivity showing the stored picture. Pictures are real MediaStore entries in
 * Robolectric's content resolver, filled with the bytes of the app's temp_ad_icon.png so that
 * Glide has an image to decode.
 */
package com.allebex.cameramovie3deffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void noAdService() {
        // Clearing adservice.url leaves the app with no service address, so every ad fetch fails
        // and the tests see only the plain home screen.
        System.clearProperty("adservice.url");
    }

    @Test
    public void opensWithThreeButtonsAndHiddenAdStripWhenNoAdServiceAnswers() throws Exception {
        HomeActivity home = AppRun.openHome();
        assertEquals("Camera", buttonWord(home, R.id.ll_camera));
        assertEquals("Import", buttonWord(home, R.id.ll_import));
        assertEquals("Top Trending", buttonWord(home, R.id.toptrending));
        assertEquals(View.GONE, home.findViewById(R.id.horizontalScrollForAds).getVisibility());
    }

    @Test
    public void cameraPictureOpensInEditActivityAndCancelGoesHome() throws Exception {
        HomeActivity home = AppRun.openHome();
        home.findViewById(R.id.ll_camera).performClick();
        Intent cameraScreen = shadowOf(home).getNextStartedActivity();
        // The camera button only starts NormalActivity. The capture request comes from that
        // activity, which is built next with the same intent.
        assertEquals(NormalActivity.class.getName(), cameraScreen.getComponent().getClassName());

        NormalActivity camera = Robolectric.buildActivity(NormalActivity.class, cameraScreen).setup().get();
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri picture = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written before the result is delivered, as the camera app writes it
        // before returning.
        storePicture(picture);
        // Robolectric hands the result to NormalActivity.onActivityResult with request code 12,
        // taken from the matching capture request.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertShowsPicture(shadowOf(camera).getNextStartedActivity(), picture);
        assertTrue(camera.isFinishing());

        NormalActivity cancelled = Robolectric.buildActivity(NormalActivity.class, cameraScreen).setup().get();
        capture = shadowOf(cancelled).getNextStartedActivityForResult();
        // Leaves nothing earlier in the started list, so the assertNull below tests only what the
        // cancelled result starts.
        shadowOf(cancelled).clearNextStartedActivities();
        shadowOf(cancelled).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void importedImageOpensInEditActivity() throws Exception {
        HomeActivity home = AppRun.openHome();
        IntentForResult chooser = clickImport(home);
        // 11 is the import request code, distinct from the camera's 12.
        assertEquals(11, chooser.requestCode);
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        storePicture(picked);
        // The picked image comes back as the result intent's data, as a gallery would return it.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertShowsPicture(shadowOf(home).getNextStartedActivity(), picked);
    }

    @Test
    public void importWithoutDataToastsAndCancelDoesNothing() throws Exception {
        HomeActivity home = AppRun.openHome();
        shadowOf(home).receiveResult(clickImport(home).intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Robolectric resets toasts between tests, so null here means the cancel made none.
        assertNull(ShadowToast.getTextOfLatestToast());

        // RESULT_OK without any data intent is treated as a failed load.
        shadowOf(home).receiveResult(clickImport(home).intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Load Image Error", ShadowToast.getTextOfLatestToast());
    }

    private static String buttonWord(HomeActivity home, int id) {
        // The word is the first child of each button's LinearLayout.
        return ((TextView) ((LinearLayout) home.findViewById(id)).getChildAt(0)).getText().toString();
    }

    private static IntentForResult clickImport(HomeActivity home) {
        home.findViewById(R.id.ll_import).performClick();
        IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        // Clears the chooser from the started list so that a later getNextStartedActivity sees
        // only what the result starts.
        shadowOf(home).clearNextStartedActivities();
        return chooser;
    }

    /** This writes a picture under the Uri, as the device's camera app or gallery would. */
    private static void storePicture(Uri picture) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(picture)) {
            // The path is relative to the project folder, and the bytes are the app's own
            // placeholder icon.
            out.write(Files.readAllBytes(Paths.get("src/main/res/drawable/temp_ad_icon.png")));
        }
    }

    /** EditActivity, started with the given intent, shows the picture stored under the Uri. */
    private static void assertShowsPicture(Intent edit, Uri picture) throws Exception {
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The extra carries the Uri's string form, which must match exactly.
        assertEquals(picture.toString(), edit.getStringExtra("STRING_I_NEED"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ViewGroup content = (ViewGroup) editor.findViewById(android.R.id.content);
        // setContentView made the ImageView the content view's only child.
        ImageView shown = (ImageView) content.getChildAt(0);
        // Glide decodes the picture off the main thread, so the picture counts as shown once the
        // view has any drawable.
        AppRun.idleUntil(() -> shown.getDrawable() != null);
    }
}
