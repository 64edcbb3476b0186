/*
 * Drives the search form under Robolectric without running any service. Countries, servers and
 * coordinates are written through CountryHelper, ServerHelper and Prefs before the form opens, and
 * the form is expected to show them. start() builds the activity, runs the queued main-thread work
 * and empties the started-services queue, so each test sees only the services that its own actions
 * start. The tests cover start-up, the tribe and troop spinners, coordinate range checks and the
 * search request, the options menu and the back key.
 */
package com.renvora.travianfarmsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvora.greendao.Country;
import com.renvora.greendao.Server;
import com.renvora.travianfarmsearch.entity.Troop;
import com.renvora.travianfarmsearch.model.CountryHelper;
import com.renvora.travianfarmsearch.model.ServerHelper;
import com.renvora.travianfarmsearch.service.ServerListDownloaderService;
import com.renvora.travianfarmsearch.service.VillagesAroundDownloaderService;
import com.renvora.travianfarmsearch.utils.Prefs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchFormActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SearchFormActivity start() {
        SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        // This runs work that the activity posted to the main looper, so that the spinners are
        // settled before the test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
        // This drops the ServerListDownloaderService start made on create, so a later
        // getNextStartedService gives the search request or null.
        shadowOf(app).clearStartedServices();
        return form;
    }

    private static EditText field(SearchFormActivity form, int id) {
        return form.findViewById(id);
    }

    private void search(SearchFormActivity form, String x, String y) {
        field(form, R.id.x).setText(x);
        field(form, R.id.y).setText(y);
        form.findViewById(R.id.button_search).performClick();
    }

    @Test
    public void startOpensTheDatabaseFillsTheFormAndAsksForTheServerList() {
        Prefs.setX(12);
        Prefs.setY(-7);
        SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class).setup().get();

        // Opening the form creates the "notes-db" database file.
        assertTrue(app.getDatabasePath("notes-db").exists());
        // Nothing is stored and no download has run, so both spinners start empty.
        assertEquals(0, ((Spinner) form.findViewById(R.id.spinner_country)).getCount());
        assertEquals(0, ((Spinner) form.findViewById(R.id.spinner_server)).getCount());
        assertEquals("12", field(form, R.id.x).getText().toString());
        assertEquals("-7", field(form, R.id.y).getText().toString());
        // The form asks for the server list at once when it starts.
        assertEquals(ServerListDownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void choosingATribeFillsTheTroopSpinnerWithItsTroops() {
        SearchFormActivity form = start();
        Spinner tribes = form.findViewById(R.id.spinner_tribe);
        Spinner troops = form.findViewById(R.id.spinner_troop);

        // There are five tribes, with "Huns" last at index 4. The troop spinner starts filled for
        // the tribe selected at first, with 10 troops, the first being "phalanx".
        assertEquals(5, tribes.getCount());
        assertEquals("Huns", tribes.getItemAtPosition(4));
        assertEquals(10, troops.getCount());
        assertEquals("phalanx", ((Troop) troops.getItemAtPosition(0)).getId());

        // The selection listener only runs after the looper idles. It then replaces the troops, so
        // the first troop becomes "slave_militia".
        tribes.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, troops.getCount());
        assertEquals("slave_militia", ((Troop) troops.getItemAtPosition(0)).getId());
    }

    @Test
    public void searchReadsTheCoordinatesLocksTheFormAndStartsTheSearch() {
        CountryHelper.saveList(List.of(new Country(1L, "England")));
        ServerHelper.saveList(List.of(new Server("ts1-gb", 1L, "https://ts1.example", "ts1", false)));
        SearchFormActivity form = start();

        // An empty x is stored as 0, and y = 450 is out of range, so both the field and the stored
        // y are reset to 0.
        search(form, "", "450");

        assertEquals(0, Prefs.getX());
        assertEquals("0", field(form, R.id.y).getText().toString());
        assertEquals(0, Prefs.getY());
        // While the search runs, the form is locked: the button is hidden and the progress bar is
        // shown.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.button_search).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.indeterminateBar).getVisibility());
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(VillagesAroundDownloaderService.class.getName(), request.getComponent().getClassName());
        // The coordinates travel as strings, the troop as the first troop's id and the server as
        // the id of the only stored server.
        assertEquals("0", request.getStringExtra("x"));
        assertEquals("0", request.getStringExtra("y"));
        assertEquals("phalanx", request.getStringExtra("troop"));
        assertEquals("ts1-gb", request.getStringExtra("server"));
    }

    @Test
    public void coordinatesStayInRangeAndNoSearchStartsWithoutAServer() {
        SearchFormActivity form = start();

        // -400 is kept, while -401, like 450 in the test above, is reset to 0.
        search(form, "-400", "-401");

        assertEquals("-400", field(form, R.id.x).getText().toString());
        assertEquals(-400, Prefs.getX());
        assertEquals("0", field(form, R.id.y).getText().toString());
        assertEquals(0, Prefs.getY());
        // No server is stored, so no search service starts and the button stays visible.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, form.findViewById(R.id.button_search).getVisibility());
    }

    @Test
    public void optionsMenuOpensTheFeedbackMailAndThePrivacyPolicy() {
        SearchFormActivity form = start();

        shadowOf(form).clickMenuItem(R.id.feedback);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail is wrapped in a chooser, and the ACTION_SEND intent itself sits in its
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback for "));

        shadowOf(form).clickMenuItem(R.id.privacypolicy);
        Intent policy = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://app.example/privacy_policy.html", policy.getDataString());
    }

    @Test
    public void backClosesTheForm() {
        SearchFormActivity form = start();

        // The back key finishes the form.
        form.onBackPressed();

        assertTrue(form.isFinishing());
    }
}
