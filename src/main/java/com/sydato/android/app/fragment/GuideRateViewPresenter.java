/*
 * Stores the user's rating in local preferences under a key built from product, content type and
 * object id, and sends the same three values to the ratings endpoint. fetchUserRating shows the
 * stored value first, then replaces it with the server's answer. rate posts a star value; on
 * success it stores that value and hands the new total to the listener. The last total received is
 * kept for getTotalRating, and setTotalRating can set it in advance.
 */
package com.sydato.android.app.fragment;

import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.model.Ratings;
import com.sydato.persistence.RatingPreferences;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads and sends the rating of the item a details screen shows (a module item, else the guide).
 */
public class GuideRateViewPresenter {

    public interface Listener {
        void setTotalRating(Ratings totalRating, boolean enqueue);

        void setUserRating(int rating);

        void onRatingFailed();
    }

    private final Listener listener;
    private final RatingPreferences preferences;
    private final String productIdentifier;
    private final String type;
    private final long objectId;
    private Ratings totalRating;

    public GuideRateViewPresenter(Listener listener, RatingPreferences preferences, DetailsContext context) {
        this.listener = listener;
        this.preferences = preferences;
        productIdentifier = context.guide.getProductIdentifier();
        type = context.getType();
        // A module context rates its own item id; any other context rates the guide by the guide's
        // id.
        objectId = context instanceof ModuleDetailsContext ? ((ModuleDetailsContext) context).getId() : context.guide.getId();
    }

    public void setTotalRating(Ratings totalRating) {
        this.totalRating = totalRating;
    }

    public Ratings getTotalRating() {
        return totalRating;
    }

    private String key() {
        // Example: product "abc", type "poi" and id 42 give the key "abc:poi:42".
        return productIdentifier + ":" + type + ":" + objectId;
    }

    /** Shows the stored rating at once, then the server's rating and total. */
    public void fetchUserRating() {
        listener.setUserRating(preferences.getRating(key()));
        // api() builds a new RatingsApi for each request.
        api().getRatings(productIdentifier, type, objectId).enqueue(new Callback<Ratings>() {
            @Override
            public void onResponse(Call<Ratings> call, Response<Ratings> response) {
                // Failures and empty bodies are ignored here, so the stored rating stays on
                // screen.
                if (response.isSuccessful() && response.body() != null) {
                    totalRating = response.body();
                    // The server's user rating overwrites the stored one, so the next fetch starts
                    // from it.
                    preferences.setRating(key(), totalRating.getUserRating());
                    listener.setUserRating(totalRating.getUserRating());
                    // Passes false here; rate passes true for a total that follows the user's own
                    // vote.
                    listener.setTotalRating(totalRating, false);
                }
            }

            @Override
            public void onFailure(Call<Ratings> call, Throwable t) {
            }
        });
    }

    public void rate(int rating) {
        api().rate(productIdentifier, type, objectId, Collections.singletonMap("rating", rating)).enqueue(new Callback<Ratings>() {
            @Override
            public void onResponse(Call<Ratings> call, Response<Ratings> response) {
                if (response.isSuccessful() && response.body() != null) {
                    totalRating = response.body();
                    // Stores the value that was sent, not a value read from the response.
                    preferences.setRating(key(), rating);
                    listener.setTotalRating(totalRating, true);
                } else {
                    // An unsuccessful status or an empty body is reported the same way as a
                    // network failure.
                    listener.onRatingFailed();
                }
            }

            @Override
            public void onFailure(Call<Ratings> call, Throwable t) {
                listener.onRatingFailed();
            }
        });
    }

    private RatingsApi api() {
        return RetrofitProvider.newBuilderApi(RatingsApi.class);
    }
}
