// Stand-in for Google Play services base (com.google.android.gms.common.api.Result): an API call's result.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
