/*
 * Drives HomeActivity's three ad features in Robolectric. Each test starts with AdService serving
 * its catalogue on a free local port, opens the home screen through AppRun, and checks what the
 * strip or a dialog shows and which market page a tap opens. Some tests swap the service for one
 * fixed answer, or clear the adservice.url property so that no service is reachable. Dialogs are
 * found through ShadowDialog.getLatestDialog, so each check reads the dialog opened last.
 */
package com.allebex.cameramovie3deffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The enter-ad strip, the exit dialog and the top-trending dialog, against the ad service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private HttpServer service;

    @Before
    public void startAdService() throws Exception {
        // AppRun points the adservice.url property, which StringCipher.decrypt returns, at the new
        // service.
        service = AppRun.startAdService();
    }

    @After
    public void stopAdService() {
        // A delay of 0 closes the service at once. A test that replaced it stops only the
        // replacement here.
        service.stop(0);
    }

    @Test
    public void enterAdStripShowsEachOtherAppAndOpensItsMarketPage() throws Exception {
        HomeActivity home = AppRun.openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.horizontalScrollForAds).getVisibility());
        LinearLayout strip = (LinearLayout) home.findViewById(R.id.llEnterAds);
        // Three apps, one fewer than the four of the top-trending list, because the service skips
        // the entry whose package id is the one asked about.
        assertEquals(3, strip.getChildCount());
        assertEquals("Selfie Stickers", text(strip.getChildAt(1), R.id.tvAppName));
        ImageView icon = (ImageView) strip.getChildAt(1).findViewById(R.id.ivIcon);
        // Glide loads the icon in the background, so the test runs the main looper until the
        // icon's drawable becomes a TransitionDrawable before it counts animations.
        AppRun.idleUntil(() -> icon.getDrawable() instanceof TransitionDrawable);
        assertEquals(1, shadowOf(icon).getAnimations().size());

        strip.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.selfiestickers", shadowOf(home).getNextStartedActivity().getDataString());
        // From here on, Robolectric resolves started intents and throws when nothing handles them,
        // as on a device without the store app, so the same tap now gives a toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        strip.getChildAt(1).performClick();
        assertEquals("you don't have Google play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterAdStripStaysHiddenWithoutAds() throws Exception {
        // Three answers with no list: responseCode 0 without data, plain text and a blank body.
        // Each one makes AdManager.parseAds return null, and each must leave the strip hidden.
        String[] answers = {"{\"responseCode\":\"0\",\"message\":\"None\"}", "Service busy", " \n"};
        for (String answer : answers) {
            service.stop(0);
            // The new home screen reads adservice.url again, so it asks the replaced service.
            service = AppRun.serve(answer);
            assertStripHidden(AppRun.openHome());
        }
        // With the property cleared, there is no service address at all.
        System.clearProperty("adservice.url");
        assertStripHidden(AppRun.openHome());
    }

    @Test
    public void exitDialogListsExitAdsAndItsButtonsWork() throws Exception {
        HomeActivity home = AppRun.openHome();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to Exit!!!", text(dialog.getWindow().getDecorView(), R.id.tvHeading));
        ListView list = (ListView) dialog.findViewById(R.id.lvExitAds);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Video Maker", text(list.getAdapter().getView(2, null, list), R.id.tvAppName));
        // The arguments are no view, position 2 and id 0, so the click goes to the list's
        // item-click listener as a tap on the third row would.
        list.performItemClick(null, 2, 0);
        assertEquals("market://details?id=com.example.videomaker", shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.tvRateUs).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.tvNoLater).performClick();
        assertFalse(dialog.isShowing());

        home.onBackPressed();
        // A second back press opens a new dialog, which getLatestDialog then returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitDialogHasNoListWhenExitAdsNeverLoaded() throws Exception {
        System.clearProperty("adservice.url");
        HomeActivity home = AppRun.openHome();
        home.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lvExitAds).getVisibility());
    }

    @Test
    public void topTrendingDialogListsAppsOnceLoaded() throws Exception {
        HomeActivity home = AppRun.openHome();
        home.findViewById(R.id.toptrending).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lvTopTrendingAppAds);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.photoframes", shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.tvBack).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topTrendingButtonShowsSpinnerWhileFetching() throws Exception {
        // The fetches wait in this executor until the test runs them, so a tap finds them running.
        PausedExecutorService background = new PausedExecutorService();
        // Every AsyncTask now runs on this executor, and only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The activity is built directly because openHome would wait for fetches that can't finish
        // before runAll.
        HomeActivity running = Robolectric.buildActivity(HomeActivity.class).setup().get();
        running.findViewById(R.id.toptrending).performClick();
        assertSpinnerThenTopTrendingList(background);

        // Offline at start, online at the tap: the tap starts the fetch, and the dialog opens on its answer again.
        ConnectivityManager manager = connectivity();
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The active network is removed only while the home screen opens, and restored before the
        // tap.
        shadowOf(manager).setActiveNetworkInfo(null);
        HomeActivity pending = AppRun.openHome();
        shadowOf(manager).setActiveNetworkInfo(network);
        pending.findViewById(R.id.toptrending).performClick();
        assertSpinnerThenTopTrendingList(background);
    }

    @Test
    public void topTrendingDialogShowsMessageInPlaceOfList() throws Exception {
        service.stop(0);
        // responseCode 0 with no data, so the dialog must show the service's message instead of a
        // list.
        service = AppRun.serve("{\"responseCode\":\"0\",\"message\":\"Nothing trends today\"}");
        assertTopTrendingMessage(AppRun.openHome(), "Nothing trends today");

        ConnectivityManager manager = connectivity();
        // Offline, the dialog shows a fixed connection message instead of one from the service.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertTopTrendingMessage(AppRun.openHome(), "Please Check your Internet Connection and try again.!!");
    }

    /** The tap shows a spinner; once the fetch is answered, it closes and the top-trending list opens. */
    private static void assertSpinnerThenTopTrendingList(PausedExecutorService background) throws Exception {
        Dialog spinner = ShadowDialog.getLatestDialog();
        // A ProgressDialog is showing because the fetch is still queued on the paused executor.
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        // runAll runs the queued fetches. Their results reach the main thread only when its looper
        // idles, hence idleUntil.
        background.runAll();
        AppRun.idleUntil(() -> !spinner.isShowing());
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvTopTrendingAppAds);
        assertEquals(4, list.getAdapter().getCount());
    }

    private static void assertTopTrendingMessage(HomeActivity home, String message) {
        home.findViewById(R.id.toptrending).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.lvTopTrendingAppAds).getVisibility());
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tvSubHeading));
    }

    private static void assertStripHidden(HomeActivity home) {
        assertEquals(View.GONE, home.findViewById(R.id.horizontalScrollForAds).getVisibility());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.llEnterAds)).getChildCount());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static String text(View parent, int id) {
        // Throws when the view is missing or is not a TextView, which fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
