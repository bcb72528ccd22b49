/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
