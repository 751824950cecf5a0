/*
 * Adapts an ApiRequest to the RequestQueue. execute queues an anonymous Request whose onPreExecute
 * calls onStart, and whose worker-side execute builds the ApiRequest through getRequest and runs
 * it against the given AccountApi. Its result callbacks forward to onSuccess or onError. A
 * RetrofitError becomes an ErrorResponse instead of escaping the worker.
 */
package com.sydato.android.network;

import com.sydato.models.ErrorResponse;
import com.sydato.rest.ErrorResponseUtil;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import support_retrofit.RetrofitError;

/**
 * Runs an ApiRequest through the RequestQueue; onStart, onSuccess and onError run on the main thread.
 */
public abstract class ApiRequestAsync<T> {

    /**
     * Called on the worker thread inside the queued execute, once per execute call.
     */
    protected abstract ApiRequest<T> getRequest();

    protected abstract void onStart();

    protected abstract void onSuccess(T result);

    protected abstract void onError(ErrorResponse errorResponse);

    /**
     * For a subclass that stops waiting; the queue itself cancels nothing.
     */
    protected void onCancel() {
    }

    public void execute(final AccountApi api) {
        RequestQueue.getInstance().queue(new Request<T, ErrorResponse>() {
            @Override
            public void onPreExecute() {
                onStart();
            }

            @Override
            public Response<T, ErrorResponse> execute() {
                try {
                    // Only RetrofitError is caught, so other runtime exceptions are not turned
                    // into an error response here.
                    return Response.success(getRequest().execute(api));
                } catch (RetrofitError e) {
                    return Response.error(ErrorResponseUtil.parseError(e));
                }
            }

            @Override
            public void onSuccess(T result) {
                ApiRequestAsync.this.onSuccess(result);
            }

            @Override
            public void onError(ErrorResponse error) {
                ApiRequestAsync.this.onError(error);
            }
        });
    }
}
