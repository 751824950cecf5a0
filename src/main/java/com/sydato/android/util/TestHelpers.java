/*
 * Builds model objects, random values and temporary image files for tests. Most factories fill
 * each setter with fixed placeholder text and call other factories for nested parts: connections
 * and invitations get two attendee connections and a guide, posts get comments with authors, and
 * events copy fields from a fresh user. Random values come from randomInt, randomString or
 * Math.random, so repeated calls differ. The like, post and score counters are static, are never
 * reset here, and keep advancing across calls for as long as the class stays loaded.
 */
package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.sydato.android.model.Location;
import com.sydato.android.rest.util.RestUtil;
import com.sydato.android.util.push.model.Notification;
import com.sydato.android.util.push.model.NotificationData;
import com.sydato.android.util.push.model.NotificationMetadata;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.models.AppProfile;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.ConnectionGuide;
import com.sydato.models.Invitation;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.UserAccount;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Utility class for creating objects used in tests */
public class TestHelpers {
    /**
     * Each createLike call takes two values from this counter, one for the id and one for the
     * object id.
     */
    public static int sNextLikeId = 1;
    /**
     * Read and incremented once per createPost, so post ids run 1, 2, 3 in call order.
     */
    public static int sNextPostId = 1;
    /**
     * Becomes the post score and then increases by 1, so later posts get higher scores.
     */
    public static float sNextScore = 1;
    /**
     * Shared timestamp used as both created and last-updated time on comments and posts.
     */
    public static String sDateStringTest = "2016-02-05T01:45:19.577912Z";

    /**
     * The id is always 1, but the updated value is random, so two users from this method are not
     * field-for-field equal.
     */
    public static User createUser() {
        AppProfile appProfile = new AppProfile("company", "position", "contactEmail", "website");
        User exampleUser = new User();
        exampleUser.setPhoneNumber("1234567890");
        // randomInt(Integer.MAX_VALUE) yields 0 through Integer.MAX_VALUE - 1.
        exampleUser.setUpdated(randomInt(Integer.MAX_VALUE));
        exampleUser.setIdLegacy("legacyId");
        exampleUser.setFirstName("first");
        exampleUser.setAppProfile(appProfile);
        exampleUser.setGender("zebra");
        exampleUser.setCover("cover");
        exampleUser.setEmail("email@example.com");
        exampleUser.setHeadline("headline");
        List<UserAccount> userAccountList = new ArrayList<>();
        userAccountList.add(createUserAccount());
        exampleUser.setUserAccountList(userAccountList);
        exampleUser.setAvatar("avatar");
        exampleUser.setLastName("last");
        exampleUser.setId(1);
        return exampleUser;
    }

    /**
     * The id is random on every call, so each user built above holds an account with a different
     * id.
     */
    public static UserAccount createUserAccount() {
        UserAccount mockUserAccount = new UserAccount();
        mockUserAccount.setId((long) randomInt(Integer.MAX_VALUE));
        mockUserAccount.setEmail("email@example.com");
        mockUserAccount.setName("provider");
        mockUserAccount.setProfileLink("link");
        mockUserAccount.setProfilePicture("pic");
        mockUserAccount.setUrl("url");
        mockUserAccount.setScreenName("screenname");
        mockUserAccount.setUuid("uuid");
        return mockUserAccount;
    }

    /**
     * Never calls setFirstName and uses id 3 and its own email, so tests can tell it apart from
     * the full and first-name-only users.
     */
    public static User createUserWithLastNameOnly() {
        AppProfile appProfile = new AppProfile("company", "position", "contactEmail", "website");
        User exampleUser = new User();
        exampleUser.setPhoneNumber("1234567890");
        exampleUser.setUpdated(randomInt(Integer.MAX_VALUE));
        exampleUser.setIdLegacy("legacyId");
        exampleUser.setAppProfile(appProfile);
        exampleUser.setGender("zebra");
        exampleUser.setCover("cover");
        exampleUser.setEmail("userlname@example.com");
        exampleUser.setHeadline("headline");
        List<UserAccount> userAccountList = new ArrayList<>();
        userAccountList.add(createUserAccount());
        exampleUser.setUserAccountList(userAccountList);
        exampleUser.setAvatar("avatar");
        exampleUser.setLastName("lastName");
        exampleUser.setId(3);
        return exampleUser;

    }

