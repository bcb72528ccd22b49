/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook.model;

import org.json.JSONObject;

/** An object of the graph, as the JSON that the graph answers. */
public class GraphObject {

    private final JSONObject json;

    /**
     * The SDK's GraphObject is an interface built by GraphObject.Factory; here a constructor wraps
     * the JSON.
     */
    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }
}
