/*
 * Holds one activity-feed event whose fields are mapped from JSON by Gson field names: the acting
 * user's details, the guide and the affected entity. It can be passed between Android components
 * as a Parcelable. The raw event string is kept alongside a derived EVENT_TYPE, which setEvent
 * computes through EVENT_TYPE_MAP, or which getEventType computes on first use when the string was
 * set some other way. Identity rests on the document token alone. The read flag starts true, is
 * not written to a parcel, and is true again after unparceling.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActivityFeedEvent implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel hands the parcel
     * to the Parcel constructor, which must read in the same order writeToParcel wrote.
     */
    public static final Parcelable.Creator<ActivityFeedEvent> CREATOR = new Parcelable.Creator<ActivityFeedEvent>() {
        public ActivityFeedEvent createFromParcel(Parcel in) {
            return new ActivityFeedEvent(in);
        }
        public ActivityFeedEvent[] newArray(int size) {
            return new ActivityFeedEvent[size];
        }
    };

    /**
     * UNKNOWN has no key in EVENT_TYPE_MAP; setEvent falls back to it for any unmapped, null or
     * empty event string.
     */
    public enum EVENT_TYPE {
        USER_LIKED_CONTENT,
        USER_POSTED_COMMENT,
        USER_TAGGED_OTHER_USER,
        UNKNOWN}

    /**
     * Maps event strings to enum values; it is wrapped unmodifiable, so no caller can add or
     * remove mappings after class initialisation.
     */
    public static final Map<String, EVENT_TYPE> EVENT_TYPE_MAP;
    static {
        Map<String, EVENT_TYPE> eventTypeMap = new HashMap<>();
        eventTypeMap.put("MobileApp-UserLikedContent", EVENT_TYPE.USER_LIKED_CONTENT );
        eventTypeMap.put("MobileApp-UserPostedComment", EVENT_TYPE.USER_POSTED_COMMENT );
        eventTypeMap.put("MobileApp-UserTaggedOtherUser", EVENT_TYPE.USER_TAGGED_OTHER_USER );
        EVENT_TYPE_MAP = Collections.unmodifiableMap(eventTypeMap);
    }

    @SerializedName("document_token")
    private String documentToken;

    @SerializedName("event")
    private String event;

    private EVENT_TYPE eventType;

    @SerializedName("time")
    private String time;

    @SerializedName("entity_id")
    private int objectId;

    @SerializedName("entity_content_type")
    private String contentType;

    @SerializedName("guide_id")
    private int guideId;

    @SerializedName("guide_name")
    private String guideName;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_email")
    private String userEmail;

    @SerializedName("user_first_name")
    private String userFirstName;

    @SerializedName("user_last_name")
    private String userLastName;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("user_guide_user_id")
    private String userIdLegacy;

    @SerializedName("user_company")
    private String userCompany;

    @SerializedName("user_position")
    private String userPosition;

    @SerializedName("user_is_staff")
    private boolean userIsStaff;

    private boolean isRead = true;

    public ActivityFeedEvent() {}

    /**
     * Two events are equal when their document tokens match by ComparisonUtil.equals; all other
     * fields are ignored, and subclass instances are accepted.
     */
    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if (obj != null && ActivityFeedEvent.class.isAssignableFrom(obj.getClass())) {
            ActivityFeedEvent event = (ActivityFeedEvent)obj;

            result = ComparisonUtil.equals(getDocumentToken(), event.getDocumentToken());
        }

        return result;
    }

    /**
     * Hashes only the document token, matching equals; a null token hashes to 0.
     */
    @Override
    public int hashCode() {
        String token = getDocumentToken();
        return token == null ? 0 : token.hashCode();
    }

    /**
     * Converts the stored string through NaturalKey on each call; getContentTypeString returns the
     * raw value.
     */
    public NaturalKey.ContentType getContentType() {
        return NaturalKey.getContentTypeFromString(contentType);
    }

    public String getContentTypeString() {
        return contentType;
    }

    public String getDocumentToken() {
        return documentToken;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Resolves the type lazily. When eventType is still null, for example after the Parcel
     * constructor assigns event directly, calling setEvent with the current string fills it in;
     * setEvent also reassigns event to the same value.
     */
    public EVENT_TYPE getEventType() {
        if (eventType == null) {
            setEvent(event);
        }

        return eventType;
    }


    public int getGuideId() {
        return guideId;
    }


    public String getGuideName() {
        return guideName;
    }


    public int getObjectId() {
        return objectId;
    }


    /**
     * Returns null for a null or empty time without calling the parser; otherwise it parses the
     * ISO string on every call, so nothing is cached.
     */
    public Date getTime() {

        Date result = null;

        if (!TextUtils.isEmpty(time)) {
            result = DateUtil.parseIsoTimestamp(time);
        }

        return result;
    }

    public String getTimeString() {
        return time;
    }


    public String getUserAvatar() {
        return userAvatar;
    }


    public String getUserCompany() {
        return userCompany;
    }


    public String getUserEmail() {
        return userEmail;
    }


    public String getUserFirstName() {
        return userFirstName;
    }


    public int getUserId() {
        return userId;
    }

    public String getUserIdLegacy() {
        return userIdLegacy;
    }

    public String getUserLastName() {
        return userLastName;
    }


    public String getUserPosition() {
        return userPosition;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isUserIsStaff() {
        return userIsStaff;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    public void setDocumentToken(String documentToken) {
        this.documentToken = documentToken;
    }


    /**
     * Derives eventType before storing the raw string. Example: "MobileApp-UserPostedComment"
     * gives USER_POSTED_COMMENT, while "MobileApp-Other", "" or null give UNKNOWN; the string is
     * stored as passed in every case.
     */
    public void setEvent(String event) {

        if (!TextUtils.isEmpty(event) && EVENT_TYPE_MAP.containsKey(event)) {
            eventType = EVENT_TYPE_MAP.get(event);
        } else {
            eventType = EVENT_TYPE.UNKNOWN;
        }

        this.event = event;
    }


    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }


    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }


    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }


    public void setTime(String time) {
        this.time = time;
    }


    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }



    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }



    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }


    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserIdLegacy(String userIdLegacy) {
        this.userIdLegacy = userIdLegacy;
    }

    public void setUserIsStaff(boolean userIsStaff) {
        this.userIsStaff = userIsStaff;
    }


    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }


    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel format, and the Parcel constructor reads the same
     * sequence, so adding or moving a field means changing both. eventType and isRead are not
     * written; userIsStaff is written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentToken);
        dest.writeString(event);
        dest.writeString(time);
        dest.writeInt(objectId);
        dest.writeString(contentType);
        dest.writeInt(guideId);
        dest.writeString(guideName);
        dest.writeInt(userId);
        dest.writeString(userEmail);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(userAvatar);
        dest.writeString(userIdLegacy);
        dest.writeString(userCompany);
        dest.writeString(userPosition);
        dest.writeInt(userIsStaff ? 1 : 0);
    }

    /**
     * Resets isRead to true and leaves eventType null, so getEventType derives it later from
     * event.
     */
    public ActivityFeedEvent(Parcel in) {
        this.isRead = true;
        documentToken = in.readString();
        event = in.readString();
        time = in.readString();
        objectId = in.readInt();
        contentType = in.readString();
        guideId = in.readInt();
        guideName = in.readString();
        userId = in.readInt();
        userEmail = in.readString();
        userFirstName = in.readString();
        userLastName = in.readString();
        userAvatar = in.readString();
        userIdLegacy = in.readString();
        userCompany = in.readString();
        userPosition = in.readString();
        // Only exactly 1 reads back as true, mirroring the 1 or 0 written by writeToParcel.
        userIsStaff = in.readInt() == 1;
    }

}
