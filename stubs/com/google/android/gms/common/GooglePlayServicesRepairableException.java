/* Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException: Play services needs a user fix. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
