// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task): the result of asynchronous work,
// finished through a TaskCompletionSource.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** Throws IllegalStateException before completion and RuntimeExecutionException after a failure. */
    public abstract TResult getResult();

    public abstract Exception getException();

    /** Blocks until the task completes; used by Tasks.await. */
    abstract void awaitCompletion() throws InterruptedException;
}
