// Stand-in for com.google.android.gms.common.api.Api (Google Play services base): names an API
// that a GoogleApiClient can be built with (Auth.GOOGLE_SIGN_IN_API).
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
