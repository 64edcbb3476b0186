/*
 * Static helpers used across the app: UI locking and toasts that run through the current activity
 * kept by MyApp, a first-run flag in its own preferences file, a network check, an HTML-tag
 * stripper, a locale-aware numeric test, and a pair that turns a Serializable object into Base64
 * text and back.
 */
package com.renvora.travianfarmsearch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;
import android.widget.Toast;

import com.renvora.travianfarmsearch.SearchFormActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;

public class Utils {

    public static void lockUI(final boolean flag) {
        Log.v("DEBUG", "Utils$lockUI " +  flag);
        // The UI changes are posted to the main thread of the current activity, so this can be
        // called from background threads; with no activity registered nothing happens.
        try {
            if(MyApp.hasActivity()) {
                MyApp.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the shared loading flag, the activity's indeterminate progress
                        // indicator and the search form's lock together, so all three stay in
                        // step.
                        MyApp.setLoading(flag);
                        MyApp.getCurrentActivity().setProgressBarIndeterminateVisibility(flag);
                        SearchFormActivity.lockUI(flag);
                    }
                });
            }
        }
        catch(Exception e) {
            Log.e("DEBUG", "Utils$lockUI ERROR" + e.getMessage());
        }
    }

    public static String removeHtmlTags(String content) {
        // Deletes every run from a '<' to the next '>', e.g. "a<b>c</b>" becomes "ac"; a '<' with
        // no closing '>' is kept.
        return content.replaceAll("\\<[^>]*>","");
    }

    public static void toast(String msg) {
        Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int msg) {
        // msg is a string resource id, resolved through the application context.
        toast(MyApp.getContext().getResources().getString(msg));
    }

    public static void toastFromService(final String message) {
        try {
            // Posting through the current activity lets services show toasts on the main thread;
            // if no activity is set the call fails and the message is not shown.
            MyApp.getCurrentActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(MyApp.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch(Exception e) { }
    }

    public static boolean isFirstTimeRun() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("firstTimeRun", Context.MODE_PRIVATE);
        // Kept in a separate preferences file; stays true until setFirstTimeRun(false) is called.
        return pref.getBoolean("my_first_time", true);
    }

    public static void setFirstTimeRun(Boolean value) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("firstTimeRun", Context.MODE_PRIVATE);
        pref.edit().putBoolean("my_first_time", value).apply();
    }

    public static boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager)MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // True when the system reports an active network; false if there is none or the
            // service lookup fails.
            result = connMgr.getActiveNetworkInfo() != null;
        }
        catch (NullPointerException e) {
        }

        return result;
    }

    public static boolean isNumeric(String s) {
        try
        {
            // parse reads only a leading number in the default locale, so "12abc" gives true and
            // "abc" gives false.
            NumberFormat.getInstance().parse(s);
            return true;
        }
        catch (ParseException x)
        {
            return false; // parsing failed
        }
    }

    public static String objectToString(Serializable object) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(object);
            // Java serialization first, then Base64, so the bytes can be kept as text; an I/O
            // error yields null.
            byte[] bytes = bo.toByteArray();

            bo.close();

            ByteArrayOutputStream bo64 = new ByteArrayOutputStream();
            // Base64.DEFAULT wraps lines; stringToObject decodes with the same flag.
            Base64OutputStream os64 = new Base64OutputStream(bo64, Base64.DEFAULT);
            os64.write(bytes);
            os64.close();

            bo64.close();

            return new String(bo64.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object stringToObject(String string) {
        try {
            // Reverses objectToString by decoding Base64 and deserializing; any failure, such as
            // bad text or an unknown class, yields null.
            Base64InputStream bi64 = new Base64InputStream(
                    new ByteArrayInputStream(string.getBytes()), Base64.DEFAULT);
            ObjectInputStream si = new ObjectInputStream(bi64);
            return si.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
