/*
 * Stand-in for the ads SDK's MobileAds: an ad service is not rebuilt, so initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
