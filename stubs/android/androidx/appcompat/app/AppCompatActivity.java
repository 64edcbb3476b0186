/*
 * Stand-in for androidx.appcompat's AppCompatActivity: the AAR can't be built here (see README).
 * The framework Activity and its theme's action bar do the work.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
