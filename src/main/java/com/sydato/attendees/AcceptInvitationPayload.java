/*
 * Carries one connection-method string, which Gson writes under the JSON key connection_method, so
 * the wire name stays fixed even if the Java field is renamed.
 */
package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;

public class AcceptInvitationPayload {
    @SerializedName("connection_method")
    private String connectionMethod;

    public AcceptInvitationPayload(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    public String getConnectionMethod() {
        return connectionMethod;
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

}
