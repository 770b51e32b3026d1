/*
 * The user id stays in this shared instance's field alone.
 */
package com.growingio.android.sdk.collection;

/**
 * Stand-in for GrowingIO's analytics client (not served by any registry here): it keeps the user id it is given
 * and sends nothing.
 */
public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();
    private String userId;

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
