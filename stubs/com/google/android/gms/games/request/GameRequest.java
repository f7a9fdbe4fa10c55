/* Stand-in for Google Play services' com.google.android.gms.games.request.GameRequest: a gift or wish sent between players. */
package com.google.android.gms.games.request;

/** The stand-in delivers no requests, so no member is needed. */
public interface GameRequest {
}
