/*
 * Shared helpers for the tests: starting a local HTTP ad service and pointing the app at it
 * through the adservice.url property, and running Robolectric's paused main looper until
 * background work has arrived. The property stays set after a server stops unless a test clears
 * it.
 */
package com.allebex.cameramovie3deffect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import adservice.AdService;

/** Steps shared by the tests and the start run: ad services on this machine, and the main looper. */
final class AppRun {

    /** This starts the ad service stand-in on a free port and points StringCipher's setting at it. */
    static HttpServer startAdService() throws IOException {
        // The catalogue path is relative, so runs must start from the project folder.
        return use(AdService.start(0, new File("stubs/adservice/catalogue.tsv")));
    }

    /** This starts a service that gives every request the same answer, and points the app at it. */
    static HttpServer serve(String answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Any path gets status 200 and the same body, so enter, exit, top-trending and image
            // requests all see it.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return use(server);
    }

    private static HttpServer use(HttpServer server) {
        // The trailing slash lets request paths be appended directly.
        System.setProperty("adservice.url", "http://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** This runs the main looper until the condition holds, for at most about ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round idles the looper and then sleeps 10 ms; a condition already true at the first
        // check does no idling.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** This opens the home screen as the launcher does and waits until its ad requests are answered. */
    static HomeActivity openHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // AsyncTask marks a task FINISHED only after onPostExecute has run on the main thread, and
        // a task never started stays PENDING. So this waits until every started fetch has been
        // handled.
        idleUntil(() -> home.enterAdsTask.getStatus() != AsyncTask.Status.RUNNING
                && home.exitAdsTask.getStatus() != AsyncTask.Status.RUNNING
                && home.topTrendingTask.getStatus() != AsyncTask.Status.RUNNING);
        return home;
    }
}
