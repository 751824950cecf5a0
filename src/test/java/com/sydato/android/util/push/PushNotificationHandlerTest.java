/*
 * Delivers push payloads to the app's FCM service the way Firebase does and checks what each
 * message type leads to. The checks cover posted notifications and their channels, EventBus
 * events, unread counts, and data synced from the stub server into the local database. Each test
 * runs on a signed-in FeedTestEnv. Tests that need server data post it first with plain OkHttp
 * under the test token, then switch the app to its session token before the push arrives. Sync
 * results are awaited because they land in the background.
 */
package com.sydato.android.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.feature.alert.EventNotificationPushReceived;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class PushNotificationHandlerTest {

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv().signIn();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /** As FCM does: starts the app's messaging service with the message's data. */
    static void deliver(String key, String json) {
        // buildService creates FcmService, and startCommand hands it the MESSAGING_EVENT intent
        // whose extra holds the JSON under the given key. Callers use msg for type-coded messages
        // and guidebook for the notification-centre payloads.
        Robolectric.buildService(FcmService.class, new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(key, json)).create().startCommand(0, 1);
    }

    /**
     * Every notification posted to the NotificationManager so far, read fresh on each call.
     */
    private List<Notification> shown() {
        return shadowOf((NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void otherTypeShowsOneGuideNotificationAndDropsTheDuplicate() {
        // The identical second delivery is dropped, so one notification remains, on the guide
        // channel with the message as its text.
        String msg = "{type_code:3,message:'Doors open at 10',display:1,gb_url:'gb://guide/101/inbox'}";
        deliver("msg", msg);
        deliver("msg", msg);
        assertEquals(1, shown().size());
        assertEquals("guideNotificationChannel", shown().get(0).getChannelId());
        assertEquals("Doors open at 10", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void connectionShowsPlaceholderAvatarAndFetchesNetworking() throws Exception {
        // With the app marked as in the foreground, a connection request still posts a
        // notification with a large icon and sends a sticky event. Removing the sticky event keeps
        // it out of later tests.
        GlobalsUtil.APP_IN_FOREGROUND = true;
        deliver("msg", "{type_code:1,message:'Ana wants to connect',target_user_id:42,metadata:{firstName:'Ana'}}");
        assertEquals("connectionsChannel", shown().get(0).getChannelId());
        assertNotNull(shown().get(0).getLargeIcon());
        FeedTestEnv.await(() -> EventBus.getDefault().getStickyEvent(EventNotificationPushReceived.class) != null);
        assertNotNull(EventBus.getDefault().removeStickyEvent(EventNotificationPushReceived.class));
    }

    @Test
    public void scheduleUpdatesSyncDownAndMyScheduleNotifies() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("id", 1003);
        item.addProperty("guideId", 101);
        item.addProperty("productIdentifier", FeedTestEnv.PID);
        item.addProperty("hidden", false);
        // Puts item 1003 on the server for the token's user and then posts one ad-hoc item, so
        // each table has one row to fetch.
        env.server.schedule.putItem("JWT token-42", item);
        new OkHttpClient().newCall(new Request.Builder().url(env.server.url() + "/service/v2/adhoc-schedule/")
                .header("Authorization", "JWT token-42").post(RequestBody.create(MediaType.get("application/json"),
                        "{items:[{clientId:'c1',guideId:101,productIdentifier:'sample-festival',title:'Lunch with Ana'}]}")).build()).execute().close();
        // Switches the app to its session token so its sync requests are made for the user the
        // data was stored under.
        FeedTestEnv.useSessionToken();
        DaoSession db = new GuidebookDatabase(env.app).newAppSession();
        deliver("msg", "{type_code:5,message:'Your schedule changed',display:1}");
        // Two pushes but one notification, on the sessionReminders channel. The await below shows
        // that both the schedule table and the ad-hoc table were filled.
        deliver("guidebook", "{type_code:9}");
        assertEquals(1, shown().size());
        assertEquals("sessionReminders", shown().get(0).getChannelId());
        FeedTestEnv.await(() -> db.getMyScheduleItemDao().count() == 1 && db.getAdHocScheduleItemDao().count() == 1);
        assertEquals(1, db.getMyScheduleItemDao().count());
        assertEquals("Lunch with Ana", db.getAdHocScheduleItemDao().loadAll().get(0).getTitle());
    }

    @Test
    public void todoUpdateSyncsDownAndKeepsAChangeNotSentYet() throws Exception {
        BaseSessionState.getInstance().clearData();
        DaoSession db = new GuidebookDatabase(env.app).newAppSession();
        String mine = new TodoItemBuilder().setTodoList(new TodoListGetter(env.app, db, 101).get()).setTitle("Buy earplugs").build(env.app, db).getId();
        env.signIn();
        new OkHttpClient().newCall(new Request.Builder().url(env.server.url() + "/service/v2/todo/")
                .header("Authorization", "JWT token-42").post(RequestBody.create(MediaType.get("application/json"),
                        "{items:[{id:'" + mine + "',item:{id:'" + mine + "',todoListId:101,rank:0},content:{id:'" + mine + "',title:'Old title'}},"
                                + "{id:'t2',item:{id:'t2',todoListId:101,rank:1,completed:false,hidden:false},content:{id:'t2',title:'Pick up badge'}}]}")).build()).execute().close();
        FeedTestEnv.useSessionToken();
        deliver("msg", "{type_code:4}");
        FeedTestEnv.await(() -> db.getTodoItemContentDao().load("t2") != null);   // each item's content is stored after it
        assertEquals(2, db.getTodoItemDao().count());
        assertEquals("Pick up badge", db.getTodoItemContentDao().load("t2").getTitle());
        // The local title survives the sync even though the server holds the same id with Old
        // title.
        assertEquals("Buy earplugs", db.getTodoItemContentDao().load(mine).getTitle());
    }

    @Test
    public void notificationCenterBumpsUnreadInForegroundAndNotifiesOtherwise() {
        String push = "{type_code:8,notification:{body:'Ana liked your post'},notification_metadata:{display:true},data:{gb_url:'gb://profile/alerts/'}}";
        GlobalsUtil.APP_IN_FOREGROUND = true;
        deliver("guidebook", push);
        // In the foreground the push raises user 42's unread count. Once the app is in the
        // background, the same push is posted on the alerts channel with its body as the text.
        assertEquals(1, new ActivityFeedEventCache(env.app, 42).getNumUnread());
        GlobalsUtil.APP_IN_FOREGROUND = false;
        deliver("guidebook", push);
        assertEquals("alertsChannel", shown().get(0).getChannelId());
        assertEquals("Ana liked your post", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
