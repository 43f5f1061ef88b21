/*
 * Opens the home screen against a running local AdService and prints its button words and the
 * names in the ad strip, as a visible check of the app's start. The server started here is never
 * stopped in this method.
 */
package com.allebex.cameramovie3deffect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: HomeActivity opened in its host, Robolectric, with the ad service stand-in
 * running, printing what the home screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void openHomeScreen() throws Exception {
        AppRun.startAdService();
        HomeActivity home = AppRun.openHome();
        StringBuilder screen = new StringBuilder("Home screen\n  Buttons:");
        for (int id : new int[] {R.id.ll_camera, R.id.ll_import, R.id.toptrending}) {
            screen.append(" [").append(((TextView) ((LinearLayout) home.findViewById(id)).getChildAt(0)).getText()).append(']');
        }
        LinearLayout strip = (LinearLayout) home.findViewById(R.id.llEnterAds);
        screen.append("\n  Ad strip: ");
        // A hidden strip prints hidden, and the loop then prints any names left in it, none when
        // the service gave no list.
        if (home.findViewById(R.id.horizontalScrollForAds).getVisibility() != View.VISIBLE) {
            screen.append("hidden");
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Names are joined with ", ", with nothing before the first one.
            screen.append(i == 0 ? "" : ", ").append(((TextView) strip.getChildAt(i).findViewById(R.id.tvAppName)).getText());
        }
        System.out.println(screen);
    }
}
