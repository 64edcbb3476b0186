/*
 * Reads and writes small app settings in the default shared preferences under fixed keys: the
 * chosen server and country, the API base URL, and a pair of x and y integers. The whole Server
 * object is stored as a JSON string via Gson.
 */
package com.renvora.travianfarmsearch.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.renvora.greendao.Server;

public class Prefs {
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    }

    public static void setServerId(String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("server-id", value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * value must not be null, since putLong unboxes it to a long.
     */
    public static void setCountryId(Long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong("country-id", value);
        editor.apply();
    }

    public static Long getCountryId() {
        // Returns 0 when no country was saved, just as getServerId returns "0".
        return getPrefs().getLong("country-id", 0);
    }

    public static String getServerId() {
        return getPrefs().getString("server-id", "0");
    }

    public static void setServer(Server value) {
        String serverString = new Gson().toJson(value);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("server", serverString);
        editor.apply();
    }

    public static Server getServer() {
        String serverString = getPrefs().getString("server", null);
        // With nothing saved the string is null and Gson returns null, so callers get null rather
        // than a default Server.
        return new Gson().fromJson(serverString, Server.class);
    }

    /**
     * Base URL of the web service that the download services call.
     */
    public static String getApiUrl() {
        // The default applies until the api-url key holds a value.
        return getPrefs().getString("api-url", "https://api.example/index.php/api");
    }

    public static void setX(int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("x", value);
        editor.apply();
    }

    public static int getX() {
        return getPrefs().getInt("x", 0);
    }

    public static void setY(int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("y", value);
        editor.apply();
    }

    public static int getY() {
        return getPrefs().getInt("y", 0);
    }
}