    /**
     * Never calls setLastName and uses id 2, the counterpart of the last-name-only user.
     */
    public static User createUserWithFirstNameOnly() {
        AppProfile appProfile = new AppProfile("company", "position", "contactEmail", "website");
        User exampleUser = new User();
        exampleUser.setPhoneNumber("1234567890");
        exampleUser.setUpdated(randomInt(Integer.MAX_VALUE));
        exampleUser.setIdLegacy("legacyId");
        exampleUser.setFirstName("firstName");
        exampleUser.setAppProfile(appProfile);
        exampleUser.setGender("zebra");
        exampleUser.setCover("cover");
        exampleUser.setEmail("userfname@example.com");
        exampleUser.setHeadline("headline");
        List<UserAccount> userAccountList = new ArrayList<>();
        userAccountList.add(createUserAccount());
        exampleUser.setUserAccountList(userAccountList);
        exampleUser.setAvatar("avatar");
        exampleUser.setId(2);
        return exampleUser;
    }

    /**
     * No id is set, unlike createAuthor.
     */
    public static Attendee createAttendee() {
        AppProfile appProfile = new AppProfile("company", "position", "contactEmail", "website");
        Attendee exampleAttendee = new Attendee();
        exampleAttendee.setIdLegacy("idLegacy");
        exampleAttendee.setFirstName("first");
        exampleAttendee.setLastName("last");
        exampleAttendee.setAvatar("avatar");
        exampleAttendee.setAppProfile(appProfile);
        return exampleAttendee;
    }

    public static AttendeeConnection createAttendeeConnection() {
        AppProfile appProfile = new AppProfile("company", "position", "contactEmail", "website");
        AttendeeConnection exampleAttendeeConnection = new AttendeeConnection();
        exampleAttendeeConnection.setIdLegacy("idLegacy");
        exampleAttendeeConnection.setFirstName("first");
        exampleAttendeeConnection.setLastName("last");
        exampleAttendeeConnection.setAvatar("avatar");
        exampleAttendeeConnection.setAppProfile(appProfile);
        return exampleAttendeeConnection;
    }

    /**
     * The guide id is the string "1", while connection and invitation ids are longs.
     */
    public static ConnectionGuide createConnectionGuide() {
        ConnectionGuide connectionGuide = new ConnectionGuide();
        connectionGuide.setId("1");
        connectionGuide.setName("connection guide");

        return connectionGuide;
    }

    /**
     * Both sides are separate instances with identical fields and no id set.
     */
    public static Connection createConnection() {
        Connection exampleConnection = new Connection();
        exampleConnection.setId((long)1);
        exampleConnection.setUser1(createAttendeeConnection());
        exampleConnection.setUser2(createAttendeeConnection());
        exampleConnection.setConnectionGuide(createConnectionGuide());

        return exampleConnection;
    }

    /**
     * Inviter and invitee are built the same way as the two connection users.
     */
    public static Invitation createInvitation() {
        Invitation exampleInvitation = new Invitation();
        exampleInvitation.setId((long)1);
        exampleInvitation.setInviter(createAttendeeConnection());
        exampleInvitation.setInvitee(createAttendeeConnection());
        exampleInvitation.setConnectionGuide(createConnectionGuide());

        return exampleInvitation;
    }

    /**
     * Same fields as createAttendeeConnection plus a fixed id of 1, so every comment and post
     * shares one author id.
     */
    public static  AttendeeConnection createAuthor() {
        AppProfile appProfile = new AppProfile("company", "position", "contactEmail", "website");
        AttendeeConnection exampleAttendeeConnection = new AttendeeConnection();
        exampleAttendeeConnection.setId(1);
        exampleAttendeeConnection.setIdLegacy("idLegacy");
        exampleAttendeeConnection.setFirstName("first");
        exampleAttendeeConnection.setLastName("last");
        exampleAttendeeConnection.setAvatar("avatar");
        exampleAttendeeConnection.setAppProfile(appProfile);
        return exampleAttendeeConnection;
    }

