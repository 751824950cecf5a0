// Stand-in for Google Play services base (com.google.android.gms.common.api.PendingResults): ready-made PendingResults.
package com.google.android.gms.common.api;

public final class PendingResults {

    private PendingResults() {
    }

    public static <R extends Result> PendingResult<R> immediatePendingResult(R result) {
        return PendingResult.completed(result);
    }
}
