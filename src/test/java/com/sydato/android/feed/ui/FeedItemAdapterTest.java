/*
 * Tests FeedItemAdapter inside a real RecyclerView hosted by a bare activity, over a FeedTestEnv
 * whose sample guide has an album. Server-backed tests fetch the feed through FeedApi, run it
 * through AsyncFeedFilterTask and check the rows laid out. Other tests set items directly and
 * count rows or item types. Each count includes one leading row beyond the cards given, which the
 * last test expects to be the banner. Layout happens on the main looper, so checks on views come
 * after FeedTestEnv.await.
 */
package com.sydato.android.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.AsyncFeedFilterTask;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedItemAdapterTest {

    private FeedTestEnv env;
    private RecyclerView list;
    private FeedItemAdapter<FeedCard> adapter;

    @Before
    public void setUp() throws Exception {
        // withAlbum gives album 501, which the local photo post uses, a menu item in the guide.
        env = new FeedTestEnv().withAlbum();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list is the activity's content, so it gets measured and lays out child views when
        // the looper runs.
        activity.setContentView(list);
        adapter = new FeedItemAdapter<>(activity, GlobalsUtil.GUIDE);
        list.setAdapter(adapter);
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * Walks the view tree depth first. Hidden TextViews are skipped so that only shown text
     * counts, while groups are entered whatever their visibility.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theSampleGuidesCardsShowFromTheServer() throws Exception {
        List<FeedCard> cards = RetrofitProvider.newBuilderApi(FeedApi.class).getFeed(FeedTestEnv.PID).execute().body().getCards();
        // The filter task hands its result to onPostExecute, which fills the adapter; the double
        // cast only changes the list's generic type.
        new AsyncFeedFilterTask(cards, env.app) {
            @Override
            protected void onPostExecute(List<? super FeedCard> items) {
                adapter.setAllItems((List<FeedCard>) (List<?>) items);
            }
        }.execute();
        // Six rows are the banner plus five cards, as the assertion's note below lists them.
        FeedTestEnv.await(() -> list.getChildCount() == 6);

        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertEquals(6, list.getChildCount());   // banner + admin post, join the fun, sponsor, photos, post
        assertTrue(texts.toString(), texts.contains("Welcome"));
        assertTrue(texts.contains(env.app.getString(R.string.JOIN_THE_FUN)));
        assertTrue(texts.contains("Harbour Coffee"));
        assertTrue(texts.contains("2 photos added"));
        assertTrue(texts.contains("Great first day!"));
    }

    /** The post "Sunset" as the server's feed has it, or null. */
    private static Post uploadedPost() {
        // An IOException counts as not yet uploaded, so a polling caller simply keeps waiting.
        try {
            for (FeedCard card : RetrofitProvider.newBuilderApi(FeedApi.class).getFeed(FeedTestEnv.PID).execute().body().getCards()) {
                if (card instanceof Post && "Sunset".equals(((Post) card).getText())) {
                    return (Post) card;
                }
            }
            return null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    public void aLocalPhotoPostUploadsAndRetriesAfterAFailure() throws Exception {
        // A local post with id -2, album 501 and a bitmap. setAllItems alone starts its upload;
        // the test makes no other call.
        Post post = new Post();
        post.setCardType("comment");
        post.setId(-2);
        post.setText("Sunset");
        post.setLocalAlbumId(501);
        post.setLocalBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        adapter.setAllItems(Collections.singletonList(post));

        // nobody signed in: the server refuses the post
        FeedTestEnv.await(() -> list.findViewById(R.id.retryUploadButton) != null
                && list.findViewById(R.id.retryUploadButton).getVisibility() == View.VISIBLE);
        View retry = list.findViewById(R.id.retryUploadButton);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(env.app.getString(R.string.IMAGE_UPLOAD_FAILURE), ((TextView) list.findViewById(R.id.loadingImageText)).getText().toString());

        // Signing in before the retry is what the second attempt differs by.
        env.signIn();
        retry.performClick();
        // Right after the click, the text switches back to the loading message, before any upload
        // result arrives.
        assertEquals(env.app.getString(R.string.LOADING_IMAGE), ((TextView) list.findViewById(R.id.loadingImageText)).getText().toString());
        // Waits for both conditions: the server holds the post, and the loading text is hidden.
        FeedTestEnv.await(() -> uploadedPost() != null && list.findViewById(R.id.loadingImageText).getVisibility() == View.GONE);
        // The stored photo URL points into the server's photo files path, showing that the bitmap
        // reached it.
        assertTrue(uploadedPost().getPhoto().getUrl().contains("/api/photos/files/"));
        assertEquals(View.GONE, list.findViewById(R.id.loadingImageText).getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        // After completion, no subscriber remains for PhotoPostUploaderTaskHelper.Refresh, so
        // nothing stays registered on the bus.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(PhotoPostUploaderTaskHelper.Refresh.class));
    }

    /**
     * Builds a SessionCard with only its card type set.
     */
    private static SessionCard sessionCard(String cardType) {
        SessionCard card = new SessionCard();
        card.setCardType(cardType);
        return card;
    }

    @Test
    public void aMyScheduleCardShowsWhileTheScheduleIsEmpty() throws Exception {
        adapter.setAllItems(Collections.singletonList(sessionCard("my_schedule")));
        // One card gives two rows, the first being the leading row.
        FeedTestEnv.await(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void aBatchAddedAfterTheListWasSetShowsEveryCard() throws Exception {
        adapter.setAllItems(Collections.singletonList(sessionCard("upcoming_session")));
        FeedTestEnv.await(() -> list.getChildCount() == 2);
        // Both cards added after the list was set must lay out, so the two rows become four.
        adapter.addItems(Arrays.asList(new FeedAdapterItem(sessionCard("most_popular_session"), FeedAdapterItem.MOST_POPULAR_SESSION),
                new FeedAdapterItem(sessionCard("limited_space_session"), FeedAdapterItem.LIMITED_SPACE_SESSION)), 2);
        FeedTestEnv.await(() -> list.getChildCount() == 4);
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void aRangeRemovedAfterTheListWasSetLeavesTheOtherCards() throws Exception {
        adapter.setAllItems(Arrays.asList(sessionCard("upcoming_session"), sessionCard("most_popular_session")));
        FeedTestEnv.await(() -> list.getChildCount() == 3);
        // This call takes exactly one row away, so three rows become two, leaving the banner and
        // one card.
        adapter.removeItemsInRange(1, 1);
        FeedTestEnv.await(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void removingTheOnlyMyScheduleCardShowsTheEmptyView() {
        adapter.setAllItems(Collections.singletonList(sessionCard("my_schedule")));
        // No await is needed here, because the flag is read from the adapter, not from laid-out
        // views.
        adapter.removeMyScheduleItem();
        assertTrue(adapter.isEmptyViewShown());
    }

    @Test
    public void aCardAddedToAnEmptyFeedReplacesTheEmptyViewBelowTheBanner() {
        // A null list leaves the adapter empty; the added card then sits at position 1, under the
        // banner at 0, for two items in all.
        adapter.setAllItems(null);
        adapter.addItem(sessionCard("upcoming_session"), FeedAdapterItem.UPCOMING_SESSION);
        assertEquals(2, adapter.getItemCount());
        assertEquals(FeedAdapterItem.BANNER, adapter.getItemViewType(0));
        assertEquals(FeedAdapterItem.UPCOMING_SESSION, adapter.getItemViewType(1));
    }
}
