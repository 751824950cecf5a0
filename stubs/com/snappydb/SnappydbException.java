// Stand-in for SnappyDB (com.snappydb.SnappydbException): the checked exception of every DB call.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
