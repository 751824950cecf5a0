/*
 * PaginatorHelper keeps one running Retrofit call and the next-page url from the last response.
 * refresh cancels any running call, clears the url and asks the listener for the first page. The
 * scroll listener added by attach asks for the page at that url once the list nears its end. Both
 * paths go through load. Its callbacks drop results from replaced calls, clear the call, store the
 * new next url and pass items or failures to the listener.
 */
package com.sydato.android.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.PaginatedResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Loads a paged list: the first page on refresh, and the next page once the list is scrolled to
 * within threshold rows of its end, one request at a time.
 */
public class PaginatorHelper<T> {

    public interface PaginatorListener<T> {
        void onPageLoaded(List<T> items, boolean firstPage);

        void onPageLoadFailed(Throwable e);

        Call<PaginatedResponse<T>> getNextPage(String url);

        Call<PaginatedResponse<T>> getFirstPage();
    }

    private final PaginatorListener<T> listener;
    private final int threshold;
    private Call<PaginatedResponse<T>> call;
    private String nextUrl;

    public PaginatorHelper(PaginatorListener<T> listener, int threshold) {
        this.listener = listener;
        this.threshold = threshold;
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int children = recyclerView.getChildCount();
                // The scroll load is skipped in three cases: the list is empty, a request is
                // already running (this keeps one request at a time), or there is no next url. The
                // url is missing before the first page arrives and after the last one.
                if (children == 0 || call != null || nextUrl == null) {
                    return;
                }
                View last = recyclerView.getChildAt(children - 1);
                // Example: with 50 items and a threshold of 5, the next page is requested once the
                // last visible child's adapter position is 45 or more.
                if (recyclerView.getChildAdapterPosition(last) >= recyclerView.getAdapter().getItemCount() - threshold) {
                    load(listener.getNextPage(nextUrl), false);
                }
            }
        });
    }

    public void refresh() {
        cancel();
        // Clearing the url stops scroll loads until the first page's response supplies a new one.
        nextUrl = null;
        load(listener.getFirstPage(), true);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private void load(final Call<PaginatedResponse<T>> pageCall, final boolean firstPage) {
        // The call is stored before enqueue so the callbacks can check whether it is still the
        // current call.
        call = pageCall;
        pageCall.enqueue(new Callback<PaginatedResponse<T>>() {
            @Override
            public void onResponse(Call<PaginatedResponse<T>> c, Response<PaginatedResponse<T>> response) {
                // A call that refresh or cancel has replaced no longer matches. Its late result is
                // dropped so it cannot overwrite the newer state.
                if (call != pageCall) {
                    return;
                }
                call = null;
                if (response.isSuccessful() && response.body() != null) {
                    // A null next url ends paging: the scroll listener stops loading.
                    nextUrl = response.body().getNext();
                    listener.onPageLoaded(response.body().getResults(), firstPage);
                } else {
                    // A non-2xx status or an empty body is reported as an HttpException, and
                    // nextUrl keeps its old value.
                    listener.onPageLoadFailed(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<PaginatedResponse<T>> c, Throwable t) {
                if (call != pageCall) {
                    return;
                }
                call = null;
                listener.onPageLoadFailed(t);
            }
        });
    }
}
