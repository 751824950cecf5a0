/*
 * Static helpers for the event feed: copying and tagging card text, deleting and reporting posts,
 * opening the post-detail screen (including from notifications), ordering like lists and sending
 * feed analytics events. Tag text moves both ways between stored tag tokens and readable titles:
 * replaceTextWithTags turns titles into tokens, and replaceTagsWithText turns tokens back, as copy
 * does before using the clipboard. Network calls go through FeedApi built by RetrofitProvider and
 * report back on their callbacks with toasts, EventBus events or a new activity. One piece of
 * process-wide state is the list of "my schedule" session ids, which the add, set, remove and get
 * methods all share. Every analytics event starts from createTrackerEventCommon, so each one
 * carries the guide and organization ids.
 */
package com.sydato.android.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.ReportPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.rest.util.ModelUtil;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.event.LoadingFinished;
import com.sydato.attendees.event.LoadingStarted;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.WhoLiked;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideOptionPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ClipboardUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.DeviceUtil;
import com.sydato.util.ToastUtil;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance state; everything is static, and the session-id list is shared by every caller
 * in the process.
 */
public class FeedUtil {

    /**
     * Log tag for the debug lines that each tracking method writes before it sends its event.
     */
    private static final String FEED_TRACKING_LOG_TAG = "FEED TRACKING";

    /**
     * Process-wide list of remembered session ids. getMyScheduleSessionIds returns this same list,
     * so changes made through it are seen by all the other methods.
     */
    private static List<Integer> mMyScheduleSessionIds = new ArrayList<Integer>();

    /**
     * Upper length limit checked by isValidInputText; a posting of 255 characters passes and one
     * of 256 fails.
     */
    public static final int FEED_POSTING_MAX_CHARS = 255;
    /**
     * Tag for the LoadingStarted event and the matching LoadingFinished event that
     * openNotificationCenterAlert posts, so listeners can pair the two.
     */
    public static final String LOADING_EVENT_POST_DETAILS = "loading_event_post_details";