    public static PushNotification createPushNotification() {
        PushNotification mockPushNotification = new PushNotification();

        mockPushNotification.setTypeCode(randomInt());

        Notification mockNotification = new Notification();
        mockNotification.setBody(randomString(100));
        mockPushNotification.setNotification(mockNotification);

        NotificationMetadata mockMetadata = new NotificationMetadata();
        // randomInt(2) returns 0 or 1, so display is true about half the time.
        mockMetadata.setDisplay(randomInt(2) == 1);
        mockMetadata.setTargetUserId(randomInt());
        mockMetadata.setInternalNotificationId(randomString(100));
        mockPushNotification.setNotificationMetadata(mockMetadata);

        NotificationData mockData = new NotificationData();
        mockData.setGbUrl(randomString(100));
        mockData.setGuideId(randomInt());
        mockPushNotification.setData(mockData);

        return mockPushNotification;
    }

    public static PushNotificationLegacy createPushNotificationLegacy() {
        PushNotificationLegacy mockPushNotificationLegacy
                = new PushNotificationLegacy();
        mockPushNotificationLegacy.setGbUrl(randomString(50));
        mockPushNotificationLegacy.setMessage(randomString(50));
        mockPushNotificationLegacy.setGuideId(randomInt());
        mockPushNotificationLegacy.setTypeCode(randomInt());
        // Here display stays an int, 0 or 1, rather than the boolean used by the newer
        // notification type.
        mockPushNotificationLegacy.setDisplay(randomInt(2));
        JsonObject mockMetadata = new JsonObject();
        mockMetadata.addProperty("prop", randomString(100));
        mockPushNotificationLegacy.setMetadata(mockMetadata);
        return mockPushNotificationLegacy;
    }

    /**
     * The parameter becomes the user id, while the name, email, avatar, company and position come
     * from createUser and are therefore always the same placeholder values.
     */
    public static ActivityFeedEvent createActivityFeedEvent(int sNextId) {
        ActivityFeedEvent mockEvent = new ActivityFeedEvent();
        mockEvent.setUserId(sNextId);
        mockEvent.setEvent(randomActivityFeedEventTypeString());
        mockEvent.setDocumentToken(randomString(50));
        mockEvent.setContentType(randomContentTypeString());
        mockEvent.setGuideId(randomInt());
        mockEvent.setGuideName(randomString(50));
        mockEvent.setObjectId(randomInt());
        // The time is a random 50-character string, not a parsable date.
        mockEvent.setTime(randomString(50));
        mockEvent.setUserIsStaff(randomInt(2) == 1);

        final User userMock = createUser();
        mockEvent.setUserFirstName(userMock.getFirstName());
        mockEvent.setUserLastName(userMock.getLastName());
        mockEvent.setUserEmail(userMock.getEmail());
        mockEvent.setUserAvatar(userMock.getAvatar());
        mockEvent.setUserCompany(userMock.getAppProfile().getCompany());
        mockEvent.setUserPosition(userMock.getAppProfile().getPosition());

        return mockEvent;
    }

