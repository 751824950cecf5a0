package com.sydato.rest.requestqueue;

/**
 * A request for the RequestQueue: onPreExecute and the result handlers run on the main thread,
 * execute on the queue's worker thread.
 */
public interface Request<R, E> {
    void onPreExecute();
    Response<R, E> execute();
    void onSuccess(R result);
    void onError(E error);
}
