package com.sydato.android.rest.response;

/**
 * The JWT a legacy session token was swapped for.
 */
public class GetJwtResponse {
    private String jwt;

    public String getJwt() {
        return jwt;
    }
}