    public static File generateRandomImage() {

        // Width falls in 640 to 1919 and height in 480 to 1079, since randomInt excludes its upper
        // bound.
        int width = randomInt(1920, 640);
        int height = randomInt(1080, 480);

        Bitmap mockImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // One setPixel call per pixel, so the largest image makes about two million calls.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                mockImage.setPixel(x, y, randomColor());
            }
        }

        // Stays null if createTempFile throws, which is what the caller then receives.
        File tempImage = null;
        try {
            // On IOException this returns null if the temp file could not be created, or a file
            // that may be empty or partial if writing failed. The stream is closed after writing.
            tempImage = File.createTempFile("image", ".png");
            FileOutputStream stream = new FileOutputStream(tempImage);
            try {
                mockImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The temp file is not deleted here; the caller is left to remove it.
        return tempImage;
    }


    /**
     * Math.random() is in [0, 1), so the product lies in [0, maxInt - minInt) and truncation gives
     * minInt up to maxInt - 1. For example, randomInt(10, 5) yields 5 to 9, and randomInt(0)
     * yields 0.
     */
    public static int randomInt(int maxInt, int minInt) {
        return (int) (Math.random() * (maxInt-minInt) + minInt);
    }

    public static int randomInt(int maxInt) {
        return randomInt(maxInt, 0);
    }


    public static int randomInt() {
        return randomInt(Integer.MAX_VALUE, 0);
    }


    /**
     * Each character code is nextInt(96) + 32, so codes run from 32 to 127. A length of zero or
     * less skips the loop and returns an empty string.
     */
    public static String randomString(int length) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for( int i=0; i< length; i++) {
            sb.append(String.valueOf((char)(r.nextInt(96) + 32)));
        }
        return sb.toString();
    }


    /**
     * Because randomInt(255) excludes 255, each channel, alpha included, falls in 0 to 254, so no
     * pixel is fully opaque.
     */
    public static int randomColor() {
        return Color.argb(randomInt(255), randomInt(255), randomInt(255), randomInt(255));
    }

    /**
     * The index bound is the map size and randomInt excludes its upper bound, so every key can
     * be chosen. An empty map gives randomInt(0), which returns 0, and indexing the empty array
     * throws.
     */
    public static String randomActivityFeedEventTypeString() {
        return (String) (ActivityFeedEvent.EVENT_TYPE_MAP.keySet().toArray())
                [randomInt(ActivityFeedEvent.EVENT_TYPE_MAP.size())];
    }

    public static String randomContentTypeString() {
        // The key comes from the map's own key set, so the lookup finds an entry and returns its
        // value.
        return NaturalKey.sContentTypeMap.get(randomContentType());
    }

    /**
     * Same selection as the event-type helper: any key can be picked, and an empty map throws.
     */
    public static NaturalKey.ContentType randomContentType() {
        return (NaturalKey.ContentType) (NaturalKey.sContentTypeMap.keySet().toArray())[randomInt(NaturalKey.sContentTypeMap.size())];
    }


    /**
     * On interruption the stack trace is printed and the method returns early; the thread's
     * interrupt status is left cleared as Thread.sleep clears it when it throws.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are "email" and "password"; the map is passed to RestUtil to build the JSON body.
     */
    public static JsonObject createCredentialsObject(String email, String password) {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        credentials.put("password", password);
        return RestUtil.jsonObjectFromMap(credentials);
    }

    public static Like createLike() {
        Like mockLike = new Like();

        // On the first call the like gets id 1 and object id 2, and the next call gets 3 and 4.
        mockLike.setId(sNextLikeId++);
        mockLike.setObjectId(sNextLikeId++);
        mockLike.setContentType(randomContentType());
        // Edited is a whole number from 0 to 99.
        mockLike.setEdited((long) (Math.random()*100));
        // Math.random()*100 % 2 lies in [0, 2), so the cast gives 0 or 1 and liked is true for 0.
        int isLiked = (int) (Math.random()*100%2);
        mockLike.setLiked(isLiked == 0);

        return mockLike;
    }

    public static Comment createComment () {
        // An id from 0 to 99 is reused for the id, like count, object id, uuid and text, so 42
        // gives text "comment42". Separate calls can produce the same id.
        int commentId = (int) (Math.random()*100);

        Comment mockComment = new Comment();

        mockComment.setId(commentId);
        mockComment.setAuthor(createAuthor());
        mockComment.setText("comment"+commentId);
        mockComment.setCreatedAt(sDateStringTest);
        mockComment.setLikeCount(commentId);
        mockComment.setContentType("comment.comment");
        mockComment.setLastUpdated(sDateStringTest);
        mockComment.setUuid(String.valueOf(commentId));
        mockComment.setObjectId(commentId);

        return mockComment;
    }

    public static Post createPost () {
        Post mockPost = new Post();
        mockPost.setId(sNextPostId++);
        mockPost.setAuthor(createAuthor());
        mockPost.setText("text");
        mockPost.setCreatedAt(sDateStringTest);
        mockPost.setLikeCount(1);
        mockPost.setCardType("comment");
        mockPost.setScore(sNextScore++);

        List<Comment> comments = new ArrayList<>();

        // Gives 0 to 4 comments, so some posts have an empty comment list.
        int randomNumberOfComments = (int) (Math.random()*5);

        for (int i=0; i<randomNumberOfComments; i++) {
            comments.add(createComment());
        }

        mockPost.setComments(comments);

        return mockPost;
    }

    public static Location createLocation() {
        Location location = new Location();
        location.setName(randomString(50));
        location.setAddress(randomString(50));
        // Coordinates are random non-negative ints and are not kept within latitude or longitude
        // degree ranges.
        location.setLatitude(randomInt());
        location.setLongitude(randomInt());
        location.setStreet(randomString(50));
        location.setCity(randomString(50));
        location.setState(randomString(50));
        location.setZipcode(randomString(50));
        location.setCountry(randomString(50));
        return location;
    }

    /**
     * Gives tests a null User through the same factory style as the other helpers.
     */
    public static User createNullUser() { return null; }

}
