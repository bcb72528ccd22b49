/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the in-memory graph. A POST stores a new object under a fresh id and appends it to
 * the list at its path; a GET answers the object at its path, else the list there as "data".
 * "me" stands for the user that the request's session signed in.
 */
public class Request {

    private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
    private static final Map<String, JSONArray> lists = new HashMap<String, JSONArray>();
    private static int lastId;

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** Puts a new user in the graph and answers its id. */
    static synchronized String signIn() {
        String id = String.valueOf(++lastId);
        JSONObject user = newObject(id);
        put(user, "name", "User " + id);
        objects.put(id, user);
        return id;
    }

    /**
     * The SDK sends the request over HTTP; this stub answers from the static maps under one lock,
     * and an unknown GET path gives an error response.
     */
    public Response executeAndWait() {
        synchronized (Request.class) {
            String path = graphPath;
            if (session != null && session.getUserId() != null) {
                path = path.replaceFirst("^me(?=/|$)", session.getUserId());
            }
            if (httpMethod == HttpMethod.POST) {
                String id = String.valueOf(++lastId);
                JSONObject object = newObject(id);
                // Null parameters fail here, while the SDK's Request treats null parameters as an
                // empty Bundle.
                for (String key : parameters.keySet()) {
                    put(object, key, parameters.getString(key));
                }
                objects.put(id, object);
                if (!lists.containsKey(path)) {
                    lists.put(path, new JSONArray());
                }
                lists.get(path).put(object);
                return new Response(new GraphObject(newObject(id)), null);
            }
            if (objects.containsKey(path)) {
                return new Response(new GraphObject(objects.get(path)), null);
            }
            if (lists.containsKey(path)) {
                JSONObject answer = new JSONObject();
                put(answer, "data", lists.get(path));
                return new Response(new GraphObject(answer), null);
            }
            return new Response(null, new FacebookRequestError("Unknown path: " + path));
        }
    }

    private static JSONObject newObject(String id) {
        JSONObject object = new JSONObject();
        put(object, "id", id);
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
