package com.sydato.android.network;

/**
 * One call to the account service, made on a worker thread.
 */
public abstract class ApiRequest<T> {
    public abstract T execute(AccountApi api);
}
