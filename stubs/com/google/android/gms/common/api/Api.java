// Stand-in for Google Play services base (com.google.android.gms.common.api.Api): names a service a GoogleApiClient
// connects to, such as LocationServices.API.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        /** For services that take no options. */
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
