/*
 * Background service that refreshes the local country and server tables from the API.
 * onStartCommand either bails out with a toast and unlocks the UI when there is no network, or
 * starts an AsyncTask. The task downloads regions, then servers, and replaces each table in turn
 * through CountryHelper and ServerHelper. Whether or not the download works, the task broadcasts
 * NEW_SERVERLIST_DOWNLOADED and stops the service. The broadcast carries no payload, so receivers
 * must reload from the database.
 */
package com.renvora.travianfarmsearch.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvora.greendao.Country;
import com.renvora.greendao.Server;
import com.renvora.travianfarmsearch.R;
import com.renvora.travianfarmsearch.model.CountryHelper;
import com.renvora.travianfarmsearch.model.ServerHelper;
import com.renvora.travianfarmsearch.utils.MyApp;
import com.renvora.travianfarmsearch.utils.Prefs;
import com.renvora.travianfarmsearch.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerListDownloaderService extends Service {

    /**
     * The action string of the completion broadcast; receivers register for exactly this value.
     */
    public static final String NEW_SERVERLIST_DOWNLOADED = "ServerListDownloaderService::NEW_SERVERLIST_DOWNLOADED";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent only happens on a system restart with nothing left to deliver, so
            // nothing is done here.
            return Service.START_REDELIVER_INTENT;
        }
        else if( !Utils.isNetworkAvailable() ){
            // Without a network the loading flag and UI lock are released here, because no task
            // will run to release them.
            Utils.toastFromService(getResources().getString(R.string.no_connection));
            MyApp.setLoading(false);
            Utils.lockUI(false);
            stopSelf(startId);
        }
        else {
            try {
                // execute() returns at once, and the actual work runs on the AsyncTask background
                // thread.
                new ServerListDownloaderTask().execute();
            }
            catch( Exception e ){
                e.printStackTrace();
            }
        }
        // START_REDELIVER_INTENT on every path, so a service killed before its download ends is
        // restarted with its last intent and downloads again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class ServerListDownloaderTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... unused) {
            Log.v("PATH", "ServerListDownloaderService::doInBackground 1");
            boolean res = false;
            try {

                Gson gson = new Gson();

                // download regions
                //      - serialize to jsonobject
                JSONObject jsonObject;

                Log.v("PATH", "ServerListDownloaderService::doInBackground 2");

                // The regions endpoint must return an object with a "result" array. Any failure,
                // including a download that returned nothing, falls through to the catch below.
                jsonObject = new JSONObject(retrieveJsonString(Prefs.getApiUrl() + "/regions"));
                JSONArray result = jsonObject.getJSONArray("result");

                Type countries_list = new TypeToken<List<Country>>(){}.getType();
                List<Country> countries = gson.fromJson(result.toString(), countries_list);
                // Countries are committed before servers are fetched. If the servers step then
                // fails, the new countries stay saved alongside the old servers.
                CountryHelper.saveList(countries);

                Log.v("PATH", "ServerListDownloaderService::doInBackground 3");

                // download serverlist
                //      - serialize to jsonobject
                jsonObject = new JSONObject(retrieveJsonString(Prefs.getApiUrl() + "/servers"));
                Type servers_list = new TypeToken<List<Server>>(){}.getType();
                // The "result" array is re-serialised to a string so that Gson can map it onto
                // greenDAO Server objects.
                List<Server> servers = gson.fromJson(jsonObject.getJSONArray("result").toString(), servers_list);


                Log.v("PATH", "ServerListDownloaderService::doInBackground 4");
                Log.v("PATH", jsonObject.getJSONArray("result").toString());

                //      - replace all currently saved servers in db
                ServerHelper.saveList(servers);


                Log.v("PATH", "ServerListDownloaderService::doInBackground 5");
                res = true;


            }
            catch( Exception e ) {
                e.printStackTrace();
                Utils.toastFromService("Unable to complete the request, please try again later");
            }
            // This runs on success and on failure alike, so listeners always hear back. They
            // cannot tell the two apart from the broadcast itself.
            Intent intent = new Intent(NEW_SERVERLIST_DOWNLOADED);
            sendBroadcast(intent);
            // stopSelf is called from the background thread once both steps are done, with or
            // without an error.
            stopSelf();
            return res;
        }

        /**
         * Reads the whole response body as UTF-8 and returns null on an IOException. Because lines
         * are joined without separators, any newlines in the body are lost.
         */
        private String retrieveJsonString( String urlString ){
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader( new InputStreamReader(inputStream, StandardCharsets.UTF_8));

                StringBuilder sbBuilder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sbBuilder.append(line);
                }
                return sbBuilder.toString();
            }
            catch( IOException e ){
                e.printStackTrace();
            }
            finally {
                if( connection != null ){
                    // The connection is released on every path, including after the early return
                    // of the body.
                    connection.disconnect();
                }
            }
            return null;
        }

    }
}
