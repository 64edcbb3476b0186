/*
 * Stand-in for androidx.multidex's MultiDexApplication: on API 21 and later the platform loads
 * every dex file itself, so a plain Application is all it has to be.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
