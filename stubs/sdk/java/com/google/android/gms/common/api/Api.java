// Stand-in for Google Play services' Api token passed to GoogleApiClient.Builder.addApi: the
// stand-in client needs no per-API setup, so it is only a name.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
