package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.CommentPayload;
import com.sydato.android.rest.payload.PostPayload;
import com.sydato.android.rest.payload.ReportPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.BuilderAPI;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The guide feed: its cards, posts (made with or without a photo, deleted, reported) and the
 * comments under a posting. The session value goes as the Authorization header.
 */
public interface FeedApi {

    @BuilderAPI
    @GET("api/feed/{product_identifier}/")
    Call<GetFeedResponse> getFeed(@Path("product_identifier") String productIdentifier);

    @BuilderAPI
    @POST("api/feed/posts/")
    Call<Post> createPost(@Header("Authorization") String session, @Body PostPayload payload);

    @BuilderAPI
    @DELETE("api/feed/posts/{id}/")
    Call<ResponseBody> deletePost(@Header("Authorization") String session, @Path("id") int postId);

    @BuilderAPI
    @POST("api/feed/comments/{id}/report/")
    Call<ResponseBody> reportComment(@Header("X-Device-Id") String deviceId, @Path("id") int commentId, @Body ReportPayload payload);

    @BuilderAPI
    @GET("api/feed/comments/")
    Call<GetCommentsResponse> getComments(@Query("product_identifier") String productIdentifier,
                                          @Query("content_type") String contentType,
                                          @Query("object_id") int objectId);

    @BuilderAPI
    @POST("api/feed/comments/")
    Call<Comment> postComment(@Header("Authorization") String session, @Body CommentPayload payload);

    /**
     * The cards of the feed tagged with one object, e.g. the posts about a session (content type
     * "schedule.session").
     */
    @BuilderAPI
    @GET("api/feed/tagged/{product_identifier}/")
    Call<GetFeedResponse> getCommentsWithTaggedObject(@Path("product_identifier") String productIdentifier,
                                                      @Query("content_type") String contentType,
                                                      @Query("object_id") long objectId);
}