    // only sessions starting within the next hour are remembered
    public static void addMyScheduleSessionId(Context context, Integer sessionId) {
        // The guard reduces to "not already present", so the same id is never added twice through
        // this method.
        if (mMyScheduleSessionIds != null
                && (mMyScheduleSessionIds.isEmpty() || !mMyScheduleSessionIds.contains(sessionId))) {
            // The session stays null when there is no current guide or database, and the method
            // then does nothing.
            DaoSession session = null;
            if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getDatabase(context) != null) {
                session = GlobalsUtil.GUIDE.getDatabase(context).getSession();
            }

            GuideEventDao guideEventDao = (session != null) ? session.getGuideEventDao() : null;
            if (guideEventDao != null && guideEventDao.queryBuilder() != null) {
                // This builder is separate from the one fetched in the null check above; the where
                // condition is applied only to this one.
                QueryBuilder queryBuilder = guideEventDao.queryBuilder();
                // Filters the query on the event's Id equal to sessionId, and unique() then reads back
                // the single result or null.
                queryBuilder.where(GuideEventDao.Properties.Id.eq(sessionId), new WhereCondition[0]);
                GuideEvent event = (GuideEvent) queryBuilder.unique();

                // The event's local start-time string is parsed with the context's localization
                // before the next-hour test; unknown ids and later sessions are not stored.
                if (event != null
                        && DateUtil.isInNextHour(DateUtil.getLocalizedDate(context, event.getLocalStartTimeString()))) {
                    mMyScheduleSessionIds.add(sessionId);
                }
            }
        }
    }

    /**
     * Builds clipboard text for the three supported card kinds; any other FeedCard type copies
     * nothing.
     */
    public static void copy(Context context, FeedCard feedCard) {
        if (feedCard == null) {
            return;
        }

        // isAssignableFrom accepts Post and its subclasses, so Comment cards take this branch as
        // well and get a "Comment" title instead of "Post".
        if (Post.class.isAssignableFrom(feedCard.getClass())) {
            Post post = (Post) feedCard;
            // The clip label is the localized word plus the id, for example "Post 42".
            String title = String.format("%s %s", context.getString((feedCard instanceof Comment)? R.string.COMMENT : R.string.POST), post.getId());
            // Tag tokens in the body are swapped for their backup titles, so the copied text is
            // readable.
            CharSequence text = replaceTagsWithText(post.getText(), (post.getTags() != null) ? new ArrayList<>(post.getTags().values()) : null);

            ClipboardUtil.copyText(context, title, text.toString());
        } else if (feedCard instanceof AdminPost) {
            AdminPost post = (AdminPost)feedCard;

            String title = String.format("%s %s", context.getString(R.string.POST), post.getId());
            CharSequence message = replaceTagsWithText(post.getMessage(), (post.getTags() != null) ? new ArrayList<>(post.getTags().values()) : null);
            // The copied text is the admin title, then a newline, then the message with its tags
            // resolved.
            String text = String.format("%s\n%s", post.getTitle(), message).toString();

            ClipboardUtil.copyText(context, title, text);
        } else if (feedCard instanceof Sponsor) {
            Sponsor sponsor = (Sponsor)feedCard;
            StringBuilder message = new StringBuilder();
            message.append(
                String.format("%s\n%s",
                    sponsor.getName(),
                    replaceTagsWithText(sponsor.getText(), (sponsor.getTags() != null) ? new ArrayList<>(sponsor.getTags().values()) : null)
                )
            );
            // The sponsor URL becomes a third line only when it is non-empty.
            if (!TextUtils.isEmpty(sponsor.getUrl())) {
                message.append(String.format("\n%s", sponsor.getUrl()));
            }

            ClipboardUtil.copyText(context, sponsor.getName(), message.toString());
        }
    }

    /**
     * Adds the card type and the interaction name, looked up in FEED_INTERACTION_TYPE_MAP, to the
     * common event; an enum value missing from the map gives a null property.
     */
    private static TrackerEventBuilder createCardInteractionTrackerEventCommon(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE interactionType) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("card type=%s interaction type=%s", cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE_MAP.get(interactionType)));

        return createTrackerEventCommon("InteractFeedCardInteraction")
            .addProperty("card_type", cardType)
            .addProperty("interaction_type", AnalyticsTrackerUtil.FEED_INTERACTION_TYPE_MAP.get(interactionType));
    }

    /**
     * Every feed event is named here and stamped with the current GUIDE_ID and GUIDE_OWNER_ID as
     * they are read at call time.
     */
    private static TrackerEventBuilder createTrackerEventCommon(String event) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("event name=%s guide id=%s org id=%s", event, GlobalsUtil.GUIDE_ID, GlobalsUtil.GUIDE_OWNER_ID));

        return new TrackerEventBuilder()
                .setEvent(event)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID);
    }

    @SuppressLint("StringFormatInvalid")
    public static void deletePost(final Context context, final Post post) {
        if (post == null) {
            return;
        }

        // Deletion happens only after the user confirms; the message names the item in lower case,
        // as "comment" or "post".
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.ALERT_DELETE_POSTING, context.getResources().getString((post instanceof Comment) ? R.string.COMMENT : R.string.POST).toLowerCase()))
                .setPositiveButton(R.string.DELETE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A null session data value is sent as an empty string.
                        String data = BaseSessionState.getInstance().getData();
                        RetrofitProvider.newBuilderApi(FeedApi.class)
                                .deletePost(data == null ? "" : data, post.getId())
                                .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    // Listeners on the default EventBus get a DELETED FeedEvent so
                                    // they can drop the post from lists and caches; this is posted
                                    // only on a successful response.
                                    EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.DELETED));
                                    ToastUtil.showToastBottom(context,
                                            context.getResources()
                                            .getString(R.string.CONFIRMATION_DELETE_POSTING,
                                                    context.getResources().getString((post instanceof Comment) ? R.string.COMMENT : R.string.POST)));
                                } else {
                                    // A non-success HTTP status shows a generic error and posts no
                                    // event.
                                    Toast.makeText(context, R.string.ERROR, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Network-level failures show the throwable's localized message.
                                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    public static void displayBlockedUserMessage(Context context) {
        // The dialog text is the blocking message formatted with the current guide's name.
        new AlertDialog.Builder(context)
                .setMessage(String.format(context.getString(R.string.BLOCKING_USER_MESSAGE), GlobalsUtil.GUIDE.getName()))
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Nullable
    public static List<GuideMenuItem> getFeedMenuItems(Context context) {
        // The feed is defined by guide menu items whose purpose is "Guide feed"; isFeedEnabled and
        // getFeedTitle both build on this lookup.
        return GuideUtil.getMenuItemsWithPurpose(context, GlobalsUtil.GUIDE, "Guide feed");
    }

    @Nullable
    public static String getFeedTitle(Context context) {
        // Stays null when the feed is disabled or has no items; otherwise the first feed menu
        // item's name is used.
        String title = null;
        if (isFeedEnabled(context)) {
            List<GuideMenuItem> feedMenuItems = getFeedMenuItems(context);
            title = (feedMenuItems != null && !feedMenuItems.isEmpty()) ? feedMenuItems.get(0).getName() : null;
        }
        return title;
    }

    public static List<Integer> getMyScheduleSessionIds() {
        // Returns the shared list itself, not a copy.
        return mMyScheduleSessionIds;
    }

    public static Photo getPhotoFromPhotoPost(Object feedCard) {
        // Null unless isPhotoPost holds, which guarantees the cast to Post is valid.
        Photo photo = null;
        if (FeedUtil.isPhotoPost(feedCard)) {
            photo = ((Post) feedCard).getPhoto();
        }

        return photo;
    }

    // sort the likes list so that the current user is on top, and then user's connections
    public static List<User> getSortedWhoLikedList(Context context, WhoLiked whoLiked) {
        // A missing or empty like list gives null, not an empty list.
        if (whoLiked == null || whoLiked.getUserList() == null || whoLiked.getUserList().isEmpty()) {
            return null;
        }

        // With no current user or context this stays empty, so sorting moves only the current user
        // and nulls.
        List<User> connectionsList = new ArrayList<>();
        if (GlobalsUtil.CURRENT_USER != null && context != null) {
            ConnectionCache cache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());

            connectionsList = cache.getConnectionUsers();
        }

        // The users are copied into a new list so the WhoLiked object's own list keeps its order.
        List<User> sortedWhoLiked = new ArrayList<>();
        for (AttendeeConnection attendeeConnection : whoLiked.getUserList()) {
            sortedWhoLiked.add(attendeeConnection);
        }
        sortUserLikesList(sortedWhoLiked, connectionsList);

        return sortedWhoLiked;
    }

    public static Matcher getTagMatcher(CharSequence text) {
        // Matches tokens of the form "<@" + text without a colon + ":" + text without ">" + ">",
        // for example "<@user:42>". The pattern is compiled again on each call.
        Pattern p = Pattern.compile("<@[^:]*:[^>]*>");
        return p.matcher(text);
    }

    // returns true if the guide has a feed menu item
    public static boolean isFeedEnabled(Context context) {
        boolean feedExists = false;

        if (context != null) {
            List<GuideMenuItem> feedMenuItems = getFeedMenuItems(context);
            feedExists = feedMenuItems != null && !feedMenuItems.isEmpty();
        }

        return feedExists;
    }

    public static boolean isPhotoPost(Object feedCard) {
        // True only for a Post whose photo has a non-empty URL; a photo object with an empty URL
        // does not count.
        boolean isPhotoPost = false;
        if (feedCard != null && feedCard instanceof Post) {
            Photo photo = ((Post) feedCard).getPhoto();
            if (photo != null && !TextUtils.isEmpty(photo.getUrl())) {
                isPhotoPost = true;
            }
        }

        return isPhotoPost;
    }

    public static boolean isUserPostingDisabled() {
        // Options for the current GUIDE_ID; if the persistence store or the entry is missing,
        // posting counts as enabled.
        GuideOptionPersistence options = Persistence.GUIDE_OPTION_PERSISTENCE != null ? Persistence.GUIDE_OPTION_PERSISTENCE.get(GlobalsUtil.GUIDE_ID) : null;

        return (options != null) && options.feedPostingDisabled();
    }

    public static boolean isValidInputText(Editable editable) {
        // Needs 1 to 255 characters that are not all whitespace: "  " fails because it trims to
        // empty, and a 300-character text fails the length limit.
        return (editable != null)
                && (editable.length() > 0)
                && !editable.toString().trim().isEmpty()
                && (editable.length() <= FEED_POSTING_MAX_CHARS);
    }

    public static void openNotificationCenterAlert(@NonNull final Context context,
                                                   final int guideId,
                                                   final String contentType,
                                                   final int objectId) {
        // The notification's guide must already be downloaded; if not, the else branch offers to
        // download it.
        final Guide guide = GuideSet.get().getDownloadedWithId(guideId);

        if (guide != null) {
            // Listeners can show progress from here until the LoadingFinished event in the
            // callbacks.
            EventBus.getDefault().post(new LoadingStarted(LOADING_EVENT_POST_DETAILS));

            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... voids) {
                    return null;
                }

                @Override
                protected void onPostExecute(Object notificationObject) {
                    if (notificationObject != null) {
                        GlobalsUtil.setGuide(guide);
                        openPostDetail(notificationObject, context, false);
                    } else {
                        // Fetches the card and its comments for this content type and object id
                        // from the notification's guide, which may differ from the current one.
                        RetrofitProvider.newBuilderApi(FeedApi.class)
                           .getComments(guide.getProductIdentifier(), contentType, objectId)
                           .enqueue(new Callback<GetCommentsResponse>() {
                               @Override
                               public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        GetCommentsResponse commentResponse = response.body();
                                        FeedCard feedCard = commentResponse.getFeedCard();

                                        if (feedCard != null) {
                                            // Only Posting cards take the comments from the
                                            // response; other card types are cached and opened
                                            // without them.
                                            if (feedCard instanceof Posting && commentResponse.getComments() != null) {
                                                ((Posting) feedCard).setComments(commentResponse.getComments());
                                            }

                                            // The card is cached under the notification guide's
                                            // product identifier and its comment-refresh time is
                                            // recorded, then the cache is closed before the detail
                                            // screen opens.
                                            FeedCache cache = new FeedCache(context, guide.getProductIdentifier());
                                            cache.write(feedCard);
                                            cache.updateLastTimeCommentsUpdated(ModelUtil.getIdForObject(feedCard));
                                            cache.close();

                                            // The notification's guide becomes the global guide
                                            // before the detail screen opens, so that screen works
                                            // in the right guide.
                                            GlobalsUtil.setGuide(guide);
                                            openPostDetail(feedCard, context, false);
                                        }
                                    }

                                   // Posted whether or not the response held a usable card, so the
                                   // loading indicator always stops after a response.
                                   EventBus.getDefault().post(new LoadingFinished(LOADING_EVENT_POST_DETAILS));
                               }

                               @Override
                               public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                                   EventBus.getDefault().post(new LoadingFinished());
                               }
                           });
                    }
                }
            }.execute();
        } else {
            // The user is told the content belongs to another guide and can fetch that guide's
            // details in the current space.
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            alertBuilder.setTitle(R.string.OPEN_GUIDE_MESSAGE)
                .setMessage(R.string.ALERT_DIFFERENT_GUIDE_MESSAGE)
                .setPositiveButton(
                    R.string.DOWNLOAD,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent fetchGuideDetailsIntent = FetchGuideDetailsActivity.Companion.makeIntent(
                                context,
                                guideId,
                                SpacesManager.get().getCurrentSpace().getUid());
                            context.startActivity(fetchGuideDetailsIntent);
                        }
                    })
               .setNegativeButton(R.string.CANCEL, null)
               .show();
        }
    }

    /**
     * The detail screen reads the object from the "feedCard" or "albumPhoto" key; any other object
     * type adds neither key and sends only the flags.
     */
    public static void openPostDetail(Object objectToOpen, Context context, boolean isPostingComment) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        Bundle bundle = new Bundle();

        if (objectToOpen instanceof FeedCard) {
            bundle.putParcelable("feedCard", (FeedCard)objectToOpen);
        } else if (objectToOpen instanceof AlbumPhoto) {
            bundle.putParcelable("albumPhoto", (AlbumPhoto)objectToOpen);
        }

        bundle.putBoolean("isPostingComment", isPostingComment);

        // The current session id is passed along with the other extras.
        bundle.putLong("sessionId", GlobalsUtil.CURRENT_SESSION_ID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void removeAllMyScheduleSessionIds() {
        // Empties the shared list in place, so any reference taken from getMyScheduleSessionIds
        // sees the change.
        if (mMyScheduleSessionIds != null && !mMyScheduleSessionIds.isEmpty()) {
            mMyScheduleSessionIds.clear();
        }
    }

    public static void removeMyScheduleSessionId(Integer sessionId) {
        if (mMyScheduleSessionIds != null && !mMyScheduleSessionIds.isEmpty()
                && mMyScheduleSessionIds.contains(sessionId)) {
            // sessionId is an Integer, so this calls remove(Object) and removes the value; an int
            // argument would remove by index.
            mMyScheduleSessionIds.remove(sessionId);
        }
    }

    public static CharSequence replaceTagsWithText(CharSequence text, List<Tag> tag) {
        Map<String, String> idToBackupTitle = new HashMap<>();

        if (tag != null && !tag.isEmpty()) {
            for (Tag t : tag) {
                // Keys are the tag tokens; if two tags share a token, the later tag's title wins.
                idToBackupTitle.put(t.getTagRepresentation(), t.getBackupTitle());
            }
        }

        if (!TextUtils.isEmpty(text) && !idToBackupTitle.isEmpty()) {
            StringBuffer result = new StringBuffer();
            Matcher matcher = getTagMatcher(text);
            while (matcher.find()) {
                // Tokens with no matching tag are skipped here, and appendReplacement/appendTail
                // later copy them through unchanged.
                if (!TextUtils.isEmpty(matcher.group()) && idToBackupTitle.containsKey(matcher.group())) {
                    // quoteReplacement makes "$" and "\" in titles literal rather than group
                    // references.
                    matcher.appendReplacement(result, Matcher.quoteReplacement(idToBackupTitle.get(matcher.group())));
                }
            }

            matcher.appendTail(result);

            // A String is returned only when a replacement pass ran; otherwise the input
            // CharSequence comes back as it was.
            text = result.toString();
        }

        return text;
    }

    /**
     * Turns readable titles back into tag tokens before text is sent, replacing every occurrence
     * of each title; tags are applied in list order, so an earlier title that contains a later one
     * is replaced first.
     */
    public static String replaceTextWithTags(String text, List<Tag> tag) {
        if (!TextUtils.isEmpty(text) && tag != null && !tag.isEmpty()) {
            for (Tag t : tag) {
                // Session tags are never turned back into tokens, so their titles stay as plain
                // text.
                if (text.contains(t.getBackupTitle()) && !t.getContentType().equals(NaturalKey.ContentType.SESSION)) {
                    text = text.replace(t.getBackupTitle(), t.getTagRepresentation());
                }
            }
        }

        return text;
    }

    public static void reportPost(final Context context, Post post) {
        // A null post sends the id -1.
        int commentId = (post != null)? post.getId() : -1;

        RetrofitProvider.newBuilderApi(FeedApi.class)
                .reportComment(DeviceUtil.getDeviceId(context), commentId, new ReportPayload(GlobalsUtil.GUIDE.getProductIdentifier()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // A successful status with an empty body still shows the error toast.
                            if (response.body() != null) {
                                ToastUtil.showToastBottom(context, context.getResources().getString(R.string.REPORTED_SUCCESSFULLY));
                            } else {
                                ToastUtil.showToastBottom(context, R.string.ERROR);
                            }
                        } else {
                            // Non-success responses show the HTTP status message.
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Maps feed adapter item types to analytics card-type names; any other value gives an empty
     * string.
     */
    public static String getSessionCardType(int sessionFeedCardType) {
        switch (sessionFeedCardType) {
            case FeedAdapterItem.UPCOMING_SESSION:
                return "upcoming_session";

            case FeedAdapterItem.MOST_POPULAR_SESSION:
                return "most_popular_session";

            case FeedAdapterItem.MY_SCHEDULE:
                return "my_schedule";

            case FeedAdapterItem.LIMITED_SPACE_SESSION:
                return "limited_space_session";
        }

        return "";
    }

    public static void setMyScheduleSessionIds(List<Integer> sessionIds) {
        // Appends to the shared list without checking for ids already present; null or empty input
        // leaves it unchanged.
        if (sessionIds != null && !sessionIds.isEmpty()) {
            mMyScheduleSessionIds.addAll(sessionIds);
        }
    }

    public static void sortUserLikesList(List<? extends User> sortedWhoLiked, final List<? extends User> connections) {
        // Collections.sort is stable, so users the comparator ranks equal keep their relative
        // order. For example, [B, me, C] with C a connection becomes [me, C, B].
        Collections.sort(sortedWhoLiked, new Comparator<User>() {
            @Override
            public int compare(User user1, User user2) {
                // Null entries sort to the end.
                if (user1 == null) {
                    return 1;
                }

                if (user2 == null) {
                    return -1;
                }

                // The current user always comes first, using User.equals.
                if (GlobalsUtil.CURRENT_USER != null) {
                    if (GlobalsUtil.CURRENT_USER.equals(user1)) {
                        return -1;
                    }

                    if (GlobalsUtil.CURRENT_USER.equals(user2)) {
                        return 1;
                    }
                }

                // Connections come before other users; list membership is decided by User.equals
                // through contains.
                if (connections != null && !connections.isEmpty()) {
                    boolean isConnection1 = connections.contains(user1);
                    boolean isConnection2 = connections.contains(user2);
                    if (isConnection1 != isConnection2) {
                        return isConnection1 ? -1 : 1;
                    }
                }

                // Two connections or two non-connections are equal, so their original order is
                // kept.
                return 0;
            }
        });
    }

    /**
     * Sends only the card type and interaction type on top of the common properties.
     */
    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE interactionType) {
        AnalyticsTrackerUtil.trackEvent(createCardInteractionTrackerEventCommon(cardType, interactionType)
                .build());
    }

    /**
     * Same event as the two-argument overload, with the card id added as "content_id".
     */
    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE interactionType, Object feedCardId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("content id=%s", feedCardId));

        AnalyticsTrackerUtil.trackEvent(createCardInteractionTrackerEventCommon(cardType, interactionType)
                .addProperty("content_id", feedCardId)
                .build());
    }

    /**
     * Reports a like together with the card's like count.
     */
    public static void trackCardLike(String cardType, int id, int likeCount) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("content id=%s like count=%s", id, likeCount));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedCardLike")
                .addProperty("card_type", cardType)
                .addProperty("content_id", Integer.valueOf(id))
                .addProperty("like_count", Integer.valueOf(likeCount))
                .build());
    }

    /**
     * Links a new comment to its parent post through both ids.
     */
    public static void trackCreatedComment(int postId, int commentId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("post id=%s like comment id=%s", postId, commentId));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedPostComment")
                .addProperty("post_id", Integer.valueOf(postId))
                .addProperty("comment_id", Integer.valueOf(commentId))
                .build());
    }

    /**
     * Records a new post by its id alone.
     */
    public static void trackCreatedPost(int postId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("post id=%s", postId));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedPostCreated")
                .addProperty("post_id", Integer.valueOf(postId))
                .build());
    }

    /**
     * Photo delete events carry the card type, the post id as "content_id" and the photo id.
     */
    public static void trackDeletedPhotoPost(String cardType, int postId, int photoId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("post id=%s photo id=%s", postId, photoId));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedPhotoPostDeleted")
                .addProperty("card_type", cardType)
                .addProperty("content_id", Integer.valueOf(postId))
                .addProperty("photo_id", Integer.valueOf(photoId))
                .build());
    }

    /**
     * Carries only the guide and organization ids.
     */
    public static void trackFeedView() {
        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedView").build());
    }

    /**
     * Records whether the refresh hit the network.
     */
    public static void trackRefresh(boolean networkRequestMade) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("network request made=%s", networkRequestMade));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedRefresh")
                .addProperty("network_request_made", Boolean.valueOf(networkRequestMade))
                .build());
    }

    /**
     * Uses the same properties as the delete event under a different event name.
     */
    public static void trackReportPhotoPost(String cardType, int postId, int photoId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("post id=%s photo id=%s", postId, photoId));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedPhotoPostReported")
                .addProperty("card_type", cardType)
                .addProperty("content_id", Integer.valueOf(postId))
                .addProperty("photo_id", Integer.valueOf(photoId))
                .build());
    }

    /**
     * Only FeedCard instances are written, and the cache is closed on every path. A null
     * feedCard throws.
     */
    public static void updateFeedCache(Context context, Object feedCard) {
        // Cached under the current global guide's product identifier, unlike
        // openNotificationCenterAlert, which uses the notification's guide.
        Cache cache = new FeedCache(context, GlobalsUtil.GUIDE.getProductIdentifier());

        if (FeedCard.class.isAssignableFrom(feedCard.getClass())) {
            cache.write(feedCard);
        }
        cache.close();
    }
}
