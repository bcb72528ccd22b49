/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook;

public class FacebookRequestError {

    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
