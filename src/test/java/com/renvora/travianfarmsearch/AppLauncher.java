package com.renvora.travianfarmsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import apistub.ApiServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start command (see README), not a test: surefire runs it only when named with
 * -Dtest=AppLauncher. It starts the web-service stand-in and points the "api-url" setting at it,
 * then does Android's part under Robolectric: MyApp, the launcher activity and the services that
 * the app starts. It prints what the search form shows and saves a screenshot of it to
 * target/search-form.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer(0, Paths.get("stubs/api/data.tsv"));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api-url", "http://127.0.0.1:" + api.getPort() + "/index.php/api").commit();
        // The services' AsyncTasks run to their end before the main looper goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName())
                    .asSubclass(Service.class);
            Robolectric.buildService(service, started).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        api.stop();

        print(form, "Country", R.id.spinner_country);
        print(form, "Server", R.id.spinner_server);
        print(form, "Tribe", R.id.spinner_tribe);
        print(form, "Troop", R.id.spinner_troop);
        System.out.println("x: " + ((EditText) form.findViewById(R.id.x)).getText()
                + "  y: " + ((EditText) form.findViewById(R.id.y)).getText());

        View screen = form.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/search-form.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/search-form.png");
    }

    /** Prints a spinner's entries as it shows them, the selected one marked with '*'. */
    private static void print(SearchFormActivity form, String label, int id) {
        Spinner spinner = form.findViewById(id);
        StringBuilder line = new StringBuilder(label + ":");
        for (int i = 0; i < spinner.getCount(); i++) {
            TextView entry = (TextView) spinner.getAdapter().getView(i, null, spinner);
            line.append(i == spinner.getSelectedItemPosition() ? "  *" : "  ").append(entry.getText());
        }
        System.out.println(line);
    }
}
