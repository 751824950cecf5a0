package com.sydato.android.model;

/**
 * The server's answer to a linked account: which provider was linked.
 */
public class LinkAccountResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String provider;

        public String getProvider() {
            return provider;
        }
    }
}
