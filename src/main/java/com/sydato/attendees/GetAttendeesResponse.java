/*
 * Gson model of the attendees response: a "data" array whose entries each wrap an attendee under
 * "usr". getAttendees flattens those entries into a new list, skipping entries without an
 * attendee, and returns an empty list when the data array is null or empty.
 */
package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;
import com.sydato.models.LegacyBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAttendeesResponse extends LegacyBaseResponse {

    @SerializedName("data")
    private List<AttendeesData> mAttendeesDataList;


    public List<Attendee> getAttendees() {
        ArrayList<Attendee> attendies = new ArrayList<>();

        if (null != mAttendeesDataList && !mAttendeesDataList.isEmpty()) {
            for (AttendeesData data : mAttendeesDataList) {
                if (data.getAttendee() != null) {
                    attendies.add(data.getAttendee());
                }
            }
        }
        return attendies;
    }

    public List<AttendeesData> getAttendeesDataList() {
        return mAttendeesDataList;
    }

    public void setAttendeesDataList(List<AttendeesData> attendeesDataList) {
        mAttendeesDataList = attendeesDataList;
    }

    public class AttendeesData {

        @SerializedName("usr")
        private Attendee mAttendee;

        public Attendee getAttendee() {
            return mAttendee;
        }

        public void setAttendee(Attendee attendee) {
            mAttendee = attendee;
        }
    }
}
