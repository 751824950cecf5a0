/*
 * Server reply whose data section holds one attending flag; getAttending reads it and requires
 * data to be present.
 */
package com.sydato.attendees;

import com.sydato.models.ServerResponseImpl;

public class AttendanceResponse extends ServerResponseImpl {
    private Data data;

    public static class Data {
        public boolean attending;
    }

    public boolean getAttending() {
        return data.attending;
    }
}
