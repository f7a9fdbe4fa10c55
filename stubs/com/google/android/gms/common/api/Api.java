/* Stand-in for Google Play services' com.google.android.gms.common.api.Api: names an API a GoogleApiClient is built with. */
package com.google.android.gms.common.api;

/** O is the type of options the API takes when added to a client. */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
