/*
 * Drives the farm search form: on creation it loads an ad, asks ServerListDownloaderService for
 * the server list, fills the country, server, tribe and troop spinners, and restores the saved
 * coordinates. Picking a country reloads the servers for that country, and picking a tribe
 * rebuilds the troop list; country, server and coordinates are written back to Prefs as the user
 * chooses them. A search locks the form and starts VillagesAroundDownloaderService, and
 * SearchFormReceiver handles that service's broadcast and the server-list broadcast. The receiver
 * is registered in onResume, so results only arrive while the activity is in the foreground.
 */
package com.renvora.travianfarmsearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.renvora.greendao.Country;
import com.renvora.greendao.Server;
import com.renvora.travianfarmsearch.adapter.CountryAdapter;
import com.renvora.travianfarmsearch.adapter.ServerAdapter;
import com.renvora.travianfarmsearch.adapter.TroopAdapter;
import com.renvora.travianfarmsearch.entity.Troop;
import com.renvora.travianfarmsearch.model.CountryHelper;
import com.renvora.travianfarmsearch.model.ServerHelper;
import com.renvora.travianfarmsearch.service.ServerListDownloaderService;
import com.renvora.travianfarmsearch.service.VillagesAroundDownloaderService;
import com.renvora.travianfarmsearch.utils.MyApp;
import com.renvora.travianfarmsearch.utils.Prefs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchFormActivity extends AppCompatActivity {

    /**
     * A new receiver is made on each onResume; onPause and onStop unregister whichever instance is
     * held here.
     */
    private SearchFormReceiver mySearchFormReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_form);

        // Registers this activity as the current one, so the static lockUI and the receiver can
        // find it through MyApp.
        MyApp.setCurrentActivity(this);

        MobileAds.initialize(this);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //ask server list to webservice
        Intent intentService = new Intent(MyApp.getContext(), ServerListDownloaderService.class);
        // Runs in the background; when the list is stored it broadcasts NEW_SERVERLIST_DOWNLOADED,
        // and the receiver then reloads the country and server spinners.
        MyApp.getInstance().startService(intentService);

        // Listeners are attached before the spinners get their adapters, so the selections set
        // during the refreshes below also reach Prefs and the dependent spinners.
        initSpinnersListeners();
        initPrefValues();

        refreshCountryServerSpinners();
        refreshTribeTroopSpinners();

        //init listeners
        onSearchButtonClick();
    }

    /**
     * Shows the last coordinates saved by a search, so a restart keeps them.
     */
    private void initPrefValues() {
        getXEditText().setText(String.valueOf(Prefs.getX()));
        getYEditText().setText(String.valueOf(Prefs.getY()));
    }

    private void initSpinnersListeners() {

        //country listener
        getCountrySpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                //store in pref
                Prefs.setCountryId(((Country) parentView.getItemAtPosition(position)).getId());
                refreshServerSpinner(((Country) parentView.getItemAtPosition(position)).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });

        //server listener
        getServerSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                //store in pref
                Prefs.setServerId(((Server) parentView.getItemAtPosition(position)).getId());
                // Both the id and the whole Server are stored; refreshServerSpinner matches the
                // saved id to restore the selection.
                Prefs.setServer((Server) parentView.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
                Prefs.setServerId(null);
            }
        });

        //tribe listener
        getTribeSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // For the plain ArrayAdapter used for tribes, the row id equals the position, so
                // id 0 to 4 picks a case in refreshTroopSpinner.
                refreshTroopSpinner(id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });
    }

    /**
     * Wires the search button; the UI stays locked until the receiver gets a village list or finds
     * none, and is unlocked at once when no request can be sent.
     */
    private void onSearchButtonClick() {

        Button buttonSearch = findViewById(R.id.button_search);

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Perform action on click
                lockUI(true);

                //reqX
                EditText xEditText = findViewById(R.id.x);
                String reqXValue = xEditText.getText().toString();
                int x = 0;
                // An empty field leaves the value at 0; text that is not an int resets the field
                // to "0" and also leaves 0.
                if (!reqXValue.equals("")) {
                    // An empty field counts as 0; text that is not an int is reset to 0.
                    try {
                        x = Integer.parseInt(reqXValue);
                    } catch (NumberFormatException e) {
                        xEditText.setText("0");
                    }
                }
                // The allowed range is -400 to 400, both inclusive; for example "500" sets the
                // field and x back to 0, while "-400" is kept.
                if (-400 > x || x > 400) {
                    xEditText.setText("0");
                    //avert
                    x = 0;
                }
                //set x value in prefs
                Prefs.setX(x);

                //reqY
                EditText yEditText = findViewById(R.id.y);
                String reqYValue = yEditText.getText().toString();
                int y = 0;
                if (!reqYValue.equals("")) {
                    try {
                        y = Integer.parseInt(reqYValue);
                    } catch (NumberFormatException e) {
                        yEditText.setText("0");
                    }
                }
                // Same check as for x: any y outside -400..400 becomes 0 in the field and in the
                // value sent.
                if (-400 > y || y > 400) {
                    yEditText.setText("0");
                    //avert
                    y = 0;
                }
                //set y value in prefs
                Prefs.setY(y);

                // Either can be null when a spinner is empty, such as a country with no servers or
                // a troop list that no tribe case filled.
                Server server = (Server) getServerSpinner().getSelectedItem();
                Troop troop = (Troop) getTroopSpinner().getSelectedItem();

                // The request is sent only when both spinners have a selection; else the form is
                // unlocked again.
                if (server != null && troop != null) {
                    // send the request to the download service
                    Intent intentService = new Intent(MyApp.getContext(), VillagesAroundDownloaderService.class);
                    // The coordinates travel as strings, while troop and server travel as their
                    // ids.
                    intentService.putExtra("x", String.valueOf(x));
                    intentService.putExtra("y", String.valueOf(y));
                    intentService.putExtra("troop", troop.getId());
                    intentService.putExtra("server", server.getId());
                    // The form stays locked until the receiver gets the village list broadcast or
                    // finds it has no list.
                    MyApp.getInstance().startService(intentService);
                } else {
                    lockUI(false);
                }

            }
        });
    }

    private Spinner getCountrySpinner() {
        return findViewById(R.id.spinner_country);
    }

    private Spinner getServerSpinner() {
        return findViewById(R.id.spinner_server);
    }

    private Spinner getTribeSpinner() {
        return findViewById(R.id.spinner_tribe);
    }

    private Spinner getTroopSpinner() {
        return findViewById(R.id.spinner_troop);
    }

    private EditText getXEditText() {
        return findViewById(R.id.x);
    }

    private EditText getYEditText() {
        return findViewById(R.id.y);
    }

    /**
     * Builds the fixed five-tribe list; its order must match cases 0 to 4 of refreshTroopSpinner.
     */
    public void refreshTribeTroopSpinners() {


        Spinner tribeSpinner = getTribeSpinner();
        System.out.println("START");

        // Spinner Drop down elements
        List<String> tribeList = new ArrayList<String>();
        tribeList.add(getString(R.string.tribe_gauls));
        tribeList.add(getString(R.string.tribe_romans));
        tribeList.add(getString(R.string.tribe_teutons));
        tribeList.add(getString(R.string.tribe_egyptians));
        tribeList.add(getString(R.string.tribe_huns));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tribeList);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        tribeSpinner.setAdapter(dataAdapter);
        System.out.println("OK");
        System.out.println("tribeId " + tribeSpinner.getSelectedItemId());
        // Setting a non-empty adapter selects position 0, so the id is 0 and the troop spinner
        // starts with the Gauls troops.
        refreshTroopSpinner(tribeSpinner.getSelectedItemId());
    }

    /**
     * Fills the troop spinner for one tribe, picked either by spinner position (0 to 4) or by the
     * tribe's string resource id; each case yields ten troops, the last being settler.
     */
    public void refreshTroopSpinner(Long tribeId) {

        Spinner troopSpinner = getTroopSpinner();
        List<Troop> troopList = new LinkedList<Troop>();
        // tribe is given either by spinner position or by tribe string id
        switch (tribeId.intValue()) {
            case 0:
            case R.string.tribe_gauls:
                troopList.add(new Troop("phalanx"));
                troopList.add(new Troop("swordsman"));
                troopList.add(new Troop("pathfinder"));
                troopList.add(new Troop("theutates_thunder"));
                troopList.add(new Troop("druidrider"));
                troopList.add(new Troop("haeduan"));
                troopList.add(new Troop("ram"));
                troopList.add(new Troop("trebuchet"));
                troopList.add(new Troop("chieftain"));
                troopList.add(new Troop("settler"));
                break;
            case 1:
            case R.string.tribe_romans:
                troopList.add(new Troop("legionnaire"));
                troopList.add(new Troop("praetorian"));
                troopList.add(new Troop("imperian"));
                troopList.add(new Troop("equites_legati"));
                troopList.add(new Troop("equites_imperatoris"));
                troopList.add(new Troop("equites_caesaris"));
                troopList.add(new Troop("battering_ram"));
                troopList.add(new Troop("fire_catapult"));
                troopList.add(new Troop("senator"));
                troopList.add(new Troop("settler"));
                break;
            case 2:
            case R.string.tribe_teutons:
                troopList.add(new Troop("maceman"));
                troopList.add(new Troop("spearman"));
                troopList.add(new Troop("axeman"));
                troopList.add(new Troop("scout"));
                troopList.add(new Troop("paladin"));
                troopList.add(new Troop("teutonic_knight"));
                troopList.add(new Troop("ram"));
                troopList.add(new Troop("catapult"));
                troopList.add(new Troop("chief"));
                troopList.add(new Troop("settler"));
                break;
            case 3:
            case R.string.tribe_egyptians:
                troopList.add(new Troop("slave_militia"));
                troopList.add(new Troop("ash_warden"));
                troopList.add(new Troop("khopesh_warrior"));
                troopList.add(new Troop("sopdu_explorer"));
                troopList.add(new Troop("anhur_guard"));
                troopList.add(new Troop("resheph_chariot"));
                troopList.add(new Troop("ram"));
                troopList.add(new Troop("stone_catapult"));
                troopList.add(new Troop("nomarch"));
                troopList.add(new Troop("settler"));
                break;
            case 4:
            case R.string.tribe_huns:
                troopList.add(new Troop("mercenary"));
                troopList.add(new Troop("bowman"));
                troopList.add(new Troop("spotter"));
                troopList.add(new Troop("steppe_rider"));
                troopList.add(new Troop("marksman"));
                troopList.add(new Troop("marauder"));
                troopList.add(new Troop("ram"));
                troopList.add(new Troop("catapult"));
                troopList.add(new Troop("logades"));
                troopList.add(new Troop("settler"));
                break;
        }
        // Creating adapter for spinner
        ArrayAdapter<Troop> dataAdapter = new TroopAdapter(this.getBaseContext(),
                android.R.layout.simple_spinner_item, troopList.toArray(new Troop[troopList.size()]));

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        troopSpinner.setAdapter(dataAdapter);
    }

    /**
     * Rebuilds the country spinner from the database and restores the saved country; the server
     * spinner is then rebuilt for whichever country ends up selected.
     */
    public void refreshCountryServerSpinners() {
        Log.v("PATH", "SearchFormActivity::refreshCountryServerSpinners");

        //load country list
        List<Country> countryList = CountryHelper.loadAll();

        //country spinner
        Spinner countrySpinner = getCountrySpinner();
        ArrayAdapter<Country> dataAdapter = new CountryAdapter(this.getBaseContext(),
                android.R.layout.simple_spinner_item, countryList.toArray(new Country[countryList.size()]));
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        countrySpinner.setAdapter(dataAdapter);

        //set country selection from prefs
        Long countryId = Prefs.getCountryId();
        // A saved id of 0 counts as no saved country; then, or when no row matches, the first row
        // stays selected.
        if (!countryId.equals(0l)) {
            for (int i = 0; i < countrySpinner.getAdapter().getCount(); i++) {
                if (((Country) countrySpinner.getItemAtPosition(i)).getId().equals(countryId)) {
                    countrySpinner.setSelection(i);
                    break;
                }
            }
        }

        //selected country id
        Long countrySelectionId = countrySpinner.getSelectedItemId();

        //refresh server spinner
        refreshServerSpinner(countrySelectionId);
    }

    /**
     * Rebuilds the server spinner from the database with the servers of one country and restores
     * the saved server when it is among them.
     */
    public void refreshServerSpinner(Long countrySelectionId) {
        Log.v("PATH", "SearchFormActivity::refreshServerSpinner");
        //load server list
        List<Server> serverList = ServerHelper.loadAllByCountry(countrySelectionId);

        Spinner serverSpinner = findViewById(R.id.spinner_server);

        ArrayAdapter<Server> dataAdapter = new ServerAdapter(getBaseContext(),
                android.R.layout.simple_spinner_item, serverList.toArray(new Server[serverList.size()]));

        // Drop down layout style : list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // add set the adapter to the spinner
        serverSpinner.setAdapter(dataAdapter);

        //set server selection from prefs
        String serverId = Prefs.getServerId();
        // Server ids are compared as strings; "0" means no saved server, and then the first row
        // stays selected.
        if (!serverId.equals("0")) {
            for (int i = 0; i < serverSpinner.getAdapter().getCount(); i++) {
                if (((Server) serverSpinner.getItemAtPosition(i)).getId().equals(serverId)) {
                    serverSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // put here any Intent filters
        IntentFilter filter = new IntentFilter();
        // Both actions are matched again in SearchFormReceiver.onReceive.
        filter.addAction("ServerListDownloaderService::NEW_SERVERLIST_DOWNLOADED");
        filter.addAction("VillagesAroundDownloaderService::NEW_VILLAGELIST_DOWNLOADED");

        // registering our receiver
        mySearchFormReceiver = new SearchFormReceiver();

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, mySearchFormReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // always registerReceiver (...) on onResume, not on onCreate or results
        // in a dupicate registered broadcast receivers
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistered here and again in onStop; the second call, for an already removed
            // receiver, throws, and the catch ignores that.
            unregisterReceiver(mySearchFormReceiver);
        } catch (Exception e) {
            // pass. Exception occurs when the receiver was not registered in
            // the first place.
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Reached after onPause has normally removed the receiver already, so this call
            // usually ends in the catch.
            unregisterReceiver(mySearchFormReceiver);
        } catch (Exception e) {
            // pass. Exception occurs when the receiver was not registered in
            // the first place.
        }
    }

    /**
     * Show/hide progress spinner
     *
     * @param lock true to hide the search button and show the progress bar
     */
    public static void lockUI(boolean lock) {
        // Static so the receiver and other code can call it without an instance; it does nothing
        // unless the current activity is a SearchFormActivity.
        Activity currAct = MyApp.getCurrentActivity();
        if (currAct instanceof SearchFormActivity) {

            if (lock) {
                // INVISIBLE keeps the button's place in the layout, so the progress bar swaps in
                // without moving other views.
                currAct.findViewById(R.id.button_search).setVisibility(View.INVISIBLE);
                currAct.findViewById(R.id.indeterminateBar).setVisibility(View.VISIBLE);
            } else {
                currAct.findViewById(R.id.button_search).setVisibility(View.VISIBLE);
                currAct.findViewById(R.id.indeterminateBar).setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.optionmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.feedback) {
            // Opens the chooser with a prefilled recipient and subject and an empty body.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            emailIntent.setType("text/email");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for Travian Farm Search");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

            startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
            return true;
        }

        if (item.getItemId() == R.id.privacypolicy) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/privacy_policy.html"));
            startActivity(i);
        }

        // Returns true for any item, handled or not, so no other menu handler is called.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Ends the activity once the default back handling has run.
        finish();

    }


    /**
     * Class to listen post download action for this activity
     */
    public class SearchFormReceiver extends BroadcastReceiver {

        /**
         * Made anew in each onResume; its handler works on the outer activity's views.
         */
        public SearchFormReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("PATH", "SearchFormActivity::SearchFormReceiver$onReceive");

            String action = intent.getAction();

            // A new server list in the database reloads both country and server spinners and
            // restores their saved selections.
            if (action.equalsIgnoreCase("ServerListDownloaderService::NEW_SERVERLIST_DOWNLOADED")) {
                // db updated
                refreshCountryServerSpinners();
            }

            if (action.equalsIgnoreCase("VillagesAroundDownloaderService::NEW_VILLAGELIST_DOWNLOADED")) {

                // redirect to village list activity
                Intent villageListIntent = new Intent(MyApp.getContext(), ListVillagesActivity.class);
                Bundle b = new Bundle();
                Bundle bundle = intent.getExtras();
                // The list is copied under the key ListVillagesActivity reads, "villagesList";
                // without it the search is treated as failed and the form is unlocked.
                if (intent.hasExtra("village_list")) {
                    b.putSerializable("villagesList", bundle.getSerializable("village_list"));

                    villageListIntent.putExtras(b);

                    // Closes whichever activity MyApp holds as current before the list screen
                    // starts, so back from the list does not return to this form.
                    MyApp.getCurrentActivity().finish();
                    startActivity(villageListIntent);
                } else {
                    //error
                    lockUI(false);
                }

            }

        }

    }

}
