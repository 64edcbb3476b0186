/*
 * Background service that fetches villages around a coordinate for a chosen server and troop.
 * onStartCommand copies the x, y, troop and server extras into fields and passes them to an
 * AsyncTask. The task calls the search endpoint, rejects replies flagged with an error, and parses
 * the "result" array into VillageListItem objects. On the main thread it then broadcasts
 * NEW_VILLAGELIST_DOWNLOADED, adding the list only when it is non-empty, and stops the service.
 */
package com.renvora.travianfarmsearch.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvora.travianfarmsearch.R;
import com.renvora.travianfarmsearch.entity.VillageListItem;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VillagesAroundDownloaderService extends Service {

    public static final String NEW_VILLAGELIST_DOWNLOADED = "VillagesAroundDownloaderService::NEW_VILLAGELIST_DOWNLOADED";
    /**
     * These are kept on the service, so an intent without extras reuses the values from the
     * previous start, or nulls if there was none.
     */
    private String x, y, troop, server;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return Service.START_REDELIVER_INTENT;
        }
        else if( !Utils.isNetworkAvailable() ){
            // With no network, loading and the UI lock are cleared here because the task never
            // runs.
            Utils.toastFromService(getResources().getString(R.string.no_connection));
            MyApp.setLoading(false);
            Utils.lockUI(false);
            stopSelf(startId);
        }
        else {
            try {
                Bundle extras = intent.getExtras();
                if(extras != null){
                    this.x = extras.getString("x");
                    this.y = extras.getString("y");
                    this.troop = extras.getString("troop");
                    this.server =  extras.getString("server");
                }
                // The argument order x, y, troop, server must match args[0] to args[3] in
                // doInBackground.
                new VillagesListDownloaderTask().execute(x, y, troop, server);
            }
            catch( Exception e ){
                e.printStackTrace();
            }
        }
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class VillagesListDownloaderTask extends AsyncTask<String, Void, Boolean> {

        private ArrayList<VillageListItem> villagesList;

        @Override
        protected Boolean doInBackground(String... args) {
            boolean res = false;

            try {

                Gson gson = new Gson();

                String x = args[0];
                String y = args[1];
                String troop = args[2];
                String server = args[3];

                // For example, server "s1", x "10", y "-5" and troop "3" request the API URL
                // followed by /server/s1/search/10/-5/3.
                JSONObject jsonObject = new JSONObject(retrieveJsonString(Prefs.getApiUrl() + "/server/"+server+"/search/"+x+"/"+y+"/"+troop));
                // A reply with "error": true is treated as a failure. Throwing sends it to the
                // same catch, toast included, as a network or parse failure.
                if( jsonObject.has("error") && jsonObject.getBoolean("error") ){
                    throw new Exception("an error occurred");
                }
                Type villages_list_type = new TypeToken<List<VillageListItem>>(){}.getType();
                List<VillageListItem> villagesList = gson.fromJson(jsonObject.getJSONArray("result").toString(), villages_list_type);
                System.out.println("villages downloaded: "+villagesList.size()+" ");
                // This assigns the field, which the local of the same name shadows. The cast
                // relies on Gson building an ArrayList for a List type, and putExtra needs a
                // Serializable list.
                this.villagesList = (ArrayList<VillageListItem>) villagesList;
                res = true;


            }
            catch( Exception e ) {
                e.printStackTrace();
                Utils.toastFromService("Unable to complete the request, please try again later");
            }
            return res;
        }

        /**
         * Returns the body as one UTF-8 string with newlines dropped, or null if the request fails
         * with an IOException.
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
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean success){
            Intent intent = new Intent(NEW_VILLAGELIST_DOWNLOADED);
            // An empty result and a failure both produce a broadcast with no "village_list" extra,
            // so receivers must treat a missing extra as "nothing to show".
            if( villagesList != null && !villagesList.isEmpty() ) {
                intent.putExtra("village_list", villagesList);
            }
            sendBroadcast(intent);
            stopSelf();
        }

    }
}
