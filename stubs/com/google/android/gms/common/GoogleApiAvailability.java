/* Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability: tells whether Play services can be used. */
package com.google.android.gms.common;

import android.content.Context;

/** The stand-in is itself the Play services, so it is available unless a test says otherwise. */
public class GoogleApiAvailability {

    /** For tests only: the ConnectionResult code isGooglePlayServicesAvailable answers (default SUCCESS). */
    public static int standInStatus = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return standInStatus;
    }
}
