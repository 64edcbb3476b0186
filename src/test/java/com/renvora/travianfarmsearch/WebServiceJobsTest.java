/*
 * Runs the two download services against the ApiServer stub, whose data comes from
 * stubs/api/data.tsv, through the "api-url" preference. Each test makes the form start a service,
 * takes that intent from the shadow queue, builds and starts the service, and idles the main
 * looper. Because AsyncTasks run at once on the calling thread, the request and its result
 * handling are done by the time the assertions on spinners, Prefs, toasts and activities run. Each
 * test gets a new stub server, which is stopped after it.
 */
package com.renvora.travianfarmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import apistub.ApiServer;
import com.renvora.greendao.Country;
import com.renvora.greendao.Server;
import com.renvora.travianfarmsearch.model.CountryHelper;
import com.renvora.travianfarmsearch.model.ServerHelper;
import com.renvora.travianfarmsearch.service.ServerListDownloaderService;
import com.renvora.travianfarmsearch.service.VillagesAroundDownloaderService;
import com.renvora.travianfarmsearch.utils.Prefs;

import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs that go through the web service, with its stand-in (stubs/api) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {

    /**
     * This is the toast text shown when a request fails.
     */
    private static final String UNABLE = "Unable to complete the request, please try again later";

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;

    @Before
    public void startTheStandIn() throws Exception {
        // Every AsyncTask runs synchronously inside the call that starts it, so startCommand
        // returns only after the request has finished.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        api = new ApiServer(0, Paths.get("stubs/api/data.tsv"));
        // The URL is built from api.getPort(), so the preference points at whatever port the stub
        // server listens on.
        setApiUrl("http://127.0.0.1:" + api.getPort() + "/index.php/api");
    }

    @After
    public void stopTheStandIn() {
        api.stop();
    }

    private void setApiUrl(String url) {
        // commit writes the preference synchronously, so the value is stored before any service
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api-url", url).commit();
    }

    /** Runs the service that the app started last, as Android would. */
    private void runStartedService(Class<? extends Service> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Checking the class first makes the test fail clearly if the app started a different
        // service.
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1. The idle that follows delivers the
        // results that the service posted to the form.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SearchFormActivity startAndDownload() {
        SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        // The form's onCreate starts the server list download, and running it here fills the
        // stored lists and the spinners.
        runStartedService(ServerListDownloaderService.class);
        return form;
    }

    private static void choose(SearchFormActivity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String serverIds(SearchFormActivity form) {
        Spinner servers = form.findViewById(R.id.spinner_server);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < servers.getCount(); i++) {
            ids.append(((Server) servers.getItemAtPosition(i)).getId()).append(' ');
        }
        // trim removes the trailing space, so two servers give, for example, "ts1-gb ks1-gb".
        return ids.toString().trim();
    }

    private void search(SearchFormActivity form, String x, String y) {
        ((EditText) form.findViewById(R.id.x)).setText(x);
        ((EditText) form.findViewById(R.id.y)).setText(y);
        form.findViewById(R.id.button_search).performClick();
        runStartedService(VillagesAroundDownloaderService.class);
    }

    private static void assertUnlocked(SearchFormActivity form) {
        assertEquals(View.VISIBLE, form.findViewById(R.id.button_search).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.indeterminateBar).getVisibility());
    }

    @Test
    public void serverListDownloadReplacesTheStoredListsAndRefillsTheForm() {
        // Atlantis (id 9) is missing from the stub data and is gone afterwards, so the download
        // replaces the stored lists and does not merge into them.
        CountryHelper.saveList(List.of(new Country(9L, "Atlantis"), new Country(2L, "Germany")));
        ServerHelper.saveList(List.of(new Server("ts3-de", 2L, "https://old.example", "old ts3", false)));
        // The stored country 2 and server "ts3-de" are still selected after the refill, but the
        // server's URL now comes from the downloaded row.
        Prefs.setCountryId(2L);
        Prefs.setServerId("ts3-de");

        SearchFormActivity form = startAndDownload();

        assertEquals("England Germany", CountryHelper.loadAll().stream().map(Country::getName)
                .collect(Collectors.joining(" ")));
        Spinner countries = form.findViewById(R.id.spinner_country);
        assertEquals(2, countries.getCount());
        assertEquals("Germany", ((Country) countries.getSelectedItem()).getName());
        assertEquals("ts3-de ts2-de", serverIds(form));
        Server selected = (Server) ((Spinner) form.findViewById(R.id.spinner_server)).getSelectedItem();
        assertEquals("https://ts3.de.game.example", selected.getUrl());
    }

    @Test
    public void withoutNetworkBothDownloadsToastAndUnlockTheForm() {
        SearchFormActivity form = startAndDownload();
        // With a null active network the device counts as offline. This is set after the first
        // download, so that download still succeeds.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        search(form, "10", "10");
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertUnlocked(form);

        ShadowToast.reset();
        // This starts the service directly with an empty intent, not through the form, to check
        // the offline path of the list download too.
        Robolectric.buildService(ServerListDownloaderService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertUnlocked(form);
    }

    @Test
    public void failedServerListRequestToastsAndStillBroadcasts() {
        // An unknown path makes the list request fail.
        setApiUrl("http://127.0.0.1:" + api.getPort() + "/index.php/missing");

        startAndDownload();

        assertEquals(UNABLE, ShadowToast.getTextOfLatestToast());
        // Even after the failure, the list-downloaded broadcast is still sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                intent -> ServerListDownloaderService.NEW_SERVERLIST_DOWNLOADED.equals(intent.getAction())));
    }

    @Test
    public void choosingACountryShowsItsServersAndStoresIt() {
        SearchFormActivity form = startAndDownload();
        // At first the country at index 0 is chosen, and its servers are listed in the stub's
        // order.
        assertEquals("ts1-gb ks1-gb", serverIds(form));

        choose(form, R.id.spinner_country, 1);

        assertEquals("ts3-de ts2-de", serverIds(form));
        // Choosing Germany, whose id is 2, also stores that id.
        assertEquals(Long.valueOf(2), Prefs.getCountryId());
    }

    @Test
    public void choosingAServerStoresItsIdAndTheServer() {
        // No server is stored before the first download.
        assertNull(Prefs.getServer());
        SearchFormActivity form = startAndDownload();

        choose(form, R.id.spinner_server, 1);

        assertEquals("ks1-gb", Prefs.getServerId());
        // The whole Server is stored, not only its id, so its URL and kingdoms flag can be read
        // back.
        assertEquals("https://ks1-gb.kingdoms.game.example", Prefs.getServer().getUrl());
        assertTrue(Prefs.getServer().isKingdoms());
    }

    @Test
    public void searchClosesTheFormAndListsTheVillagesFound() {
        SearchFormActivity form = startAndDownload();

        search(form, "10", "10");

        // A search with results closes the form and opens the list. Building the list from that
        // same intent checks that the villages extra can be read.
        assertTrue(form.isFinishing());
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(ListVillagesActivity.class.getName(), opened.getComponent().getClassName());
        ListVillagesActivity list = Robolectric.buildActivity(ListVillagesActivity.class, opened).setup().get();
        TextView first = list.findViewById(R.id.village_info);
        // The first row comes from the stub data for a search around (10|10).
        assertEquals("Distance: 0:42:51\nPlayer: Cleo\nVillage: Riverside (13|14)\nPopulation: 210",
                first.getText().toString());
    }

    @Test
    public void emptyResultOrFailedSearchUnlocksTheForm() {
        SearchFormActivity form = startAndDownload();
        // These choose Germany and its second server before searching.
        choose(form, R.id.spinner_country, 1);
        choose(form, R.id.spinner_server, 1);

        // This search around (0|0) finds nothing: the form unlocks and shows no toast.
        search(form, "0", "0");
        assertUnlocked(form);
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the stub server stopped, the next request fails: the form shows the failure toast,
        // stays open and starts no activity.
        api.stop();
        search(form, "0", "0");
        assertUnlocked(form);
        assertEquals(UNABLE, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
