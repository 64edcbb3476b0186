/*
 * Tests the village list by opening it the way the search form does. Gson parses a JSON array into
 * VillageListItems, which go into the "villagesList" extra, and the test then reads the rendered
 * rows. One test checks the row text and that the village at the stored own coordinates is left
 * out. The other checks that the attack link's URL format follows the kingdoms flag of the server
 * stored when the link is clicked.
 */
package com.renvora.travianfarmsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvora.greendao.Server;
import com.renvora.travianfarmsearch.entity.VillageListItem;
import com.renvora.travianfarmsearch.utils.Prefs;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListVillagesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the list as the search form does, and gives its rows. */
    private ViewGroup open(String villagesJson) {
        // The TypeToken keeps the element type, so Gson builds VillageListItem objects, and the
        // nested player objects as Player, instead of generic maps.
        ArrayList<VillageListItem> villages = new Gson().fromJson(villagesJson,
                new TypeToken<ArrayList<VillageListItem>>(){}.getType());
        // An ArrayList is Serializable, so it matches the getSerializableExtra read in
        // ListVillagesActivity.
        Intent intent = new Intent(app, ListVillagesActivity.class).putExtra("villagesList", villages);
        ListVillagesActivity list = Robolectric.buildActivity(ListVillagesActivity.class, intent).setup().get();
        // The tests treat the children of the list's first child view as the rows.
        return (ViewGroup) ((ViewGroup) list.findViewById(R.id.villages_list)).getChildAt(0);
    }

    @Test
    public void showsARowForEachVillageButTheOwnOne() {
        // The own village is stored at (1|2), so "Home" at (1|2) must be skipped: three villages
        // go in and two rows come out.
        Prefs.setX(1);
        Prefs.setY(2);

        ViewGroup rows = open("[{x:4,y:6,name:'Oak Hill',population:95,time:'0:42:51',player:{name:'Bram'}},"
                + "{x:1,y:2,name:'Home',population:420,time:'0:00:00',player:{name:'Ada'}},"
                + "{x:9,y:2,name:'Mill',population:58,time:'1:08:34',player:{name:'Cleo'}}]");

        assertEquals(2, rows.getChildCount());
        // The travel time is labelled Distance, and the coordinates are shown as (x|y).
        assertEquals("Distance: 0:42:51\nPlayer: Bram\nVillage: Oak Hill (4|6)\nPopulation: 95",
                ((TextView) rows.getChildAt(0).findViewById(R.id.village_info)).getText().toString());
        assertEquals("Distance: 1:08:34\nPlayer: Cleo\nVillage: Mill (9|2)\nPopulation: 58",
                ((TextView) rows.getChildAt(1).findViewById(R.id.village_info)).getText().toString());
    }

    @Test
    public void attackLinkOpensTheSendTroopsPageOfTheStoredServer() {
        ViewGroup rows = open("[{x:5,y:-12,name:'Oak Hill',population:95,time:'0:42:51',player:{name:'Bram'}}]");

        // The server is stored after the list is open, so the link uses the server stored at click
        // time, not the one stored when the rows were built.
        Prefs.setServer(new Server("ks1", 1L, "https://ks1.example", "Kingdoms 1", true));
        rows.getChildAt(0).findViewById(R.id.attack_link).performClick();
        // A kingdoms server gets a fragment path with the map page, x, y and the sendTroops
        // window. A negative y keeps its minus sign.
        assertEquals("https://ks1.example/#/page:map/x:5/y:-12/window:sendTroops",
                shadowOf(app).getNextStartedActivity().getDataString());

        Prefs.setServer(new Server("ts1", 1L, "https://ts1.example", "ts1", false));
        rows.getChildAt(0).findViewById(R.id.attack_link).performClick();
        // A server that is not a kingdoms server gets a build.php query that carries x and y as
        // parameters.
        assertEquals("https://ts1.example/build.php?tt=2&id=39&x=5&y=-12&c=4",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
