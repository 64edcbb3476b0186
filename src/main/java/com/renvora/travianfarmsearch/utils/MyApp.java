/*
 * Keeps one process-wide application object reachable through static accessors, and opens the
 * greenDAO database and session once at startup so the DAO getters can hand out DAOs. It also
 * holds two pieces of shared UI state, a loading flag and the activity currently in front. Other
 * code reads and writes them through the static wrappers, which return false or null, or do
 * nothing, when no instance exists yet.
 */
package com.renvora.travianfarmsearch.utils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.renvora.greendao.CountryDao;
import com.renvora.greendao.DaoMaster;
import com.renvora.greendao.DaoSession;
import com.renvora.greendao.ServerDao;

public class MyApp extends MultiDexApplication {
    private boolean loading = false;
    private Activity mCurrentActivity = null;
    /**
     * Set in onCreate; every static accessor reads it, so they work only after the application has
     * been created.
     */
    private static MyApp instance;

    private DaoSession daoSession;
    private SQLiteDatabase db;

    public static MyApp getInstance() {
        return instance;
    }

    public static SQLiteDatabase getDatabase() {
        return getInstance().db;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public static boolean isLoading() {
        Log.v("DEBUG", "MyApp$isLoading " + getInstance().isLoading(true));
        MyApp myApp = getInstance();
        return myApp != null && myApp.isLoading(true);
    }

    public static void setLoading(boolean loading) {
        MyApp myApp = getInstance();
        if(myApp != null)
            myApp.setLoading(loading, true);
    }

    public static Activity getCurrentActivity() {
        MyApp myApp = getInstance();
        Activity activity = null;
        if(myApp != null)
            activity = myApp.getCurrentActivity(true);
        // A null result is logged as an error but still returned, so callers such as hasActivity
        // must handle null.
        if(activity == null)
            Log.e("DEBUG", "MyApp::getCurrentActivity myActivity is null");
        return activity;
    }

    public static void setCurrentActivity(Activity activity) {
        MyApp myApp = getInstance();
        if(myApp != null)
            myApp.setCurrentActivity(activity, true);
    }

    public static boolean hasActivity() {
        return getCurrentActivity() != null;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so the static accessors already resolve during the rest
        // of startup.
        instance = this;
        super.onCreate();
        DaoMaster.DevOpenHelper myhelper = new DaoMaster.DevOpenHelper(this, "notes-db", null);
        // Opens the named database file on the calling thread, creating it if needed.
        db = myhelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static CountryDao getCountryDao() {
        return getInstance().daoSession.getCountryDao();
    }

    public static ServerDao getServerDao() {
        return getInstance().daoSession.getServerDao();
    }

    /**
     * The check argument is ignored; it only separates these instance accessors from the static
     * ones of the same name.
     */
    public boolean isLoading(boolean check) {
        return loading;
    }

    public void setLoading(boolean loading, boolean check) {
        this.loading = loading;
    }

    public Activity getCurrentActivity(boolean check) {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity, boolean check) {
        this.mCurrentActivity = mCurrentActivity;
    }
}
