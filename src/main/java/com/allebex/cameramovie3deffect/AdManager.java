/*
 * Fetches lists of advertised apps over HTTP and turns them into AdItems. The build methods make
 * the JSON request parameter, httpGet fetches a body, and the parse methods read that body.
 * Parsing also leaves the answer's responseCode, and for top trending its message, in static
 * fields that hold only the latest answer and are shared by every caller. The loaded and pending
 * flags live in a private SharedPreferences file named after TAG, so every AdManager on the same
 * app sees the same values.
 */
package com.allebex.cameramovie3deffect;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * This talks to the ad service: it builds the request parameters, fetches and parses the
 * answers, and keeps the loading flags of the ad lists in SharedPreferences.
 */
public class AdManager {
    private static final String TAG = "AdManager";

    /** The responseCode of the last parsed answer; "0" means the service had nothing to list. */
    public static String responseCode;
    /** The message of the last parsed top-trending answer. */
    public static String topTrendingMessage;

    private SharedPreferences preferences;

    public AdManager(Context context) {
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after a set already sees the new value.
        preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public boolean isTopTrendingLoaded() {
        return preferences.getBoolean("topTrendingLoaded", false);
    }

    public void setTopTrendingLoaded(boolean loaded) {
        preferences.edit().putBoolean("topTrendingLoaded", loaded).apply();
    }

    public boolean isTopTrendingPending() {
        return preferences.getBoolean("topTrendingPending", false);
    }

    public void setTopTrendingPending(boolean pending) {
        preferences.edit().putBoolean("topTrendingPending", pending).apply();
    }

    public boolean isExitAdsLoaded() {
        return preferences.getBoolean("exitAdsLoaded", false);
    }

    public void setExitAdsLoaded(boolean loaded) {
        preferences.edit().putBoolean("exitAdsLoaded", loaded).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so that case also counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String buildEnterParam(String packageName) {
        // JSONObject.quote adds the quotes and escapes the name, so com.example.app gives
        // {"package_name":"com.example.app"}.
        return "{\"package_name\":" + JSONObject.quote(packageName) + "}";
    }

    public static String buildExitParam(String packageName) {
        // The exit list is asked for with exactly the same parameter as the enter list.
        return buildEnterParam(packageName);
    }

    public static String buildTopTrendingParam(String type) {
        // Top trending sends a type instead of a package name: type x gives {"type":"x"}.
        return "{\"type\":" + JSONObject.quote(type) + "}";
    }

    public static String httpGet(String url) throws IOException {
        // getInputStream throws an IOException for error statuses such as 404 or 500, so only a
        // successful answer reaches the parser.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline back, so a non-empty body always ends in one: an answer
                // of abc comes back as "abc\n", and \r\n line ends become \n.
                body.append(line).append('\n');
            }
            return body.toString();
        } finally {
            // The connection is released in every case, a failed read included.
            connection.disconnect();
        }
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static ArrayList<AdItem> parseEnterAds(String response) {
        // Enter and exit answers share one shape, and neither of them updates topTrendingMessage.
        return parseAds(response, false);
    }

    public static ArrayList<AdItem> parseExitAds(String response) {
        return parseAds(response, false);
    }

    public static ArrayList<AdItem> parseTopTrendingAds(String response) {
        return parseAds(response, true);
    }

    /**
     * This reads {"responseCode":..,"message":..,"data":[{"app_name":..,"package_id":..,
     * "icon_url":..,"rating_url":..}, ...]}. It answers null when the answer can't be read that
     * way, a missing data list included.
     */
    private static ArrayList<AdItem> parseAds(String response, boolean topTrending) {
        try {
            // Text that is not a JSON object throws here, for example Service busy or a blank
            // body, and responseCode then keeps whatever the previous answer set.
            JSONObject answer = new JSONObject(response);
            // responseCode and the message are stored before data is read, so
            // {"responseCode":"0","message":"None"} updates them and still returns null.
            responseCode = answer.getString("responseCode");
            if (topTrending) {
                topTrendingMessage = answer.optString("message");
            }
            JSONArray data = answer.getJSONArray("data");
            ArrayList<AdItem> ads = new ArrayList<AdItem>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject app = data.getJSONObject(i);
                // Every entry needs all four keys, and one missing key makes the whole result
                // null, not just that entry.
                ads.add(new AdItem(app.getString("app_name"), app.getString("package_id"),
                        app.getString("icon_url"), app.getString("rating_url")));
            }
            return ads;
        } catch (JSONException e) {
            log("Unreadable answer: " + e.getMessage());
            return null;
        }
    }
}
