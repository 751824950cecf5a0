/*
 * An immutable outcome of one Request, made only by success or error; RequestQueue reads isSuccess
 * to pick onSuccess or onError.
 */
package com.sydato.rest.requestqueue;

/**
 * The outcome of a Request: a result or an error.
 */
public class Response<R, E> {

    private final R result;
    private final E error;
    /**
     * Kept apart from the values, since success(null) is still a success with a null result.
     */
    private final boolean success;

    private Response(R result, E error, boolean success) {
        this.result = result;
        this.error = error;
        this.success = success;
    }

    public static <R, E> Response<R, E> success(R result) {
        return new Response<>(result, null, true);
    }

    public static <R, E> Response<R, E> error(E error) {
        return new Response<>(null, error, false);
    }

    public boolean isSuccess() {
        return success;
    }

    public R getResult() {
        return result;
    }

    public E getError() {
        return error;
    }
}
